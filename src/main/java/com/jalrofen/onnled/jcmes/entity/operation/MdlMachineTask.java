/*
 * Carries one machine task's identifiers, product and work order text, quantity, actual and
 * estimated times, and two lists of people. Every field is boxed or a reference, so any of them
 * may be null, and the plain getters return them unchanged. getMechanicNames and getChangerNames
 * turn the two person lists into comma-joined name strings for display. toString renders the
 * fields as JSON-shaped text.
 */
package com.jalrofen.onnled.jcmes.entity.operation;

import com.jalrofen.onnled.jcmes.entity.MdlPerson;

import java.util.List;

public class MdlMachineTask {
    private Integer mtid;
    private Integer mpid;
    private String norm;
    private Integer wid;
    private String coding;
    private String machineToolName;
    private String clazzName;
    private String mno;
    private String pname;
    private String workOrderNo;
    private Double amount;
    private Long cstartTime;
    private Long cendTime;
    private Long estimatedStartTime;
    private Long estimatedEndTime;
    private Long deadline;
    private List<MdlPerson> changeridName;
    private List<MdlPerson> mechanicidsName;

    /**
     * Appends getName() of each non-null entry, separated by commas. Null entries are skipped
     * without leaving an empty slot, because the joined flag adds a comma only before the second
     * and later names actually appended. Example: [null, A, B] gives "A,B". A null or empty list
     * gives "".
     */
    public String getMechanicNames() {
        StringBuilder sb = new StringBuilder();
        boolean joined = false;
        if (mechanicidsName != null && !mechanicidsName.isEmpty()) {
            for (int i = 0; i < mechanicidsName.size(); i++) {
                if (mechanicidsName.get(i) != null) {
                    if (joined) {
                        sb.append(",");
                    }
                    sb.append(mechanicidsName.get(i).getName());
                    joined = true;
                }
            }
            return sb.toString();
        }
            return "";

    }


    /**
     * Uses the same joining rule as getMechanicNames, applied to changeridName. Example: [A, null,
     * C] gives "A,C", and [null] gives "".
     */
    public String getChangerNames() {
        if (changeridName != null && !changeridName.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            boolean joined = false;
            for (int i = 0; i < changeridName.size(); i++) {
                if (changeridName.get(i) != null) {
                    if (joined) {
                        sb.append(",");
                    }
                    sb.append(changeridName.get(i).getName());
                    joined = true;
                }
            }
            return sb.toString();
        }
            return "";
    }

    /**
     * Built by plain concatenation. A null string field appears as "null" inside quotes, while a
     * null number appears as bare null. The two lists appear as List.toString output, and the keys
     * cStartTime and cEndTime carry the cstartTime and cendTime fields.
     */
    @Override
    public String toString() {
        return "{" +
                "\"mtid\":" + mtid +
                ", \"mpid\":" + mpid +
                ", \"wid\":" + wid +
                ", \"coding\":\"" + coding + '\"' +
                ", \"machineToolName\":\"" + machineToolName + '\"' +
                ", \"clazzName\":\"" + clazzName + '\"' +
                ", \"cStartTime\":" + cstartTime +
                ", \"cEndTime\":" + cendTime +
                ", \"workOrderNo\":\"" + workOrderNo + '\"' +
                ", \"amount\":" + amount +
                ", \"pname\":\"" + pname + '\"' +
                ", \"norm\":\"" + norm + '\"' +
                ", \"mno\":\"" + mno + '\"' +
                ", \"deadline\":" + deadline +
                ", \"estimatedStartTime\":" + estimatedStartTime +
                ", \"estimatedEndTime\":" + estimatedEndTime +
                ", \"changeridName\":" + changeridName +
                ", \"mechanicidsName\":" + mechanicidsName +
                '}';
    }

    public Integer getMtid() {
        return mtid;
    }

    public void setMtid(Integer mtid) {
        this.mtid = mtid;
    }

    public Integer getMpid() {
        return mpid;
    }

    public void setMpid(Integer mpid) {
        this.mpid = mpid;
    }

    public Integer getWid() {
        return wid;
    }

    public void setWid(Integer wid) {
        this.wid = wid;
    }

    public String getCoding() {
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

    public String getClazzName() {
        return clazzName;
    }

    public void setClazzName(String clazzName) {
        this.clazzName = clazzName;
    }

    /**
     * The accessor names spell cStartTime and cEndTime with capitals, while the fields are
     * cstartTime and cendTime.
     */
    public Long getcStartTime() {
        return cstartTime;
    }
    public Long getcEndTime() {
        return cendTime;
    }
    public void setcStartTime(Long cstartTime) {
        this.cstartTime = cstartTime;
    }
    public void setcEndTime(Long cendTime) {
        this.cendTime = cendTime;
    }

    public String getWorkOrderNo() {
        return workOrderNo;
    }

    public void setWorkOrderNo(String workOrderNo) {
        this.workOrderNo = workOrderNo;
    }

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public String getPname() {
        return pname;
    }

    public void setPname(String pname) {
        this.pname = pname;
    }

    public String getNorm() {
        return norm;
    }

    public void setNorm(String norm) {
        this.norm = norm;
    }

    public String getMno() {
        return mno;
    }

    public void setMno(String mno) {
        this.mno = mno;
    }

    public Long getDeadline() {
        return deadline;
    }

    public void setDeadline(Long deadline) {
        this.deadline = deadline;
    }

    public Long getEstimatedStartTime() {
        return estimatedStartTime;
    }

    public void setEstimatedStartTime(Long estimatedStartTime) {
        this.estimatedStartTime = estimatedStartTime;
    }

    public Long getEstimatedEndTime() {
        return estimatedEndTime;
    }

    public void setEstimatedEndTime(Long estimatedEndTime) {
        this.estimatedEndTime = estimatedEndTime;
    }

    public List<MdlPerson> getChangeridName() {
        return changeridName;
    }

    public void setChangeridName(List<MdlPerson> changeridName) {
        this.changeridName = changeridName;
    }

    public List<MdlPerson> getMechanicidsName() {
        return mechanicidsName;
    }

    public void setMechanicidsName(List<MdlPerson> mechanicidsName) {
        this.mechanicidsName = mechanicidsName;
    }
}
