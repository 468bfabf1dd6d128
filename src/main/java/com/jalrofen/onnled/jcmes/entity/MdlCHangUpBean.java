/*
 * Carries one held work record as flat fields with plain getters and setters, plus four MdlPerson
 * lists, one per role. Each list has a method that joins the names of its non-null entries with
 * commas and an is-method that checks whether an id appears in it. Both read only the list, never
 * the parallel id strings such as mechanicids or changerid. Primitive fields that are never set
 * stay 0 and object fields stay null. The lists are stored and handed out as the same references,
 * not copies, and toString writes every field as brace-wrapped key and value text.
 */
package com.jalrofen.onnled.jcmes.entity;

import java.util.List;

public class MdlCHangUpBean {

    /**
     * Read by getMechanicNames and isMechanic. Null entries are skipped, and a null list is
     * treated like an empty one.
     */
    private List<MdlPerson> mechanicidsName;//机修名称
    private List<MdlPerson> changeridName;//换色名称
    private List<MdlPerson> stationManageridName;//工位长名称
    private List<MdlPerson> reserveridName;//调机名称

    private String pendingOrderReason;//挂起备注
    /**
     * A primitive long, so it has no null state, and an unset id reads as 0. The same holds for
     * submitId and pendingOrderTime.
     */
    private long pendingOrderPersonLiableId;//挂起责任人ID
    private String pendingOrderPersonLiableName;//挂起责任人
    private long submitId;//提交人ID
    private long pendingOrderTime;//提交时间
    private String submitName;//提交人

    private int mpid;
    private int mtid;
    private String mtcoding;
    private String machineToolName;
    private int timeDeviation;
    private int status;
    private double finishedamount;
    private double amount;
    private String workOrderNo;
    private long procedureDeadline;
    /**
     * getStationManagers and isStationManager read stationManageridName, not this field or
     * stationManagerName.
     */
    private String stationManager;
    private String stationManagerName;
    /**
     * Kept as plain text beside mechanicidsName. Nothing in this class parses it or keeps the two
     * in step.
     */
    private String mechanicids;
    /**
     * Plain id text kept apart from reserveridName, and isReserver ignores it. changerid stands in
     * the same relation to changeridName.
     */
    private String reserverid;
    private String changerid;
    private String mno;
    private String mname;
    private String norm;
    private String pname;
    private int isExist;
    private long processingStartTime;
    private int processingUsedTime;
    private int processingRemainingTime;
    private int lightType;
    private String lightStatus;
    private long startYTime;
    private long startRTime;
    private String sim;
    private int orderby;
    /**
     * Typed Object, so it holds whatever value was set, and callers must check its runtime type
     * before use.
     */
    private Object estimatedStartTime;

    /**
     * Walks the list in order and skips null entries. For names A, null, B the result is "A,B". A
     * list of only nulls gives "". An entry whose getName() returns null adds the text null, as
     * StringBuilder.append does.
     */
    public String getMechanicNames() {
        StringBuilder mechanicNames = new StringBuilder();
        if (mechanicidsName == null || mechanicidsName.isEmpty()) {
            return "";
        }
        for (int i = 0; i < mechanicidsName.size(); i++) {
            if (mechanicidsName.get(i) != null) {
                // A comma goes before every name but the first one written.
                if (mechanicNames.length() > 0) {
                    mechanicNames.append(",");
                }
                mechanicNames.append(mechanicidsName.get(i).getName());
            }
        }
        return mechanicNames.toString();
    }

    /**
     * 判断传入的用户ID是否属于该机修
     *
     * @param id 要判断的用户id
     * @return true/false
     */

    public boolean isMechanic(long id) {
        // Matches by id against the objects in mechanicidsName, not against the mechanicids
        // string, and returns at the first match, so duplicate entries do not change the result.
        // Null entries are skipped. A null or empty list gives false.
        if (mechanicidsName == null || mechanicidsName.isEmpty()) {
            return false;
        }
        for (int i = 0; i < mechanicidsName.size(); i++) {
            if (mechanicidsName.get(i) != null && mechanicidsName.get(i).getId() == id) {
                return true;
            }
        }
        return false;
    }


    /**
     * Joins changeridName by the same rules as getMechanicNames. The empty check comes first, so
     * no builder is made for a null or empty list.
     */
    public String getChangerNames() {
        if (null == changeridName || changeridName.isEmpty()) {
            return "";
        }
        StringBuilder changerBuilder = new StringBuilder();
        for (int i = 0; i < changeridName.size(); i++) {
            if (changeridName.get(i) != null) {
                if (changerBuilder.length() > 0) {
                    changerBuilder.append(",");
                }
                changerBuilder.append(changeridName.get(i).getName());
            }
        }
        return changerBuilder.toString();
    }

    /**
     * 判断传入的用户ID是否属于该换色员
     *
     * @param id 要判断的用户id
     * @return true/false
     */

    public boolean isChanger(long id) {
        // Same matching rules as isMechanic, applied to changeridName.
        if (null == changeridName || changeridName.isEmpty()) {
            return false;
        }
        for (int i = 0; i < changeridName.size(); i++) {
            if (changeridName.get(i) != null && changeridName.get(i).getId() == id){
                return true;
            }
        }
        return false;
    }

    /**
     * Joins stationManageridName by the same rules as the other joiners, though its name lacks the
     * Names suffix.
     */
    public String getStationManagers() {
        if (null == stationManageridName || stationManageridName.isEmpty()) {
            return "";
        }
        StringBuilder managerBuilder = new StringBuilder();
        for (int i = 0; i < stationManageridName.size(); i++) {
            if (stationManageridName.get(i) != null) {
                if (managerBuilder.length() > 0) {
                    managerBuilder.append(",");
                }
                managerBuilder.append(stationManageridName.get(i).getName());
            }
        }
        return managerBuilder.toString();
    }

    /**
     * Same matching rules as isMechanic, applied to stationManageridName.
     */
    public boolean isStationManager(long id) {
        if (null == stationManageridName || stationManageridName.isEmpty()) {
            return false;
        }
        for (int i = 0; i < stationManageridName.size(); i++) {
            if (stationManageridName.get(i) != null && stationManageridName.get(i).getId() == id){
                return true;
            }
        }
        return false;
    }

    /**
     * Joins reserveridName by the same rules and returns "" when the list is null or empty.
     */
    public String getReserversNames() {
        if (null == reserveridName || reserveridName.isEmpty()) {
            return "";
        }
        StringBuilder adjustBuilder = new StringBuilder();
        for (int i = 0; i < reserveridName.size(); i++) {
            if (reserveridName.get(i) != null) {
                if (adjustBuilder.length() > 0) {
                    adjustBuilder.append(",");
                }
                adjustBuilder.append(reserveridName.get(i).getName());
            }
        }
        return adjustBuilder.toString();
    }
    /**
     * 判断传入的用户ID是否属于该调机工
     *
     * @param id 要判断的用户id
     * @return true/false
     */

    public boolean isReserver(long id) {
        // Same matching rules as isMechanic, applied to reserveridName.
        if (null == reserveridName || reserveridName.isEmpty()) {
            return false;
        }
        for (int i = 0; i < reserveridName.size(); i++) {
            if (reserveridName.get(i) != null && reserveridName.get(i).getId() == id){
                return true;
            }
        }
        return false;
    }

    public String getPendingOrderReason() {
        return pendingOrderReason;
    }

    public void setPendingOrderReason(String pendingOrderReason) {
        this.pendingOrderReason = pendingOrderReason;
    }

    public long getPendingOrderPersonLiableId() {
        return pendingOrderPersonLiableId;
    }

    public void setPendingOrderPersonLiableId(long pendingOrderPersonLiableId) {
        this.pendingOrderPersonLiableId = pendingOrderPersonLiableId;
    }

    public String getPendingOrderPersonLiableName() {
        return pendingOrderPersonLiableName;
    }

    public void setPendingOrderPersonLiableName(String pendingOrderPersonLiableName) {
        this.pendingOrderPersonLiableName = pendingOrderPersonLiableName;
    }

    public long getSubmitId() {
        return submitId;
    }

    public void setSubmitId(long submitId) {
        this.submitId = submitId;
    }

    public long getPendingOrderTime() {
        return pendingOrderTime;
    }

    public void setPendingOrderTime(long pendingOrderTime) {
        this.pendingOrderTime = pendingOrderTime;
    }

    public String getSubmitName() {
        return submitName;
    }

    public void setSubmitName(String submitName) {
        this.submitName = submitName;
    }

    public int getMpid() {
        return mpid;
    }

    public void setMpid(int mpid) {
        this.mpid = mpid;
    }

    public int getMtid() {
        return mtid;
    }

    public void setMtid(int mtid) {
        this.mtid = mtid;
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

    public int getTimeDeviation() {
        return timeDeviation;
    }

    public void setTimeDeviation(int timeDeviation) {
        this.timeDeviation = timeDeviation;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public double getFinishedamount() {
        return finishedamount;
    }

    public void setFinishedamount(double finishedamount) {
        this.finishedamount = finishedamount;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getWorkOrderNo() {
        return workOrderNo;
    }

    public void setWorkOrderNo(String workOrderNo) {
        this.workOrderNo = workOrderNo;
    }

    public long getProcedureDeadline() {
        return procedureDeadline;
    }

    public void setProcedureDeadline(long procedureDeadline) {
        this.procedureDeadline = procedureDeadline;
    }

    public String getStationManager() {
        return stationManager;
    }

    /**
     * Independent of stationManageridName, so getStationManagers does not see this value.
     */
    public void setStationManager(String stationManager) {
        this.stationManager = stationManager;
    }

    public String getStationManagerName() {
        return stationManagerName;
    }

    public void setStationManagerName(String stationManagerName) {
        this.stationManagerName = stationManagerName;
    }

    public String getMechanicids() {
        return mechanicids;
    }

    /**
     * Leaves mechanicidsName untouched, so isMechanic and getMechanicNames give the same results
     * as before.
     */
    public void setMechanicids(String mechanicids) {
        this.mechanicids = mechanicids;
    }

    public String getReserverid() {
        return reserverid;
    }

    /**
     * Leaves reserveridName untouched, so isReserver is unaffected.
     */
    public void setReserverid(String reserverid) {
        this.reserverid = reserverid;
    }

    public String getChangerid() {
        return changerid;
    }

    /**
     * Leaves changeridName untouched, so isChanger is unaffected.
     */
    public void setChangerid(String changerid) {
        this.changerid = changerid;
    }

    public String getMno() {
        return mno;
    }

    public void setMno(String mno) {
        this.mno = mno;
    }

    public String getMname() {
        return mname;
    }

    public void setMname(String mname) {
        this.mname = mname;
    }

    public String getNorm() {
        return norm;
    }

    public void setNorm(String norm) {
        this.norm = norm;
    }

    public String getPname() {
        return pname;
    }

    public void setPname(String pname) {
        this.pname = pname;
    }

    public int getIsExist() {
        return isExist;
    }

    public void setIsExist(int isExist) {
        this.isExist = isExist;
    }

    public long getProcessingStartTime() {
        return processingStartTime;
    }

    public void setProcessingStartTime(long processingStartTime) {
        this.processingStartTime = processingStartTime;
    }

    public int getProcessingUsedTime() {
        return processingUsedTime;
    }

    public void setProcessingUsedTime(int processingUsedTime) {
        this.processingUsedTime = processingUsedTime;
    }

    public int getProcessingRemainingTime() {
        return processingRemainingTime;
    }

    public void setProcessingRemainingTime(int processingRemainingTime) {
        this.processingRemainingTime = processingRemainingTime;
    }

    public int getLightType() {
        return lightType;
    }

    public void setLightType(int lightType) {
        this.lightType = lightType;
    }

    public String getLightStatus() {
        return lightStatus;
    }

    public void setLightStatus(String lightStatus) {
        this.lightStatus = lightStatus;
    }

    public long getStartYTime() {
        return startYTime;
    }

    public void setStartYTime(long startYTime) {
        this.startYTime = startYTime;
    }

    public long getStartRTime() {
        return startRTime;
    }

    public void setStartRTime(long startRTime) {
        this.startRTime = startRTime;
    }

    public String getSim() {
        return sim;
    }

    public void setSim(String sim) {
        this.sim = sim;
    }

    public int getOrderby() {
        return orderby;
    }

    public void setOrderby(int orderby) {
        this.orderby = orderby;
    }

    /**
     * Returns the stored object as is. A caller that needs a number or text must cast it after
     * checking its type.
     */
    public Object getEstimatedStartTime() {
        return estimatedStartTime;
    }

    /**
     * Accepts any object, including null, with no type check.
     */
    public void setEstimatedStartTime(Object estimatedStartTime) {
        this.estimatedStartTime = estimatedStartTime;
    }

    /**
     * Returns the live list, so adding or removing entries through it changes what
     * getMechanicNames and isMechanic report.
     */
    public List<MdlPerson> getMechanicidsName() {
        return mechanicidsName;
    }

    /**
     * Stores the caller's list by reference, so later changes to that list show up here. Passing
     * null makes getMechanicNames return "" and isMechanic return false.
     */
    public void setMechanicidsName(List<MdlPerson> mechanicidsName) {
        this.mechanicidsName = mechanicidsName;
    }

    public List<MdlPerson> getChangeridName() {
        return changeridName;
    }

    /**
     * Same live-reference rule as setMechanicidsName, for getChangerNames and isChanger.
     */
    public void setChangeridName(List<MdlPerson> changeridName) {
        this.changeridName = changeridName;
    }

    public List<MdlPerson> getStationManageridName() {
        return stationManageridName;
    }

    /**
     * Same live-reference rule, for getStationManagers and isStationManager.
     */
    public void setStationManageridName(List<MdlPerson> stationManageridName) {
        this.stationManageridName = stationManageridName;
    }

    public List<MdlPerson> getReserveridName() {
        return reserveridName;
    }

    /**
     * Same live-reference rule, for getReserversNames and isReserver.
     */
    public void setReserveridName(List<MdlPerson> reserveridName) {
        this.reserveridName = reserveridName;
    }

    @Override
    public String toString() {
        // Keys go in double quotes. Most string fields get single quotes, but stationManager,
        // reserverid, changerid and estimatedStartTime are appended bare. Null fields print as
        // null through string concatenation, and each list prints through its own toString, so
        // MdlPerson's toString decides how each person appears.
        return "{" +
                "\"mpid\":" + mpid +
                ", \"mtid\":" + mtid +
                ", \"mtcoding\":'" + mtcoding + '\'' +
                ", \"machineToolName\":'" + machineToolName + '\'' +
                ", \"timeDeviation\":" + timeDeviation +
                ", \"status\":" + status +
                ", \"finishedamount\":" + finishedamount +
                ", \"amount\":" + amount +
                ", \"workOrderNo\":'" + workOrderNo + '\'' +
                ", \"procedureDeadline\":" + procedureDeadline +
                ", \"stationManager\":" + stationManager +
                ", \"stationManagerName\":'" + stationManagerName + '\'' +
                ", \"mechanicids\":'" + mechanicids + '\'' +
                ", \"reserverid\":" + reserverid +
                ", \"changerid\":" + changerid +
                ", \"mno\":'" + mno + '\'' +
                ", \"mname\":'" + mname + '\'' +
                ", \"norm\":'" + norm + '\'' +
                ", \"pname\":'" + pname + '\'' +
                ", \"isExist\":" + isExist +
                ", \"processingStartTime\":" + processingStartTime +
                ", \"processingUsedTime\":" + processingUsedTime +
                ", \"processingRemainingTime\":" + processingRemainingTime +
                ", \"lightType\":" + lightType +
                ", \"lightStatus\":'" + lightStatus + '\'' +
                ", \"startYTime\":" + startYTime +
                ", \"startRTime\":" + startRTime +
                ", \"sim\":'" + sim + '\'' +
                ", \"orderby\":" + orderby +
                ", \"estimatedStartTime\":" + estimatedStartTime +
                ", \"mechanicidsName\":" + mechanicidsName +
                ", \"changeridName\":" + changeridName +
                ", \"stationManageridName\":" + stationManageridName +
                ", \"reserveridName\":" + reserveridName +
                ", \"pendingOrderReason\":'" + pendingOrderReason + '\'' +
                ", \"pendingOrderPersonLiableId\":" + pendingOrderPersonLiableId +
                ", \"pendingOrderPersonLiableName\":'" + pendingOrderPersonLiableName + '\'' +
                ", \"submitId\":" + submitId +
                ", \"pendingOrderTime\":" + pendingOrderTime +
                ", \"submitName\":'" + submitName + '\'' +
                '}';
    }
}
