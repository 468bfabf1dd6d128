/*
 * Carries a current and a previous state record, each with a state string, a start time and a
 * recorded count, plus the previous record's end time and a duration. toString renders the fields
 * as JSON-like text in which the state strings are quoted and numbers are written bare, so a null
 * number prints as null. Two getters fill in missing values, which changes what later toString
 * calls print.
 */
package com.jalrofen.onnled.jcmes.entity.board;

public class MalExceptionDetail {
    private String currentstate;
    private Long currentStartTime;
    private Integer currentRecorded;
    private String laststate;
    private Long lastStartTime;
    private Long lastEndTime;
    private Long duration;
    private Integer lastRecorded;

    @Override
    public String toString() {
        return "{" +
                "\"currentstate\":\"" + currentstate + '\"' +
                ", \"currentStartTime\":" + currentStartTime +
                ", \"currentRecorded\":" + currentRecorded +
                ", \"laststate\":\"" + laststate + '\"' +
                ", \"lastStartTime\":" + lastStartTime +
                ", \"lastEndTime\":" + lastEndTime +
                ", \"duration\":" + duration +
                ", \"lastRecorded\":" + lastRecorded +
                '}';
    }

    public String getCurrentstate() {
        return currentstate;
    }

    public void setCurrentstate(String currentstate) {
        this.currentstate = currentstate;
    }

    /**
     * Replaces a null start time with 0 and stores it, so a read changes the object: toString
     * shows null before the first get and 0 after it. The previous record's time fields return
     * null unchanged.
     */
    public Long getCurrentStartTime() {
        if(currentStartTime==null){
            currentStartTime=0L;
        }
        return currentStartTime;
    }

    public void setCurrentStartTime(Long currentStartTime) {
        this.currentStartTime = currentStartTime;
    }

    /**
     * Uses the same lazy default as the current start time, turning null into 0 and keeping it,
     * while lastRecorded has no default and can still return null.
     */
    public Integer getCurrentRecorded() {
        if(currentRecorded==null){
            currentRecorded=0;
        }
        return currentRecorded;
    }

    public void setCurrentRecorded(Integer currentRecorded) {
        this.currentRecorded = currentRecorded;
    }

    public String getLaststate() {
        return laststate;
    }

    public void setLaststate(String laststate) {
        this.laststate = laststate;
    }

    public Long getLastStartTime() {
        return lastStartTime;
    }

    public void setLastStartTime(Long lastStartTime) {
        this.lastStartTime = lastStartTime;
    }

    public Long getLastEndTime() {
        return lastEndTime;
    }

    public void setLastEndTime(Long lastEndTime) {
        this.lastEndTime = lastEndTime;
    }

    public Long getDuration() {
        return duration;
    }

    public void setDuration(Long duration) {
        this.duration = duration;
    }

    public Integer getLastRecorded() {
        return lastRecorded;
    }

    public void setLastRecorded(Integer lastRecorded) {
        this.lastRecorded = lastRecorded;
    }
}
