/*
 * Maps an order status number from 0 to 8 to its Chinese label.
 */
package com.jalrofen.onnled.jcmes.format;

public class OrderStatusText {

    public static String getOrderStatus(int status) {
        String orderText = "";
        switch (status) {
            case 0:
                orderText = "待分配";
                break;
            case 1:
                orderText = "待排产";
                break;
            case 2:
                orderText = "排产确认";
                break;
            case 3:
                orderText = "待换模";
                break;
            case 4:
                orderText = "换模中";
                break;
            case 5:
                orderText = "待加工";
                break;
            case 6:
                orderText = "加工中";
                break;
            case 7:
                orderText = "已完成";
                break;
            case 8:
                orderText = "挂单中";
                break;
        }
        // Values outside 0 to 8 return the empty string rather than null, so the result can go
        // straight into a TextView, but an unknown code cannot be told apart from a blank label.
        return orderText;
    }
}
