/*
 * Describes one line of print content: whether it is printed, its title, its content, and a type
 * that selects the printed form. Only the selected flag can change after construction.
 */
package com.jalrofen.onnled.jcmes.entity.order;

/**
 * 打印内容的一行; type 0 只打内容, 1 打标题和内容, 2 为二维码
 */
public class MdlPrinterItem {

    private boolean seleceted;//是否打印
    private String title;
    private String content;
    private int type;

    public MdlPrinterItem(boolean seleceted, String title, String content, int type) {
        this.seleceted = seleceted;
        this.title = title;
        this.content = content;
        this.type = type;
    }

    public boolean isSeleceted() {
        return seleceted;
    }

    public void setSeleceted(boolean seleceted) {
        this.seleceted = seleceted;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getType() {
        return type;
    }
}
