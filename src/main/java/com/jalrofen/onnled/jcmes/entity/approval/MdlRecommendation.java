/*
 * Carries one recommendation entry (an mpid, a uid, a user name and a picture) and moves it across
 * Android Parcels. writeToParcel writes the four fields in the order the protected constructor
 * reads them through CREATOR.
 */
package com.jalrofen.onnled.jcmes.entity.approval;

import android.os.Parcel;
import android.os.Parcelable;

public class MdlRecommendation implements Parcelable {
    private int mpid;
    private int uid;
    private String uname;
    private String pic;

    @Override
    public String toString() {
        return "{" +
                "\"mpid\":" + mpid +
                ", \"uid\":" + uid +
                ", \"uname\":\"" + uname + '\"' +
                ", \"pic\":\"" + pic + '\"' +
                '}';
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public int getMpid() {
        return mpid;
    }

    public void setMpid(int mpid) {
        this.mpid = mpid;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    protected MdlRecommendation(Parcel in) {
        // mpid and uid are primitives, so no presence byte precedes them, and a value never set
        // travels as 0.
        mpid = in.readInt();
        uid = in.readInt();
        uname = in.readString();
        pic = in.readString();
    }

    public static final Creator<MdlRecommendation> CREATOR = new Creator<MdlRecommendation>() {
        @Override
        public MdlRecommendation createFromParcel(Parcel in) {
            return new MdlRecommendation(in);
        }

        @Override
        public MdlRecommendation[] newArray(int size) {
            return new MdlRecommendation[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes two ints then two strings; changing this order without changing the constructor
        // would put the uid into mpid, and so on down the fields.
        dest.writeInt(mpid);
        dest.writeInt(uid);
        dest.writeString(uname);
        dest.writeString(pic);
    }
}
