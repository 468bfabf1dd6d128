/*
 * Bundles the three briefing summaries, efficiency, on-time delivery and production yield, into
 * one object. The getters return the nested objects themselves, so changes made to them show
 * through this holder.
 */
package com.jalrofen.onnled.jcmes.entity.statistic;

public class MdlBriefingSummary {

    /**
     * 效率汇总数据
     */
    private MdlBriefingEfficiencySummary efficiencyData;
    /**
     * 交货汇总数据
     */
    private MdlBriefingDeadlineSummary deadlineData;
    /**
     * 生产良率汇总数据
     */
    private MdlBriefingQualitySummary qualityData;

    /**
     * Each part is inserted through its own toString, giving nested braces, and a missing part
     * prints as null.
     */
    @Override
    public String toString() {
        return "{" +
                "\"deadlineData\":" + deadlineData +
                ", \"efficiencyData\":" + efficiencyData +
                ", \"qualityData\":" + qualityData +
                '}';
    }

    public MdlBriefingDeadlineSummary getDeadlineData() {
        return deadlineData;
    }

    public void setDeadlineData(MdlBriefingDeadlineSummary deadlineData) {
        this.deadlineData = deadlineData;
    }

    public MdlBriefingEfficiencySummary getEfficiencyData() {
        return efficiencyData;
    }

    public void setEfficiencyData(MdlBriefingEfficiencySummary efficiencyData) {
        this.efficiencyData = efficiencyData;
    }

    public MdlBriefingQualitySummary getQualityData() {
        return qualityData;
    }

    public void setQualityData(MdlBriefingQualitySummary qualityData) {
        this.qualityData = qualityData;
    }

}
