/*
 * Converts inspection status between its Chinese label and the numeric codes 10 and 20.
 * parseCheckStatus and getCheckStatusName turn each of those two values into the other.
 */
package com.jalrofen.onnled.jcmes.format;

/**
 * 检验状态枚举解析。
 *
 */
public class CheckStatus {
    /**
     * 检验状态枚举解析
     **/
    public static int parseCheckStatus(String checkStr) {
        // Any label other than the two listed gives -1. A null label throws NullPointerException
        // at the string switch.
        int checkStatus = -1;
        switch (checkStr){
            case "待检验": //待检验
                checkStatus = 10;
                break;
            case "已结束": //已结束
                checkStatus = 20;
                break;
        }
        return checkStatus;
    }

    /**
     * 检验状态 name
     **/
    public static String getCheckStatusName(int count) {
        // Any code other than 10 or 20, including the -1 from a failed parse, yields the "全部"
        // label.
        String checkName= "全部";
        switch (count){
            case 10://待检验
                checkName= "待检验";
                break;
            case 20://已结束
                checkName= "已结束";
                break;
        }

        return checkName;
    }
}
