/*
 * Holds the filter fields for a list search and travels between components as a Parcelable. New
 * objects and reset() put status at -1 and both times at null. The Parcel constructor and
 * writeToParcel must handle query, status, startTime and endTime in that same order.
 */
package com.jalrofen.onnled.jcmes.entity.maintenance;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 维修/保养列表的搜索条件; 状态 -1 与空时间为不筛选
 */
public class MdlMaintenceSearchInfo implements Parcelable {

    private String query;
    /**
     * Boxed, so setStatus(null) is allowed; a null survives parceling as null, which is not the
     * same as -1.
     */
    private Integer status = -1;
    private Long startTime;
    private Long endTime;

    public MdlMaintenceSearchInfo() {
    }

    /**
     * Replaces the -1 initializer with whatever value was written, including null.
     */
    protected MdlMaintenceSearchInfo(Parcel in) {
        query = in.readString();
        status = (Integer) in.readValue(Integer.class.getClassLoader());
        startTime = (Long) in.readValue(Long.class.getClassLoader());
        endTime = (Long) in.readValue(Long.class.getClassLoader());
    }

    public static final Creator<MdlMaintenceSearchInfo> CREATOR = new Creator<MdlMaintenceSearchInfo>() {
        @Override
        public MdlMaintenceSearchInfo createFromParcel(Parcel in) {
            return new MdlMaintenceSearchInfo(in);
        }

        @Override
        public MdlMaintenceSearchInfo[] newArray(int size) {
            return new MdlMaintenceSearchInfo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(query);
        dest.writeValue(status);
        // writeValue keeps nulls, so unset times come back null rather than 0.
        dest.writeValue(startTime);
        dest.writeValue(endTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 清空状态和时间, 搜索词不变
     */
    public void reset() {
        // ("pump", 2, t1, t2) becomes ("pump", -1, null, null).
        status = -1;
        startTime = null;
        endTime = null;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }
}
