/*
 * Describes one machine row for a Gantt-style view: id, code, name, total duration and its task
 * list. getMpList creates the list on first use. getCoding normalises and shortens the code in
 * place.
 */
package com.jalrofen.onnled.jcmes.entity.statistic;

import java.util.ArrayList;
import java.util.List;

public class StatisticGanttMachineInfo {
    private int id;//物理id
    private String coding;//设备编号
    private String machineToolName;//设备名称
    private long duration;//总时长
    /**
     * 任务列表
     */
    private List<StatisticGanttMachineTask> mpList;

    /**
     * Creates and stores an empty list on first call, so callers can add tasks to the returned
     * list even if none were set.
     */
    public List<StatisticGanttMachineTask> getMpList() {
        if (mpList == null) {
            mpList = new ArrayList<>();
        }
        return mpList;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setMpList(List<StatisticGanttMachineTask> mpList) {
        this.mpList = mpList;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCoding() {
        // A null code becomes "" and is stored, so later calls return "" as well.
        if (coding == null) {
            coding = "";
        }
        // Codes longer than 8 characters are cut to their first 7, and the field is overwritten,
        // so the full code is lost. Example: "ABCDEFGHIJ" becomes "ABCDEFG", while an 8-character
        // code is kept whole.
        if (coding.length() > 8) {
            coding = coding.substring(0, 7);
        }
        return coding;
    }

    public void setCoding(String coding) {
        this.coding = coding;
    }

    public String getMachineToolName() {
        return machineToolName;
    }

    public void setMachineToolName(String machineToolName) {
        this.machineToolName = machineToolName;
    }
}
