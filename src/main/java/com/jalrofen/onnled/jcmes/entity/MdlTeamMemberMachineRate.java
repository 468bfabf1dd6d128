/*
 * Holds one member's ranking row, read only through getters; salary and manMachineRate are boxed
 * and may be null, while order is a plain int that defaults to 0 when absent.
 */
package com.jalrofen.onnled.jcmes.entity;

/**
 * 团队成员的人机效率/工资排名
 */
public class MdlTeamMemberMachineRate {

    private long uid;
    private String name;
    private String pic;//头像
    private int order;//名次, 0 为未上榜
    private Double salary;
    private Double manMachineRate;//人机效率

    public long getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    public int getOrder() {
        return order;
    }

    public Double getSalary() {
        return salary;
    }

    public Double getManMachineRate() {
        return manMachineRate;
    }
}
