/*
 * Read-only record of one action on a task: who acted, what was done and when, with the time kept
 * as text.
 */
package com.jalrofen.onnled.jcmes.entity.maintenance;

/**
 * 保养任务的操作记录
 */
public class MdlMaintainOperationItem {

    private String userName;
    private String operateContent;
    private String gmtCreated;//操作时间

    public String getUserName() {
        return userName;
    }

    public String getOperateContent() {
        return operateContent;
    }

    public String getGmtCreated() {
        return gmtCreated;
    }
}
