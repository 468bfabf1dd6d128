/*
 * Identifies a machine by three strings and is Parcelable so that it can travel inside
 * MalExceptionInfo when that record is parcelled. Its only constructor takes a Parcel, so code
 * outside this package and its subclasses gets instances from CREATOR. writeToParcel and that
 * constructor must agree on the order id, coding, machineToolName.
 */
package com.jalrofen.onnled.jcmes.entity.board;

import android.os.Parcel;
import android.os.Parcelable;

public class MdlMachineToolInfo implements Parcelable {

    /**
     * id : 1790
     * coding : f10
     * machineToolName : f10
     */

    private String id;
    private String coding;
    private String machineToolName;

    /**
     * Reads the three strings in write order; writeString and readString both carry null, so a
     * missing name round-trips as null.
     */
    protected MdlMachineToolInfo(Parcel in) {
        id = in.readString();
        coding = in.readString();
        machineToolName = in.readString();
    }

    public static final Creator<MdlMachineToolInfo> CREATOR = new Creator<MdlMachineToolInfo>() {
        @Override
        public MdlMachineToolInfo createFromParcel(Parcel in) {
            return new MdlMachineToolInfo(in);
        }

        @Override
        public MdlMachineToolInfo[] newArray(int size) {
            return new MdlMachineToolInfo[size];
        }
    };

    /**
     * All three values are quoted, so a null field prints as "null" inside quotes.
     */
    @Override
    public String toString() {
        return "{" +
                "\"id\":\"" + id + '\"' +
                ", \"coding\":\"" + coding + '\"' +
                ", \"machineToolName\":\"" + machineToolName + '\"' +
                '}';
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCoding() {
        return coding;
    }

    public void setCoding(String coding) {
        this.coding = coding;
    }

    public String getMachineToolName() {
        return machineToolName;
    }

    public void setMachineToolName(String machineToolName) {
        this.machineToolName = machineToolName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(coding);
        dest.writeString(machineToolName);
    }
}
