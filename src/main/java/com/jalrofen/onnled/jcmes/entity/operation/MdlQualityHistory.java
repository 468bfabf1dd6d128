/*
 * Carries one quality record of a process, which is a single description string, between Android
 * components as a Parcelable.
 */
package com.jalrofen.onnled.jcmes.entity.operation;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 工序的质量记录
 */
public class MdlQualityHistory implements Parcelable {

    private String description;

    /**
     * This is the only declared constructor, so there is no default constructor; it reads
     * description back in the order writeToParcel wrote it.
     */
    protected MdlQualityHistory(Parcel in) {
        description = in.readString();
    }

    public static final Creator<MdlQualityHistory> CREATOR = new Creator<MdlQualityHistory>() {
        @Override
        public MdlQualityHistory createFromParcel(Parcel in) {
            return new MdlQualityHistory(in);
        }

        @Override
        public MdlQualityHistory[] newArray(int size) {
            return new MdlQualityHistory[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(description);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * May return null, since writeString and readString round-trip a null string.
     */
    public String getDescription() {
        return description;
    }
}
