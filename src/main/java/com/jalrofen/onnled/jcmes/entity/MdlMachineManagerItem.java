/*
 * Holds one machine tool record as Gson fills it from JSON and lets Android pass it between
 * components as a Parcelable. The SerializedName annotations bind server keys such as coding, wid,
 * pid, sim and triid to the fields below them. The Parcel constructor reads the fields in exactly
 * the order writeToParcel writes them, so any field added or moved must change in both places at
 * the same position. The principal list travels as typed Parcelables through Principal.CREATOR,
 * and toString prints a JSON-like view of every field for logging.
 */
package com.jalrofen.onnled.jcmes.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MdlMachineManagerItem implements Parcelable {
    public boolean lock;
    public boolean openProgram;
    public long id;
    public boolean follow;
    @SerializedName("coding")
    public String machineNum;
    @SerializedName("machineToolName")
    public String machineName;
    public String machineBrand;
    public String machineFunction;
    public String machineImage;
    public String machineType;
    @SerializedName("status")
    public String lightStatus = "000";

    @SerializedName("wid")
    public long departmentId;
    @SerializedName("workshopName")
    public String department;
    @SerializedName("productionLineName")
    public String productionLine;
    @SerializedName("pid")
    public long productionLineId;
    @SerializedName("sim")
    public String tricolourLightNum;
    @SerializedName("triid")
    public String tricolourLightId;
    public String simStatus;
    public String firmwareVersion;

    /**
     * Can be null; writeTypedList marks a null list, and createTypedArrayList turns that mark back
     * into null instead of an empty list.
     */
    public ArrayList<Principal> principal;

    /**
     * Each boolean was written as a single byte of 1 or 0, so any nonzero byte reads back as true.
     */
    protected MdlMachineManagerItem(Parcel in) {
        lock = in.readByte() != 0;
        openProgram = in.readByte() != 0;
        id = in.readLong();
        follow = in.readByte() != 0;
        machineNum = in.readString();
        machineName = in.readString();
        machineBrand = in.readString();
        machineFunction = in.readString();
        machineImage = in.readString();
        machineType = in.readString();
        lightStatus = in.readString();
        departmentId = in.readLong();
        department = in.readString();
        productionLine = in.readString();
        productionLineId = in.readLong();
        tricolourLightNum = in.readString();
        tricolourLightId = in.readString();
        simStatus = in.readString();
        firmwareVersion = in.readString();
        principal = in.createTypedArrayList(Principal.CREATOR);

    }

    /**
     * Android looks up this static field by name to rebuild items, and uses newArray when it needs
     * an array of them.
     */
    public static final Creator<MdlMachineManagerItem> CREATOR = new Creator<MdlMachineManagerItem>() {
        @Override
        public MdlMachineManagerItem createFromParcel(Parcel in) {
            return new MdlMachineManagerItem(in);
        }

        @Override
        public MdlMachineManagerItem[] newArray(int size) {
            return new MdlMachineManagerItem[size];
        }
    };

    @Override
    public String toString() {
        return "{" +
                "\"lock\":" + lock +
                ", \"openProgram\":" + openProgram +
                ", \"id\":" + id +
                ", \"follow\":" + follow +
                ", \"machineNum\":\"" + machineNum + '\"' +
                ", \"machineName\":\"" + machineName + '\"' +
                ", \"machineBrand\":\"" + machineBrand + '\"' +
                ", \"machineFunction\":\"" + machineFunction + '\"' +
                ", \"machineImage\":\"" + machineImage + '\"' +
                ", \"machineType\":\"" + machineType + '\"' +
                ", \"lightStatus\":\"" + lightStatus + '\"' +
                ", \"departmentId\":" + departmentId +
                ", \"department\":\"" + department + '\"' +
                ", \"productionLine\":\"" + productionLine + '\"' +
                ", \"productionLineId\":" + productionLineId +
                ", \"tricolourLightNum\":\"" + tricolourLightNum + '\"' +
                ", \"tricolourLightId\":\"" + tricolourLightId + '\"' +
                ", \"simStatus\":\"" + simStatus + '\"' +
                ", \"firmwareVersion\":\"" + firmwareVersion + '\"' +
                ", \"principal\":" + principal +
                '}';
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence is the wire format: three flags and id first, then the strings and longs,
        // and the principal list last.
        dest.writeByte((byte) (lock ? 1 : 0));
        dest.writeByte((byte) (openProgram ? 1 : 0));
        dest.writeLong(id);
        dest.writeByte((byte) (follow ? 1 : 0));
        dest.writeString(machineNum);
        dest.writeString(machineName);
        dest.writeString(machineBrand);
        dest.writeString(machineFunction);
        dest.writeString(machineImage);
        dest.writeString(machineType);
        dest.writeString(lightStatus);
        dest.writeLong(departmentId);
        dest.writeString(department);
        dest.writeString(productionLine);
        dest.writeLong(productionLineId);
        dest.writeString(tricolourLightNum);
        dest.writeString(tricolourLightId);
        dest.writeString(simStatus);
        dest.writeString(firmwareVersion);
        // Writes the list size, then each Principal through its own writeToParcel.
        dest.writeTypedList(principal);
    }


    /**
     * One person linked to the machine, parcelled as its id followed by its name.
     */
    public static class Principal implements Parcelable {

        public long id;
        public String uname;

        protected Principal(Parcel in) {
            id = in.readLong();
            uname = in.readString();
        }

        public static final Creator<Principal> CREATOR = new Creator<Principal>() {
            @Override
            public Principal createFromParcel(Parcel in) {
                return new Principal(in);
            }

            @Override
            public Principal[] newArray(int size) {
                return new Principal[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Order id, then uname, matches what Principal(Parcel) reads.
            dest.writeLong(id);
            dest.writeString(uname);
        }
    }
}
