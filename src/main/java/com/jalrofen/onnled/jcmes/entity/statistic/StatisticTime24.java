/*
 * One segment of a state timeline: a start time held both as a long and as text, a raw
 * three-character state code, a duration and an axis label. getColor turns the stored code into a
 * display label, while setColor, the constructors and toString deal in the raw code.
 */
package com.jalrofen.onnled.jcmes.entity.statistic;

public class StatisticTime24 {

    private long changeSecond; // 开始时间
    private String changeTime; // 开始时间
    /**
     * Starts as the empty string rather than null. Both reach the 关灯 label in getColor: null
     * through the first branch, empty through the final fallback.
     */
    private String color = ""; // 状态
    private long duration; // 时间长短
    private String xAxis; // 时间点

    public StatisticTime24() {
    }

    /**
     * Leaves changeTime null and duration 0.
     */
    public StatisticTime24(long changeSecond, String color, String xAxis) {
        this.changeSecond = changeSecond;
        this.color = color;
        this.xAxis = xAxis;
    }

    public StatisticTime24(long changeSecond, String changeTime, String color, long duration, String xAxis) {
        this.changeSecond = changeSecond;
        this.changeTime = changeTime;
        this.color = color;
        this.duration = duration;
        this.xAxis = xAxis;
    }

    public long getChangeSecond() {
        return changeSecond;
    }

    public void setChangeSecond(long changeSecond) {
        this.changeSecond = changeSecond;
    }

    public String getChangeTime() {
        return changeTime;
    }

    public void setChangeTime(String changeTime) {
        this.changeTime = changeTime;
    }

    /**
     * Maps codes to labels: 001 gives 绿灯, 010 gives 黄灯 and 100 gives 红灯. null, 000, the empty
     * string and any other code, such as 011, give 关灯. Because the label is returned rather than
     * the code, setColor(getColor()) stores a label that afterwards maps to 关灯.
     */
    public String getColor() {
        if (color == null) {
            return "关灯";
        } else if (color.equals("000")) {
            // "000" 为关灯
        } else if (color.equals("001")) {
            return "绿灯";
        } else if (color.equals("010")) {
            return "黄灯";
        } else if (color.equals("100")) {
            return "红灯";
        }
        return "关灯";
    }

    public void setColor(String color) {
        this.color = color;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getXAxis() {
        return xAxis;
    }

    public void setXAxis(String xAxis) {
        this.xAxis = xAxis;
    }

    /**
     * Prints the raw stored code, not the label from getColor, with string values in single
     * quotes.
     */
    @Override
    public String toString() {
        return "{" +
                "\"changeSecond\":" + changeSecond +
                ", \"changeTime\":'" + changeTime + '\'' +
                ", \"color\":'" + color + '\'' +
                ", \"duration\":" + duration +
                ", \"xAxis\":'" + xAxis + '\'' +
                '}';
    }
}
