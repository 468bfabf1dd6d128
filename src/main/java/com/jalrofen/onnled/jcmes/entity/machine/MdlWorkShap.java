/*
 * Holds four int ids (wid, lineId, machineToolId, tid) with plain getters and setters. They
 * default to 0 when unset, because int fields cannot be null.
 */
package com.jalrofen.onnled.jcmes.entity.machine;

public class MdlWorkShap {

    private int wid;
    private int lineId;
    private int machineToolId;
    private int tid;

    @Override
    public String toString() {
        return "{" +
                ", \"wid\":" + wid +
                ", \"lineId\":" + lineId +
                ", \"machineToolId\":" + machineToolId +
                ", \"tid\":" + tid +
                '}';
    }

    public int getWid() {
        return wid;
    }

    public void setWid(int wid) {
        this.wid = wid;
    }

    public int getLineId() {
        return lineId;
    }

    public void setLineId(int lineId) {
        this.lineId = lineId;
    }

    public int getMachineToolId() {
        return machineToolId;
    }

    public void setMachineToolId(int machineToolId) {
        this.machineToolId = machineToolId;
    }

    public int getTid() {
        return tid;
    }

    public void setTid(int tid) {
        this.tid = tid;
    }
}
