/*
 * Holds a person assigned to a role on a machine in a shift, with a proficiency coefficient and a
 * default flag. Equality and hashing use only uid and role, so the same person in two roles counts
 * twice, while changes of shift or machine do not affect matching.
 */
package com.jalrofen.onnled.jcmes.entity.team;

import java.util.Objects;

/**
 * 人机配置中的人员(某班次某设备的一个角色); 按 uid 和角色比较
 */
public class MdlPerson2 {

    private long uid;
    private String name;
    private int roleId;
    private int cid;//班次
    private int machineToolId;
    private int proficiencyCoefficient;//熟练系数
    private boolean trueDefault;//默认人员

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass())
            return false;
        MdlPerson2 that = (MdlPerson2) o;
        // Ignores cid, machineToolId, proficiency and the default flag. Example: uid 7 with role 2
        // on two different machines compares equal.
        return uid == that.uid && roleId == that.roleId;
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields that equals compares; calling setRoleId on an object held in a
        // HashSet leaves it in the wrong bucket.
        return Objects.hash(uid, roleId);
    }

    public long getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public void setRoleId(int roleId) {
        this.roleId = roleId;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public void setMachineToolId(int machineToolId) {
        this.machineToolId = machineToolId;
    }

    public int getProficiencyCoefficient() {
        return proficiencyCoefficient;
    }

    public void setProficiencyCoefficient(int proficiencyCoefficient) {
        this.proficiencyCoefficient = proficiencyCoefficient;
    }

    public boolean isTrueDefault() {
        return trueDefault;
    }

    public void setTrueDefault(boolean trueDefault) {
        this.trueDefault = trueDefault;
    }
}
