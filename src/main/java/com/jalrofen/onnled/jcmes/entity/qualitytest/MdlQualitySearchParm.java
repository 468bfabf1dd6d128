/*
 * Holds search filters, three ints and a query string, with constructors for no arguments, query
 * only, or the three ints. It passes the filters through an Android Parcel, writing the three ints
 * and then the string, and reading them back in the same order.
 */
package com.jalrofen.onnled.jcmes.entity.qualitytest;

import android.os.Parcel;
import android.os.Parcelable;

public class MdlQualitySearchParm implements Parcelable {

    /**
     * Being static, this is set up once when the class loads, independently of the instance field
     * initializers below.
     */
    public static final Parcelable.Creator<MdlQualitySearchParm> CREATOR = new Parcelable.Creator<MdlQualitySearchParm>() {
        @Override
        public MdlQualitySearchParm createFromParcel(Parcel source) {
            return new MdlQualitySearchParm(source);
        }

        @Override
        public MdlQualitySearchParm[] newArray(int size) {
            return new MdlQualitySearchParm[size];
        }
    };
    /**
     * Each int filter starts at -1, and any constructor that does not set it keeps that value; for
     * example, new MdlQualitySearchParm("abc") leaves wid, lineId and status at -1.
     */
    private int wid = -1;
    private int lineId = -1;
    private int status = -1;
    /**
     * Starts as an empty string, but the String constructor and setQuery store whatever they are
     * given, null included.
     */
    private String query = "";

    public MdlQualitySearchParm() {
    }

    public MdlQualitySearchParm(String query) {
        this.query = query;
    }

    public MdlQualitySearchParm(int wid, int lineId, int status) {
        this.wid = wid;
        this.lineId = lineId;
        this.status = status;
    }

    @Override
    public String toString() {
        return "{" +
                "\"wid\":" + wid +
                ", \"lineId\":" + lineId +
                ", \"status\":" + status +
                ", \"query\":\"" + query + '\"' +
                '}';
    }

    public int getWid() {
        return wid;
    }

    public void setWid(int wid) {
        this.wid = wid;
    }

    public int getLineId() {
        return lineId;
    }

    public void setLineId(int lineId) {
        this.lineId = lineId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    /**
     * Reads wid, lineId and status, then query, matching the order writeToParcel uses; a mismatch
     * would place values in the wrong fields.
     */
    protected MdlQualitySearchParm(Parcel in) {
        this.wid = in.readInt();
        this.lineId = in.readInt();
        this.status = in.readInt();
        this.query = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.wid);
        dest.writeInt(this.lineId);
        dest.writeInt(this.status);
        dest.writeString(this.query);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
