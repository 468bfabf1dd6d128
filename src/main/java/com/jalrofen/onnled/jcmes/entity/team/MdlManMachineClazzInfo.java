/*
 * Holds one shift's staffing: for each role it keeps an assigned list and an optional list of
 * MdlPerson2, plus the shift name and id. Most list getters create and store an empty ArrayList
 * when the field is null, so callers can add people straight to the returned list and the change
 * stays in this object. The three assigned inspector getters do not do this and can return null.
 * toString reads the fields directly, so it never creates lists and shows untouched ones as null.
 */
package com.jalrofen.onnled.jcmes.entity.team;

import java.util.ArrayList;
import java.util.List;

/**
 * 人机班制配置
 */
public class MdlManMachineClazzInfo {
    private String clazzName;
    private int id;
    /**
     * The field itself may be null, but getMachinist never returns null, because it stores a new
     * empty list first.
     */
    private List<MdlPerson2> machinist;//本班操机人员can be null
    private List<MdlPerson2> mould;
    private List<MdlPerson2> stock;//库存人员can be null
    private List<MdlPerson2> master;//班长can be null
    private List<MdlPerson2> optionalMachinist;//可选操机can be null
    private List<MdlPerson2> optionalMould;
    private List<MdlPerson2> optionalStock;
    private List<MdlPerson2> optionalMaster;//可选班长 can be null

    /**
     * These three optional inspector lists use the lazy-empty getter pattern below, so their
     * getters never return null.
     */
    private List<MdlPerson2> optionalInspectorFirst;
    private List<MdlPerson2> optionalInspectorPatrol;
    private List<MdlPerson2> optionalInspectorLast;
    /**
     * These three assigned inspector lists have plain getters, so they return null until a setter
     * stores a list; unlike the other list getters, callers must check them for null.
     */
    private List<MdlPerson2> inspectorFirst;
    private List<MdlPerson2> inspectorPatrol;
    private List<MdlPerson2> inspectorLast;

    /**
     * 初检员（多个）
     */
    public List<MdlPerson2> getOptionalInspectorFirst() {
        // The new list is kept in the field, so later calls return the same instance and items a
        // caller adds to it are kept.
        if(optionalInspectorFirst == null){
            optionalInspectorFirst = new ArrayList<>();
        }
        return optionalInspectorFirst;
    }

    /**
     * Stores the caller's list reference as given, not a copy; passing null clears it, and the
     * next getter call replaces it with a fresh empty list.
     */
    public void setOptionalInspectorFirst(List<MdlPerson2> optionalInspectorFirst) {
        this.optionalInspectorFirst = optionalInspectorFirst;
    }

    /**
     * 巡检员（多个）
     */
    public List<MdlPerson2> getOptionalInspectorPatrol() {
        if(optionalInspectorPatrol == null){
            optionalInspectorPatrol = new ArrayList<>();
        }
        return optionalInspectorPatrol;
    }

    public void setOptionalInspectorPatrol(List<MdlPerson2> optionalInspectorPatrol) {
        this.optionalInspectorPatrol = optionalInspectorPatrol;
    }

    /**
     * 末检员（多个）
     */
    public List<MdlPerson2> getOptionalInspectorLast() {
        if(optionalInspectorLast == null){
            optionalInspectorLast = new ArrayList<>();
        }
        return optionalInspectorLast;
    }

    public void setOptionalInspectorLast(List<MdlPerson2> optionalInspectorLast) {
        this.optionalInspectorLast = optionalInspectorLast;
    }

    /**
     * No lazy creation here, so this returns null if setInspectorFirst was never called or was
     * called with null.
     */
    public List<MdlPerson2> getInspectorFirst() {
        return inspectorFirst;
    }

    public void setInspectorFirst(List<MdlPerson2> inspectorFirst) {
        this.inspectorFirst = inspectorFirst;
    }

    public List<MdlPerson2> getInspectorPatrol() {
        return inspectorPatrol;
    }

    public void setInspectorPatrol(List<MdlPerson2> inspectorPatrol) {
        this.inspectorPatrol = inspectorPatrol;
    }

    public List<MdlPerson2> getInspectorLast() {
        return inspectorLast;
    }

    public void setInspectorLast(List<MdlPerson2> inspectorLast) {
        this.inspectorLast = inspectorLast;
    }

    public String getClazzName() {
        return clazzName;
    }

    public void setClazzName(String clazzName) {
        this.clazzName = clazzName;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Same lazy pattern: on a new object the first call creates and stores an empty list, and
     * later calls return that same list.
     */
    public List<MdlPerson2> getMachinist() {
        if(machinist == null){
            machinist = new ArrayList<>();
        }
        return machinist;
    }

    public void setMachinist(List<MdlPerson2> machinist) {
        this.machinist = machinist;
    }

    public List<MdlPerson2> getMould() {
        if(mould == null){
            mould = new ArrayList<>();
        }
        return mould;
    }

    public void setMould(List<MdlPerson2> mould) {
        this.mould = mould;
    }

    /**
     * Changes made to the returned list change this object's stock list directly, because the
     * stored list is returned.
     */
    public List<MdlPerson2> getStock() {
        if(stock == null){
            stock = new ArrayList<>();
        }
        return stock;
    }

    public void setStock(List<MdlPerson2> stock) {
        this.stock = stock;
    }

    public List<MdlPerson2> getMaster() {
        if(master == null){
            master = new ArrayList<>();
        }
        return master;
    }

    public void setMaster(List<MdlPerson2> master) {
        this.master = master;
    }

    public List<MdlPerson2> getOptionalMachinist() {
        if(optionalMachinist == null){
            optionalMachinist = new ArrayList<>();
        }
        return optionalMachinist;
    }

    public void setOptionalMachinist(List<MdlPerson2> optionalMachinist) {
        this.optionalMachinist = optionalMachinist;
    }

    public List<MdlPerson2> getOptionalMould() {
        if(optionalMould == null){
            optionalMould = new ArrayList<>();
        }
        return optionalMould;
    }

    public void setOptionalMould(List<MdlPerson2> optionalMould) {
        this.optionalMould = optionalMould;
    }

    public List<MdlPerson2> getOptionalStock() {
        if(optionalStock == null){
            optionalStock = new ArrayList<>();
        }
        return optionalStock;
    }

    public void setOptionalStock(List<MdlPerson2> optionalStock) {
        this.optionalStock = optionalStock;
    }

    public List<MdlPerson2> getOptionalMaster() {
        if(optionalMaster == null){
            optionalMaster = new ArrayList<>();
        }
        return optionalMaster;
    }

    public void setOptionalMaster(List<MdlPerson2> optionalMaster) {
        this.optionalMaster = optionalMaster;
    }

    /**
     * Builds JSON-like text from clazzName, id and the eight machinist, mould, stock and master
     * lists, both assigned and optional; the six inspector lists are not written. Each list
     * appears in List.toString form, for example "[p1, p2]", using each element's own toString. A
     * null list appears as the bare word null.
     */
    @Override
    public String toString() {
        return "{\"clazzName\":\"" + clazzName + '\"' +
                ", \"id\":" + id +
                ", \"machinist\":" + machinist +
                ", \"mould\":" + mould +
                ", \"stock\":" + stock +
                ", \"master\":" + master +
                ", \"optionalMachinist\":" + optionalMachinist +
                ", \"optionalMould\":" + optionalMould +
                ", \"optionalStock\":" + optionalStock +
                ", \"optionalMaster\":" + optionalMaster +
                '}';
    }
}
