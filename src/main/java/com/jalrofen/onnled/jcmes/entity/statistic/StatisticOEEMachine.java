/*
 * Mutable record of one machine's light-state tallies (close, green, yellow, red) at one point on
 * an axis, with a machine tool id, a long localDate, sim and an xAxis label. Each field has a
 * plain getter and setter with no checks.
 */
package com.jalrofen.onnled.jcmes.entity.statistic;

public class StatisticOEEMachine {

    private long close;
    private long green;
    private long localDate;
    private int machineToolId;
    private long red;
    private String sim;
    private String xAxis; // 日期 或 时间点
    private long yellow;

    public long getClose() {
        return close;
    }

    public void setClose(long close) {
        this.close = close;
    }

    public long getGreen() {
        return green;
    }

    public void setGreen(long green) {
        this.green = green;
    }

    public long getLocalDate() {
        return localDate;
    }

    public void setLocalDate(long localDate) {
        this.localDate = localDate;
    }

    public int getMachineToolId() {
        return machineToolId;
    }

    public void setMachineToolId(int machineToolId) {
        this.machineToolId = machineToolId;
    }

    public long getRed() {
        return red;
    }

    public void setRed(long red) {
        this.red = red;
    }

    public String getSim() {
        return sim;
    }

    public void setSim(String sim) {
        this.sim = sim;
    }

    /**
     * Under JavaBeans naming rules, getXAxis and setXAxis map to the property name XAxis rather
     * than xAxis, because a name whose first two letters are upper case keeps its case.
     */
    public String getXAxis() {
        return xAxis;
    }

    public void setXAxis(String xAxis) {
        this.xAxis = xAxis;
    }

    public long getYellow() {
        return yellow;
    }

    public void setYellow(long yellow) {
        this.yellow = yellow;
    }

    /**
     * Keys are double-quoted, but the values of localDate, sim and xAxis are wrapped in single
     * quotes. localDate is quoted even though it is numeric, so the result is JSON-like text
     * rather than strict JSON.
     */
    @Override
    public String toString() {
        return "{" +
                "\"close\":" + close +
                ", \"green\":" + green +
                ", \"localDate\":'" + localDate + '\'' +
                ", \"machineToolId\":" + machineToolId +
                ", \"red\":" + red +
                ", \"sim\":'" + sim + '\'' +
                ", \"xAxis\":'" + xAxis + '\'' +
                ", \"yellow\":" + yellow +
                '}';
    }


}
