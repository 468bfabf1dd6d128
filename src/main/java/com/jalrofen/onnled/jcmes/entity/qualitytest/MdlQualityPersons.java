/*
 * Groups a task id with six MdlPerson lists, a fixed list and an Optional list for each of first,
 * patrol and last inspectors, as plain fields with getters and setters. The class is not
 * Parcelable. Setters store the caller's list reference and getters hand the same reference back,
 * so changes made through either side show in the other. Any list is null until its setter is
 * called.
 */
package com.jalrofen.onnled.jcmes.entity.qualitytest;

import com.jalrofen.onnled.jcmes.entity.MdlPerson;

import java.util.List;

public class MdlQualityPersons {
    /**
     * Nothing in this class links an Optional list to its matching fixed list, so a person may
     * appear in both, or in neither.
     */
    private List<MdlPerson> firstInspectorOptional;
    private int taskId;
    private List<MdlPerson> firstInspectors;
    private List<MdlPerson> patrolInspectors;
    private List<MdlPerson> lastInspectors;
    private List<MdlPerson> patrolInspectorOptional;
    private List<MdlPerson> lastInspectorOptional;

    /**
     * Prints taskId first and the three Optional lists last, which is not the field declaration
     * order. Each list renders through its own toString, so MdlPerson's format decides how entries
     * look, and a list that was never set prints as null.
     */
    @Override
    public String toString() {
        return "{" +
                "\"taskId\":" + taskId +
                ", \"firstInspectors\":" + firstInspectors +
                ", \"patrolInspectors\":" + patrolInspectors +
                ", \"lastInspectors\":" + lastInspectors +
                ", \"firstInspectorOptional\":" + firstInspectorOptional +
                ", \"patrolInspectorOptional\":" + patrolInspectorOptional +
                ", \"lastInspectorOptional\":" + lastInspectorOptional +
                '}';
    }

    public List<MdlPerson> getFirstInspectorOptional() {
        return firstInspectorOptional;
    }

    public void setFirstInspectorOptional(List<MdlPerson> firstInspectorOptional) {
        this.firstInspectorOptional = firstInspectorOptional;
    }

    public List<MdlPerson> getPatrolInspectorOptional() {
        return patrolInspectorOptional;
    }

    public void setPatrolInspectorOptional(List<MdlPerson> patrolInspectorOptional) {
        this.patrolInspectorOptional = patrolInspectorOptional;
    }

    public List<MdlPerson> getLastInspectorOptional() {
        return lastInspectorOptional;
    }

    public void setLastInspectorOptional(List<MdlPerson> lastInspectorOptional) {
        this.lastInspectorOptional = lastInspectorOptional;
    }

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public List<MdlPerson> getFirstInspectors() {
        return firstInspectors;
    }

    public void setFirstInspectors(List<MdlPerson> firstInspectors) {
        this.firstInspectors = firstInspectors;
    }

    public List<MdlPerson> getPatrolInspectors() {
        return patrolInspectors;
    }

    public void setPatrolInspectors(List<MdlPerson> patrolInspectors) {
        this.patrolInspectors = patrolInspectors;
    }

    public List<MdlPerson> getLastInspectors() {
        return lastInspectors;
    }

    public void setLastInspectors(List<MdlPerson> lastInspectors) {
        this.lastInspectors = lastInspectors;
    }
}
