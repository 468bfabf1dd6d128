/*
 * Holds one quality report: ids, a creation time string, a three-state qualified flag, a note, the
 * user, and a list of item values. It converts these to and from an Android Parcel. writeToParcel
 * and the Parcel constructor share one fixed field order, and CREATOR is the hook the platform
 * uses to rebuild an instance through that constructor.
 */
package com.jalrofen.onnled.jcmes.entity.qualitytest;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class MdlQualityModeReport implements Parcelable {

    private int id;
    private String gmtCreate;
    /**
     * Boxed so it can be null as well as true or false; the parcel code keeps all three states
     * apart.
     */
    private Boolean isQualified;
    private int modeMirrorId;
    private int modeType;
    private String note;
    private int taskId;
    private int userId;
    private String userName;
    private List<MdlQualityModeReportValue> reportItemList;

    public MdlQualityModeReport() {
    }

    @Override
    public String toString() {
        // Builds a JSON-shaped string by concatenation. A null string field prints as "null"
        // inside quotes, while a null isQualified prints as bare null. reportItemList prints
        // through the List's own toString, so each item uses MdlQualityModeReportValue's format.
        return "{" +
                "\"id\":" + id +
                ", \"gmtCreate\":\"" + gmtCreate + '\"' +
                ", \"isQualified\":" + isQualified +
                ", \"modeMirrorId\":" + modeMirrorId +
                ", \"modeType\":" + modeType +
                ", \"note\":\"" + note + '\"' +
                ", \"taskId\":" + taskId +
                ", \"userId\":" + userId +
                ", \"userName\":\"" + userName + '\"' +
                ", \"reportItemList\":" + reportItemList +
                '}';
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getGmtCreate() {
        return gmtCreate;
    }

    public void setGmtCreate(String gmtCreate) {
        this.gmtCreate = gmtCreate;
    }

    /**
     * Returns the boxed value, which may be null, so a caller that unboxes it into a boolean must
     * check for null first.
     */
    public Boolean getQualified() {
        return isQualified;
    }

    public void setQualified(Boolean qualified) {
        isQualified = qualified;
    }

    public int getModeMirrorId() {
        return modeMirrorId;
    }

    public void setModeMirrorId(int modeMirrorId) {
        this.modeMirrorId = modeMirrorId;
    }

    public int getModeType() {
        return modeType;
    }

    public void setModeType(int modeType) {
        this.modeType = modeType;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public List<MdlQualityModeReportValue> getReportItemList() {
        return reportItemList;
    }

    public void setReportItemList(List<MdlQualityModeReportValue> reportItemList) {
        this.reportItemList = reportItemList;
    }

    /**
     * Returning 0 declares that the parcel holds no special objects such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.gmtCreate);
        // Packs the three-state Boolean into one byte: null becomes 0, true becomes 1 and false
        // becomes 2.
        dest.writeByte(this.isQualified == null ? (byte) 0 : this.isQualified ? (byte) 1 : (byte) 2);
        dest.writeInt(this.modeMirrorId);
        dest.writeInt(this.modeType);
        dest.writeString(this.note);
        dest.writeInt(this.taskId);
        dest.writeInt(this.userId);
        dest.writeString(this.userName);
    }

    /**
     * Must read the same types in the same order that writeToParcel writes them. Swapping two
     * readInt calls would shift values into the wrong fields without any error.
     */
    protected MdlQualityModeReport(Parcel in) {
        this.id = in.readInt();
        this.gmtCreate = in.readString();
        byte tmpIsQualified = in.readByte();
        // Decodes the flag byte: 0 gives null, 1 gives true, and any other byte, including 2,
        // gives false.
        this.isQualified = tmpIsQualified == 0 ? null : tmpIsQualified == 1;
        this.modeMirrorId = in.readInt();
        this.modeType = in.readInt();
        this.note = in.readString();
        this.taskId = in.readInt();
        this.userId = in.readInt();
        this.userName = in.readString();
    }

    /**
     * The platform looks up a public static final field named CREATOR by reflection. newArray
     * returns an array whose slots are all null.
     */
    public static final Parcelable.Creator<MdlQualityModeReport> CREATOR = new Parcelable.Creator<MdlQualityModeReport>() {
        @Override
        public MdlQualityModeReport createFromParcel(Parcel source) {
            return new MdlQualityModeReport(source);
        }

        @Override
        public MdlQualityModeReport[] newArray(int size) {
            return new MdlQualityModeReport[size];
        }
    };
}
