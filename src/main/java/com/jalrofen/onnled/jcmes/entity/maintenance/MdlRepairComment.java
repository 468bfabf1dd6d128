package com.jalrofen.onnled.jcmes.entity.maintenance;

/**
 * 维修任务的留言
 */
public class MdlRepairComment {

    private String comment;
    private long createTime;
    private long uid;
    private String uname;

    public MdlRepairComment(String comment, long createTime, long uid, String uname) {
        this.comment = comment;
        this.createTime = createTime;
        this.uid = uid;
        this.uname = uname;
    }

    public String getComment() {
        return comment;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getUname() {
        return uname;
    }
}
