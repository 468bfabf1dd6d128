/*
 * A mutable holder of search filter values: a free-text query, a date, several numeric ids, the
 * matching display names and four position values. Each field has its own getter and setter, with
 * no checks or logic between them. A new instance starts with -1 in every numeric field and an
 * empty string in every text field, so any field never set reads back as one of those two values.
 */
package com.jalrofen.onnled.jcmes.entity.approval;

public class MalApprovalSearchParm {
    private String query = "";
    /**
     * date and uid are long while the other ids are int, so only these two can hold values beyond
     * the int range.
     */
    private long date = -1;
    private int isFalse = -1;
    private int wid = -1;
    private int lineId = -1;
    private int gid = -1;
    private long uid = -1;
    private String workShapName = "";
    private String lineName = "";
    private String groupName = "";
    private String userName = "";
    /**
     * The four position fields are stored apart from wid, lineId, gid and uid and are never
     * derived from them; each must be set on its own.
     */
    private int positionWorkshap = -1;
    private int positionLine = -1;
    private int positionGroup = -1;
    private int positionMan = -1;

    public String getQuery() {
        return query;
    }

    /**
     * No setter checks its argument, so setQuery(null) or any other string setter given null
     * replaces the empty-string start value, and the getter then returns null.
     */
    public void setQuery(String query) {
        this.query = query;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public int getIsFalse() {
        return isFalse;
    }

    public void setIsFalse(int isFalse) {
        this.isFalse = isFalse;
    }

    public int getWid() {
        return wid;
    }

    public void setWid(int wid) {
        this.wid = wid;
    }

    public int getLineId() {
        return lineId;
    }

    public void setLineId(int lineId) {
        this.lineId = lineId;
    }

    public int getGid() {
        return gid;
    }

    public void setGid(int gid) {
        this.gid = gid;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getWorkShapName() {
        return workShapName;
    }

    public void setWorkShapName(String workShapName) {
        this.workShapName = workShapName;
    }

    public String getLineName() {
        return lineName;
    }

    public void setLineName(String lineName) {
        this.lineName = lineName;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getPositionWorkshap() {
        return positionWorkshap;
    }

    public void setPositionWorkshap(int positionWorkshap) {
        this.positionWorkshap = positionWorkshap;
    }

    public int getPositionLine() {
        return positionLine;
    }

    public void setPositionLine(int positionLine) {
        this.positionLine = positionLine;
    }

    public int getPositionGroup() {
        return positionGroup;
    }

    public void setPositionGroup(int positionGroup) {
        this.positionGroup = positionGroup;
    }

    public int getPositionMan() {
        return positionMan;
    }

    public void setPositionMan(int positionMan) {
        this.positionMan = positionMan;
    }
}
