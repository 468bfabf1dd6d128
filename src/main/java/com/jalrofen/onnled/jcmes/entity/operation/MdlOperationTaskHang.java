/*
 * Holds one suspended task: its id, why and when it was suspended, who submitted it and who is
 * responsible, and the order and mold details. Plain getters and setters with no checks; toString
 * renders every field as JSON-shaped text.
 */
package com.jalrofen.onnled.jcmes.entity.operation;

public class MdlOperationTaskHang {
    private int id;   //加工任务id
    private String pendingOrderReason; //挂单原因
    private String pendingOrderPersonLiableName; //挂单责任人姓名
    private String submitName;//挂单人姓名
    /**
     * Timestamp held as a long; toString prints it as a bare number.
     */
    private long pendingOrderTime;//挂单时间
    /**
     * Held as an int, unlike the Double amount in MdlOperationTask, so a fractional quantity
     * cannot be stored here.
     */
    private int amount;   //生产数量
    private String orderNo;   //工单号
    private long deadline;   //最后期限
    private String mno;   //模号
    private String norm;   //规范
    private String mname;   //模具名称
    private String pname;   //产品名称

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPendingOrderReason() {
        return pendingOrderReason;
    }

    public void setPendingOrderReason(String pendingOrderReason) {
        this.pendingOrderReason = pendingOrderReason;
    }

    public String getPendingOrderPersonLiableName() {
        return pendingOrderPersonLiableName;
    }

    public void setPendingOrderPersonLiableName(String pendingOrderPersonLiableName) {
        this.pendingOrderPersonLiableName = pendingOrderPersonLiableName;
    }

    public String getSubmitName() {
        return submitName;
    }

    public void setSubmitName(String submitName) {
        this.submitName = submitName;
    }

    public long getPendingOrderTime() {
        return pendingOrderTime;
    }

    public void setPendingOrderTime(long pendingOrderTime) {
        this.pendingOrderTime = pendingOrderTime;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public long getDeadline() {
        return deadline;
    }

    public void setDeadline(long deadline) {
        this.deadline = deadline;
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

    public String getPname() {
        return pname;
    }

    public void setPname(String pname) {
        this.pname = pname;
    }

    @Override
    public String toString() {
        // Each String field is put between quotes unchanged, so a null prints as "null" in quotes,
        // while numeric fields print bare; the fields appear in declaration order.
        return "{" +
                "\"id\":" + id +
                ", \"pendingOrderReason\":\"" + pendingOrderReason + "\"" +
                ", \"pendingOrderPersonLiableName\":\"" + pendingOrderPersonLiableName + "\"" +
                ", \"submitName\":\"" + submitName + "\"" +
                ", \"pendingOrderTime\":" + pendingOrderTime +
                ", \"amount\":" + amount +
                ", \"orderNo\":\"" + orderNo + "\"" +
                ", \"deadline\":" + deadline +
                ", \"mno\":\"" + mno + "\"" +
                ", \"norm\":\"" + norm + "\"" +
                ", \"mname\":\"" + mname + "\"" +
                ", \"pname\":\"" + pname + "\"" +
                '}';
    }
}
