/*
 * Maps a rate range type to its percentage band label, with 1 to 4 rising from at most 50% to at
 * least 121% and -1 meaning all; other values return an empty string.
 */
package com.jalrofen.onnled.jcmes.format;

public class RateRangeText {

    public static String getRateRange(int rangeType) {
        String str;
        switch (rangeType) {
            case 1:
                str = "≤50%";
                break;
            case 2:
                str = "51%~80%";
                break;
            case 3:
                str = "81%~120%";
                break;
            case 4:
                str = "≥121%";
                break;
            case -1:
                str = "全部";
                break;
            default:
                str = "";
                break;
        }

        return str;
    }
}
