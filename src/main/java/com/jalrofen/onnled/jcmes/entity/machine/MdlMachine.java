/*
 * Describes a machine with a record id, a device id, a display name, a code and a SIM string. It
 * is Parcelable, and the constructor and writeToParcel move id, wid, machineToolName, coding and
 * sim in that order. Equality and hashing use id alone, so two instances with the same id but
 * different names or codes count as the same machine in sets, maps and list lookups. The int
 * fields default to 0 when built with the no-argument constructor.
 */
package com.jalrofen.onnled.jcmes.entity.machine;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 设备信息
 */
public class MdlMachine implements Parcelable {

    private int id;//机台id
    private int wid;//设备id
    private String machineToolName;//名称
    private String coding;//设备编码
    private String sim;

    public MdlMachine() {
    }

    /**
     * wid stays 0 and the three other strings stay null.
     */
    public MdlMachine(int id, String coding) {
        this.id = id;
        this.coding = coding;
    }

    /**
     * Read order must match writeToParcel: two ints, then three strings.
     */
    protected MdlMachine(Parcel in) {
        id = in.readInt();
        wid = in.readInt();
        machineToolName = in.readString();
        coding = in.readString();
        sim = in.readString();
    }

    public static final Creator<MdlMachine> CREATOR = new Creator<MdlMachine>() {
        @Override
        public MdlMachine createFromParcel(Parcel in) {
            return new MdlMachine(in);
        }

        @Override
        public MdlMachine[] newArray(int size) {
            return new MdlMachine[size];
        }
    };

    @Override
    public String toString() {
        // Concatenates values directly; null strings appear as the quoted text "null".
        return "{" +
                "\"id\":" + id +
                ", \"wid\":" + wid +
                ", \"machineToolName\":\"" + machineToolName + "\"" +
                ", \"coding\":\"" + coding + "\"" +
                ", \"sim\":\"" + sim + "\"" +
                '}';
    }

    //按id比较
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // getClass comparison, not instanceof, so a subclass instance never equals a plain
        // MdlMachine even with the same id.
        if (o == null || getClass() != o.getClass())
            return false;
        MdlMachine that = (MdlMachine) o;
        return id == that.id;
    }

    @Override
    public int hashCode() {
        // Returning id keeps hashCode consistent with the id-only equals; id 7 hashes to 7.
        return id;
    }


    public String getSim() {
        return sim;
    }

    public void setSim(String sim) {
        this.sim = sim;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMachineToolName() {
        return machineToolName;
    }

    public void setMachineToolName(String machineToolName) {
        this.machineToolName = machineToolName;
    }

    public int getWid() {
        return wid;
    }

    public void setWid(int wid) {
        this.wid = wid;
    }

    public String getCoding() {
        return coding;
    }

    public void setCoding(String coding) {
        this.coding = coding;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Ints first, then strings, in the order the Parcel constructor reads them.
        dest.writeInt(this.id);
        dest.writeInt(this.wid);
        dest.writeString(machineToolName);
        dest.writeString(coding);
        dest.writeString(sim);
    }
}
