/*
 * Represents one team role whose identity is its id alone. The one-argument constructor builds a
 * lookup key, and equals and hashCode compare only id.
 */
package com.jalrofen.onnled.jcmes.entity;

/**
 * 团队角色, 表 MDL_ROLE; 按id比较
 */
public class MdlRole {

    public long id;//角色id
    private String roleName;
    private long createtime;

    /**
     * Leaves roleName null and createtime 0; new MdlRole(5) still equals any role whose id is 5,
     * which is enough for contains and indexOf lookups.
     */
    public MdlRole(long id) {
        this.id = id;
    }

    public MdlRole(long id, String roleName, long createtime) {
        this.id = id;
        this.roleName = roleName;
        this.createtime = createtime;
    }

    //按id比较
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass())
            return false;
        return id == ((MdlRole) o).id;
    }

    @Override
    public int hashCode() {
        // Matches equals because both depend only on id.
        return Long.hashCode(id);
    }

    public long getId() {
        return id;
    }

    /**
     * Changing id while the role sits in a hash set leaves it in the wrong bucket.
     */
    public void setId(long id) {
        this.id = id;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public long getCreatetime() {
        return createtime;
    }

    public void setCreatetime(long createtime) {
        this.createtime = createtime;
    }
}
