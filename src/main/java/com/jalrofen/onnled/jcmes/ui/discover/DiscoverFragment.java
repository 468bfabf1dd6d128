/*
 * Shows a scrolling list of news articles whose first row is an advert header with a picture
 * banner and four link buttons, and opens tapped entries in WebActivity. initViews builds built-in
 * header data and the adapter, then calls the presenter's loadNews and requests the first news
 * page. The presenter answers through showAdverts and showNews, which merge results into the
 * shared advertData and the adapter. Paging uses the inherited pageCount and ordinal fields:
 * refreshData resets to page 1, loadMoreNews advances while pages remain, and showNews replaces or
 * appends data and recomputes the page total.
 */
package com.jalrofen.onnled.jcmes.ui.discover;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.adapter.recycler.BaseRecyclerAdapter;
import com.jalrofen.onnled.jcmes.adapter.recycler.CommonViewHolder;
import com.jalrofen.onnled.jcmes.adapter.recycler.ListDividerDecoration;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.discover.MalAdvertBtn;
import com.jalrofen.onnled.jcmes.entity.discover.MalAdvertData;
import com.jalrofen.onnled.jcmes.entity.discover.MalAdvertPic;
import com.jalrofen.onnled.jcmes.entity.discover.MalWechatNewsItem;
import com.jalrofen.onnled.jcmes.listener.DebounceClickListener;
import com.jalrofen.onnled.jcmes.ui.base.BaseMvpFragment;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.basis.WebActivity;
import com.jalrofen.onnled.jcmes.ui.discover.advert.AdvertPagerAdapter;
import com.jalrofen.onnled.jcmes.ui.discover.news.presenter.NewsPresenter;
import com.jalrofen.onnled.jcmes.ui.discover.news.view.NewsView;
import com.jalrofen.onnled.jcmes.utils.PreferenceStore;
import com.jalrofen.onnled.jcmes.utils.eventbus.MdlEventBus;
import com.jalrofen.onnled.jcmes.widgets.MyRecyclerView;
import com.jalrofen.onnled.jcmes.widgets.MyViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DiscoverFragment extends BaseMvpFragment implements NewsView {

    /**
     * List widget with load-more support; created in initRecyclerView, so it is null before
     * initViews runs.
     */
    private MyRecyclerView recyclerView;
    private BaseRecyclerAdapter<MalWechatNewsItem> newsAdapter;
    private AdvertPagerAdapter advertBanner;
    /**
     * Header content that the header row binds from. It starts with built-in buttons and pictures
     * and is later updated in place by showAdverts, which requires it to be non-null.
     */
    private MalAdvertData advertData;
    /**
     * One map reused for every page request; only the page number changes between calls.
     */
    private Map<String, Object> requestParams;
    private String defaultImageUrl = "http://photocdn.sohu.com/20130312/Img368529076.jpg";

    @Override
    protected BasePresenter createPresenter() {
        return createDiscoverPresenter();
    }

    public static DiscoverFragment newInstance() {
        return new DiscoverFragment();
    }

    /**
     * For event type 45073, reloads through the presenter and restarts the news list from page
     * one.
     */
    @Override
    public void onEventBusMessage(MdlEventBus eventBus) {
        super.onEventBusMessage(eventBus);
        if (eventBus.eventType == 45073) {
            ((NewsPresenter) presenter).loadNews();
            refreshData();
        }
    }

    @Override
    protected void setReadyFlag(boolean isReady) {
        super.setReadyFlag(isReady);
        if (isReady && advertBanner != null) {
            advertBanner.onVisible();
        }
    }

    @Override
    protected void initViews(View parent) {
        initAdvertData();
        initRecyclerView();
        ((NewsPresenter) presenter).loadNews();
        refreshData();
    }

    private void initAdvertData() {
        // Uses the child fragment manager because the banner pages are fragments hosted inside
        // this fragment.
        advertBanner = new AdvertPagerAdapter(getChildFragmentManager());
        List<MalAdvertBtn> btnList = new ArrayList<>();
        List<MalAdvertPic> picList = new ArrayList<>();
        btnList.add(new MalAdvertBtn("状态监控", "http://www.vendor.example/product/2020052695459117.html"));
        btnList.add(new MalAdvertBtn("辅助排产", "http://www.vendor.example/product/202005181631396.html"));
        btnList.add(new MalAdvertBtn("效率统计", "http://www.vendor.example/product/2020051811133088.html"));
        btnList.add(new MalAdvertBtn("进度监控", "http://www.vendor.example/product/2020051811212489.html"));
        picList.add(new MalAdvertPic("http://static.vendor.example/img/app/first.png", "http://www.vendor.example"));
        advertData = new MalAdvertData(1, "", btnList, picList);
    }

    private void initRecyclerView() {
        recyclerView = (MyRecyclerView) findView(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new ListDividerDecoration(getActivity(), 0, 2, -13092808));
        // The adapter shifts every news item down by one row so that row 0 can hold the advert
        // header.
        newsAdapter = new BaseRecyclerAdapter<MalWechatNewsItem>(getContext(), R.layout._item_discover_info) {

            @Override
            public void convert(CommonViewHolder holder, MalWechatNewsItem item, int position) {
                bindItem(holder, item, position);
            }

            @Override
            public MalWechatNewsItem getItem(int position) {
                return getNewsItem(position);
            }

            // 第0项为头部广告栏，没有对应的新闻
            public MalWechatNewsItem getNewsItem(int position) {
                MalWechatNewsItem item = null;
                if (position == 0) {
                    return item;
                }
                position--;
                return position < data.size() ? data.get(position) : item;
            }

            @Override
            public int getItemCount() {
                // One extra row for the header, so an empty list still shows the header.
                return data.size() + 1;
            }

            public void bindItem(CommonViewHolder holder, MalWechatNewsItem item, int position) {
                if (position == 0) {
                    bindAdvertHeader(holder);
                } else {
                    bindNewsItem(holder, item, position);
                }
            }

            @Override
            public int getLayoutId(MalWechatNewsItem item, int position) {
                // Row 0 uses the header layout and every other row uses the news layout, matching
                // the split in bindItem.
                return position == 0 ? R.layout.title_discover : R.layout._item_discover_info;
            }
        };
        recyclerView.setAdapter(newsAdapter);
        recyclerView.setPullRefreshEnabled(false);//禁止下拉分新
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {

            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                loadMoreNews();
            }
        });
    }

    /**
     * 绑定头部广告栏
     */
    private void bindAdvertHeader(CommonViewHolder holder) {
        // The button labels and click handlers are set only when at least four button entries
        // exist. The banner adapter is still attached on every bind, so the pictures can show
        // without buttons.
        if (advertData != null) {
            if (advertData.getEntUrls() != null && advertData.getEntUrls().size() >= 4) {
                holder.setText2(R.id.btnDiscoer1, advertData.getEntUrls().get(0).getName());
                holder.setText2(R.id.btnDiscoer2, advertData.getEntUrls().get(1).getName());
                holder.setText2(R.id.btnDiscoer3, advertData.getEntUrls().get(2).getName());
                holder.setText2(R.id.btnDiscoer4, advertData.getEntUrls().get(3).getName());
                holder.setOnClickListener2(R.id.btnDiscoer1, buttonClickListener);
                holder.setOnClickListener2(R.id.btnDiscoer2, buttonClickListener);
                holder.setOnClickListener2(R.id.btnDiscoer3, buttonClickListener);
                holder.setOnClickListener2(R.id.btnDiscoer4, buttonClickListener);
            }
            MyViewPager viewPager = (MyViewPager) holder.getView(R.id.viewpager);
            viewPager.setAdapter(advertBanner);
            if (advertData.getEntPics() != null) {
                advertBanner.setAdverts(advertData.getEntPics());
            }
        }
    }

    /**
     * 绑定新闻
     */
    private void bindNewsItem(CommonViewHolder holder, MalWechatNewsItem item, int position) {
        // The digest text goes into the time view.
        holder.setText2(R.id.tvInfo, item.getTitle());
        holder.setText2(R.id.tvTime, item.getDigest());
        loadLogo(item.getThumb_url(), (ImageView) holder.getView(R.id.imInfo));
        // A new listener is created on each bind and captures this row's adapter position for the
        // click.
        holder.setOnClickListener2(R.id.llInfo, new NewsItemClickListener(position));
    }


    /**
     * 跳转到新闻详情
     */
    private class NewsItemClickListener extends DebounceClickListener {

        private int position;

        public NewsItemClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onDebouncedClick(View v) {
            switch (v.getId()) {
                case R.id.llInfo:
                    // The bounds check excludes row 0, the header. Any row below getItemCount maps
                    // to data[position-1], so getItem returns a real item here.
                    if (position > 0 && position < newsAdapter.getItemCount()) {
                        MalWechatNewsItem item = newsAdapter.getItem(position);
                        WebActivity.startWeb(getContext(), "", item.getUrl());
                    }
                    break;
            }
        }
    }

    private DebounceClickListener buttonClickListener = new DebounceClickListener() {
        @Override
        public void onDebouncedClick(View v) {
            // Used when the advert data has fewer entries than the tapped button's index plus one.
            // For example, a list of 2 sends the third and fourth buttons here.
            String defaultUrl = "https://am.vendor.example/observer/?shareId=94&type=minApp";
            String url;
            switch (v.getId()) {
                case R.id.btnDiscoer1:
                    url = (advertData != null && advertData.getEntUrls() != null && advertData.getEntUrls().size() >= 1) ? advertData.getEntUrls().get(0).getUrl() : defaultUrl;
                    // The page title is the button's visible label, turned into a String by
                    // concatenating an empty string.
                    WebActivity.startWeb(getContext(), ((TextView) v).getText() + "", url);
                    break;
                case R.id.btnDiscoer2:
                    url = (advertData != null && advertData.getEntUrls() != null && advertData.getEntUrls().size() >= 2) ? advertData.getEntUrls().get(1).getUrl() : defaultUrl;
                    WebActivity.startWeb(getContext(), ((TextView) v).getText() + "", url);
                    break;
                case R.id.btnDiscoer3:
                    url = (advertData != null && advertData.getEntUrls() != null && advertData.getEntUrls().size() >= 3) ? advertData.getEntUrls().get(2).getUrl() : defaultUrl;
                    WebActivity.startWeb(getContext(), ((TextView) v).getText() + "", url);
                    break;
                case R.id.btnDiscoer4:
                    url = (advertData != null && advertData.getEntUrls() != null && advertData.getEntUrls().size() >= 4) ? advertData.getEntUrls().get(3).getUrl() : defaultUrl;
                    WebActivity.startWeb(getContext(), ((TextView) v).getText() + "", url);
                    break;
            }
        }
    };

    //刷新数据
    private void refreshData() {
        // Resetting to page 1 makes showNews replace the list instead of appending to it.
        pageCount = 1;
        requestNewsPage();
    }

    private void loadMoreNews() {
        // ordinal holds the total page count computed in showNews. When the last page is already
        // loaded, only the load-more and refresh indicators are stopped, and no request is sent.
        if (pageCount < ordinal) {
            pageCount++;
            requestNewsPage();
        } else {
            recyclerView.loadMoreComplete();
            recyclerView.refreshComplete();
        }
    }

    /**
     * 请求微信资讯
     */
    private void requestNewsPage() {
        if (requestParams == null)
            requestParams = new HashMap<>();
        // A page size of 10 must match the divisor used in showNews to work out the page count.
        requestParams.put("size", "10");
        requestParams.put("currPage", pageCount + "");
        ((NewsPresenter) presenter).loadFilteredNews(requestParams);
    }

    /**
     * 显示发现广告
     */
    @Override
    public void showAdverts(MdlBaseHttpResp<MalAdvertData> httpResp) {
        // Only code 1000 is handled. Any other code leaves the header untouched.
        if (httpResp.code == 1000) {
            if (httpResp.data != null) {
                // Fields are copied into the existing object rather than replacing it. A response
                // without a picture or URL list therefore keeps the built-in one.
                advertData.setId(httpResp.data.getId());
                advertData.setName(httpResp.data.getName());
                // The received name is stored in preferences. The toolbar falls back to a fixed
                // label when the name is empty.
                PreferenceStore.setLogoName(httpResp.data.getName());
                if (toolbarTitle != null)
                    toolbarTitle.setText(TextUtils.isEmpty(httpResp.data.getName()) ? "发现" : httpResp.data.getName());
                if (httpResp.data.getEntPics() != null) {
                    advertData.setEntPics(httpResp.data.getEntPics());
                }
                if (httpResp.data.getEntUrls() != null) {
                    advertData.setEntUrls(httpResp.data.getEntUrls());
                }
            }
            // Rebinds only the header row so the new buttons and pictures show without redrawing
            // the news rows.
            recyclerView.notifyItemChanged(0);
        }
    }

    /**
     * 显示新闻
     */
    @Override
    public void showNews(MdlBaseHttpResp<List<MalWechatNewsItem>> httpResp) {
        if (recyclerView != null) {
            // Loading indicators stop on every response, success or failure, so the list never
            // stays in its loading state.
            recyclerView.loadMoreComplete();
            recyclerView.refreshComplete();
        }
        if (httpResp.code == 1000 && httpResp.data != null) {
            if (pageCount == 1) {
                // Page 1 replaces the data and later pages append. This relies on pageCount still
                // holding the page that was requested.
                newsAdapter.setData(httpResp.data);
            } else {
                newsAdapter.addAll(httpResp.data);
            }
            // Total pages equals totalItems divided by the page size, rounded up. For example, 25
            // items give ceil(2.5) = 3 pages, so loadMoreNews stops after page 3.
            ordinal = (int) Math.ceil(httpResp.totalItems / Float.parseFloat("10"));
        } else if (httpResp.code != 1000 && pageCount > 1) {
            // A failed later page rolls the counter back, so the next load-more asks for the same
            // page again. A failed first page keeps pageCount at 1.
            pageCount--;
        }
    }

    //*********** 抽出方法区 *****************

    protected NewsPresenter createDiscoverPresenter() {
        // createPresenter delegates here. Other methods cast presenter to NewsPresenter, so an
        // override must still return one.
        return new NewsPresenter(this);
    }

    @Override
    protected int getTitleResId() {
        return R.string.tab_item_discover_title;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab_item_discover;
    }
}
