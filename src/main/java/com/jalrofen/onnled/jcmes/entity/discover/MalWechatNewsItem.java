/*
 * Holds one article's title, summary, cover, link and two timestamps; the times have setters but
 * no getters, while the other fields are read-only.
 */
package com.jalrofen.onnled.jcmes.entity.discover;

/**
 * 公众号的一篇图文
 */
public class MalWechatNewsItem {

    private String title;
    private String digest;//摘要
    private String thumb_url;//封面
    private String url;
    private long create_time;
    private long update_time;

    public String getTitle() {
        return title;
    }

    public String getDigest() {
        return digest;
    }

    public String getThumb_url() {
        return thumb_url;
    }

    public String getUrl() {
        return url;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public void setUpdate_time(long update_time) {
        this.update_time = update_time;
    }
}
