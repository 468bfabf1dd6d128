/*
 * Describes one shift occurrence, passed between components as a Parcelable and compared by id.
 * The only declared constructor reads from a Parcel. writeToParcel writes the five fields in the
 * order that constructor reads them, so both must change together when a field is added.
 */
package com.jalrofen.onnled.jcmes.entity.machine;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 班次信息(某天的一个班次), 按id比较
 */
public class MdlClassInfo implements Parcelable {

    private long id;
    /**
     * Separate from id: equality ignores cid, so two occurrences of the same shift definition on
     * different days stay distinct.
     */
    private int cid;//班次定义id
    private String clazzName;
    private long startTime;
    private long endTime;

    protected MdlClassInfo(Parcel in) {
        id = in.readLong();
        cid = in.readInt();
        clazzName = in.readString();
        startTime = in.readLong();
        endTime = in.readLong();
    }

    public static final Creator<MdlClassInfo> CREATOR = new Creator<MdlClassInfo>() {
        @Override
        public MdlClassInfo createFromParcel(Parcel in) {
            return new MdlClassInfo(in);
        }

        @Override
        public MdlClassInfo[] newArray(int size) {
            return new MdlClassInfo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeInt(cid);
        dest.writeString(clazzName);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    //按id比较
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // A subclass instance never equals a base instance, because getClass is compared.
        if (o == null || getClass() != o.getClass())
            return false;
        return id == ((MdlClassInfo) o).id;
    }

    @Override
    public int hashCode() {
        // Matches equals because both depend only on id.
        return Long.hashCode(id);
    }

    public long getId() {
        return id;
    }

    public int getCid() {
        return cid;
    }

    public String getClazzName() {
        return clazzName;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }
}
