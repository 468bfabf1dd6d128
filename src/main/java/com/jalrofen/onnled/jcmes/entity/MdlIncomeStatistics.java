/*
 * Plain holder for one period's income, hour, reward and reminder figures, all in public fields.
 */
package com.jalrofen.onnled.jcmes.entity;

public class MdlIncomeStatistics {

    public long Id;
    public float Income;
    public float OutputHour;
    public float RewardsAndPunishment;
    public float ToolHour;
    public String Time;
    public String Remind;
    public float WaitHour;



}
