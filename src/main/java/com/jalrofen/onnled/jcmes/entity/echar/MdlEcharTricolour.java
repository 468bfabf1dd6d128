/*
 * Describes one coloured segment on a chart timeline: a colour signal, a name, a start offset and
 * a duration. The offset and duration are stored in seconds, but their getters return
 * milliseconds. getEndSecond adds the two millisecond values. The null-checking getters replace a
 * null field with a default and keep it.
 */
package com.jalrofen.onnled.jcmes.entity.echar;

/**
 * 行为状态类
 */
public class MdlEcharTricolour {

    private String color; //对应的三色灯信号   绿灯/黄灯/红灯/停机/关机等
    private Integer changeSecond;//转换为图标长度的起始位置  单位s
    private Integer duration;//持续时间  单位s
    private String name;//状态名称绿灯/黄灯/红灯/停机/关机等

    /**
     * Defaults put a zero-length segment at offset 0 with an empty name and the colour string
     * "111".
     */
    public MdlEcharTricolour() {
        changeSecond = 0;
        duration = 0;
        name = "";
        color = "111";
    }

    public MdlEcharTricolour(String color, Integer changeSecond, Integer duration, String name) {
        this.color = color;
        this.changeSecond = changeSecond;
        this.duration = duration;
        this.name = name;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public Integer getChangeSecond() {
        // A null start is stored back as 0, so later reads and toString see 0 rather than null.
        if (changeSecond == null) {
            changeSecond = 0;
        }
        // Converts seconds to milliseconds; 90 s returns 90000.
        return changeSecond * 1000;
    }

    public void setChangeSecond(Integer changeSecond) {
        this.changeSecond = changeSecond;
    }

    /**
     * 计算结束时间 单位ms
     */
    public Integer getEndSecond(){
        // Both getters already return milliseconds, so changeSecond 90 and duration 30 give 90000
        // + 30000 = 120000.
        return getChangeSecond() + getDuration();
    }

    public Integer getDuration() {
        if (duration == null) {
            duration = 0;
        }
        return duration * 1000;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public String getName() {
        if (name == null) {
            // A null name becomes a single space, not an empty string, and is stored.
            name = " ";
        }
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        // Prints the raw second values, not the millisecond getter results.
        return "{" +
                "\"color\":" + "'" + color + "'" +
                ", \"changeSecond\":" + changeSecond +
                ", \"duration\":" + duration +
                ", \"name\":" + "'" + name + "'" +
                '}';
    }
}
