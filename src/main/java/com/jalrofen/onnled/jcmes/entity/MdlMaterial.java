/*
 * Holds one raw material's number and name; the prep entry joins the rmname values for display.
 */
package com.jalrofen.onnled.jcmes.entity;

public class MdlMaterial {

    public String rmno;
    public String rmname;

    @Override
    public String toString() {
        return "{" +
                "\"rmno\":'" + rmno + '\'' +
                ", \"rmname\":'" + rmname + '\'' +
                '}';
    }
}
