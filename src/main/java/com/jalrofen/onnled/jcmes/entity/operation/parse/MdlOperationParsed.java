/*
 * Groups the parsed state of one machine record: its identifiers and name, sim, light status,
 * type, icon and time, a start time, three lists of parsed tasks, a parsed program block and an
 * andon record. It is a plain mutable holder without Parcelable support, while its task and
 * program members are the Parcelable types defined alongside it. Nothing is computed here except
 * that getLightTime replaces a null time with an empty string, and toString renders most fields as
 * JSON-like text.
 */
package com.jalrofen.onnled.jcmes.entity.operation.parse;

import com.jalrofen.onnled.jcmes.entity.operation.MdlAndonConfigInfo;

import java.util.List;

public class MdlOperationParsed {
    private String mtcoding;
    private String mtid;
    private String machineToolName;
    private String sim;
    private String lightStatus;
    private String lightTime;
    private int lightType;
    private int lightIcon;
    private long starTime;

    /**
     * The three task lists share one element type. Any of them may be null, since nothing here
     * initialises them.
     */
    private List<MdlOperationTaskParsed> doingList;
    private List<MdlOperationTaskParsed> waitList;
    private List<MdlOperationTaskParsed> hangList;
    private MdlOperationTaskProgramParsed programInfo;

    private MdlAndonConfigInfo andonRecordSimpleVO;

    public MdlAndonConfigInfo getAndonRecordSimpleVO() {
        return andonRecordSimpleVO;
    }

    public void setAndonRecordSimpleVO(MdlAndonConfigInfo andonRecordSimpleVO) {
        this.andonRecordSimpleVO = andonRecordSimpleVO;
    }

    public long getStarTime() {
        return starTime;
    }

    public void setStarTime(long starTime) {
        this.starTime = starTime;
    }

    public MdlOperationParsed() {

    }

    /**
     * Takes mtid before mtcoding, the reverse of the field order, so positional callers must pass
     * them in that order. lightTime, lightIcon, starTime, the lists, programInfo and the andon
     * record stay at their defaults (null or 0).
     */
    public MdlOperationParsed(String mtid, final String mtcoding, String machineToolName, String sim, String lightStatus, int lightType) {
        this.mtcoding = mtcoding;
        this.mtid = mtid;
        this.machineToolName = machineToolName;
        this.sim = sim;
        this.lightStatus = lightStatus;
        this.lightType = lightType;
    }

    public String getMtcoding() {
        return mtcoding;
    }

    public void setMtcoding(String mtcoding) {
        this.mtcoding = mtcoding;
    }

    public String getMtid() {
        return mtid;
    }

    public void setMtid(String mtid) {
        this.mtid = mtid;
    }

    public String getMachineToolName() {
        return machineToolName;
    }

    public void setMachineToolName(String machineToolName) {
        this.machineToolName = machineToolName;
    }

    public String getSim() {
        return sim;
    }

    public void setSim(String sim) {
        this.sim = sim;
    }

    public String getLightStatus() {
        return lightStatus;
    }

    public void setLightStatus(String lightStatus) {
        this.lightStatus = lightStatus;
    }

    public int getLightType() {
        return lightType;
    }

    public void setLightType(int lightType) {
        this.lightType = lightType;
    }

    public String getLightTime() {
        // Lazily replaces null with an empty string and stores it, so after the first call
        // toString also shows an empty string instead of null.
        if (lightTime == null) lightTime = "";
        return lightTime;
    }

    public void setLightTime(String lightTime) {
        this.lightTime = lightTime;
    }

    public List<MdlOperationTaskParsed> getDoingList() {
        return doingList;
    }

    public void setDoingList(List<MdlOperationTaskParsed> doingList) {
        this.doingList = doingList;
    }

    public List<MdlOperationTaskParsed> getWaitList() {
        return waitList;
    }

    public void setWaitList(List<MdlOperationTaskParsed> waitList) {
        this.waitList = waitList;
    }

    public List<MdlOperationTaskParsed> getHangList() {
        return hangList;
    }

    public void setHangList(List<MdlOperationTaskParsed> hangList) {
        this.hangList = hangList;
    }

    public MdlOperationTaskProgramParsed getProgramInfo() {
        return programInfo;
    }

    public void setProgramInfo(MdlOperationTaskProgramParsed programInfo) {
        this.programInfo = programInfo;
    }

    public int getLightIcon() {
        return lightIcon;
    }

    public void setLightIcon(int lightIcon) {
        this.lightIcon = lightIcon;
    }

    @Override
    public String toString() {
        // Builds JSON-like text by concatenation without escaping, so a null string field prints
        // as "null" inside quotes. starTime and andonRecordSimpleVO are left out, and doingList is
        // written under the key dongingList.
        return "{" +
                "\"mtcoding\":\"" + mtcoding + '\"' +
                ", \"mtid\":\"" + mtid + '\"' +
                ", \"machineToolName\":\"" + machineToolName + '\"' +
                ", \"sim\":\"" + sim + '\"' +
                ", \"lightStatus\":\"" + lightStatus + '\"' +
                ", \"lightIcon\":" + lightIcon +
                ", \"lightType\":" + lightType +
                ", \"lightTime\":\"" + lightTime + '\"' +
                ", \"dongingList\":" + doingList +
                ", \"waitList\":" + waitList +
                ", \"hangList\":" + hangList +
                ", \"programInfo\":" + programInfo +
                '}';
    }
}
