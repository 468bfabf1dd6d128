/*
 * Turns printer result values into user-facing messages. Connect codes 0 to -3 get specific texts
 * and any other code a generic failure. Any positive send result counts as success, and -10000,
 * which printLabel returns for a null list, means no data.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.printer.device;

public class PrinterMessages {

    public static String connectResultMessage(int code) {
        switch (code) {
            case 0: //连接成功!
                return "连接成功!";
            case -1: //连接超时!
                return "连接超时!";
            case -2: //地址格式错误!
                return "地址格式错误!";
            case -3: //打印机与SDK不匹配（握手不通过）!
                return "打印机与SDK不匹配（握\u2f3f不通过）!";
            default: //连接失败!
                return "连接失败!";
        }
    }

    public static String disconnectResultMessage(boolean result) {
        if (result) return "断开成功!";
        return "断开失败!";
    }

    public static String sendResultMessage(int result) {
        if (result > 0) return "发送成功!";
        //无打印数据
        if (result == -10000) return "无打印数据!";
        return "发送失败!";
    }
}
