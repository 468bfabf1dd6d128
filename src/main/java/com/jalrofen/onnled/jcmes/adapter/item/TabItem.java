package com.jalrofen.onnled.jcmes.adapter.item;

import androidx.fragment.app.d_2;

public class TabItem {

    private int index;
    private String title;
    private d_2 fragment;

    public TabItem(String title, d_2 fragment) {
        this.title = title;
        this.fragment = fragment;
    }

    public TabItem(int index, String title, d_2 fragment) {
        this.index = index;
        this.title = title;
        this.fragment = fragment;
    }

    /**
     * Never returns null: a missing title comes back as an empty string.
     */
    public String getTitle() {
        return title == null ? "" : title;
    }


    public d_2 getFragment() {
        return fragment;
    }
}
