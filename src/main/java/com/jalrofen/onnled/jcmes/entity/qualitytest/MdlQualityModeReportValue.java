/*
 * Holds one report item: an id, an item type, a value string and a qualified flag that may be
 * null. It converts these to and from an Android Parcel, with writeToParcel and the Parcel
 * constructor sharing the order id, itemType, value, flag.
 */
package com.jalrofen.onnled.jcmes.entity.qualitytest;

import android.os.Parcel;
import android.os.Parcelable;

public class MdlQualityModeReportValue implements Parcelable {

    private int id;
    private int itemType;
    private String value;
    private Boolean isQualified;

    public MdlQualityModeReportValue() {

    }

    @Override
    public String toString() {
        // Prints id, itemType and value in JSON-like form; a null value appears as "null" in
        // quotes.
        return "{" +
                "\"id\":" + id +
                ", \"itemType\":" + itemType +
                ", \"value\":\"" + value + '\"' +
                '}';
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.itemType);
        dest.writeString(this.value);
        // Uses the same one-byte encoding as the report: null is 0, true is 1 and false is 2. It
        // is written last, so it must also be read last.
        dest.writeByte(this.isQualified == null ? (byte) 0 : this.isQualified ? (byte) 1 : (byte) 2);
    }

    public Boolean getQualified() {
        return isQualified;
    }

    public void setQualified(Boolean qualified) {
        isQualified = qualified;
    }

    protected MdlQualityModeReportValue(Parcel in) {
        this.id = in.readInt();
        this.itemType = in.readInt();
        this.value = in.readString();
        byte tmpIsQualified = in.readByte();
        // Byte 0 restores null, 1 restores true, and any other byte gives false.
        this.isQualified = tmpIsQualified == 0 ? null : tmpIsQualified == 1;
    }

    public static final Parcelable.Creator<MdlQualityModeReportValue> CREATOR = new Parcelable.Creator<MdlQualityModeReportValue>() {
        @Override
        public MdlQualityModeReportValue createFromParcel(Parcel source) {
            return new MdlQualityModeReportValue(source);
        }

        @Override
        public MdlQualityModeReportValue[] newArray(int size) {
            return new MdlQualityModeReportValue[size];
        }
    };
}
