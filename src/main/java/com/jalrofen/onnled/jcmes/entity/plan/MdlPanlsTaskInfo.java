/*
 * Holds one scheduled machining task as assigned to a single machine, with its order and
 * work-order numbers, planned, finished and good quantities, timing, shift, and three lists of
 * people (mold changers, mechanics, station managers), and carries it between Android components
 * as a Parcelable. The Parcel constructor and writeToParcel must read and write the fields in
 * exactly the same sequence, which differs from the declaration order. Several getters fill a null
 * field with a default on first read, so reading can change the stored state. Helper methods turn
 * each person list into comma-joined names or test whether an id is in it.
 */
package com.jalrofen.onnled.jcmes.entity.plan;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalrofen.onnled.jcmes.entity.MdlPerson;
import com.jalrofen.onnled.jcmes.entity.machine.MdlClassInfo;
import com.jalrofen.onnled.jcmes.entity.machine.MdlMachine;

import java.util.List;

/**
 * 排产任务信息- 加工计划任务 <p>
 */
public class MdlPanlsTaskInfo  implements Parcelable {

    /**
     * Kept separate from workOrderNo because the same work order can be split across several
     * machines; each split gets its own mpid.
     */
    private long mpid;//任务记录设备信息ID（用于在排产里面区分同一个任务号分给不同的机床）
    private int status;//状态
    private String orderNo;//订单编号
    private String workOrderNo;//排产编号（任务编号）
    private Double amount;//本次机床排产的总数量 ，如：安排了10个工件
    private Double finishedAmount;//已完成的数量
    private Double goodAmount;//良品数量
    /**
     * getIsOperation returns this raw and possibly null, while getOperation replaces null with 0
     * and stores it; both setters write the same field.
     */
    private Integer isOperation;//人工工时=》是0  设备工时=》否1）
    private MdlMachine machineTool;//排产设备

    private Integer mid;
    private String mno;
    private String norm;
    private String mname;

    private Integer pid;
    private String pno;
    private String pname;

    private List<MdlPerson> changeridName;//换模人
    private List<MdlPerson> mechanicidsName;//机修人
    private List<MdlPerson> stationManageridName;//站长

    private MdlClassInfo nowShiftsInfo;//排产时机床当班次
    private Long estimatedStartTime;//预估开始时间
    private Long estimatedEndTime;//预估结束时间
    private int sequence;//工作顺序
    private int taskAmount;//加工数量

    /**
     * Reads fields in the exact order writeToParcel writes them; moving, adding or removing one
     * read without the matching write shifts every later value. Each nullable boxed field is
     * preceded by a flag byte, 0 meaning null with no value following.
     */
    protected MdlPanlsTaskInfo(Parcel in) {
        mpid = in.readLong();
        status = in.readInt();
        orderNo = in.readString();
        workOrderNo = in.readString();
        if (in.readByte() == 0) {
            amount = null;
        } else {
            amount = in.readDouble();
        }
        if (in.readByte() == 0) {
            finishedAmount = null;
        } else {
            finishedAmount = in.readDouble();
        }
        if (in.readByte() == 0) {
            goodAmount = null;
        } else {
            goodAmount = in.readDouble();
        }
        if (in.readByte() == 0) {
            isOperation = null;
        } else {
            isOperation = in.readInt();
        }
        // Shift info is read before the machine, and later pname before pno, matching
        // writeToParcel rather than the field declarations.
        nowShiftsInfo = in.readParcelable(MdlClassInfo.class.getClassLoader());
        machineTool = in.readParcelable(MdlMachine.class.getClassLoader());
        sequence = in.readInt();
        taskAmount = in.readInt();
        if (in.readByte() == 0) {
            estimatedStartTime = null;
        } else {
            estimatedStartTime = in.readLong();
        }
        if (in.readByte() == 0) {
            estimatedEndTime = null;
        } else {
            estimatedEndTime = in.readLong();
        }
        if (in.readByte() == 0) {
            mid = null;
        } else {
            mid = in.readInt();
        }
        mno = in.readString();
        norm = in.readString();
        mname = in.readString();
        if (in.readByte() == 0) {
            pid = null;
        } else {
            pid = in.readInt();
        }
        pname = in.readString();
        pno = in.readString();
        // A list written as null by writeTypedList comes back as null here, not as an empty list,
        // so callers must still handle null.
        changeridName = in.createTypedArrayList(MdlPerson.CREATOR);
        mechanicidsName = in.createTypedArrayList(MdlPerson.CREATOR);
        stationManageridName = in.createTypedArrayList(MdlPerson.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mpid);
        dest.writeInt(status);
        dest.writeString(orderNo);
        dest.writeString(workOrderNo);
        if (amount == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(amount);
        }
        if (finishedAmount == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(finishedAmount);
        }
        if (goodAmount == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(goodAmount);
        }
        if (isOperation == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(isOperation);
        }
        dest.writeParcelable(nowShiftsInfo, flags);
        dest.writeParcelable(machineTool, flags);
        dest.writeInt(sequence);
        dest.writeInt(taskAmount);
        if (estimatedStartTime == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(estimatedStartTime);
        }
        if (estimatedEndTime == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(estimatedEndTime);
        }
        if (mid == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(mid);
        }
        dest.writeString(mno);
        dest.writeString(norm);
        dest.writeString(mname);
        if (pid == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(pid);
        }
        dest.writeString(pname);
        dest.writeString(pno);
        dest.writeTypedList(changeridName);
        dest.writeTypedList(mechanicidsName);
        dest.writeTypedList(stationManageridName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required by the Parcelable contract; Android uses it to rebuild instances via the protected
     * Parcel constructor.
     */
    public static final Creator<MdlPanlsTaskInfo> CREATOR = new Creator<MdlPanlsTaskInfo>() {
        @Override
        public MdlPanlsTaskInfo createFromParcel(Parcel in) {
            return new MdlPanlsTaskInfo(in);
        }

        @Override
        public MdlPanlsTaskInfo[] newArray(int size) {
            return new MdlPanlsTaskInfo[size];
        }
    };

    public Integer getIsOperation() {
        return isOperation;
    }
    public void setIsOperation(Integer isOperation) {
        this.isOperation = isOperation;
    }
    public Integer getMid() {
        return mid;
    }
    public void setMid(Integer mid) {
        this.mid = mid;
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
    public String getMname() {
        return mname;
    }
    public void setMname(String mname) {
        this.mname = mname;
    }
    public Integer getPid() {
        return pid;
    }
    public void setPid(Integer pid) {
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
    public Long getEstimatedEndTime() {
        return estimatedEndTime;
    }
    public void setEstimatedEndTime(Long estimatedEndTime) {
        this.estimatedEndTime = estimatedEndTime;
    }
    /**
     * On first call with no start time set, stores the current clock time and returns it, so later
     * calls return that same moment and a following writeToParcel sends it as a real value instead
     * of null.
     */
    public Long getEstimatedStartTime() {
        if (estimatedStartTime == null)
            estimatedStartTime = System.currentTimeMillis();
        return estimatedStartTime;
    }
    public void setEstimatedStartTime(Long estimatedStartTime) {
        this.estimatedStartTime = estimatedStartTime;
    }
    public MdlClassInfo getNowShiftsInfo() {
        return nowShiftsInfo;
    }
    public void setNowShiftsInfo(MdlClassInfo nowShiftsInfo) {
        this.nowShiftsInfo = nowShiftsInfo;
    }
    /**
     * Joins the non-null mechanics' names with commas, skipping null entries without leaving empty
     * slots; for example, [A, null, B] gives "A,B". A null or empty list gives "".
     */
    public String getMechanicNames(){
        StringBuilder nameBuilder = new StringBuilder();
        if (mechanicidsName!=null&&!mechanicidsName.isEmpty()){
            for(int i=0;i<mechanicidsName.size();i++){
                if (mechanicidsName.get(i)==null)
                    continue;
                // Adds a separator only once something has been written, which avoids a leading
                // comma even when the first entries are null.
                if( nameBuilder.length() > 0){
                    nameBuilder.append(",");
                }
                nameBuilder.append(mechanicidsName.get(i).getName());
            }
            return nameBuilder.toString();
        }
        return "";
    }
    /**
     * Scans the mechanic list for a non-null person whose id equals the given id; a null or empty
     * list yields false.
     */
    public boolean isMechanic(long id){
        if (mechanicidsName!=null&&!mechanicidsName.isEmpty()){
            for(int i=0;i<mechanicidsName.size();i++){
                if (mechanicidsName.get(i) != null && mechanicidsName.get(i).getId() == id)
                    return true;
            }
            return false;
        }
        return false;
    }
    /**
     * Same joining rule as getMechanicNames, applied to the mold-changer list.
     */
    public String getChangerNames(){
        StringBuilder nameBuilder = new StringBuilder();
        if (changeridName!=null&&!changeridName.isEmpty()){
            for(int i=0;i<changeridName.size();i++){
                if (changeridName.get(i)==null)
                    continue;
                if( nameBuilder.length() > 0){
                    nameBuilder.append(",");
                }
                nameBuilder.append(changeridName.get(i).getName());
            }
            return nameBuilder.toString();
        }
        return "";
    }
    /**
     * Same lookup as isMechanic, applied to the mold-changer list.
     */
    public boolean isChanger(long id){
        if (changeridName!=null&&!changeridName.isEmpty()){
            for(int i=0;i<changeridName.size();i++){
                if (changeridName.get(i) != null && changeridName.get(i).getId() == id)
                    return true;
            }
            return false;
        }
        return false;
    }
    /**
     * Same joining rule as getMechanicNames, applied to the station-manager list.
     */
    public String getStationManagerNames(){
        StringBuilder nameBuilder = new StringBuilder();
        if (stationManageridName!=null&&!stationManageridName.isEmpty()){
            for(int i=0;i<stationManageridName.size();i++){
                if (stationManageridName.get(i)==null)
                    continue;
                if( nameBuilder.length() > 0){
                    nameBuilder.append(",");
                }
                nameBuilder.append(stationManageridName.get(i).getName());
            }
            return nameBuilder.toString();
        }
        return "";
    }
    /**
     * Same lookup as isMechanic, applied to the station-manager list; a null or empty list falls
     * straight through to false.
     */
    public boolean isStationManager(long id){
        if (stationManageridName!=null&&!stationManageridName.isEmpty()){
            for(int i=0;i<stationManageridName.size();i++){
                if(stationManageridName.get(i)!=null&&stationManageridName.get(i).getId() == id)
                    return true;
            }
        }
        return false;
    }

    public long getMpid() {
        return mpid;
    }
    public void setMpid(long mpid) {
        this.mpid = mpid;
    }
    public int getStatus() {
        return status;
    }
    public void setStatus(int status) {
        this.status = status;
    }
    public String getOrderNo() {
        return orderNo;
    }
    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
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
        // Stores null as 0.0, since the int literal is promoted to double in the conditional, so
        // amount can only be null when no setter has run or the parcel flag was 0.
        this.amount = amount == null ? 0 : amount;
    }
    public Double getFinishedAmount() {
        // Unlike getAmount, this fills a missing value with 0.0 and keeps it, so arithmetic on the
        // result does not hit a null unboxing.
        if (finishedAmount == null)
            finishedAmount = 0.0d;
        return finishedAmount;
    }
    public void setFinishedAmount(Double finishedAmount) {
        this.finishedAmount = finishedAmount;
    }
    public Double getGoodAmount() {
        // Same lazy 0.0 default as getFinishedAmount.
        if (goodAmount == null)
            goodAmount = 0.0d;
        return goodAmount;
    }
    public void setGoodAmount(Double goodAmount) {
        this.goodAmount = goodAmount;
    }
    public Integer getOperation() {
        // Defaults a missing value to 0, which the field comment gives as manual labor hours, and
        // stores it on the object.
        if (isOperation == null)
            isOperation = 0;
        return isOperation;
    }
    public void setOperation(Integer operation) {
        isOperation = operation;
    }
    public MdlMachine getMachineTool() {
        return machineTool;
    }
    public void setMachineTool(MdlMachine machineTool) {
        this.machineTool = machineTool;
    }
    public int getSequence() {
        return sequence;
    }
    public void setSequence(int sequence) {
        this.sequence = sequence;
    }
    public int getTaskAmount() {
        return taskAmount;
    }
    public void setTaskAmount(int taskAmount) {
        this.taskAmount = taskAmount;
    }
    /**
     * Returns the stored list itself, so changes made through it affect this task and the name and
     * membership helpers.
     */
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
    public List<MdlPerson> getStationManageridName() {
        return stationManageridName;
    }
    public void setStationManageridName(List<MdlPerson> stationManageridName) {
        this.stationManageridName = stationManageridName;
    }
}
