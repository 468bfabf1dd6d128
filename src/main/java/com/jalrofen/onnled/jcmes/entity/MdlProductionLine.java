/*
 * Identifies a production line by id, code and name, and can be passed between Android components
 * as a Parcelable. Equality and hashing use only the id, so the code and name play no part in
 * matching.
 */
package com.jalrofen.onnled.jcmes.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 产线
 */
public class MdlProductionLine implements Parcelable {
    /*产线id*/
    public long id;
    /*产线编号*/
    public String coding;
    /*产线名称*/
    public String productionLineName;

    public MdlProductionLine() {
    }

    public MdlProductionLine(long id) {
        this.id = id;
    }

    /**
     * A name-only line gets id -1, so any two such lines are equal under equals whatever their
     * names.
     */
    public MdlProductionLine(String productionLineName) {
        this.id = -1;
        this.productionLineName = productionLineName;
    }

    public MdlProductionLine(long id, String productionLineName) {
        this.id = id;
        this.productionLineName = productionLineName;
    }

    /**
     * Reads fields in the exact order writeToParcel writes them: id, coding, name. Changing one
     * order without the other scrambles the values.
     */
    protected MdlProductionLine(Parcel in) {
        id = in.readLong();
        coding = in.readString();
        productionLineName = in.readString();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        MdlProductionLine that = (MdlProductionLine) obj;
        return id == that.id;
    }

    @Override
    public int hashCode() {
        // Folds the high 32 bits of the id into the low ones; id 1 gives 1, and id 2^32 also gives
        // 1.
        return (int) (id ^ (id >>> 32));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(coding);
        dest.writeString(productionLineName);
    }

    public static final Creator<MdlProductionLine> CREATOR = new Creator<MdlProductionLine>() {
        @Override
        public MdlProductionLine createFromParcel(Parcel in) {
            return new MdlProductionLine(in);
        }

        @Override
        public MdlProductionLine[] newArray(int size) {
            return new MdlProductionLine[size];
        }
    };
}
