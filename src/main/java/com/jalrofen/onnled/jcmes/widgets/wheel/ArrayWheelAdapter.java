/*
 * Holds a fixed array and a layout id. WheelView asks it for the count and for one row per index,
 * and each getItem call inflates a new view.
 */
package com.jalrofen.onnled.jcmes.widgets.wheel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wheel items from an array; each row is the item layout (a TextView) showing the item's text.
 */
public class ArrayWheelAdapter<T> {

    private final Context context;
    private final T[] items;
    /**
     * getItem casts the inflated root to TextView, so this layout must have one as its root. The
     * value is 0 until it is set.
     */
    private int itemResource;

    public ArrayWheelAdapter(Context context, T[] items) {
        this.context = context;
        this.items = items;
    }

    public void setItemResource(int itemResource) {
        this.itemResource = itemResource;
    }

    public int getItemsCount() {
        return items.length;
    }

    public View getItem(int index, ViewGroup parent) {
        TextView view = (TextView) LayoutInflater.from(context).inflate(itemResource, parent, false);
        view.setText(String.valueOf(items[index]));
        return view;
    }
}
