/*
 * Carries one output-time row (three hour figures, a type, a user id and a user name) and moves it
 * across Android Parcels. writeToParcel and the protected constructor reached through CREATOR must
 * walk the fields in the same order. Each nullable number is written as a presence byte, 0 for
 * null and 1 for a value, followed by the value only when it is present, so nulls survive a round
 * trip. Getters return the fields as stored, with no defaults, so callers unboxing a Double or
 * Integer must expect null.
 */
package com.jalrofen.onnled.jcmes.entity.approval;

import android.os.Parcel;
import android.os.Parcelable;

public class MdlOutputTime implements Parcelable {
    private Double comprehensiveOutputManHour;
    private Double manMachineRewardPunishment;
    private Double standardOutputHours;
    private String type;
    private Integer userId;
    private String userName;

    @Override
    public String toString() {
        // type and userName are quoted, so a null in either prints as the quoted text null, while
        // null numbers print bare.
        return "{" +
                "\"comprehensiveOutputManHour\":" + comprehensiveOutputManHour +
                ", \"manMachineRewardPunishment\":" + manMachineRewardPunishment +
                ", \"standardOutputHours\":" + standardOutputHours +
                ", \"type\":\"" + type + '\"' +
                ", \"userId\":" + userId +
                ", \"userName\":\"" + userName + '\"' +
                '}';
    }

    protected MdlOutputTime(Parcel in) {
        // A 0 byte means the field was null and no double follows; reading a double anyway would
        // consume the next field's bytes.
        if (in.readByte() == 0) {
            comprehensiveOutputManHour = null;
        } else {
            comprehensiveOutputManHour = in.readDouble();
        }
        if (in.readByte() == 0) {
            manMachineRewardPunishment = null;
        } else {
            manMachineRewardPunishment = in.readDouble();
        }
        if (in.readByte() == 0) {
            standardOutputHours = null;
        } else {
            standardOutputHours = in.readDouble();
        }
        // type needs no presence byte because writeString and readString carry null themselves.
        type = in.readString();
        if (in.readByte() == 0) {
            userId = null;
        } else {
            userId = in.readInt();
        }
        userName = in.readString();
    }

    public Double getComprehensiveOutputManHour() {
        return comprehensiveOutputManHour;
    }

    public void setComprehensiveOutputManHour(Double comprehensiveOutputManHour) {
        this.comprehensiveOutputManHour = comprehensiveOutputManHour;
    }

    public Double getManMachineRewardPunishment() {
        return manMachineRewardPunishment;
    }

    public void setManMachineRewardPunishment(Double manMachineRewardPunishment) {
        this.manMachineRewardPunishment = manMachineRewardPunishment;
    }

    public Double getStandardOutputHours() {
        return standardOutputHours;
    }

    public void setStandardOutputHours(Double standardOutputHours) {
        this.standardOutputHours = standardOutputHours;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public static final Creator<MdlOutputTime> CREATOR = new Creator<MdlOutputTime>() {
        @Override
        public MdlOutputTime createFromParcel(Parcel in) {
            return new MdlOutputTime(in);
        }

        @Override
        public MdlOutputTime[] newArray(int size) {
            return new MdlOutputTime[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The three doubles go first, then type, userId and userName, matching the read order in
        // the constructor.
        if (comprehensiveOutputManHour == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(comprehensiveOutputManHour);
        }
        if (manMachineRewardPunishment == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(manMachineRewardPunishment);
        }
        if (standardOutputHours == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(standardOutputHours);
        }
        dest.writeString(type);
        // userId, like the doubles, is guarded by a presence byte because writeInt cannot take a
        // null Integer.
        if (userId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(userId);
        }
        dest.writeString(userName);
    }
}
