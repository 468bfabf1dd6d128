/*
 * Holds one node of an address tree, linked to its parent through parentid and placed at a level
 * by gradeid. Two objects count as the same item when their ids match, so lists and hash sets can
 * match items built at different times.
 */
package com.jalrofen.onnled.jcmes.entity;

/**
 * 省市区地址项, 表 MDL_ADDRESS_ITEM; 按id比较
 */
public class MdlAddressItem {

    public long id;
    private int gradeid;//级别
    public String name;
    private long parentid;//上级id

    /**
     * Leaves gradeid and parentid at 0.
     */
    public MdlAddressItem(long id, String name) {
        this.id = id;
        this.name = name;
    }

    public MdlAddressItem(long id, int gradeid, String name, long parentid) {
        this.id = id;
        this.gradeid = gradeid;
        this.name = name;
        this.parentid = parentid;
    }

    //按id比较
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Because getClass is compared, an instance of a subclass is never equal to a base
        // instance, even when the ids match.
        if (o == null || getClass() != o.getClass())
            return false;
        return id == ((MdlAddressItem) o).id;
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
     * Changing id changes equality and hash, so an item changed while it sits in a HashSet can no
     * longer be found there.
     */
    public void setId(long id) {
        this.id = id;
    }

    public int getGradeid() {
        return gradeid;
    }

    public void setGradeid(int gradeid) {
        this.gradeid = gradeid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getParentid() {
        return parentid;
    }

    public void setParentid(long parentid) {
        this.parentid = parentid;
    }
}
