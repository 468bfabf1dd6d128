/*
 * Abstract fragment base that creates and attaches its presenter in onCreate and detaches it in
 * onDestroy. It also builds custom tab views for a TabLayout, inflating tab_item_menu for each
 * existing tab and setting its title from the adapter.
 */
package com.jalrofen.onnled.jcmes.ui.base;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.adapter.FragmentTabAdapter;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.base.presenter.MvpView;
import com.jalrofen.onnled.jcmes.utils.permission.PermissionResultListener;

/**

 * description: Fragment基类
 */

public abstract class BaseMvpFragment<MVP_V extends MvpView,
        MVP_P extends BasePresenter<MVP_V>> extends BaseFragment implements PermissionResultListener {

    protected MVP_P presenter;


    protected abstract MVP_P createPresenter();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
        // Unchecked cast: the concrete fragment must itself implement MVP_V.
        presenter.attachView((MVP_V) this);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {

            presenter.detachView();
        }
    }


    /**
     * Tabs must already exist, and the adapter needs a title for each index below getTabCount.
     */
    protected void setupTabs(final TabLayout tabs, final FragmentTabAdapter tabAdapter) {
        for (int i = 0; i < tabs.getTabCount(); i++) {
            TabLayout.Tab tab = tabs.getTabAt(i);
            if (tab != null)
                tab.setCustomView(createTabView(i, tabAdapter.getPageTitle(i)));
        }

    }

    private View createTabView(int position, CharSequence title) {

        View tabView = inflateView(R.layout.tab_item_menu);

        TextView titleView = tabView.findViewById(R.id.tv_tab_item);
        titleView.setText(title);
        // The tab index is kept as the view id.
        tabView.setId(position);
        return tabView;
    }


}
