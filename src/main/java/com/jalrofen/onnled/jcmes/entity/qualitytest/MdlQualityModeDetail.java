/*
 * Carries one quality-mode record together with its item and report lists, assembled through
 * setters and read back through getters and toString. getPlanName and getReportList replace a null
 * field with an empty value and keep it, so callers get non-null results there. A report list
 * obtained from its getter can be added to in place.
 */
package com.jalrofen.onnled.jcmes.entity.qualitytest;

import java.util.ArrayList;
import java.util.List;

public class MdlQualityModeDetail {

    /**
     * Primitive fields default to 0 until set, which is also what toString prints for them.
     */
    private int actualCount, id, modeType, mpId, planId, scheduleCount, scheduleTotal, status, taskId, testType, tid;
    private Double testValue;
    private String modeName, planName;
    private List<MdlQualityModeItem> itemList;
    private List<MdlQualityModeReport> reportList;


    /**
     * Nested lists print through each element's toString; MdlQualityModeItem writes a JSON-style
     * object, so itemList appears as a bracketed list of such objects, and a null list prints as
     * null.
     */
    @Override
    public String toString() {
        return "{" +
                "\"actualCount\":" + actualCount +
                ", \"id\":" + id +
                ", \"modeName\":\"" + modeName + "\"" +
                ", \"modeType\":" + modeType +
                ", \"mpId\":" + mpId +
                ", \"planId\":" + planId +
                ", \"planName\":\"" + planName + "\"" +
                ", \"scheduleCount\":" + scheduleCount +
                ", \"scheduleTotal\":" + scheduleTotal +
                ", \"status\":" + status +
                ", \"taskId\":" + taskId +
                ", \"testType\":" + testType +
                ", \"testValue\":" + testValue +
                ", \"tid\":" + tid +
                ", \"itemList\":" + itemList +
                ", \"reportList\":" + reportList +
                '}';
    }

    public int getActualCount() {
        return actualCount;
    }

    public void setActualCount(int actualCount) {
        this.actualCount = actualCount;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getModeName() {
        return modeName;
    }

    public void setModeName(String modeName) {
        this.modeName = modeName;
    }

    public int getModeType() {
        return modeType;
    }

    public void setModeType(int modeType) {
        this.modeType = modeType;
    }

    public int getMpId() {
        return mpId;
    }

    public void setMpId(int mpId) {
        this.mpId = mpId;
    }

    public int getPlanId() {
        return planId;
    }

    public void setPlanId(int planId) {
        this.planId = planId;
    }

    /**
     * Stores "" in place of null, so later toString output shows an empty quoted name instead of
     * null.
     */
    public String getPlanName() {
        if (planName == null) {
            planName = "";
        }
        return planName;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public int getScheduleCount() {
        return scheduleCount;
    }

    public void setScheduleCount(int scheduleCount) {
        this.scheduleCount = scheduleCount;
    }

    public int getScheduleTotal() {
        return scheduleTotal;
    }

    public void setScheduleTotal(int scheduleTotal) {
        this.scheduleTotal = scheduleTotal;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public int getTestType() {
        return testType;
    }

    public void setTestType(int testType) {
        this.testType = testType;
    }

    public Double getTestValue() {
        return testValue;
    }

    public void setTestValue(Double testValue) {
        this.testValue = testValue;
    }

    public int getTid() {
        return tid;
    }

    public void setTid(int tid) {
        this.tid = tid;
    }

    /**
     * May return null; unlike getReportList it creates no default list.
     */
    public List<MdlQualityModeItem> getItemList() {
        return itemList;
    }

    public void setItemList(List<MdlQualityModeItem> itemList) {
        this.itemList = itemList;
    }

    /**
     * Creates and keeps an empty ArrayList on the first call, so elements added to the returned
     * list stay in this object; a list given to setReportList is stored as the same reference.
     */
    public List<MdlQualityModeReport> getReportList() {
        if (reportList == null) {
            reportList = new ArrayList<>();
        }
        return reportList;
    }

    public void setReportList(List<MdlQualityModeReport> reportList) {
        this.reportList = reportList;
    }
}
