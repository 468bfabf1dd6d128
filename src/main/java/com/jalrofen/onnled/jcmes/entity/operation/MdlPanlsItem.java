/*
 * Holds one shift of the plan list: its name, its start and end times, and its tasks, exposed
 * through getters only.
 */
package com.jalrofen.onnled.jcmes.entity.operation;

import com.jalrofen.onnled.jcmes.entity.plan.MdlPlansTask;

import java.util.List;

/**
 * 计划列表的一个班次及其任务
 */
public class MdlPanlsItem {

    private String clazzName;
    /**
     * Boxed Long, so start and end can be null when not supplied, and unboxing them without a
     * check throws.
     */
    private Long startTime;
    private Long endTime;
    private List<MdlPlansTask> taskListMachineProduceVOS;

    public String getClazzName() {
        return clazzName;
    }

    public Long getStartTime() {
        return startTime;
    }

    public Long getEndTime() {
        return endTime;
    }

    public List<MdlPlansTask> getTaskListMachineProduceVOS() {
        return taskListMachineProduceVOS;
    }
}
