/*
 * Describes a machine's current light-state wait record and passes between components as a
 * Parcelable, nesting two MdlPerson objects through writeParcelable. The Parcel constructor and
 * writeToParcel handle twelve fields in one order, so a new field must be added at the same
 * position in both. Setters cover the machine id, the description, the handler and the wait
 * reason, so these can be changed after the record is built.
 */
package com.jalrofen.onnled.jcmes.entity.operation;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalrofen.onnled.jcmes.entity.MdlPerson;

/**
 * 设备当前的灯色异常(等待)记录; type "010" 为黄灯, "100" 为红灯
 */
public class MdlExceptionInfo implements Parcelable {

    private long mpid;
    private String mtid;//设备id
    private String type;
    private long startTime;
    private String coding;//设备编码
    private String machineToolName;
    private MdlPerson submitName;//上报人
    private String description;//异常说明
    /**
     * Kept apart from stationManageridName; setting one never updates the other.
     */
    private long stationManager;//负责人id
    private MdlPerson stationManageridName;
    private long lightWaitReasonId;
    private String lightWaitReason;

    protected MdlExceptionInfo(Parcel in) {
        mpid = in.readLong();
        mtid = in.readString();
        type = in.readString();
        startTime = in.readLong();
        coding = in.readString();
        machineToolName = in.readString();
        // Uses MdlPerson's class loader so the nested CREATOR is found; a null person written
        // comes back as null.
        submitName = in.readParcelable(MdlPerson.class.getClassLoader());
        description = in.readString();
        stationManager = in.readLong();
        stationManageridName = in.readParcelable(MdlPerson.class.getClassLoader());
        lightWaitReasonId = in.readLong();
        lightWaitReason = in.readString();
    }

    public static final Creator<MdlExceptionInfo> CREATOR = new Creator<MdlExceptionInfo>() {
        @Override
        public MdlExceptionInfo createFromParcel(Parcel in) {
            return new MdlExceptionInfo(in);
        }

        @Override
        public MdlExceptionInfo[] newArray(int size) {
            return new MdlExceptionInfo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mpid);
        dest.writeString(mtid);
        dest.writeString(type);
        dest.writeLong(startTime);
        dest.writeString(coding);
        dest.writeString(machineToolName);
        // The flags are passed on to the nested person's writeToParcel.
        dest.writeParcelable(submitName, flags);
        dest.writeString(description);
        dest.writeLong(stationManager);
        dest.writeParcelable(stationManageridName, flags);
        dest.writeLong(lightWaitReasonId);
        dest.writeString(lightWaitReason);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public long getMpid() {
        return mpid;
    }

    public void setMtid(String mtid) {
        this.mtid = mtid;
    }

    public String getType() {
        return type;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getCoding() {
        return coding;
    }

    public String getMachineToolName() {
        return machineToolName;
    }

    public MdlPerson getSubmitName() {
        return submitName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getStationManager() {
        return stationManager;
    }

    /**
     * Only the id changes; callers must also set stationManageridName to keep the two in step.
     */
    public void setStationManager(long stationManager) {
        this.stationManager = stationManager;
    }

    public MdlPerson getStationManageridName() {
        return stationManageridName;
    }

    public void setStationManageridName(MdlPerson stationManageridName) {
        this.stationManageridName = stationManageridName;
    }

    public long getLightWaitReasonId() {
        return lightWaitReasonId;
    }

    /**
     * The id and the reason text are independent; setting one leaves the other as it was.
     */
    public void setLightWaitReasonId(long lightWaitReasonId) {
        this.lightWaitReasonId = lightWaitReasonId;
    }

    public String getLightWaitReason() {
        return lightWaitReason;
    }

    public void setLightWaitReason(String lightWaitReason) {
        this.lightWaitReason = lightWaitReason;
    }
}
