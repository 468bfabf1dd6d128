/*
 * A Parcelable message detail with three nullable fields: mpid, amount and status. writeToParcel
 * and the Parcel constructor share one layout: for each field a presence byte, 0 for null and 1
 * for present, followed by the value only when present, in the order mpid, amount, status. Both
 * sides must keep the same order and types, or every later read shifts. CREATOR is the entry point
 * Android uses to rebuild instances from a Parcel.
 */
package com.jalrofen.onnled.jcmes.entity.message;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 消息明细实体类
 */
public class MdlMessageDetails implements Parcelable {
    private Integer mpid;
    private Double amount;
    private Integer status;

    public MdlMessageDetails() {
    }

    public MdlMessageDetails(Integer mpid, Double amount, Integer status) {
        this.mpid = mpid;
        this.amount = amount;
        this.status = status;
    }

    /**
     * Reads in exactly the order and types that writeToParcel wrote them; a 0 byte means the value
     * was null and nothing else follows for that field.
     */
    protected MdlMessageDetails(Parcel in) {
        if (in.readByte() == 0) {
            mpid = null;
        } else {
            mpid = in.readInt();
        }
        if (in.readByte() == 0) {
            amount = null;
        } else {
            amount = in.readDouble();
        }
        if (in.readByte() == 0) {
            status = null;
        } else {
            status = in.readInt();
        }
    }

    /**
     * Android finds this through the required public static final field named CREATOR; newArray
     * only allocates an array of null slots.
     */
    public static final Creator<MdlMessageDetails> CREATOR = new Creator<MdlMessageDetails>() {
        @Override
        public MdlMessageDetails createFromParcel(Parcel in) {
            return new MdlMessageDetails(in);
        }

        @Override
        public MdlMessageDetails[] newArray(int size) {
            return new MdlMessageDetails[size];
        }
    };

    @Override
    public String toString() {
        return "{" +
                "\"mpid\":" + mpid +
                ", \"amount\":" + amount +
                ", \"status\":" + status +
                '}';
    }

    /**
     * A null mpid becomes 0 and is stored, so after one read the field no longer round-trips
     * through a Parcel as null.
     */
    public Integer getMpid() {
        if (mpid == null) {
            mpid = 0;
        }
        return mpid;
    }

    public void setMpid(Integer mpid) {
        this.mpid = mpid;
    }

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The presence byte comes before each value so that null survives the round trip; a Parcel
        // has no null marker for primitive int or double.
        if (mpid == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(mpid);
        }
        if (amount == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(amount);
        }
        if (status == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(status);
        }
    }
}
