/*
 * Holds two counters for a small badge hint: pending evaluations and pending reviews. The getters
 * replace a null count with 0 and a count above 99 with 99, and write that value back into the
 * field, so after a getter runs the field itself holds the capped number.
 */
package com.jalrofen.onnled.jcmes.entity.record;

/**
 * 如果有异动。则提示小点
 */

public class MalRecordDot {

    /**
     * 待评价条数
     */
    private Integer pendingCount;

    /**
     * 待审核条数
     */
    private Integer reviewCount;

    public MalRecordDot() {
        this.pendingCount = 0;
        this.reviewCount = 0;
    }

    public MalRecordDot(Integer pendingCount, Integer reviewCount) {
        this.pendingCount = pendingCount;
        this.reviewCount = reviewCount;
    }

    /**
     * 返回待审核数量,如果超过99,则显示99
     */
    public Integer getReviewCount() {
        if(reviewCount==null){
            this.reviewCount = 0;
        }
        // Example: a stored 150 comes back as 99 and stays 99 from then on.
        if(reviewCount>99){
            reviewCount =  99;
        }
        return reviewCount;
    }

    /**
     * 返回待评价数量,如果超过99,则显示99
     */
    public Integer getPendingCount() {
        if(pendingCount == null){
            this.pendingCount = 0;
        }
        if(pendingCount>99){
            pendingCount =  99;
        }
        return pendingCount;
    }


    public void setPendingCount(Integer pendingCount) {
        this.pendingCount = pendingCount;
    }

    public void setReviewCount(Integer reviewCount) {
        this.reviewCount = reviewCount;
    }

    /**
     * Reads the fields directly, so it prints null or an uncapped count unless the getters were
     * called first.
     */
    @Override
    public String toString() {
        return "{" +
                "\"pendingCount\":" + pendingCount +
                ", \"reviewCount\":" + reviewCount +
                '}';
    }
}
