/*
 * Summarises on-time completion as completed, uncompleted and total counts plus a rate. Each
 * getter replaces a null field with zero and keeps it, so a getter never returns null.
 */
package com.jalrofen.onnled.jcmes.entity.statistic;

public class MdlBriefingDeadlineSummary {

    /**
     * 未完成数
     */
    private Integer uncompleted;
    /**
     * 完成数
     */
    private Integer completed;
    /**
     * 总数
     */
    private Integer total;
    /**
     * 按时完成率
     */
    private Double rate;

    /**
     * Builds the text from the fields rather than the getters, so a field never read through its
     * getter still prints as null. The class does not relate total to the other counts; each value
     * is stored as given.
     */
    @Override
    public String toString() {
        return "{" +
                "\"completed\":" + completed +
                ", \"uncompleted\":" + uncompleted +
                ", \"total\":" + total +
                ", \"rate\":" + rate +
                '}';
    }

    public Integer getCompleted() {
        if (completed == null) {
            completed = 0;
        }
        return completed;
    }

    public void setCompleted(Integer completed) {
        this.completed = completed;
    }

    public Integer getUncompleted() {
        if (uncompleted == null) {
            uncompleted = 0;
        }
        return uncompleted;
    }

    public void setUncompleted(Integer uncompleted) {
        this.uncompleted = uncompleted;
    }

    public Integer getTotal() {
        if (total == null) {
            total = 0;
        }
        return total;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }

    public Double getRate() {
        if (rate == null) {
            rate = 0.0;
        }
        return rate;
    }

    public void setRate(Double rate) {
        this.rate = rate;
    }
}
