/*
 * Holds the state of a statistics search in memory: query text, two timestamps, a range string,
 * the selected shop, line, group, clazz and machine objects, a list of organization entries, a
 * flag and tid. Changing tid through setTid also clears the workshop list, query, machine and
 * flag. It leaves shop, line, group, clazz and both dates unchanged.
 */
package com.jalrofen.onnled.jcmes.entity.statistic;

import com.jalrofen.onnled.jcmes.entity.machine.MdlMachine;

import java.util.ArrayList;

public class MdlStatisticSearchParm {
    private String query;
    private long date;
    private long date24;
    private String dateType;
    private StatisticScreenWorkShap shop;
    private StatisticScreenProduction line;
    private StatisticScreenGroup group;
    private StatisticScreenClazz clazz;
    private MdlMachine machine;
    private boolean isNoFirst;
    private ArrayList<MdlOrganizationParm> workshopList;

    private long tid;

    public MdlStatisticSearchParm(String range, Long tid) {
        // A null tid becomes -1 before it is unboxed into the field, so the constructor accepts
        // null without throwing.
        tid = tid != null ? tid : -1;
        this.query = "";
        // 默认为前一天
        this.date = System.currentTimeMillis() - 24 * 60 * 60 * 1000;
        // date24 starts equal to date.
        this.date24 = date;
        this.dateType = range;
        this.tid = tid;
        workshopList = new ArrayList<>();
    }

    public StatisticScreenWorkShap getShop() {
        return shop;
    }

    public void setShop(StatisticScreenWorkShap shop) {
        this.shop = shop;
    }

    public StatisticScreenProduction getLine() {
        return line;
    }

    public void setLine(StatisticScreenProduction line) {
        this.line = line;
    }

    public StatisticScreenGroup getGroup() {
        return group;
    }

    public void setGroup(StatisticScreenGroup group) {
        this.group = group;
    }

    public StatisticScreenClazz getClazz() {
        return clazz;
    }

    public void setClazz(StatisticScreenClazz clazz) {
        this.clazz = clazz;
    }

    public boolean isNoFirst() {
        return isNoFirst;
    }

    public void setNoFirst(boolean noFirst) {
        isNoFirst = noFirst;
    }

    public long getDate24() {
        return date24;
    }

    public void setDate24(long date24) {
        this.date24 = date24;
    }

    public MdlMachine getMachine() {
        return machine;
    }

    public void setMachine(MdlMachine machine) {
        this.machine = machine;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getDateType() {
        return dateType;
    }

    public void setDateType(String dateType) {
        this.dateType = dateType;
    }

    public long getTid() {
        return tid;
    }

    /**
     * Callers that only want to change tid still lose the query, machine, flag and workshop
     * entries.
     */
    public void setTid(long tid) {
        this.tid = tid;
        // The null check is needed because setWorkshopList can store null.
        if (workshopList != null)
            workshopList.clear();
        query = "";
        machine = null;
        isNoFirst = false;
    }

    public ArrayList<MdlOrganizationParm> getWorkshopList() {
        return workshopList;
    }

    public void setWorkshopList(ArrayList<MdlOrganizationParm> workshopList) {
        this.workshopList = workshopList;
    }
}
