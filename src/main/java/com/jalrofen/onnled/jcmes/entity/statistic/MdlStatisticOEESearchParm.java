/*
 * Holds the filter for a statistics query and carries it between Android components as a
 * Parcelable. The filter covers a text query, two timestamps, a type, ids for the scope and its
 * selected items, matching display names, and two flags about the first data load. The no-argument
 * constructor supplies defaults. The Parcel constructor reads fields back in exactly the order
 * writeToParcel writes them. CREATOR connects that constructor to the framework, so any added
 * field must be written and read at the same position.
 */
package com.jalrofen.onnled.jcmes.entity.statistic;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class MdlStatisticOEESearchParm implements Parcelable {

    private String query;//名称查询
    private long date;//时间
    private long date24;//24小时时间
    /**
     * Defaults to 1 in the no-argument constructor. Nothing in this class interprets the value.
     */
    private int type;

    /**
     * The no-argument constructor sets these four ids to -1. wid, lineId and machineToolId are
     * paired with workShapName, lineName and machineName, which start as "全部" (all).
     */
    private long tid;
    private int wid;
    private int lineId;
    private int machineToolId;
    /**
     * Never null after either constructor, since both create an empty list. Only setClazzIds can
     * replace it.
     */
    private ArrayList<Integer> clazzIds;
    private String workShapName;
    private String lineName;
    private String machineName;

    /**
     * Both flags start false. They are plain state that callers set as loading progresses.
     */
    private boolean noFirstGetData;//是否不是首次获取数据
    private boolean firstGetDataSuccess; //是否首次获取数据成功

    public MdlStatisticOEESearchParm() {
        query = "";
        // date and date24 start equal, both taken from one read of the clock in milliseconds.
        date = System.currentTimeMillis();
        date24 = date;
        type = 1;
        tid = -1;
        wid = -1;
        lineId = -1;
        machineToolId = -1;
        clazzIds = new ArrayList<>();
        workShapName = "全部";
        lineName = "全部";
        machineName = "全部";
        noFirstGetData = false;
        firstGetDataSuccess = false;
    }

    /**
     * The read order must mirror writeToParcel field for field. Swapping two reads of the same
     * type would silently put values in the wrong fields.
     */
    protected MdlStatisticOEESearchParm(Parcel in) {
        query = in.readString();
        date = in.readLong();
        date24 = in.readLong();
        type = in.readInt();
        tid = in.readLong();
        wid = in.readInt();
        lineId = in.readInt();
        machineToolId = in.readInt();
        // readList appends into the list it is given, so the list has to exist before the call.
        clazzIds = new ArrayList<>();
        in.readList(clazzIds, Integer.class.getClassLoader());
        workShapName = in.readString();
        lineName = in.readString();
        machineName = in.readString();
        // Booleans travel as one byte, and any non-zero byte reads back as true.
        noFirstGetData = in.readByte() != 0;
        firstGetDataSuccess = in.readByte() != 0;
    }

    public long getDate24() {
        return date24;
    }

    public void setDate24(long date24) {
        this.date24 = date24;
    }

    public boolean isNoFirstGetData() {
        return noFirstGetData;
    }

    public void setNoFirstGetData(boolean noFirstGetData) {
        this.noFirstGetData = noFirstGetData;
    }

    public boolean isFirstGetDataSuccess() {
        return firstGetDataSuccess;
    }

    public void setFirstGetDataSuccess(boolean firstGetDataSuccess) {
        this.firstGetDataSuccess = firstGetDataSuccess;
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

    public String getMachineName() {
        return machineName;
    }

    public void setMachineName(String machineName) {
        this.machineName = machineName;
    }

    public long getTid() {
        return tid;
    }

    public void setTid(long tid) {
        this.tid = tid;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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

    public int getMachineToolId() {
        return machineToolId;
    }

    public void setMachineToolId(int machineToolId) {
        this.machineToolId = machineToolId;
    }

    /**
     * Returns the live list rather than a copy, so a caller's edits change this filter.
     */
    public ArrayList<Integer> getClazzIds() {
        return clazzIds;
    }

    /**
     * Stores the caller's list reference as given.
     */
    public void setClazzIds(ArrayList<Integer> clazzIds) {
        this.clazzIds = clazzIds;
    }

    @Override
    public int describeContents() {
        // 0 declares that the parcel carries no special contents such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in the same order as the Parcel constructor's reads.
        dest.writeString(query);
        dest.writeLong(date);
        dest.writeLong(date24);
        dest.writeInt(type);
        dest.writeLong(tid);
        dest.writeInt(wid);
        dest.writeInt(lineId);
        dest.writeInt(machineToolId);
        // Written with writeList so the Parcel constructor can read it back with readList.
        dest.writeList(clazzIds);
        dest.writeString(workShapName);
        dest.writeString(lineName);
        dest.writeString(machineName);
        dest.writeByte((byte) (noFirstGetData ? 1 : 0));
        dest.writeByte((byte) (firstGetDataSuccess ? 1 : 0));
    }

    /**
     * The Parcelable contract needs this static field. createFromParcel rebuilds an instance
     * through the Parcel constructor, and newArray sizes arrays of this type.
     */
    public static final Creator<MdlStatisticOEESearchParm> CREATOR = new Creator<MdlStatisticOEESearchParm>() {
        @Override
        public MdlStatisticOEESearchParm createFromParcel(Parcel in) {
            return new MdlStatisticOEESearchParm(in);
        }

        @Override
        public MdlStatisticOEESearchParm[] newArray(int size) {
            return new MdlStatisticOEESearchParm[size];
        }
    };
}
