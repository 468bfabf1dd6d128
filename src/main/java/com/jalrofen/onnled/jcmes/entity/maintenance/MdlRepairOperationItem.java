/*
 * Holds one entry in a repair task's operation history: who made the change (id and name), the
 * operation text and when it was recorded. The only constructor takes operate, recordTime, changer
 * and changerName in that order, which is not the field order, and leaves taskId at 0 until
 * setTaskId is called.
 */
package com.jalrofen.onnled.jcmes.entity.maintenance;

/**
 * 维修操作记录实体对象
 */
public class MdlRepairOperationItem {
    /**操作人*/
    private int changer;
    /**操作人姓名*/
    private String changerName;
    /**操作类型*/
    private String operate;
    /**记录时间*/
    private Long recordTime;
    /**操作任务ID*/
    private int taskId;

    /**
     * Argument order is operate, recordTime, changer, changerName; there is no no-arg constructor.
     */
    public MdlRepairOperationItem(String operate, Long recordTime, int changer, String changerName) {
        this.changer = changer;
        this.changerName = changerName;
        this.operate = operate;
        this.recordTime = recordTime;
    }

    public int getChanger() {
        return changer;
    }

    public void setChanger(int changer) {
        this.changer = changer;
    }

    public String getChangerName() {
        return changerName;
    }

    public void setChangerName(String changerName) {
        this.changerName = changerName;
    }

    public String getOperate() {
        return operate;
    }

    public void setOperate(String operate) {
        this.operate = operate;
    }

    public Long getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(Long recordTime) {
        this.recordTime = recordTime;
    }

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }
}
