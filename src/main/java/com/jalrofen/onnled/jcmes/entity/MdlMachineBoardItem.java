/*
 * Holds one machine's board state: the current work order, the planned, finished and good amounts,
 * light status and its start times, changeover times, and an MdlAndonInfo record. Several getters
 * fill defaults when read: the boxed Double fields become 0.0, mname becomes an empty string and
 * nowDate becomes the current time. Each default is written back into its field, so later reads
 * and toString see it. isBig and getGoodAmount derive their results from these fields rather than
 * storing them.
 */
package com.jalrofen.onnled.jcmes.entity;

import com.jalrofen.onnled.jcmes.entity.operation.MdlAndonInfo;

public class MdlMachineBoardItem {
    private double amount;
    private double finishedamount;
    //良品
    private double goodAmount;
    private boolean checked;//选择状态
    private boolean exist;//该机台上是否有工单

    private String lightStatus;//机台灯状态
    private String machineToolName;//机台工具名
    private String mname;
    private String mno;
    private int mpid;
    private String mtcoding;
    /**
     * Kept as a String, unlike mpid and wid, which are ints.
     */
    private String mtid;//machineId
    private String norm;
    private Double percentageRemaining;//完成进度
    private String pname;
    private Double processingCycle;//周期
    private int processingRemainingTime;//剩余时间
    private String sim;
    private Double singleProcessingAmount;
    private Double singleProcessingTime;

    /**
     * Stays null until getNowDate first runs, which fixes it to that moment.
     */
    private Long nowDate;//当前时间（毫秒）

    //红黄灯起始时间
    private long startRTime;//红灯
    private long startYTime;//黄灯


    private long currentColorStartTime;//当前灯时间

    private int status;//状态

    private double timeDeviation;//时间倍差

    private String workOrderNo;//工单编号

    private String showLightWait;//显示什么灯和异常状态
    private MdlAndonInfo andonRecordVO;

    //换型开始时间
    private long changeModelStartTime;
    //换型时间
    private Double changeModelTime;



    private int orderBy;//按什么字段排序


    private int lightType;

    private int wid;//工单id

    public int getWid() {
        return wid;
    }

    public void setWid(int wid) {
        this.wid = wid;
    }

    /**
     * When no date is set, the first call stores System.currentTimeMillis(). Every later call
     * returns that same moment rather than a fresh time, until setNowDate replaces it; passing
     * null to the setter makes the next call take a new reading.
     */
    public Long getNowDate() {
        if(nowDate == null){
            nowDate = System.currentTimeMillis();
        }
        return nowDate;
    }

    public void setNowDate(Long nowDate) {
        this.nowDate = nowDate;
    }

    public MdlAndonInfo getAndonRecordVO() {
        return andonRecordVO;
    }

    public void setAndonRecordVO(MdlAndonInfo andonRecordVO) {
        this.andonRecordVO = andonRecordVO;
    }

    /**
     * Divides the single processing time by the single processing amount, divides again by 60, and
     * compares the result with 30. A time of 2400 with amount 1 gives 40, which is above 30, so
     * the result is true; with amount 2 it gives 20, so false. Both values come through getters
     * that turn null into 0.0.
     */
    public boolean isBig() {
        // Returns before the division, so a zero time never counts as big, whatever the amount.
        if(getSingleProcessingTime()==0){
            //单品工时为0时不算大件
            return false;
        }
        double cycleM =  getSingleProcessingTime()/getSingleProcessingAmount() / 60;
        if (cycleM > 30) {
            return true;
        } else {
            return false;
        }
    }

    public String getShowLightWait() {
        return showLightWait;
    }

    public void setShowLightWait(String showLightWait) {
        this.showLightWait = showLightWait;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    /**
     * Subtracting zero changes nothing, so the test is whether goodAmount is exactly 0. With
     * goodAmount 0 and finishedamount 12 it returns 12; with goodAmount 10 it returns 10, even if
     * 10 is below finishedamount.
     */
    public double getGoodAmount() {
        //如果没有良品的话 就等于 完成数量
        return goodAmount - 0 == 0 ? finishedamount : goodAmount;
    }

    public void setGoodAmount(double goodAmount) {
        this.goodAmount = goodAmount;
    }

    /**
     * Unboxes the Double into the primitive field, so a null argument throws NullPointerException.
     * Because a double overload also exists, a call with a plain double value picks that version
     * instead.
     */
    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isExist() {
        return exist;
    }

    public void setExist(boolean exist) {
        this.exist = exist;
    }

    public double getFinishedamount() {
        return finishedamount;
    }

    public void setFinishedamount(double finishedamount) {
        this.finishedamount = finishedamount;
    }

    public String getLightStatus() {
        return lightStatus;
    }

    public void setLightStatus(String lightStatus) {
        this.lightStatus = lightStatus;
    }

    public String getMachineToolName() {
        return machineToolName;
    }

    public void setMachineToolName(String machineToolName) {
        this.machineToolName = machineToolName;
    }

    /**
     * Replaces a null name with an empty string and keeps it, so callers can concatenate or
     * compare the name without a null check.
     */
    public String getMname() {
        if(this.mname == null) this.mname = "";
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

    public int getMpid() {
        return mpid;
    }

    public void setMpid(int mpid) {
        this.mpid = mpid;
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

    public String getNorm() {
        return norm;
    }

    public void setNorm(String norm) {
        this.norm = norm;
    }

    /**
     * Like the other Double getters here, this stores 0.0 for a missing value, so toString prints
     * null before the first read and 0.0 after it.
     */
    public Double getPercentageRemaining() {
        if(percentageRemaining == null) percentageRemaining = 0.0;
        return percentageRemaining;
    }

    public void setPercentageRemaining(Double percentageRemaining) {
        this.percentageRemaining = percentageRemaining;
    }

    public String getPname() {
        return pname;
    }

    public void setPname(String pname) {
        this.pname = pname;
    }

    public Double getProcessingCycle() {
        if(processingCycle == null) processingCycle = 0.0;
        return processingCycle;
    }

    public void setProcessingCycle(Double processingCycle) {
        this.processingCycle = processingCycle;
    }

    public int getProcessingRemainingTime() {
        return processingRemainingTime;
    }

    public void setProcessingRemainingTime(int processingRemainingTime) {
        this.processingRemainingTime = processingRemainingTime;
    }

    public String getSim() {
        return sim;
    }

    public void setSim(String sim) {
        this.sim = sim;
    }

    /**
     * Uses the same default-on-read rule; isBig relies on it, so a null amount or time reaches the
     * arithmetic as 0.0 instead of failing to unbox.
     */
    public Double getSingleProcessingAmount() {
        if(singleProcessingAmount == null) singleProcessingAmount = 0.0;
        return singleProcessingAmount;
    }

    public void setSingleProcessingAmount(Double singleProcessingAmount) {
        this.singleProcessingAmount = singleProcessingAmount;
    }

    public Double getSingleProcessingTime() {
        if(singleProcessingTime == null) singleProcessingTime = 0.0;
        return singleProcessingTime;
    }

    public void setSingleProcessingTime(Double singleProcessingTime) {
        this.singleProcessingTime = singleProcessingTime;
    }


    public long getStartRTime() {
        return startRTime;
    }

    public void setStartRTime(long startRTime) {
        this.startRTime = startRTime;
    }

    public long getStartYTime() {
        return startYTime;
    }

    public void setStartYTime(long startYTime) {
        this.startYTime = startYTime;
    }

    public long getCurrentColorStartTime() {
        return currentColorStartTime;
    }

    public void setCurrentColorStartTime(long currentColorStartTime) {
        this.currentColorStartTime = currentColorStartTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public double getTimeDeviation() {
        return timeDeviation;
    }

    public void setTimeDeviation(double timeDeviation) {
        this.timeDeviation = timeDeviation;
    }

    public String getWorkOrderNo() {
        return workOrderNo;
    }

    public void setWorkOrderNo(String workOrderNo) {
        this.workOrderNo = workOrderNo;
    }

    public long getChangeModelStartTime() {
        return changeModelStartTime;
    }

    public void setChangeModelStartTime(long changeModelStartTime) {
        this.changeModelStartTime = changeModelStartTime;
    }

    public Double getChangeModelTime() {
        if(changeModelTime == null) changeModelTime = 0.0;
        return changeModelTime;
    }

    public void setChangeModelTime(Double changeModelTime) {
        this.changeModelTime = changeModelTime;
    }


    public int getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(int orderBy) {
        this.orderBy = orderBy;
    }

    public int getLightType() {
        return lightType;
    }

    public void setLightType(int lightType) {
        this.lightType = lightType;
    }

    /**
     * Reads fields directly, so goodAmount shows the stored value rather than the getGoodAmount
     * fallback, and nulls appear until the defaulting getters have run. nowDate,
     * currentColorStartTime, showLightWait, andonRecordVO and wid are not printed.
     */
    @Override
    public String toString() {
        return "{" +
                "\"amount\":" + amount +
                ", \"finishedamount\":" + finishedamount +
                ", \"goodAmount\":" + goodAmount +
                ", \"checked\":" + checked +
                ", \"exist\":" + exist +
                ", \"lightStatus\":\'" + lightStatus + '\'' +
                ", \"machineToolName\":\'" + machineToolName + '\'' +
                ", \"mname\":\'" + mname + '\'' +
                ", \"mno\":\'" + mno + '\'' +
                ", \"mpid\":" + mpid +
                ", \"mtcoding\":\'" + mtcoding + '\'' +
                ", \"mtid\":\'" + mtid + '\'' +
                ", \"norm\":\'" + norm + '\'' +
                ", \"percentageRemaining\":" + percentageRemaining +
                ", \"pname\":\'" + pname + '\'' +
                ", \"processingCycle\":" + processingCycle +
                ", \"processingRemainingTime\":" + processingRemainingTime +
                ", \"sim\":\'" + sim + '\'' +
                ", \"singleProcessingAmount\":" + singleProcessingAmount +
                ", \"singleProcessingTime\":" + singleProcessingTime +
                ", \"startRTime\":" + startRTime +
                ", \"startYTime\":" + startYTime +
                ", \"status\":" + status +
                ", \"timeDeviation\":" + timeDeviation +
                ", \"workOrderNo\":\'" + workOrderNo + '\'' +
                ", \"orderBy\":" + orderBy +
                ", \"changeModelStartTime\":" + changeModelStartTime +
                ", \"changeModelTime\":" + changeModelTime +
                ", \"lightType\":" + lightType +
                '}';
    }
}
