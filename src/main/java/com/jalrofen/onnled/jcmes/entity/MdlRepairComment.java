/*
 * Carries one repair evaluation with four float ratings, a description and a time, and can travel
 * between Android components as a Parcelable through CREATOR.
 */
package com.jalrofen.onnled.jcmes.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class MdlRepairComment implements Parcelable {

    public long id;

    public float skill;//专业技能

    public float efficiency;//服务效率

    public float attitude;//服务态度

    public float satisficing;//满意度

    public String description;//评价描述

    public long time;

    /**
     * The public no-argument constructor leaves the ratings at 0 and the description null for the
     * caller to fill.
     */
    public MdlRepairComment() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them (id, four ratings,
     * description, time). Changing one side without the other shifts every later value.
     */
    protected MdlRepairComment(Parcel in) {
        id = in.readLong();
        skill = in.readFloat();
        efficiency = in.readFloat();
        attitude = in.readFloat();
        satisficing = in.readFloat();
        description = in.readString();
        time = in.readLong();
    }

    public static final Creator<MdlRepairComment> CREATOR = new Creator<MdlRepairComment>() {
        @Override
        public MdlRepairComment createFromParcel(Parcel in) {
            return new MdlRepairComment(in);
        }

        @Override
        public MdlRepairComment[] newArray(int size) {
            return new MdlRepairComment[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeFloat(skill);
        dest.writeFloat(efficiency);
        dest.writeFloat(attitude);
        dest.writeFloat(satisficing);
        dest.writeString(description);
        dest.writeLong(time);
    }

}
