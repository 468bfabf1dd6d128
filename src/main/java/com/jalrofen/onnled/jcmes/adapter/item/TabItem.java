/*
 * Pairs a tab title with the Fragment shown under it, plus an optional index.
 */
package com.jalrofen.onnled.jcmes.adapter.item;

import androidx.fragment.app.Fragment;

public class TabItem {

    private int index;
    private String title;
    private Fragment fragment;

    public TabItem(String title, Fragment fragment) {
        this.title = title;
        this.fragment = fragment;
    }

    public TabItem(int index, String title, Fragment fragment) {
        this.index = index;
        this.title = title;
        this.fragment = fragment;
    }

    public String getTitle() {
        // A null title comes back as an empty string, so callers can set text without a null
        // check.
        return title == null ? "" : title;
    }


    public Fragment getFragment() {
        return fragment;
    }
}
