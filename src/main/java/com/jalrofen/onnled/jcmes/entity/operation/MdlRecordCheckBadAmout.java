/*
 * Records one defective-quantity entry of a given type for a process, with its amount, reason and
 * responsible person, and passes it between Android components as a Parcelable. Callers create it
 * with a type and fill in the rest through setters.
 */
package com.jalrofen.onnled.jcmes.entity.operation;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一条不良数量记录; type 1 为工序不良, 2 为来料不良
 */
public class MdlRecordCheckBadAmout implements Parcelable {

    private int type;
    private int mpId;
    /**
     * Starts at 0 rather than null, so a fresh record already has an amount; it is boxed, so a
     * null set later still survives the parcel.
     */
    private Double amount = 0d;
    private String reason;
    private long userId;//责任人
    private String userName;

    /**
     * Sets only the type: mpId and userId stay 0, and reason and userName stay null, until their
     * setters run.
     */
    public MdlRecordCheckBadAmout(int type) {
        this.type = type;
    }

    /**
     * Field order must match writeToParcel exactly; the value read here replaces the 0 default,
     * and it can be null.
     */
    protected MdlRecordCheckBadAmout(Parcel in) {
        type = in.readInt();
        mpId = in.readInt();
        amount = (Double) in.readValue(Double.class.getClassLoader());
        reason = in.readString();
        userId = in.readLong();
        userName = in.readString();
    }

    public static final Creator<MdlRecordCheckBadAmout> CREATOR = new Creator<MdlRecordCheckBadAmout>() {
        @Override
        public MdlRecordCheckBadAmout createFromParcel(Parcel in) {
            return new MdlRecordCheckBadAmout(in);
        }

        @Override
        public MdlRecordCheckBadAmout[] newArray(int size) {
            return new MdlRecordCheckBadAmout[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeInt(mpId);
        // writeValue writes a type tag, so a null amount reads back as null; writeDouble would
        // need unboxing, which throws on null.
        dest.writeValue(amount);
        dest.writeString(reason);
        dest.writeLong(userId);
        dest.writeString(userName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setMpId(int mpId) {
        this.mpId = mpId;
    }

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    /**
     * No getter exists for userId or mpId; they are set here and carried out through the parcel.
     */
    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
