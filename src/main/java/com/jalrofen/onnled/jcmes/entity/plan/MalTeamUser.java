/*
 * Groups five lists of MdlPerson for a team and moves them between Android components as a
 * Parcelable. writeToParcel writes the lists in a fixed order, and the Parcel constructor reads
 * them back in that same order through MdlPerson.CREATOR. Getters create and store an empty
 * ArrayList when a list is null, so callers can add to the returned list and the additions stay in
 * this object.
 */
package com.jalrofen.onnled.jcmes.entity.plan;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalrofen.onnled.jcmes.entity.MdlPerson;

import java.util.ArrayList;
import java.util.List;

public class MalTeamUser implements Parcelable {

    private List<MdlPerson> machinist; // 机长
    private List<MdlPerson> dieChanger; // 换刀员
    private List<MdlPerson> preEngineer; // 预排工程师
    /**
     * machinMore and changerMore are lists separate from machinist and dieChanger; nothing here
     * moves people between them.
     */
    private List<MdlPerson> machinMore; // 机长
    private List<MdlPerson> changerMore; // 换刀员

    /**
     * The read order must match writeToParcel exactly. A list written as null comes back as null,
     * and the getter replaces it with an empty list on first access.
     */
    protected MalTeamUser(Parcel in) {
        machinist = in.createTypedArrayList(MdlPerson.CREATOR);
        dieChanger = in.createTypedArrayList(MdlPerson.CREATOR);
        preEngineer = in.createTypedArrayList(MdlPerson.CREATOR);
        machinMore = in.createTypedArrayList(MdlPerson.CREATOR);
        changerMore = in.createTypedArrayList(MdlPerson.CREATOR);
    }

    public MalTeamUser() {
    }

    public static final Creator<MalTeamUser> CREATOR = new Creator<MalTeamUser>() {
        @Override
        public MalTeamUser createFromParcel(Parcel in) {
            return new MalTeamUser(in);
        }

        @Override
        public MalTeamUser[] newArray(int size) {
            return new MalTeamUser[size];
        }
    };

    @Override
    public String toString() {
        return "{" +
                "\"machinist\":" + machinist +
                ", \"dieChanger\":" + dieChanger +
                ", \"preEngineer\":" + preEngineer +
                ", \"machinMore\":" + machinMore +
                ", \"changerMore\":" + changerMore +
                "}";
    }

    /**
     * Returns the stored list rather than a copy, so changes the caller makes are later written
     * out by writeToParcel.
     */
    public List<MdlPerson> getMachinist() {
        if (machinist == null) {
            machinist = new ArrayList<>();
        }
        return machinist;
    }

    /**
     * Stores the given reference as it is; passing null clears the list, and the next get creates
     * a fresh empty one.
     */
    public void setMachinist(List<MdlPerson> machinist) {
        this.machinist = machinist;
    }

    public List<MdlPerson> getDieChanger() {
        if (dieChanger == null) {
            dieChanger = new ArrayList<>();
        }
        return dieChanger;
    }

    public void setDieChanger(List<MdlPerson> dieChanger) {
        this.dieChanger = dieChanger;
    }

    public List<MdlPerson> getPreEngineer() {
        if (preEngineer == null) {
            preEngineer = new ArrayList<>();
        }
        return preEngineer;
    }

    public void setPreEngineer(List<MdlPerson> preEngineer) {
        this.preEngineer = preEngineer;
    }

    public List<MdlPerson> getMachinMore() {
        if (machinMore == null) {
            machinMore = new ArrayList<>();
        }
        return machinMore;
    }

    public void setMachinMore(List<MdlPerson> machinMore) {
        this.machinMore = machinMore;
    }

    public List<MdlPerson> getChangerMore() {
        if (changerMore == null) {
            changerMore = new ArrayList<>();
        }
        return changerMore;
    }

    public void setChangerMore(List<MdlPerson> changerMore) {
        this.changerMore = changerMore;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(machinist);
        dest.writeTypedList(dieChanger);
        dest.writeTypedList(preEngineer);
        dest.writeTypedList(machinMore);
        dest.writeTypedList(changerMore);
    }
}
