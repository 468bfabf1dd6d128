/*
 * Represents a comment on a repair task; it adds nothing to its parent, and its constructor passes
 * all four values straight through.
 */
package com.jalrofen.onnled.jcmes.entity.maintenance;

/**
 * 维修任务的留言, 与保养任务的留言同形
 */
public class MdlRepairComment extends MdlMaintainComment {

    public MdlRepairComment(String comment, long createTime, long uid, String uname) {
        super(comment, createTime, uid, uname);
    }
}
