/*
 * Plain holder for a question category; the full constructor sets all five fields, while the empty
 * one leaves numbers at 0 and strings null.
 */
package com.jalrofen.onnled.jcmes.entity;

public class MdlQuestionAll {
    public long id;
    public String typeDescribe;
    public String typeName;
    public long createtime;
    public long tid;

    public MdlQuestionAll() {
    }

    public MdlQuestionAll(long id, String typeDescribe, String typeName, long createtime, long tid) {
        this.id = id;
        this.tid = tid;
        this.typeDescribe = typeDescribe;
        this.typeName = typeName;
        this.createtime = createtime;
    }
}
