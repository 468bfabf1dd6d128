/*
 * Models one process step of a work order scheduled on a machine, holding quantities, timing,
 * staff lists and display fields, and implements the MdlProcessImp marker. Identity rests on the
 * long mpid alone: the only constructor requires it, and equals and hashCode compare nothing else.
 * Several numeric getters replace a null field with zero and store that zero, so reading them
 * changes state. Three person lists feed comma-joined name getters and id checks, and isBig
 * compares the per-unit time with the amount through the zero-defaulting getters.
 */
package com.jalrofen.onnled.jcmes.entity.workorder;

import com.jalrofen.onnled.jcmes.entity.MdlPerson;

import java.util.List;

public class MdlProcessMachineTask implements MdlProcessImp{
    private Integer pid;//工序id
    private String pname; //工序名
    private String coding;
    private int status; //生产中 0-未开始；2-未完工；1-完工；3-暂停；4--提前完工
    private String workOrderNo; //任务编号
    private Long singleProcessingTime; //单工序生产时间 单/秒
    private Integer isOperation;   //数控程序是否正确  0-不正确,1-正确

    /**
     * The only constructor, so every instance gets at creation the mpid that equals and hashCode
     * rely on; there is no no-arg constructor.
     */
    public MdlProcessMachineTask(long mpid) {
        this.mpid = mpid;
    }

    private Long deadline; //工单截期

    private Double finishedamount; //完成数量 该工序配置完成数量
    private Double amount; //工单数量
    private String norm; //工单规格

    private Double singleProcessingAmount; //单工序生产数量
    private String materialId; //材料编号

    private  Long actualEndTime; //实际结束时间
    private  Long actualStartTime; // 实际开始时间
    private String mno; //料号
    private String machineToolName;
    private String mname; //工序名称

    private Integer wosid; //工件id
    /**
     * mpId (int) and mpid (long) are separate fields with separate accessors; only mpid takes part
     * in equals and hashCode, so setting mpId never changes identity.
     */
    private int mpId;
    private long mpid;
    private  Double goodAmount;                 //良品合格数量

    private Long estimatedStartTime; //预计开始时间
    private Long totalChangeModelTime; //合计换型时间
    private Long estimatedEndTime; //预计结束时间
    private Long processingStartTime; //生产开始时间
    private Double changeModelTime; //换型时间
    private Long processingCycle; //生产周期
    private String sim; //模具编号
    private Long procedureDeadline; //工序截期

    private Integer workable; // 0-不可以 1-可以
    private Integer wid;
    private String workshopName;  // 车间名称
    private Integer ifCombination; //是否组合营销 0-拆分 1-组合
    private String finishedPercentage; //一工单一工序完成百分比
    /**
     * Read by getChangeridNames and isChanger; the getter hands back this list itself.
     */
    private List<MdlPerson> changeridName; //换型人员

    public List<MdlPerson> getMechanicidsName() {
        return mechanicidsName;
    }

    /**
     * Stores the list reference uncopied, so getMechanicNames and isMechanic see later changes the
     * caller makes to it.
     */
    public void setMechanicidsName(List<MdlPerson> mechanicidsName) {
        this.mechanicidsName = mechanicidsName;
    }

    /**
     * The list behind getMechanicNames and isMechanic.
     */
    private List<MdlPerson> mechanicidsName; //机械人员

    /**
     * Joins mechanic names with commas and skips null entries. A null or empty list gives "".
     * Example: [A, B] gives "A,B", and [A, null] gives "A".
     */
    public String getMechanicNames() {
        StringBuilder stringBuilder = new StringBuilder();
        if (mechanicidsName==null||mechanicidsName.isEmpty()) return "";
        for (int i=0;i<mechanicidsName.size();i++) {
            if (mechanicidsName.get(i)!=null) {
                if (stringBuilder.length()>0) {
                    stringBuilder.append(",");
                }
                stringBuilder.append(mechanicidsName.get(i).getName());
            }
        }
        return stringBuilder.toString();
    }

    public String getFinishedPercentage() {
        return finishedPercentage;
    }

    public void setFinishedPercentage(String finishedPercentage) {
        this.finishedPercentage = finishedPercentage;
    }

    public Integer getIsOperation() {
        return isOperation;
    }

    public void setIsOperation(Integer isOperation) {
        this.isOperation = isOperation;
    }

    /** 客户代码 */
    private Boolean hasCustomCode;
    /** 紧急程度 */
    private Integer emergency;

    public String getMtid() {
        return mtid;
    }

    public void setMtid(String mtid) {
        this.mtid = mtid;
    }
    /**
     * A String, distinct from the int mtId declared further down; getMtid and getMtId differ only
     * in case but read different fields.
     */
    private String mtid;

    /**
     * Overloaded with setMpId(Integer) below; this int form can never receive null.
     */
    public void setMpId(int mpId) {
        this.mpId = mpId;
    }

    /**
     * Unlike setPid(int), this overload accepts null, and a null pid then makes getPid throw
     * NullPointerException when it unboxes.
     */
    public void setPid(Integer pid) {
        this.pid = pid;
    }

    public Integer getIfCombination() {
        // A null field becomes 0 and is stored, so it stays non-null after the first read until
        // setIfCombination(null) clears it again.
        if(ifCombination ==null){
            ifCombination = 0;
        }
        return ifCombination;
    }

    public Integer getWosid() {
        return wosid;
    }

    public void setWosid(Integer wosid) {
        this.wosid = wosid;
    }

    public Integer getWid() {
        return wid;
    }

    public void setWid(Integer wid) {
        this.wid = wid;
    }

    public String getWorkshopName() {
        return workshopName;
    }

    public void setWorkshopName(String workshopName) {
        this.workshopName = workshopName;
    }

    public void setIfCombination(Integer ifCombination) {
        this.ifCombination = ifCombination;
    }

    public String getSim() {
        return sim;
    }

    public void setSim(String sim) {
        this.sim = sim;
    }

    /**
     * Joins changer names the way getMechanicNames does: a null or empty list gives "", null
     * entries are skipped, and a comma goes in once the builder holds text. Example: [A, null, B]
     * gives "A,B".
     */
    public String getChangeridNames() {
        // The local builder shadows the field of the same name, so the list is reached only
        // through this.changeridName.
        StringBuilder changeridName = new StringBuilder();
        if (this.changeridName==null||this.changeridName.isEmpty()) return "";
        for (int i=0;i<this.changeridName.size();i++) {
            if (this.changeridName.get(i)!=null) {
                if (changeridName.length()>0) {
                    changeridName.append(",");
                }
                changeridName.append(this.changeridName.get(i).getName());
            }
        }
        return changeridName.toString();
    }

    /**
     * Same join over stationManageridName, again with the local builder shadowing the field; a
     * null list gives "" and [X] gives "X".
     */
    public String getStationManageridNames() {
        StringBuilder stationManageridName = new StringBuilder();
        if (this.stationManageridName==null||this.stationManageridName.isEmpty()) return "";
        for (int i=0;i<this.stationManageridName.size();i++) {
            if (this.stationManageridName.get(i)!=null) {
                if (stationManageridName.length()>0) {
                    stationManageridName.append(",");
                }
                stationManageridName.append(this.stationManageridName.get(i).getName());
            }
        }
        return stationManageridName.toString();
    }

    /**
     * The list behind getStationManageridNames and isStationManager.
     */
    private List<MdlPerson> stationManageridName; //站长

    public List<MdlPerson> getChangeridName() {
        return changeridName;
    }

    public void setChangeridName(List<MdlPerson> changeridName) {
        this.changeridName = changeridName;
    }

    public List<MdlPerson> getStationManageridName() {
        return stationManageridName;
    }

    public void setStationManageridName(List<MdlPerson> stationManageridName) {
        this.stationManageridName = stationManageridName;
    }

    /**
     * Returns true on the first entry whose id equals id, and false for a null or empty list.
     * Null entries are skipped.
     */
    public boolean isMechanic(long id){
        if (this.mechanicidsName==null||this.mechanicidsName.isEmpty()) return false;
        for (int i=0;i<mechanicidsName.size();i++){
            if (mechanicidsName.get(i)!=null&&mechanicidsName.get(i).getId()==id) return true;
        }
        return false;
    }

    /**
     * Same scan as isMechanic over changeridName: the first entry with a matching id returns true,
     * null entries are skipped, and a null or empty list gives false.
     */
    public boolean isChanger(long id){
        if (this.changeridName==null||this.changeridName.isEmpty()) return false;
        for (int i=0;i<this.changeridName.size();i++){
            if (this.changeridName.get(i)!=null){
                long id1 = this.changeridName.get(i).getId();
                if (id1==id) return true;
            }
        }
        return false;
    }
    /**
     * Same scan over stationManageridName, with the same handling of null and empty lists and of
     * null entries.
     */
    public boolean isStationManager(long id)
    {
        if (this.stationManageridName==null||this.stationManageridName.isEmpty()) return false;
        for (int i=0;i<this.stationManageridName.size();i++){
            if (this.stationManageridName.get(i)!=null){
                long id1 = this.stationManageridName.get(i).getId();
                if (id1==id) return true;
            }
        }
        return false;
    }

    /**
     * True when the per-unit time is strictly greater than the amount times 1800; the Long time is
     * widened to double for the comparison. Both values come from the zero-defaulting getters, so
     * unset fields count as 0 and are stored as 0. Example: time 4000 and amount 2 give 4000 >
     * 3600, true; time 3600 gives false; both unset give 0 > 0, false.
     */
    public boolean isBig(){
        return getSingleProcessingTime()>(getSingleProcessingAmount()*1800);
    }


    public Long getProcessingStartTime() {
        return processingStartTime;
    }

    /**
     * Boxes the int field, so it never returns null and reads 0 when unset.
     */
    public Integer getMpId() {
        return mpId;
    }

    /**
     * Unboxes its argument, so passing null throws NullPointerException.
     */
    public void setMpId(Integer mpId) {
        this.mpId = mpId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public Long getEstimatedStartTime() {
        return estimatedStartTime;
    }

    public void setEstimatedStartTime(Long estimatedStartTime) {
        this.estimatedStartTime = estimatedStartTime;
    }

    public Long getEstimatedEndTime() {
        return estimatedEndTime;
    }

    public void setEstimatedEndTime(Long estimatedEndTime) {
        this.estimatedEndTime = estimatedEndTime;
    }

    public void setProcessingStartTime(Long processingStartTime) {
        this.processingStartTime = processingStartTime;
    }

    /**
     * An int field, separate from the String mtid above.
     */
    public int getMtId() {
        return mtId;
    }

    public void setMtId(int mtId) {
        this.mtId = mtId;
    }

    private int mtId;

    public String getCoding() {
        return coding;
    }

    public void setCoding(String coding) {
        this.coding = coding;
    }

    public String getMachineToolName() {
        return machineToolName;
    }

    public void setMachineToolName(String machineToolName) {
        this.machineToolName = machineToolName;
    }

    public long getMpid() {
        return mpid;
    }

    public void setMpid(long mpid) {
        this.mpid = mpid;
    }

    public Double getFinishedamount() {
        return finishedamount;
    }

    public void setFinishedamount(Double finishedamount) {
        this.finishedamount = finishedamount;
    }

    public String getWorkOrderNo() {
        return workOrderNo;
    }

    public void setWorkOrderNo(String workOrderNo) {
        this.workOrderNo = workOrderNo;
    }

    public Long getDeadline() {
        return deadline;
    }

    public void setDeadline(Long deadline) {
        this.deadline = deadline;
    }

    public String getMaterialId() {
        return materialId;
    }

    public void setMaterialId(String materialId) {
        this.materialId = materialId;
    }

    public String getMno() {
        return mno;
    }

    public void setMno(String mno) {
        this.mno = mno;
    }

    public String getNorm() {
        return norm;
    }

    public void setNorm(String norm) {
        this.norm = norm;
    }

    public String getMname() {
        return mname;
    }

    public void setMname(String mname) {
        this.mname = mname;
    }

    /**
     * Unboxes the Integer pid, so calling it before pid is set throws NullPointerException.
     */
    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public String getPname() {
        return pname;
    }

    public void setPname(String pname) {
        this.pname = pname;
    }

    /**
     * Stores 0.0 in place of null on the first read.
     */
    public Double getChangeModelTime() {
        if(changeModelTime==null){
            changeModelTime = 0.0;
        }
        return changeModelTime;
    }

    public void setChangeModelTime(Double changeModelTime) {
        this.changeModelTime = changeModelTime;
    }

    public Long getTotalChangeModelTime() {
        return totalChangeModelTime;
    }

    public void setTotalChangeModelTime(Long totalChangeModelTime) {
        this.totalChangeModelTime = totalChangeModelTime;
    }

    public Integer getWorkable() {
        return workable;
    }

    public void setWorkable(Integer workable) {
        this.workable = workable;
    }

    public Boolean getHasCustomCode() {
        return hasCustomCode;
    }

    public void setHasCustomCode(Boolean hasCustomCode) {
        this.hasCustomCode = hasCustomCode;
    }

    public Integer getEmergency() {
        return emergency;
    }

    public void setEmergency(Integer emergency) {
        this.emergency = emergency;
    }

    public Double getGoodAmount() {
        return goodAmount;
    }

    public void setGoodAmount(Double goodAmount) {
        this.goodAmount = goodAmount;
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

    public Double getStandardOutputHours() {
        return standardOutputHours;
    }

    public void setStandardOutputHours(Double standardOutputHours) {
        this.standardOutputHours = standardOutputHours;
    }

    public Double getComprehensiveOutputManHour() {
        return comprehensiveOutputManHour;
    }

    public void setComprehensiveOutputManHour(Double comprehensiveOutputManHour) {
        this.comprehensiveOutputManHour = comprehensiveOutputManHour;
    }

    public Long getActualStartTime() {
        return actualStartTime;
    }

    public void setActualStartTime(Long actualStartTime) {
        this.actualStartTime = actualStartTime;
    }

    public Long getActualEndTime() {
        return actualEndTime;
    }

    public void setActualEndTime(Long actualEndTime) {
        this.actualEndTime = actualEndTime;
    }

    public Double getBadProcessAmount() {
        return badProcessAmount;
    }

    public void setBadProcessAmount(Double badProcessAmount) {
        this.badProcessAmount = badProcessAmount;
    }

    public Double getBadMaterialAmount() {
        return badMaterialAmount;
    }

    public void setBadMaterialAmount(Double badMaterialAmount) {
        this.badMaterialAmount = badMaterialAmount;
    }

    public Long getProcessingCycle() {
        return processingCycle;
    }

    public void setProcessingCycle(Long processingCycle) {
        this.processingCycle = processingCycle;
    }

    public Long getSingleProcessingTime() {
        // Stores 0 in place of null, so isBig never unboxes a null time.
        if(singleProcessingTime==null){
            singleProcessingTime = 0L;
        }
        return singleProcessingTime;
    }

    public void setSingleProcessingTime(Long singleProcessingTime) {
        this.singleProcessingTime = singleProcessingTime;
    }

    public Long getProcedureDeadline() {
        return procedureDeadline;
    }

    public void setProcedureDeadline(Long procedureDeadline) {
        this.procedureDeadline = procedureDeadline;
    }

    public Double getTimeDeviation() {
        // Stores 0.0 in place of null on the first read.
        if(timeDeviation==null){
            timeDeviation = 0.0;
        }
        return timeDeviation;
    }

    public void setTimeDeviation(Double timeDeviation) {
        this.timeDeviation = timeDeviation;
    }

    private Double comprehensiveOutputManHour; // 综合产出工时
    private Double standardOutputHours; //标准产出时
    private  Double badProcessAmount;  //工序不良数量
    private  Double badMaterialAmount; //物料不良数量
    private  Long changeModelStartTime; //换模开始时间
    private Double timeDeviation;//时间偏差

    public Long getChangeModelStartTime() {
        // Stores 0 in place of null on the first read.
        if(changeModelStartTime==null){
            changeModelStartTime = 0L;
        }
        return changeModelStartTime;
    }

    public void setChangeModelStartTime(Long changeModelStartTime) {
        this.changeModelStartTime = changeModelStartTime;
    }

    public Double getPercentageRemaining() {
        return percentageRemaining;
    }

    public void setPercentageRemaining(Double percentageRemaining) {
        this.percentageRemaining = percentageRemaining;
    }

    private Double percentageRemaining; //百分数余量

    public Double getOutputTime() {
        // Stores 0.0 in place of null on the first read.
        if(outputTime==null){
            outputTime = 0.0;
        }
        return outputTime;
    }

    public void setOutputTime(Double outputTime) {
        this.outputTime = outputTime;
    }

    private Double outputTime; // 产出时间


    /**
     * Two tasks are equal whenever their mpid matches, whatever else they hold, so a HashSet or
     * map keyed by tasks keeps one entry per mpid. The getClass check means an instance of a
     * subclass is never equal to an instance of this class.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o){
            return true;
        }
        if (o == null || getClass() != o.getClass()){
            return false;
        }
        MdlProcessMachineTask mdlProcessMachineTask = (MdlProcessMachineTask) o;
        if(mpid != mdlProcessMachineTask.mpid){
            return false;
        }else {
            return true;
        }
    }

    /**
     * XORs the high and low 32 bits of mpid, the same mix Long.hashCode uses, so it agrees with
     * equals. Example: mpid 5 gives 5, and mpid 2^32 gives 1. Changing mpid through setMpid while
     * the task sits in a hash-based collection leaves it under its old bucket.
     */
    @Override
    public int hashCode() {
        return (int) (mpid ^ (mpid >>> 32));
    }

}
