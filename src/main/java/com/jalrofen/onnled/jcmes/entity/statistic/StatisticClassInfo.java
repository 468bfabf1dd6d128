/*
 * Plain holder for one clazz (shift) record: an abbreviation, name, duration, expected start and
 * end, and genre.
 */
package com.jalrofen.onnled.jcmes.entity.statistic;

public class StatisticClassInfo {
    private String spellName;//拼音缩写
    /**
     * 班次名称
     */
    private String clazzName;
    /**
     * 班次时长
     */
    private Long duration;
    /**
     * 预计开始时间
     */
    private Long estimatedStartTime;
    /**
     * 预计结束时间
     */
    private Long estimatedEndTime;
    private Integer genre;

    public Long getEstimatedStartTime() {
        return estimatedStartTime;
    }

    public void setEstimatedStartTime(Long estimatedStartTime) {
        this.estimatedStartTime = estimatedStartTime;
    }

    public Long getEstimatedEndTime() {
        return estimatedEndTime;
    }

    public void setEstimatedEndTime(Long estimatedEndTime) {
        this.estimatedEndTime = estimatedEndTime;
    }

    public Integer getGenre() {
        return genre;
    }

    public void setGenre(Integer genre) {
        this.genre = genre;
    }

    public String getSpellName() {
        return spellName;
    }

    public void setSpellName(String spellName) {
        this.spellName = spellName;
    }

    public String getClazzName() {
        return clazzName;
    }

    public void setClazzName(String clazzName) {
        this.clazzName = clazzName;
    }

    public Long getDuration() {
        return duration;
    }

    public void setDuration(Long duration) {
        this.duration = duration;
    }
}
