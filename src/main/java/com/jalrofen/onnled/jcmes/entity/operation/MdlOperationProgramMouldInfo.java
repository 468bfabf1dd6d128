/*
 * Holds one mould's schedule entry (program name, start times, status, remaining percentage)
 * together with mould and mp id pairs and four lists of people by role. Each role list has a
 * comma-joined name string and an id membership test, which treat null lists and null entries as
 * absent. writeToParcel and the protected constructor must keep the same field order, and each
 * nullable Double is preceded by a presence byte. toString renders the fields as JSON-shaped text.
 */
package com.jalrofen.onnled.jcmes.entity.operation;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalrofen.onnled.jcmes.entity.MdlPerson;

import java.util.ArrayList;
import java.util.List;

public class MdlOperationProgramMouldInfo implements Parcelable{
    /**
     *  "estimatedStartTime": 0,
     *             "machineTimeslot": 0,
     *             "mouldId": 0,
     *             "mouldName": "string",
     *             "percentageRemaining": 0,
     *             "programName": "string",
     *             "startTime": 0,
     *             "status": 0
     */
    private long  estimatedStartTime;
    private Double machineTimeslot;//:     机台时段
    private int mouldId;
    private String mouldName;
    private Double percentageRemaining;//:  剩余百分比
    private String programName;       //:     工单名
    private long startTime;            //:    开始时间
    private int status;
    private List<MdlOperationProgramMouldIds> mouldAndMpId;
    private List<MdlPerson>changeridName;
    private List<MdlPerson>mechanicidsName;
    private List<MdlPerson>reserveridName;
    private List<MdlPerson>stationManageridName;


    /**
     * Reads fields in exactly the order writeToParcel writes them. A flag byte of 0 restores a
     * null Double; any other value means a double follows.
     */
    protected MdlOperationProgramMouldInfo(Parcel in) {
        estimatedStartTime = in.readLong();
        if (in.readByte() == 0) {
            machineTimeslot = null;
        } else {
            machineTimeslot = in.readDouble();
        }
        mouldId = in.readInt();
        mouldName = in.readString();
        if (in.readByte() == 0) {
            percentageRemaining = null;
        } else {
            percentageRemaining = in.readDouble();
        }
        programName = in.readString();
        startTime = in.readLong();
        status = in.readInt();
        // A list written as null comes back null here, so the person-list getters may return null
        // after unparceling.
        mouldAndMpId = in.createTypedArrayList(MdlOperationProgramMouldIds.CREATOR);
        changeridName = in.createTypedArrayList(MdlPerson.CREATOR);
        mechanicidsName = in.createTypedArrayList(MdlPerson.CREATOR);
        reserveridName = in.createTypedArrayList(MdlPerson.CREATOR);
        stationManageridName = in.createTypedArrayList(MdlPerson.CREATOR);
    }

    public long getEstimatedStartTime() {
        return estimatedStartTime;
    }

    public void setEstimatedStartTime(long estimatedStartTime) {
        this.estimatedStartTime = estimatedStartTime;
    }

    public Double getMachineTimeslot() {
        return machineTimeslot;
    }

    public void setMachineTimeslot(Double machineTimeslot) {
        this.machineTimeslot = machineTimeslot;
    }

    public int getMouldId() {
        return mouldId;
    }

    public void setMouldId(int mouldId) {
        this.mouldId = mouldId;
    }

    public String getMouldName() {
        return mouldName;
    }

    public void setMouldName(String mouldName) {
        this.mouldName = mouldName;
    }

    public String getProgramName() {
        return programName;
    }

    public void setProgramName(String programName) {
        this.programName = programName;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * Lazily creates an empty list so callers never get null; the person-list getters below do not
     * do this.
     */
    public List<MdlOperationProgramMouldIds> getMouldAndMpId() {
        if(mouldAndMpId == null)mouldAndMpId = new ArrayList<>();
        return mouldAndMpId;
    }

    public void setMouldAndMpId(List<MdlOperationProgramMouldIds> mouldAndMpId) {
        this.mouldAndMpId = mouldAndMpId;
    }

    /**
     * Boxed overload: passing null clears the value, which getPercentageRemaining later reads as
     * 0.0.
     */
    public void setPercentageRemaining(Double percentageRemaining) {
        this.percentageRemaining = percentageRemaining;
    }




    /**
     * Joins non-null mechanic names with commas and no spaces, e.g. [A, B, C] gives "A,B,C". A
     * null or empty list gives "". A null final entry adds nothing: [A, B, null] gives "A,B".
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
    /**
     * Same joining rule as getMechanicNames, applied to reserveridName.
     */
    public String  getReserverNames(){
        StringBuilder builder = new StringBuilder();
        if(reserveridName == null || reserveridName.isEmpty())return "";
        for(int i = 0; i < reserveridName.size(); i++){
            if(reserveridName.get(i) != null){
                if( builder.length() > 0){
                    builder.append(",");
                }
                builder.append(reserveridName.get(i).getName());
            }
        }
        return  builder.toString();
    }

    /**
     * Same matching rule as isMechanic, applied to reserveridName.
     */
    public boolean isReserver(long reserverId){
        if(reserveridName == null || reserveridName.isEmpty())return false;
        for(int i = 0; i < reserveridName.size(); i++){
            if(reserveridName.get(i) != null && reserveridName.get(i).getId() == reserverId){
                return  true;
            }
        }
        return false;
    }

    /**
     * Returned as stored and may be null; getMechanicNames and isMechanic cope with that case.
     */
    public List<MdlPerson> getMechanicidsName() {
        return mechanicidsName;
    }

    public void setMechanicidsName(List<MdlPerson> mechanicidsName) {
        this.mechanicidsName = mechanicidsName;
    }

    /**
     * Replaces a null percentage with 0.0 and stores it, so after this call toString and
     * writeToParcel see 0.0 instead of null and the presence byte becomes 1.
     */
    public double getPercentageRemaining() {
        if(percentageRemaining == null) percentageRemaining = 0.0;
        return percentageRemaining;
    }

    /**
     * Primitive overload; a literal setPercentageRemaining(null) resolves to the boxed setter
     * above, since a double cannot hold null.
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

    @Override
    public String toString() {
        // A null mouldName or programName prints as "null" inside quotes, while null Doubles and
        // lists print as a bare null; nested lists use their elements' toString.
        return "{" +
                "\"estimatedStartTime\":" + estimatedStartTime +
                ", \"machineTimeslot\":" + machineTimeslot +
                ", \"mouldId\":" + mouldId +
                ", \"mouldName\":" + "\"" + mouldName + "\"" +
                ", \"percentageRemaining\":" + percentageRemaining +
                ", \"programName\":" + "\"" + programName + "\"" +
                ", \"startTime\":" + startTime +
                ", \"status\":" + status +
                ", \"mouldAndMpId\":" + mouldAndMpId +
                ", \"changeridName\":" + changeridName +
                ", \"mechanicidsName\":" + mechanicidsName +
                ", \"reserveridName\":" + reserveridName +
                ", \"stationManageridName\":" + stationManageridName +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor: long, flagged Double, int, String, flagged
        // Double, String, long, int, then the five typed lists in the same sequence.
        dest.writeLong(estimatedStartTime);
        // Byte 0 marks null and byte 1 marks a present value, so the reader knows whether a double
        // follows.
        if (machineTimeslot == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(machineTimeslot);
        }
        dest.writeInt(mouldId);
        dest.writeString(mouldName);
        if (percentageRemaining == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(percentageRemaining);
        }
        dest.writeString(programName);
        dest.writeLong(startTime);
        dest.writeInt(status);
        // A null list is written as a -1 length, which createTypedArrayList reads back as null.
        dest.writeTypedList(mouldAndMpId);
        dest.writeTypedList(changeridName);
        dest.writeTypedList(mechanicidsName);
        dest.writeTypedList(reserveridName);
        dest.writeTypedList(stationManageridName);
    }

    public static final Creator<MdlOperationProgramMouldInfo> CREATOR = new Creator<MdlOperationProgramMouldInfo>() {
        @Override
        public MdlOperationProgramMouldInfo createFromParcel(Parcel in) {
            return new MdlOperationProgramMouldInfo(in);
        }

        @Override
        public MdlOperationProgramMouldInfo[] newArray(int size) {
            return new MdlOperationProgramMouldInfo[size];
        }
    };
}
