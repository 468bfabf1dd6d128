/*
 * Maps a defect filter value to its label: 1 means no defects, 2 means has defects, -1 means all,
 * and any other value gives an empty string.
 */
package com.jalrofen.onnled.jcmes.format;

public class QualityFilterText {

    public static String getQualityText(int notGoodFilter) {
        String str;
        switch (notGoodFilter) {
            case 1:
                str = "无不良";
                break;
            case 2:
                str = "有不良";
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
