/*
 * Read-only help category with an id, a display name and an icon reference; it has no setters.
 */
package com.jalrofen.onnled.jcmes.entity.help;

/**
 * 帮助中心的问题分类
 */
public class MdlHelpMenu {

    private int id;
    private String typeName;
    private String icon;

    public int getId() {
        return id;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getIcon() {
        return icon;
    }
}
