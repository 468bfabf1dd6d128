/*
 * Carries one schedule entry for a crew: its identity and time window, on-time completion figures,
 * output counts and its list of task records. The merging constructor takes identity from one
 * instance and statistics from another. The getters for the output and time figures turn a null
 * field into 0.0 and store it, and getGoodRate builds on two of them to give a yield fraction. The
 * only declared constructor needs two existing instances.
 */
package com.jalrofen.onnled.jcmes.entity.statistic;

import java.util.List;

public class MdlBriefingDeadline {

    /**
     * 计划在线编号
     */
    private int id;

    /**
     * 班组编号
     */
    private int cid;

    /**
     * 任务在线编号
     */
    private int tid;

    private int wid;

    /**
     * 班组名称
     */
    private String clazzName;

    /**
     * 任务开始时间
     */
    private Long startTime;

    /**
     * 任务计划结束时间
     */
    private Long endTime;

    /**
     * 按时完成工单数
     */
    private Integer completed;

    /**
     * 按时完成工单占比
     */
    private Double rate;

    /**
     * 统计工单总数
     */
    private Double total;

    /**
     * 未按时完成工单数
     */
    private Integer uncompleted;

    /**
     * 任务工单信息
     */
    private List<MdlBriefingTask> data;

    /**
     * 下线总数
     */
    private Double goodCount;

    /**
     * 下线报废总数
     */
    private Double badCount;

    /**
     * 标准工时
     */
    private Double standardOutputTime;

    /**
     * 有效时长
     */
    private Double effectiveTime;
    /**
     * Copies id, cid, tid, wid, clazzName, startTime and endTime from deadline, and every
     * statistic field from bDeadline. The data list is assigned, not copied, so this object and
     * bDeadline share one list and changes through either are seen by both. Statistics are read
     * through bDeadline's getters, so a null goodCount, badCount, standardOutputTime or
     * effectiveTime arrives here as 0.0 and is also written back into bDeadline. A null argument
     * throws NullPointerException.
     */
    public MdlBriefingDeadline(MdlBriefingDeadline deadline,MdlBriefingDeadline bDeadline) {
        this.id = deadline.getId();
        this.cid = deadline.getCid();
        this.tid = deadline.getTid();
        this.wid = deadline.getWid();
        this.clazzName = deadline.getClazzName();
        this.startTime = deadline.getStartTime();
        this.endTime = deadline.getEndTime();
        this.completed = bDeadline.getCompleted();
        this.rate = bDeadline.getRate();
        this.total = bDeadline.getTotal();
        this.uncompleted = bDeadline.getUncompleted();
        this.data = bDeadline.getData();
        this.goodCount = bDeadline.getGoodCount();
        this.badCount = bDeadline.getBadCount();
        this.standardOutputTime = bDeadline.getStandardOutputTime();
        this.effectiveTime = bDeadline.getEffectiveTime();
    }

    /**
     * Fraction of good items among good plus bad, between 0 and 1 for non-negative counts; for
     * example, 90 good and 10 bad give 90 / 100 = 0.9. A zero sum returns 0.0 instead of dividing,
     * since 0.0 / 0.0 would give NaN.
     */
    public Double getGoodRate() {
        Double sum = getGoodCount() + getBadCount();
        if (sum == 0) {
            return 0.0;
        }
        return getGoodCount() / sum;
    }

    public Double getStandardOutputTime() {
        if (standardOutputTime == null) {
            standardOutputTime = 0.0;
        }
        return standardOutputTime;
    }

    public void setStandardOutputTime(Double standardOutputTime) {
        this.standardOutputTime = standardOutputTime;
    }

    public Double getEffectiveTime() {
        if (effectiveTime == null) {
            effectiveTime = 0.0;
        }
        return effectiveTime;
    }

    public void setEffectiveTime(Double effectiveTime) {
        this.effectiveTime = effectiveTime;
    }

    public Double getGoodCount() {
        if (goodCount == null) {
            goodCount = 0.0;
        }
        return goodCount;
    }

    public void setGoodCount(Double goodCount) {
        this.goodCount = goodCount;
    }

    public Double getBadCount() {
        if (badCount == null) {
            badCount = 0.0;
        }
        return badCount;
    }

    public void setBadCount(Double badCount) {
        this.badCount = badCount;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public int getTid() {
        return tid;
    }

    public void setTid(int tid) {
        this.tid = tid;
    }

    public int getWid() {
        return wid;
    }

    public void setWid(int wid) {
        this.wid = wid;
    }

    public String getClazzName() {
        return clazzName;
    }

    public void setClazzName(String clazzName) {
        this.clazzName = clazzName;
    }

    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    /**
     * completed, rate, total and uncompleted have no null default, unlike the output figures, so
     * callers get null when a value was never set.
     */
    public Integer getCompleted() {
        return completed;
    }

    public void setCompleted(Integer completed) {
        this.completed = completed;
    }

    public Double getRate() {
        return rate;
    }

    public void setRate(Double rate) {
        this.rate = rate;
    }

    public Double getTotal() {
        return total;
    }

    public void setTotal(Double total) {
        this.total = total;
    }

    public Integer getUncompleted() {
        return uncompleted;
    }

    public void setUncompleted(Integer uncompleted) {
        this.uncompleted = uncompleted;
    }

    public List<MdlBriefingTask> getData() {
        return data;
    }

    public void setData(List<MdlBriefingTask> data) {
        this.data = data;
    }
}
