/*
 * Carries a role assignment for a key tid: the ids of a workshop, production line, team and unit,
 * plus the MdlRole list. The only constructor sets tid and the role list, so the four ids stay
 * null until their setters are called. getTid turns a null key into a stored 0L so that it can
 * return a primitive long.
 */
package com.jalrofen.onnled.jcmes.entity.team;

import com.jalrofen.onnled.jcmes.entity.MdlRole;

import java.util.List;

public class MdlRoleInfo {
    private Long tid;//主键
    private Integer wid;//车间id
    private Integer lineId;//生产线id
    private Integer cid;//班组id
    private Integer gid;//机组id

    private List<MdlRole> userRoles;

    public long getTid() {
        if(this.tid == null){
            // The 0L is written back into the field, so later calls and toString also show 0
            // instead of null.
            this.tid = 0L;
        }
        return tid;
    }

    public void setTid(long tid) {
        this.tid = tid;
    }

    public List<MdlRole> getUserRoles() {
        return userRoles;
    }

    public void setUserRoles(List<MdlRole> userRoles) {
        this.userRoles = userRoles;
    }

    /**
     * This is the only constructor, so every instance starts with wid, lineId, cid and gid set to
     * null; toString prints them as null until they are set.
     */
    public MdlRoleInfo(long tid, List<MdlRole> userRoles) {
        this.tid = tid;
        this.userRoles = userRoles;
    }

    /**
     * Values are printed raw: a null id or role list appears as the bare word null.
     */
    @Override
    public String toString() {
        return "{\"tid\":" + tid +
                ", \"wid\":" + wid +
                ", \"lineId\":" + lineId +
                ", \"cid\":" + cid +
                ", \"gid\":" + gid +
                ", \"userRoles\":" + userRoles +
                '}';
    }

    public Integer getWid() {
        return wid;
    }

    public void setWid(Integer wid) {
        this.wid = wid;
    }

    public Integer getLineId() {
        return lineId;
    }

    public void setLineId(Integer lineId) {
        this.lineId = lineId;
    }

    public Integer getCid() {
        return cid;
    }

    public void setCid(Integer cid) {
        this.cid = cid;
    }

    public Integer getGid() {
        return gid;
    }

    public void setGid(Integer gid) {
        this.gid = gid;
    }
}
