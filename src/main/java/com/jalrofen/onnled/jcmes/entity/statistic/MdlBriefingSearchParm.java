/*
 * Carries the filters for a briefing query and can be passed between Android components as a
 * Parcelable. The filters are a date in epoch milliseconds, a tid, a mode, and optional workshop,
 * line, group and crew selections. The parcel constructor and writeToParcel must handle the fields
 * in the same order, because a Parcel is read back strictly in the sequence it was written.
 */
package com.jalrofen.onnled.jcmes.entity.statistic;

import android.os.Parcel;
import android.os.Parcelable;

public class MdlBriefingSearchParm implements Parcelable {

    private long date;
    private long tid;
    private StatisticScreenWorkShap shop;
    private StatisticScreenProduction line;
    private StatisticScreenGroup group;
    private StatisticScreenClazz clazz;
    private int mode;

    /**
     * A null tid becomes -1. The date starts at the current time minus 86,400,000 ms (24 × 60 × 60
     * × 1000), which is one day back. mode stays 0 and the four selections stay null until set.
     */
    public MdlBriefingSearchParm(Long tid) {
        this.tid = tid != null ? tid : -1;
        this.date = System.currentTimeMillis();
        this.date = this.date - 24*60*60*1000;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public long getTid() {
        return tid;
    }

    public void setTid(long tid) {
        this.tid = tid;
    }

    public StatisticScreenWorkShap getShop() {
        return shop;
    }

    public void setShop(StatisticScreenWorkShap shop) {
        this.shop = shop;
    }

    public StatisticScreenProduction getLine() {
        return line;
    }

    public void setLine(StatisticScreenProduction line) {
        this.line = line;
    }

    public StatisticScreenGroup getGroup() {
        return group;
    }

    public void setGroup(StatisticScreenGroup group) {
        this.group = group;
    }

    public StatisticScreenClazz getClazz() {
        return clazz;
    }

    public void setClazz(StatisticScreenClazz clazz) {
        this.clazz = clazz;
    }

    /**
     * Reads date, tid and mode, then shop, line, group and clazz. Each nested value is loaded with
     * its own class's loader and comes back null if null was written.
     */
    protected MdlBriefingSearchParm(Parcel in) {
        date = in.readLong();
        tid = in.readLong();
        mode = in.readInt();
        shop = in.readParcelable(StatisticScreenWorkShap.class.getClassLoader());
        line = in.readParcelable(StatisticScreenProduction.class.getClassLoader());
        group = in.readParcelable(StatisticScreenGroup.class.getClassLoader());
        clazz = in.readParcelable(StatisticScreenClazz.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(date);
        dest.writeLong(tid);
        dest.writeInt(mode);
        dest.writeParcelable(shop, flags);
        dest.writeParcelable(line, flags);
        dest.writeParcelable(group, flags);
        dest.writeParcelable(clazz, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static field by name to rebuild instances, so it must stay public,
     * static and named CREATOR.
     */
    public static final Creator<MdlBriefingSearchParm> CREATOR = new Creator<MdlBriefingSearchParm>() {
        @Override
        public MdlBriefingSearchParm createFromParcel(Parcel in) {
            return new MdlBriefingSearchParm(in);
        }

        @Override
        public MdlBriefingSearchParm[] newArray(int size) {
            return new MdlBriefingSearchParm[size];
        }
    };
}
