/*
 * Carries a list of MdlRecordCheckBadAmout records, finishedamount and goodAmount as doubles, two
 * Integer counts for bad material and bad process, an optional remark and an id. Both constructors
 * fill every field, except that the shorter one leaves remark null. The id is passed in as mpid,
 * and getMpid and setMpid read and write that same id. toString renders the values as JSON-style
 * text.
 */
package com.jalrofen.onnled.jcmes.entity.operation;

import java.util.List;

public class MdlEndProduceProgramUpInfo {
    private int id;
    private List<MdlRecordCheckBadAmout> badAmountRecords;
    private double finishedamount;
    private double goodAmount;
    /**
     * Boxed Integer, so it may be null and then prints as a bare null in toString.
     */
    private Integer badMaterialAmount;
    private Integer badProcessAmount;
    private String remark;
    /**
     * Because only these two constructors are declared, the class has no no-argument constructor;
     * callers must supply the list, both amounts, the id and both Integer counts.
     */
    public MdlEndProduceProgramUpInfo(List<MdlRecordCheckBadAmout> badAmountRecords, double finishedamount, double goodAmount, int mpid, Integer badMaterialAmount, Integer badProcessAmount, String remark) {
        this.badAmountRecords = badAmountRecords;
        this.finishedamount = finishedamount;
        this.goodAmount = goodAmount;
        this.id = mpid;
        this.badMaterialAmount = badMaterialAmount;
        this.badProcessAmount = badProcessAmount;
        this.remark = remark;
    }
    /**
     * remark is left null, so toString prints null between quotes until setRemark is called.
     */
    public MdlEndProduceProgramUpInfo(List<MdlRecordCheckBadAmout> badAmountRecords, double finishedamount, double goodAmount, int mpid, Integer badMaterialAmount, Integer badProcessAmount) {
        this.badAmountRecords = badAmountRecords;
        this.finishedamount = finishedamount;
        this.goodAmount = goodAmount;
        this.id = mpid;
        this.badMaterialAmount = badMaterialAmount;
        this.badProcessAmount = badProcessAmount;
    }

    @Override
    public String toString() {
        return "{" +
                "\"badAmountRecords\":" + badAmountRecords +
                ", \"finishedamount\":" + finishedamount +
                ", \"goodAmount\":" + goodAmount +
                ", \"id\":" + id +
                ", \"badMaterialAmount\":" + badMaterialAmount +
                ", \"badProcessAmount\":" + badProcessAmount +
                ", \"remark\":" + "\"" + remark + "\"" +
                '}';
    }
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public List<MdlRecordCheckBadAmout> getBadAmountRecords() {
        return badAmountRecords;
    }

    public void setBadAmountRecords(List<MdlRecordCheckBadAmout> badAmountRecords) {
        this.badAmountRecords = badAmountRecords;
    }

    public double getFinishedamount() {
        return finishedamount;
    }

    public void setFinishedamount(double finishedamount) {
        this.finishedamount = finishedamount;
    }

    public double getGoodAmount() {
        return goodAmount;
    }

    public void setGoodAmount(double goodAmount) {
        this.goodAmount = goodAmount;
    }

    /**
     * Alias for getId: both use the same field, so setMpid and setId overwrite each other.
     */
    public int getMpid() {
        return id;
    }

    public void setMpid(int mpid) {
        this.id = mpid;
    }

    public Integer getBadMaterialAmount() {
        return badMaterialAmount;
    }

    public void setBadMaterialAmount(Integer badMaterialAmount) {
        this.badMaterialAmount = badMaterialAmount;
    }

    public Integer getBadProcessAmount() {
        return badProcessAmount;
    }

    public void setBadProcessAmount(Integer badProcessAmount) {
        this.badProcessAmount = badProcessAmount;
    }
}
