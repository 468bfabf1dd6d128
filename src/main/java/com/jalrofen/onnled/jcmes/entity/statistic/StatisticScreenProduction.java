/*
 * Production-line entry carried as a Parcelable, holding a line id, a name, and lists of
 * StatisticScreenGroup and StatisticScreenMachine entries. The no-arg and String constructors
 * build id -1 placeholders, each seeded with one placeholder machine and one placeholder group.
 * Other constructors fill only some fields and can leave a list null, which the list getters
 * replace with an empty list on first use. Equality and hashing use lineId alone.
 */
package com.jalrofen.onnled.jcmes.entity.statistic;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class StatisticScreenProduction implements Parcelable {

    private int lineId; // 产线 id
    private String lineName; // 产线名
    private List<StatisticScreenGroup> clazz; // 产线相关的班次

    private List<StatisticScreenMachine> machineTools; // 产线相关的机台


    /**
     * Reads in the same order writeToParcel writes: id, name, groups, machines. A list written as
     * null comes back null, which getClazz and getMachineTools later turn into an empty list.
     */
    protected StatisticScreenProduction(Parcel in) {
        lineId = in.readInt();
        lineName = in.readString();
        clazz = in.createTypedArrayList(StatisticScreenGroup.CREATOR);
        machineTools = in.createTypedArrayList(StatisticScreenMachine.CREATOR);
    }

    public static final Creator<StatisticScreenProduction> CREATOR = new Creator<StatisticScreenProduction>() {
        @Override
        public StatisticScreenProduction createFromParcel(Parcel in) {
            return new StatisticScreenProduction(in);
        }

        @Override
        public StatisticScreenProduction[] newArray(int size) {
            return new StatisticScreenProduction[size];
        }
    };

    /**
     * The seeded machine has id -1, so it equals every other id -1 machine, including the 无机台
     * placeholder.
     */
    public StatisticScreenProduction() {
        lineId = -1;
        lineName = "全部产线";
        machineTools = new ArrayList<>();
        machineTools.add(new StatisticScreenMachine());
        clazz = new ArrayList<>();
        clazz.add(new StatisticScreenGroup());
    }

    public StatisticScreenProduction(String lineName) {
        lineId = -1;
        this.lineName = lineName;
        machineTools = new ArrayList<>();
        machineTools.add(new StatisticScreenMachine("无机台"));
        clazz = new ArrayList<>();
        clazz.add(new StatisticScreenGroup("无班次"));
    }

    /**
     * Sets only lineId and leaves the name and both lists null. Since equals compares lineId
     * alone, new StatisticScreenProduction(5) matches the line with id 5 in indexOf or contains.
     */
    public StatisticScreenProduction(int lineId) {
        this.lineId = lineId;
    }

    public StatisticScreenProduction(int lineId, String lineName) {
        this.lineId = lineId;
        this.lineName = lineName;
        clazz = new ArrayList<>();
        machineTools = new ArrayList<>();
    }

    /**
     * Leaves clazz null until getClazz supplies an empty list. The machines are copied into a
     * fresh list, so later writes to the varargs array do not reach it.
     */
    public StatisticScreenProduction(int lineId, String lineName, StatisticScreenMachine... machines) {
        this.lineId = lineId;
        this.lineName = lineName;

        machineTools = new ArrayList<>();
        for (int i = 0 ; i < machines.length ; i++){
            machineTools.add(machines[i]);
        }
    }

    /**
     * The group list is stored by reference, not copied, so later changes through either reference
     * are seen by both.
     */
    public StatisticScreenProduction(int lineId, String lineName,List<StatisticScreenGroup> clazz ,StatisticScreenMachine... machines) {
        this.lineId = lineId;
        this.lineName = lineName;
        machineTools = new ArrayList<>();
        for (int i = 0 ; i < machines.length ; i++){
            machineTools.add(machines[i]);
        }
        this.clazz = clazz;
    }

    /**
     * Leaves machineTools null. A call with only an id and a name picks the two-argument
     * constructor, because Java tries non-varargs overloads before varargs ones.
     */
    public StatisticScreenProduction(int lineId, String lineName, StatisticScreenGroup ...groups) {
        this.lineId = lineId;
        this.lineName = lineName;
        clazz = new ArrayList<>();
        for (int i = 0 ; i < groups.length ; i++){
            clazz.add(groups[i]);
        }
    }

    /**
     * Never returns null: a null list is replaced by a new empty list that is kept, so items added
     * to the returned list persist.
     */
    public List<StatisticScreenGroup> getClazz() {
        if (clazz == null)clazz = new ArrayList<>();
        return clazz;
    }

    public void setClazz(List<StatisticScreenGroup> clazz) {
        this.clazz = clazz;
    }

    public int getLineId() {
        return lineId;
    }

    public void setLineId(int lineId) {
        this.lineId = lineId;
    }

    public String getLineName() {
        return lineName;
    }

    public void setLineName(String lineName) {
        this.lineName = lineName;
    }

    /**
     * Same lazy replacement as getClazz, so callers may add machines directly to the returned
     * list.
     */
    public List<StatisticScreenMachine> getMachineTools() {
        if (machineTools == null)machineTools = new ArrayList<>();
        return machineTools;
    }

    public void setMachineTools(List<StatisticScreenMachine> machineTools) {
        this.machineTools = machineTools;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order must match the Parcel constructor; each element is written through its own
     * writeToParcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(lineId);
        dest.writeString(lineName);
        dest.writeTypedList(clazz);
        dest.writeTypedList(machineTools);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null)return false;
        return obj instanceof StatisticScreenProduction && ((StatisticScreenProduction)obj).getLineId() == getLineId();
    }

    /**
     * Returns lineId itself, so equal lines (same lineId) always share a hash code.
     */
    @Override
    public int hashCode() {
        return lineId;
    }
}
