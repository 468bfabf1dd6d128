/*
 * Converts repair status between nine labels and the codes 1 to 9, with -1 standing for all
 * statuses. parseRepairStatus and getRepairStatusName are inverses over those nine pairs.
 */
package com.jalrofen.onnled.jcmes.format;

/**
 * 维修状态枚举解析。
 *
 */
public class RepairStatus {
    /**
     * 维修状态枚举解析
     **/
    public static int parseRepairStatus(String statusStr) {
        // The -1 returned for an unlisted label is the code getRepairStatusName renders as "全部",
        // so an unknown label reads as all statuses.
        int status = -1;
        // A null statusStr throws NullPointerException from the string switch.
        switch (statusStr){
            case "待派分": //待派分
                status = 1;
                break;
            case "待维修": //待维修
                status = 2;
                break;
            case "维修中": //维修中
                status = 3;
                break;
            case "维修暂停": //维修暂停
                status = 4;
                break;
            case "维修失败": //维修失败
                status = 6;
                break;
            case "被驳回": //被驳回
                status = 7;
                break;
            // Codes do not follow case order: "维修完成" is 5, while the two cases above it take 6 and
            // 7, so matching depends on these literal values and not on position.
            case "维修完成":
                status = 5;//维修完成
                break;
            case "待评价":
                status = 8;//待评价
                break;
            case "已评价":
                status = 9;//已评价
                break;
        }
        return status;
    }

    /**
     * 维修状态 name
     **/
    public static String getRepairStatusName(int count) {
        // The default "全部" also covers codes outside -1 to 9, such as 0 or 10, so they display the
        // same as the explicit -1 case.
        String statusName= "全部";
        switch (count){
            case 1://待派分
                statusName= "待派分";
                break;
            case 2://待维修
                statusName= "待维修";
                break;
            case 3: //维修中
                statusName= "维修中";
                break;
            case 4: //维修暂停
                statusName= "维修暂停";
                break;
            case 5: //维修完成
                statusName= "维修完成";
                break;
            case 6: //维修失败
                statusName= "维修失败";
                break;
            case 7: //被驳回
                statusName= "被驳回";
                break;
            case 8: //待评价
                statusName= "待评价";
                break;
            case 9: //已评价
                statusName= "已评价";
                break;
            case -1://报修维修全部
                statusName= "全部";
                break;
        }

        return statusName;
    }
}
