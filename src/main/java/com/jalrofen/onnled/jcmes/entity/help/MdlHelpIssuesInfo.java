/*
 * Read-only help question with an id, a title and a page path, filled from outside because no
 * constructor or setter is declared.
 */
package com.jalrofen.onnled.jcmes.entity.help;

/**
 * 帮助中心的问题, url 为相对服务器的页面
 */
public class MdlHelpIssuesInfo {

    private int id;
    private String problemName;
    private String url;

    public int getId() {
        return id;
    }

    public String getProblemName() {
        return problemName;
    }

    public String getUrl() {
        return url;
    }
}
