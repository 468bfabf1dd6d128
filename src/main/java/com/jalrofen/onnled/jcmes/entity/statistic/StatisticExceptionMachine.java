/*
 * Holds one exception-light record for a machine. It carries int durations for the same categories
 * as StatisticExceptionAll, and record data: id, description, duration, responsible person,
 * submitter, light colour and reason, start and end times as strings, and xaxis. It also holds a
 * nested list of StatisticExceptionReason. It is a getter and setter holder with a JSON-shaped
 * toString and no logic.
 */
package com.jalrofen.onnled.jcmes.entity.statistic;

import java.util.List;

public class StatisticExceptionMachine {
    /**
     * May be null. Unlike getMpList in StatisticGanttMachineInfo, this getter does not create an
     * empty list.
     */
    private List<StatisticExceptionReason> waitLightInfos;

    private String coding;
    /**
     * The category durations here are ints, whereas StatisticExceptionAll stores them as doubles.
     * Moving a fractional value from there into these fields would need an explicit narrowing cast
     * that drops the fraction.
     */
    private int debug;
    private String description;
    private int duration;
    private int free;
    private int id;
    private int machineFailure;
    private int mid;
    private int missing;
    private int moldFailure;
    private int mtid;
    private String name;
    private int noMold;
    private int normalRest;
    private int other;
    private int personLiableId;
    private String personLiableName;
    private int submitId;
    private String toolName;
    /**
     * Both times are kept as the strings given. Nothing here parses them or checks that the end
     * follows the start.
     */
    private String waitEndTime;
    private int waitLightColor;
    private String waitLightReason;
    private int waitLightReasonId;
    private String waitStartTime;
    private String xaxis;

    @Override
    public String toString() {
        // The list prints through List.toString, which calls each element's own toString, and a
        // null list prints as null. String fields are quoted without escaping.
        return "{" +
                "\"waitLightInfos\":" + waitLightInfos +
                ", \"coding\":\"" + coding + '\"' +
                ", \"debug\":" + debug +
                ", \"description\":\"" + description + '\"' +
                ", \"duration\":" + duration +
                ", \"free\":" + free +
                ", \"id\":" + id +
                ", \"machineFailure\":" + machineFailure +
                ", \"mid\":" + mid +
                ", \"missing\":" + missing +
                ", \"moldFailure\":" + moldFailure +
                ", \"mtid\":" + mtid +
                ", \"name\":\"" + name + '\"' +
                ", \"noMold\":" + noMold +
                ", \"normalRest\":" + normalRest +
                ", \"other\":" + other +
                ", \"personLiableId\":" + personLiableId +
                ", \"personLiableName\":\"" + personLiableName + '\"' +
                ", \"submitId\":" + submitId +
                ", \"toolName\":\"" + toolName + '\"' +
                ", \"waitEndTime\":\"" + waitEndTime + '\"' +
                ", \"waitLightColor\":" + waitLightColor +
                ", \"waitLightReason\":\"" + waitLightReason + '\"' +
                ", \"waitLightReasonId\":" + waitLightReasonId +
                ", \"waitStartTime\":\"" + waitStartTime + '\"' +
                ", \"xaxis\":\"" + xaxis + '\"' +
                '}';
    }

    /**
     * Returns the stored reference, so a caller's edits to the list change this record.
     */
    public List<StatisticExceptionReason> getWaitLightInfos() {
        return waitLightInfos;
    }

    public void setWaitLightInfos(List<StatisticExceptionReason> waitLightInfos) {
        this.waitLightInfos = waitLightInfos;
    }

    public String getCoding() {
        return coding;
    }

    public void setCoding(String coding) {
        this.coding = coding;
    }

    public int getDebug() {
        return debug;
    }

    public void setDebug(int debug) {
        this.debug = debug;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * An unset int field reads as 0, so a missing duration cannot be told apart from a zero one.
     */
    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getFree() {
        return free;
    }

    public void setFree(int free) {
        this.free = free;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getMachineFailure() {
        return machineFailure;
    }

    public void setMachineFailure(int machineFailure) {
        this.machineFailure = machineFailure;
    }

    public int getMid() {
        return mid;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public int getMissing() {
        return missing;
    }

    public void setMissing(int missing) {
        this.missing = missing;
    }

    public int getMoldFailure() {
        return moldFailure;
    }

    public void setMoldFailure(int moldFailure) {
        this.moldFailure = moldFailure;
    }

    public int getMtid() {
        return mtid;
    }

    public void setMtid(int mtid) {
        this.mtid = mtid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getNoMold() {
        return noMold;
    }

    public void setNoMold(int noMold) {
        this.noMold = noMold;
    }

    public int getNormalRest() {
        return normalRest;
    }

    public void setNormalRest(int normalRest) {
        this.normalRest = normalRest;
    }

    public int getOther() {
        return other;
    }

    public void setOther(int other) {
        this.other = other;
    }

    public int getPersonLiableId() {
        return personLiableId;
    }

    public void setPersonLiableId(int personLiableId) {
        this.personLiableId = personLiableId;
    }

    public String getPersonLiableName() {
        return personLiableName;
    }

    public void setPersonLiableName(String personLiableName) {
        this.personLiableName = personLiableName;
    }

    public int getSubmitId() {
        return submitId;
    }

    public void setSubmitId(int submitId) {
        this.submitId = submitId;
    }

    public String getToolName() {
        return toolName;
    }

    public void setToolName(String toolName) {
        this.toolName = toolName;
    }

    /**
     * Returned exactly as stored, with no formatting or parsing.
     */
    public String getWaitEndTime() {
        return waitEndTime;
    }

    public void setWaitEndTime(String waitEndTime) {
        this.waitEndTime = waitEndTime;
    }

    /**
     * An unset colour reads as 0. This class gives no meaning to any colour value.
     */
    public int getWaitLightColor() {
        return waitLightColor;
    }

    public void setWaitLightColor(int waitLightColor) {
        this.waitLightColor = waitLightColor;
    }

    public String getWaitLightReason() {
        return waitLightReason;
    }

    public void setWaitLightReason(String waitLightReason) {
        this.waitLightReason = waitLightReason;
    }

    public int getWaitLightReasonId() {
        return waitLightReasonId;
    }

    public void setWaitLightReasonId(int waitLightReasonId) {
        this.waitLightReasonId = waitLightReasonId;
    }

    /**
     * Returned exactly as stored. Any ordering check against waitEndTime is left to the caller.
     */
    public String getWaitStartTime() {
        return waitStartTime;
    }

    public void setWaitStartTime(String waitStartTime) {
        this.waitStartTime = waitStartTime;
    }

    public String getXaxis() {
        return xaxis;
    }

    public void setXaxis(String xaxis) {
        this.xaxis = xaxis;
    }
}
