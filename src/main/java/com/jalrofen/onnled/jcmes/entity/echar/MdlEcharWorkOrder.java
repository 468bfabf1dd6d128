/*
 * Models one work order's dynamic chart entry: a schedule key, an order number, a status, a start
 * offset and a duration, plus four lists of MdlEcharTricolour segments. The segment lists hold
 * behaviour states, state statistics, invalid time and invalid-time statistics. Like
 * MdlEcharTricolour, offsets and durations are stored in seconds and returned in milliseconds by
 * the getters, so both types share one time scale on the same chart. Each list getter creates and
 * stores an empty ArrayList when its field is null. Callers can therefore add to a returned list
 * without a null check, and the additions stay attached to this object. The constructors differ in
 * which lists they fill in; any left null is filled lazily on first get.
 */
package com.jalrofen.onnled.jcmes.entity.echar;

import java.util.ArrayList;
import java.util.List;

/**
 * 工单动态图标对象
 */
public class MdlEcharWorkOrder {

    private Integer mpId;//排产记录主键
    private String workOrderNo;//工单编号
    private Integer status;//当前状态
    private Integer changeSecond;//转换为图标长度的起始位置  单位s
    private Integer duration;//持续时间  单位s

    private List<MdlEcharTricolour> listMTStatus;//行为状态集合
    private List<MdlEcharTricolour> listMTStatistics;//统计状态集合
    private List<MdlEcharTricolour> listInvalidTime;//无效时间
    private List<MdlEcharTricolour> listInvalidTimeStatistics;//无效时间统计数据

    /**
     * Lists and status are left null here; their getters supply an empty list or the status 6 on
     * first access.
     */
    public MdlEcharWorkOrder() {
        mpId = 0;
        workOrderNo = "";
        changeSecond = 0;
        duration = 0;
    }

    public MdlEcharWorkOrder(Integer mpId, String workOrderNo, Integer changeSecond, Integer duration) {
        this.mpId = mpId;
        this.workOrderNo = workOrderNo;
        this.changeSecond = changeSecond;
        this.duration = duration;
    }

    /**
     * Wraps an existing behaviour-state list by reference and starts the other three lists empty,
     * so changes to the passed list show up here.
     */
    public MdlEcharWorkOrder(List<MdlEcharTricolour> listMTStatus) {
        this.listMTStatus = listMTStatus;
        mpId = 0;
        workOrderNo = "";
        changeSecond = 0;
        duration = 0;
        listMTStatistics = new ArrayList<>();
        listInvalidTime = new ArrayList<>();
        listInvalidTimeStatistics = new ArrayList<>();
    }

    /**
     * @param mpId                      排产记录主键
     * @param workOrderNo               工单编号
     * @param changeSecond              转换为图标长度的起始位置  单位s
     * @param duration                  持续时间  单位s
     * @param listMTStatus              行为状态集合
     * @param listMTStatistics          统计状态集合
     * @param listInvalidTime           无效时间
     * @param listInvalidTimeStatistics 无效时间统计数据
     */
    public MdlEcharWorkOrder(Integer mpId, String workOrderNo, Integer changeSecond, Integer duration, List<MdlEcharTricolour> listMTStatus, List<MdlEcharTricolour> listMTStatistics, List<MdlEcharTricolour> listInvalidTime, List<MdlEcharTricolour> listInvalidTimeStatistics) {
        // All four lists are stored as given; a null one is replaced only when its getter is first
        // called.
        this.mpId = mpId;
        this.workOrderNo = workOrderNo;
        this.changeSecond = changeSecond;
        this.duration = duration;
        this.listMTStatus = listMTStatus;
        this.listMTStatistics = listMTStatistics;
        this.listInvalidTime = listInvalidTime;
        this.listInvalidTimeStatistics = listInvalidTimeStatistics;
    }

    public Integer getMpId() {
        return mpId;
    }

    public void setMpId(Integer mpId) {
        this.mpId = mpId;
    }

    public String getWorkOrderNo() {
        return workOrderNo;
    }

    public void setWorkOrderNo(String workOrderNo) {
        this.workOrderNo = workOrderNo;
    }

    public List<MdlEcharTricolour> getListMTStatus() {
        // Creates and stores the list, so the same instance is returned on every later call and
        // caller additions persist.
        if (listMTStatus == null) {
            listMTStatus = new ArrayList<>();
        }
        return listMTStatus;
    }

    public void setListMTStatus(List<MdlEcharTricolour> listMTStatus) {
        this.listMTStatus = listMTStatus;
    }

    public List<MdlEcharTricolour> getListMTStatistics() {
        if (listMTStatistics == null) {
            listMTStatistics = new ArrayList<>();
        }
        return listMTStatistics;
    }

    public void setListMTStatistics(List<MdlEcharTricolour> listMTStatistics) {
        this.listMTStatistics = listMTStatistics;
    }

    public Integer getStatus() {
        if (status == null) {
            // A missing status defaults to 6 and is stored, so toString is unaffected but later
            // getStatus calls return 6.
            status = 6;
        }
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public List<MdlEcharTricolour> getListInvalidTime() {
        if (listInvalidTime == null) {
            listInvalidTime = new ArrayList<>();
        }
        return listInvalidTime;
    }

    public void setListInvalidTime(List<MdlEcharTricolour> listInvalidTime) {
        this.listInvalidTime = listInvalidTime;
    }

    public List<MdlEcharTricolour> getListInvalidTimeStatistics() {
        if (listInvalidTimeStatistics == null) {
            listInvalidTimeStatistics = new ArrayList<>();
        }
        return listInvalidTimeStatistics;
    }

    public void setListInvalidTimeStatistics(List<MdlEcharTricolour> listInvalidTimeStatistics) {
        this.listInvalidTimeStatistics = listInvalidTimeStatistics;
    }

    public Integer getChangeSecond() {
        if (changeSecond == null) {
            changeSecond = 0;
        }
        // Returns milliseconds; a stored 45 s gives 45000.
        return changeSecond * 1000;
    }

    public void setChangeSecond(Integer changeSecond) {
        this.changeSecond = changeSecond;
    }

    /**
     * 计算 结束时间 单位ms
     */
    public Integer getEndSecond() {
        // Start plus duration, both in milliseconds; changeSecond 10 and duration 50 give 10000 +
        // 50000 = 60000.
        return getChangeSecond() + getDuration();
    }

    public Integer getDuration() {
        if (duration == null) {
            duration = 0;
        }
        return duration * 1000;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    @Override
    public String toString() {
        // Uses raw fields, so lists never fetched through a getter may print as null, times print
        // in seconds, and status is left out; each segment renders through
        // MdlEcharTricolour.toString.
        return "{" +
                "\"mpId\":" + mpId +
                ", \"workOrderNo\":" + "'" + workOrderNo + "'" +
                ", \"changeSecond\":" + changeSecond +
                ", \"duration\":" + duration +
                ", \"listMTStatus\":" + listMTStatus +
                ", \"listMTStatistics\":" + listMTStatistics +
                ", \"listInvalidTime\":" + listInvalidTime +
                ", \"listInvalidTimeStatistics\":" + listInvalidTimeStatistics +
                '}';
    }
}
