/*
 * Maps between the five date-field labels and the numbers 1 to 5. parseDateField and
 * getDateFieldName are inverses over those pairs; for example, "实际结束" parses to 4, and 4 names
 * back to "实际结束".
 */
package com.jalrofen.onnled.jcmes.format;

/**
 * 日期字段。
 *
 */
public class DateField {
    /**
     * A null f throws NullPointerException from the switch, and any unlisted label gives -1.
     */
    public static int parseDateField(String f) {
        int no;
        switch (f) {
            case "实际结束":
                no = 4;
                break;
            case "工单交期":
                no = 1;
                break;
            case "实际开始":
                no = 2;
                break;
            case "预计开始":
                no = 3;
                break;
            case "创建日期":
                no = 5;
                break;
            default:
                no = -1;
        }
        return no;
    }

    public static String getDateFieldName(int no) {
        // Numbers outside 1 to 5, including the -1 from parseDateField, give an empty name.
        String name = "";
        switch (no) {
            case 1:
                name = "工单交期";
                break;
            case 2:
                name = "实际开始";
                break;
            case 3:
                name = "预计开始";
                break;
            case 4:
                name = "实际结束";
                break;
            case 5:
                name = "创建日期";
                break;
        }
        return name;
    }
}
