/*
 * Workshop entry at the top of a Parcelable tree: workshop, then StatisticScreenProduction lines,
 * then their groups and machines, plus a workshop-level list of StatisticScreenClazz entries. The
 * no-arg and String constructors build id -1 placeholder trees in one call. Other constructors
 * fill the lists in different ways, and the getters substitute empty lists for null. Parceling
 * writes wid, name, lines and classes in that order, and each line is rebuilt through its own
 * CREATOR.
 */
package com.jalrofen.onnled.jcmes.entity.statistic;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StatisticScreenWorkShap implements Parcelable {

    private int wid; // 车间 id
    private String workshopName; // 车间名
    private List<StatisticScreenProduction> productionLines; // 相关产线
    private List<StatisticScreenClazz> clazzList; // 相关班次


    /**
     * The read order must match writeToParcel. Each production line is rebuilt by
     * StatisticScreenProduction.CREATOR, which reads its own groups and machines, so the whole
     * tree comes back from one Parcel.
     */
    protected StatisticScreenWorkShap(Parcel in) {
        wid = in.readInt();
        workshopName = in.readString();
        productionLines = in.createTypedArrayList(StatisticScreenProduction.CREATOR);
        clazzList = in.createTypedArrayList(StatisticScreenClazz.CREATOR);
    }

    public static final Creator<StatisticScreenWorkShap> CREATOR = new Creator<StatisticScreenWorkShap>() {
        @Override
        public StatisticScreenWorkShap createFromParcel(Parcel in) {
            return new StatisticScreenWorkShap(in);
        }

        @Override
        public StatisticScreenWorkShap[] newArray(int size) {
            return new StatisticScreenWorkShap[size];
        }
    };


    /**
     * Builds the full default tree. For example, new
     * StatisticScreenWorkShap().getProductionLines().get(0).getMachineTools().get(0).getId() is
     * -1.
     */
    public StatisticScreenWorkShap() {
        wid = -1;
        workshopName = "全部车间";
        productionLines = new ArrayList<>();
        productionLines.add(new StatisticScreenProduction());
        clazzList = new ArrayList<>();
        clazzList.add(new StatisticScreenClazz());

    }

    /**
     * Every level is a placeholder: one 无产线 line (id -1) holding a 无机台 machine and a 无班次 group,
     * plus one 无班次 class entry at workshop level.
     */
    public StatisticScreenWorkShap(String workshopName) {
        wid = -1;
        this.workshopName = workshopName;
        productionLines = new ArrayList<>();
        productionLines.add(new StatisticScreenProduction("无产线"));
        clazzList = new ArrayList<>();
        clazzList.add(new StatisticScreenClazz("无班次"));

    }

    /**
     * Sets only wid, leaving the name and both lists null; equals on wid lets this instance serve
     * as a lookup key.
     */
    public StatisticScreenWorkShap(int wid) {
        this.wid = wid;
    }

    public StatisticScreenWorkShap(int wid, String workshopName) {
        this.wid = wid;
        this.workshopName = workshopName;
        productionLines = new ArrayList<>();
        clazzList = new ArrayList<>();
    }

    public StatisticScreenWorkShap(int wid, String workshopName, StatisticScreenGroup group) {
        this.wid = wid;
        this.workshopName = workshopName;
        productionLines = new ArrayList<>();
        clazzList = new ArrayList<>();
    }

    /**
     * The line is wrapped in a new list, but clazzList is kept by reference, so the caller's list
     * and this entry share changes.
     */
    public StatisticScreenWorkShap(int wid, String workshopName, StatisticScreenProduction production, List<StatisticScreenClazz> clazzList) {
        this.wid = wid;
        this.workshopName = workshopName;
        productionLines = new ArrayList<>();
        productionLines.add(production);
        this.clazzList = clazzList;
    }

    /**
     * productionLines takes the caller's list by reference, so the varargs setProductionLines
     * later clears and refills that same list; clazzList starts empty.
     */
    public StatisticScreenWorkShap(int wid, String workshopName, List<StatisticScreenGroup> clazz, List<StatisticScreenProduction> production) {
        this.wid = wid;
        this.workshopName = workshopName;
        productionLines = production;
        clazzList = new ArrayList<>();
    }

    public StatisticScreenWorkShap(int wid, String workshopName, StatisticScreenGroup group, StatisticScreenProduction production) {
        this.wid = wid;
        this.workshopName = workshopName;
        productionLines = new ArrayList<>();
        productionLines.add(production);
        clazzList = new ArrayList<>();
        clazzList.add(new StatisticScreenClazz());
    }

    /**
     * Wraps the single line in a new list and adds one no-arg StatisticScreenClazz as the only
     * class entry.
     */
    public StatisticScreenWorkShap(int wid, String workshopName, StatisticScreenProduction production) {
        this.wid = wid;
        this.workshopName = workshopName;
        productionLines = new ArrayList<>();
        productionLines.add(production);
        clazzList = new ArrayList<>();
        clazzList.add(new StatisticScreenClazz());
    }

    public int getWid() {
        return wid;
    }

    public void setWid(int wid) {
        this.wid = wid;
    }

    public String getWorkshopName() {
        return workshopName;
    }

    public void setWorkshopName(String workshopName) {
        this.workshopName = workshopName;
    }

    /**
     * Never returns null; the new empty list is stored, so additions to the returned list persist.
     */
    public List<StatisticScreenProduction> getProductionLines() {
        if (productionLines == null)productionLines = new ArrayList<>();
        return productionLines;
    }

    public void setProductionLines(List<StatisticScreenProduction> productionLines) {
        this.productionLines = productionLines;
    }

    /**
     * Unlike the List overload, this keeps the current list object and replaces its contents. For
     * example, a list passed in earlier that held three lines is emptied and then holds the two
     * lines given here, which any other holder of that list also sees.
     */
    public void setProductionLines(StatisticScreenProduction ...productions) {
        if (productionLines == null){
            productionLines = new ArrayList<>();
        }
        productionLines.clear();
        productionLines.addAll(Arrays.asList(productions));
    }

    public List<StatisticScreenClazz> getClazzList() {
        if (clazzList == null)clazzList = new ArrayList<>();
        return clazzList;
    }

    public void setClazzList(List<StatisticScreenClazz> clazzList) {
        this.clazzList = clazzList;
    }

    /**
     * Example: new StatisticScreenWorkShap(3) equals any workshop whose wid is 3, whatever its
     * name or lists hold.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null)return false;
        // Equality looks only at wid, and hashCode follows it.
        return obj instanceof StatisticScreenWorkShap && ((StatisticScreenWorkShap)obj).getWid() == getWid();
    }

    @Override
    public int hashCode() {
        return wid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must stay in step with the Parcel constructor. Nested lines are written through
     * StatisticScreenProduction.writeToParcel, so a workshop parcel carries the whole tree.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(wid);
        dest.writeString(workshopName);
        dest.writeTypedList(productionLines);
        dest.writeTypedList(clazzList);
    }

    /**
     * The lists print through their elements' toString. StatisticScreenProduction defines none, so
     * each line appears as default Object text, and a null list prints as null.
     */
    @Override
    public String toString() {
        return "{" +
                "\"wid\":" + wid +
                ", \"workshopName\":\"" + workshopName + '\"' +
                ", \"productionLines\":" + productionLines +
                ", \"clazzList\":" + clazzList +
                '}';
    }
}
