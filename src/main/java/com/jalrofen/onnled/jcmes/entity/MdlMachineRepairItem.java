/*
 * Holds one machine repair record: the machine's identity and location, the fault code,
 * description and pictures, repair progress, warranty, and a nested MdlRepairComment. Gson fills
 * it from JSON through the SerializedName keys. As a Parcelable, its Parcel constructor reads the
 * fields in exactly the order writeToParcel writes them, and that order differs from the
 * declaration order: stationPrincipal comes after tricolourLightId, followed by repairPercent and
 * the fault fields. Any change to one method must be copied into the other at the same position.
 */
package com.jalrofen.onnled.jcmes.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MdlMachineRepairItem implements Parcelable {
    public long id; //机床报修记录id
    @SerializedName("stationManagerName")
    public String stationPrincipal; //工位负责人
    @SerializedName("coding")
    public String machineNum;
    @SerializedName("machineToolName")
    public String machineName;

    public String machineFactory; //生产厂家

    public String errorCode; //故障代码
    public String repairDescription; //故障描述
    public List<String> picList; // 图片集合
    public String machineBrand;
    public String machineFunction;

    public String machineImage;

    public String machineType;
    /**
     * An int here, unlike the string status in the machine manager item, so it is parcelled with
     * writeInt and readInt.
     */
    public int lightStatus;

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
    public float repairPercent;
    public String warrantyPeriod; //保修期
    public MdlRepairComment comment;

    /**
     * Lets code create an empty item and then set the public fields one by one.
     */
    public MdlMachineRepairItem() {
    }


    /**
     * A null picList or comment that was written comes back as null. The comment is read with
     * MdlRepairComment's class loader so that its nested class can be found.
     */
    protected MdlMachineRepairItem(Parcel in) {
        id = in.readLong();
        machineNum = in.readString();
        machineName = in.readString();
        machineBrand = in.readString();
        machineFunction = in.readString();
        machineImage = in.readString();
        machineType = in.readString();
        lightStatus = in.readInt();
        departmentId = in.readLong();
        department = in.readString();
        productionLine = in.readString();
        productionLineId = in.readLong();
        tricolourLightNum = in.readString();
        tricolourLightId = in.readString();
        stationPrincipal = in.readString();
        repairPercent = in.readFloat();
        machineFactory = in.readString();
        errorCode = in.readString();
        repairDescription = in.readString();
        picList = in.createStringArrayList();
        warrantyPeriod = in.readString();
        comment = in.readParcelable(MdlRepairComment.class.getClassLoader());
    }

    public static final Creator<MdlMachineRepairItem> CREATOR = new Creator<MdlMachineRepairItem>() {
        @Override
        public MdlMachineRepairItem createFromParcel(Parcel in) {
            return new MdlMachineRepairItem(in);
        }

        @Override
        public MdlMachineRepairItem[] newArray(int size) {
            return new MdlMachineRepairItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Wire order: id, machine strings, lightStatus, location fields, station principal,
        // percent, fault fields, pictures, warranty, comment.
        dest.writeLong(id);
        dest.writeString(machineNum);
        dest.writeString(machineName);
        dest.writeString(machineBrand);
        dest.writeString(machineFunction);
        dest.writeString(machineImage);
        dest.writeString(machineType);
        dest.writeInt(lightStatus);
        dest.writeLong(departmentId);
        dest.writeString(department);
        dest.writeString(productionLine);
        dest.writeLong(productionLineId);
        dest.writeString(tricolourLightNum);
        dest.writeString(tricolourLightId);
        dest.writeString(stationPrincipal);
        dest.writeFloat(repairPercent);
        dest.writeString(machineFactory);
        dest.writeString(errorCode);
        dest.writeString(repairDescription);
        dest.writeStringList(picList);
        dest.writeString(warrantyPeriod);
        // Writes the comment's class name and then its own fields, passing the same flags on.
        dest.writeParcelable(comment, flags);
    }
}
