/*
 * Feeds advert fragments to a pager, one page per MalAdvertPic. setAdverts swaps in a new list
 * only when its size or any element differs by equals. It then forces every page to be rebuilt,
 * because getItemPosition reports each existing page as gone.
 */
package com.jalrofen.onnled.jcmes.ui.discover.advert;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.jalrofen.onnled.jcmes.entity.discover.MalAdvertPic;

import java.util.ArrayList;
import java.util.List;

public class AdvertPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Replaced by the caller's list in setAdverts rather than copied, so later changes to that
     * list show up in getCount and getItem.
     */
    private List<MalAdvertPic> adverts = new ArrayList<>();

    public AdvertPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return AdvertFragment.newInstance(adverts.get(position));
    }

    @Override
    public int getCount() {
        return adverts.size();
    }

    /**
     * Called when the discover tab becomes visible: the pages are rebuilt.
     */
    public void onVisible() {
        notifyDataSetChanged();
    }

    public void setAdverts(List<MalAdvertPic> adverts) {
        if (this.adverts.size() != adverts.size()) {
            // The previous list object is emptied before the reference changes, so anyone else
            // still holding it sees it empty.
            this.adverts.clear();
            this.adverts = adverts;
            //通知数据刷新
            notifyDataSetChanged();
        } else {
            // 逐个比较内存上的每一个对象，如果都相同就不刷新了
            boolean hasChanged = false;
            // Example: old [A,B] and new [A,C] have the same size, so the loop stops at index 1
            // and the pages are rebuilt; a new [A,B] leaves everything as it is.
            for (int i = 0; i < adverts.size(); i++) {
                if (!this.adverts.get(i).equals(adverts.get(i))) {
                    hasChanged = true;
                    break;
                }
            }
            if (hasChanged) {
                this.adverts.clear();
                this.adverts = adverts;
                notifyDataSetChanged();
            }

        }

    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE，刷新时重建所有页面
        return -2;
    }
}
