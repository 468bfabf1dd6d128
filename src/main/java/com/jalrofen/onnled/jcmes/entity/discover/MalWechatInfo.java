/*
 * Mirrors a nested list of article batches. The top level gives a total count and items; each item
 * wraps a content block with creation and update times, and that block holds the articles as
 * MalWechatNewsItem. Every level is read-only, and any list may be null when absent.
 */
package com.jalrofen.onnled.jcmes.entity.discover;

import java.util.List;

/**
 * 公众号图文素材列表
 */
public class MalWechatInfo {

    private int total_count;
    private List<ItemBean> item;

    public int getTotal_count() {
        return total_count;
    }

    public List<ItemBean> getItem() {
        return item;
    }

    public static class ItemBean {

        private ContentBean content;

        public ContentBean getContent() {
            return content;
        }

        public static class ContentBean {

            private long create_time;
            private long update_time;
            private List<MalWechatNewsItem> news_item;

            public long getCreate_time() {
                return create_time;
            }

            public long getUpdate_time() {
                return update_time;
            }

            public List<MalWechatNewsItem> getNews_item() {
                return news_item;
            }
        }
    }
}
