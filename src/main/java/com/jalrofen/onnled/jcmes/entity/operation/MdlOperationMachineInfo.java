/*
 * Carries one machine's identity and light state between Android components as a Parcelable. An
 * instance can be built from nine explicit values, copied from an MdlOperationParsed, or rebuilt
 * from a Parcel through CREATOR. writeToParcel and the Parcel constructor must stay in step,
 * because a Parcel holds values by position, not by name. The accessors only read and write the
 * nine fields.
 */
package com.jalrofen.onnled.jcmes.entity.operation;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalrofen.onnled.jcmes.entity.operation.parse.MdlOperationParsed;

public class MdlOperationMachineInfo implements Parcelable {

    /**
     * Android uses this static CREATOR to unparcel: createFromParcel delegates to the protected
     * Parcel constructor, and newArray returns an array whose slots are all null.
     */
    public static final Creator<MdlOperationMachineInfo> CREATOR = new Creator<MdlOperationMachineInfo>() {
        @Override
        public MdlOperationMachineInfo createFromParcel(Parcel in) {
            return new MdlOperationMachineInfo(in);
        }

        @Override
        public MdlOperationMachineInfo[] newArray(int size) {
            return new MdlOperationMachineInfo[size];
        }
    };
    private String mtcoding;
    private String mtid;
    private String machineToolName;
    private String sim;
    private int lightIcon;
    private int lightType;
    private String lightStatus;
    private String lightTime;
    private long starTime;

    /**
     * Parameters follow the parcel layout order rather than the field declaration order, which
     * lists lightIcon and lightType before lightStatus; positional callers must follow this
     * signature.
     */
    public MdlOperationMachineInfo(String mtcoding, String mtid, String machineToolName, String sim, String lightStatus, int lightIcon, int lightType, String lightTime, long starTime) {
        this.mtcoding = mtcoding;
        this.mtid = mtid;
        this.machineToolName = machineToolName;
        this.sim = sim;
        this.lightStatus = lightStatus;
        this.lightIcon = lightIcon;
        this.lightType = lightType;
        this.lightTime = lightTime;
        this.starTime = starTime;
    }

    /**
     * Copies the same nine values from parsed; a null parsed throws NullPointerException at the
     * first getter call.
     */
    public MdlOperationMachineInfo(MdlOperationParsed parsed) {
        mtcoding = parsed.getMtcoding();
        mtid = parsed.getMtid();
        machineToolName = parsed.getMachineToolName();
        sim = parsed.getSim();
        lightStatus = parsed.getLightStatus();
        lightIcon = parsed.getLightIcon();
        lightType = parsed.getLightType();
        lightTime = parsed.getLightTime();
        starTime = parsed.getStarTime();
    }

    /**
     * Reads in exactly the order writeToParcel writes: five strings, two ints, a string, then a
     * long. Adding, removing or reordering a field on only one side shifts every later read.
     */
    protected MdlOperationMachineInfo(Parcel in) {
        mtcoding = in.readString();
        mtid = in.readString();
        machineToolName = in.readString();
        sim = in.readString();
        lightStatus = in.readString();
        lightIcon = in.readInt();
        lightType = in.readInt();
        lightTime = in.readString();
        starTime = in.readLong();
    }

    public String getMtcoding() {
        return mtcoding;
    }

    public void setMtcoding(String mtcoding) {
        this.mtcoding = mtcoding;
    }

    public String getMtid() {
        return mtid;
    }

    public void setMtid(String mtid) {
        this.mtid = mtid;
    }

    public String getMachineToolName() {
        return machineToolName;
    }

    public void setMachineToolName(String machineToolName) {
        this.machineToolName = machineToolName;
    }

    public String getSim() {
        return sim;
    }

    public void setSim(String sim) {
        this.sim = sim;
    }

    public String getLightStatus() {
        return lightStatus;
    }

    public void setLightStatus(String lightStatus) {
        this.lightStatus = lightStatus;
    }

    public int getLightIcon() {
        return lightIcon;
    }

    public void setLightIcon(int lightIcon) {
        this.lightIcon = lightIcon;
    }

    public int getLightType() {
        return lightType;
    }

    public void setLightType(int lightType) {
        this.lightType = lightType;
    }

    public String getLightTime() {
        return lightTime;
    }

    public void setLightTime(String lightTime) {
        this.lightTime = lightTime;
    }

    public long getStarTime() {
        return starTime;
    }

    public void setStarTime(long starTime) {
        this.starTime = starTime;
    }

    /**
     * Returns 0 because no field is a file descriptor, the one case that calls for
     * CONTENTS_FILE_DESCRIPTOR.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flags argument is not used; this write sequence is the layout that the Parcel
     * constructor reads back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mtcoding);
        dest.writeString(mtid);
        dest.writeString(machineToolName);
        dest.writeString(sim);
        dest.writeString(lightStatus);
        dest.writeInt(lightIcon);
        dest.writeInt(lightType);
        dest.writeString(lightTime);
        dest.writeLong(starTime);
    }
}
