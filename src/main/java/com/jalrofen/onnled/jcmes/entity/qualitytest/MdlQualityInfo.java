/*
 * Holds one quality-inspection record as a plain bean that is filled through setters and read back
 * through getters, with a few derived views on top. getPames joins the procedure list into one
 * line, getMechanicNames and getInspectorNames join person names, and isBig compares the two
 * single-processing figures. Several getters for nullable counts and doubles replace a null field
 * with zero and keep that zero, so calling them changes what toString prints afterwards. Equality
 * and hashing use only id, so a record can act as a set or map key as long as its id is not
 * changed while it is stored.
 */
package com.jalrofen.onnled.jcmes.entity.qualitytest;

import com.jalrofen.onnled.jcmes.entity.MdlPerson;
import com.jalrofen.onnled.jcmes.entity.operation.MdlProcedure;

import java.util.List;

public class MdlQualityInfo {
    /**
     * Primitive ids, status codes and mode ids start at 0 when no setter has run, and 0 is what
     * toString shows for an unset one.
     */
    private int id, planId, status, firstModeId, patrolModeId, lastModeId, mtId, tid, woid, wosid, mid, pid, mpStatus;
    /**
     * Counts are boxed so they can stay null until set; the mode-count getters further down turn
     * null into 0.
     */
    private Integer actualCount, scheduleCount, firstModeActualCount, firstModeCount, patrolModeActualCount,
            patrolModeCount, lastModeActualCount, lastModeCount;
    private long mpid;
    /**
     * Nullable flags: getHasFirstMode and its siblings return them boxed, isHasFirstMode and its
     * siblings return primitive boolean, and both setter overloads write the same field.
     */
    private Boolean hasFirstMode, hasPatrolMode, hasLastMode;
    private String planName, machineToolInfo, workOrderNo, orderNo, mname, mno, norm, pname, pno, unit;
    private Double finishedAmount, amount, singleProcessingTime, singleProcessingAmount;
    private Long actualStartTime;
    /**
     * Person lists read by getMechanicNames and getInspectorNames; either list may be null or hold
     * null entries, which those methods skip.
     */
    private List<MdlPerson> inspectors, mechanics;
    /**
     * Read only by getPames and its own getter; toString does not include it.
     */
    private List<MdlProcedure> procedureInfos; //工序信息


    /**
     * Writes each procedure as pno/pname(coding/mtName) and joins them with commas, e.g. two
     * procedures give "P1/N1(C1/M1),P2/N2(C2/M2)". A null or empty list yields an empty sequence
     * rather than null.
     */
    public CharSequence getPames() {
        StringBuilder names = new StringBuilder("");



        if (procedureInfos != null) {

            for (int i = 0; i < procedureInfos.size(); i++) {
                names.append(procedureInfos.get(i).getPno());
                names.append("/");
                names.append(procedureInfos.get(i).getPname());

                names.append("(");
                names.append(procedureInfos.get(i).getCoding());
                names.append("/");

                names.append(procedureInfos.get(i).getMtName());
                names.append(")");

                // The comma goes only between entries: with three procedures it follows the first
                // and second but not the last.
                if (i < procedureInfos.size() - 1) {
                    names.append(",");
                }

            }
        }
        // Returns the builder itself as a CharSequence; each call builds a new one, so nothing is
        // cached between calls.
        return names;
    }

    /**
     * Replaces a null time with 0.0 and stores it, so isBig never sees null.
     */
    public Double getSingleProcessingTime() {
        if (singleProcessingTime == null) {
            singleProcessingTime = 0.0;
        }
        return singleProcessingTime;
    }

    public void setSingleProcessingTime(Double singleProcessingTime) {
        this.singleProcessingTime = singleProcessingTime;
    }

    public Double getSingleProcessingAmount() {
        if (singleProcessingAmount == null) {
            singleProcessingAmount = 0.0;
        }
        return singleProcessingAmount;
    }

    public void setSingleProcessingAmount(Double singleProcessingAmount) {
        this.singleProcessingAmount = singleProcessingAmount;
    }

    /**
     * True when the time exceeds the amount times 1800 (60 * 30); e.g. amount 2.0 gives a
     * threshold of 3600, so a time of 4000 counts as big and 3600 does not. With both fields unset
     * the getters supply 0.0, and 0 > 0 is false.
     */
    public boolean isBig() {
        return getSingleProcessingTime() > (getSingleProcessingAmount() * 60 * 30);
    }

    public List<MdlProcedure> getProcedureInfos() {
        return procedureInfos;
    }

    public void setProcedureInfos(List<MdlProcedure> procedureInfos) {
        this.procedureInfos = procedureInfos;
    }

    /**
     * Leaves every field at its default: primitives 0, boxed values and lists null.
     */
    public MdlQualityInfo() {
    }

    /**
     * Sets only id, which is all that equals and hashCode look at, e.g. to find a record in a
     * collection by id.
     */
    public MdlQualityInfo(int id) {
        this.id = id;
    }

    /**
     * Boxed overload that accepts null; an int argument picks the primitive overload further down
     * instead, and both write the same field.
     */
    public void setActualCount(Integer actualCount) {
        this.actualCount = actualCount;
    }

    public void setScheduleCount(Integer scheduleCount) {
        this.scheduleCount = scheduleCount;
    }

    /**
     * Returns the flag as stored, null included; isHasFirstMode reads the same field as a
     * primitive.
     */
    public Boolean getHasFirstMode() {
        return hasFirstMode;
    }

    public void setHasFirstMode(Boolean hasFirstMode) {
        this.hasFirstMode = hasFirstMode;
    }

    public void setFirstModeActualCount(Integer firstModeActualCount) {
        this.firstModeActualCount = firstModeActualCount;
    }

    public void setFirstModeCount(Integer firstModeCount) {
        this.firstModeCount = firstModeCount;
    }

    public Boolean getHasPatrolMode() {
        return hasPatrolMode;
    }

    public void setHasPatrolMode(Boolean hasPatrolMode) {
        this.hasPatrolMode = hasPatrolMode;
    }

    public void setPatrolModeActualCount(Integer patrolModeActualCount) {
        this.patrolModeActualCount = patrolModeActualCount;
    }

    public void setPatrolModeCount(Integer patrolModeCount) {
        this.patrolModeCount = patrolModeCount;
    }

    public Boolean getHasLastMode() {
        return hasLastMode;
    }

    public void setHasLastMode(Boolean hasLastMode) {
        this.hasLastMode = hasLastMode;
    }

    public void setLastModeActualCount(Integer lastModeActualCount) {
        this.lastModeActualCount = lastModeActualCount;
    }

    public void setLastModeCount(Integer lastModeCount) {
        this.lastModeCount = lastModeCount;
    }

    public Double getFinishedAmount() {
        return finishedAmount;
    }

    public void setFinishedAmount(Double finishedAmount) {
        this.finishedAmount = finishedAmount;
    }

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public Long getActualStartTime() {
        return actualStartTime;
    }

    public void setActualStartTime(Long actualStartTime) {
        this.actualStartTime = actualStartTime;
    }

    /**
     * Writes the fields as JSON-style text in a fixed order; a null string comes out as the quoted
     * word null and a null boxed value as bare null. procedureInfos, mpStatus and the
     * single-processing values are left out, and the person lists print through MdlPerson's own
     * toString.
     */
    @Override
    public String toString() {
        return "{" +
                "\"id\":" + id +
                ", \"planId\":" + planId +
                ", \"planName\":\"" + planName + "\"" +
                ", \"status\":" + status +
                ", \"actualCount\":" + actualCount +
                ", \"scheduleCount\":" + scheduleCount +
                ", \"hasFirstMode\":" + hasFirstMode +
                ", \"firstModeId\":" + firstModeId +
                ", \"firstModeActualCount\":" + firstModeActualCount +
                ", \"firstModeCount\":" + firstModeCount +
                ", \"hasPatrolMode\":" + hasPatrolMode +
                ", \"patrolModeId\":" + patrolModeId +
                ", \"patrolModeActualCount\":" + patrolModeActualCount +
                ", \"patrolModeCount\":" + patrolModeCount +
                ", \"hasLastMode\":" + hasLastMode +
                ", \"lastModeId\":" + lastModeId +
                ", \"lastModeActualCount\":" + lastModeActualCount +
                ", \"lastModeCount\":" + lastModeCount +
                ", \"mtId\":" + mtId +
                ", \"machineToolInfo\":\"" + machineToolInfo + "\"" +
                ", \"tid\":" + tid +
                ", \"woid\":" + woid +
                ", \"workOrderNo\":\"" + workOrderNo + "\"" +
                ", \"orderNo\":\"" + orderNo + "\"" +
                ", \"wosid\":" + wosid +
                ", \"mpid\":" + mpid +
                ", \"finishedAmount\":" + finishedAmount +
                ", \"amount\":" + amount +
                ", \"actualStartTime\":" + actualStartTime +
                ", \"mid\":" + mid +
                ", \"mname\":\"" + mname + "\"" +
                ", \"mno\":\"" + mno + "\"" +
                ", \"norm\":\"" + norm + "\"" +
                ", \"pid\":" + pid +
                ", \"pname\":\"" + pname + "\"" +
                ", \"pno\":\"" + pno + "\"" +
                ", \"unit\":\"" + unit + "\"" +
                ", \"inspectors\":" + inspectors +
                ", \"mechanics\":" + mechanics +
                '}';
    }

    /**
     * Joins the names of non-null mechanics with commas; the appended flag adds a comma only once
     * something has been written, so [null, A, B] yields "A,B" with no leading comma. A null or
     * empty list returns the empty string.
     */
    public String getMechanicNames() {
        StringBuilder len = new StringBuilder();
        if (mechanics != null && !mechanics.isEmpty()) {
            boolean appended = false;
            for (int i = 0; i < mechanics.size(); i++) {
                if (mechanics.get(i) != null) {
                    if (appended) {
                        len.append(",");
                    }
                    len.append(mechanics.get(i).getName());
                    appended = true;
                }
            }
            return len.toString();
        }
        return "";
    }

    /**
     * Same joining rule as getMechanicNames applied to inspectors, e.g. [A, null, B] gives "A,B",
     * and a null or empty list gives the empty string.
     */
    public String getInspectorNames() {
        StringBuilder len = new StringBuilder();
        if (inspectors != null && !inspectors.isEmpty()) {
            boolean appended = false;
            for (int i = 0; i < inspectors.size(); i++) {
                if (inspectors.get(i) != null) {
                    if (appended) {
                        len.append(",");
                    }
                    len.append(inspectors.get(i).getName());
                    appended = true;
                }
            }
            return len.toString();
        }
        return "";
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPlanId() {
        return planId;
    }

    public void setPlanId(int planId) {
        this.planId = planId;
    }

    public String getPlanName() {
        return planName;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getActualCount() {
        return actualCount;
    }

    /**
     * Primitive overload; an int argument selects this one over the Integer version above.
     */
    public void setActualCount(int actualCount) {
        this.actualCount = actualCount;
    }

    public int getScheduleCount() {
        return scheduleCount;
    }

    public void setScheduleCount(int scheduleCount) {
        this.scheduleCount = scheduleCount;
    }

    public boolean isHasFirstMode() {
        return hasFirstMode;
    }

    public void setHasFirstMode(boolean hasFirstMode) {
        this.hasFirstMode = hasFirstMode;
    }

    public int getFirstModeId() {
        return firstModeId;
    }

    public void setFirstModeId(int firstModeId) {
        this.firstModeId = firstModeId;
    }

    /**
     * Turns a null count into 0 and keeps it in the field, so later calls and toString report 0
     * instead of null; the other first, patrol and last mode count getters follow the same rule.
     */
    public int getFirstModeActualCount() {
        if (firstModeActualCount == null) {
            firstModeActualCount = 0;
        }
        return firstModeActualCount;
    }

    public void setFirstModeActualCount(int firstModeActualCount) {
        this.firstModeActualCount = firstModeActualCount;
    }

    public int getFirstModeCount() {
        if (firstModeCount == null) {
            firstModeCount = 0;
        }
        return firstModeCount;
    }

    public void setFirstModeCount(int firstModeCount) {
        this.firstModeCount = firstModeCount;
    }

    public boolean isHasPatrolMode() {
        return hasPatrolMode;
    }

    public void setHasPatrolMode(boolean hasPatrolMode) {
        this.hasPatrolMode = hasPatrolMode;
    }

    public int getPatrolModeId() {
        return patrolModeId;
    }

    public void setPatrolModeId(int patrolModeId) {
        this.patrolModeId = patrolModeId;
    }

    public int getPatrolModeActualCount() {
        if (patrolModeActualCount == null) {
            patrolModeActualCount = 0;
        }
        return patrolModeActualCount;
    }

    public void setPatrolModeActualCount(int patrolModeActualCount) {
        this.patrolModeActualCount = patrolModeActualCount;
    }

    public int getPatrolModeCount() {
        if (patrolModeCount == null) {
            patrolModeCount = 0;
        }
        return patrolModeCount;
    }

    public void setPatrolModeCount(int patrolModeCount) {
        this.patrolModeCount = patrolModeCount;
    }

    public boolean isHasLastMode() {
        return hasLastMode;
    }

    public void setHasLastMode(boolean hasLastMode) {
        this.hasLastMode = hasLastMode;
    }

    public int getLastModeId() {
        return lastModeId;
    }

    public void setLastModeId(int lastModeId) {
        this.lastModeId = lastModeId;
    }

    public int getLastModeActualCount() {
        if (lastModeActualCount == null) {
            lastModeActualCount = 0;
        }
        return lastModeActualCount;
    }

    public void setLastModeActualCount(int lastModeActualCount) {
        this.lastModeActualCount = lastModeActualCount;
    }

    public int getLastModeCount() {
        if (lastModeCount == null) {
            lastModeCount = 0;
        }
        return lastModeCount;
    }

    public void setLastModeCount(int lastModeCount) {
        this.lastModeCount = lastModeCount;
    }

    public int getMtId() {
        return mtId;
    }

    public void setMtId(int mtId) {
        this.mtId = mtId;
    }

    public String getMachineToolInfo() {
        return machineToolInfo;
    }

    public void setMachineToolInfo(String machineToolInfo) {
        this.machineToolInfo = machineToolInfo;
    }

    public int getTid() {
        return tid;
    }

    public void setTid(int tid) {
        this.tid = tid;
    }

    public int getWoid() {
        return woid;
    }

    public void setWoid(int woid) {
        this.woid = woid;
    }

    public String getWorkOrderNo() {
        return workOrderNo;
    }

    public void setWorkOrderNo(String workOrderNo) {
        this.workOrderNo = workOrderNo;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public int getWosid() {
        return wosid;
    }

    public void setWosid(int wosid) {
        this.wosid = wosid;
    }

    public long getMpid() {
        return mpid;
    }

    public void setMpid(long mpid) {
        this.mpid = mpid;
    }

    public int getMid() {
        return mid;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public String getMname() {
        return mname;
    }

    public void setMname(String mname) {
        this.mname = mname;
    }

    public String getMno() {
        return mno;
    }

    public void setMno(String mno) {
        this.mno = mno;
    }

    public String getNorm() {
        return norm;
    }

    public void setNorm(String norm) {
        this.norm = norm;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public String getPname() {
        return pname;
    }

    public void setPname(String pname) {
        this.pname = pname;
    }

    public String getPno() {
        return pno;
    }

    public void setPno(String pno) {
        this.pno = pno;
    }

    public String getUnit() {
        return unit;
    }

    public int getMpStatus() {
        return mpStatus;
    }

    public void setMpStatus(int mpStatus) {
        this.mpStatus = mpStatus;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public List<MdlPerson> getInspectors() {
        return inspectors;
    }

    public void setInspectors(List<MdlPerson> inspectors) {
        this.inspectors = inspectors;
    }

    public List<MdlPerson> getMechanics() {
        return mechanics;
    }

    public void setMechanics(List<MdlPerson> mechanics) {
        this.mechanics = mechanics;
    }

    /**
     * Two records are equal when they are of exactly the same class and share an id, whatever
     * their other fields hold; because getClass is compared, a subclass instance never equals a
     * plain MdlQualityInfo.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MdlQualityInfo that = (MdlQualityInfo) o;
        return id == that.id;
    }

    @Override
    public int hashCode() {
        return id;
    }

}
