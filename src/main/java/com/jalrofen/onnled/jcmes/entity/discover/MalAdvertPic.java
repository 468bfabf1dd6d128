/*
 * Holds one picture entry as two strings, pic and url, and lets it cross Android component
 * boundaries as a Parcelable. writeToParcel and the Parcel constructor write and read the two
 * strings in the same order, pic then url. CREATOR is how the platform rebuilds an instance.
 * equals needs both fields to be non-null on both sides. hashCode treats null as 0.
 */
package com.jalrofen.onnled.jcmes.entity.discover;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 图片
 */
public class MalAdvertPic implements Parcelable {

    /**
     * Required by Parcelable; createFromParcel hands the parcel to the protected constructor,
     * which reads fields in write order.
     */
    public static final Creator<MalAdvertPic> CREATOR = new Creator<MalAdvertPic>() {
        @Override
        public MalAdvertPic createFromParcel(Parcel in) {
            return new MalAdvertPic(in);
        }

        @Override
        public MalAdvertPic[] newArray(int size) {
            return new MalAdvertPic[size];
        }
    };

    /**
     * Reads pic before url, mirroring writeToParcel; swapping either order would put the picture
     * string into url and the reverse.
     */
    protected MalAdvertPic(Parcel in) {
        pic = in.readString();
        url = in.readString();
    }

    public MalAdvertPic() {
    }

    public MalAdvertPic(String pic, String url) {
        this.pic = pic;
        this.url = url;
    }

    private String pic;
    private String url;

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pic);
        dest.writeString(url);
    }

    @Override
    public String toString() {
        // Builds a JSON-looking string by plain concatenation; a null field comes out as the
        // quoted text "null", and quotes inside values are not escaped.
        return "{" +
                "\"pic\":" + "\"" + pic + "\"" +
                ", \"url\":" + "\"" + url + "\"" +
                "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof MalAdvertPic) {
            MalAdvertPic other = (MalAdvertPic) o;
            // Equal only when pic and url are both non-null on both objects and match. An instance
            // with a null pic or url is therefore not equal even to itself.
            if (this.url != null && this.pic != null
                    && other.getUrl() != null && other.getPic() != null
                    && this.url.equals(other.getUrl()) && this.pic.equals(other.getPic())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Standard 31-multiplier combination with null mapped to 0; for example, pic null and url
        // null gives 31*0+0 = 0.
        int result = pic != null ? pic.hashCode() : 0;
        result = 31 * result + (url != null ? url.hashCode() : 0);
        return result;
    }
}
