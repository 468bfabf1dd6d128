/*
 * Describes one machine's live operation view: identifiers, a light type and light status string,
 * and start times for running and standby. It also carries three lists (processing, waiting and
 * exception-hang entries) plus an andon record. The light status is never reported as null: a
 * missing value becomes "000" on first read, and isLightStatus compares against that. Several
 * accessors are aliases whose names differ from the fields they use.
 */
package com.jalrofen.onnled.jcmes.entity.operation;

import java.util.List;

public class MdlOperation {

    private int wid;
    private String machineToolName;
    private int lightType;
    private String lightStatus;
    private String mtid; //机床id
    private String mtcoding; //机床编号
    private String sim;
    private long startYTime; // 运行中的开始时间
    private long startRTime; // 待命中的开始时间
    private List<MdlOperationDoingBean> workingMachineProduceVOS; //加工状态的list
    private List<MdlOperationWaitBean> mpcs; // 待命状态的list
    private List<MdlOperationHangBean> machineProduceStop; // 异常挂起时显示的列表
    private MdlAndonConfigInfo andonRecordSimpleVO;

    /**
     * Concatenates fields into JSON-shaped text. A null string field appears as "null" inside
     * quotes, and the lists and andon record use their own toString. It reads lightStatus
     * directly, so it can print null where getLightStatus would report "000".
     */
    @Override
    public String toString() {
        return "{" +
                "\"wid\":" + wid +
                ", \"mtcoding\":\"" + mtcoding + '\"' +
                ", \"mtid\":\"" + mtid + '\"' +
                ", \"machineToolName\":\"" + machineToolName + '\"' +
                ", \"sim\":\"" + sim + '\"' +
                ", \"lightStatus\":\"" + lightStatus + '\"' +
                ", \"lightType\":" + lightType +
                ", \"startYTime\":" + startYTime +
                ", \"startRTime\":" + startRTime +
                ", \"workingMachineProduceVOS\":" + workingMachineProduceVOS +
                ", \"mpcs\":" + mpcs +
                ", \"machineProduceStop\":" + machineProduceStop +
                ", \"andonRecordSimpleVO\":" + andonRecordSimpleVO +
                '}';
    }

    public MdlAndonConfigInfo getAndonRecordSimpleVO() {
        return andonRecordSimpleVO;
    }

    public void setAndonRecordSimpleVO(MdlAndonConfigInfo andonRecordSimpleVO) {
        this.andonRecordSimpleVO = andonRecordSimpleVO;
    }

    public String getMtcoding() {
        return mtcoding;
    }

    public void setMtcoding(String mtcoding) {
        this.mtcoding = mtcoding;
    }

    public String getMtid() {
        return mtid;
    }

    public void setMtid(String mtid) {
        this.mtid = mtid;
    }

    public String getSim() {
        return sim;
    }

    public void setSim(String sim) {
        this.sim = sim;
    }

    /**
     * A null status is replaced with "000" and stored, so this getter never returns null and
     * changes the object on its first call after an unset status.
     */
    public String getLightStatus() {
        if (lightStatus == null) {
            lightStatus = "000";
        }
        return lightStatus;
    }

    /**
     * A null argument gives false. Otherwise the argument is compared with getLightStatus, so on a
     * bean whose status was never set, isLightStatus("000") returns true and also fills in the
     * field.
     */
    public boolean isLightStatus(String status) {
        if (status == null) {
            return false;
        }
        return status.equals(getLightStatus());
    }

    public void setLightStatus(String lightStatus) {
        this.lightStatus = lightStatus;
    }

    public int getLightType() {
        return lightType;
    }

    public void setLightType(int lightType) {
        this.lightType = lightType;
    }

    /**
     * getDodingList and setDodingList read and write workingMachineProduceVOS; getWaitList and
     * setWaitList below do the same for mpcs.
     */
    public List<MdlOperationDoingBean> getDodingList() {
        return workingMachineProduceVOS;
    }

    public void setDodingList(List<MdlOperationDoingBean> workingMachineProduceVOS) {
        this.workingMachineProduceVOS = workingMachineProduceVOS;
    }

    public List<MdlOperationWaitBean> getWaitList() {
        return mpcs;
    }

    public void setWaitList(List<MdlOperationWaitBean> mpcs) {
        this.mpcs = mpcs;
    }

    /**
     * This pair and getMachineProduceStop/setMachineProduceStop both use the machineProduceStop
     * field, so a list set through one is returned by the other.
     */
    public List<MdlOperationHangBean> getHangList2() {
        return machineProduceStop;
    }

    public void setHangList2(List<MdlOperationHangBean> machineProduceStop) {
        this.machineProduceStop = machineProduceStop;
    }

    public List<MdlOperationHangBean> getMachineProduceStop() {
        return machineProduceStop;
    }

    public void setMachineProduceStop(List<MdlOperationHangBean> machineProduceStop) {
        this.machineProduceStop = machineProduceStop;
    }

    public String getMachineToolName() {
        return machineToolName;
    }

    public void setMachineToolName(String machineToolName) {
        this.machineToolName = machineToolName;
    }

    /**
     * startYTime and startRTime are primitive longs, so an unset value reads as 0 rather than
     * null.
     */
    public long getStartYTime() {
        return startYTime;
    }

    public void setStartYTime(long startYTime) {
        this.startYTime = startYTime;
    }

    public long getStartRTime() {
        return startRTime;
    }

    public void setStartRTime(long startRTime) {
        this.startRTime = startRTime;
    }

    public int getWid() {
        return wid;
    }

    public void setWid(int wid) {
        this.wid = wid;
    }
}
