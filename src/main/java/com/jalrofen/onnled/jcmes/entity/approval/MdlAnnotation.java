/*
 * Carries one annotation record and moves it across Android Parcels: status after the step,
 * approval time, level, reviewer id and name, reason, and punishment and reward times.
 * writeToParcel and the protected Parcel constructor, reached through CREATOR, must handle the
 * fields in the same order, so a field added to one must be added to the other at the same
 * position. Three getters replace a null boxed value with zero and store that zero, so after such
 * a getter call the field is no longer null.
 */
package com.jalrofen.onnled.jcmes.entity.approval;

import android.os.Parcel;
import android.os.Parcelable;

public class MdlAnnotation implements Parcelable {
    private int afterStatus;
    private Long approvalTime;
    private int id;
    private int level;
    private int reviewer;
    private String reviewerName;
    private String reason;
    private Double punishmentTime;
    private Double rewardTime;

    public Long getApprovalTime() {
        // The zero is kept in the field, so this getter changes state: a later toString shows 0
        // instead of null.
        if (approvalTime == null) {
            approvalTime = 0l;
        }
        return approvalTime;
    }

    public void setApprovalTime(Long approvalTime) {
        this.approvalTime = approvalTime;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getReviewer() {
        return reviewer;
    }

    public void setReviewer(int reviewer) {
        this.reviewer = reviewer;
    }

    public String getReviewerName() {
        return reviewerName;
    }

    public void setReviewerName(String reviewerName) {
        this.reviewerName = reviewerName;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public Double getPunishmentTime() {
        if (punishmentTime == null) {
            punishmentTime = 0.0;
        }

        return punishmentTime;
    }

    public void setPunishmentTime(Double punishmentTime) {
        this.punishmentTime = punishmentTime;
    }

    public Double getRewardTime() {
        if (rewardTime == null) {
            rewardTime = 0.0;
        }
        return rewardTime;
    }

    public void setRewardTime(Double rewardTime) {
        this.rewardTime = rewardTime;
    }

    protected MdlAnnotation(Parcel in) {
        afterStatus = in.readInt();
        // readLong here has no presence byte before it, matching the plain writeLong in
        // writeToParcel.
        approvalTime = in.readLong();
        id = in.readInt();
        level = in.readInt();
        reviewer = in.readInt();
        reviewerName = in.readString();
        reason = in.readString();
        // A 0 byte marks a null value; any other byte means a double follows. This pairs with the
        // 0 or 1 byte written before each nullable double.
        if (in.readByte() == 0) {
            punishmentTime = null;
        } else {
            punishmentTime = in.readDouble();
        }
        if (in.readByte() == 0) {
            rewardTime = null;
        } else {
            rewardTime = in.readDouble();
        }
    }

    public static final Creator<MdlAnnotation> CREATOR = new Creator<MdlAnnotation>() {
        @Override
        public MdlAnnotation createFromParcel(Parcel in) {
            return new MdlAnnotation(in);
        }

        @Override
        public MdlAnnotation[] newArray(int size) {
            return new MdlAnnotation[size];
        }
    };

    public int getAfterStatus() {
        return afterStatus;
    }

    public void setAfterStatus(int afterStatus) {
        this.afterStatus = afterStatus;
    }

    @Override
    public String toString() {
        // String fields and approvalTime are wrapped in quotes with no escaping, so a null string
        // prints as the quoted text null, while null doubles print bare.
        return "{" +
                "\"afterStatus\":" + afterStatus +
                ", \"approvalTime\":\"" + approvalTime + '\"' +
                ", \"id\":" + id +
                ", \"level\":" + level +
                ", \"reviewer\":" + reviewer +
                ", \"reviewerName\":\"" + reviewerName + '\"' +
                ", \"reason\":\"" + reason + '\"' +
                ", \"punishmentTime\":" + punishmentTime +
                ", \"rewardTime\":" + rewardTime +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(afterStatus);
        // Going through getApprovalTime instead of the field avoids unboxing null in writeLong. A
        // null time is written as 0 and read back as 0, so null does not survive a round trip.
        dest.writeLong(getApprovalTime());
        dest.writeInt(id);
        dest.writeInt(level);
        dest.writeInt(reviewer);
        dest.writeString(reviewerName);
        dest.writeString(reason);
        if (punishmentTime == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(punishmentTime);
        }
        if (rewardTime == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(rewardTime);
        }
    }
}
