/*
 * Holds one processing task as a plain model: order and mold details, a deadline, quantities,
 * percentage figures and three staff lists. The Double getters return 0.0 for a null value and
 * also store that 0.0 in the field, so after the first read the field is no longer null. toString
 * renders most fields as JSON-shaped text.
 */
package com.jalrofen.onnled.jcmes.entity.operation;

import com.jalrofen.onnled.jcmes.entity.MdlPerson;

import java.util.List;

public class MdlOperationTask {
    private int id;   //加工任务id
    private String orderNo;   //工单号
    private String mno;   //模号
    private String mname;   //模具名称
    private String pname;   //产品名称
    private String norm;   //规范
    private long deadline;   //最后期限
    /**
     * Nullable here; getAmount turns a null into a stored 0.0.
     */
    private Double amount;   //生产数量
    private Double finishedamount;   //已完工数量
    private Double percentageRemaining;   //剩余加工时长，百分比
    private Double timeDeviation;   //超时率，百分比
    private Double machineTimeslot;   //机台时段
    private List<MdlPerson> changeridName;   //调机人员
    private List<MdlPerson> mechanicidsName;   //机修人员
    private List<MdlPerson> stationManageridName;   //站长

    private long processingStartTime;   //加工开始时间
    private long changeModelStartTime;   //换模开始时间
    private Boolean hasCustomCode;   //是否有自列码
    private int emergency;//急单0反之1

    @Override
    public String toString() {
        // Reads fields directly, so a null Double prints as bare null unless a getter has already
        // replaced it with 0.0. String values go between quotes unchanged, so a null string prints
        // as "null" in quotes. Lists print through List.toString, whose text depends on
        // MdlPerson.toString.
        return "{" +
                "\"id\":" + id +
                ", \"orderNo\":\"" + orderNo + "\"" +
                ", \"mno\":\"" + mno + "\"" +
                ", \"mname\":\"" + mname + "\"" +
                ", \"pname\":\"" + pname + "\"" +
                ", \"norm\":\"" + norm + "\"" +
                ", \"deadline\":" + deadline +
                ", \"amount\":" + amount +
                ", \"finishedamount\":" + finishedamount +
                ", \"percentageRemaining\":" + percentageRemaining +
                ", \"timeDeviation\":" + timeDeviation +
                ", \"machineTimeslot\":" + machineTimeslot +
                ", \"changeridName\":" + changeridName +
                ", \"mechanicidsName\":" + mechanicidsName +
                ", \"stationManageridName\":" + stationManageridName +
                '}';
    }
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getMno() {
        return mno;
    }

    public void setMno(String mno) {
        this.mno = mno;
    }

    public String getMname() {
        return mname;
    }

    public void setMname(String mname) {
        this.mname = mname;
    }

    public String getPname() {
        return pname;
    }

    public void setPname(String pname) {
        this.pname = pname;
    }

    public String getNorm() {
        return norm;
    }

    public void setNorm(String norm) {
        this.norm = norm;
    }

    public long getDeadline() {
        return deadline;
    }

    public void setDeadline(long deadline) {
        this.deadline = deadline;
    }

    public List<MdlPerson> getChangeridName() {
        return changeridName;
    }

    public void setChangeridName(List<MdlPerson> changeridName) {
        this.changeridName = changeridName;
    }

    public List<MdlPerson> getMechanicidsName() {
        return mechanicidsName;
    }

    public void setMechanicidsName(List<MdlPerson> mechanicidsName) {
        this.mechanicidsName = mechanicidsName;
    }

    public List<MdlPerson> getStationManageridName() {
        return stationManageridName;
    }

    public void setStationManageridName(List<MdlPerson> stationManageridName) {
        this.stationManageridName = stationManageridName;
    }

    public Double getAmount() {
        // Writes 0.0 into the field when it is null, so later reads and toString show 0.0 instead
        // of null.
        if (amount==null) amount=0.0;
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public Double getFinishedamount() {
        // Same null-to-0.0 replacement as getAmount.
        if (finishedamount==null) finishedamount=0.0;
        return finishedamount;
    }

    public void setFinishedamount(Double finishedamount) {
        this.finishedamount = finishedamount;
    }

    public Double getPercentageRemaining() {
        // Same stored null-to-0.0 replacement; a task with no percentage reads as 0.0 from here
        // on.
        if (percentageRemaining==null) percentageRemaining=0.0;
        return percentageRemaining;
    }

    public void setPercentageRemaining(Double percentageRemaining) {
        this.percentageRemaining = percentageRemaining;
    }

    public Double getTimeDeviation() {
        if (timeDeviation==null) timeDeviation=0.0;
        return timeDeviation;
    }

    public void setTimeDeviation(Double timeDeviation) {
        this.timeDeviation = timeDeviation;
    }

    public Double getMachineTimeslot() {
        // Same stored null-to-0.0 replacement as the other Double getters.
        if (machineTimeslot==null) machineTimeslot=0.0;
        return machineTimeslot;
    }

    public void setMachineTimeslot(Double machineTimeslot) {
        this.machineTimeslot = machineTimeslot;
    }

}
