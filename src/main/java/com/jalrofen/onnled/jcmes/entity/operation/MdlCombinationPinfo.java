/*
 * Describes one step of combined processing, with ids, a name, a code and quantities, read only;
 * the three quantities are boxed Doubles, so a progress figure such as finishedAmount/amount must
 * handle null first.
 */
package com.jalrofen.onnled.jcmes.entity.operation;

/**
 * 组合加工中的一道工序及其进度
 */
public class MdlCombinationPinfo {

    private int pid;
    private String pname;
    private String mno;
    private Double amount;
    private Double finishedAmount;
    private Double singleProcessingAmount;//比例

    public int getPid() {
        return pid;
    }

    public String getPname() {
        return pname;
    }

    public String getMno() {
        return mno;
    }

    public Double getAmount() {
        return amount;
    }

    public Double getFinishedAmount() {
        return finishedAmount;
    }

    public Double getSingleProcessingAmount() {
        return singleProcessingAmount;
    }
}
