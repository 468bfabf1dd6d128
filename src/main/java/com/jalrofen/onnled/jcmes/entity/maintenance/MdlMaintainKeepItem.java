/*
 * Holds one checklist item. Only the name comes through the constructor; detail starts null and
 * completed starts false until the setters change them.
 */
package com.jalrofen.onnled.jcmes.entity.maintenance;

/**
 * 保养项
 */
public class MdlMaintainKeepItem {

    private String itemName;
    private String detail;//保养说明
    private boolean completed;

    public MdlMaintainKeepItem(String itemName) {
        this.itemName = itemName;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }
}
