/*
 * Converts the query period between labels like "7天" and the day counts 1, 3, 7, 15 and 30. Both
 * directions fall back to one day, so anything unrecognised becomes the one-day period.
 */
package com.jalrofen.onnled.jcmes.format;

/**
 * 查询期间文本表征、解析。
 *
 */
public class DurationDays {
    public static int parseDurationDays(String durationDays) {
        int days;
        // The default does not cover null: a null label makes this switch throw
        // NullPointerException.
        switch (durationDays) {
            case "1天":
                days = 1;
                break;
            case "3天":
                days = 3;
                break;
            case "7天":
                days = 7;
                break;
            case "15天":
                days = 15;
                break;
            case "30天":
                days = 30;
                break;
            default:
                // An unknown label collapses to 1; for example, "14天" parses as 1.
                days = 1;
        }
        return days;
    }

    public static String formatDurationDays(int days) {
        switch (days) {
            case 1:
                return "1天";
            case 3:
                return "3天";
            case 7:
                return "7天";
            case 15:
                return "15天";
            case 30:
                return "30天";
            default:
                // A count like 10 formats as "1天", so formatting and then parsing any unlisted
                // count yields 1.
                return "1天";
        }
    }
}
