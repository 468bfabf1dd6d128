/*
 * Holds settings-search filters: a tid, a type, an rid, a text query, and optional workshop, line
 * and group selections. Every constructor sets query to an empty string, and type and rid stay 0
 * when a constructor does not take them.
 */
package com.jalrofen.onnled.jcmes.entity.statistic;

public class MdlSettingSearchParm {


    private long tid;
    private int type;
    private int rid;
    private String query;

    private StatisticScreenWorkShap shop;
    private StatisticScreenProduction line;
    private StatisticScreenGroup group;

    public MdlSettingSearchParm(long tid, int type, int rid) {
        this.rid = rid;
        this.type = type;
        this.tid = tid;
        this.query = "";
    }

    public int getRid() {
        return rid;
    }

    public void setRid(int rid) {
        this.rid = rid;
    }

    public MdlSettingSearchParm(long tid, int type) {
        this.type = type;
        this.tid = tid;
        this.query = "";
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }


    public MdlSettingSearchParm(long tid) {
        this.tid = tid;
        this.query = "";
    }

    public long getTid() {
        return tid;
    }

    public void setTid(long tid) {
        this.tid = tid;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public StatisticScreenWorkShap getShop() {
        return shop;
    }

    /**
     * Stores a new object built from the argument's wid and workshop name, so later changes to the
     * passed object do not reach this one; a null argument throws NullPointerException. setLine
     * does the same with the line id and name, and setGroup with the group id and name.
     */
    public void setShop(StatisticScreenWorkShap shop) {
        this.shop = new StatisticScreenWorkShap(shop.getWid(), shop.getWorkshopName());
    }

    public StatisticScreenProduction getLine() {
        return line;
    }

    public void setLine(StatisticScreenProduction line) {
        this.line = new StatisticScreenProduction(line.getLineId(), line.getLineName());
    }

    public StatisticScreenGroup getGroup() {
        return group;
    }

    public void setGroup(StatisticScreenGroup group) {
        this.group = new StatisticScreenGroup(group.getId(), group.getName());
    }


}
