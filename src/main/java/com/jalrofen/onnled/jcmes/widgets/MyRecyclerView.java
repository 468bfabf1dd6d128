package com.jalrofen.onnled.jcmes.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.jalrofen.onnled.jcmes.adapter.recycler.BaseRecyclerAdapter;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Pull-to-refresh list whose data helpers work on the adapter's list: the list given to fillData, or
 * the one a BaseRecyclerAdapter holds once it is set.
 */
public class MyRecyclerView<T> extends XRecyclerView {

    private List<T> data = new ArrayList<>();

    public MyRecyclerView(Context context) {
        super(context);
    }

    public MyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        if (adapter instanceof BaseRecyclerAdapter) {
            data = ((BaseRecyclerAdapter<T>) adapter).getData();
        }
    }

    /**
     * Keeps the caller's list, so the caller and the adapter built on it share one list.
     */
    public void fillData(List<T> data) {
        this.data = data;
    }

    public List<T> getData() {
        return data;
    }

    public void addAll(List<T> list) {
        data.addAll(list);
        notifyDataChanged();
    }

    public void replaceAll(List<T> list) {
        data.clear();
        data.addAll(list);
        notifyDataChanged();
    }

    public void clear() {
        data.clear();
        notifyDataChanged();
    }

    /**
     * Positions here are the adapter's own; the list's row is one on, past the refresh header.
     */
    public void notifyItemChanged(int position) {
        if (getAdapter() != null) getAdapter().notifyItemChanged(position + 1);
    }

    /**
     * The item is already gone from list; the rows after it are redrawn.
     */
    public void notifyItemRemoved(List<T> list, int position) {
        if (getAdapter() == null) return;
        getAdapter().notifyItemRemoved(position + 1);
        getAdapter().notifyItemRangeChanged(position + 1, list.size() - position);
    }

    private void notifyDataChanged() {
        if (getAdapter() != null) getAdapter().notifyDataSetChanged();
    }
}
