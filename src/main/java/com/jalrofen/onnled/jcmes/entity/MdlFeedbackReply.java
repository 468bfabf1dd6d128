/*
 * Holds a feedback entry together with its reply, keeping the state flags as plain ints and the
 * images as a list of path strings. toString lists every field, prints the list through its own
 * toString, and shows null for any object field left unset.
 */
package com.jalrofen.onnled.jcmes.entity;

import java.util.List;

public class MdlFeedbackReply {
    public long createtime;


    public String feedbackContent;

    public int feedbackUid;

    public int id;

    public int isDelete;

    public int readState;

    public String replyContent;

    public int replyState;

    public int tid;

    public List<String> feedbackImagePath ;

    @Override
    public String toString() {
        return "MdlFeedbackReply{" +
                "createtime=" + createtime +
                ", feedbackContent='" + feedbackContent + '\'' +
                ", feedbackUid=" + feedbackUid +
                ", id=" + id +
                ", isDelete=" + isDelete +
                ", readState=" + readState +
                ", replyContent='" + replyContent + '\'' +
                ", replyState=" + replyState +
                ", tid=" + tid +
                ", feedbackImagePath=" + feedbackImagePath +
                '}';
    }
}
