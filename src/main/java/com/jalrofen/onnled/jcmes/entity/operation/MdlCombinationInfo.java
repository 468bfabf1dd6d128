/*
 * Gathers, for one machine tool, two Long dates, its codes and name, a work order number, several
 * person lists, a wait list, responsible-person entries and a list of MdlCombinationPinfo. Person
 * lists can be read two ways. The get...Names methods join the persons' names into one
 * comma-separated String. getMachines, getChangers and getReservers return the backing list
 * itself, creating it on first use. Setters replace whole lists, and toString prints each list
 * through its own toString inside JSON-style text.
 */
package com.jalrofen.onnled.jcmes.entity.operation;

import com.jalrofen.onnled.jcmes.entity.MdlCPersonLiableInfo;
import com.jalrofen.onnled.jcmes.entity.MdlPerson;
import com.jalrofen.onnled.jcmes.entity.board.MalExceptionInfo;

import java.util.ArrayList;
import java.util.List;

public class MdlCombinationInfo {
    private Long startDate;
    private Long endDate;
    private String mtcoding;
    private String machineToolName;
    private String mtId;
    private String workOrderNo;
    /**
     * Read as joined names by getMechanicNames and as a list by getMachines; both use this same
     * field, so persons added through getMachines appear in the joined string.
     */
    private List<MdlPerson> mechanicNames;
    private List<MdlPerson> changerNames;
    private List<MdlPerson> stationManagerNames;
    private List<MalExceptionInfo> lightWaitList; // 异常等待灯
    private List<MdlCPersonLiableInfo> personLiableInfoList; // 责任人信息
    private List<MdlCombinationPinfo> pinfoList;
    private List<MdlPerson> reserverNames;

    /**
     * Joins names with "," and puts no comma after the last name. Null entries add nothing. A
     * null or empty list gives "". Example: three people A, B, C give "A,B,C".
     */
    public String getMechanicNames() {
        StringBuilder builder = new StringBuilder();
        // The comma is added only once the builder holds text, not by index, so nulls at the front
        // or in the middle leave no stray comma. Example: [null, A, B] gives "A,B".
        if (mechanicNames != null && !mechanicNames.isEmpty()) {
            for (int index = 0; index < mechanicNames.size(); index++) {
                if (mechanicNames.get(index) != null) {
                    if (builder.length() > 0) {
                        builder.append(",");
                    }
                    builder.append(mechanicNames.get(index).getName());
                }
            }
            return builder.toString();
        } else {
            return "";
        }

    }

    /**
     * Applies the same joining rule as getMechanicNames to changerNames: null entries are skipped,
     * commas go only between names, and a null or empty list gives an empty string.
     */
    public String getChangerNames() {
        StringBuilder builder = new StringBuilder();
        if (changerNames != null && !changerNames.isEmpty()) {
            for (int index = 0; index < changerNames.size(); index++) {
                if (changerNames.get(index) != null) {
                    if (builder.length() > 0) {
                        builder.append(",");
                    }
                    builder.append(changerNames.get(index).getName());
                }
            }
            return builder.toString();
        } else {
            return "";
        }

    }

    /**
     * Unlike the other three person lists, stationManagerNames has no list getter that creates it,
     * so its only readers are this join and toString; a list that is never set stays null.
     */
    public String getStationManagerNames() {
        StringBuilder builder = new StringBuilder();
        if (stationManagerNames != null && !stationManagerNames.isEmpty()) {
            for (int i = 0; i < stationManagerNames.size(); i++) {
                if (stationManagerNames.get(i) != null) {
                    if (builder.length() > 0) {
                        builder.append(",");
                    }
                    builder.append(stationManagerNames.get(i).getName());
                }
            }
            return builder.toString();
        } else {
            return "";
        }
    }

    /**
     * Joins reserverNames by the same rule; for example, [A] gives "A" with no comma.
     */
    public String getReserverNames() {
        StringBuilder builder = new StringBuilder();
        if (reserverNames != null && !reserverNames.isEmpty()) {
            for (int index = 0; index < reserverNames.size(); index++) {
                if (reserverNames.get(index) != null) {
                    if (builder.length() > 0) {
                        builder.append(",");
                    }
                    builder.append(reserverNames.get(index).getName());
                }
            }
            return builder.toString();
        } else {
            return "";
        }

    }

    /**
     * Returns the mechanicNames list itself, creating an empty ArrayList on the first call, so
     * items added here change what getMechanicNames joins.
     */
    public List<MdlPerson> getMachines() {
        if (mechanicNames == null) {
            mechanicNames = new ArrayList<>();
        }
        return mechanicNames;
    }

    /**
     * Same lazy creation for changerNames; after this call, toString prints [] instead of null for
     * that list.
     */
    public List<MdlPerson> getChangers() {
        if (changerNames == null) {
            changerNames = new ArrayList<>();
        }
        return changerNames;
    }

    /**
     * Same lazy creation for reserverNames.
     */
    public List<MdlPerson> getReservers() {
        if (reserverNames == null) {
            reserverNames = new ArrayList<>();
        }
        return reserverNames;
    }

    public String getMtId() {
        return mtId;
    }

    public void setMtId(String mtId) {
        this.mtId = mtId;
    }

    /**
     * Lists print through List.toString, with brackets around each element's own toString, and
     * null lists show as null; the joined-name getters are not used here.
     */
    @Override
    public String toString() {
        return "{" +
                "\"startDate\":" + startDate +
                ", \"endDate\":" + endDate +
                ", \"mtcoding\":" + "\"" + mtcoding + "\"" +
                ", \"machineToolName\":" + "\"" + machineToolName + "\"" +
                ", \"mtId\":" + "\"" + mtId + "\"" +
                ", \"workOrderNo\":" + "\"" + workOrderNo + "\"" +
                ", \"mechanicNames\":" + mechanicNames +
                ", \"changerNames\":" + changerNames +
                ", \"stationManagerNames\":" + stationManagerNames +
                ", \"reserverNames\":" + reserverNames +
                ", \"lightWaitList\":" + lightWaitList +
                ", \"pinfoList\":" + pinfoList +
                ", \"personLiableInfoList\":" + personLiableInfoList +
                '}';
    }

    public List<MdlCPersonLiableInfo> getPersonLiableInfoList() {
        return personLiableInfoList;
    }

    public void setPersonLiableInfoList(List<MdlCPersonLiableInfo> personLiableInfoList) {
        this.personLiableInfoList = personLiableInfoList;
    }

    public Long getStartDate() {
        return startDate;
    }

    public void setStartDate(Long startDate) {
        this.startDate = startDate;
    }

    public Long getEndDate() {
        return endDate;
    }

    public void setEndDate(Long endDate) {
        this.endDate = endDate;
    }

    public String getMtcoding() {
        return mtcoding;
    }

    public void setMtcoding(String mtcoding) {
        this.mtcoding = mtcoding;
    }

    public String getMachineToolName() {
        return machineToolName;
    }

    public void setMachineToolName(String machineToolName) {
        this.machineToolName = machineToolName;
    }

    public String getWorkOrderNo() {
        return workOrderNo;
    }

    public void setWorkOrderNo(String workOrderNo) {
        this.workOrderNo = workOrderNo;
    }

    public void setMechanicNames(List<MdlPerson> mechanicNames) {
        this.mechanicNames = mechanicNames;
    }

    public void setChangerNames(List<MdlPerson> changerNames) {
        this.changerNames = changerNames;
    }

    public void setStationManagerNames(List<MdlPerson> stationManagerNames) {
        this.stationManagerNames = stationManagerNames;
    }

    public void setReserverNames(List<MdlPerson> reserverNames) {
        this.reserverNames = reserverNames;
    }

    /**
     * Accessor pair for lightWaitList under the name waitList; there is no lazy creation, so this
     * can return null.
     */
    public List<MalExceptionInfo> getWaitList() {
        return lightWaitList;
    }

    public void setWaitList(List<MalExceptionInfo> lightWaitList) {
        this.lightWaitList = lightWaitList;
    }

    /**
     * Returns the stored list or null; no empty list is created.
     */
    public List<MdlCombinationPinfo> getPinfoList() {
        return pinfoList;
    }

    public void setPinfoList(List<MdlCombinationPinfo> pinfoList) {
        this.pinfoList = pinfoList;
    }
}
