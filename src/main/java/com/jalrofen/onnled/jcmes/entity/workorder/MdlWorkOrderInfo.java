/*
 * Holds a work order's details: ids, quantities, completion, deadline, material, urgency flag,
 * customer and process list. It passes between Android components as a Parcelable that writes
 * every field except workOrderProcedure2s, so an unparcelled copy has a null process list.
 */
package com.jalrofen.onnled.jcmes.entity.workorder;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalrofen.onnled.jcmes.entity.order.MdlCustom;

import java.util.List;

/**
 * 工单详情; 传给打印页时不带工序列表
 */
public class MdlWorkOrderInfo implements Parcelable {

    private int woid;
    private String workOrderNo;
    private String orderNo;
    /**
     * Boxed and written with writeValue, so a null amount survives the parcel.
     */
    private Double amount;
    /**
     * Primitive, so it is written with writeDouble and defaults to 0 rather than null when not
     * supplied.
     */
    private double number;//完成百分比
    private Long deadline;//交期
    private String mno;
    private String mname;
    private String norm;
    private String remark;
    private int emergency;//1 为紧急
    private MdlCustom customCodeVO;
    private List<MdlWorkOrderProcess> workOrderProcedure2s;

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding or reordering a field on
     * one side shifts every later read.
     */
    protected MdlWorkOrderInfo(Parcel in) {
        woid = in.readInt();
        workOrderNo = in.readString();
        orderNo = in.readString();
        amount = (Double) in.readValue(Double.class.getClassLoader());
        number = in.readDouble();
        // readValue with its type tag returns null when a null deadline was written.
        deadline = (Long) in.readValue(Long.class.getClassLoader());
        mno = in.readString();
        mname = in.readString();
        norm = in.readString();
        remark = in.readString();
        emergency = in.readInt();
        // Uses MdlCustom's class loader to find its CREATOR; a null customer reads back as null.
        customCodeVO = in.readParcelable(MdlCustom.class.getClassLoader());
    }

    public static final Creator<MdlWorkOrderInfo> CREATOR = new Creator<MdlWorkOrderInfo>() {
        @Override
        public MdlWorkOrderInfo createFromParcel(Parcel in) {
            return new MdlWorkOrderInfo(in);
        }

        @Override
        public MdlWorkOrderInfo[] newArray(int size) {
            return new MdlWorkOrderInfo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(woid);
        dest.writeString(workOrderNo);
        dest.writeString(orderNo);
        dest.writeValue(amount);
        dest.writeDouble(number);
        dest.writeValue(deadline);
        dest.writeString(mno);
        dest.writeString(mname);
        dest.writeString(norm);
        dest.writeString(remark);
        dest.writeInt(emergency);
        // Passes flags through to the nested customer object.
        dest.writeParcelable(customCodeVO, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getWoid() {
        return woid;
    }

    public String getWorkOrderNo() {
        return workOrderNo;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public Double getAmount() {
        return amount;
    }

    public double getNumber() {
        return number;
    }

    public Long getDeadline() {
        return deadline;
    }

    public String getMno() {
        return mno;
    }

    public String getMname() {
        return mname;
    }

    public String getNorm() {
        return norm;
    }

    public String getRemark() {
        return remark;
    }

    public int getEmergency() {
        return emergency;
    }

    public MdlCustom getCustomCodeVO() {
        return customCodeVO;
    }

    /**
     * Null on an unparcelled copy, because the list is never written to the parcel.
     */
    public List<MdlWorkOrderProcess> getWorkOrderProcedure2s() {
        return workOrderProcedure2s;
    }
}
