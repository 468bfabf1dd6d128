/*
 * Describes one scheduled production task for a mould: planned and finished amounts, estimated
 * start and end, status, work order, and three lists of people by role. Each role list has a
 * comma-joined name string and an id membership test, which skip null entries and treat a null
 * list as empty. The object moves between Android components as a Parcel, and the protected
 * constructor must read fields in the order writeToParcel writes them. singleProcessingAmount is
 * boxed but is normalised to 0.0 when read through its getter.
 */
package com.jalrofen.onnled.jcmes.entity.operation;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalrofen.onnled.jcmes.entity.MdlPerson;

import java.util.List;

public class MdlOperationProgramMouldTask  implements Parcelable {
    private double amount;//:     排产总数
    private long estimatedEndTime;//:预估结束时间
    private long estimatedStartTime;//: 预估开始时间

    private double finishedamount;//: 已完成数量
    private double percentageRemaining; //  剩余百分比
    private int mpid;
    private String mno;//:   模具编号
    private String pname;//: 品名
    private Double singleProcessingAmount;//    单模产量
    private int status; //:  任务状态
    private String workOrderNo;//  工单号
    private List<MdlPerson>changeridName; //  换模人员
    private List<MdlPerson>mechanicidsName;//  机修人员
    private List<MdlPerson>stationManageridName;//技师人员

    /**
     * Reads in the order writeToParcel writes. singleProcessingAmount has no presence flag, so
     * after unparceling it is never null.
     */
    protected MdlOperationProgramMouldTask(Parcel in) {
        amount = in.readDouble();
        estimatedEndTime = in.readLong();
        estimatedStartTime = in.readLong();
        finishedamount = in.readDouble();
        percentageRemaining = in.readDouble();
        mpid = in.readInt();
        mno = in.readString();
        pname = in.readString();
        singleProcessingAmount = in.readDouble();
        status = in.readInt();
        workOrderNo=in.readString();
        changeridName = in.createTypedArrayList(MdlPerson.CREATOR);
        mechanicidsName = in.createTypedArrayList(MdlPerson.CREATOR);
        stationManageridName = in.createTypedArrayList(MdlPerson.CREATOR);
    }

    public static final Creator<MdlOperationProgramMouldTask> CREATOR = new Creator<MdlOperationProgramMouldTask>() {
        @Override
        public MdlOperationProgramMouldTask createFromParcel(Parcel in) {
            return new MdlOperationProgramMouldTask(in);
        }

        @Override
        public MdlOperationProgramMouldTask[] newArray(int size) {
            return new MdlOperationProgramMouldTask[size];
        }
    };

    /**
     * Returns the int field boxed, so the result is never null.
     */
    public Integer getMpid() {
        return mpid;
    }

    /**
     * Writes the same mpid field as setMpid, so either setter gives the same result.
     */
    public void setId(int id) {
        this.mpid = id;
    }




    /**
     * Joins non-null names with commas and no spaces, e.g. [A, B] gives "A,B". A null or empty
     * list gives "". A null final entry adds nothing.
     */
    public String getMechanicNames(){
        StringBuilder builder = new StringBuilder();
        if(mechanicidsName == null || mechanicidsName.isEmpty())return "";
        for(int i = 0; i < mechanicidsName.size(); i++){
            if(mechanicidsName.get(i) != null){
                if( builder.length() > 0){
                    builder.append(",");
                }
                builder.append(mechanicidsName.get(i).getName());
            }
        }
        return  builder.toString();
    }
    /**
     * Returns true at the first non-null entry whose id equals mechanicId; a null or empty list,
     * or no match, gives false.
     */
    public boolean isMechanic(long mechanicId){
        if(mechanicidsName == null || mechanicidsName.isEmpty())return false;
        for(int i = 0; i < mechanicidsName.size(); i++){
            if(mechanicidsName.get(i) != null && mechanicidsName.get(i).getId() == mechanicId){
                return true;
            }
        }
        return false;
    }


    /**
     * Same joining rule as getMechanicNames, applied to changeridName.
     */
    public String  getChangerNames(){
        StringBuilder builder = new StringBuilder();
        if(changeridName == null || changeridName.isEmpty())return "";
        for(int i = 0; i < changeridName.size(); i++){
            if(changeridName.get(i) != null){
                if( builder.length() > 0){
                    builder.append(",");
                }
                builder.append(changeridName.get(i).getName());
            }
        }
        return  builder.toString();
    }
    /**
     * Same matching rule as isMechanic, applied to changeridName.
     */
    public boolean isChanger(long changerId){
        if(changeridName == null || changeridName.isEmpty())return false;
        for(int i = 0; i < changeridName.size(); i++){
            if(changeridName.get(i) != null && changeridName.get(i).getId() == changerId){
                return true;
            }
        }
        return false;
    }
    /**
     * Same joining rule as getMechanicNames, applied to stationManageridName.
     */
    public String  getStationManagerNames(){
        StringBuilder builder = new StringBuilder();
        if(stationManageridName == null || stationManageridName.isEmpty())return "";
        for(int i = 0; i < stationManageridName.size(); i++){
            if(stationManageridName.get(i)!=null){
                if( builder.length() > 0){
                    builder.append(",");
                }
                builder.append(stationManageridName.get(i).getName());
            }
        }
        return  builder.toString();
    }
    /**
     * Same matching rule as isMechanic, applied to stationManageridName.
     */
    public boolean isStationManager(long stationManagerId){
        if(stationManageridName == null || stationManageridName.isEmpty())return false;
        for(int i = 0; i < stationManageridName.size(); i++){
            if(stationManageridName.get(i) != null && stationManageridName.get(i).getId() == stationManagerId){
                return true;
            }
        }
        return false;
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
     * A null value is replaced by 0.0 and stored, so the getter never returns null; writeToParcel
     * relies on this.
     */
    public Double getSingleProcessingAmount() {
        if(singleProcessingAmount == null) singleProcessingAmount = 0.0;
        return singleProcessingAmount;
    }

    public void setSingleProcessingAmount(Double singleProcessingAmount) {
        this.singleProcessingAmount = singleProcessingAmount;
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

    /**
     * Returned as stored and may be null; the name and membership helpers above handle that case.
     */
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

    public double getPercentageRemaining() {
        return percentageRemaining;
    }

    public void setPercentageRemaining(double percentageRemaining) {
        this.percentageRemaining = percentageRemaining;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setMpid(int mpid) {
        this.mpid = mpid;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(amount);
        dest.writeLong(estimatedEndTime);
        dest.writeLong(estimatedStartTime);
        dest.writeDouble(finishedamount);
        dest.writeDouble(percentageRemaining);
        dest.writeInt(mpid);
        dest.writeString(mno);
        dest.writeString(pname);
        // Goes through the getter so a null amount is written as 0.0; writeDouble takes a
        // primitive, and unboxing null would throw a NullPointerException.
        dest.writeDouble(getSingleProcessingAmount());
        dest.writeInt(status);
        dest.writeString(workOrderNo);
        dest.writeTypedList(changeridName);
        dest.writeTypedList(mechanicidsName);
        dest.writeTypedList(stationManageridName);
    }
}
