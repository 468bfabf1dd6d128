/*
 * Turns a cycle unit number from 1 to 5 into its one-character Chinese unit, and gives an empty
 * string for any other number.
 */
package com.jalrofen.onnled.jcmes.format;

/**
 * 周期单位中文符号。
 *
 */
public class CycleUnitLabel {
    public static String getCycleUnitSymbol(int unit) {
        // Units outside 1 to 5 get an empty string rather than null.
        String symbol = "";
        switch (unit){
            case 1:
                symbol = "天";
                break;
            case 2:
                symbol = "周";
                break;
            case 3:
                symbol = "月";
                break;
            case 4:
                symbol = "季";
                break;
            case 5:
                symbol = "年";
                break;
        }
        return symbol;
    }
}
