/*
 * Android Parcelable for one equipment fault, holding a fault name and a nullable Integer id. The
 * parcel format is the name string, then a flag byte (0 for null, 1 for present) and the id only
 * when present. Equality and hashing use only faultName, so two faults with the same name but
 * different ids are equal in sets, maps and list lookups.
 */
package com.jalrofen.onnled.jcmes.entity.maintenance;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class MdlRepairEquipmentfault implements Parcelable {
    private String faultName; //故障名称
    private Integer id             ; //id

    /**
     * Ignores id: "jam" with id 1 equals "jam" with id 2, and two entries with null names are also
     * equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MdlRepairEquipmentfault that = (MdlRepairEquipmentfault) o;
        return Objects.equals(faultName, that.faultName);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(faultName);
    }

    /**
     * Leaves id null, so writeToParcel writes flag 0 with no int after it.
     */
    public MdlRepairEquipmentfault(String name)
    {
        this.faultName = name;
        this.id= null;
    }

    /**
     * Must mirror writeToParcel's order: name first, then the flag byte and the optional int.
     */
    protected MdlRepairEquipmentfault(Parcel in) {
        faultName = in.readString();
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readInt();
        }
    }

    public static final Creator<MdlRepairEquipmentfault> CREATOR = new Creator<MdlRepairEquipmentfault>() {
        @Override
        public MdlRepairEquipmentfault createFromParcel(Parcel in) {
            return new MdlRepairEquipmentfault(in);
        }

        @Override
        public MdlRepairEquipmentfault[] newArray(int size) {
            return new MdlRepairEquipmentfault[size];
        }
    };

    @Override
    public String toString() {
        return "{" +
                "\"faultName\":\"" + faultName + '\"' +
                ", \"id\":" + id +
                '}';
    }

    public String getFaultName() {
        return faultName;
    }

    public void setFaultName(String faultName) {
        this.faultName = faultName;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag byte lets the reader restore a null id instead of reading a missing int.
        dest.writeString(faultName);
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(id);
        }
    }
}
