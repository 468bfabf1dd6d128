/*
 * Carries one parsed task for display: identifiers, status, quantities as both numbers and
 * preformatted strings, styled text fragments, an exception detail and serial-production data. It
 * implements Parcelable so it can pass through an Android Parcel, and the CREATOR rebuilds
 * instances through the Parcel constructor. writeToParcel and that constructor must visit the same
 * fields in the same order. Only part of the state is parceled: the Spannable fields and
 * lightWaitDetail are not written, so a copy read back has them null. Nullable boxed numbers are
 * preceded by a presence byte.
 */
package com.jalrofen.onnled.jcmes.entity.operation.parse;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Spannable;

import com.jalrofen.onnled.jcmes.entity.board.MalExceptionDetail;
import com.jalrofen.onnled.jcmes.entity.operation.MdlOperationSerial;

import java.util.List;

/**
 * Some getters replace a null field with a default and store it, which changes what a later
 * writeToParcel emits.
 */
public class MdlOperationTaskParsed implements Parcelable {
    private long mpid;
    private String workOrderNo;
    private String amountStr;
    private String finishedamountStr; // 已完成数
    private String statusStr;
    /**
     * Not parceled, like contentLeft, contentRight and lightWaitDetail, so these are lost when the
     * object crosses a Parcel.
     */
    private Spannable deviation;
    private String remark; // 备注
    private String contentTop;
    private String contentTop2;
    private int isOperation;
    private int status;
    /**
     * Boxed so that null can be told apart from zero. The parcel encodes null as a 0 byte with no
     * value following.
     */
    private Double amount;
    private Double finishedamount;

    private MalExceptionDetail lightWaitDetail;

    private Spannable contentLeft;
    private int emergency;
    /**
     * Primitive, so it is written unconditionally and a fresh object holds 0.0.
     */
    private double percentageRemaining;

    private Integer serialMP;
    private List<MdlOperationSerial> serialMachineProduceWork;
    private Spannable contentRight;
    private Integer ifCombination;

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public Double getFinishedamount() {
        return finishedamount;
    }

    public void setFinishedamount(Double finishedamount) {
        this.finishedamount = finishedamount;
    }

    public String getContentTop2() {
        return contentTop2;
    }

    public void setContentTop2(String contentTop2) {
        this.contentTop2 = contentTop2;
    }

    public Integer getSerialMP() {
        // Stores 0 into the field when it is null, so this getter never returns null. For example,
        // with serialMP null, calling getSerialMP and then writeToParcel writes byte 1 and int 0,
        // rather than the single 0 byte used for null.
        if (serialMP == null) serialMP = 0;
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

    public Integer getIfCombination() {
        // Uses the same lazy default as getSerialMP: null becomes a stored 0, which also changes
        // toString and the parceled form.
        if (ifCombination == null) ifCombination = 0;
        return ifCombination;
    }

    public void setIfCombination(Integer ifCombination) {
        this.ifCombination = ifCombination;
    }

    @Override
    public String toString() {
        // Emits JSON-like text without escaping. remark, amount and finishedamount are omitted,
        // and the Spannable fields print through their own toString.
        return "{" +
                "\"mpid\":" + mpid +
                ", \"workOrderNo\":\"" + workOrderNo + '\"' +
                ", \"isOperation\":" + isOperation +
                ", \"status\":" + status +
                ", \"statusStr\":\"" + statusStr + '\"' +
                ", \"emergency\":" + emergency +
                ", \"amountStr\":\"" + amountStr + '\"' +
                ", \"finishedamountStr\":\"" + finishedamountStr + '\"' +
                ", \"percentageRemaining\":" + percentageRemaining +
                ", \"deviation\":" + deviation +
                ", \"contentTop\":\"" + contentTop + '\"' +
                ", \"contentTop2\":\"" + contentTop2 + '\"' +
                ", \"contentLeft\":" + contentLeft +
                ", \"contentRight\":" + contentRight +
                ", \"lightWaitDetail\":" + lightWaitDetail +
                ", \"serialMP\":" + serialMP +
                ", \"serialMachineProduceWork\":" + serialMachineProduceWork +
                ", \"ifCombination\":" + ifCombination +
                '}';
    }

    /**
     * isOperation is set to 0, the same as the field default; all other fields stay null or 0.
     */
    public MdlOperationTaskParsed() {
        isOperation = 0;
    }

    public MalExceptionDetail getLightWaitDetail() {
        return lightWaitDetail;
    }

    public void setLightWaitDetail(MalExceptionDetail lightWaitDetail) {
        this.lightWaitDetail = lightWaitDetail;
    }

    public MdlOperationTaskParsed(long mpid, int status, String workOrderNo, int isOperation) {
        this.mpid = mpid;
        this.workOrderNo = workOrderNo;
        this.isOperation = isOperation;
        this.status = status;
    }

    /**
     * Leaves workOrderNo null; use the four-argument form when an order number is available.
     */
    public MdlOperationTaskParsed(long mpid, int status, int isOperation) {
        this.isOperation = isOperation;
        this.mpid = mpid;
        this.status = status;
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

    public int getIsOperation() {
        return isOperation;
    }

    public void setIsOperation(int isOperation) {
        this.isOperation = isOperation;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getEmergency() {
        return emergency;
    }

    public void setEmergency(int emergency) {
        this.emergency = emergency;
    }

    public String getAmountStr() {
        // Replaces null with "0" and keeps it, so a later writeToParcel writes "0" instead of
        // null.
        if (amountStr == null) amountStr = "0";
        return amountStr;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public double getPercentageRemaining() {
        return percentageRemaining;
    }

    public void setPercentageRemaining(double percentageRemaining) {
        this.percentageRemaining = percentageRemaining;
    }

    public void setAmountStr(String amountStr) {
        this.amountStr = amountStr;
    }

    public String getFinishedamountStr() {
        return finishedamountStr;
    }

    public void setFinishedamountStr(String finishedamountStr) {
        this.finishedamountStr = finishedamountStr;
    }

    public Spannable getDeviation() {
        return deviation;
    }

    public void setDeviation(Spannable deviation) {
        this.deviation = deviation;
    }

    public String getContentTop() {
        return contentTop;
    }

    public void setContentTop(String contentTop) {
        this.contentTop = contentTop;
    }

    public Spannable getContentLeft() {
        return contentLeft;
    }

    public void setContentLeft(Spannable contentLeft) {
        this.contentLeft = contentLeft;
    }

    public Spannable getContentRight() {
        return contentRight;
    }

    public void setContentRight(Spannable contentRight) {
        this.contentRight = contentRight;
    }

    public String getStatusStr() {
        return statusStr;
    }

    public void setStatusStr(String statusStr) {
        this.statusStr = statusStr;
    }

    // Start: 以下为Parcelable
    protected MdlOperationTaskParsed(Parcel in) {
        // Reads in exactly the order writeToParcel writes. Inserting, removing or reordering a
        // field on one side without the other shifts every later read and corrupts the rest of the
        // object.
        mpid = in.readLong();
        workOrderNo = in.readString();
        isOperation = in.readInt();
        status = in.readInt();
        statusStr = in.readString();
        emergency = in.readInt();
        amountStr = in.readString();
        finishedamountStr = in.readString();
        // A presence byte of 0 means the boxed value was null and no double follows. Any other
        // byte means a double follows.
        if (in.readByte() == 0) {
            amount = null;
        } else {
            amount = in.readDouble();
        }
        if (in.readByte() == 0) {
            finishedamount = null;
        } else {
            finishedamount = in.readDouble();
        }
        percentageRemaining = in.readDouble();
        contentTop = in.readString();
        contentTop2 = in.readString();
        remark = in.readString();
        if (in.readByte() == 0) {
            serialMP = null;
        } else {
            serialMP = in.readInt();
        }
        // Rebuilds each element with MdlOperationSerial.CREATOR, so that type must remain
        // Parcelable.
        serialMachineProduceWork = in.createTypedArrayList(MdlOperationSerial.CREATOR);
        if (in.readByte() == 0) {
            ifCombination = null;
        } else {
            ifCombination = in.readInt();
        }
    }

    /**
     * The Parcelable contract requires this public static field, and the framework looks it up by
     * the name CREATOR.
     */
    public static final Parcelable.Creator<MdlOperationTaskParsed> CREATOR = new Parcelable.Creator<MdlOperationTaskParsed>() {
        @Override
        public MdlOperationTaskParsed createFromParcel(Parcel in) {
            return new MdlOperationTaskParsed(in);
        }

        @Override
        public MdlOperationTaskParsed[] newArray(int size) {
            return new MdlOperationTaskParsed[size];
        }
    };

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes scalars and strings first, then each nullable box as a presence byte plus value, then
     * the serial list and ifCombination. The flags argument is unused. Keep this order identical
     * to the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mpid);
        dest.writeString(workOrderNo);
        dest.writeInt(isOperation);
        dest.writeInt(status);
        dest.writeString(statusStr);
        dest.writeInt(emergency);
        dest.writeString(amountStr);
        dest.writeString(finishedamountStr);
        // Writing 1 before the value lets the reader tell null apart from a real 0.0. For example,
        // amount 12.5 becomes byte 1 followed by 12.5, while a null amount becomes just byte 0.
        if (amount == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeDouble(amount);
        }
        if (finishedamount == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeDouble(finishedamount);
        }
        dest.writeDouble(percentageRemaining);
        dest.writeString(contentTop);
        dest.writeString(contentTop2);
        dest.writeString(remark);
        if (serialMP == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeInt(serialMP);
        }
        // Each element is written through its own writeToParcel; the matching read is
        // createTypedArrayList with MdlOperationSerial.CREATOR.
        dest.writeTypedList(serialMachineProduceWork);
        if (ifCombination == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeInt(ifCombination);
        }
    }
    // End: Parcelable
}
