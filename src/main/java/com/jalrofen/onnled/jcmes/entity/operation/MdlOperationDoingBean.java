/*
 * Carries one in-progress machine operation as a mutable bean that is filled through setters and
 * read through getters, helper queries and toString. Four MdlPerson lists (mechanicidsName,
 * changeridName, stationManageridName, reserveridName) each feed a comma-joined name getter and an
 * id membership test. Both helpers treat a null list like an empty one and skip null entries.
 * isBig combines the per-piece time and amount getters into a threshold check. toString renders
 * every field except remark and customCode as JSON-like text, reading the fields directly.
 */
package com.jalrofen.onnled.jcmes.entity.operation;

import com.jalrofen.onnled.jcmes.entity.MdlPerson;
import com.jalrofen.onnled.jcmes.entity.board.MalExceptionDetail;

import java.util.List;

/**
 * Snapshot of one operation in progress on a machine. Several boxed fields have getters that
 * replace null with 0 or false and store that value back. A getter call therefore changes what
 * toString later reads from the field.
 */
public class MdlOperationDoingBean {

    /**
     * String identifiers and labels start as null, and toString prints a null one as the word null
     * between double quotes.
     */
    private String mtid, mtcoding, machineToolName, mname, norm, mno, pname, workOrderNo,customCode;
    /**
     * Times and ids are held as primitive long, so an unset one reads and prints as 0 rather than
     * null.
     */
    private long mpid, procedureDeadline, estimatedStartTime, estimatedEndTime, processingStartTime, processingUsedTime, changeModelStartTime;
    private long startYTime, startRTime;
    /**
     * Primitive ints default to 0; this class stores and prints them as given, with no range
     * check.
     */
    private int status, orderBy, isOperation, emergency;
    private Boolean hasCustomCode;
    /**
     * Boxed so they can be null: getPercentageRemaining, getChangeModelTime and
     * getTotalChangeModelTime replace null with 0.0, and toString prints null for any of them not
     * yet defaulted.
     */
    private Double percentageRemaining, changeModelTime, totalChangeModelTime;
    /**
     * Primitive doubles are 0.0 when unset, and no getter alters them.
     */
    private double amount, finishedamount, goodAmount, outputTime, timeDeviation;
    /**
     * Inputs to isBig: singleProcessingTime is the dividend and singleProcessingAmount the
     * divisor. Both getters turn null into 0.0 and store it.
     */
    private Double processingCycle, singleProcessingTime, singleProcessingAmount;
    /**
     * Unlike the other boxed numbers here, ifCombination has no default; getIfCombination hands
     * back null unchanged.
     */
    private Integer ifCombination;
    /**
     * Read by getMechanicNames and isMechanic. Like the three lists below, it may be null.
     */
    private List<MdlPerson> mechanicidsName;
    private List<MdlPerson> changeridName, stationManageridName, reserveridName;
    private List<MdlOperationSerial> serialMachineProduceWork;
    private MalExceptionDetail lightWaitDetail;
    /**
     * getSerialMP turns null into 0 and stores it; until then toString prints null here.
     */
    private Integer serialMP;
    private String remark;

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
     * Builds the text by plain concatenation with no escaping: string values go between double
     * quotes as they are, boxed values print null or their value, and each list and
     * lightWaitDetail prints through its own toString, a List giving the form [a, b].
     */
    @Override
    public String toString() {
        return "{" +
                "\"isOperation\":" + isOperation +
                ", \"mtcoding\":\"" + mtcoding + '\"' +
                ", \"mtid\":\"" + mtid + '\"' +
                ", \"machineToolName\":\"" + machineToolName + '\"' +
                ", \"mpid\":" + mpid +
                ", \"workOrderNo\":\"" + workOrderNo + '\"' +
                ", \"mname\":\"" + mname + '\"' +
                ", \"norm\":\"" + norm + '\"' +
                ", \"mno\":\"" + mno + '\"' +
                ", \"pname\":\"" + pname + '\"' +
                ", \"timeDeviation\":" + timeDeviation +
                ", \"percentageRemaining\":" + percentageRemaining +
                ", \"status\":" + status +
                ", \"orderBy\":" + orderBy +
                ", \"procedureDeadline\":" + procedureDeadline +
                ", \"estimatedStartTime\":" + estimatedStartTime +
                ", \"estimatedEndTime\":" + estimatedEndTime +
                ", \"startYTime\":" + startYTime +
                ", \"startRTime\":" + startRTime +
                ", \"processingStartTime\":" + processingStartTime +
                ", \"changeModelStartTime\":" + changeModelStartTime +
                ", \"changeModelTime\":" + changeModelTime +
                ", \"totalChangeModelTime\":" + totalChangeModelTime +
                ", \"outputTime\":" + outputTime +
                ", \"amount\":" + amount +
                ", \"goodAmount\":" + goodAmount +
                ", \"finishedamount\":" + finishedamount +
                ", \"singleProcessingAmount\":" + singleProcessingAmount +
                ", \"processingCycle\":" + processingCycle +
                ", \"singleProcessingTime\":" + singleProcessingTime +
                ", \"processingUsedTime\":" + processingUsedTime +
                ", \"hasCustomCode\":" + hasCustomCode +
                ", \"emergency\":" + emergency +
                ", \"ifCombination\":" + ifCombination +
                ", \"mechanicidsName\":" + mechanicidsName +
                ", \"changeridName\":" + changeridName +
                ", \"stationManageridName\":" + stationManageridName +
                ", \"reserveridName\":" + reserveridName +
                ", \"lightWaitDetail\":" + lightWaitDetail +
                ", \"serialMP\":" + serialMP +
                ", \"serialMachineProduceWork\":" + serialMachineProduceWork +
                '}';
    }

    public MalExceptionDetail getLightWaitDetail() {
        return lightWaitDetail;
    }

    public void setLightWaitDetail(MalExceptionDetail lightWaitDetail) {
        this.lightWaitDetail = lightWaitDetail;
    }

    public int getIsOperation() {
        return isOperation;
    }

    /**
     * After one call the field stays non-null until setSerialMP(null) is called again.
     */
    public Integer getSerialMP() {
        if (serialMP == null)
            serialMP = 0;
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

    public void setIsOperation(int isOperation) {
        this.isOperation = isOperation;
    }

    /**
     * Returns the field as is, possibly null; unboxing that to int throws NullPointerException.
     */
    public Integer getIfCombination() {
        return ifCombination;
    }

    public void setIfCombination(Integer ifCombination) {
        this.ifCombination = ifCombination;
    }

    /**
     * Null becomes 0.0 and is stored, so later toString output shows 0.0 instead of null.
     */
    public Double getTotalChangeModelTime() {
        if (totalChangeModelTime == null)
            totalChangeModelTime = 0D;
        return totalChangeModelTime;
    }

    public void setTotalChangeModelTime(Double totalChangeModelTime) {
        this.totalChangeModelTime = totalChangeModelTime;
    }

    /**
     * An unset flag comes back as false and false is stored, so toString then prints false rather
     * than null.
     */
    public Boolean getHasCustomCode() {
        if (hasCustomCode == null)
            hasCustomCode = false;
        return hasCustomCode;
    }

    public void setHasCustomCode(Boolean hasCustomCode) {
        this.hasCustomCode = hasCustomCode;
    }


    /**
     * This boxed overload accepts null, which getPercentageRemaining later turns into 0.0; a
     * primitive double argument binds to the other overload instead.
     */
    public void setPercentageRemaining(Double percentageRemaining) {
        this.percentageRemaining = percentageRemaining;
    }

    public int getEmergency() {
        return emergency;
    }

    public void setEmergency(int emergency) {
        this.emergency = emergency;
    }

    public double getGoodAmount() {
        return goodAmount;
    }

    public void setGoodAmount(double goodAmount) {
        this.goodAmount = goodAmount;
    }

    // True when the processing time per piece, divided by 60, is above 30
    public boolean isBig() {
        // Besides the zero test, this call replaces a null singleProcessingTime with 0.0, which
        // the direct field read below needs so that unboxing cannot throw. A zero time returns
        // false before any division.
        if (getSingleProcessingTime() == 0)
            return false;
        // Example: time 3600 with amount 2 gives 3600 / 2 / 60 = 30, which is not above 30, so the
        // result is false; time 3660 gives 30.5, so true. An amount of 0 (also what null becomes)
        // with a positive time makes the quotient positive infinity, so true.
        double mSingleHour = (singleProcessingTime / getSingleProcessingAmount() / 60);
        if (mSingleHour > 30) {
            return true;
        }
        return false;
    }

    /**
     * Joins getName() of each non-null entry with commas in list order; a null or empty list gives
     * an empty string. For [A, null, B] the result is A,B.
     */
    public String getMechanicNames() {
        StringBuilder buffer = new StringBuilder();
        if (mechanicidsName != null && mechanicidsName.isEmpty() == false) {
            // Flips only after a name is appended, so null entries at the front never produce a
            // leading comma.
            boolean first = true;
            for (int i = 0; i < mechanicidsName.size(); i++) {
                if (mechanicidsName.get(i) != null) {
                    // Every appended name except the first is preceded by a comma.
                    if (!first) {
                        buffer.append(",");
                    }
                    buffer.append(mechanicidsName.get(i).getName());
                    first = false;
                }
            }
            return buffer.toString();
        } else {
            return "";
        }
    }

    /**
     * Linear scan that returns true at the first non-null entry whose getId() equals accountId, so
     * duplicates make no difference; a null or empty list, or no match, gives false.
     */
    public boolean isMechanic(long accountId) {
        if (mechanicidsName != null && mechanicidsName.isEmpty() == false) {
            for (int i = 0; i < mechanicidsName.size(); i++) {
                if (mechanicidsName.get(i) != null && mechanicidsName.get(i).getId() == accountId) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * Same joining rule as getMechanicNames, applied to changeridName.
     */
    public String getChangerNames() {
        StringBuilder buffer = new StringBuilder();
        if (changeridName != null && changeridName.isEmpty() == false) {
            boolean first = true;
            for (int i = 0; i < changeridName.size(); i++) {
                if (changeridName.get(i) != null) {
                    if (!first) {
                        buffer.append(",");
                    }
                    buffer.append(changeridName.get(i).getName());
                    first = false;
                }
            }
            return buffer.toString();
        } else {
            return "";
        }
    }

    /**
     * Same membership test as isMechanic, over changeridName.
     */
    public boolean isChanger(long accountId) {
        if (changeridName != null && changeridName.isEmpty() == false) {
            for (int i = 0; i < changeridName.size(); i++) {
                if (changeridName.get(i) != null && changeridName.get(i).getId() == accountId) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * Same joining rule as getMechanicNames, applied to stationManageridName.
     */
    public String getStationManagerNames() {
        StringBuilder buffer = new StringBuilder();
        if (stationManageridName != null && stationManageridName.isEmpty() == false) {
            boolean first = true;
            for (int i = 0; i < stationManageridName.size(); i++) {
                if (stationManageridName.get(i) != null) {
                    if (!first) {
                        buffer.append(",");
                    }
                    buffer.append(stationManageridName.get(i).getName());
                    first = false;
                }
            }
            return buffer.toString();
        } else {
            return "";
        }
    }

    /**
     * Same membership test as isMechanic, over stationManageridName.
     */
    public boolean isStationManager(long accountId) {
        if (stationManageridName != null && stationManageridName.isEmpty() == false) {
            for (int i = 0; i < stationManageridName.size(); i++) {
                if (stationManageridName.get(i) != null && stationManageridName.get(i).getId() == accountId) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * Same joining rule as getMechanicNames, applied to reserveridName.
     */
    public String getReserverNames() {
        StringBuilder buffer = new StringBuilder();
        if (reserveridName != null && reserveridName.isEmpty() == false) {
            boolean first = true;
            for (int i = 0; i < reserveridName.size(); i++) {
                if (reserveridName.get(i) != null) {
                    if (!first) {
                        buffer.append(",");
                    }
                    buffer.append(reserveridName.get(i).getName());
                    first = false;
                }
            }
            return buffer.toString();
        } else {
            return "";
        }
    }

    /**
     * Same membership test as isMechanic, over reserveridName.
     */
    public boolean isReserver(long accountId) {
        if (reserveridName != null && reserveridName.isEmpty() == false) {
            for (int i = 0; i < reserveridName.size(); i++) {
                if (reserveridName.get(i) != null && reserveridName.get(i).getId() == accountId) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    public double getOutputTime() {
        return outputTime;
    }

    public void setOutputTime(double outputTime) {
        this.outputTime = outputTime;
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
     * Null becomes 0.0 and is stored; isBig divides by this value, so an unset amount reaches that
     * division as 0.
     */
    public Double getSingleProcessingAmount() {
        if (singleProcessingAmount == null)
            singleProcessingAmount = 0D;
        return singleProcessingAmount;
    }

    public void setSingleProcessingAmount(Double singleProcessingAmount) {
        this.singleProcessingAmount = singleProcessingAmount;
    }

    /**
     * Null becomes 0.0 and is stored, which also changes what toString prints afterwards.
     */
    public Double getProcessingCycle() {
        if (processingCycle == null)
            processingCycle = 0D;
        return processingCycle;
    }

    public void setProcessingCycle(Double processingCycle) {
        this.processingCycle = processingCycle;
    }

    /**
     * Null becomes 0.0 and is stored; isBig relies on this before it reads the field directly.
     */
    public Double getSingleProcessingTime() {
        if (singleProcessingTime == null)
            singleProcessingTime = 0D;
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

    public double getTimeDeviation() {
        return timeDeviation;
    }

    public void setTimeDeviation(double timeDeviation) {
        this.timeDeviation = timeDeviation;
    }

    /**
     * Returns a primitive double, unboxing only after null has been replaced by 0.0, so an unset
     * value never throws here.
     */
    public double getPercentageRemaining() {
        if (percentageRemaining == null)
            percentageRemaining = 0D;
        return percentageRemaining;
    }

    /**
     * Primitive overload; the value is boxed into the Double field and so is never null after this
     * call.
     */
    public void setPercentageRemaining(double percentageRemaining) {
        this.percentageRemaining = percentageRemaining;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(int orderBy) {
        this.orderBy = orderBy;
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

    public long getProcessingStartTime() {
        return processingStartTime;
    }

    public void setProcessingStartTime(long processingStartTime) {
        this.processingStartTime = processingStartTime;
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

    public long getProcessingUsedTime() {
        return processingUsedTime;
    }

    public void setProcessingUsedTime(long processingUsedTime) {
        this.processingUsedTime = processingUsedTime;
    }

    public List<MdlPerson> getChangeridName() {
        return changeridName;
    }

    public void setChangeridName(List<MdlPerson> changeridName) {
        this.changeridName = changeridName;
    }

    public List<MdlPerson> getStationManageridName() {
        return stationManageridName;
    }

    public void setStationManageridName(List<MdlPerson> stationManageridName) {
        this.stationManageridName = stationManageridName;
    }

    public List<MdlPerson> getReserveridName() {
        return reserveridName;
    }

    public void setReserveridName(List<MdlPerson> reserveridName) {
        this.reserveridName = reserveridName;
    }

    public long getChangeModelStartTime() {
        return changeModelStartTime;
    }

    public void setChangeModelStartTime(long changeModelStartTime) {
        this.changeModelStartTime = changeModelStartTime;
    }

    /**
     * Null becomes 0.0 and is stored, the same as in getTotalChangeModelTime.
     */
    public Double getChangeModelTime() {
        if (changeModelTime == null)
            changeModelTime = 0D;
        return changeModelTime;
    }

    public void setChangeModelTime(Double changeModelTime) {
        this.changeModelTime = changeModelTime;
    }
}
