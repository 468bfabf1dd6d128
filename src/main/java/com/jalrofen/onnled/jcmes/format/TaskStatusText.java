/*
 * Gives a full label and a one-character label for a task status number; the two lookups share
 * codes 1 to 3, and unmatched codes return an empty string.
 */
package com.jalrofen.onnled.jcmes.format;

public class TaskStatusText {

    public static String getStatusText(int type) {
        String statusText;
        switch (type) {
            case 1:
                statusText = "待接手";
                break;
            case 2:
                statusText = "已接手";
                break;
            case 3:
                statusText = "已完成";
                break;
            case 4:
                statusText = "已关闭";
                break;
            default:
                statusText = "";
                break;
        }
        return statusText;
    }

    /**
     * Has no entry for 4, so a closed task gets a full label from getStatusText but an empty short
     * label here.
     */
    public static String getShortStatus(int type){
        String statusText;
        switch (type) {
            case 1:
                statusText = "待";
                break;
            case 2:
                statusText = "中";
                break;
            case 3:
                statusText = "完";
                break;
            default:
                statusText = "";
                break;
        }
        return statusText;
    }
}
