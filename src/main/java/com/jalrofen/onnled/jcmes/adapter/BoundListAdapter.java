/*
 * Backs a list view with a list of items and hands each row to a caller-supplied binder, which
 * builds or refills the row view. getCount and getItem treat a null list as empty. getView returns
 * null for positions past the end and otherwise passes the item and the recycled view to the
 * binder. A binder must be supplied, by constructor or setBinder, before any row is drawn.
 */
package com.jalrofen.onnled.jcmes.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class BoundListAdapter<T> extends BaseAdapter {
    private List<T> items;//数据源
    private ViewBinder<T> binder;

    /**
     * 视图绑定器
     * @param <T>
     */
    public interface ViewBinder<T> {
        View bind(int position, T item, View convertView);
    }

    public BoundListAdapter(List<T> items, ViewBinder<T> binder) {
        this.items = items;
        this.binder = binder;
    }

    /**
     * Leaves binder null, so setBinder has to be called before getView runs.
     */
    public BoundListAdapter(List<T> items) {
        this.items = items;
    }

    public BoundListAdapter(ViewBinder<T> binder) {
        items = new ArrayList<>();
        this.binder = binder;
    }

    public void setItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Empties the current list in place, so a list handed in by a caller is emptied for that
     * caller too.
     */
    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    public List<T> getItems() {
        return items;
    }

    @Override
    public T getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids do not stay with an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position >= getCount()) {
            return null;
        }

        T item = items.get(position);
        View view = binder.bind(position, item, convertView);
        return view;
    }

    public void setBinder(ViewBinder<T> binder) {
        this.binder = binder;
    }
}
