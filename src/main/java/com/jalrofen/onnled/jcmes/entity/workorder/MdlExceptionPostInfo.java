/*
 * Holds an mtid, a light status string and a long mpid, all set at once through the constructor
 * and then read or replaced through plain accessors.
 */
package com.jalrofen.onnled.jcmes.entity.workorder;

public class MdlExceptionPostInfo {
    private String mtid;
    private String lightStatus;
    private long mpid; //工序

    public MdlExceptionPostInfo(String mtid, String lightStatus, long mpid) {
        this.mtid = mtid;
        this.lightStatus = lightStatus;
        this.mpid = mpid;
    }

    public String getMtid() {
        return mtid;
    }

    public void setMtid(String mtid) {
        this.mtid = mtid;
    }

    public String getLightStatus() {
        return lightStatus;
    }

    public void setLightStatus(String lightStatus) {
        this.lightStatus = lightStatus;
    }

    public long getMpid() {
        return mpid;
    }

    /**
     * Takes an int that widens into the long field, so an mpid beyond int range can only be set
     * through the constructor.
     */
    public void setMpid(int mpid) {
        this.mpid = mpid;
    }
}
