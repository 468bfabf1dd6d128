/*
 * Holds one user's production figures. The hour and output values are boxed Doubles, so a value
 * that was never set stays null and toString prints it as null in its JSON-like text, while the
 * primitive uid defaults to 0.
 */
package com.jalrofen.onnled.jcmes.entity;

public class MdlEndProduce {
    public Double standardOutputHours;
    public Double actualWorkingHours;
    public Double comprehensiveOutputManHour ;
    public Double manMachineRewardPunishment;
    public Double actualOutput;
    public long uid;
    public String userName ;

    @Override
    public String toString() {
        return "{" +
                "\"standardOutputHours\":" + standardOutputHours +
                ", \"actualWorkingHours\":" + actualWorkingHours +
                ", \"comprehensiveOutputManHour\":" + comprehensiveOutputManHour +
                ", \"manMachineRewardPunishment\":" + manMachineRewardPunishment +
                ", \"actualOutput\":" + actualOutput +
                ", \"uid\":" + uid +
                ", \"userName\":\'" + userName + '\'' +
                '}';
    }
}
