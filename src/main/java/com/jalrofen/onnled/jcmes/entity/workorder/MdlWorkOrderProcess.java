/*
 * Holds one work order process record. Its scalar fields have getters and setters, and four lists
 * of MdlWorkOrderMachineTask are grouped under the working, to-work, finish and to-schedule names.
 * Only getUserOperation adds logic: it turns a missing value into 0. Every other accessor stores
 * or returns the field as it is, with no checks and no defaults beyond those Java gives.
 */
package com.jalrofen.onnled.jcmes.entity.workorder;

import java.util.List;

public class MdlWorkOrderProcess {

    private int id;
    private String pname;
    /**
     * 工序号 PNo
     */
    private String pno;
    /**
     * Boxed so that it can hold null. The getter below never passes that null on to callers.
     */
    private Integer userOperation;
    public Integer getUserOperation() {
        // The getter writes 0 back into the field, so it changes the object on first read. After
        // setUserOperation(null), the next get returns 0 and the field stays 0 from then on.
        if(userOperation==null){
            userOperation=0;
        }
        return userOperation;
    }

    public void setUserOperation(Integer userOperation) {
        this.userOperation = userOperation;
    }

    /**
     * number, finishedamount and amount are boxed Doubles with no default, so their getters return
     * null until set. Unboxing such a null into a double throws NullPointerException.
     */
    private Double number;
    /**
     * Primitive int fields such as status, mtNumber, wosid and id read as 0 until they are set.
     */
    private int status;
    private Double finishedamount; //完成
    private Double amount;
    private int mtNumber;

    public Double getFinishedamount() {
        return finishedamount;
    }

    public void setFinishedamount(Double finishedamount) {
        this.finishedamount = finishedamount;
    }

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public int getMtNumber() {
        return mtNumber;
    }

    public void setMtNumber(int mtNumber) {
        this.mtNumber = mtNumber;
    }

    private int wosid;

    public int getWosid() {
        return wosid;
    }

    public void setWosid(int wosid) {
        this.wosid = wosid;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPname() {
        return pname;
    }

    public void setPname(String pname) {
        this.pname = pname;
    }

    public String getPno() {
        return pno;
    }

    public void setPno(String pno) {
        this.pno = pno;
    }

    public Double getNumber() {
        return number;
    }

    public void setNumber(Double number) {
        this.number = number;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * None of the four lists is initialized, so each getter returns null until its setter runs.
     * Getters return the stored list itself, so changes made through it show up in this object.
     */
    private List<MdlWorkOrderMachineTask> workOrderMachineToolsWorking;
    private List<MdlWorkOrderMachineTask> workOrderMachineToolsToWork;
    private List<MdlWorkOrderMachineTask> workOrderMachineToolsFinish;
    private List<MdlWorkOrderMachineTask> workOrderMachineToolsToSchedule;

    public List<MdlWorkOrderMachineTask> getWorkOrderMachineToolsWorking() {
        return workOrderMachineToolsWorking;
    }

    public void setWorkOrderMachineToolsWorking(List<MdlWorkOrderMachineTask> workOrderMachineToolsWorking) {
        this.workOrderMachineToolsWorking = workOrderMachineToolsWorking;
    }

    public List<MdlWorkOrderMachineTask> getWorkOrderMachineToolsToWork() {
        return workOrderMachineToolsToWork;
    }

    public void setWorkOrderMachineToolsToWork(List<MdlWorkOrderMachineTask> workOrderMachineToolsToWork) {
        this.workOrderMachineToolsToWork = workOrderMachineToolsToWork;
    }

    public List<MdlWorkOrderMachineTask> getWorkOrderMachineToolsFinish() {
        return workOrderMachineToolsFinish;
    }

    public void setWorkOrderMachineToolsFinish(List<MdlWorkOrderMachineTask> workOrderMachineToolsFinish) {
        this.workOrderMachineToolsFinish = workOrderMachineToolsFinish;
    }

    public List<MdlWorkOrderMachineTask> getWorkOrderMachineToolsToSchedule() {
        return workOrderMachineToolsToSchedule;
    }

    public void setWorkOrderMachineToolsToSchedule(List<MdlWorkOrderMachineTask> workOrderMachineToolsToSchedule) {
        this.workOrderMachineToolsToSchedule = workOrderMachineToolsToSchedule;
    }


}
