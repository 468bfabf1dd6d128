/*
 * Groups one advert set's id and name with its entry buttons and its carousel pictures. The
 * constructor stores the given lists as they are, and the getters return those same lists. Changes
 * made through a getter therefore show up in this object, and a null list passed in stays null.
 */
package com.jalrofen.onnled.jcmes.entity.discover;

import java.util.List;

/**
 * 发现页的广告: 入口按钮和轮播图
 */
public class MalAdvertData {

    private int id;
    private String name;
    private List<MalAdvertBtn> entUrls;
    private List<MalAdvertPic> entPics;

    public MalAdvertData(int id, String name, List<MalAdvertBtn> entUrls, List<MalAdvertPic> entPics) {
        this.id = id;
        this.name = name;
        this.entUrls = entUrls;
        this.entPics = entPics;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<MalAdvertBtn> getEntUrls() {
        return entUrls;
    }

    public void setEntUrls(List<MalAdvertBtn> entUrls) {
        this.entUrls = entUrls;
    }

    public List<MalAdvertPic> getEntPics() {
        return entPics;
    }

    public void setEntPics(List<MalAdvertPic> entPics) {
        this.entPics = entPics;
    }
}
