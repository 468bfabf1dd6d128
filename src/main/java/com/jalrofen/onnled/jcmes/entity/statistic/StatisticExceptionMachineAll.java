/*
 * Holds one machine's id and name with its list of waiting reasons and their durations, exposed
 * through getters only; the list may be null when not supplied.
 */
package com.jalrofen.onnled.jcmes.entity.statistic;

import java.util.List;

/**
 * 一台设备的各等待原因时长
 */
public class StatisticExceptionMachineAll {

    private int id;
    private String name;
    private List<StatisticExceptionReason> waitLightInfos;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<StatisticExceptionReason> getWaitLightInfos() {
        return waitLightInfos;
    }
}
