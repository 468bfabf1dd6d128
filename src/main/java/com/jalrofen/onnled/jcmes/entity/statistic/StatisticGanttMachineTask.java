/*
 * Holds one task of a machine on the Gantt chart: its work order, status, planned start and end,
 * duration, and material and process details.
 */
package com.jalrofen.onnled.jcmes.entity.statistic;

/**
 * 甘特图上设备的一个任务; 字段名也被图表提示框的脚本按名读取
 */
public class StatisticGanttMachineTask {

    private String workOrderNo;
    private int status;
    /**
     * Has a setter but no getter, and nothing in this class derives it from status; it stays null
     * until setStatusNmae is called.
     */
    private String statusNmae;//状态文字, 本地填
    private long estimatedStartTime;
    private long estimatedEndTime;
    private long duration;//秒
    /**
     * Boxed, so amount can be null, unlike the primitive times, which default to 0.
     */
    private Double amount;
    private String mno;
    private String mname;
    private String norm;
    private String pname;

    public String getWorkOrderNo() {
        return workOrderNo;
    }

    public int getStatus() {
        return status;
    }

    public void setStatusNmae(String statusNmae) {
        this.statusNmae = statusNmae;
    }

    public long getEstimatedStartTime() {
        return estimatedStartTime;
    }

    public long getEstimatedEndTime() {
        return estimatedEndTime;
    }

    public long getDuration() {
        return duration;
    }
}
