/*
 * Holds daily yield figures: bad and good counts, a rate and a total. badCount and goodCount
 * default to 0.0 in their getters, which getGoodRate relies on; rate and total have no default and
 * may come back null.
 */
package com.jalrofen.onnled.jcmes.entity.statistic;

public class MdlBriefingQualitySummary {

    /**
     * 不良品数，不良品百分比等于：不良品数量/下线总数
     */
    private Double badCount;
    /**
     * 良品数
     */
    private Double goodCount;
    /**
     * 良品率-日
     */
    private Double rate;
    /**
     * 下线总数
     */
    private Double total;

    @Override
    public String toString() {
        return "{" +
                "\"badCount\":" + badCount +
                ", \"goodCount\":" + goodCount +
                ", \"rate\":" + rate +
                ", \"total\":" + total +
                '}';
    }

    /**
     * Derived from the two counts, not from the stored rate or total: 45 good and 5 bad give 45 /
     * 50 = 0.9. A zero sum returns 0.0 rather than NaN.
     */
    public Double getGoodRate() {
        Double sum = getGoodCount() + getBadCount();
        if (sum == 0) {
            return 0.0;
        }
        return getGoodCount() / sum;
    }

    public Double getBadCount() {
        if (badCount == null) {
            badCount = 0.0;
        }
        return badCount;
    }

    public void setBadCount(Double badCount) {
        this.badCount = badCount;
    }

    public Double getGoodCount() {
        if (goodCount == null) {
            goodCount = 0.0;
        }
        return goodCount;
    }

    public void setGoodCount(Double goodCount) {
        this.goodCount = goodCount;
    }

    public Double getRate() {
        return rate;
    }

    public void setRate(Double rate) {
        this.rate = rate;
    }

    public Double getTotal() {
        return total;
    }

    public void setTotal(Double total) {
        this.total = total;
    }
}
