/*
 * Static lookups that turn production-related integer codes into Chinese display text for message
 * types, gender, and machine, production, allocation, mould and material states. Each lookup
 * starts from a default value and overwrites it in a switch, so an unmatched code returns that
 * default rather than null. Three boolean helpers test a state number against a fixed pair of
 * values.
 */
package com.jalrofen.onnled.jcmes.format;

public class ProductionTexts {


    /**
     * Message type codes are sparse (1 to 8, 15, 16, 19, 21 to 24, 26 and 100); any other code
     * returns an empty string.
     */
    public static String getMessageText(int code) {
        String message = "";
        switch (code) {
            case 1:
                message = "备料";
                break;
            case 2:
                message = "换模";
                break;
            case 3:
                message = "报表";
                break;
            case 4:
                message = "故障";
                break;
            case 5:
                message = "收入";
                break;
            case 6:
                message = "邀请";
                break;
            case 7:
                message = "反馈回复";
                break;
            case 8:
                message = "挂单";
                break;

            case 19:
                message = "关注通知";
                break;
            case 15:
                message = "【唯您专享】";
                break;
            case 21:
                message = "审批通知:待审批";
                break;
            case 22:
                message = "审批通知:未通过";
                break;
            case 23:
                message = "审批通知:审批通过";
                break;
            case 24:
                message = "审批通知:审批通过生成新任务";
                break;
            case 16:
                message = "加入成功";
                break;
            case 26:
                message = "申请加入";
                break;

            case 100:
                message = "推广";
                break;
        }

        return message;
    }


    public static String getGenderText(int sex) {
        // Only 1 maps to the first label; every other value, including 0 and unknown codes, maps
        // to the second.
        return sex == 1 ? "男" : "女";
    }

    public static String getMachineStatus(int status) {
        // Unlisted codes, including 0 to 2, keep this default label instead of getting an empty
        // string.
        String machineStatus = "未安排";
        switch (status) {
            case 3:
                machineStatus = "待换模";
                break;
            case 4:
                machineStatus = "换模中";
                break;
            case 5:
                machineStatus = "待加工";
                break;
            case 6:
                machineStatus = "加工中";
                break;
            case 7:
                machineStatus = "已完成";
                break;
            case 8:
                machineStatus = "挂单中";
                break;
            case 18:
                machineStatus = "准备中等待";
                break;
            case 9:
                machineStatus = "换模等待";
                break;
            case 10:
                machineStatus = "待加工等待";
                break;
            case 11:
                machineStatus = "加工种等待";
                break;
            case 12:
                machineStatus = "加工故障";
                break;
            case 13:
                machineStatus = "换模故障";
                break;
        }

        return machineStatus;
    }


    /**
     * Covers 1 to 5; other values return an empty string.
     */
    public static String getProductionStatus(int status) {

        String stateStr = "";
        switch (status) {
            case 1:
                stateStr = "排产中";
                break;
            case 2:
                stateStr = "准备中";
                break;
            case 3:
                stateStr = "加工中";
                break;
            case 4:
                stateStr = "已完成";
                break;
            case 5:
                stateStr = "已跳过";
                break;
        }
        return stateStr;
    }

    /**
     * Covers 1 to 5, and other values return an empty string; the numbering differs from
     * getOrderStatus even where labels repeat, so "待分配" is 0 there and 1 here.
     */
    public static String getAllocationStatus(int status) {

        String allocationStr = "";
        switch (status) {
            case 1:
                allocationStr = "待分配";
                break;
            case 2:
                allocationStr = "待确认";
                break;
            case 3:
                allocationStr = "已分配";
                break;
            case 4:
                allocationStr = "排产确认";
                break;
            case 5:
                allocationStr = "加工完成";
                break;
        }
        return allocationStr;
    }

    /**
     * Mould codes 2 to 11 are listed out of order, and their numbering differs from
     * getMachineStatus: "待换模" is 2 here but 3 there. Unlisted codes return an empty string.
     */
    public static String getMouldStatus(int status) {
        String statusText = "";
        switch (status) {
            case 9:
                statusText = "换模中等待";
                break;
            case 8:
                statusText = "准备中等待";
                break;
            case 10:
                statusText = "待加工等待";
                break;
            case 11:
                statusText = "加工";
                break;
            case 2:
                statusText = "待换模";
                break;
            case 3:
                statusText = "换模中";
                break;
            case 4:
                statusText = "待加工";
                break;
            case 5:
                statusText = "加工中";
                break;

            case 6:
                statusText = "已完成";
                break;

            case 7:
                statusText = "故障";
                break;
        }
        return statusText;
    }

    /**
     * Material states run from 0 to 3; other values give an empty string.
     */
    public static String getMaterialStatus(int status) {
        String statusText = "";
        switch (status) {
            case 0:
                statusText = "待备料";
                break;
            case 1:
                statusText = "备料中";
                break;
            case 2:
                statusText = "缺料";
                break;
            case 3:
                statusText = "备料完成";
                break;
        }
        return statusText;
    }

    /**
     * True only for 3 or 5.
     */
    public static boolean isSetupPhase(int pState) {
        return pState == 3 || pState == 5;
    }


    /**
     * True only for 5 or 6; 5 satisfies both this check and isSetupPhase.
     */
    public static boolean isLoadingPhase(int pState) {
        return pState == 5 || pState == 6;
    }


    /**
     * True only for 3 or 4, the two codes that getMachineStatus labels as mould-change states.
     */
    public static boolean isMouldChanging(int pRunningState) {
        return pRunningState == 3 || pRunningState == 4;
    }
}
