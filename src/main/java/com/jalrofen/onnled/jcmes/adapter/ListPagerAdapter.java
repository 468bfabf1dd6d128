/*
 * Shows one page per list item in a ViewPager, with each page view built by a PageFactory. The
 * view itself is the page key: instantiateItem adds it to the container and returns it,
 * isViewFromObject compares by identity, and destroyItem removes it. Like the tab adapter,
 * notifyDataSetChanged marks the current page count as pending removals so every page gets
 * rebuilt. setFactory must be called before the first page is created.
 */
package com.jalrofen.onnled.jcmes.adapter;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ListPagerAdapter<T> extends androidx.viewpager.widget.PagerAdapter {

    private List<T> items;//数据源
    private PageFactory<T> factory;
    /**
     * Count of upcoming getItemPosition calls that will return POSITION_NONE.
     */
    private int pendingRemovals = 0; // 待删除标志

    public interface PageFactory<T> {
        /**
         * counter receives the page position.
         */
        View createPage(int counter, T item);
    }

    public ListPagerAdapter(List<T> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void notifyDataSetChanged() {
        // 捕获当前页面数量（标记为待删除）
        pendingRemovals = getCount();
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // 待删除的页面返回 -2（POSITION_NONE），使其被重新创建
        if (pendingRemovals > 0) {
            pendingRemovals--;
            return -2;
        }
        return super.getItemPosition(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        T item = items.get(position);
        View view = factory.createPage(position, item);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public void setFactory(PageFactory<T> factory) {
        this.factory = factory;
    }
}
