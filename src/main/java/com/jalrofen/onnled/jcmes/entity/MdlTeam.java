/*
 * Holds one team's profile, its leader and a selection flag for list display, and can be passed
 * between Android components as a Parcelable. Identity rests on the id alone: equals and hashCode
 * ignore every other field, so a team edited elsewhere still matches its stored copy. Public
 * fields and the getter/setter pairs give two ways to reach the same data, except type, which is
 * private and reachable only through getType and setType.
 */
package com.jalrofen.onnled.jcmes.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class MdlTeam implements Parcelable {

    public long id;//团队ID
    /**
     * Starts empty rather than null, but the five-argument constructor or a parcel read can still
     * set it to null.
     */
    public String teamName = "";//团队名称
    public int number;//成员人数
    public String mobile;//手机
    public int status;
    public String createDate;
    public long createtime;//创建时间
    public String teamIntroduction;//团队简介
    public String uname;//负责人姓名
    public long uid;//负责人UID
    public String teamPic;
    public String teamImage;//团队头像
    public boolean isSelected;
    public int isTeam;
    private int type;

    public MdlTeam() {
    }

    /**
     * Fills only id, name, member count, introduction and leader name. Mobile and the image fields
     * stay null and the other numeric fields stay 0.
     */
    public MdlTeam(long id, String teamName, int number, String teamIntroduction, String uname) {
        this.id = id;
        this.teamName = teamName;
        this.number = number;
        this.teamIntroduction = teamIntroduction;
        this.uname = uname;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A new field must be added
     * at the same position on both sides, or every later value shifts.
     */
    protected MdlTeam(Parcel in) {
        id = in.readLong();
        teamName = in.readString();
        number = in.readInt();
        mobile = in.readString();
        status = in.readInt();
        createDate = in.readString();
        createtime = in.readLong();
        teamIntroduction = in.readString();
        uname = in.readString();
        uid = in.readLong();
        teamPic = in.readString();
        teamImage = in.readString();
        // Any nonzero byte reads as true, matching the 1 or 0 that writeToParcel stores for
        // isSelected.
        isSelected = in.readByte() != 0;
        isTeam = in.readInt();
        type = in.readInt();
    }

    public static final Creator<MdlTeam> CREATOR = new Creator<MdlTeam>() {
        @Override
        public MdlTeam createFromParcel(Parcel in) {
            return new MdlTeam(in);
        }

        @Override
        public MdlTeam[] newArray(int size) {
            return new MdlTeam[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        com.jalrofen.onnled.jcmes.entity.MdlTeam mdlTeam = (MdlTeam) o;

        // Only id is compared, so two teams with the same id but different names or member counts
        // are equal, and a list's contains or indexOf finds either one.
        return id == mdlTeam.id;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int by XOR of its high and low halves. For id 4294967301
        // (2^32 + 5) the high half is 1, 5 XOR 1 gives 4, and the cast keeps 4.
        return (int) (id ^ (id >>> 32));
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Strings are wrapped in single quotes and numbers and flags are appended bare. The
        // private type field is included.
        return "{" +
                "\"id\":" + id +
                ", \"teamName\":'" + teamName + '\'' +
                ", \"number\":" + number +
                ", \"mobile\":'" + mobile + '\'' +
                ", \"status\":" + status +
                ", \"createDate\":'" + createDate + '\'' +
                ", \"createtime\":" + createtime +
                ", \"teamIntroduction\":'" + teamIntroduction + '\'' +
                ", \"uname\":'" + uname + '\'' +
                ", \"uid\":" + uid +
                ", \"teamPic\":'" + teamPic + '\'' +
                ", \"teamImage\":'" + teamImage + '\'' +
                ", \"isSelected\":" + isSelected +
                ", \"isTeam\":" + isTeam +
                ", \"type\":" + type +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(teamName);
        dest.writeInt(number);
        dest.writeString(mobile);
        dest.writeInt(status);
        dest.writeString(createDate);
        dest.writeLong(createtime);
        dest.writeString(teamIntroduction);
        dest.writeString(uname);
        dest.writeLong(uid);
        dest.writeString(teamPic);
        dest.writeString(teamImage);
        dest.writeByte((byte) (isSelected ? 1 : 0));
        dest.writeInt(isTeam);
        // type is written last, so the parcel constructor reads it last.
        dest.writeInt(type);
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public long getCreatetime() {
        return createtime;
    }

    public void setCreatetime(long createtime) {
        this.createtime = createtime;
    }

    public String getTeamIntroduction() {
        return teamIntroduction;
    }

    public void setTeamIntroduction(String teamIntroduction) {
        this.teamIntroduction = teamIntroduction;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getTeamPic() {
        return teamPic;
    }

    public void setTeamPic(String teamPic) {
        this.teamPic = teamPic;
    }

    public String getTeamImage() {
        return teamImage;
    }

    public void setTeamImage(String teamImage) {
        this.teamImage = teamImage;
    }

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * These accessors name the property selected while the public field is isSelected; both reach
     * the same field.
     */
    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public int getIsTeam() {
        return isTeam;
    }

    public void setIsTeam(int isTeam) {
        this.isTeam = isTeam;
    }
}
