/*
 * Backs a list view with items drawn by an ItemRenderer. When a layout id other than -1 is given,
 * getView inflates that layout for rows that have no recycled view, then passes it to the renderer
 * to fill. With -1 the renderer gets the recycled view as it is, possibly null, and must build the
 * row itself. Each edit method calls notifyDataSetChanged.
 */
package com.jalrofen.onnled.jcmes.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class SimpleListAdapter<T> extends BaseAdapter {

    private Context context;//上下文
    private List<T> items;//数据源
    private ItemRenderer<T> renderer;//渲染器
    private int layoutId;//布局ID

    public interface ItemRenderer<T> {
        View render(int position, T item, View convertView);
    }

    /**
     * Takes a raw ItemRenderer, so the item type is not checked at compile time.
     */
    public SimpleListAdapter(Context context, int layoutId, ItemRenderer renderer) {
        this.context = context;
        this.renderer = renderer;
        this.layoutId = layoutId;
        items = new ArrayList<>();
    }

    public void setItems(List<T> items) {
        if (this.items == null) this.items = new ArrayList<>();
        this.items = items;
        notifyDataSetChanged();
    }

    public void removeItem(T item) {
        if (items != null) {
            // Removes only the first element equal to item; the list is refreshed even if nothing
            // matched.
            items.remove(item);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Out-of-range positions give a null row instead of an index error.
        if (position >= getCount()) return null;

        View convertView2 = convertView;
        if (layoutId != -1) {
            // Inflating with a null parent means the layout root's own layout params from XML are
            // not applied.
            convertView2 = convertView == null ? LayoutInflater.from(context).inflate(layoutId, null) : convertView;
        }
        View view = renderer.render(position, items.get(position), convertView2);
        return view;
    }
}
