/*
 * A message record whose public fields are filled by Gson. JSON keys tid and uid map to teamId and
 * userId through @SerializedName, and the other fields use their own names. details has the type
 * parameter T, so its type depends on the caller; unless Gson is given the full parameterized
 * type, it reads details as a generic map rather than as T.
 */
package com.jalrofen.onnled.jcmes.entity.message;

import com.google.gson.annotations.SerializedName;

/**
 * 消息实体对象
 */
public class MdlMessageItem<T> {
    public long id;
    /**
     * Incoming JSON key "tid" fills this field; the key "teamId" in incoming JSON is not used.
     */
    @SerializedName(value = "tid")
    public long teamId;
    @SerializedName(value = "uid")
    public long userId;
    public int type;
    public long createtime;
    public String content;
    public String title;
    public String img;
    public String icon;
    public int status;
    public T details;
    public int sort;

    public MdlMessageItem() {

    }

    /**
     * Sets every field except details, which stays null until assigned.
     */
    public MdlMessageItem(
            long id,
            long teamId,
            long userId,
            int type,
            long createtime,
            String content,
            String title,
            String img,
            String icon,
            int status,
            int sort) {
        this.id = id;
        this.teamId = teamId;
        this.userId = userId;
        this.type = type;
        this.createtime = createtime;
        this.content = content;
        this.title = title;
        this.img = img;
        this.icon = icon;
        this.status = status;
        this.sort = sort;
    }

    /**
     * Prints Java field names such as teamId and userId rather than the serialized tid and uid, so
     * the output does not match the incoming JSON shape; details prints through its own toString.
     */
    @Override
    public String toString() {
        return "{" +
                "\"id\":" + id +
                ", \"teamId\":" + teamId +
                ", \"userId\":" + userId +
                ", \"type\":" + type +
                ", \"createtime\":" + createtime +
                ", \"content\":\"" + content + "\"" +
                ", \"title\":\"" + title + "\"" +
                ", \"img\":\"" + img + "\"" +
                ", \"icon\":\"" + icon + "\"" +
                ", \"status\":" + status +
                ", \"sort\":" + sort +
                ", \"details\":" + details +
                '}';
    }
}
