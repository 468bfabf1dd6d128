/*
 * Carries filter parameters between Android components as a Parcelable: a type id, a query string,
 * a day value, ids for the wid, line, group, user and machine filters, a position int for each of
 * these, and display names. The Parcel constructor and writeToParcel must use the same field order
 * and types, because a Parcel is read back as a positional stream. The four-argument constructor
 * sets every id and position to -1 and every name to "". The two shorter constructors leave the
 * fields they don't set at Java defaults: 0 for numbers and null for strings.
 */
package com.jalrofen.onnled.jcmes.entity.operation;

import android.os.Parcel;
import android.os.Parcelable;

public class MdlPanlsSearchParm implements Parcelable {

    private long tid;
    private String query;
    private long queryDay;
    private int wid;
    private int lineId;
    private int gid;
    private long uid;
    private int machineId;

    /**
     * The position ints and name strings are kept beside the ids and go through the parcel and
     * setters with them; no logic here links a position to its id.
     */
    private int positionWorkshap;
    private int positionLine;
    private int positionGroup;
    private int positionMan;
    private int positionMachine;
    private String workShapName;
    private String lineName;
    private String groupName;
    private String userName;
    private String machineCoding;

    /**
     * Only tid and query are set; uid, the other ids and every position are 0, and the names are
     * null.
     */
    public MdlPanlsSearchParm(long tid, String query) {
        this.tid = tid;
        this.query = query;
    }

    /**
     * Only tid and uid are set; query and every name stay null, and the ids and positions are 0.
     */
    public MdlPanlsSearchParm(long tid, long userId) {
        this.tid = tid;
        this.uid = userId;
    }

    /**
     * Sets a full initial state: an empty query, -1 for each of wid, lineId, gid, machineId and
     * the five positions, "" for each name except userName, and the given user id and user name.
     */
    public MdlPanlsSearchParm(long type, long queryDay, long userId, String userName) {
        tid = type;
        query = "";
        this.queryDay = queryDay;
        wid = -1;
        lineId = -1;
        gid = -1;
        uid = userId;
        machineId = -1;
        positionWorkshap = -1;
        positionLine = -1;
        positionGroup = -1;
        positionMan = -1;
        positionMachine = -1;
        workShapName = "";
        lineName = "";
        groupName = "";
        this.userName = userName;
        machineCoding = "";
    }

    /**
     * Reads in exactly the order writeToParcel writes: long, string, long, three ints, long, six
     * ints, then five strings. Reading a field out of place shifts every later value.
     */
    protected MdlPanlsSearchParm(Parcel in) {
        tid = in.readLong();
        query = in.readString();
        queryDay = in.readLong();
        wid = in.readInt();
        lineId = in.readInt();
        gid = in.readInt();
        uid = in.readLong();
        machineId = in.readInt();
        positionWorkshap = in.readInt();
        positionLine = in.readInt();
        positionGroup = in.readInt();
        positionMan = in.readInt();
        positionMachine = in.readInt();
        workShapName = in.readString();
        lineName = in.readString();
        groupName = in.readString();
        userName = in.readString();
        machineCoding = in.readString();
    }

    public int getPositionMachine() {
        return positionMachine;
    }

    public void setPositionMachine(int positionMachine) {
        this.positionMachine = positionMachine;
    }

    public long getTid() {
        return tid;
    }

    public void setTid(long tid) {
        this.tid = tid;
    }

    public int getMachineId() {
        return machineId;
    }

    public void setMachineId(int machineId) {
        this.machineId = machineId;
    }

    public String getMachineCoding() {
        return machineCoding;
    }

    public void setMachineCoding(String machineCoding) {
        this.machineCoding = machineCoding;
    }

    /**
     * JSON-like text built by concatenation; string values are quoted but not escaped, and
     * positionMachine is not printed.
     */
    @Override
    public String toString() {
        return "{" +
                "\"tid\":" + tid +
                ", \"query\":\"" + query + '\"' +
                ", \"queryDay\":" + queryDay +
                ", \"wid\":" + wid +
                ", \"lineId\":" + lineId +
                ", \"gid\":" + gid +
                ", \"uid\":" + uid +
                ", \"machineId\":" + machineId +
                ", \"positionWorkshap\":" + positionWorkshap +
                ", \"positionLine\":" + positionLine +
                ", \"positionGroup\":" + positionGroup +
                ", \"positionMan\":" + positionMan +
                ", \"workShapName\":\"" + workShapName + '\"' +
                ", \"lineName\":\"" + lineName + '\"' +
                ", \"groupName\":\"" + groupName + '\"' +
                ", \"userName\":\"" + userName + '\"' +
                ", \"machineCoding\":\"" + machineCoding + '\"' +
                '}';
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public long getQueryDay() {
        return queryDay;
    }

    public void setQueryDay(long queryDay) {
        this.queryDay = queryDay;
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

    /**
     * Android looks up this public static CREATOR field to unparcel the class; createFromParcel
     * delegates to the protected Parcel constructor, and newArray gives a typed array of null
     * slots.
     */
    public static final Creator<MdlPanlsSearchParm> CREATOR = new Creator<MdlPanlsSearchParm>() {
        @Override
        public MdlPanlsSearchParm createFromParcel(Parcel in) {
            return new MdlPanlsSearchParm(in);
        }

        @Override
        public MdlPanlsSearchParm[] newArray(int size) {
            return new MdlPanlsSearchParm[size];
        }
    };

    /**
     * Returns 0, meaning the parcel holds no special objects such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here defines the stream that the Parcel constructor reads back; a new field must
     * be added at the same position in both methods.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(tid);
        dest.writeString(query);
        dest.writeLong(queryDay);
        dest.writeInt(wid);
        dest.writeInt(lineId);
        dest.writeInt(gid);
        dest.writeLong(uid);
        dest.writeInt(machineId);
        dest.writeInt(positionWorkshap);
        dest.writeInt(positionLine);
        dest.writeInt(positionGroup);
        dest.writeInt(positionMan);
        dest.writeInt(positionMachine);
        dest.writeString(workShapName);
        dest.writeString(lineName);
        dest.writeString(groupName);
        dest.writeString(userName);
        dest.writeString(machineCoding);
    }
}
