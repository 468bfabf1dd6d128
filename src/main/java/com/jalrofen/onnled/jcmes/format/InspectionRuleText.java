/*
 * Builds an inspection-rule description. Rules 1 to 3 append the scale with their own unit, and
 * rule 4 or any other value gives "全检".
 */
package com.jalrofen.onnled.jcmes.format;

/**
 * 巡检规则文本化。
 *
 */
public class InspectionRuleText {
    public static String describeInspectionRule(int rule, Double scale) {
        String text = "全检";
        if (rule == 1) {
            // The Double is concatenated as Java renders it, so 5.0 gives "按比例:5.0%/次" and a null
            // scale prints "null".
            text = "按比例:" + scale + "%/次";
        } else if (rule == 2) {
            text = "按个数:" + scale + "个/次";
        } else if (rule == 3) {
            text = "按时间:" + scale + "分钟/次";
        } else if (rule == 4) {
            text = "全检";
        }
        return text;
    }
}
