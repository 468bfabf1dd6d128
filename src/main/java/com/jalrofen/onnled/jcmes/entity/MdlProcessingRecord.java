/*
 * Carries one processing-flow node: its machine, work order, product, process, timing, quantities,
 * pay figures and four lists of people assigned to it. Besides plain accessors, the class joins
 * each people list into a comma-separated name string and renders itself as JSON-like text in
 * toString. The approval status is the only field read with a default: a missing value becomes 0
 * on first read. The list fields are exposed under accessor names that differ from the field
 * names, such as getStationManager for stationManageridName.
 */
package com.jalrofen.onnled.jcmes.entity;

import java.util.List;

public class MdlProcessingRecord {
    /*流程节点 id*/
    private int mpid;
    /*流程节点 状态*/
    private int status;
    /*绑定的机台编号*/
    private String mtcoding;
    /*绑定的机台名称*/
    private String machineToolName;
    /*绑定的机台id*/
    private int mtid;
    /*加工的数量*/
    private Double finishedamount;
    /*工单数量*/
    private Double amount;
    /*工单号*/
    private String workOrderNo;
    /*产品编码*/
    private String mno;
    /*产品名称*/
    private String mname;
    /*规格型号*/
    private String norm;
    /*工序名称*/
    private String pname;
    /*工序开始时间*/
    private long startTime;
    /*工序结束时间*/
    private long endTime;
    /*本外包节点预计结束时间*/
    private long procedureDeadline;
    /*加工开始时间*/
    private long processingStartTime;
    /*已用加工时间*/
    private int processingUsedTime;
    /*剩余加工时间*/
    private int processingRemainingTime;
    /*更换材料状态*/
    private int changeMaterialStatus;
    /*加工时间*/
    private long processingTime;
    /*不良来料数*/
    private Double badMaterialAmount;
    /*不良过程数*/
    private Double badProcessAmount;
    /*良品数量*/
    private Double goodAmount;

    /*标准产量工时*/
    private Double standardOutputHours;
    /*综合产量工时*/
    private Double comprehensiveOutputManHour;
    /*人机配合奖惩*/
    private Double manMachineRewardPunishment;
    /*审批奖惩*/
    private Double approvalRewardPunishment;
    /*员工工资*/
    private Double mpSalary;
    /*站长*/
    private List<MdlPerson> stationManageridName;
    /*技工*/
    private List<MdlPerson> mechanicidsName;
    /*备料员*/
    private List<MdlPerson> reserveridName;
    /*更换模具人员*/
    private List<MdlPerson> changeridName;

    /**
     * Boxed so it can stay null until getApprovalStatus turns it into 0; the setter may put null
     * back.
     */
    private Integer approvalStatus;

    /**
     * Free text with no accessor logic; toString prints it inside double quotes.
     */
    private String outputType;

    /**
     * Builds text shaped like a JSON object by concatenation. Numbers and boxed values are printed
     * bare, so a null Double shows as null, while string fields are wrapped in double quotes, so a
     * null string shows as "null". The four people lists print through their own toString.
     */
    @Override
    public String toString() {
        // Every field appears once, in an order unlike the declarations, so a new field needs its
        // own line here to show up. approvalStatus is read from the field, not the getter, so an
        // unset status prints as null rather than 0.
        return "{" +
                "\"mpid\":" + mpid +
                ", \"mtid\":" + mtid +
                ", \"outputType\":\"" + outputType + "\"" +
                ", \"mtcoding\":\"" + mtcoding + "\"" +
                ", \"machineToolName\":\"" + machineToolName + "\"" +
                ", \"status\":" + status +
                ", \"finishedamount\":" + finishedamount +
                ", \"amount\":" + amount +
                ", \"approvalStatus\":" + approvalStatus +
                ", \"workOrderNo\":\"" + workOrderNo + "\"" +
                ", \"mno\":\"" + mno + "\"" +
                ", \"mname\":\"" + mname + "\"" +
                ", \"norm\":\"" + norm + "\"" +
                ", \"pname\":\"" + pname + "\"" +
                ", \"changeMaterialStatus\":" + changeMaterialStatus +
                ", \"processingTime\":" + processingTime +
                ", \"procedureDeadline\":" + procedureDeadline +
                ", \"processingStartTime\":" + processingStartTime +
                ", \"processingUsedTime\":" + processingUsedTime +
                ", \"processingRemainingTime\":" + processingRemainingTime +
                ", \"endTime\":" + endTime +
                ", \"badMaterialAmount\":" + badMaterialAmount +
                ", \"badProcessAmount\":" + badProcessAmount +
                ", \"startTime\":" + startTime +
                ", \"goodAmount\":" + goodAmount +
                ", \"standardOutputHours\":" + standardOutputHours +
                ", \"comprehensiveOutputManHour\":" + comprehensiveOutputManHour +
                ", \"manMachineRewardPunishment\":" + manMachineRewardPunishment +
                ", \"approvalRewardPunishment\":" + approvalRewardPunishment +
                ", \"mpSalary\":" + mpSalary +
                ", \"stationManageridName\":" + stationManageridName +
                ", \"mechanicidsName\":" + mechanicidsName +
                ", \"reserveridName\":" + reserveridName +
                ", \"changeridName\":" + changeridName +
                '}';
    }

    public String getOutputType() {
        return outputType;
    }

    public void setOutputType(String outputType) {
        this.outputType = outputType;
    }

    /**
     * Plain accessor for a boxed value: null comes back as null, unlike approvalStatus.
     */
    public Double getApprovalRewardPunishment() {
        return approvalRewardPunishment;
    }

    public void setApprovalRewardPunishment(Double approvalRewardPunishment) {
        this.approvalRewardPunishment = approvalRewardPunishment;
    }

    public Double getMpSalary() {
        return mpSalary;
    }

    public void setMpSalary(Double mpSalary) {
        this.mpSalary = mpSalary;
    }

    /**
     * Returns a primitive, so a null stored value is first replaced by 0 and written back; a later
     * call sees 0 even if nothing was set.
     */
    public int getApprovalStatus() {
        if (approvalStatus == null) {
            approvalStatus = 0;
        }
        return approvalStatus;
    }

    /**
     * Accepts null, which the next getApprovalStatus call turns into 0.
     */
    public void setApprovalStatus(Integer approvalStatus) {
        this.approvalStatus = approvalStatus;
    }

    public int getMpid() {
        return mpid;
    }

    public void setMpid(int mpid) {
        this.mpid = mpid;
    }

    public int getMtid() {
        return mtid;
    }

    public void setMtid(int mtid) {
        this.mtid = mtid;
    }

    public String getMtcoding() {
        return mtcoding;
    }

    public void setMtcoding(String mtcoding) {
        this.mtcoding = mtcoding;
    }

    public String getMachineToolName() {
        return machineToolName;
    }

    public void setMachineToolName(String machineToolName) {
        this.machineToolName = machineToolName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Boxed quantities such as this one may come back null, so callers doing arithmetic must check
     * before unboxing.
     */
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

    public String getWorkOrderNo() {
        return workOrderNo;
    }

    public void setWorkOrderNo(String workOrderNo) {
        this.workOrderNo = workOrderNo;
    }

    public String getMno() {
        return mno;
    }

    public void setMno(String mno) {
        this.mno = mno;
    }

    public String getMname() {
        return mname;
    }

    public void setMname(String mname) {
        this.mname = mname;
    }

    public String getNorm() {
        return norm;
    }

    public void setNorm(String norm) {
        this.norm = norm;
    }

    public String getPname() {
        return pname;
    }

    public void setPname(String pname) {
        this.pname = pname;
    }

    public int getChangeMaterialStatus() {
        return changeMaterialStatus;
    }

    public void setChangeMaterialStatus(int changeMaterialStatus) {
        this.changeMaterialStatus = changeMaterialStatus;
    }

    public long getProcessingTime() {
        return processingTime;
    }

    public void setProcessingTime(long processingTime) {
        this.processingTime = processingTime;
    }

    public long getProcedureDeadline() {
        return procedureDeadline;
    }

    public void setProcedureDeadline(long procedureDeadline) {
        this.procedureDeadline = procedureDeadline;
    }

    public long getProcessingStartTime() {
        return processingStartTime;
    }

    public void setProcessingStartTime(long processingStartTime) {
        this.processingStartTime = processingStartTime;
    }

    public int getProcessingUsedTime() {
        return processingUsedTime;
    }

    public void setProcessingUsedTime(int processingUsedTime) {
        this.processingUsedTime = processingUsedTime;
    }

    public int getProcessingRemainingTime() {
        return processingRemainingTime;
    }

    public void setProcessingRemainingTime(int processingRemainingTime) {
        this.processingRemainingTime = processingRemainingTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public Double getBadMaterialAmount() {
        return badMaterialAmount;
    }

    public void setBadMaterialAmount(Double badMaterialAmount) {
        this.badMaterialAmount = badMaterialAmount;
    }

    public Double getBadProcessAmount() {
        return badProcessAmount;
    }

    public void setBadProcessAmount(Double badProcessAmount) {
        this.badProcessAmount = badProcessAmount;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public Double getGoodAmount() {
        return goodAmount;
    }

    public void setGoodAmount(Double goodAmount) {
        this.goodAmount = goodAmount;
    }

    public Double getStandardOutputHours() {
        return standardOutputHours;
    }

    public void setStandardOutputHours(Double standardOutputHours) {
        this.standardOutputHours = standardOutputHours;
    }

    /**
     * Unlike the getter in MdlProcessingPersonOutput, this returns the stored value as is, so it
     * may be null.
     */
    public Double getComprehensiveOutputManHour() {
        return comprehensiveOutputManHour;
    }

    public void setComprehensiveOutputManHour(Double comprehensiveOutputManHour) {
        this.comprehensiveOutputManHour = comprehensiveOutputManHour;
    }

    public Double getManMachineRewardPunishment() {
        return manMachineRewardPunishment;
    }

    public void setManMachineRewardPunishment(Double manMachineRewardPunishment) {
        this.manMachineRewardPunishment = manMachineRewardPunishment;
    }

    /**
     * Returns the stored list itself rather than a copy, so changes made through it affect this
     * record; may be null.
     */
    public List<MdlPerson> getStationManager() {
        return stationManageridName;
    }

    /**
     * Replaces the list that both getStationManager and getStationManagerName read.
     */
    public void setStationManager(List<MdlPerson> stationManageridName) {
        this.stationManageridName = stationManageridName;
    }

    /**
     * Joins the station managers' names with commas and no trailing separator; a list of A, B, C
     * gives "A,B,C". A null or empty list gives "".
     */
    public String getStationManagerName() {
        if (stationManageridName == null) return "";
        StringBuilder stationManagerName = new StringBuilder();
        for (int i = 0; i < stationManageridName.size(); i++) {
            stationManagerName.append(stationManageridName.get(i).getName());
            // A comma follows each name but the last: with two names, index 0 gets one and index 1
            // does not.
            if (i < stationManageridName.size() - 1) stationManagerName.append(",");
        }
        return stationManagerName.toString();
    }

    /**
     * Returns the stored mechanics list as is; the comma-joined names come from getMechanicidsName
     * instead.
     */
    public List<MdlPerson> getMechanicids() {
        return mechanicidsName;
    }

    /**
     * Same joining rule as getStationManagerName: null gives "", one name gives just that name,
     * and several are comma-separated.
     */
    public String getMechanicidsName() {
        if (mechanicidsName == null) return "";
        // This local builder shadows the field of the same name, so the loop reaches the field
        // through "this."; without the prefix the loop would call size and get on the builder,
        // which does not compile.
        StringBuilder mechanicidsName = new StringBuilder();
        for (int i = 0; i < this.mechanicidsName.size(); i++) {
            mechanicidsName.append(this.mechanicidsName.get(i).getName());
            if (i < this.mechanicidsName.size() - 1) mechanicidsName.append(",");
        }
        return mechanicidsName.toString();
    }

    /**
     * Replaces the mechanics list that both getMechanicids and getMechanicidsName read.
     */
    public void setMechanicids(List<MdlPerson> mechanicidsName) {
        this.mechanicidsName = mechanicidsName;
    }

    /**
     * Raw reserver list, possibly null; getReserveridName joins its names.
     */
    public List<MdlPerson> getReserverid() {
        return reserveridName;
    }

    /**
     * Joins the reservers' names by the same rule as the other name getters; the local builder
     * again shadows the field.
     */
    public String getReserveridName() {
        if (reserveridName == null) return "";
        StringBuilder reserveridName = new StringBuilder();
        for (int i = 0; i < this.reserveridName.size(); i++) {
            reserveridName.append(this.reserveridName.get(i).getName());
            if (i < this.reserveridName.size() - 1) reserveridName.append(",");
        }
        return reserveridName.toString();
    }

    /**
     * Sets the list read by getReserverid and getReserveridName.
     */
    public void setReserverid(List<MdlPerson> reserveridName) {
        this.reserveridName = reserveridName;
    }

    /**
     * Raw list of mould changers, possibly null; the matching setter is setChangeridName.
     */
    public List<MdlPerson> getChangerid() {
        return changeridName;
    }

    /**
     * Joins the changers' names with commas, and null gives "". Its String return type differs
     * from the List taken by setChangeridName, so the two do not form one property, and the list
     * is read back through getChangerid.
     */
    public String getChangeridName() {
        if (changeridName == null) return "";
        StringBuilder changeridName = new StringBuilder();
        for (int i = 0; i < this.changeridName.size(); i++) {
            changeridName.append(this.changeridName.get(i).getName());
            if (i < this.changeridName.size() - 1) changeridName.append(",");
        }
        return changeridName.toString();
    }

    /**
     * Stores the list that getChangerid returns and getChangeridName joins.
     */
    public void setChangeridName(List<MdlPerson> changeridName) {
        this.changeridName = changeridName;
    }
}
