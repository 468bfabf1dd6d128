/*
 * Holds a material number with its list of processes, exposed through getters only; the list can
 * be null when it is not supplied.
 */
package com.jalrofen.onnled.jcmes.entity.operation;

import java.util.List;

/**
 * 物料及其工序
 */
public class MdlMno {

    private int mid;
    private String mno;//料号
    private List<MdlProcedure> procedureList;

    public int getMid() {
        return mid;
    }

    public String getMno() {
        return mno;
    }

    public List<MdlProcedure> getProcedureList() {
        return procedureList;
    }
}
