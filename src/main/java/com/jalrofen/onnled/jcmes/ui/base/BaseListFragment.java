/*
 * Abstract fragment counterpart of the list activity. onCreate creates and attaches the presenter.
 * onActivityCreated sets up the recycler view with a vertical layout manager, a divider, an
 * animator and an adapter that skips null items before handing rows to bindItem. Refresh and
 * load-more gestures adjust currentPage and call the subclass's loadData. onDataLoaded applies a
 * paged response, replacing the list on page 1 and appending on later pages. onDestroy detaches
 * the presenter and destroys the list view.
 */
package com.jalrofen.onnled.jcmes.ui.base;

import android.os.Bundle;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jalrofen.onnled.jcmes.adapter.recycler.BaseRecyclerAdapter;
import com.jalrofen.onnled.jcmes.adapter.recycler.CommonViewHolder;
import com.jalrofen.onnled.jcmes.adapter.recycler.ListDividerDecoration;
import com.jalrofen.onnled.jcmes.adapter.recycler.WrapContentLinearLayoutManager;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.base.presenter.MvpView;
import com.jalrofen.onnled.jcmes.utils.permission.PermissionResultListener;
import com.jalrofen.onnled.jcmes.widgets.MyRecyclerView;

import java.util.List;

public abstract class BaseListFragment<LISTOBJECT, MVP_V extends MvpView, MVP_P extends BasePresenter<MVP_V>>
        extends BaseFragment implements PermissionResultListener {

    protected MVP_P presenter;

    protected MyRecyclerView<LISTOBJECT> recyclerView;

    protected BaseRecyclerAdapter<LISTOBJECT> adapter;


    /**
     * Parsed with Float.parseFloat in onDataLoaded, so it must hold a number.
     */
    protected String pageSize = "10";

    /**
     * currentPage is 1-based. totalPages starts at 0, so load-more only closes its indicator until
     * a response has set it.
     */
    protected int currentPage = 1, totalPages, itemCount;


    protected abstract int getItemLayoutId();

    protected abstract MVP_P createPresenter();

    protected abstract int getRecyclerViewId();

    protected abstract void bindItem(CommonViewHolder holder, LISTOBJECT item, int position);

    protected abstract void loadData();

    protected int getDividerHeight() {
        return 10;
    }

    protected int getDividerColor() {
        return 0xFF383838;
    }

    protected boolean isLoadMoreEnabled() {
        return true;
    }

    protected boolean isPullRefreshEnabled() {
        return true;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        presenter = createPresenter();
        // Unchecked cast: the concrete fragment must itself implement MVP_V, or the presenter
        // holds a view of the wrong type.
        presenter.attachView((MVP_V) this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        // A missing id leaves both recyclerView and adapter null, and all list setup is skipped.
        recyclerView = findView(getRecyclerViewId());

        if (recyclerView != null) {

            LinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(getContext());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

            recyclerView.setLayoutManager(layoutManager);
            recyclerView.addItemDecoration(new ListDividerDecoration(getActivity(),
                    0, getDividerHeight(), getDividerColor()));

            recyclerView.setItemAnimator(new DefaultItemAnimator());

            adapter = new BaseRecyclerAdapter<LISTOBJECT>(getContext(), getItemLayoutId()) {
                @Override
                public void convert(CommonViewHolder holder, LISTOBJECT item, int position) {

                    // Null items are skipped here, so bindItem never receives null.
                    if (item == null) {

                        return;
                    }

                    BaseListFragment.this.bindItem(holder, item, position);
                }
            };

            recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {

                @Override
                public void onRefresh() {
                    BaseListFragment.this.onRefresh();
                }

                @Override
                public void onLoadMore() {
                    BaseListFragment.this.onLoadMore();
                }
            });

            recyclerView.setLoadingMoreEnabled(isLoadMoreEnabled());
            recyclerView.setPullRefreshEnabled(isPullRefreshEnabled());

            recyclerView.setAdapter(adapter);
        }

        // The superclass call comes after the list setup, so BaseFragment's onActivityCreated runs
        // with the adapter already in place.
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Resetting to page 1 makes onDataLoaded clear the old rows before adding new ones.
     */
    protected void onRefresh() {

        currentPage = 1;

        loadData();
    }


    protected void onLoadMore() {

        // Example: totalItems 23 with pageSize "10" gives totalPages 3. Load-more then advances
        // through pages 2 and 3, and after that only closes the indicator.
        if (currentPage < totalPages) {

            currentPage++;

            loadData();
        } else {

            if (recyclerView != null) {

                recyclerView.loadMoreComplete();
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        if (presenter != null) {

            presenter.detachView();
        }

        if (recyclerView != null) {

            recyclerView.destroy();
            // Once this is null, onDataLoaded and onLoadMore ignore calls that arrive after
            // destroy.
            recyclerView = null;
        }
    }

    /**
     * Code 1000 with items recomputes totalPages, clears the adapter on page 1 and appends the
     * items. An empty first page clears the list. Another code on a later page steps currentPage
     * back, so the next load-more retries that page.
     */
    protected void onDataLoaded(MdlBaseHttpResp<List<LISTOBJECT>> response) {

        if (recyclerView == null) {

            return;
        }


        recyclerView.loadMoreComplete();
        recyclerView.refreshComplete();

        if (response.getCode() == 1000) {

            List<LISTOBJECT> dataList = response.data;

            if (dataList != null && !dataList.isEmpty()) {

                // Float division keeps the remainder: 23 / 10.0 = 2.3, and ceil gives 3 pages.
                totalPages = (int) Math.ceil(response.totalItems / Float.parseFloat(pageSize));
                if (currentPage == 1) {

                    adapter.clear();
                }

                adapter.addAll(dataList);
                itemCount = adapter.getItemCount();
            } else if (currentPage == 1) {

                adapter.clear();
            }
        } else if (currentPage > 1) {

            currentPage--;
        }
    }
}
