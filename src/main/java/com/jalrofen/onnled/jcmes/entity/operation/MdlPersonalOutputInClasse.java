/*
 * Holds one person's output within one shift: the shift name and time span, planned against
 * finished working time, and planned against finished salary.
 */
package com.jalrofen.onnled.jcmes.entity.operation;

/**
 * 个人在一个班次内的产出: 工时为秒
 */
public class MdlPersonalOutputInClasse {

    private String className;
    private long startTime;
    private long endTime;
    /**
     * sumTime and finishTime share one unit, so a ratio of them needs no conversion; as doubles,
     * dividing by a zero sumTime yields Infinity or NaN rather than an exception.
     */
    private double sumTime;//应完成工时
    private double finishTime;//已完成工时
    private double sumSalary;
    private double finishSalary;

    public String getClassName() {
        return className;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public double getSumTime() {
        return sumTime;
    }

    public double getFinishTime() {
        return finishTime;
    }

    public double getSumSalary() {
        return sumSalary;
    }

    public double getFinishSalary() {
        return finishSalary;
    }
}
