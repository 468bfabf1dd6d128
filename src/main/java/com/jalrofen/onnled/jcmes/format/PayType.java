/*
 * Maps pay type 1 or 2 to its label. Any other number gives an empty string, not null.
 */
package com.jalrofen.onnled.jcmes.format;

/**
 * 支付类型枚举解析。
 *
 */
public class PayType {
    public static String getPayTypeName(int count) {
        String typeName = "";
        switch (count) {
            case 2://薪资
                typeName = "薪资";
                break;
            case 1://综合工时
                typeName = "综合工时";
                break;
        }

        return typeName;
    }
}
