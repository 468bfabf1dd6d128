/*
 * Carries an order's custom code and notes between Android components as a Parcelable.
 * writeToParcel writes the two strings in a fixed order, the Parcel constructor reads them back in
 * that same order, and CREATOR lets the framework rebuild single objects and arrays.
 */
package com.jalrofen.onnled.jcmes.entity.order;

import android.os.Parcel;
import android.os.Parcelable;

public class MdlCustom implements Parcelable {

    private String customCode;    // 轮廓码
    private String notes;         // 工单备注

    public MdlCustom() {
    }

    /**
     * Reads customCode and then notes, matching the order in writeToParcel; changing the order on
     * only one side would swap the two values.
     */
    protected MdlCustom(Parcel in) {
        customCode = in.readString();
        notes = in.readString();
    }

    public static final Creator<MdlCustom> CREATOR = new Creator<MdlCustom>() {
        @Override
        public MdlCustom createFromParcel(Parcel in) {
            return new MdlCustom(in);
        }

        @Override
        public MdlCustom[] newArray(int size) {
            return new MdlCustom[size];
        }
    };

    @Override
    public String toString() {
        return "{" +
                "\"customCode\":" + "\"" + customCode + "\", " +
                "\"notes\":" + "\"" + notes + "\"" +
                "}";
    }

    public String getCustomCode() {
        return customCode;
    }

    public void setCustomCode(String customCode) {
        this.customCode = customCode;
    }

    public String getNotes() {
        // A null note is replaced by an empty string and stored, so later calls and later
        // parcelling see the empty string instead of null.
        if (notes == null) {
            notes = "";
        }
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(customCode);
        dest.writeString(notes);
    }
}
