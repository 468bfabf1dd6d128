/*
 * Holds the label and link of one entry button; both are set once in the constructor and have no
 * setters.
 */
package com.jalrofen.onnled.jcmes.entity.discover;

/**
 * 发现页的入口按钮
 */
public class MalAdvertBtn {

    private String name;
    private String url;

    public MalAdvertBtn(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
