/*
 * Holds one inspection item that can be passed between Android components as a Parcel.
 * writeToParcel and the Parcel constructor must handle the fields in the same order, since the
 * Parcel carries no field names, and CREATOR is the entry point Android uses to reach that
 * constructor. Nullable Booleans and Doubles are written with a leading marker byte so that null
 * survives the round trip. The yes/no label getters fill in fixed default labels when the stored
 * text is empty.
 */
package com.jalrofen.onnled.jcmes.entity.qualitytest;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class MdlQualityModeItem implements Parcelable {

    private int id, tid, itemType;
    private String content, falseContent, trueContent, myValue;
    private Boolean isImpactQuality, isRequired;
    private Double standardValue, tolerance;
    private List<MdlQualityOption> itemOptionList;

    public MdlQualityModeItem() {
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; adding or moving a field in one
     * method but not the other shifts every later read.
     */
    protected MdlQualityModeItem(Parcel in) {
        id = in.readInt();
        tid = in.readInt();
        content = in.readString();
        byte tmpIsImpactQuality = in.readByte();
        // Marker 0 means null, 1 true, and anything else false; e.g. a stored false was written as
        // 2, which is neither 0 nor 1, so it reads back as false.
        isImpactQuality = tmpIsImpactQuality == 0 ? null : tmpIsImpactQuality == 1;
        byte tmpIsRequired = in.readByte();
        isRequired = tmpIsRequired == 0 ? null : tmpIsRequired == 1;
        itemType = in.readInt();
        // A 0 marker means no double follows; otherwise the value comes next.
        if (in.readByte() == 0) {
            standardValue = null;
        } else {
            standardValue = in.readDouble();
        }
        if (in.readByte() == 0) {
            tolerance = null;
        } else {
            tolerance = in.readDouble();
        }
        falseContent = in.readString();
        trueContent = in.readString();
        myValue = in.readString();
        // Rebuilds the option list with MdlQualityOption's CREATOR, matching writeTypedList in
        // writeToParcel.
        itemOptionList = in.createTypedArrayList(MdlQualityOption.CREATOR);
    }

    public static final Creator<MdlQualityModeItem> CREATOR = new Creator<MdlQualityModeItem>() {
        @Override
        public MdlQualityModeItem createFromParcel(Parcel in) {
            return new MdlQualityModeItem(in);
        }

        @Override
        public MdlQualityModeItem[] newArray(int size) {
            return new MdlQualityModeItem[size];
        }
    };

    public String getMyValue() {
        return myValue;
    }

    public void setMyValue(String myValue) {
        this.myValue = myValue;
    }

    /**
     * myValue is parceled but not included in this text.
     */
    @Override
    public String toString() {
        return "{" +
                "\"id\":" + id +
                ", \"tid\":" + tid +
                ", \"content\":\"" + content + "\"" +
                ", \"isImpactQuality\":" + isImpactQuality +
                ", \"isRequired\":" + isRequired +
                ", \"itemType\":" + itemType +
                ", \"standardValue\":" + standardValue +
                ", \"tolerance\":" + tolerance +
                ", \"falseContent\":\"" + falseContent + "\"" +
                ", \"trueContent\":\"" + trueContent + "\"" +
                ", \"itemOptionList\":" + itemOptionList +
                '}';
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTid() {
        return tid;
    }

    public void setTid(int tid) {
        this.tid = tid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Boolean getImpactQuality() {
        return isImpactQuality;
    }

    public void setImpactQuality(Boolean impactQuality) {
        isImpactQuality = impactQuality;
    }

    /**
     * Treats null as false and keeps it, so callers always get a non-null Boolean.
     */
    public Boolean getRequired() {

        if (isRequired == null) {
            isRequired = false;
        }
        return isRequired;

    }

    public void setRequired(Boolean required) {
        isRequired = required;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public Double getStandardValue() {
        return standardValue;
    }

    public void setStandardValue(Double standardValue) {
        this.standardValue = standardValue;
    }

    public Double getTolerance() {
        return tolerance;
    }

    public void setTolerance(Double tolerance) {
        this.tolerance = tolerance;
    }

    /**
     * Falls back to the fixed label 否 for null or empty text and stores it; writeToParcel reads
     * the field directly, so the default is parceled only after this getter has run.
     */
    public String getFalseContent() {

        if (falseContent == null || falseContent.equals("")) {
            falseContent = "否";
        }

        return falseContent;
    }

    public void setFalseContent(String falseContent) {
        this.falseContent = falseContent;
    }

    /**
     * Same defaulting as getFalseContent, with the label 是.
     */
    public String getTrueContent() {

        if (trueContent == null || trueContent.equals("")) {
            trueContent = "是";
        }
        return trueContent;
    }

    public void setTrueContent(String trueContent) {
        this.trueContent = trueContent;
    }

    public List<MdlQualityOption> getItemOptionList() {
        return itemOptionList;
    }

    public void setItemOptionList(List<MdlQualityOption> itemOptionList) {
        this.itemOptionList = itemOptionList;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(tid);
        dest.writeString(content);
        // Encodes null as 0, true as 1 and false as 2, so the constructor can tell null apart from
        // false.
        dest.writeByte((byte) (isImpactQuality == null ? 0 : isImpactQuality ? 1 : 2));
        dest.writeByte((byte) (isRequired == null ? 0 : isRequired ? 1 : 2));
        dest.writeInt(itemType);
        if (standardValue == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeDouble(standardValue);
        }
        if (tolerance == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeDouble(tolerance);
        }
        dest.writeString(falseContent);
        dest.writeString(trueContent);
        dest.writeString(myValue);
        dest.writeTypedList(itemOptionList);
    }
}
