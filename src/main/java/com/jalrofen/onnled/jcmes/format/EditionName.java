/*
 * Returns the edition label for type 1 or 2. Any other type, including 0, shows the type-2 label
 * because that label is also the default.
 */
package com.jalrofen.onnled.jcmes.format;

/**
 * 界面中版本名称文本表征
 *
 */
public class EditionName {
    public static String getEditionName(int editionType) {
        String name = "OEE版";
        switch (editionType) {
            case 1: //标准版
                name = "标准版";
                break;
            case 2: //OEE版
                name = "OEE版";
                break;
        }
        return name;
    }
}
