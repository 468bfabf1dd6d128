/*
 * Holds a material's number, name, specification and unit with its process list, exposed through
 * getters only; the list may be null when not supplied.
 */
package com.jalrofen.onnled.jcmes.entity.workorder;

import java.util.List;

/**
 * 物料详情及其工序
 */
public class MdlMaterialDetail {

    private String mno;//料号
    private String mname;//品名
    private String norm;//规格
    private String unit;
    /**
     * Each entry carries a process number and a process name.
     */
    private List<MdlProcedureDetail> newProdureDTOList;

    public String getMno() {
        return mno;
    }

    public String getMname() {
        return mname;
    }

    public String getNorm() {
        return norm;
    }

    public String getUnit() {
        return unit;
    }

    public List<MdlProcedureDetail> getNewProdureDTOList() {
        return newProdureDTOList;
    }
}
