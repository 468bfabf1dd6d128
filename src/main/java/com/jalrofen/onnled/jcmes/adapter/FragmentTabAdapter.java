package com.jalrofen.onnled.jcmes.adapter;

import androidx.fragment.app.d_2;
import androidx.fragment.app.j;
import androidx.fragment.app.p;

import com.jalrofen.onnled.jcmes.adapter.item.TabItem;

import java.util.ArrayList;
import java.util.List;

public class FragmentTabAdapter extends p {
    private List<TabItem> tabs;
    private int pendingRemovals = 0; // 待删除

    public FragmentTabAdapter(j fm) {
        super(fm);
        tabs = new ArrayList<>();
    }

    public FragmentTabAdapter(j fm, List<TabItem> items) {
        super(fm);
        this.tabs = items;
    }

    public FragmentTabAdapter(j fm, TabItem... items) {
        super(fm);
        tabs = new ArrayList<>();
        for (int i = 0; i < items.length; i++) {
            tabs.add(items[i]);
        }
    }

    @Override
    public void c() {
        pendingRemovals = b();
        super.c();
    }

    @Override
    public int a(Object object) {
        // 如果此Fragment是被删除的则返回 -2（POSITION_NONE）
        if (pendingRemovals > 0) {
            pendingRemovals--;
            return -2;
        }
        return super.a(object);
    }

    public FragmentTabAdapter(j fm, List<d_2> fragments, List<String> titles) {
        super(fm);
        tabs = new ArrayList<>();
        for (int i = 0; i < fragments.size(); i++) {
            tabs.add(new TabItem(titles.get(i), fragments.get(i)));
        }
    }

    @Override
    public d_2 a(int position) {
        return tabs.get(position).getFragment();
    }

    @Override
    public int b() {
        return tabs.size();
    }

    @Override
    public CharSequence c(int position) {
        return tabs.get(position).getTitle();
    }

    /**
     * 清空所有分页
     */
    public void clearAll() {
        tabs.clear();
        c();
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
