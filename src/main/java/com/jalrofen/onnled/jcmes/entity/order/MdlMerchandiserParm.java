/*
 * Holds the search conditions for order following: a query text, a status, a time type and a
 * start-to-end time span, passed between Android components as a Parcelable. Both public
 * constructors call reset, so a new instance covers today. The Parcel constructor does not call
 * reset, so an unparcelled copy keeps the span it was sent with.
 */
package com.jalrofen.onnled.jcmes.entity.order;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;

/**
 * 跟单搜索条件实体类
 * 状态 -1 与空搜索词为不筛选, 时间默认为当天
 */
public class MdlMerchandiserParm implements Parcelable {

    private String query = "";
    private int status = -1;
    private int timeType = -1;//时间类型, 见 DateField
    private long startTime;
    private long endTime;

    public MdlMerchandiserParm() {
        // Fills startTime and endTime; without this call they would stay 0.
        reset();
    }

    public MdlMerchandiserParm(int timeType) {
        this.timeType = timeType;
        // timeType is set before reset, and reset does not touch it, so the passed type survives.
        reset();
    }

    /**
     * Reads in writeToParcel's order: query, status, timeType, startTime, endTime.
     */
    protected MdlMerchandiserParm(Parcel in) {
        query = in.readString();
        status = in.readInt();
        timeType = in.readInt();
        startTime = in.readLong();
        endTime = in.readLong();
    }

    public static final Creator<MdlMerchandiserParm> CREATOR = new Creator<MdlMerchandiserParm>() {
        @Override
        public MdlMerchandiserParm createFromParcel(Parcel in) {
            return new MdlMerchandiserParm(in);
        }

        @Override
        public MdlMerchandiserParm[] newArray(int size) {
            return new MdlMerchandiserParm[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(query);
        dest.writeInt(status);
        dest.writeInt(timeType);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 时间恢复为当天 00:00 至 23:59
     */
    public void reset() {
        // Uses the device's default time zone, so "today" is local; only the time span is reset,
        // while query, status and timeType keep their values.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        startTime = c.getTimeInMillis();
        // Adds one calendar day instead of a fixed 86,400,000 ms, so a day with a daylight-saving
        // shift still ends at the next midnight.
        c.add(Calendar.DAY_OF_MONTH, 1);
        // Example: at 14:30 on some day, start is that day's 00:00:00.000 and end is 23:59:59.999,
        // one millisecond before the next midnight, which gives an inclusive range.
        endTime = c.getTimeInMillis() - 1;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getTimeType() {
        return timeType;
    }

    public void setTimeType(int timeType) {
        this.timeType = timeType;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
