/*
 * Names inspection types 1, 2 and 3, and returns the generic "检测" label for any other number.
 */
package com.jalrofen.onnled.jcmes.format;

/**
 * 巡检类型枚举解析。
 *
 */
public class InspectionType {
    public static String getInspectionTypeName(int count) {
        String name = "检测";
        switch (count) {
            case 1:
                name = "首检";
                break;
            case 2://巡检
                name = "巡检";
                break;
            case 3://尾检
                name = "尾检";
                break;
        }

        return name;
    }
}
