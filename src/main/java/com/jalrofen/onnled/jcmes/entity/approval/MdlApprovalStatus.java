/*
 * Holds a named approval status with a list of status codes and a counter, and moves the name and
 * counter across Android Parcels. Equality and hashing use only the name as returned by getName.
 * Two instances with the same name are therefore equal whatever their lists or counts, and a null
 * name counts as the empty string.
 */
package com.jalrofen.onnled.jcmes.entity.approval;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class MdlApprovalStatus implements Parcelable {
    private String name;
    private List<Integer> newApprovalStatus;
    private Integer redCount;

    /**
     * Decrements the counter with no lower bound: a count of 3 becomes 2, and a null count is
     * first read as 0 and so becomes -1.
     */
    public void reduceDot() {
        setRedCount(getRedCount() - 1);
    }

    public String getName() {
        if (name == null) {
            name = "";
        }
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * getApprovalStatus and getNewApprovalStatus, and their two setters, read and write the same
     * field.
     */
    public List<Integer> getApprovalStatus() {
        return newApprovalStatus;
    }

    public void setApprovalStatus(List<Integer> approvalStatus) {
        this.newApprovalStatus = approvalStatus;
    }

    public MdlApprovalStatus(String name) {
        this.name = name;
    }

    public List<Integer> getNewApprovalStatus() {
        return newApprovalStatus;
    }

    public void setNewApprovalStatus(List<Integer> newApprovalStatus) {
        this.newApprovalStatus = newApprovalStatus;
    }

    public Integer getRedCount() {
        if (redCount == null) {
            redCount = 0;
        }
        return redCount;
    }

    public void setRedCount(Integer redCount) {
        this.redCount = redCount;
    }

    @Override
    public String toString() {
        return "{" +
                "\"name\":\"" + name + '\"' +
                ", \"newApprovalStatus\":" + newApprovalStatus +
                ", \"redCount\":" + redCount +
                '}';
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof MdlApprovalStatus) {
            MdlApprovalStatus status = (MdlApprovalStatus) obj;
            // Comparing through getName means new MdlApprovalStatus(null) equals new
            // MdlApprovalStatus(""), and both hash as "".hashCode(). This keeps equals and
            // hashCode consistent when instances are used in sets or as map keys.
            return status.getName().equals(getName());
        }

        return false;
    }

    @Override
    public int hashCode() {
        return getName().hashCode();
    }

    protected MdlApprovalStatus(Parcel in) {
        name = in.readString();
        if (in.readByte() == 0) {
            redCount = null;
        } else {
            redCount = in.readInt();
        }
    }

    public static final Creator<MdlApprovalStatus> CREATOR = new Creator<MdlApprovalStatus>() {
        @Override
        public MdlApprovalStatus createFromParcel(Parcel in) {
            return new MdlApprovalStatus(in);
        }

        @Override
        public MdlApprovalStatus[] newArray(int size) {
            return new MdlApprovalStatus[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        if (redCount == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(redCount);
        }
    }

}
