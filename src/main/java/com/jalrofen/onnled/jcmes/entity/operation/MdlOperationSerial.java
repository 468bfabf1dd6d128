/*
 * Holds one machining task's state on a machine tool and passes it between Android components as a
 * Parcel: schedule timestamps, quantities, timing figures and four staff lists. writeToParcel and
 * the Parcel constructor write and read the fields in one fixed order, so they must change
 * together. Nullable Double fields carry a presence byte before their value, and hasCustomCode is
 * packed into a single byte. The staff lists feed two kinds of helper: name joiners that build
 * comma-separated text, and id checks that scan the list for one person. Some getters replace a
 * null number with 0.0, and two of them store that 0.0 back in the field, which changes what is
 * later parcelled.
 */
package com.jalrofen.onnled.jcmes.entity.operation;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalrofen.onnled.jcmes.entity.MdlPerson;

import java.util.List;

public class MdlOperationSerial implements Parcelable {
    private int isOperation;//工序状态 0不可操作 1可操作
    private String mtcoding;   //机台编号
    private String mtid;   //机台编号
    private String machineToolName;   //机台名称
    private long mpid;   //任务id
    private String workOrderNo;   //工单
    private String mname;   //模具
    private String norm;   //规格
    private String mno;   //模号
    private String pname;   //产品
    private double timeDeviation;   //超时率【百分比】
    /**
     * Nullable, unlike timeDeviation above; a null survives parcelling because of the presence
     * byte written before the value.
     */
    private Double percentageRemaining;   //剩余加工时长【百分比】
    private int status;   //1.执行中2.暂停中3.完工完毕
    private int orderBy;   //任务的执行顺序
    private long procedureDeadline;   //工序期限（时间戳表示）
    private long estimatedStartTime;   //预计开始时间（时间戳表示）
    private long estimatedEndTime;   //预计结束时间（时间戳表示）
    private long startYTime;   //开始运行时间（时间戳表示）
    private long startRTime;   //开始休息时间（时间戳表示）
    private long processingStartTime;   //开工加工时间（时间戳表示）
    private long changeModelStartTime;   //开始换模时间（时间戳表示）
    private Double changeModelTime;   //最后一次换模时间（小时）
    private Double totalChangeModelTime;   //累计换模时间（小时）
    private double outputTime;   //预计出货时间（小时）
    private double amount;   //总数
    private double goodAmount;   //成品数
    private double finishedamount;   //已完成数量 自检良品数+点检良品数
    /**
     * Read through getSingleProcessingAmount, which yields 0.0 for null without changing the
     * field.
     */
    private Double singleProcessingAmount;   //单件加工数（每个模腔加工出的数量）
    private Double processingCycle;   //加工周期【标准模时 单位秒】
    /**
     * Read through getSingleProcessingTime, which stores 0.0 into this field the first time it
     * finds it null.
     */
    private Double singleProcessingTime;   //单件模时【点检时计算】
    private long processingUsedTime;   //加工已用时间【毫秒】同时也是计时器的值
    /**
     * Three states (null, true or false), packed into one parcel byte as 0, 1 or 2.
     */
    private Boolean hasCustomCode;   //是否有自列码
    private int emergency;//急单0反之1
    /**
     * Any of the four staff lists may be null; the name and id helpers below treat null and empty
     * alike, and the typed-list parcel calls carry a null list through as null.
     */
    private List<MdlPerson> mechanicidsName;   //机修员
    private List<MdlPerson> changeridName;   //调机员
    private List<MdlPerson> stationManageridName;   //站长
    private List<MdlPerson> reserveridName;   //后备

    /**
     * True when the single-piece time exceeds singleProcessingAmount * 30 * 60. For an amount of 2
     * the threshold is 2 * 1800 = 3600. A null singleProcessingTime or singleProcessingAmount
     * counts as 0.
     */
    public boolean isBig(){
        return getSingleProcessingTime()>getSingleProcessingAmount()*30*60;
    }

    /**
     * Rebuilds the object from a Parcel filled by writeToParcel; each read must match the type and
     * position of the matching write, or every later field is read from the wrong bytes. Used by
     * CREATOR.
     */
    protected MdlOperationSerial(Parcel in) {
        isOperation = in.readInt();
        mtcoding = in.readString();
        mtid = in.readString();
        machineToolName = in.readString();
        mpid = in.readLong();
        workOrderNo = in.readString();
        mname = in.readString();
        norm = in.readString();
        mno = in.readString();
        pname = in.readString();
        timeDeviation = in.readDouble();
        // A 0 presence byte means the value was null and no double follows; any other byte means
        // the double comes next.
        if (in.readByte() == 0) {
            percentageRemaining = null;
        } else {
            percentageRemaining = in.readDouble();
        }
        status = in.readInt();
        orderBy = in.readInt();
        procedureDeadline = in.readLong();
        estimatedStartTime = in.readLong();
        estimatedEndTime = in.readLong();
        startYTime = in.readLong();
        startRTime = in.readLong();
        processingStartTime = in.readLong();
        changeModelStartTime = in.readLong();
        if (in.readByte() == 0) {
            changeModelTime = null;
        } else {
            changeModelTime = in.readDouble();
        }
        if (in.readByte() == 0) {
            totalChangeModelTime = null;
        } else {
            totalChangeModelTime = in.readDouble();
        }
        outputTime = in.readDouble();
        amount = in.readDouble();
        goodAmount = in.readDouble();
        finishedamount = in.readDouble();
        if (in.readByte() == 0) {
            singleProcessingAmount = null;
        } else {
            singleProcessingAmount = in.readDouble();
        }
        if (in.readByte() == 0) {
            processingCycle = null;
        } else {
            processingCycle = in.readDouble();
        }
        if (in.readByte() == 0) {
            singleProcessingTime = null;
        } else {
            singleProcessingTime = in.readDouble();
        }
        processingUsedTime = in.readLong();
        byte tmpHasCustomCode = in.readByte();
        // Byte 0 restores null and 1 restores true; writeToParcel uses 2 for false, and any other
        // non-zero byte is also read as false.
        hasCustomCode = tmpHasCustomCode == 0 ? null : tmpHasCustomCode == 1;
        emergency = in.readInt();
        // Lists are read in the order they are written: mechanics, changers, station managers,
        // reserves.
        mechanicidsName = in.createTypedArrayList(MdlPerson.CREATOR);
        changeridName = in.createTypedArrayList(MdlPerson.CREATOR);
        stationManageridName = in.createTypedArrayList(MdlPerson.CREATOR);
        reserveridName = in.createTypedArrayList(MdlPerson.CREATOR);
    }


    public int getIsOperation() {
        return isOperation;
    }

    public void setIsOperation(int isOperation) {
        this.isOperation = isOperation;
    }

    public String getMtcoding() {
        return mtcoding;
    }

    public void setMtcoding(String mtcoding) {
        this.mtcoding = mtcoding;
    }

    public String getMtid() {
        return mtid;
    }

    public void setMtid(String mtid) {
        this.mtid = mtid;
    }

    public String getMachineToolName() {
        return machineToolName;
    }

    public void setMachineToolName(String machineToolName) {
        this.machineToolName = machineToolName;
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

    public double getTimeDeviation() {
        return timeDeviation;
    }

    public void setTimeDeviation(double timeDeviation) {
        this.timeDeviation = timeDeviation;
    }

    public Double getPercentageRemaining() {
        return percentageRemaining;
    }

    public void setPercentageRemaining(Double percentageRemaining) {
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

    public long getProcedureDeadline() {
        return procedureDeadline;
    }

    public void setProcedureDeadline(long procedureDeadline) {
        this.procedureDeadline = procedureDeadline;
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

    public long getChangeModelStartTime() {
        return changeModelStartTime;
    }

    public void setChangeModelStartTime(long changeModelStartTime) {
        this.changeModelStartTime = changeModelStartTime;
    }

    public Double getChangeModelTime() {
        return changeModelTime;
    }

    public void setChangeModelTime(Double changeModelTime) {
        this.changeModelTime = changeModelTime;
    }

    public Double getTotalChangeModelTime() {
        return totalChangeModelTime;
    }

    public void setTotalChangeModelTime(Double totalChangeModelTime) {
        this.totalChangeModelTime = totalChangeModelTime;
    }

    public double getOutputTime() {
        return outputTime;
    }

    public void setOutputTime(double outputTime) {
        this.outputTime = outputTime;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public double getGoodAmount() {
        return goodAmount;
    }

    public void setGoodAmount(double goodAmount) {
        this.goodAmount = goodAmount;
    }

    public double getFinishedamount() {
        return finishedamount;
    }

    public void setFinishedamount(double finishedamount) {
        this.finishedamount = finishedamount;
    }

    public Double getSingleProcessingAmount() {
        // Returns 0.0 for a null field but leaves the field null, so parcelling still writes the
        // null marker; isBig uses this so the multiplication never unboxes a null.
        return singleProcessingAmount == null ? 0.0 : singleProcessingAmount;
    }

    public void setSingleProcessingAmount(Double singleProcessingAmount) {
        this.singleProcessingAmount = singleProcessingAmount;
    }

    public Double getProcessingCycle() {
        return processingCycle;
    }

    public void setProcessingCycle(Double processingCycle) {
        this.processingCycle = processingCycle;
    }

    public Double getSingleProcessingTime() {
        // Stores 0.0 into the field when it is null, so after this getter or isBig runs,
        // writeToParcel writes presence byte 1 and 0.0 instead of the null marker.
        if (singleProcessingTime==null){
            singleProcessingTime = 0.0;
        }
        return singleProcessingTime;
    }

    public void setSingleProcessingTime(Double singleProcessingTime) {
        this.singleProcessingTime = singleProcessingTime;
    }

    public long getProcessingUsedTime() {
        // Also replaces a null singleProcessingTime with 0.0, with the same effect on parcelling
        // as getSingleProcessingTime; processingUsedTime itself is returned unchanged.
        if (singleProcessingTime==null){
            singleProcessingTime = 0.0;
        }
          return processingUsedTime;
    }

    public void setProcessingUsedTime(long processingUsedTime) {
        this.processingUsedTime = processingUsedTime;
    }

    public Boolean getHasCustomCode() {
        return hasCustomCode;
    }

    public void setHasCustomCode(Boolean hasCustomCode) {
        this.hasCustomCode = hasCustomCode;
    }

    public int getEmergency() {
        return emergency;
    }

    public void setEmergency(int emergency) {
        this.emergency = emergency;
    }

    public List<MdlPerson> getMechanicidsName() {
        return mechanicidsName;
    }

    public void setMechanicidsName(List<MdlPerson> mechanicidsName) {
        this.mechanicidsName = mechanicidsName;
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

    /**
     * 在机修人员集合中的员工姓名以文本的形式显示，不同员工姓名的以英文逗号“,”分割
     * @return
     */
    public String getMechanicNames(){
        // Returns "" for a null or empty list. Null entries are skipped, so [A, B, null] yields
        // "A,B".
        StringBuilder names = new StringBuilder();
        if (mechanicidsName != null && !mechanicidsName.isEmpty()){
            for (int i = 0; i < mechanicidsName.size(); i++){
                if (mechanicidsName.get(i) != null) {
                    if (names.length() > 0){
                        names.append(",");
                    }
                    // getName() is appended as returned; a null name adds the text "null" through
                    // StringBuilder.append.
                    names.append(mechanicidsName.get(i).getName());
                }
            }
            return names.toString();
        }
        return "";
    }

    /**
     * 验证指定id的员工是否在机修人员中
     * @param pid
     * @return
     */
    public boolean isMechanic(long pid){
        // Linear scan that returns true at the first non-null entry whose id equals pid; a null or
        // empty list, or no match, gives false.
        if (mechanicidsName != null && !mechanicidsName.isEmpty()){
            for (int i = 0; i < mechanicidsName.size(); i++){
                if (mechanicidsName.get(i) == null){
                    continue;
                }
                if (mechanicidsName.get(i).getId() == pid){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 在调机人员集合中的员工姓名以文本的形式显示，不同员工姓名的以英文逗号“,”分割
     * @return
     */
    public String getChangerNames(){
        // Same rules as getMechanicNames: "" for a null or empty list and null entries skipped.
        StringBuilder names = new StringBuilder();
        if (changeridName != null && !changeridName.isEmpty()){
            for (int i = 0; i < changeridName.size(); i++){
                if (changeridName.get(i) != null) {
                    if (names.length() > 0){
                        names.append(",");
                    }
                    names.append(changeridName.get(i).getName());
                }
            }
            return names.toString();
        }
        return "";
    }

    /**
     * 验证指定id的员工是否在调机人员中
     * @param changerid
     * @return
     */
    public boolean isChanger(long changerid){
        // Same scan as isMechanic, over the changer list; null entries are skipped so they cannot
        // throw.
        if (changeridName != null && !changeridName.isEmpty()){
            for (int i = 0; i < changeridName.size(); i++){
                if (changeridName.get(i) == null){
                    continue;
                }
                if (changeridName.get(i).getId() == changerid){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 在站长人员集合中的员工姓名以文本的形式显示，不同员工姓名的以英文逗号“,”分割
     * @return
     */
    public String getStationManagerNames(){
        // Builds the same comma-joined text as getMechanicNames from the station manager list: [A,
        // B] gives "A,B", and a null or empty list gives "".
        StringBuilder names = new StringBuilder();
        if (stationManageridName != null && !stationManageridName.isEmpty()){
            for (int i = 0; i < stationManageridName.size(); i++){
                if (stationManageridName.get(i) != null) {
                    // The separator depends on the builder's length, not on the index, so skipped
                    // null entries leave no empty slots: [null, A, B] still gives "A,B".
                    if (names.length() > 0){
                        names.append(",");
                    }
                    names.append(stationManageridName.get(i).getName());
                }
            }
            return names.toString();
        }
        return "";
    }

    /**
     * 验证指定id的员工是否为站长
     * @param pid
     * @return
     */
    public boolean isStationManager(long pid){
        // Returns true at the first non-null entry whose id equals pid, and false for a null or
        // empty list or when nothing matches.
        if (stationManageridName != null && !stationManageridName.isEmpty()){
            for (int i = 0; i < stationManageridName.size(); i++){
                if (stationManageridName.get(i)==null){
                    continue;
                }
                if (stationManageridName.get(i).getId() == pid){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 在后备人员集合中的员工姓名以文本的形式显示，不同员工姓名的以英文逗号“,”分割
     * @return
     */
    public String getReserverNames(){
        // Same joining rules as getStationManagerNames, applied to the reserve list.
        StringBuilder names = new StringBuilder();
        if (reserveridName != null && !reserveridName.isEmpty()){
            for (int i = 0; i < reserveridName.size(); i++){
                if (reserveridName.get(i) != null) {
                    if (names.length() > 0){
                        names.append(",");
                    }
                    names.append(reserveridName.get(i).getName());
                }
            }
            return names.toString();
        }
        return "";
    }

    /**
     * 验证指定id的员工是否为后备
     * @param pid
     * @return
     */
    public boolean isReserver(long pid){
        // Same scan as isStationManager, over the reserve list.
        if (reserveridName != null && !reserveridName.isEmpty()){
            for (int i = 0; i < reserveridName.size(); i++){
                if (reserveridName.get(i)==null){
                    continue;
                }
                if (reserveridName.get(i).getId() == pid){
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public int describeContents() {
        // 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order defines the parcel layout that the Parcel constructor reads back field
        // by field; adding, removing or reordering a field needs the same change in both places.
        dest.writeInt(isOperation);
        dest.writeString(mtcoding);
        dest.writeString(mtid);
        dest.writeString(machineToolName);
        dest.writeLong(mpid);
        dest.writeString(workOrderNo);
        dest.writeString(mname);
        dest.writeString(norm);
        dest.writeString(mno);
        dest.writeString(pname);
        dest.writeDouble(timeDeviation);
        // Nullable Double: writes 0 alone for null, or 1 followed by the value, matching the check
        // in the constructor.
        if (percentageRemaining == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(percentageRemaining);
        }
        dest.writeInt(status);
        dest.writeInt(orderBy);
        dest.writeLong(procedureDeadline);
        dest.writeLong(estimatedStartTime);
        dest.writeLong(estimatedEndTime);
        dest.writeLong(startYTime);
        dest.writeLong(startRTime);
        dest.writeLong(processingStartTime);
        dest.writeLong(changeModelStartTime);
        if (changeModelTime == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(changeModelTime);
        }
        if (totalChangeModelTime == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(totalChangeModelTime);
        }
        dest.writeDouble(outputTime);
        dest.writeDouble(amount);
        dest.writeDouble(goodAmount);
        dest.writeDouble(finishedamount);
        if (singleProcessingAmount == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(singleProcessingAmount);
        }
        if (processingCycle == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(processingCycle);
        }
        // Written as the field currently stands, so a null that an earlier getter call turned into
        // 0.0 is sent as 1 followed by 0.0.
        if (singleProcessingTime == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(singleProcessingTime);
        }
        dest.writeLong(processingUsedTime);
        // Packs the three states into one byte: 0 for null, 1 for true, 2 for false.
        dest.writeByte((byte) (hasCustomCode == null ? 0 : hasCustomCode ? 1 : 2));
        dest.writeInt(emergency);
        // writeTypedList writes each MdlPerson through its own writeToParcel, and writes a null
        // list as a -1 count that createTypedArrayList reads back as null.
        dest.writeTypedList(mechanicidsName);
        dest.writeTypedList(changeridName);
        dest.writeTypedList(stationManageridName);
        dest.writeTypedList(reserveridName);
    }

    /**
     * Parcelable factory that the platform looks up by this field name to recreate single
     * instances and arrays when unparcelling.
     */
    public static final Creator<MdlOperationSerial> CREATOR = new Creator<MdlOperationSerial>() {
        @Override
        public MdlOperationSerial createFromParcel(Parcel in) {
            return new MdlOperationSerial(in);
        }

        @Override
        public MdlOperationSerial[] newArray(int size) {
            return new MdlOperationSerial[size];
        }
    };
}
