/*
 * Describes one work-order record in a briefing: identifiers, product details, output and defect
 * quantities, and a status. The getters for amount, badMaterialAmount and badProcessAmount turn
 * null into 0.0 and store it, and getGoodRate combines those three. Every other getter returns its
 * field as set, possibly null, and the int fields mpid and status start at 0.
 */
package com.jalrofen.onnled.jcmes.entity.statistic;

public class MdlBriefingTask {

    /**
     * 工单匹配编号
     */
    private Long mid;

    /**
     * 订单匹配编号
     */
    private Long triid;

    /**
     * 下线数量
     */
    private Double amount;

    /**
     * 已完成数量
     */
    private Double finishAmount;

    /**
     * 不良品数量
     */
    private Double badMaterialAmount;

    /**
     * 不良品数量
     */
    private Double badProcessAmount;

    /**
     * 良品数量
     */
    private Double goodAmount;

    /**
     * 不良品数量占比
     */
    private Double badAmountRate;

    private String coding;

    /**
     * 实际产能
     */
    private Double actualProficiency;

    /**
     * 工单号
     */
    private String mno;

    /**
     * 产品号
     */
    private String pno;

    /**
     * 产品名称
     */
    private String pname;
    /**
     * 工单号
     */
    private String workOrderNo;

    /**
     * 产品型号
     */
    private String norm;

    /**
     * 计划工单在线编号
     */
    private int mpid;
    /**
     * 组件（机台）编号
     */
    private String mname;
    /**
     * 状态
     */
    private int status;

    /**
     * Treats amount as the good part and adds both defect kinds to get the whole: amount 90,
     * badMaterialAmount 6 and badProcessAmount 4 give 90 / 100 = 0.9. goodAmount, finishAmount and
     * badAmountRate are not used here. A zero sum returns 0.0 rather than NaN. Because the three
     * values are read through their getters, nulls count as 0 and are written back.
     */
    public Double getGoodRate() {
        Double sum = getAmount() +getBadMaterialAmount()+getBadProcessAmount();
        if (sum == 0) {
            return 0.0;
        }
        return getAmount() / sum;
    }

    public String getNorm() {
        return norm;
    }

    public void setNorm(String norm) {
        this.norm = norm;
    }

    public String getWorkOrderNo() {
        return workOrderNo;
    }

    public void setWorkOrderNo(String workOrderNo) {
        this.workOrderNo = workOrderNo;
    }

    public int getMpid() {
        return mpid;
    }

    public void setMpid(int mpid) {
        this.mpid = mpid;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Double getActualProficiency() {
        return actualProficiency;
    }

    public void setActualProficiency(Double actualProficiency) {
        this.actualProficiency = actualProficiency;
    }

    /**
     * After this call a null amount is stored as 0.0, so later reads and getGoodRate see the same
     * number.
     */
    public Double getAmount() {
        if(amount == null){
            amount = 0.0;
        }
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public Double getFinishAmount() {
        return finishAmount;
    }

    public void setFinishAmount(Double finishAmount) {
        this.finishAmount = finishAmount;
    }

    /**
     * Stored as given and not derived from the amount fields.
     */
    public Double getBadAmountRate() {
        return badAmountRate;
    }

    public void setBadAmountRate(Double badAmountRate) {
        this.badAmountRate = badAmountRate;
    }

    public Double getGoodAmount() {
        return goodAmount;
    }

    public void setGoodAmount(Double goodAmount) {
        this.goodAmount = goodAmount;
    }

    /**
     * Uses the same null handling as amount; this count and the process defect count make up the
     * bad total used by getGoodRate.
     */
    public Double getBadMaterialAmount() {
        if (badMaterialAmount == null) {
            badMaterialAmount = 0.0;
        }
        return badMaterialAmount;
    }

    public void setBadMaterialAmount(Double badMaterialAmount) {
        this.badMaterialAmount = badMaterialAmount;
    }

    public Double getBadProcessAmount() {
        if (badProcessAmount == null) {
            badProcessAmount = 0.0;
        }
        return badProcessAmount;
    }

    public void setBadProcessAmount(Double badProcessAmount) {
        this.badProcessAmount = badProcessAmount;
    }

    public String getCoding() {
        return coding;
    }

    public void setCoding(String coding) {
        this.coding = coding;
    }

    /**
     * mid and triid are boxed Long and may be null, unlike mpid, which is an int.
     */
    public Long getMid() {
        return mid;
    }

    public void setMid(Long mid) {
        this.mid = mid;
    }

    public Long getTriid() {
        return triid;
    }

    public void setTriid(Long triid) {
        this.triid = triid;
    }

    public String getMname() {
        return mname;
    }

    public void setMname(String mname) {
        this.mname = mname;
    }

    public String getMno() {
        return mno;
    }

    public void setMno(String mno) {
        this.mno = mno;
    }

    public String getPno() {
        return pno;
    }

    public void setPno(String pno) {
        this.pno = pno;
    }

    public String getPname() {
        return pname;
    }

    public void setPname(String pname) {
        this.pname = pname;
    }
}
