/*
 * Holds one user's alarm settings for one machine, with a duration and an on/off switch for each
 * of four states: green, yellow, red and stopped. It also holds switches for message and email
 * notification and an email address. The durations are boxed Integers that may be null. Their
 * getters return int and, on null, store and return 0, so callers never unbox a null. Each
 * duration has two setters, one taking int and one taking Integer. A literal such as setRedTime(5)
 * resolves to the int overload, while setRedTime(null) can only resolve to the Integer overload,
 * and that is the one path that puts null back. The boolean switches are primitives and default to
 * false.
 */
package com.jalrofen.onnled.jcmes.entity.machine;

/**
 * 机台告警提示信息
 */

public class MdlMachineAlarmInfo {

    private int id;//数据ID
    private int userId;//用户ID
    private int mtId;//机台ID

    private Integer greenTime; //绿色持续时间
    private boolean greenAlarm;//绿色警报开关
    private Integer yellowTime; //黄色持续时间
    private boolean yellowAlarm;//黄色警报开关
    private Integer redTime; //红色持续时间
    private boolean redAlarm;//红色警报开关
    private Integer closeTime;//停机状态持续时间
    private boolean closeAlarm;//停机警报开关

    private boolean messageAlarm;//消息通知警报开关
    private boolean emailAlarm;//邮箱通知警报开关
    private String email;//邮箱

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getMtId() {
        return mtId;
    }

    public void setMtId(int mtId) {
        this.mtId = mtId;
    }

    /**
     * A null time becomes 0 and is kept, so toString shows 0 from then on instead of null.
     */
    public int getGreenTime() {
        if (greenTime == null) {
            greenTime = 0;
        }
        return greenTime;
    }

    public void setGreenTime(int greenTime) {
        this.greenTime = greenTime;
    }

    public boolean isGreenAlarm() {
        return greenAlarm;
    }

    public void setGreenAlarm(boolean greenAlarm) {
        this.greenAlarm = greenAlarm;
    }

    public int getYellowTime() {
        if (yellowTime == null) {
            yellowTime = 0;
        }
        return yellowTime;
    }

    public void setYellowTime(int yellowTime) {
        this.yellowTime = yellowTime;
    }

    public boolean isYellowAlarm() {
        return yellowAlarm;
    }

    public void setYellowAlarm(boolean yellowAlarm) {
        this.yellowAlarm = yellowAlarm;
    }

    public int getRedTime() {
        if (redTime == null) {
            redTime = 0;
        }
        return redTime;
    }

    public void setRedTime(int redTime) {
        this.redTime = redTime;
    }

    public boolean isRedAlarm() {
        return redAlarm;
    }

    public void setRedAlarm(boolean redAlarm) {
        this.redAlarm = redAlarm;
    }

    public int getCloseTime() {
        if (closeTime == null) {
            closeTime = 0;
        }
        return closeTime;
    }

    public void setCloseTime(int closeTime) {
        this.closeTime = closeTime;
    }

    public boolean isCloseAlarm() {
        return closeAlarm;
    }

    public void setCloseAlarm(boolean closeAlarm) {
        this.closeAlarm = closeAlarm;
    }

    public boolean isMessageAlarm() {
        return messageAlarm;
    }

    public void setMessageAlarm(boolean messageAlarm) {
        this.messageAlarm = messageAlarm;
    }

    public boolean isEmailAlarm() {
        return emailAlarm;
    }

    public void setEmailAlarm(boolean emailAlarm) {
        this.emailAlarm = emailAlarm;
    }

    /**
     * This Integer overload accepts null, which getCloseTime later turns into 0; the int overload
     * cannot receive null.
     */
    public void setCloseTime(Integer closeTime) {
        this.closeTime = closeTime;
    }

    public void setGreenTime(Integer greenTime) {
        this.greenTime = greenTime;
    }

    public void setYellowTime(Integer yellowTime) {
        this.yellowTime = yellowTime;
    }

    public void setRedTime(Integer redTime) {
        this.redTime = redTime;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    @Override
    public String toString() {
        // Prints raw fields, so a time never read through its getter may show as null.
        return "{" +
                "\"id\":" + id +
                ", \"userId\":" + userId +
                ", \"mtId\":" + mtId +
                ", \"closeTime\":" + closeTime +
                ", \"closeAlarm\":" + closeAlarm +
                ", \"greenTime\":" + greenTime +
                ", \"greenAlarm\":" + greenAlarm +
                ", \"yellowTime\":" + yellowTime +
                ", \"yellowAlarm\":" + yellowAlarm +
                ", \"redTime\":" + redTime +
                ", \"redAlarm\":" + redAlarm +
                ", \"messageAlarm\":" + messageAlarm +
                ", \"emailAlarm\":" + emailAlarm +
                ", \"email\":\"" + email + "\"" +
                '}';
    }
}
