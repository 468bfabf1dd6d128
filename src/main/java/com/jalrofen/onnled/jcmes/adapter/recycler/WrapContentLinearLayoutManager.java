/*
 * LinearLayoutManager that defaults to vertical and lets a failed layout pass end without
 * crashing.
 */
package com.jalrofen.onnled.jcmes.adapter.recycler;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrofen.onnled.jcmes.utils.MessageUtils;

public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    public WrapContentLinearLayoutManager(Context context) {
        super(context);
        // 1 is RecyclerView.VERTICAL.
        setOrientation(1);
    }

    public WrapContentLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // An IndexOutOfBoundsException from the base layout pass is caught and logged at debug
        // level instead of propagating; RecyclerView raises it when the adapter contents and its
        // view state disagree. That pass is simply abandoned.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            MessageUtils.logDebug("你想看到的错误出现了");
        }
    }
}
