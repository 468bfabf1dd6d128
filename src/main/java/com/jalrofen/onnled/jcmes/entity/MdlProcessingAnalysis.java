/*
 * Holds processing-analysis figures: light-state durations, hour and output totals, reward values,
 * good and bad quantities, per-piece timings, a remark with a file, and the wait and per-output
 * light lists. Most numeric fields are boxed Double, but their getters return primitive double, so
 * they unbox and need a value to be present. The three per-piece getters instead store and return
 * 0.0 when the field is null. toString reads the fields directly, so it shows nulls that those
 * getters would replace.
 */
package com.jalrofen.onnled.jcmes.entity;

import com.jalrofen.onnled.jcmes.entity.board.MalExceptionInfo;

import java.util.List;

public class MdlProcessingAnalysis {
    //绿灯运行时间
    private long greenTime;
    //黄灯待机时间
    private long yellowTime;
    //红灯报警时间
    private long redTime;
    //关机时间
    private long closeTime;

    /**
     * Null when no value was set; the getter unboxes it and the setter always stores a boxed
     * value, because it takes a primitive double.
     */
    private Double standardOutputHours;

    private Double actualWorkingHours;

    private Double comprehensiveOutputManHour;

    private Double manMachineRewardPunishment;

    private Double theoreticalOutput;

    private Double actualOutput;

    /**
     * A primitive int, so it reads 0 when the value was never set.
     */
    private int deviation;

    private Double amount;

    private Double goodAmount;

    private Double badProcessAmount;

    private Double badMaterialAmount;

    private Double singleProcessingTime;

    private Double processingCycle;

    private Double singleProcessingAmount;

    private String remark;

    private Double approvalRewardPunishment;

    /**
     * Returned as-is, so callers see null when no type was set.
     */
    private Integer fileType;

    private String fileUrl;

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Integer getFileType() {
        return fileType;
    }

    public void setFileType(Integer fileType) {
        this.fileType = fileType;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public long getGreenTime() {
        return greenTime;
    }

    public void setGreenTime(long greenTime) {
        this.greenTime = greenTime;
    }

    public long getYellowTime() {
        return yellowTime;
    }

    public void setYellowTime(long yellowTime) {
        this.yellowTime = yellowTime;
    }

    public long getRedTime() {
        return redTime;
    }

    public void setRedTime(long redTime) {
        this.redTime = redTime;
    }

    public long getCloseTime() {
        return closeTime;
    }

    public void setCloseTime(long closeTime) {
        this.closeTime = closeTime;
    }

    /**
     * Returning double unboxes the field, and a null field throws NullPointerException; call it
     * only after the value is set by a setter or parsing. The same applies to every getter below
     * it that returns double.
     */
    public double getStandardOutputHours() {
        return standardOutputHours;
    }

    /**
     * Takes a primitive double, so once any setter like this has run, the matching getter always
     * has a value to unbox.
     */
    public void setStandardOutputHours(double standardOutputHours) {
        this.standardOutputHours = standardOutputHours;
    }

    public double getActualWorkingHours() {
        return actualWorkingHours;
    }

    public void setActualWorkingHours(double actualWorkingHours) {
        this.actualWorkingHours = actualWorkingHours;
    }

    public double getComprehensiveOutputManHour() {
        return comprehensiveOutputManHour;
    }

    public void setComprehensiveOutputManHour(double comprehensiveOutputManHour) {
        this.comprehensiveOutputManHour = comprehensiveOutputManHour;
    }

    public double getManMachineRewardPunishment() {
        return manMachineRewardPunishment;
    }

    /**
     * The value passed here is stored in manMachineRewardPunishment and returned by
     * getManMachineRewardPunishment.
     */
    public void setManMachineRewardPunishment(double oneToOneRewardPunishment) {
        this.manMachineRewardPunishment = oneToOneRewardPunishment;
    }

    public double getTheoreticalOutput() {
        return theoreticalOutput;
    }

    public void setTheoreticalOutput(double theoreticalOutput) {
        this.theoreticalOutput = theoreticalOutput;
    }

    public double getActualOutput() {
        return actualOutput;
    }

    public void setActualOutput(double actualOutput) {
        this.actualOutput = actualOutput;
    }

    public int getDeviation() {
        return deviation;
    }

    public void setDeviation(int deviation) {
        this.deviation = deviation;
    }

    /**
     * Unboxes amount, so it needs a value just like the other double getters.
     */
    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public double getGoodAmount() {
        return goodAmount;
    }

    public void setGoodAmount(double goodAmount) {
        this.goodAmount = goodAmount;
    }

    public double getBadProcessAmount() {
        return badProcessAmount;
    }

    public void setBadProcessAmount(double badProcess) {
        this.badProcessAmount = badProcess;
    }

    public double getBadMaterialAmount() {
        return badMaterialAmount;
    }

    public void setBadMaterialAmount(double badMaterial) {
        this.badMaterialAmount = badMaterial;
    }

    /**
     * Writes 0.0 into the field the first time it is found null, so a later toString shows 0.0
     * here instead of null. A reading of 3.5 is returned unchanged.
     */
    public Double getSingleProcessingTime() {
        if (singleProcessingTime == null) {
            singleProcessingTime = 0D;
        }
        return singleProcessingTime;
    }

    /**
     * Accepts null, which the next getter call turns into a stored 0.0.
     */
    public void setSingleProcessingTime(Double singleProcessingTime) {
        this.singleProcessingTime = singleProcessingTime;
    }

    /**
     * Same lazy zero as the single processing time: null becomes 0.0 and stays stored.
     */
    public Double getProcessingCycle() {
        if (processingCycle == null) {
            processingCycle = 0D;
        }
        return processingCycle;
    }

    public void setProcessingCycle(Double processingCycle) {
        this.processingCycle = processingCycle;
    }

    /**
     * Same lazy zero: a null amount becomes 0.0, is stored, and is returned.
     */
    public Double getSingleProcessingAmount() {
        if (singleProcessingAmount == null) {
            singleProcessingAmount = 0D;
        }
        return singleProcessingAmount;
    }

    public void setSingleProcessingAmount(Double singleProcessingAmount) {
        this.singleProcessingAmount = singleProcessingAmount;
    }

    private boolean checked;

    /**
     * A primitive count, so it reads 0 when never set; the two lists stay null when no value was
     * set.
     */
    private int waitTotal;
    private List<MalExceptionInfo> lightWaitList;
    private List<MdlProcessingOutput> machineProduceLightDTOList;

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public int getWaitTotal() {
        return waitTotal;
    }

    public void setWaitTotal(int waitTotal) {
        this.waitTotal = waitTotal;
    }

    /**
     * Returns the stored list itself, so changes the caller makes show up in this object.
     */
    public List<MalExceptionInfo> getLightWaitList() {
        return lightWaitList;
    }

    /**
     * Stores into lightWaitList, which getLightWaitList returns; no setter named after
     * lightWaitList is declared.
     */
    public void setSummaryDataWaitListResVOS(List<MalExceptionInfo> summaryDataWaitListResVOS) {
        this.lightWaitList = summaryDataWaitListResVOS;
    }

    public List<MdlProcessingOutput> getMachineProduceLightDTOList() {
        return machineProduceLightDTOList;
    }

    public void setMachineProduceLightDTOList(List<MdlProcessingOutput> machineProduceLightDTOList) {
        this.machineProduceLightDTOList = machineProduceLightDTOList;
    }

    /**
     * Reads the fields, not the getters, so unset Doubles print as null, and the lists print
     * through their elements' toString.
     */
    @Override
    public String toString() {
        return "{" +
                "\"greenTime\":" + greenTime +
                ", \"yellowTime\":" + yellowTime +
                ", \"redTime\":" + redTime +
                ", \"closeTime\":" + closeTime +
                ", \"standardOutputHours\":" + standardOutputHours +
                ", \"actualWorkingHours\":" + actualWorkingHours +
                ", \"comprehensiveOutputManHour\":" + comprehensiveOutputManHour +
                ", \"manMachineRewardPunishment\":" + manMachineRewardPunishment +
                ", \"theoreticalOutput\":" + theoreticalOutput +
                ", \"actualOutput\":" + actualOutput +
                ", \"deviation\":" + deviation +
                ", \"amount\":" + amount +
                ", \"goodAmount\":" + goodAmount +
                ", \"badProcessAmount\":" + badProcessAmount +
                ", \"badMaterialAmount\":" + badMaterialAmount +
                ", \"singleProcessingTime\":" + singleProcessingTime +
                ", \"processingCycle\":" + processingCycle +
                ", \"singleProcessingAmount\":" + singleProcessingAmount +
                ", \"checked\":" + checked +
                ", \"waitTotal\":" + waitTotal +
                ", \"lightWaitList\":" + lightWaitList +
                ", \"machineProduceLightDTOList\":" + machineProduceLightDTOList +
                '}';
    }
}
