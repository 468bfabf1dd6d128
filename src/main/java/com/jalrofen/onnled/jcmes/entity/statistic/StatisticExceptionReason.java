/*
 * Holds one waiting-reason text with its duration, read-only through getters.
 */
package com.jalrofen.onnled.jcmes.entity.statistic;

/**
 * 一个等待原因及其时长(秒)
 */
public class StatisticExceptionReason {

    private String waitLightReason;
    private double duration;

    public String getWaitLightReason() {
        return waitLightReason;
    }

    public double getDuration() {
        return duration;
    }
}
