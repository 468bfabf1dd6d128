/*
 * Carries one operation record through plain getters and setters that read and write fields
 * directly, with no defaulting. toString renders a subset of the fields as JSON-like text;
 * isOperation, hasCustomCode, customCode and remark have accessors but are left out of that text.
 * Unlike MdlOperationDoingBean, getHasCustomCode returns null for an unset flag rather than false.
 */
package com.jalrofen.onnled.jcmes.entity.operation;

public class MdlOperationHangBean {

    /**
     * These start as null; toString wraps each in single quotes, so a null one prints as 'null'.
     */
    private String mtcoding, mtid, machineToolName, mname, norm, mno, pname, submitName,customCode;
    private Boolean hasCustomCode;
    /**
     * Primitive longs read and print as 0 when unset.
     */
    private long mpid, submitId, pendingOrderTime;
    private int isOperation, emergency;
    private String workOrderNo;
    private double amount;
    private String remark;

    public String getCustomCode() {
        return customCode;
    }

    public void setCustomCode(String customCode) {
        this.customCode = customCode;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Keys use double quotes but string values use single quotes, unlike
     * MdlOperationDoingBean.toString, which double-quotes both. Values are inserted without
     * escaping.
     */
    @Override
    public String toString() {
        return "{" +
                "\"mtcoding\":'" + mtcoding + '\'' +
                ", \"mtid\":'" + mtid + '\'' +
                ", \"machineToolName\":'" + machineToolName + '\'' +
                ", \"mpid\":" + mpid +
                ", \"workOrderNo\":'" + workOrderNo + '\'' +
                ", \"amount\":" + amount +
                ", \"mname\":'" + mname + '\'' +
                ", \"norm\":'" + norm + '\'' +
                ", \"emergency\":" + emergency +
                ", \"mno\":'" + mno + '\'' +
                ", \"pname\":'" + pname + '\'' +
                ", \"submitName\":'" + submitName + '\'' +
                ", \"submitId\":" + submitId +
                ", \"pendingOrderTime\":" + pendingOrderTime +
                '}';
    }

    public int getIsOperation() {
        return isOperation;
    }

    /**
     * Returns the field unchanged, so an unset flag comes back as null, and unboxing that to
     * boolean throws NullPointerException.
     */
    public Boolean getHasCustomCode() {
        return hasCustomCode;
    }

    public void setHasCustomCode(Boolean hasCustomCode) {
        this.hasCustomCode = hasCustomCode;
    }

    public void setIsOperation(int isOperation) {
        this.isOperation = isOperation;
    }

    public int getEmergency() {
        return emergency;
    }

    public void setEmergency(int emergency) {
        this.emergency = emergency;
    }

    public long getMpid() {
        return mpid;
    }

    public void setMpid(long mpid) {
        this.mpid = mpid;
    }

    public String getWorkOrderNo() {
        return workOrderNo;
    }

    public void setWorkOrderNo(String workOrderNo) {
        this.workOrderNo = workOrderNo;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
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

    public String getMno() {
        return mno;
    }

    public void setMno(String mno) {
        this.mno = mno;
    }

    public String getPname() {
        return pname;
    }

    public void setPname(String pname) {
        this.pname = pname;
    }

    public String getSubmitName() {
        return submitName;
    }

    public void setSubmitName(String submitName) {
        this.submitName = submitName;
    }

    public long getSubmitId() {
        return submitId;
    }

    public void setSubmitId(long submitId) {
        this.submitId = submitId;
    }

    public long getPendingOrderTime() {
        return pendingOrderTime;
    }

    public void setPendingOrderTime(long pendingOrderTime) {
        this.pendingOrderTime = pendingOrderTime;
    }

    public String getMtcoding() {
        return mtcoding;
    }

    public void setMtcoding(String mtcoding) {
        this.mtcoding = mtcoding;
    }

    public String getMtid() {
        return mtid;
    }

    public void setMtid(String mtid) {
        this.mtid = mtid;
    }

    public String getMachineToolName() {
        return machineToolName;
    }

    public void setMachineToolName(String machineToolName) {
        this.machineToolName = machineToolName;
    }
}
