/*
 * Holds one process of a work order with its quantities and progress, plus the work order, order,
 * material and customer details shown with it. Only getters exist.
 */
package com.jalrofen.onnled.jcmes.entity.workorder;

/**
 * 工单中一道工序的信息和进度
 */
public class MdlProcessInfo {

    private String pno;//工序号
    private String pname;
    /**
     * All the quantities are boxed Doubles, so any of them can be null, and unboxing one into
     * double arithmetic without a check throws NullPointerException.
     */
    private Double amount;
    private Double finishedamount;
    private Double alreadyDistAmount;//已分配
    private Double notDistAmount;//未分配
    /**
     * Not computed here from amount and finishedamount; it is kept as supplied.
     */
    private Double percentageRemaining;//完成百分比
    private String workOrderNo;
    private String orderNo;
    /**
     * Boxed Long, so the deadline can be null.
     */
    private Long deadline;//交期
    private String mno;
    private String mname;
    private String norm;
    private String remark;
    private String customCode;//客户代码
    private String notes;//客户特殊要求

    public String getPno() {
        return pno;
    }

    public String getPname() {
        return pname;
    }

    public Double getAmount() {
        return amount;
    }

    public Double getFinishedamount() {
        return finishedamount;
    }

    public Double getAlreadyDistAmount() {
        return alreadyDistAmount;
    }

    public Double getNotDistAmount() {
        return notDistAmount;
    }

    public Double getPercentageRemaining() {
        return percentageRemaining;
    }

    public String getWorkOrderNo() {
        return workOrderNo;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public Long getDeadline() {
        return deadline;
    }

    public String getMno() {
        return mno;
    }

    public String getMname() {
        return mname;
    }

    public String getNorm() {
        return norm;
    }

    public String getRemark() {
        return remark;
    }

    public String getCustomCode() {
        return customCode;
    }

    public String getNotes() {
        return notes;
    }
}
