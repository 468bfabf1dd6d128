/*
 * Describes a shift option for statistic filters and passes it between Android components as a
 * Parcelable. Both public constructors give id -1; the no-argument one goes through the string
 * constructor with the all-shifts label. Among the constructors shown, a real id only arrives
 * through the Parcel constructor.
 */
package com.jalrofen.onnled.jcmes.entity.statistic;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 筛选用的班次; id -1 为"全部班次"或占位
 */
public class StatisticScreenClazz implements Parcelable {

    private int id; // 班次 id
    private String clazzName; // 班次名

    /**
     * "全部班次"
     */
    public StatisticScreenClazz() {
        this("全部班次");
    }

    /**
     * 占位班次, 如"无班次"
     */
    public StatisticScreenClazz(String clazzName) {
        id = -1;
        this.clazzName = clazzName;
    }

    /**
     * Reads id, then clazzName, which is the order writeToParcel writes them.
     */
    protected StatisticScreenClazz(Parcel in) {
        id = in.readInt();
        clazzName = in.readString();
    }

    public static final Creator<StatisticScreenClazz> CREATOR = new Creator<StatisticScreenClazz>() {
        @Override
        public StatisticScreenClazz createFromParcel(Parcel in) {
            return new StatisticScreenClazz(in);
        }

        @Override
        public StatisticScreenClazz[] newArray(int size) {
            return new StatisticScreenClazz[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(clazzName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The class declares no equals, so two instances with the same id are still different objects
     * for list and set lookups.
     */
    public int getId() {
        return id;
    }

    public String getClazzName() {
        return clazzName;
    }
}
