/*
 * Holds one row of labor and machine statistics for a period given by year, quarter, month, week
 * and day. Gson fills it from JSON, and each @SerializedName makes Gson read the named key instead
 * of the field name. A field can therefore be renamed without changing which JSON it reads, but
 * editing the annotation does change it. toString reports values under the Java field names, not
 * the JSON keys.
 */
package com.jalrofen.onnled.jcmes.entity;

import com.google.gson.annotations.SerializedName;

public class MdlLaborMonitoringItem {
    public int day;
    public long id;
    public long uid;
    public float income;
    /**
     * The explicit 0 matches the float default, so an absent key leaves 0 either way.
     */
    @SerializedName("manMachineRate")
    public float manMachineRate = 0;
    public int month;
    /**
     * The annotation key is matched exactly, so this field is filled only from the key
     * outputWokhour, spelled as shown.
     */
    @SerializedName("outputWokhour")
    public float output;
    public float comOutputManHour = 0;
    public int quarter;
    @SerializedName("rwandpm")
    public float rewardsPunishment;
    @SerializedName("waitHour")
    public float wait = 0;
    public int week;
    public String name;
    public int year;
    @SerializedName("machineWorkHour")
    public float machine = 0;

    // 人数
    @SerializedName("number")
    public int peopleCount;

    // 等待时间
    public float waitTime;
    // 等待时间总和
    @SerializedName("total")
    public float waitTotal;
    // 等待原因
    public String waitType;
    // 等待原因时间平均
    @SerializedName("average")
    public float waitAverage;
    //黄灯占比
    @SerializedName("yellow")
    public float yellowLightRate = 0;
    //红灯占比
    @SerializedName("red")
    public float redLightRate = 0;
    //绿灯占比
    @SerializedName("green")
    public float greenLightRate = 0;
    //开机占比
    @SerializedName("bootMachine")
    public float powerOnRate = 0;
    //三色灯编号
    @SerializedName("sim")
    public String tricolourLightNum;
    @SerializedName("mno")
    public String materialNum;
    /**
     * The annotation applies to the field below even with a comment in between, so the key
     * goodAmount fills goodProductionAmount.
     */
    @SerializedName("goodAmount")
    //良品
    public int goodProductionAmount;
    @SerializedName("badMaterialAmount")
    //来料不良
    public int badIncomeAmount;

    /**
     * Unlike the other counts this is a boxed Double, so it is null rather than 0 when the key is
     * absent.
     */
    @SerializedName("badProcessAmount")
    //损耗
    public Double badProcessAmount;

    //产量占比
    @SerializedName("productionRate")
    public float goodProductionPercent = 0;

    /**
     * Read from the key pname but exposed in code and in toString as process.
     */
    @SerializedName("pname")
    public String process;


    @Override
    public String toString() {
        return "{" +
                "\"day\":" + day +
                ", \"id\":" + id +
                ", \"uid\":" + uid +
                ", \"income\":" + income +
                ", \"machine\":" + machine +
                ", \"manMachineRate\":" + manMachineRate +
                ", \"month\":" + month +
                ", \"output\":" + output +
                ", \"quarter\":" + quarter +
                ", \"rewardsPunishment\":" + rewardsPunishment +
                ", \"wait\":" + wait +
                ", \"week\":" + week +
                ", \"name\":\'" + name + '\'' +
                ", \"year\":" + year +
                ", \"peopleCount\":" + peopleCount +
                ", \"waitTime\":" + waitTime +
                ", \"waitTotal\":" + waitTotal +
                ", \"waitType\":\'" + waitType + '\'' +
                ", \"waitAverage\":" + waitAverage +
                ", \"yellowLightRate\":" + yellowLightRate +
                ", \"redLightRate\":" + redLightRate +
                ", \"greenLightRate\":" + greenLightRate +
                ", \"powerOnRate\":" + powerOnRate +
                ", \"tricolourLightNum\":\'" + tricolourLightNum + '\'' +
                ", \"materialNum\":\'" + materialNum + '\'' +
                ", \"goodProductionAmount\":" + goodProductionAmount +
                ", \"badIncomeAmount\":" + badIncomeAmount +
                ", \"badProcessAmount\":" + badProcessAmount +
                ", \"goodProductionPercent\":" + goodProductionPercent +
                ", \"process\":\'" + process + '\'' +
                '}';
    }
}
