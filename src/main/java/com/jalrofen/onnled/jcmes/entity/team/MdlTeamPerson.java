/*
 * Holds a team member with workshop, line, group, shift and role data, plus local editing state:
 * edited role ids and names, and three task flags. Roles arrive as comma-separated strings, while
 * edited roles are kept as lists that are created on first access.
 */
package com.jalrofen.onnled.jcmes.entity.team;

import java.util.ArrayList;
import java.util.List;

/**
 * 团队成员及其车间/产线/班次和角色
 */
public class MdlTeamPerson {

    /**
     * uid is a String here, unlike the long uid in MdlPerson2, so comparisons need equals rather
     * than ==.
     */
    private String uid;
    private String uname;
    private String phone;
    private int wid;//车间
    private String wname;
    private int lineId;//产线
    private String lineName;
    private int gid;//班组
    private int cid;//班次
    private String cname;
    private String pguid;
    private String rname;//角色名, 逗号分隔
    /**
     * Kept as received; edits go into lastRids and lastRnames, so this value stays unchanged.
     */
    private String currRids;//角色id, 逗号分隔
    /**
     * Not filled from currRids in this class; it starts null and becomes an empty list on the
     * first getLastRids call.
     */
    private List<String> lastRids;//编辑后的角色id, 本地
    private List<String> lastRnames;
    /**
     * All three flags default to false and change only through their setters.
     */
    private boolean selectMachines;//机修
    private boolean selectChanger;//换模
    private boolean selectMaintenance;//保养

    public String getUid() {
        return uid;
    }

    public String getUname() {
        return uname;
    }

    public String getPhone() {
        return phone;
    }

    public int getWid() {
        return wid;
    }

    public void setWid(int wid) {
        this.wid = wid;
    }

    public String getWname() {
        return wname;
    }

    public void setWname(String wname) {
        this.wname = wname;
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
     * gid has a getter but no setter, unlike wid, lineId and cid.
     */
    public int getGid() {
        return gid;
    }

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public String getCname() {
        return cname;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    public String getPguid() {
        return pguid;
    }

    public String getRname() {
        return rname;
    }

    public String getCurrRids() {
        return currRids;
    }

    /**
     * 没有时建一个空列表, 调用方可直接添加
     */
    public List<String> getLastRids() {
        if (lastRids == null) lastRids = new ArrayList<>();
        return lastRids;
    }

    /**
     * Uses the same lazy creation as getLastRids; the two lists are independent, so keeping ids
     * and names at matching positions is up to callers.
     */
    public List<String> getLastRnames() {
        if (lastRnames == null) lastRnames = new ArrayList<>();
        return lastRnames;
    }

    public boolean isSelectMachines() {
        return selectMachines;
    }

    public void setSelectMachines(boolean selectMachines) {
        this.selectMachines = selectMachines;
    }

    public boolean isSelectChanger() {
        return selectChanger;
    }

    public void setSelectChanger(boolean selectChanger) {
        this.selectChanger = selectChanger;
    }

    public boolean isSelectMaintenance() {
        return selectMaintenance;
    }

    public void setSelectMaintenance(boolean selectMaintenance) {
        this.selectMaintenance = selectMaintenance;
    }
}
