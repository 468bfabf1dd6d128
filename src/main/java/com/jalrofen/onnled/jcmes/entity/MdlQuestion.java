/*
 * Plain question holder; the three-argument constructor sets only id, title and problemName,
 * leaving the description, type and content at their defaults.
 */
package com.jalrofen.onnled.jcmes.entity;

public class MdlQuestion {
    public long id;
    public String title;
    /*问题名称*/
    public String problemName;
    /*问题描述*/
    public String problemDetails;
    /*类型*/
    public int type;
    public String content;

    public MdlQuestion() {
    }

    public MdlQuestion(long id, String title, String problemName) {
        this.id = id;
        this.title = title;
        this.problemName = problemName;
    }
}
