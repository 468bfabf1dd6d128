/*
 * Plain mutable record of one statistics row. It holds four long tallies named after light states
 * (close, green, yellow, red), the integer ids lineId, machineToolId, tid and wid, and the string
 * fields coding, sim, toolName and type. Each field has a getter and setter that check nothing,
 * and toString renders the fields as JSON-shaped text.
 */
package com.jalrofen.onnled.jcmes.entity.statistic;

public class StatisticOEEAll {

    /**
     * The long tallies start at 0 and the String fields at null until a setter runs. Nothing here
     * keeps the tallies non-negative or makes them add up to any total.
     */
    private long close;
    private String coding;
    private long green;
    private int lineId;
    private int machineToolId;
    private long red;
    private String sim;
    private int tid;
    private String toolName;
    private String type;
    private int wid;
    private long yellow;

    /**
     * Builds the text by concatenation in a fixed order that differs from declaration order:
     * close, green, yellow and red come first. Numbers are written bare. Strings are wrapped in
     * double quotes without escaping, so a null prints as "null" inside the quotes and an embedded
     * quote is copied unchanged.
     */
    @Override
    public String toString() {
        return "{" +
                "\"close\":" + close +
                ", \"green\":" + green +
                ", \"yellow\":" + yellow +
                ", \"red\":" + red +
                ", \"lineId\":" + lineId +
                ", \"machineToolId\":" + machineToolId +
                ", \"sim\":\"" + sim + '\"' +
                ", \"tid\":" + tid +
                ", \"toolName\":\"" + toolName + '\"' +
                ", \"coding\":\"" + coding + '\"' +
                ", \"type\":\"" + type + '\"' +
                ", \"wid\":" + wid +
                '}';
    }

    public String getCoding() {
        return coding;
    }

    public void setCoding(String coding) {
        this.coding = coding;
    }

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

    public long getYellow() {
        return yellow;
    }

    public void setYellow(long yellow) {
        this.yellow = yellow;
    }

    public long getRed() {
        return red;
    }

    public void setRed(long red) {
        this.red = red;
    }

    public int getLineId() {
        return lineId;
    }

    public void setLineId(int lineId) {
        this.lineId = lineId;
    }

    public int getMachineToolId() {
        return machineToolId;
    }

    public void setMachineToolId(int machineToolId) {
        this.machineToolId = machineToolId;
    }

    public String getSim() {
        return sim;
    }

    public void setSim(String sim) {
        this.sim = sim;
    }

    public int getTid() {
        return tid;
    }

    public void setTid(int tid) {
        this.tid = tid;
    }

    public String getToolName() {
        return toolName;
    }

    public void setToolName(String toolName) {
        this.toolName = toolName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getWid() {
        return wid;
    }

    public void setWid(int wid) {
        this.wid = wid;
    }
}
