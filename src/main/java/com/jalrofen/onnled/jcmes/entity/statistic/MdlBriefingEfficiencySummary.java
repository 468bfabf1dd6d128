/*
 * Holds line efficiency summary figures: four counts of production lines in efficiency bands, an
 * average rate and the line count. Unlike the other summary types here, its getters add no null
 * default, so any field left unset is returned as null.
 */
package com.jalrofen.onnled.jcmes.entity.statistic;

public class MdlBriefingEfficiencySummary {

    /**
     * 效率小于70%
     */
    private Integer lastThanRate1;

    /**
     * 效率小于80%
     */
    private Integer lastThanRate2;

    /**
     * 效率小于90%
     */
    private Integer lastThanRate3;

    /**
     * 效率大于100%
     */
    private Integer lastThanRate4;


    /**
     * 平均效率
     */
    private Double rate;

    /**
     * 产线总数
     */
    private Integer total;

    /**
     * Prints each field under a key equal to its name, in field order, so the output keys match
     * the getter and setter names; an unset field prints as null.
     */
    @Override
    public String toString() {
        return "{" +
                "\"lastThanRate1\":" + lastThanRate1 +
                ", \"lastThanRate2\":" + lastThanRate2 +
                ", \"lastThanRate3\":" + lastThanRate3 +
                ", \"lastThanRate4\":" + lastThanRate4 +
                ", \"rate\":" + rate +
                ", \"total\":" + total +
                '}';
    }

    /**
     * Counts are stored exactly as given and are not compared with total.
     */
    public Integer getLastThanRate1() {
        return lastThanRate1;
    }

    public void setLastThanRate1(Integer lastThanRate1) {
        this.lastThanRate1 = lastThanRate1;
    }

    public Integer getLastThanRate2() {
        return lastThanRate2;
    }

    public void setLastThanRate2(Integer lastThanRate2) {
        this.lastThanRate2 = lastThanRate2;
    }

    public Integer getLastThanRate3() {
        return lastThanRate3;
    }

    public void setLastThanRate3(Integer lastThanRate3) {
        this.lastThanRate3 = lastThanRate3;
    }

    public Integer getLastThanRate4() {
        return lastThanRate4;
    }

    public void setLastThanRate4(Integer lastThanRate4) {
        this.lastThanRate4 = lastThanRate4;
    }

    public Double getRate() {
        return rate;
    }

    public void setRate(Double rate) {
        this.rate = rate;
    }

    public Integer getTotal() {
        return total;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }
}
