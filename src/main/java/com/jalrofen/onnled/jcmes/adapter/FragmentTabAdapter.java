/*
 * Feeds a fragment pager from a list of TabItem entries, each pairing a title with a fragment.
 * notifyDataSetChanged saves the current tab count in pendingRemovals. getItemPosition then
 * answers POSITION_NONE for that many calls, so the pager drops its existing pages and asks
 * getItem for fresh ones. clearTabs and addTab edit the list without notifying, so a caller
 * batches its edits and then calls notifyDataSetChanged.
 */
package com.jalrofen.onnled.jcmes.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.jalrofen.onnled.jcmes.adapter.item.TabItem;

import java.util.ArrayList;
import java.util.List;

public class FragmentTabAdapter extends FragmentPagerAdapter {
    private List<TabItem> tabs;
    /**
     * Number of pages still to report as removed since the last notify.
     */
    private int pendingRemovals = 0; // 待删除

    public FragmentTabAdapter(FragmentManager fm) {
        super(fm);
        tabs = new ArrayList<>();
    }

    public FragmentTabAdapter(FragmentManager fm, List<TabItem> items) {
        super(fm);
        // Keeps the caller's list itself, so later addTab and clear calls change that list too.
        this.tabs = items;
    }

    public FragmentTabAdapter(FragmentManager fm, TabItem... items) {
        super(fm);
        tabs = new ArrayList<>();
        for (int i = 0; i < items.length; i++) {
            tabs.add(items[i]);
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // Example: with 3 tabs this sets 3, and the next three getItemPosition calls each return
        // -2.
        pendingRemovals = getCount();
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // 如果此Fragment是被删除的则返回 -2（POSITION_NONE）
        if (pendingRemovals > 0) {
            pendingRemovals--;
            return -2;
        }
        return super.getItemPosition(object);
    }

    /**
     * Pairs fragments and titles by index; titles must be at least as long as fragments, or get(i)
     * throws.
     */
    public FragmentTabAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        tabs = new ArrayList<>();
        for (int i = 0; i < fragments.size(); i++) {
            tabs.add(new TabItem(titles.get(i), fragments.get(i)));
        }
    }

    @Override
    public Fragment getItem(int position) {
        return tabs.get(position).getFragment();
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).getTitle();
    }

    /**
     * 清空所有分页
     */
    public void clearAll() {
        tabs.clear();
        notifyDataSetChanged();
    }

    /**
     * 仅清空分页项
     */
    public void clearTabs() {
        if (tabs != null) tabs.clear();
    }

    public void addTab(TabItem item) {
        if (tabs != null) tabs.add(item);
    }
}
