/*
 * Android Parcelable holding an emergency-status name and three nullable Integer ids.
 * writeToParcel and the Parcel constructor must handle the same fields in the same order: the name
 * string, then for each of id, tid and uid a flag byte (0 for null, 1 for present) followed by the
 * int only when present. The framework rebuilds instances through CREATOR.
 */
package com.jalrofen.onnled.jcmes.entity.maintenance;

import android.os.Parcel;
import android.os.Parcelable;

public class MdlRepairEmergencystatus implements Parcelable {

    private String emergencyName;
    private Integer id          ;
    private Integer tid         ;
    private Integer uid         ;

    /**
     * Reads in exactly the order writeToParcel writes; reordering either side shifts every later
     * value.
     */
    protected MdlRepairEmergencystatus(Parcel in) {
        emergencyName = in.readString();
        // A 0 flag means no int follows, which is how a null Integer survives the parcel.
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readInt();
        }
        if (in.readByte() == 0) {
            tid = null;
        } else {
            tid = in.readInt();
        }
        if (in.readByte() == 0) {
            uid = null;
        } else {
            uid = in.readInt();
        }
    }

    /**
     * Android looks up this public static field by the name CREATOR to unparcel single objects and
     * arrays.
     */
    public static final Creator<MdlRepairEmergencystatus> CREATOR = new Creator<MdlRepairEmergencystatus>() {
        @Override
        public MdlRepairEmergencystatus createFromParcel(Parcel in) {
            return new MdlRepairEmergencystatus(in);
        }

        @Override
        public MdlRepairEmergencystatus[] newArray(int size) {
            return new MdlRepairEmergencystatus[size];
        }
    };

    @Override
    public String toString() {
        return "{" +
                "\"emergencyName\":\"" + emergencyName + '\"' +
                ", \"id\":" + id +
                ", \"tid\":" + tid +
                ", \"uid\":" + uid +
                '}';
    }

    public String getEmergencyName() {
        return emergencyName;
    }

    public void setEmergencyName(String emergencyName) {
        this.emergencyName = emergencyName;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getTid() {
        return tid;
    }

    public void setTid(Integer tid) {
        this.tid = tid;
    }

    public Integer getUid() {
        return uid;
    }

    public void setUid(Integer uid) {
        this.uid = uid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * For example, id=5, tid=null and uid=7 are written as the name, then 1,5, then 0, then 1,7.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(emergencyName);
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(id);
        }
        if (tid == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(tid);
        }
        if (uid == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(uid);
        }
    }
}
