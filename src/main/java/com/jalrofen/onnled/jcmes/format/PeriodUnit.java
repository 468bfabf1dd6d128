/*
 * Maps English unit keys to one-character Chinese symbols. The year key is "years", so "year"
 * returns empty like any other unknown key, and null throws NullPointerException.
 */
package com.jalrofen.onnled.jcmes.format;

/**
 * 周期单位中文符号。
 *
 */
public class PeriodUnit {
    public static String getPeriodUnitSymbol(String unit) {
        String symbol = "";
        switch (unit) {
            case "day":
                symbol = "日";
                break;
            case "week":
                symbol = "周";
                break;
            case "month":
                symbol = "月";
                break;
            case "years":
                symbol = "年";
                break;
        }
        return symbol;
    }
}
