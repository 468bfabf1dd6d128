/*
 * Carries one machine's display data: its ids, name, light state, two start times, an expand flag
 * and the list of MdlProcessMachineTask entries working on it. Both this class and
 * MdlProcessMachineTask implement the MdlProcessImp marker, which declares no methods, so one
 * collection typed by that interface can hold machines and tasks together. Only a no-arg
 * constructor and plain accessors exist, so every field starts null, zero or false until a setter
 * fills it.
 */
package com.jalrofen.onnled.jcmes.entity.workorder;

import java.util.List;

/**
 * 机床
 */
public class MdlProcessMachine implements MdlProcessImp {
    /**
     * A primitive int, so it reads 0 until set, while the boxed and reference fields below read
     * null.
     */
    private int lightType;
    private String lightStatus;
    private String sim;

    private String mtid;	//设备id
    private String mtcoding;//设备编号
    private String machineToolName; //设备名称

    private Long startYTime;
    private Long startRTime;
    private List<MdlProcessMachineTask> workingMachineProduceVOS;
    private boolean isExpand; //是否展开

    public MdlProcessMachine() {
    }

    public String getMachineToolName() {
        return machineToolName;
    }

    public void setMachineToolName(String machineToolName) {
        this.machineToolName = machineToolName;
    }

    public boolean isExpand() {
        return isExpand;
    }

    public void setExpand(boolean expand) {
        isExpand = expand;
    }

    public String getMtid() {
        return mtid;
    }

    public void setMtid(String mtid) {
        this.mtid = mtid;
    }

    public String getMtcoding() {
        return mtcoding;
    }

    public void setMtcoding(String mtcoding) {
        this.mtcoding = mtcoding;
    }

    public int getLightType() {
        return lightType;
    }

    public void setLightType(int lightType) {
        this.lightType = lightType;
    }

    public String getLightStatus() {
        return lightStatus;
    }

    public void setLightStatus(String lightStatus) {
        this.lightStatus = lightStatus;
    }

    public String getSim() {
        return sim;
    }

    public void setSim(String sim) {
        this.sim = sim;
    }

    public Long getStartYTime() {
        return startYTime;
    }

    public void setStartYTime(Long startYTime) {
        this.startYTime = startYTime;
    }

    public Long getStartRTime() {
        return startRTime;
    }

    public void setStartRTime(Long startRTime) {
        this.startRTime = startRTime;
    }

    public List<MdlProcessMachineTask> getWorkingMachineProduceVOS() {
        return workingMachineProduceVOS;
    }

    /**
     * Keeps the caller's list reference without copying it, so later changes to that list show
     * through the getter.
     */
    public void setWorkingMachineProduceVOS(List<MdlProcessMachineTask> workingMachineProduceVOS) {
        this.workingMachineProduceVOS = workingMachineProduceVOS;
    }
}
