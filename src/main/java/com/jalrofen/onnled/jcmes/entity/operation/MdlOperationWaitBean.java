/*
 * Holds one waiting operation entry: machine fields, product and procedure text, schedule times,
 * quantities, and three role lists of MdlPerson (mechanicidsName, changeridName,
 * stationManageridName). The boolean and most boxed Double getters replace a null field with a
 * default and store it, so reading has a side effect and later output shows the default instead of
 * null. The name joiners and the membership checks read the role lists and tolerate a null list,
 * an empty list or null entries. toString builds JSON-like text straight from the fields.
 */
package com.jalrofen.onnled.jcmes.entity.operation;

import com.jalrofen.onnled.jcmes.entity.MdlPerson;

import java.util.List;

public class MdlOperationWaitBean {

    private int isOperation;
    private int workable;
    private String mtcoding;
    private String mtid;
    private String machineToolName;
    private long mpid;
    private String workOrderNo;
    private String mname;
    private String norm;
    private String mno;
    private String pname;
    private int status;
    private long procedureDeadline;
    private long estimatedStartTime;
    private long estimatedEndTime;
    private int emergency;
    private double amount;
    private double finishedamount;
    /**
     * These are boxed so an absent value can be null; getSingleProcessingAmount,
     * getProcessingCycle, getChangeMaterialTime and getSingleProcessingTime turn null into 0 on
     * first read, while getChangeModelTime returns the field as it is.
     */
    private Double singleProcessingAmount;
    private Double processingCycle;
    private Double changeMaterialTime;
    private Double changeModelTime;
    private Double singleProcessingTime;
    private double outputTime;
    private Boolean hasCustomCode;
    private String customCode;
    private String remark;
    private List<MdlPerson> mechanicidsName;
    private List<MdlPerson> changeridName;
    private List<MdlPerson> stationManageridName;
    private Integer serialMP;
    private List<MdlOperationSerial> serialMachineProduceWork;

    /**
     * Callers always get a non-null Boolean: a null field is overwritten with false, so after this
     * call toString prints false where it would otherwise print null.
     */
    public Boolean getHasCustomCode() {
        if (hasCustomCode == null) {
            hasCustomCode = false;
        }
        return hasCustomCode;
    }

    public void setHasCustomCode(Boolean hasCustomCode) {
        this.hasCustomCode = hasCustomCode;
    }

    public int getIsOperation() {
        return isOperation;
    }

    public void setIsOperation(int isOperation) {
        this.isOperation = isOperation;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getCustomCode() {
        return customCode;
    }

    public void setCustomCode(String customCode) {
        this.customCode = customCode;
    }

    /**
     * Strings are put between quotes and numbers, Booleans and lists are appended bare, so each
     * list shows through its elements' own toString; values are joined with no escaping, and a
     * null String appears as "null" inside quotes.
     */
    @Override
    public String toString() {
        return "{" +
                "\"isOperation\":" + isOperation +
                ", \"workable\":" + workable +
                ", \"mtcoding\":\"" + mtcoding + '\"' +
                ", \"mtid\":\"" + mtid + '\"' +
                ", \"machineToolName\":\"" + machineToolName + '\"' +
                ", \"mpid\":" + mpid +
                ", \"workOrderNo\":\"" + workOrderNo + '\"' +
                ", \"mname\":\"" + mname + '\"' +
                ", \"norm\":\"" + norm + '\"' +
                ", \"mno\":\"" + mno + '\"' +
                ", \"pname\":\"" + pname + '\"' +
                ", \"status\":" + status +
                ", \"procedureDeadline\":" + procedureDeadline +
                ", \"estimatedStartTime\":" + estimatedStartTime +
                ", \"estimatedEndTime\":" + estimatedEndTime +
                ", \"emergency\":" + emergency +
                ", \"amount\":" + amount +
                ", \"finishedamount\":" + finishedamount +
                ", \"singleProcessingAmount\":" + singleProcessingAmount +
                ", \"processingCycle\":" + processingCycle +
                ", \"changeMaterialTime\":" + changeMaterialTime +
                ", \"singleProcessingTime\":" + singleProcessingTime +
                ", \"outputTime\":" + outputTime +
                ", \"changeModelTime\":" + changeModelTime +
                ", \"hasCustomCode\":" + hasCustomCode +
                ", \"mechanicidsName\":" + mechanicidsName +
                ", \"changeridName\":" + changeridName +
                ", \"stationManageridName\":" + stationManageridName +
                ", \"serialMP\":" + serialMP +
                ", \"serialMachineProduceWork\":" + serialMachineProduceWork +
                '}';
    }

    /**
     * Returns the same int as isWorkable.
     */
    public int getWorkable() {
        return workable;
    }

    public List<MdlPerson> getStationManageridName() {
        return stationManageridName;
    }

    public void setStationManageridName(List<MdlPerson> stationManageridName) {
        this.stationManageridName = stationManageridName;
    }

    public Integer getSerialMP() {
        return serialMP;
    }

    public void setSerialMP(Integer serialMP) {
        this.serialMP = serialMP;
    }

    public List<MdlOperationSerial> getSerialMachineProduceWork() {
        return serialMachineProduceWork;
    }

    public void setSerialMachineProduceWork(List<MdlOperationSerial> serialMachineProduceWork) {
        this.serialMachineProduceWork = serialMachineProduceWork;
    }

    /**
     * Joins the getName values of the mechanicidsName entries with commas and skips null entries;
     * the first flag puts a comma only between names actually appended, so [A, null, B] gives
     * "A,B". A null or empty list gives "", and a list holding only nulls also gives "".
     */
    public String getMechanicNames() {
        StringBuilder builder = new StringBuilder();
        if (mechanicidsName != null && !mechanicidsName.isEmpty()) {
            boolean first = true;
            for (int i = 0; i < mechanicidsName.size(); i++) {
                if (mechanicidsName.get(i) != null) {
                    if (!first) {
                        builder.append(",");
                    }
                    builder.append(mechanicidsName.get(i).getName());
                    first = false;
                }
            }
            return builder.toString();
        }
        return "";
    }

    /**
     * Linear scan of mechanicidsName that skips null entries and compares each getId with
     * personId; it returns true on the first match, and false for a null list, an empty list or no
     * match.
     */
    public boolean isMechanics(long personId) {
        if (mechanicidsName != null && !mechanicidsName.isEmpty()) {
            for (int i = 0; i < mechanicidsName.size(); i++) {
                if (mechanicidsName.get(i) != null) {
                    if (mechanicidsName.get(i).getId() == personId) {
                        return true;
                    }
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Same joining rule as getMechanicNames, applied to changeridName: nulls are skipped, commas
     * go only between appended names, and a null or empty list gives "".
     */
    public String getChangerNames() {
        StringBuilder builder = new StringBuilder();
        if (changeridName != null && !changeridName.isEmpty()) {
            boolean first = true;
            for (int i = 0; i < changeridName.size(); i++) {
                if (changeridName.get(i) != null) {
                    if (!first) {
                        builder.append(",");
                    }
                    builder.append(changeridName.get(i).getName());
                    first = false;
                }
            }
            return builder.toString();
        }
        return "";
    }

    /**
     * Same scan as isMechanics, over changeridName; a null or empty list gives false.
     */
    public boolean isChanger(long personId) {
        if (changeridName != null && !changeridName.isEmpty()) {
            for (int i = 0; i < changeridName.size(); i++) {
                if (changeridName.get(i) != null) {
                    if (changeridName.get(i).getId() == personId) {
                        return true;
                    }
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Same scan as isMechanics, over stationManageridName.
     */
    public boolean isStationManager(long personId) {
        if (stationManageridName != null && !stationManageridName.isEmpty()) {
            for (int i = 0; i < stationManageridName.size(); i++) {
                if (stationManageridName.get(i) != null) {
                    if (stationManageridName.get(i).getId() == personId) {
                        return true;
                    }
                }
            }
            return false;
        }
        return false;
    }

    public int getEmergency() {
        return emergency;
    }

    public void setEmergency(int emergency) {
        this.emergency = emergency;
    }

    public long getMpid() {
        return mpid;
    }

    public void setMpid(long mpid) {
        this.mpid = mpid;
    }

    public String getWorkOrderNo() {
        return workOrderNo;
    }

    public void setWorkOrderNo(String workOrderNo) {
        this.workOrderNo = workOrderNo;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    /**
     * A null field becomes 0 and is stored back, so this getter never returns null.
     */
    public Double getSingleProcessingAmount() {
        if (singleProcessingAmount == null) {
            singleProcessingAmount = 0D;
        }
        return singleProcessingAmount;
    }

    public void setSingleProcessingAmount(Double singleProcessingAmount) {
        this.singleProcessingAmount = singleProcessingAmount;
    }

    /**
     * Null is replaced by 0 and written back to the field before returning.
     */
    public Double getProcessingCycle() {
        if (processingCycle == null) {
            processingCycle = 0D;
        }
        return processingCycle;
    }

    public void setProcessingCycle(Double processingCycle) {
        this.processingCycle = processingCycle;
    }

    /**
     * Null is replaced by 0 and written back to the field before returning.
     */
    public Double getChangeMaterialTime() {
        if (changeMaterialTime == null) {
            changeMaterialTime = 0D;
        }
        return changeMaterialTime;
    }

    public void setChangeMaterialTime(Double changeMaterialTime) {
        this.changeMaterialTime = changeMaterialTime;
    }

    /**
     * Null is replaced by 0 and written back to the field before returning.
     */
    public Double getSingleProcessingTime() {
        if (singleProcessingTime == null) {
            singleProcessingTime = 0D;
        }
        return singleProcessingTime;
    }

    public void setSingleProcessingTime(Double singleProcessingTime) {
        this.singleProcessingTime = singleProcessingTime;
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

    public String getMno() {
        return mno;
    }

    public void setMno(String mno) {
        this.mno = mno;
    }

    public String getPname() {
        return pname;
    }

    public void setPname(String pname) {
        this.pname = pname;
    }

    public long getProcedureDeadline() {
        return procedureDeadline;
    }

    public void setProcedureDeadline(long procedureDeadline) {
        this.procedureDeadline = procedureDeadline;
    }

    public List<MdlPerson> getMechanicidsName() {
        return mechanicidsName;
    }

    public void setMechanicidsName(List<MdlPerson> mechanicidsName) {
        this.mechanicidsName = mechanicidsName;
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

    public String getMtid() {
        return mtid;
    }

    public void setMtid(String mtid) {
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

    /**
     * Despite the "is" prefix this returns the int field, the same value as getWorkable.
     */
    public int isWorkable() {
        return workable;
    }

    public void setWorkable(int workable) {
        this.workable = workable;
    }

    public List<MdlPerson> getChangeridName() {
        return changeridName;
    }

    public void setChangeridName(List<MdlPerson> changeridName) {
        this.changeridName = changeridName;
    }

    public double getOutputTime() {
        return outputTime;
    }

    public void setOutputTime(double outputTime) {
        this.outputTime = outputTime;
    }

    /**
     * Unlike the other boxed Double getters this has no null default, so callers that unbox the
     * result must handle null.
     */
    public Double getChangeModelTime() {
        return changeModelTime;
    }

    public void setChangeModelTime(Double changeModelTime) {
        this.changeModelTime = changeModelTime;
    }
}
