/*
 * Maps an approval status number to its Chinese display label.
 */
package com.jalrofen.onnled.jcmes.format;

public class ApprovalStatusText {


    public static String getApprovalStatus(int status) {
        String approvalStatus;
        switch (status) {
            case 0:
                approvalStatus = "提交人";
                break;
            case 1:
                approvalStatus = "审批中";
                break;
            case 2:
                approvalStatus = "通过";
                break;
            case 3:
                approvalStatus = "驳回";
                break;
            case 4:
                approvalStatus = "待审批";
                break;
            // Unknown values, including negatives, fall back to the same label as 1, so the result
            // is never null or empty.
            default:
                approvalStatus = "审批中";
                break;
        }
        return approvalStatus;

    }
}
