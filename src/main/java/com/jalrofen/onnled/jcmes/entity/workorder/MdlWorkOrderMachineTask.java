/*
 * Holds one machine's share of a work order process: quantities, status, machine identity, and the
 * station managers and mechanics as person lists. Two getters join those lists into
 * comma-separated names, and isBig compares the Double per-unit time against the Double amount. A
 * Long singleProcessAmount and singleProcessTime pair is stored separately and never read by
 * isBig. The Double per-unit getters replace null with 0.0 and store it.
 */
package com.jalrofen.onnled.jcmes.entity.workorder;

import com.jalrofen.onnled.jcmes.entity.MdlPerson;

import java.util.List;

public class MdlWorkOrderMachineTask {
    private  Double finishedamount; //已完成数量
    private Double amount;//工单数量
    private String mechanicids;//机械手
    private  int status;  //任务状态
    private  int mid; //设备id
    private String machineToolName;//设备名称
    private  int pid;//工序id
    private  String coding; //设备编号
    /**
     * A plain string kept apart from the stationManageridName list; getStationManageridNames reads
     * only the list.
     */
    private String stationManager; //站长
    private Double goodAmount;                 //良品合格数量
    private Double singleProcessingAmount; //单工序生产数量
    /**
     * A boxed Long here, so getMpid returns null until it is set.
     */
    private Long mpid; //工序id
    private Double singleProcessingTime;  //单工序生产时间 单/秒
    private Long estimatedEndTime; //预计完成时间
    private List<MdlPerson> stationManageridName; //站长

    /**
     * Joins non-null mechanic names with commas, and a null or empty list gives "". A flag rather
     * than the builder length places the separator, so each non-null entry after the first gets a
     * comma before it. Example: [A, null, B] gives "A,B".
     */
    public String getMechanicNames() {
        StringBuilder stringBuilder = new StringBuilder();
        if (mechanicNames==null||mechanicNames.isEmpty()) return "";
        boolean first = true;
        for (int i=0;i<mechanicNames.size();i++) {
            if (mechanicNames.get(i)!=null) {
                if (!first) {
                    stringBuilder.append(",");
                }
                stringBuilder.append(mechanicNames.get(i).getName());
                first = false;
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Has a setter and the joined getter but no getter for the raw list.
     */
    private List<MdlPerson> mechanicNames;

    public void setMechanicNames(List<MdlPerson> mechanicNames) {
        this.mechanicNames = mechanicNames;
    }

    public Long getSingleProcessAmount() {
        return singleProcessAmount;
    }

    public void setSingleProcessAmount(Long singleProcessAmount) {
        this.singleProcessAmount = singleProcessAmount;
    }

    public Long getSingleProcessTime() {
        return singleProcessTime;
    }

    public void setSingleProcessTime(Long singleProcessTime) {
        this.singleProcessTime = singleProcessTime;
    }

    /**
     * Long fields separate from the Double singleProcessingAmount and singleProcessingTime;
     * setting these leaves isBig unchanged.
     */
    private Long singleProcessAmount; //单工序生产数量
    private Long singleProcessTime;  //单工序生产时间 单/秒

    /**
     * Same flag-driven join as getMechanicNames over stationManageridName; a null list gives ""
     * and [X, Y] gives "X,Y".
     */
    public String getStationManageridNames() {
        StringBuilder stringBuilder = new StringBuilder();
        if (stationManageridName==null||stationManageridName.isEmpty()) return "";
        boolean first = true;
        for (int i=0;i<stationManageridName.size();i++) {
            if (stationManageridName.get(i)!=null) {
                if (!first) {
                    stringBuilder.append(",");
                }
                stringBuilder.append(stationManageridName.get(i).getName());
                first = false;
            }
        }
        return stringBuilder.toString();
    }

    public List<MdlPerson> getStationManageridName() {
        return stationManageridName;
    }

    public void setStationManageridName(List<MdlPerson> stationManageridName) {
        this.stationManageridName = stationManageridName;
    }

    public Long getEstimatedEndTime() {
        return estimatedEndTime;
    }

    public void setEstimatedEndTime(Long estimatedEndTime) {
        this.estimatedEndTime = estimatedEndTime;
    }

    public Double getSingleProcessingTime() {
        // Stores 0.0 in place of null, so isBig never unboxes a null time.
        if(singleProcessingTime==null){
            singleProcessingTime = 0.0;
        }
        return singleProcessingTime;
    }

    public void setSingleProcessingTime(Double singleProcessingTime) {
        this.singleProcessingTime = singleProcessingTime;
    }

    public Double getSingleProcessingAmount() {
        // Stores 0.0 in place of null, so isBig never unboxes a null amount.
        if(singleProcessingAmount==null){
            singleProcessingAmount = 0.0;
        }
        return singleProcessingAmount;
    }

    public void setSingleProcessingAmount(Double singleProcessingAmount) {
        this.singleProcessingAmount = singleProcessingAmount;
    }
    /**
     * True when the per-unit time is strictly greater than the amount times 1800. Example: time
     * 2000.0 and amount 1.0 give 2000 > 1800, true; both unset give 0 > 0, false.
     */
    public boolean isBig(){
        return getSingleProcessingTime()>(getSingleProcessingAmount()*1800);
    }

    public int getMid() {
        return mid;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public String getCoding() {
        return coding;
    }

    public void setCoding(String coding) {
        this.coding = coding;
    }

    public String getStationManager() {
        return stationManager;
    }

    public void setStationManager(String stationManager) {
        this.stationManager = stationManager;
    }

    public String getMechanicids() {
        return mechanicids;
    }

    public void setMechanicids(String mechanicids) {
        this.mechanicids = mechanicids;
    }

    public String getMachineToolName() {
        return machineToolName;
    }

    public void setMachineToolName(String machineToolName) {
        this.machineToolName = machineToolName;
    }

    public Double getFinishedamount() {
        return finishedamount;
    }

    public void setFinishedamount(Double finishedamount) {
        this.finishedamount = finishedamount;
    }

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public Double getGoodAmount() {
        return goodAmount;
    }

    public void setGoodAmount(Double goodAmount) {
        this.goodAmount = goodAmount;
    }

    public Long getMpid() {
        return mpid;
    }

    public void setMpid(Long mpid) {
        this.mpid = mpid;
    }
}
