/*
 * Pairs a mould detail id with a list of integer ids and carries both across Android Parcels.
 * CREATOR rebuilds instances through the protected Parcel constructor, which reads what
 * writeToParcel writes. toString gives JSON-shaped text.
 */
package com.jalrofen.onnled.jcmes.entity.operation;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class MdlOperationProgramMouldIds implements Parcelable {

    private List<Integer> mpIds;
    private int mouldDetailId;

    public int getMouldDetailId() {
        return mouldDetailId;
    }

    public void setMouldDetailId(int mouldDetailId) {
        this.mouldDetailId = mouldDetailId;
    }

    /**
     * Creates and keeps an empty list when none is set, so callers can add to the returned list
     * directly; the field itself is returned, not a copy.
     */
    public List<Integer> getMpIds() {
        if(mpIds==null){
            mpIds=new ArrayList<>();
        }
        return mpIds;
    }

    public void setMpIds(List<Integer> mpIds) {
        this.mpIds = mpIds;
    }

    /**
     * The only declared constructor takes a Parcel. After unparceling mpIds is never null because
     * a new list is made before readList fills it.
     */
    protected MdlOperationProgramMouldIds(Parcel in) {
        mouldDetailId = in.readInt();
        mpIds = new ArrayList<>();
        in.readList(mpIds, Integer.class.getClassLoader());
    }

    public static final Creator<MdlOperationProgramMouldIds> CREATOR = new Creator<MdlOperationProgramMouldIds>() {
        @Override
        public MdlOperationProgramMouldIds createFromParcel(Parcel in) {
            return new MdlOperationProgramMouldIds(in);
        }

        @Override
        public MdlOperationProgramMouldIds[] newArray(int size) {
            return new MdlOperationProgramMouldIds[size];
        }
    };

    @Override
    public String toString() {
        // A null mpIds prints as a bare null; a filled list prints through ArrayList.toString,
        // e.g. [1, 2].
        return "{" +
                "\"mouldDetailId\":" + mouldDetailId +
                ", \"mpIds\":" + mpIds +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * mouldDetailId and then mpIds are written, and the parcel constructor reads them in that
     * order. Change both together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mouldDetailId);
        dest.writeList(mpIds);
    }
}
