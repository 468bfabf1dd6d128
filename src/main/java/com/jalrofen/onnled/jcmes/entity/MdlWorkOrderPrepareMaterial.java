/*
 * Plain data holder for a material-preparation work order, carrying product details, timing values
 * and the list of its procedures.
 */
package com.jalrofen.onnled.jcmes.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 备料工单
 */
public class MdlWorkOrderPrepareMaterial {

    /**
     * Gson fills these four fields from the differently named JSON keys in their annotations,
     * while the remaining fields match by field name.
     */
    @SerializedName("mno")
    public String productionMaterialNum;
    @SerializedName("mname")
    public String productionName;
    @SerializedName("norm")
    public String specification;
    @SerializedName("number")
    public float percent;
    public long woid;
    public String workOrderNo;
    public int status;
    public long deadline;
    public int timeDeviation;

    public List<MdlWorkOrderProcedures> workOrderProcedures;
}
