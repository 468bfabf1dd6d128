/*
 * Carries one approver entry (approval name, checker name, status, user id and picture) and moves
 * it across Android Parcels. writeToParcel writes the fields in the same order the protected
 * constructor reads them through CREATOR. Each nullable Integer is preceded by a presence byte, 0
 * for null and 1 for a value, so null survives a round trip.
 */
package com.jalrofen.onnled.jcmes.entity.approval;

import android.os.Parcel;
import android.os.Parcelable;

public class MdlApprovaler implements Parcelable {
    private String approvalName;
    private String checkerName;
    private Integer status;
    private Integer uid;
    private String pic;

    public String getApprovalName() {
        return approvalName;
    }

    public void setApprovalName(String approvalName) {
        this.approvalName = approvalName;
    }

    public String getCheckerName() {
        // A null checker name is replaced by "" and stored, so this getter never returns null.
        if (checkerName == null) {
            checkerName = "";
        }
        return checkerName;
    }

    public void setCheckerName(String checkerName) {
        this.checkerName = checkerName;
    }

    public Integer getStatus() {
        // A missing status is stored as 1 and returned, so getStatus never returns null.
        // writeToParcel reads the field directly, so a status that was never fetched still travels
        // as null.
        if (status == null) {
            status = 1;
        }
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getUid() {
        return uid;
    }

    public void setUid(Integer uid) {
        this.uid = uid;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    protected MdlApprovaler(Parcel in) {
        approvalName = in.readString();
        checkerName = in.readString();
        if (in.readByte() == 0) {
            status = null;
        } else {
            status = in.readInt();
        }
        if (in.readByte() == 0) {
            uid = null;
        } else {
            uid = in.readInt();
        }
        pic = in.readString();
    }

    public static final Creator<MdlApprovaler> CREATOR = new Creator<MdlApprovaler>() {
        @Override
        public MdlApprovaler createFromParcel(Parcel in) {
            return new MdlApprovaler(in);
        }

        @Override
        public MdlApprovaler[] newArray(int size) {
            return new MdlApprovaler[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(approvalName);
        dest.writeString(checkerName);
        if (status == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(status);
        }
        if (uid == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(uid);
        }
        // pic goes last here and is read last in the constructor; moving it in only one place
        // would shift every value read after it.
        dest.writeString(pic);
    }

    @Override
    public String toString() {
        // Null strings print as the quoted text null, while null numbers print bare.
        return "{" +
                "\"approvalName\":\"" + approvalName + '\"' +
                ", \"checkerName\":\"" + checkerName + '\"' +
                ", \"status\":" + status +
                ", \"uid\":" + uid +
                ", \"pic\":\"" + pic + '\"' +
                '}';
    }
}
