/*
 * Holds one workshop (id, coding string, name and production lines) and lets it pass between
 * Android components as a Parcelable. The constructors that take a name set id to -1, and equality
 * and hashing look only at id. writeToParcel and the Parcel constructor must read and write the
 * fields in the same order.
 */
package com.jalrofen.onnled.jcmes.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class MdlWorkshop implements Parcelable {

    public long id;
    public String coding;
    public String workshopName;
    public List<MdlProductionLine> productionLines;

    public MdlWorkshop(String workshopName, String productionLine) {
        id = -1;
        this.workshopName = workshopName;
        productionLines = new ArrayList<>();
        // The single line name becomes a one-element list.
        productionLines.add(new MdlProductionLine(productionLine));
    }

    public MdlWorkshop(String workshopName, List<MdlProductionLine> productionLines) {
        id = -1;
        this.workshopName = workshopName;
        // Stores the caller's list reference as given.
        this.productionLines = productionLines;
    }

    public MdlWorkshop(long id) {
        this.id = id;
    }

    public MdlWorkshop(long id, String workshopName) {
        this.id = id;
        this.workshopName = workshopName;
    }

    public MdlWorkshop() {
    }


    /**
     * Field order must match writeToParcel exactly; reordering either side misreads every later
     * field.
     */
    protected MdlWorkshop(Parcel in) {
        id = in.readLong();
        coding = in.readString();
        workshopName = in.readString();
        productionLines = in.createTypedArrayList(MdlProductionLine.CREATOR);
    }

    public static final Creator<MdlWorkshop> CREATOR = new Creator<MdlWorkshop>() {
        @Override
        public MdlWorkshop createFromParcel(Parcel in) {
            return new MdlWorkshop(in);
        }

        @Override
        public MdlWorkshop[] newArray(int size) {
            return new MdlWorkshop[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MdlWorkshop that = (MdlWorkshop) o;
        // Only id counts, so two workshops built with id -1 compare equal whatever their names.
        return id == that.id;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int; for example, id -1 hashes to 0.
        return (int) (id ^ (id >>> 32));
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.coding);
        dest.writeString(this.workshopName);
        dest.writeTypedList(this.productionLines);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
