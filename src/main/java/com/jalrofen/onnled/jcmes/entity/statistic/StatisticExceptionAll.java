/*
 * Holds one machine's totals of exception time by category (rest, debug, idle, machine failure,
 * missing staff, mold failure, no mold, other), with the machine's mid, name and code. It is a
 * plain getter and setter holder with a JSON-shaped toString and no derived values.
 */
package com.jalrofen.onnled.jcmes.entity.statistic;

public class StatisticExceptionAll {

    /**
     * 休息异常时间
     */
    private double normalRest;
    /**
     * 调试异常时间
     */
    private double debug;
    /**
     * 闲置异常时长
     */
    private double free;
    /**
     * 故障异常时间
     */
    private double machineFailure;
    /**
     * 机床id
     */
    private int mid;
    /**
     * 缺人异常时间
     */
    private double missing;
    /**
     * 模具异常时间
     */
    private double moldFailure;
    /**
     * 无模具数据
     */
    private double noMold;
    /**
     * 其他异常
     */
    private double other;
    /**
     * 机床名称
     */
    private String toolName;
    /**
     * 机床编号
     */
    private String coding;

    /**
     * Unset numeric fields read as 0 and unset strings as null.
     */
    public String getCoding() {
        return coding;
    }

    public void setCoding(String coding) {
        this.coding = coding;
    }

    public double getNormalRest() {
        return normalRest;
    }

    public void setNormalRest(double normalRest) {
        this.normalRest = normalRest;
    }

    public double getDebug() {
        return debug;
    }

    public void setDebug(double debug) {
        this.debug = debug;
    }

    public double getFree() {
        return free;
    }

    public void setFree(double free) {
        this.free = free;
    }

    public double getMachineFailure() {
        return machineFailure;
    }

    public void setMachineFailure(double machineFailure) {
        this.machineFailure = machineFailure;
    }

    public int getMid() {
        return mid;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public double getMissing() {
        return missing;
    }

    public void setMissing(double missing) {
        this.missing = missing;
    }

    public double getMoldFailure() {
        return moldFailure;
    }

    public void setMoldFailure(double moldFailure) {
        this.moldFailure = moldFailure;
    }

    public double getNoMold() {
        return noMold;
    }

    public void setNoMold(double noMold) {
        this.noMold = noMold;
    }

    public double getOther() {
        return other;
    }

    public void setOther(double other) {
        this.other = other;
    }

    public String getToolName() {
        return toolName;
    }

    public void setToolName(String toolName) {
        this.toolName = toolName;
    }

    /**
     * Builds JSON-shaped text by concatenation. Doubles print in Java's default format, for
     * example 1.5 or 1.0E7. Strings are wrapped in quotes without escaping, so a null name prints
     * as "null" inside quotes and a quote inside a name is copied unchanged.
     */
    @Override
    public String toString() {
        return "{" +
                "\"normalRest\":" + normalRest +
                ", \"debug\":" + debug +
                ", \"free\":" + free +
                ", \"machineFailure\":" + machineFailure +
                ", \"mid\":" + mid +
                ", \"missing\":" + missing +
                ", \"moldFailure\":" + moldFailure +
                ", \"noMold\":" + noMold +
                ", \"other\":" + other +
                ", \"toolName\":\"" + toolName + '\"' +
                ", \"coding\":\"" + coding + '\"' +
                '}';
    }
}
