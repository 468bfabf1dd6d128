/*
 * Adapter base for rows that hold a SlidingMenu, keeping at most one row's menu open. A menu calls
 * setSlidingMenu as it opens; the adapter closes the remembered menu if it is a different one that
 * is still open, then remembers the new one. closeMenu can also be called from outside. convert is
 * left empty here, so subclasses bind rows by overriding it or onBindItem.
 */
package com.jalrofen.onnled.jcmes.adapter.recycler;

import android.content.Context;

import com.jalrofen.onnled.jcmes.adapter.item.SlidingMenu;

/**
 * 具有侧滑菜单的列表适配器
 */
public abstract class SlidingMenuAdapter<T> extends BaseRecyclerAdapter {
    private SlidingMenu preMenu;

    public SlidingMenuAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    public void setSlidingMenu(SlidingMenu slidingMenu) {
        // Reopening the same row keeps it open instead of closing it.
        if (preMenu != null && preMenu.equals(slidingMenu)) return;
        closeMenu();
        preMenu = null;
        preMenu = slidingMenu;
    }

    public void closeMenu() {
        if (preMenu == null || !preMenu.isOpened()) return;
        preMenu.close();
    }

    @Override
    public void convert(CommonViewHolder helper, Object o, int position) {

    }
}
