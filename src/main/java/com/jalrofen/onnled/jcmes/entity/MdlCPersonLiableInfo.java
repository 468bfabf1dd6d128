/*
 * Carries a person's name and numeric id between Android components as a Parcelable. The Parcel
 * constructor, reached through CREATOR, reads the name and then the id, in the same order
 * writeToParcel writes them. Identity for equals and hashCode rests on the id alone.
 */
package com.jalrofen.onnled.jcmes.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class MdlCPersonLiableInfo implements Parcelable {
    private String personLiableName;
    private long personLiableId;

    public MdlCPersonLiableInfo(String personLiableName, long personLiableId) {
        this.personLiableName = personLiableName;
        this.personLiableId = personLiableId;
    }

    /**
     * Reads the fields in the order writeToParcel wrote them. Reordering one side without the
     * other would read the long from the string's slot.
     */
    protected MdlCPersonLiableInfo(Parcel in) {
        personLiableName = in.readString();
        personLiableId = in.readLong();
    }

    public static final Creator<MdlCPersonLiableInfo> CREATOR = new Creator<MdlCPersonLiableInfo>() {
        @Override
        public MdlCPersonLiableInfo createFromParcel(Parcel in) {
            return new MdlCPersonLiableInfo(in);
        }

        @Override
        public MdlCPersonLiableInfo[] newArray(int size) {
            return new MdlCPersonLiableInfo[size];
        }
    };

    public String getPersonLiableName() {
        return personLiableName;
    }

    public void setPersonLiableName(String personLiableName) {
        this.personLiableName = personLiableName;
    }

    public long getPersonLiableId() {
        return personLiableId;
    }

    /**
     * Takes an int, which Java widens into the long field, so ids outside the int range can only
     * be set through the constructor.
     */
    public void setPersonLiableId(int personLiableId) {
        this.personLiableId = personLiableId;
    }

    @Override
    public String toString() {
        return "{" +
                "\"personLiableName\":\'" + personLiableName + '\'' +
                ", \"personLiableId\":" + personLiableId +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(personLiableName);
        dest.writeLong(personLiableId);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MdlCPersonLiableInfo that = (MdlCPersonLiableInfo) o;
        return personLiableId == that.personLiableId;
    }

    @Override
    public int hashCode() {
        // Folds the upper 32 bits of the id into the lower ones with XOR, the same mixing
        // Long.hashCode uses; for example, id 5 hashes to 5.
        return (int) (personLiableId ^ (personLiableId >>> 32));
    }
}
