/*
 * Groups mould tasks under one mould number and product name with a per-mould output amount, and
 * carries the group across Android Parcels. The protected constructor reads the two strings, the
 * amount, then the task list, in the order writeToParcel writes them, and each task is rebuilt
 * through its own CREATOR.
 */
package com.jalrofen.onnled.jcmes.entity.operation;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class MdlOperationProgramMoulds  implements Parcelable {

     private String mno;
     private List<MdlOperationProgramMouldTask> mpList;
     private String pname;
     private Double singleProcessingAmount;

    protected MdlOperationProgramMoulds(Parcel in) {
        mno = in.readString();
        pname = in.readString();
        // Read without a presence flag, so singleProcessingAmount is never null after unparceling.
        singleProcessingAmount = in.readDouble();
        mpList = in.createTypedArrayList(MdlOperationProgramMouldTask.CREATOR);
    }

    public static final Creator<MdlOperationProgramMoulds> CREATOR = new Creator<MdlOperationProgramMoulds>() {
        @Override
        public MdlOperationProgramMoulds createFromParcel(Parcel in) {
            return new MdlOperationProgramMoulds(in);
        }

        @Override
        public MdlOperationProgramMoulds[] newArray(int size) {
            return new MdlOperationProgramMoulds[size];
        }
    };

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
     * A null value is replaced by 0.0 and stored, so later reads and writeToParcel see 0.0.
     */
    public Double getSingleProcessingAmount() {
        if(singleProcessingAmount == null) singleProcessingAmount = 0.0;
        return singleProcessingAmount;
    }

    public void setSingleProcessingAmount(Double singleProcessingAmount) {
        this.singleProcessingAmount = singleProcessingAmount;
    }

    /**
     * Creates and keeps an empty list on first access when none is set; the field itself is
     * returned, so additions persist.
     */
    public List<MdlOperationProgramMouldTask> getMpList() {
        if(mpList == null)mpList = new ArrayList<>();
        return mpList;
    }

    public void setMpList(List<MdlOperationProgramMouldTask> mpList) {
        this.mpList = mpList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mno);
        dest.writeString(pname);
        // Uses the getter because writeDouble cannot take a null Double; a null amount is written
        // as 0.0 and also stored as 0.0.
        dest.writeDouble(getSingleProcessingAmount());
        // Writes the raw field, so a null list is written as null and comes back null, even though
        // getMpList never returns null.
        dest.writeTypedList(mpList);
    }
}
