/*
 * Collects an organisation selection and can travel between Android components as a Parcelable. It
 * holds a workshop id and name, crew ids with their names, and ids kept as mtids. Ids are stored
 * as decimal strings, and addCid and addMtid create their lists on first use, so they work
 * whichever constructor was used. writeToParcel and the parcel constructor handle the five fields
 * in the same order.
 */
package com.jalrofen.onnled.jcmes.entity.statistic;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class MdlOrganizationParm implements Parcelable {

    private long wid;
    private String workShapName;
    private List<String> classNames;
    private List<String> cids;
    private List<String> mtids;

    /**
     * Keeps the passed lists themselves, not copies, and leaves classNames null, so no crew names
     * are paired with these cids unless added later.
     */
    public MdlOrganizationParm(long wid, String workShapName, List<String> cids, List<String> mtids) {
        this.wid = wid;
        this.cids = cids;
        this.mtids = mtids;
        this.workShapName = workShapName;
    }


    /**
     * Leaves workShapName and classNames null; cids and mtids start empty.
     */
    public MdlOrganizationParm(long wid) {
        this.wid = wid;
        this.cids = new ArrayList<>();
        this.mtids = new ArrayList<>();
    }

    public MdlOrganizationParm(long wid, String workShapName) {
        this.wid = wid;
        this.workShapName = workShapName;
        this.cids = new ArrayList<>();
        this.mtids = new ArrayList<>();
    }

    public void addMtid(long mtid) {
        if(mtids==null){
            this.mtids = new ArrayList<>();
        }
        mtids.add(mtid + "");
    }

    /**
     * Appends to cids and classNames together, so entries added only through this method line up
     * by index: addCid(7, "A") then addCid(9, "B") gives cids ["7", "9"] and classNames ["A",
     * "B"].
     */
    public void addCid(long cid, String className) {
        if(cids==null) {
            this.cids = new ArrayList<>();
        }
        cids.add(cid + "");

        if(this.classNames == null){
            this.classNames = new ArrayList<>();
        }
        classNames.add(className);
    }

    public long getWid() {
        return wid;
    }

    public void setWid(long wid) {
        this.wid = wid;
    }

    public List<String> getCids() {
        return cids;
    }

    public void setCids(List<String> cids) {
        this.cids = cids;
    }

    public List<String> getMtids() {
        return mtids;
    }

    public void setMtids(List<String> mtids) {
        this.mtids = mtids;
    }


    /**
     * Omits workShapName and classNames. The lists print through List.toString, so string ids
     * appear unquoted, for example [7, 9].
     */
    @Override
    public String toString() {
        return "{" +
                "\"wid\":" + wid +
                ", \"cids\":" + cids +
                ", \"mtids\":" + mtids +
                '}';
    }

    /**
     * Reads in the order wid, workShapName, cids, classNames, mtids, matching writeToParcel.
     */
    protected MdlOrganizationParm(Parcel in) {
        wid = in.readLong();
        workShapName = in.readString();
        cids = in.createStringArrayList();
        classNames = in.createStringArrayList();
        mtids = in.createStringArrayList();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(wid);
        dest.writeString(workShapName);
        dest.writeStringList(cids);
        dest.writeStringList(classNames);
        dest.writeStringList(mtids);
    }

    public static final Creator<MdlOrganizationParm> CREATOR = new Creator<MdlOrganizationParm>() {
        @Override
        public MdlOrganizationParm createFromParcel(Parcel in) {
            return new MdlOrganizationParm(in);
        }

        @Override
        public MdlOrganizationParm[] newArray(int size) {
            return new MdlOrganizationParm[size];
        }
    };

    public String getWorkShapName() {
        return workShapName;
    }

    public void setWorkShapName(String workShapName) {
        this.workShapName = workShapName;
    }

    public List<String> getClassNames() {
        return classNames;
    }

    public void setClassNames(List<String> classNames) {
        this.classNames = classNames;
    }
}
