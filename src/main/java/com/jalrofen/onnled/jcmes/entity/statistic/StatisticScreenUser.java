/*
 * Describes a person option for statistic filters, with an id and a name, passed between Android
 * components as a Parcelable. The public constructor builds the all-people entry with id -1; other
 * ids only arrive through the Parcel constructor.
 */
package com.jalrofen.onnled.jcmes.entity.statistic;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 筛选用的人员; id -1 为"全部人员"
 */
public class StatisticScreenUser implements Parcelable {

    /**
     * The class defines no equals or hashCode, so instances are compared by identity.
     */
    private long id; // 人员 id
    private String name;

    /**
     * "全部人员"
     */
    public StatisticScreenUser() {
        id = -1;
        name = "全部人员";
    }

    /**
     * Reads id as a long, then name, in writeToParcel's order; the types must match on both sides.
     */
    protected StatisticScreenUser(Parcel in) {
        id = in.readLong();
        name = in.readString();
    }

    public static final Creator<StatisticScreenUser> CREATOR = new Creator<StatisticScreenUser>() {
        @Override
        public StatisticScreenUser createFromParcel(Parcel in) {
            return new StatisticScreenUser(in);
        }

        @Override
        public StatisticScreenUser[] newArray(int size) {
            return new StatisticScreenUser[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
