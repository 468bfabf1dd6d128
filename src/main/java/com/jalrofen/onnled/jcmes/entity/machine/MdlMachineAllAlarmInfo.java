package com.jalrofen.onnled.jcmes.entity.machine;

/**
 * 设备各灯色的报警时长(分钟)
 */
public class MdlMachineAllAlarmInfo {

    private int mtId;//设备id
    private long greenTime;
    private long yellowTime;
    private long redTime;
    private long closeTime;//关机

    public int getMtId() {
        return mtId;
    }

    public long getGreenTime() {
        return greenTime;
    }

    public long getYellowTime() {
        return yellowTime;
    }

    public long getRedTime() {
        return redTime;
    }

    public long getCloseTime() {
        return closeTime;
    }
}
