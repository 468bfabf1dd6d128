/*
 * Holds one reporting day's date, hours and pay, each boxed so a missing value stays null, and
 * moves it across Android Parcels. Each field is written as a presence byte, 0 for null and 1 for
 * present, followed by the value only when present. The Parcel constructor reads the same three
 * pairs in the same order.
 */
package com.jalrofen.onnled.jcmes.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 报工的天数 相关
 * */
public class MdlRecordDay implements Parcelable {
    /**
     * 报工日期
     */
    private Long workDate;
    /**
     * 报工当天工时
     */
    private Double outputWorkHours;
    /**
     * 报工当天工资
     */
    private Double daySalary;

    public MdlRecordDay() {
    }

    public MdlRecordDay(Long workDate, Double outputWorkHours, Double daySalary) {
        this.workDate = workDate;
        this.outputWorkHours = outputWorkHours;
        this.daySalary = daySalary;
    }

    @Override
    public String toString() {
        return "{" +
                "\"workDate\":" + workDate +
                ", \"outputWorkHours\":" + outputWorkHours +
                ", \"daySalary\":" + daySalary +
                '}';
    }

    public void setWorkDate(Long workDate) {
        this.workDate = workDate;
    }

    public void setOutputWorkHours(Double outputWorkHours) {
        this.outputWorkHours = outputWorkHours;
    }

    public Double getDaySalary() {
        return daySalary;
    }

    public void setDaySalary(Double daySalary) {
        this.daySalary = daySalary;
    }

    public Long getWorkDate() {
        return workDate;
    }

    /**
     * Overloads the boxed setter: a primitive long argument picks this version, while null can
     * only go to setWorkDate(Long).
     */
    public void setWorkDate(long workDate) {
        this.workDate = workDate;
    }

    public Double getOutputWorkHours() {
        return outputWorkHours;
    }

    /**
     * Same split as setWorkDate: a double argument lands here, and null goes to the Double
     * overload.
     */
    public void setOutputWorkHours(double outputWorkHours) {
        this.outputWorkHours = outputWorkHours;
    }

    protected MdlRecordDay(Parcel in) {
        // A 0 byte means no value follows. For example, a null date, 8.0 hours and null pay are
        // read as byte 0, then byte 1 with 8.0, then byte 0.
        if (in.readByte() == 0) {
            workDate = null;
        } else {
            workDate = in.readLong();
        }
        if (in.readByte() == 0) {
            outputWorkHours = null;
        } else {
            outputWorkHours = in.readDouble();
        }
        if (in.readByte() == 0) {
            daySalary = null;
        } else {
            daySalary = in.readDouble();
        }
    }

    public static final Creator<MdlRecordDay> CREATOR = new Creator<MdlRecordDay>() {
        @Override
        public MdlRecordDay createFromParcel(Parcel in) {
            return new MdlRecordDay(in);
        }

        @Override
        public MdlRecordDay[] newArray(int size) {
            return new MdlRecordDay[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must match the read order in the Parcel constructor; writing a value without its 1 byte,
        // or reordering the fields, would shift every later read.
        if (workDate == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(workDate);
        }
        if (outputWorkHours == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(outputWorkHours);
        }
        if (daySalary == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(daySalary);
        }
    }
}
