/*
 * Groups the months of one year with the expand state and selected month position used for its
 * display, and is identified by the year alone for equals and hashCode.
 */
package com.jalrofen.onnled.jcmes.entity;

import java.util.List;

public class MdlRecordYear {
    private int year;
    private List<MdlRecordMonth> list;
    private boolean isExpand;
    private int selectedMonthPosition;

    /**
     * Keeps the given list itself, so months added to that list later also appear here. The
     * arguments come in the order year, position, expand flag, list.
     */
    public MdlRecordYear(int year,int selectedMonthPosition, boolean isExpand, List<MdlRecordMonth> list) {
        this.year = year;
        this.list = list;
        this.selectedMonthPosition = selectedMonthPosition;
        this.isExpand = isExpand;
    }

    @Override
    public String toString() {
        return "{" +
                "\"year\":" + year +
                ", \"selectedMonthPosition\":" + selectedMonthPosition +
                ", \"isExpand\":" + isExpand +
                ", \"list\":" + list +
                '}';
    }

    public int getSelectedMonthPosition() {
        return selectedMonthPosition;
    }

    public void setSelectedMonthPosition(int selectedMonthPosition) {
        this.selectedMonthPosition = selectedMonthPosition;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public List<MdlRecordMonth> getList() {
        return list;
    }

    public void setList(List<MdlRecordMonth> list) {
        this.list = list;
    }

    public boolean isExpand() {
        return isExpand;
    }

    public void setExpand(boolean expand) {
        isExpand = expand;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        com.jalrofen.onnled.jcmes.entity.MdlRecordYear that = (MdlRecordYear) o;

        // Expand state, selection and months are ignored: two objects for the same year compare
        // equal even if only one is expanded, and hashCode is the year itself.
        return year == that.year;
    }

    @Override
    public int hashCode() {
        return year;
    }
}
