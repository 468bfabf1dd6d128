/*
 * Holds one process of a material, its process number and name, read-only through getters.
 */
package com.jalrofen.onnled.jcmes.entity.workorder;

/**
 * 物料的一道工序
 */
public class MdlProcedureDetail {

    private String pno;//工序号
    private String pname;

    public String getPno() {
        return pno;
    }

    public String getPname() {
        return pname;
    }
}
