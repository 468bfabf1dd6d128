/*
 * Plain holder for a push message: its type, prompt text and receiving team name.
 */
package com.jalrofen.onnled.jcmes.entity;

public class MdlPush {
    /*类型*/
    public int type;
    /*推送消息提示信息*/
    public String title;
    /*收到消息班组名*/
    public String teamName;
}
