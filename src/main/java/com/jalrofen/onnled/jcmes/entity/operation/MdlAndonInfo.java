/*
 * Describes one andon event: its status, four Long timestamps, a config entry, the submitting and
 * receiving persons, a list of configured users and a machine. The two Integer flags default to 0
 * on first read, and the user list is created on first read, so those getters never return null.
 * isReceiver checks a person id against the configured users. equals and hashCode depend only on
 * id and andonStatus.
 */
package com.jalrofen.onnled.jcmes.entity.operation;

import com.jalrofen.onnled.jcmes.entity.MdlPerson;
import com.jalrofen.onnled.jcmes.entity.machine.MdlMachine;

import java.util.ArrayList;
import java.util.List;

public class MdlAndonInfo {
    private int id;
    private int andonStatus;
    private Long createTime;
    private Long receiveTime;
    private Long finishTime;
    private Long closeTime;
    private MdlAndonConfigInfo andonSystemConfig;
    private MdlPerson submit;
    private MdlPerson andonReceiver;
    /**
     * May stay null until getConfigUserList is called; isReceiver reads the field directly and
     * handles null itself.
     */
    private List<MdlPerson> configUserList;
    private MdlMachine machineTool;
    private Integer canChange;
    private Integer canClose;

    @Override
    public String toString() {
        return "MdlAndonInfo{" +
                "id=" + id +
                ", andonStatus=" + andonStatus +
                ", createTime=" + createTime +
                ", receiveTime=" + receiveTime +
                ", finishTime=" + finishTime +
                ", closeTime=" + closeTime +
                ", andonSystemConfig=" + andonSystemConfig +
                ", submit=" + submit +
                ", andonReceiver=" + andonReceiver +
                ", configUserList=" + configUserList +
                ", machineTool=" + machineTool +
                ", canChange=" + canChange +
                ", canClose=" + canClose +
                '}';
    }

    /**
     * The 0 default is stored, so after the first call the field is no longer null and toString
     * prints 0 rather than null. getCanChange follows the same rule.
     */
    public Integer getCanClose() {
        if (canClose == null) {
            canClose = 0;
        }
        return canClose;
    }

    public void setCanClose(Integer canClose) {
        this.canClose = canClose;
    }

    public Integer getCanChange() {
        if (canChange == null) {
            canChange = 0;
        }
        return canChange;
    }

    public void setCanChange(Integer canChange) {
        this.canChange = canChange;
    }

    /**
     * Linear scan that returns true at the first non-null user whose id equals the argument. A
     * null or empty list, or no match, gives false. Example: users with ids 3 and 7 and an
     * argument of 7 give true after two checks.
     */
    public boolean isReceiver(long id) {
        if (configUserList != null) {
            for (int index = 0; index < configUserList.size(); index++) {
                if (configUserList.get(index) != null && configUserList.get(index).getId() == id) {
                    return true;
                }
            }
        }
        return false;
    }

    public MdlMachine getMachineTool() {
        return machineTool;
    }

    public void setMachineTool(MdlMachine machineTool) {
        this.machineTool = machineTool;
    }

    /**
     * Creates and stores an empty ArrayList when none is set, so callers can add to the returned
     * list and the additions stay on this object.
     */
    public List<MdlPerson> getConfigUserList() {
        if (configUserList == null) {
            configUserList = new ArrayList<>();
        }
        return configUserList;
    }

    public void setConfigUserList(List<MdlPerson> configUserList) {
        this.configUserList = configUserList;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getAndonStatus() {
        return andonStatus;
    }

    public void setAndonStatus(int andonStatus) {
        this.andonStatus = andonStatus;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public Long getReceiveTime() {
        return receiveTime;
    }

    public void setReceiveTime(Long receiveTime) {
        this.receiveTime = receiveTime;
    }

    public Long getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(Long finishTime) {
        this.finishTime = finishTime;
    }

    public Long getCloseTime() {
        return closeTime;
    }

    public void setCloseTime(Long closeTime) {
        this.closeTime = closeTime;
    }

    public MdlAndonConfigInfo getAndonSystemConfig() {
        return andonSystemConfig;
    }

    public void setAndonSystemConfig(MdlAndonConfigInfo andonSystemConfig) {
        this.andonSystemConfig = andonSystemConfig;
    }

    public MdlPerson getSubmit() {
        return submit;
    }

    public void setSubmit(MdlPerson submit) {
        this.submit = submit;
    }

    public MdlPerson getAndonReceiver() {
        return andonReceiver;
    }

    public void setAndonReceiver(MdlPerson andonReceiver) {
        this.andonReceiver = andonReceiver;
    }

    /**
     * Two events with the same id but a different status are unequal; timestamps, persons, flags
     * and lists are ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MdlAndonInfo that = (MdlAndonInfo) o;

        if (id != that.id) return false;
        return andonStatus == that.andonStatus;
    }

    @Override
    public int hashCode() {
        int result = id;
        result = 31 * result + andonStatus;
        return result;
    }


}
