/*
 * Maps an approval status code to its display text across two approval stages. Any code other than
 * the seven listed falls back to the same text as code 10.
 */
package com.jalrofen.onnled.jcmes.format;

/**
 * 审批状态文本化。
 *
 */
public class ApprovalStatus {
    public static String getApprovalStatusText(int status) {
        // This default is the same text as case 10, so an unknown code such as 42 displays as if
        // it were 10.
        String statusText = "组长审批中";
        switch (status) {
            case 1:
                statusText = "未提交";
                break;
            case 9:
                statusText = "组长审核不通过";
                break;
            case 10:
                statusText = "组长审批中";
                break;
            case 11:
                statusText = "未提交到主管审批";
                break;
            case 19:
                statusText = "主管审核不通过";
                break;
            case 20:
                statusText = "主管审批中";
                break;
            case 100:
                statusText = "审批完成";
                break;
        }
        return statusText;
    }
}
