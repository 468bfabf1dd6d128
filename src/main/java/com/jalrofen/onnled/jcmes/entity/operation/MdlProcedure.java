/*
 * Holds one procedure (pid, pname, pno, singleProcessingAmount) plus a machine tool's coding, name
 * and id. The getters for coding, mtName and singleProcessingAmount replace null with "" or 0 and
 * store it, so later reads and toString see the default. mtId and the other getters return their
 * fields unchanged, so they may return null.
 */
package com.jalrofen.onnled.jcmes.entity.operation;

public class MdlProcedure {

    private int pid;
    private String pname;
    private String pno;
    private Double singleProcessingAmount;

    private String coding;
    private String mtName;
    private Integer mtId;

    /**
     * Reads the fields directly rather than through the defaulting getters, so a value that has
     * never been read prints as null.
     */
    @Override
    public String toString() {
        return "MdlProcedure{" +
                "pid=" + pid +
                ", pname='" + pname + '\'' +
                ", pno='" + pno + '\'' +
                ", singleProcessingAmount=" + singleProcessingAmount +
                ", coding='" + coding + '\'' +
                ", mtName='" + mtName + '\'' +
                ", mtId=" + mtId +
                '}';
    }

    /**
     * A null coding becomes "" and is written back, so this never returns null.
     */
    public String getCoding() {
        if (coding == null) {
            coding = "";
        }
        return coding;
    }

    public void setCoding(String coding) {
        this.coding = coding;
    }

    /**
     * A null mtName becomes "" and is written back, so this never returns null.
     */
    public String getMtName() {
        if (mtName == null) {
            mtName = "";
        }
        return mtName;
    }

    public void setMtName(String mtName) {
        this.mtName = mtName;
    }

    /**
     * No default here: an unset mtId returns null, which throws if unboxed to int.
     */
    public Integer getMtId() {
        return mtId;
    }

    public void setMtId(Integer mtId) {
        this.mtId = mtId;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public String getPname() {
        return pname;
    }

    public void setPname(String pname) {
        this.pname = pname;
    }

    public String getPno() {
        return pno;
    }

    public void setPno(String pno) {
        this.pno = pno;
    }

    /**
     * A null value becomes 0 and is stored, so this never returns null.
     */
    public Double getSingleProcessingAmount() {
        if (singleProcessingAmount == null) {
            singleProcessingAmount = 0D;
        }
        return singleProcessingAmount;
    }

    public void setSingleProcessingAmount(Double singleProcessingAmount) {
        this.singleProcessingAmount = singleProcessingAmount;
    }
}
