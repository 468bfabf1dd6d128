/*
 * Holds one record of identifiers, names, quantities, timestamps, status codes, a shift and four
 * lists of assigned people, with accessors for each. equals and hashCode use mpid alone, so hashed
 * collections treat records with the same mpid as one entry. Each person list has two helpers: one
 * joins the names of its non-null entries with commas, and the other checks whether an id is
 * present. Some getters replace a null field with a default and store it, and isBig reads through
 * two of those getters. toString writes the fields out as JSON-shaped text.
 */
package com.jalrofen.onnled.jcmes.entity.operation;

import com.jalrofen.onnled.jcmes.entity.MdlPerson;
import com.jalrofen.onnled.jcmes.entity.machine.MdlClassInfo;

import java.util.ArrayList;
import java.util.List;

public class MdlTaskWaitItem{

    /**
     * finishedamount : 0.0
     * percentageRemaining : 0.0
     * machineToolName : 成型机11
     * amount : 20.0
     * workOrderNo : 201908282100-0121
     * changeModelTime : 8.0
     * emergency : 0
     * hasCustomCode : false
     * mname : 成型
     * mno : M-0011
     * mpid : 1165921992989593600
     * norm : 20
     * pname : 冲压
     * pno : P-0010000
     * procedureDeadline : 1572364800000
     * status : 4
     * woid : 1165921992947650560
     * id : 1165921992830210048
     * wid : 1152721075968237568
     * workshopName : az
     * productionLineName : 31
     * pid : 1161475144205795328
     * estimatedStartTime : 1564905643000
     * estimatedEndTime : 1565490379000
     * standardOutputHours : 0.0
     * singleProcessingAmount : 0.0
     * singleProcessingTime : 0.0
     * shiftsInfo : {"id":1154570118199337984,"ctime":1561273628954,"description":"","etime":64799,"mes":"system","name":"白班","sname":"白","state":1,"stime":28800,"wksid":1152721075968237568}
     * changeridName : []
     * reserveridName : []
     */

    private double finishedamount;
    private double percentageRemaining;
    private String machineToolName;
    private double amount;
    private String workOrderNo;
    private Double changeModelTime;
    private int emergency;
    private long estimatedEndTime;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing exact classes means an instance of a subclass is never equal to a base
        // instance, which keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) return false;

        MdlTaskWaitItem item = (MdlTaskWaitItem) o;

        // Only mpid is compared: two records with mpid 5 but different work order numbers or
        // statuses are equal.
        return mpid == item.getMpid();
    }

    @Override
    public int hashCode() {
        // Long.hashCode folds the upper 32 bits into the lower 32, so records that are equal by
        // mpid always get the same hash.
        return Long.hashCode(mpid);
    }
    /**
     * A Boolean field that stays null until it is set, so getHasCustomCode can return null.
     */
    private Boolean hasCustomCode;
    private String mname;
    private String mno;
    private long mpid;
    private String norm;
    private String pname;
    private String pno;
    private long procedureDeadline;
    private int status;
    private long woid;
    private long id;
    private long wid;
    private String workshopName;
    private String productionLineName;
    private long pid;
    private long estimatedStartTime;

    /**
     * Returns the list held in mechanicidsName itself, or null if none was set; unlike getChanger,
     * it supplies no default.
     */
    public List<MdlPerson> getMechanicids() {
        return mechanicidsName;
    }

    /**
     * Stores the caller's list reference, so later changes to that list show up in
     * getMechanicNames and isMechanic.
     */
    public void setMechanicids(List<MdlPerson> mechanicids) {
        this.mechanicidsName = mechanicids;
    }

    private double standardOutputHours;
    private Double singleProcessingAmount;
    private Double singleProcessingTime;
    private MdlClassInfo shiftsInfo;

    /**
     * 是否是机长,0 不是机长， 大于0 为机长；
     */
    private int isHead;

    /**
     * Returns the raw int rather than a boolean, so callers must apply the greater-than-zero rule
     * themselves.
     */
    public int getHead() {
        return isHead;
    }

    public void setHead(int head) {
        isHead = head;
    }

    /**
     * A null flag is replaced by false and stored, so this never returns null and later reads see
     * the stored false.
     */
    public Boolean getExpand() {
        if (isExpand == null) isExpand = false;
        return isExpand;
    }
    /**
     * 是否是treeview 父节点
     * 是否展开
     */
    private Boolean isExpand;

    /**
     * Setting null is allowed, and the next getExpand call turns it back into false.
     */
    public void setExpand(Boolean expand) {
        isExpand = expand;
    }
    /**
     * This field is written out by neither toString nor equals.
     */
    private long wosid;

    public long getWosid() {
        return wosid;
    }

    public void setWosid(long wosid) {
        this.wosid = wosid;
    }
    /**
     * mechanicidsName : 机长
     * changeridName : 调机人集合
     * stationManageridName : 现场管理员
     * reserveridName : 备机手
     */
    private List<MdlPerson> mechanicidsName;
    private List<MdlPerson> changeridName;
    private List<MdlPerson> stationManageridName;
    private List<MdlPerson> reserveridName;

    /**
     * Returns an empty string for a null or empty list, and also when every entry is null; for
     * example, entries A, null, B give A,B.
     */
    public String getMechanicNames() {
        StringBuilder sb = new StringBuilder();
        if (mechanicidsName == null || mechanicidsName.isEmpty()) return "";
        for (int i = 0; i < mechanicidsName.size(); i++) {
            if (mechanicidsName.get(i) == null) continue;
            // The separator is written before each entry once something has been written, so
            // it depends on the entries already written, not on position.
            if (sb.length() > 0) {
                sb.append(",");
            }
            // A null name is appended by StringBuilder as the text null.
            sb.append(mechanicidsName.get(i).getName());
        }
        return sb.toString();
    }

    /**
     * Scans in order and returns at the first non-null entry whose id matches. Null entries are
     * skipped, and duplicate people make no difference.
     */
    public boolean isMechanic(long personId){
        if (mechanicidsName == null || mechanicidsName.isEmpty()) return false;
        for (int i = 0; i < mechanicidsName.size(); i++) {
            if (mechanicidsName.get(i) != null && mechanicidsName.get(i).getId() == personId) return true;
        }
        return false;
    }

    /**
     * Creates an empty ArrayList on first call and stores it, so repeated calls return the same
     * list and additions made through it are kept.
     */
    public List getChanger() {
        if (changeridName == null) changeridName = new ArrayList<>();
        return changeridName;
    }

    /**
     * Accepts null; the next getChanger call then replaces it with a new empty list.
     */
    public void setChangerid(List<MdlPerson> changerid) {
        this.changeridName = changerid;
    }

    /**
     * Same joining rule as getMechanicNames, applied to the changer list; it reads the field
     * directly, so it creates no list.
     */
    public String getChangerNames() {
        if (changeridName == null || changeridName.isEmpty()) return "";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < changeridName.size(); i++) {
            if (changeridName.get(i) == null) continue;
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(changeridName.get(i).getName());
        }
        return sb.toString();
    }

    /**
     * Same lookup as isMechanic over the changer list; a null list returns false without creating
     * one.
     */
    public boolean isChanger(long personId){
        if (changeridName == null || changeridName.isEmpty()) return false;
        for (int i = 0; i < changeridName.size(); i++) {
            if (changeridName.get(i) != null && changeridName.get(i).getId() == personId) return true;
        }
        return false;
    }

    /**
     * Returns the joined names of the station manager list, following the same skip-null and comma
     * rules as the other name joins.
     */
    public String getStationManagers() {
        if (stationManageridName == null || stationManageridName.isEmpty()) return "";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < stationManageridName.size(); i++) {
            if (stationManageridName.get(i) == null) continue;
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(stationManageridName.get(i).getName());
        }
        return sb.toString();
    }

    /**
     * Same id lookup as isMechanic, applied to the station manager list.
     */
    public boolean isStationManager(long personId){
        if (stationManageridName == null || stationManageridName.isEmpty()) return false;
        for (int i = 0; i < stationManageridName.size(); i++) {
            if (stationManageridName.get(i) != null && stationManageridName.get(i).getId() == personId) return true;
        }
        return false;
    }

    /**
     * Joins the names in the reserver list with the same rules; a null or empty list gives an
     * empty string.
     */
    public String getReserversNames() {
        if (reserveridName == null || reserveridName.isEmpty()) return "";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < reserveridName.size(); i++) {
            if (reserveridName.get(i) == null) continue;
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(reserveridName.get(i).getName());
        }
        return sb.toString();
    }

    /**
     * Same id lookup as isMechanic, applied to the reserver list.
     */
    public boolean isReserver(long personId){
        if (reserveridName == null || reserveridName.isEmpty()) return false;
        for (int i = 0; i < reserveridName.size(); i++) {
            if (reserveridName.get(i) != null && reserveridName.get(i).getId() == personId) return true;
        }
        return false;
    }

    /**
     * Returns false when the processing time is exactly zero. Otherwise it is true only when time
     * per unit is above 1800: 3600 over 1 unit gives 3600, so true; 3600 over 2 units gives
     * exactly 1800, so false. It reads the values through the getters, so the 0.0 defaults
     * apply here as well.
     */
    public boolean isBig(){
        // If the time is null, the getter stores 0.0 here as a side effect, so toString afterwards
        // prints 0.0 instead of null.
        if (getSingleProcessingTime() == 0) return false;
        // The divisor also comes from a defaulting getter, so an unset amount reads as 0.0; with
        // double arithmetic, a positive time divided by 0.0 gives positive infinity, so the result
        // is true.
        return getSingleProcessingTime()/getSingleProcessingAmount() > 1800;
    }

    /**
     * wosid, isHead and isExpand are not written. String fields are wrapped in quotes, so a null
     * name comes out as "null" in quotes, while a null Double or Boolean comes out as a bare null.
     * The lists and shiftsInfo are written through their own toString.
     */
    @Override
    public String toString() {
        return "{" +
                "\"finishedamount\":" + finishedamount +
                ", \"percentageRemaining\":" + percentageRemaining +
                ", \"machineToolName\":\"" + machineToolName + '\"' +
                ", \"amount\":" + amount +
                ", \"workOrderNo\":\"" + workOrderNo + '\"' +
                ", \"changeModelTime\":" + changeModelTime +
                ", \"emergency\":" + emergency +
                ", \"hasCustomCode\":" + hasCustomCode +
                ", \"mname\":\"" + mname + '\"' +
                ", \"mno\":\"" + mno + '\"' +
                ", \"mpid\":" + mpid +
                ", \"norm\":\"" + norm + '\"' +
                ", \"pname\":\"" + pname + '\"' +
                ", \"pno\":\"" + pno + '\"' +
                ", \"procedureDeadline\":" + procedureDeadline +
                ", \"status\":" + status +
                ", \"woid\":" + woid +
                ", \"id\":" + id +
                ", \"wid\":" + wid +
                ", \"workshopName\":\"" + workshopName + '\"' +
                ", \"productionLineName\":\"" + productionLineName + '\"' +
                ", \"pid\":" + pid +
                ", \"estimatedStartTime\":" + estimatedStartTime +
                ", \"estimatedEndTime\":" + estimatedEndTime +
                ", \"standardOutputHours\":" + standardOutputHours +
                ", \"singleProcessingAmount\":" + singleProcessingAmount +
                ", \"singleProcessingTime\":" + singleProcessingTime +
                ", \"shiftsInfo\":" + shiftsInfo +
                ", \"mechanicidsName\":" + mechanicidsName +
                ", \"changeridName\":" + changeridName +
                ", \"stationManageridName\":" + stationManageridName +
                ", \"reserveridName\":" + reserveridName +
                "}";
    }

    public double getFinishedamount() {
        return finishedamount;
    }

    public void setFinishedamount(double finishedamount) {
        this.finishedamount = finishedamount;
    }

    public double getPercentageRemaining() {
        return percentageRemaining;
    }

    public void setPercentageRemaining(double percentageRemaining) {
        this.percentageRemaining = percentageRemaining;
    }

    public String getMachineToolName() {
        return machineToolName;
    }

    public void setMachineToolName(String machineToolName) {
        this.machineToolName = machineToolName;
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

    /**
     * Unlike the single-processing getters, this returns null when the value was never set, and it
     * supplies no default.
     */
    public Double getChangeModelTime() {
        return changeModelTime;
    }

    public void setChangeModelTime(Double changeModelTime) {
        this.changeModelTime = changeModelTime;
    }

    public int getEmergency() {
        return emergency;
    }

    public void setEmergency(int emergency) {
        this.emergency = emergency;
    }

    /**
     * Returns null when never set, and unboxing that into a boolean throws NullPointerException.
     */
    public Boolean getHasCustomCode() {
        return hasCustomCode;
    }

    public void setHasCustomCode(Boolean hasCustomCode) {
        this.hasCustomCode = hasCustomCode;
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

    /**
     * equals uses this getter on the other record, so it defines identity together with the mpid
     * field.
     */
    public long getMpid() {
        return mpid;
    }

    /**
     * Changing mpid changes hashCode, so a record already stored in a HashSet or used as a HashMap
     * key may then not be found.
     */
    public void setMpid(long mpid) {
        this.mpid = mpid;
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

    public String getPno() {
        return pno;
    }

    public void setPno(String pno) {
        this.pno = pno;
    }

    public long getProcedureDeadline() {
        return procedureDeadline;
    }

    public void setProcedureDeadline(long procedureDeadline) {
        this.procedureDeadline = procedureDeadline;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getWoid() {
        return woid;
    }

    public void setWoid(long woid) {
        this.woid = woid;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getWid() {
        return wid;
    }

    public void setWid(long wid) {
        this.wid = wid;
    }

    public String getWorkshopName() {
        return workshopName;
    }

    public void setWorkshopName(String workshopName) {
        this.workshopName = workshopName;
    }

    public String getProductionLineName() {
        return productionLineName;
    }

    public void setProductionLineName(String productionLineName) {
        this.productionLineName = productionLineName;
    }

    public long getPid() {
        return pid;
    }

    public void setPid(long pid) {
        this.pid = pid;
    }

    public long getEstimatedStartTime() {
        return estimatedStartTime;
    }

    public void setEstimatedStartTime(long estimatedStartTime) {
        this.estimatedStartTime = estimatedStartTime;
    }

    public long getEstimatedEndTime() {
        return estimatedEndTime;
    }

    public void setEstimatedEndTime(long estimatedEndTime) {
        this.estimatedEndTime = estimatedEndTime;
    }

    public double getStandardOutputHours() {
        return standardOutputHours;
    }

    public void setStandardOutputHours(double standardOutputHours) {
        this.standardOutputHours = standardOutputHours;
    }

    /**
     * On the first read, a null amount is stored as 0.0, so later reads, isBig and toString all
     * see 0.0.
     */
    public Double getSingleProcessingAmount() {
        if (singleProcessingAmount == null) singleProcessingAmount = 0.0;
        return singleProcessingAmount;
    }

    /**
     * Setting null is allowed; the next getter call turns it back into 0.0.
     */
    public void setSingleProcessingAmount(Double singleProcessingAmount) {
        this.singleProcessingAmount = singleProcessingAmount;
    }

    /**
     * Defaults a null time to 0.0 and stores it, which is the value isBig checks against zero.
     */
    public Double getSingleProcessingTime() {
        if (singleProcessingTime == null) singleProcessingTime = 0.0;
        return singleProcessingTime;
    }

    /**
     * Setting null is allowed; the next getter call turns it back into 0.0.
     */
    public void setSingleProcessingTime(Double singleProcessingTime) {
        this.singleProcessingTime = singleProcessingTime;
    }

    /**
     * Returns null if no shift was set; no default is created here.
     */
    public MdlClassInfo getShiftsInfo() {
        return shiftsInfo;
    }

    public void setShiftsInfo(MdlClassInfo shiftsInfo) {
        this.shiftsInfo = shiftsInfo;
    }

}
