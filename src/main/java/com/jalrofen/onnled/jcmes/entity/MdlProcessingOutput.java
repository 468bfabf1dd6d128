/*
 * Holds one person's figures for one category of working hours, read only through getters. The
 * four amounts are boxed Doubles, so each is null when the source leaves it out, and callers must
 * check for null before they unbox one.
 */
package com.jalrofen.onnled.jcmes.entity;

/**
 * 单项产出工时(某人某一类工时)
 */
public class MdlProcessingOutput {

    private long userId;
    private String userName;
    private String type;//工时类型, 如"换模工时"
    private Double comprehensiveOutputManHour;//综合产量工时
    private Double standardOutputHours;//标准产量工时
    private Double manMachineRewardPunishment;//人机奖惩
    private Double approvalRewardPunishment;//审批奖惩

    public long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getType() {
        return type;
    }

    public Double getComprehensiveOutputManHour() {
        return comprehensiveOutputManHour;
    }

    public Double getStandardOutputHours() {
        return standardOutputHours;
    }

    public Double getManMachineRewardPunishment() {
        return manMachineRewardPunishment;
    }

    public Double getApprovalRewardPunishment() {
        return approvalRewardPunishment;
    }
}
