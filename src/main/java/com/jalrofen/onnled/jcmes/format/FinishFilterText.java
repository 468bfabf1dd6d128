/*
 * Maps a finish filter value to its label: 1 and 2 have their own texts, while -1 and every other
 * value show the "all" label, so the result is never empty.
 */
package com.jalrofen.onnled.jcmes.format;

public class FinishFilterText {

    public static String getFinishFilter(int finish){
        String str;
        switch (finish){
            case 1:
                str = "已完成";
                break;
            case 2:
                str = "未完成";
                break;
            case -1:
            default:
                str = "全部";
                break;
        }
        return str;
    }
}
