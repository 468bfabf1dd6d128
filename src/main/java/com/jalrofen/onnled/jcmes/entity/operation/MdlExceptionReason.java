/*
 * Carries an exception (waiting) reason, an id with its text, between Android components as a
 * Parcelable. Equality and hashing use only the id, so a reason built from just an id matches a
 * full one in lists and sets.
 */
package com.jalrofen.onnled.jcmes.entity.operation;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 异常(等待)原因, 按id比较
 */
public class MdlExceptionReason implements Parcelable {

    private long id;
    private String reason;

    /**
     * Leaves reason null; this is enough for lookups, because equals ignores the text.
     */
    public MdlExceptionReason(long id) {
        this.id = id;
    }

    public MdlExceptionReason(long id, String reason) {
        this.id = id;
        this.reason = reason;
    }

    /**
     * Reads id, then reason, in the same order writeToParcel writes them; changing one side alone
     * misreads the parcel.
     */
    protected MdlExceptionReason(Parcel in) {
        id = in.readLong();
        reason = in.readString();
    }

    public static final Creator<MdlExceptionReason> CREATOR = new Creator<MdlExceptionReason>() {
        @Override
        public MdlExceptionReason createFromParcel(Parcel in) {
            return new MdlExceptionReason(in);
        }

        @Override
        public MdlExceptionReason[] newArray(int size) {
            return new MdlExceptionReason[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(reason);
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
        if (o == null || getClass() != o.getClass())
            return false;
        // Example: reasons (3, "a") and (3, "b") are equal because only the ids are compared.
        return id == ((MdlExceptionReason) o).id;
    }

    @Override
    public int hashCode() {
        // Hashes the same single field that equals compares, so equal reasons always land in one
        // hash bucket.
        return Long.hashCode(id);
    }

    public long getId() {
        return id;
    }

    public String getReason() {
        return reason;
    }
}
