/*
 * Holds an option text and a three-state right flag, and carries both through an Android Parcel,
 * text first and flag byte second. The getter for the flag turns a stored null into false.
 */
package com.jalrofen.onnled.jcmes.entity.qualitytest;

import android.os.Parcel;
import android.os.Parcelable;

public class MdlQualityOption implements Parcelable {
    private String optionContent;
    private Boolean right;

    /**
     * Stores the given Boolean as is, null included; the null only changes when getRight is
     * called.
     */
    public MdlQualityOption(String optionContent, Boolean right) {
        this.optionContent = optionContent;
        this.right = right;
    }

    public String getOptionContent() {
        return optionContent;
    }

    public void setOptionContent(String optionContent) {
        this.optionContent = optionContent;
    }

    /**
     * Overwrites a null field with false, not just the returned value. After the first call,
     * toString and writeToParcel see false instead of null; for example, a null flag parcels as
     * byte 0 before the call and as byte 2 after it.
     */
    public Boolean getRight() {
        if (null == right) right = false;
        return right;
    }

    public void setRight(Boolean right) {
        this.right = right;
    }

    @Override
    public String toString() {
        return "{" +
                "\"optionContent\":\"" + optionContent + '\"' +
                ", \"right\":" + right +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.optionContent);
        // Encodes null as 0, true as 1 and false as 2; the Parcel constructor decodes any byte
        // other than 0 or 1 as false.
        dest.writeByte(this.right == null ? (byte) 0 : this.right ? (byte) 1 : (byte) 2);
    }

    protected MdlQualityOption(Parcel in) {
        this.optionContent = in.readString();
        byte tmpRight = in.readByte();
        this.right = tmpRight == 0 ? null : tmpRight == 1;
    }

    public static final Parcelable.Creator<MdlQualityOption> CREATOR = new Parcelable.Creator<MdlQualityOption>() {
        @Override
        public MdlQualityOption createFromParcel(Parcel source) {
            return new MdlQualityOption(source);
        }

        @Override
        public MdlQualityOption[] newArray(int size) {
            return new MdlQualityOption[size];
        }
    };
}
