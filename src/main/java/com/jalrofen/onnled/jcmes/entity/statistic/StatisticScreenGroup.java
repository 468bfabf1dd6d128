/*
 * Describes a line's shift group and its members for statistic filters, passed between Android
 * components as a Parcelable. Equality and hashing use only the id, and the user list is created
 * on first access so that callers can add to it.
 */
package com.jalrofen.onnled.jcmes.entity.statistic;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 筛选用的班组(产线的班次)及其人员; id -1 为"全部班次"或占位
 */
public class StatisticScreenGroup implements Parcelable {

    private int id; // 班组 id
    private String name;
    private List<StatisticScreenUser> users; // 班组人员

    /**
     * "全部班次"
     */
    public StatisticScreenGroup() {
        // Chains to the name constructor and from there to (-1, name).
        this("全部班次");
    }

    /**
     * 占位班组, 如"无班次"
     */
    public StatisticScreenGroup(String name) {
        this(-1, name);
    }

    public StatisticScreenGroup(int id, String name) {
        this.id = id;
        this.name = name;
    }

    protected StatisticScreenGroup(Parcel in) {
        id = in.readInt();
        name = in.readString();
        // createTypedArrayList returns null when writeTypedList was given a null list, so users
        // may be null after unparcelling until getUsers runs.
        users = in.createTypedArrayList(StatisticScreenUser.CREATOR);
    }

    public static final Creator<StatisticScreenGroup> CREATOR = new Creator<StatisticScreenGroup>() {
        @Override
        public StatisticScreenGroup createFromParcel(Parcel in) {
            return new StatisticScreenGroup(in);
        }

        @Override
        public StatisticScreenGroup[] newArray(int size) {
            return new StatisticScreenGroup[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        // Writes each user through StatisticScreenUser's own writeToParcel, matching the CREATOR
        // that is used when reading.
        dest.writeTypedList(users);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * 没有时建一个空列表, 调用方可直接添加
     */
    public List<StatisticScreenUser> getUsers() {
        if (users == null) users = new ArrayList<>();
        return users;
    }

    @Override
    public boolean equals(Object obj) {
        // Uses instanceof, so a subclass instance with the same id also counts as equal. Example:
        // the all-shifts group and a placeholder built with another name both have id -1, so they
        // compare equal.
        return obj instanceof StatisticScreenGroup && ((StatisticScreenGroup) obj).getId() == getId();
    }

    @Override
    public int hashCode() {
        // The int id itself serves as the hash, which keeps it consistent with equals.
        return id;
    }
}
