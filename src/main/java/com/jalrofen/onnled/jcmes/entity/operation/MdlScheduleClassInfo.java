/*
 * Holds one schedule entry: a workShap label, a classInfo label and class start and end times as
 * longs. getClassTime derives the point halfway between the start and end times.
 */
package com.jalrofen.onnled.jcmes.entity.operation;

public class MdlScheduleClassInfo {

    private String workShap;
    private String classInfo;
    private long classStartTime;
    private long classEndTime;

    public MdlScheduleClassInfo() {
    }

    public MdlScheduleClassInfo(String workShap, String classInfo, long classStartTime, long classEndTime) {
        this.workShap = workShap;
        this.classInfo = classInfo;
        this.classStartTime = classStartTime;
        this.classEndTime = classEndTime;
    }

    /**
     * Adds half the span to the start rather than averaging the two values, so the sum of two
     * large times cannot overflow; start 1000 and end 3000 give 1000 + 2000/2 = 2000. Integer
     * division rounds toward zero: start 0 and end 5 give 2. If end is before start the result
     * still lies between them, so start 10 and end 4 give 10 + (-6)/2 = 7.
     */
    public long getClassTime(){
        return classStartTime + (classEndTime - classStartTime) / 2;
    }

    public String getWorkShap() {
        return workShap;
    }

    public void setWorkShap(String workShap) {
        this.workShap = workShap;
    }

    public String getClassInfo() {
        return classInfo;
    }

    public void setClassInfo(String classInfo) {
        this.classInfo = classInfo;
    }

    public long getClassStartTime() {
        return classStartTime;
    }

    public void setClassStartTime(long classStartTime) {
        this.classStartTime = classStartTime;
    }

    public long getClassEndTime() {
        return classEndTime;
    }

    public void setClassEndTime(long classEndTime) {
        this.classEndTime = classEndTime;
    }

    /**
     * JSON-like text: the two strings are quoted and not escaped, and the times are printed as raw
     * longs.
     */
    @Override
    public String toString() {
        return "{" +
                "\"workShap\":\"" + workShap + '\"' +
                ", \"classInfo\":\"" + classInfo + '\"' +
                ", \"classStartTime\":" + classStartTime +
                ", \"classEndTime\":" + classEndTime +
                '}';
    }
}
