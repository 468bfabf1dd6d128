/*
 * Machine option passed between Android components as a Parcelable and identified for equality by
 * its integer id alone. The no-arg constructor gives id -1 with the label 全部设备, and the String
 * constructor gives id -1 with a caller label, so these entries all compare equal. Parceling
 * writes id, coding and machineToolName and reads them back in that same order.
 */
package com.jalrofen.onnled.jcmes.entity.statistic;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class StatisticScreenMachine implements Parcelable {

    private int id; // 机台 id
    private String coding; // 机床编号
    /**
     * Only a Parcel fills this field; no constructor or setter here assigns it.
     */
    private String machineToolName; // 设备名

    /**
     * Must read in exactly the order writeToParcel writes (int, string, string); changing one side
     * alone misaligns every later read.
     */
    protected StatisticScreenMachine(Parcel in) {
        id = in.readInt();
        coding = in.readString();
        machineToolName = in.readString();
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances, and
     * StatisticScreenProduction passes it to createTypedArrayList for its machine list.
     */
    public static final Creator<StatisticScreenMachine> CREATOR = new Creator<StatisticScreenMachine>() {
        @Override
        public StatisticScreenMachine createFromParcel(Parcel in) {
            return new StatisticScreenMachine(in);
        }

        @Override
        public StatisticScreenMachine[] newArray(int size) {
            return new StatisticScreenMachine[size];
        }
    };


    public StatisticScreenMachine() {
        id = -1;
        coding = "全部设备";
    }

    /**
     * Only id is compared. Two entries with different coding but the same id are equal, and
     * hashCode hashes the same id so hashed collections agree with this.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null)
            return false;

        return obj instanceof StatisticScreenMachine && ((StatisticScreenMachine) obj).getId() == getId();
    }

    public StatisticScreenMachine(String coding) {
        id = -1;
        this.coding = coding;
    }

    /**
     * Leaves coding and machineToolName null. Because equals uses id alone, such an instance still
     * finds the matching entry through indexOf or contains.
     */
    public StatisticScreenMachine(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCoding() {
        return coding;
    }

    public void setCoding(String coding) {
        this.coding = coding;
    }

    /**
     * Writes the coding value under the key machineToolName; the machineToolName field itself is
     * not printed.
     */
    @Override
    public String toString() {
        return "{" +
                "\"id\":" + id +
                ", \"machineToolName\":'" + coding + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(coding);
        dest.writeString(machineToolName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id);
    }
}
