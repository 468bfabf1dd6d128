/*
 * Holds one person's profile and work figures as public fields, and toString prints each field in
 * a JSON-like form with strings in single quotes, so a null string shows as 'null'.
 */
package com.jalrofen.onnled.jcmes.entity;

public class MdlPersonalInfo {

    //在厂天数
    public long days;
    //性别
    public int sex;
    //生日
    public long birthday;
    //机床工作时长
    public float machineWorkHour;
    //昵称
    public String name;
    //操作工产量
    public double outputWokhour;
    //手机号
    public String phone;
    //头像链接
    public String pic;
    //邮箱地址
    public String email;
    //详细地址
    public String detailedAddress;
    //是否是操作工
    public int isProxy;



    /**
     * Numbers print unquoted and come straight from the fields, so a field that was never set
     * prints as 0.
     */
    @Override
    public String toString() {
        return "{" +
                "\"days\":" + days +
                ", \"sex\":" + sex +
                ", \"birthday\":" + birthday +
                ", \"machineWorkHour\":" + machineWorkHour +
                ", \"name\":'" + name + '\'' +
                ", \"outputWokhour\":" + outputWokhour +
                ", \"phone\":'" + phone + '\'' +
                ", \"pic\":'" + pic + '\'' +
                ", \"email\":'" + email + '\'' +
                ", \"detailedAddress\":'" + detailedAddress + '\'' +
                ", \"isProxy\":" + isProxy +
                '}';
    }
}
