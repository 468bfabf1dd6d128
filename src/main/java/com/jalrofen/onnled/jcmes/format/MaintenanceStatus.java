/*
 * Converts maintenance status between labels and the sparse codes 1, 10, 20, 30, 50 and 60. The
 * parse and name methods mirror each other, so each listed label round-trips; for example, "过期"
 * gives 50 and 50 gives "过期" again.
 */
package com.jalrofen.onnled.jcmes.format;

/**
 * 保养状态枚举解析。
 *
 */
public class MaintenanceStatus {
    // 字符串
    public static int parseMaintenanceStatus(String dataStr) {
        // -1 means the label matched nothing. A null label throws NullPointerException at the
        // switch.
        int dataInt = -1;
        switch (dataStr){
            case "待保养": //待保养
                dataInt = 1;
                break;
            case "保养中"://保养中
                dataInt = 10;
                break;
            case "保养完成": //保养完成
                dataInt = 20;
                break;
            case "保养暂停": //保养暂停
                dataInt = 30;
                break;
            case "过期": //过期
                dataInt = 50;
                break;
            case "关闭": //关闭
                dataInt = 60;
                break;
        }
        return dataInt;
    }

    public static String getMaintenanceStatusName(int count) {
        // "全部" covers every other code, so the -1 from a failed parse displays as the all-statuses
        // label. An unused code such as 40 shows "全部" as well.
        String statusName = "全部";
        switch (count) {
            case 1://待保养
                statusName = "待保养";
                break;
            case 10://保养中
                statusName = "保养中";
                break;
            case 20://保养完成
                statusName = "保养完成";
                break;
            case 30://保养暂停
                statusName = "保养暂停";
                break;
            case 50://过期
                statusName = "过期";
                break;
            case 60://关闭
                statusName = "关闭";
                break;
        }
        return statusName;
    }
}
