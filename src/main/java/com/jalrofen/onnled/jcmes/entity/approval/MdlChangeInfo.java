/*
 * Carries one change record and moves it across Android Parcels: applicant, description, ids,
 * start and end times, two flags, two progress values, a list of changer names and a changer id.
 * writeToParcel and the protected constructor reached through CREATOR walk the fields in the same
 * order. Each nullable number is preceded by a presence byte, each nullable Boolean is packed into
 * one byte, and the name list uses the Parcel string-list calls. getChangerName joins the list
 * into one comma-separated string rather than returning it.
 */
package com.jalrofen.onnled.jcmes.entity.approval;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class MdlChangeInfo implements Parcelable {
    private Integer applicant;
    private String description;
    private Integer id;
    private Integer mpId;
    private Long starttime;
    private Long endtime;
    private Boolean success;
    private Boolean change;
    private Double progre;
    private Double workerProgre;
    private List<String> changerName;
    private String changerid;

    /**
     * Reads the fields in exactly the order writeToParcel writes them; each 0 byte leaves its
     * field null, and no value is read after it.
     */
    protected MdlChangeInfo(Parcel in) {
        if (in.readByte() == 0) {
            applicant = null;
        } else {
            applicant = in.readInt();
        }
        description = in.readString();
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readInt();
        }
        if (in.readByte() == 0) {
            mpId = null;
        } else {
            mpId = in.readInt();
        }
        if (in.readByte() == 0) {
            starttime = null;
        } else {
            starttime = in.readLong();
        }
        if (in.readByte() == 0) {
            endtime = null;
        } else {
            endtime = in.readLong();
        }
        // The reader treats 1 as true and every other non-zero byte as false, so the 2 written for
        // false decodes to false.
        byte tmpSuccess = in.readByte();
        success = tmpSuccess == 0 ? null : tmpSuccess == 1;
        byte tmpChange = in.readByte();
        change = tmpChange == 0 ? null : tmpChange == 1;
        if (in.readByte() == 0) {
            progre = null;
        } else {
            progre = in.readDouble();
        }
        if (in.readByte() == 0) {
            workerProgre = null;
        } else {
            workerProgre = in.readDouble();
        }
        // createStringArrayList pairs with writeStringList; a list written as null comes back as
        // null.
        changerName = in.createStringArrayList();
        changerid = in.readString();
    }

    @Override
    public String toString() {
        // description and changerid are quoted, the list prints through its own toString, and null
        // values print as null.
        return "{" +
                "\"applicant\":" + applicant +
                ", \"description\":\"" + description + '\"' +
                ", \"id\":" + id +
                ", \"mpId\":" + mpId +
                ", \"starttime\":" + starttime +
                ", \"endtime\":" + endtime +
                ", \"success\":" + success +
                ", \"change\":" + change +
                ", \"progre\":" + progre +
                ", \"workerProgre\":" + workerProgre +
                ", \"changerName\":" + changerName +
                ", \"changerid\":\"" + changerid + '\"' +
                '}';
    }

    public Integer getApplicant() {
        return applicant;
    }

    public void setApplicant(Integer applicant) {
        this.applicant = applicant;
    }

    public String getDescription() {
        // A null description becomes "" and is stored, so a later writeToParcel writes an empty
        // string instead of null.
        if (description == null) {
            description = "";
        }
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getMpId() {
        return mpId;
    }

    public void setMpId(Integer mpId) {
        this.mpId = mpId;
    }

    public Long getStarttime() {
        return starttime;
    }

    public void setStarttime(Long starttime) {
        this.starttime = starttime;
    }

    public Long getEndtime() {
        return endtime;
    }

    public void setEndtime(Long endtime) {
        this.endtime = endtime;
    }

    public Boolean getSuccess() {
        return success;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public Boolean getChange() {
        // Defaulting to false and storing it means that once getChange has been called, a null
        // flag is parcelled as false (byte 2) instead of null (byte 0).
        if (change == null) {
            change = false;
        }

        return change;
    }

    public void setChange(Boolean change) {
        this.change = change;
    }

    public Double getProgre() {
        return progre;
    }

    public void setProgre(Double progre) {
        this.progre = progre;
    }

    public Double getWorkerProgre() {
        return workerProgre;
    }

    public void setWorkerProgre(Double workerProgre) {
        this.workerProgre = workerProgre;
    }

    /**
     * Joins the non-null names with commas and skips null entries, so [A, null, B] gives "A,B" and
     * [null, B] gives "B"; a null or empty list gives "". No getter returns the list itself.
     */
    public String getChangerName() {
        StringBuilder changer = new StringBuilder();
        if (changerName == null || changerName.isEmpty()) {
            return "";
        }
        boolean first = true;
        // A list holding only nulls passes the empty check but appends nothing, so the result is
        // also "".
        for (int i = 0; i < changerName.size(); i++) {
            if (changerName.get(i) == null) {
                continue;
            }
            // The separator goes before every non-null name except the first one.
            if (first) {
                first = false;
            } else {
                changer.append(",");
            }
            changer.append(changerName.get(i));
        }
        return changer.toString();
    }

    public void setChangerName(List<String> changerName) {
        this.changerName = changerName;
    }

    public String getChangerid() {
        return changerid;
    }

    public void setChangerid(String changerid) {
        this.changerid = changerid;
    }

    public static final Creator<MdlChangeInfo> CREATOR = new Creator<MdlChangeInfo>() {
        @Override
        public MdlChangeInfo createFromParcel(Parcel in) {
            return new MdlChangeInfo(in);
        }

        @Override
        public MdlChangeInfo[] newArray(int size) {
            return new MdlChangeInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // applicant goes first; the constructor reads the same presence byte and int first, so any
        // change to the order must be made in both places.
        if (applicant == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(applicant);
        }
        dest.writeString(description);
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(id);
        }
        if (mpId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(mpId);
        }
        if (starttime == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(starttime);
        }
        if (endtime == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(endtime);
        }
        // nullable booleans: 0 = null, 1 = true, 2 = false
        dest.writeByte((byte) (success == null ? 0 : success ? 1 : 2));
        dest.writeByte((byte) (change == null ? 0 : change ? 1 : 2));
        if (progre == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(progre);
        }
        if (workerProgre == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(workerProgre);
        }
        dest.writeStringList(changerName);
        dest.writeString(changerid);
    }
}
