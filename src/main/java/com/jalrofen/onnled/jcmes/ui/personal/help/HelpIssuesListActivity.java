/*
 * Shows a paged, pull-to-refresh list of help issues for one category or one search keyword, read
 * from the launching Intent. refresh resets to page 1, and requestIssues fills the shared params
 * map with type id, keyword, page size 30 and current page before calling searchHelpIssues.
 * onHelpSearchResult replaces or appends adapter data and stores the page count in mode. loadMore
 * advances startPage only while it is below mode. Tapping a row requests the issue detail and
 * opens its web page, and the search box reruns the list with a new keyword.
 */
package com.jalrofen.onnled.jcmes.ui.personal.help;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.adapter.recycler.BaseRecyclerAdapter;
import com.jalrofen.onnled.jcmes.adapter.recycler.CommonViewHolder;
import com.jalrofen.onnled.jcmes.api.ServerConfig;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.help.MdlHelpIssuesInfo;
import com.jalrofen.onnled.jcmes.listener.DebounceClickListener;
import com.jalrofen.onnled.jcmes.ui.base.BaseMvpActivity;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.basis.WebActivity;
import com.jalrofen.onnled.jcmes.ui.personal.help.mvp.HelpPresenter;
import com.jalrofen.onnled.jcmes.ui.personal.help.mvp.HelpView;
import com.jalrofen.onnled.jcmes.utils.MessageUtils;
import com.jalrofen.onnled.jcmes.widgets.MyRecyclerView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HelpIssuesListActivity extends BaseMvpActivity implements HelpView {

    private MyRecyclerView recyclerView;
    private BaseRecyclerAdapter issueAdapter;
    /**
     * Category id from the Intent; -1 means none was given, and then no problemTypeIds filter is
     * sent.
     */
    private int typeId;

    private String typeName;
    private String keyword;
    /**
     * Created on first use and reused for every request, so an entry set once stays in later
     * requests until overwritten.
     */
    private Map<String, Object> params;
    private EditText searchEdit;

    /**
     * Category entry: the list is filtered by typeId and titled with typeName.
     */
    public static void start(Activity activity, int typeId, String typeName) {
        Intent intent = new Intent(activity, HelpIssuesListActivity.class);
        intent.putExtra("type", typeId);
        intent.putExtra("typeName", typeName);
        activity.startActivity(intent);
    }

    /**
     * Search entry: only the keyword is set, so typeId reads back as -1 and the title becomes the
     * search-results text.
     */
    public static void startSearch(Activity activity, String keyword) {
        Intent intent = new Intent(activity, HelpIssuesListActivity.class);
        intent.putExtra("parm", keyword);
        activity.startActivity(intent);
    }

    @Override
    protected int getTitleResId() {
        return R.string.help_feedback;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_help_issues_list;
    }

    protected HelpPresenter newHelpPresenter() {
        return new HelpPresenter(this);
    }

    @Override
    protected int getLeftTextResId() {
        return R.string.back;
    }

    @Override
    protected BasePresenter createPresenter() {
        return newHelpPresenter();
    }

    @Override
    protected void initViews() {
        toolbarLeftView.setVisibility(View.VISIBLE);
        typeId = getIntent().getIntExtra("type", -1);
        keyword = getIntent().getStringExtra("parm");
        typeName = getIntent().getStringExtra("typeName");

        // A keyword takes precedence over typeName for the title; with neither, the toolbar title
        // is left as it was.
        if (!TextUtils.isEmpty(keyword)) {
            toolbarTitleView.setText("搜索结果");
        } else if (!TextUtils.isEmpty(typeName)) {
            toolbarTitleView.setText(typeName);
        }
        searchEdit = findView(R.id.edSearch);
        findView(R.id.closeSearch).setOnClickListener(new IssueClickListener());
        findView(R.id.btnSearch).setOnClickListener(new IssueClickListener());
        initRecycler();
        refresh();
    }

    private void initRecycler() {
        recyclerView = findView(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // 1 is LinearLayoutManager.VERTICAL.
        linearLayoutManager.setOrientation(1);
        recyclerView.setLayoutManager(linearLayoutManager);
        issueAdapter = new BaseRecyclerAdapter<MdlHelpIssuesInfo>(this, R.layout.item_help_hotissues) {

            @Override
            public int getItemCount() {
                return super.getItemCount();
            }

            @Override
            public void convert(CommonViewHolder holder, MdlHelpIssuesInfo item, int position) {
                if (item == null) return;
                holder.setText2(R.id.tvContent, item.getProblemName());
                // The listener is bound by layoutHotissuesItem, the same id IssueClickListener
                // switches on, so row clicks reach the detail case.
                holder.setOnClickListener2(R.id.layoutHotissuesItem, new IssueClickListener(item));
            }

            @Override
            public int getItemViewType(int position) {
                // Every row returns the same layout id as its view type.
                return R.layout.item_help_hotissues;
            }
        };
        recyclerView.setAdapter(issueAdapter);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                refresh();
            }

            @Override
            public void onLoadMore() {
                loadMore();
            }
        });
    }


    /**
     * 加载更多
     */
    private void loadMore() {
        // mode holds the page count from the last result: with 65 total items mode is 3, so pages
        // 2 and 3 load and a fourth pull only stops the indicators.
        if (startPage < mode) {
            startPage++;
            requestIssues();
        } else {
            // Both completion calls are made because no request goes out, so no result callback
            // would stop the loading indicators.
            recyclerView.loadMoreComplete();
            recyclerView.refreshComplete();
        }
    }

    /**
     * 刷新列表
     */
    @SuppressWarnings("unchecked")
    private void refresh() {
        if (params == null) {
            params = new HashMap<>();
        }
        // Page 1 makes onHelpSearchResult replace the data instead of appending it.
        startPage = 1;
        requestIssues();
    }

    @SuppressWarnings("unchecked")
    private void requestIssues() {
        if (params == null) {
            params = new HashMap<>();
        }
        if (typeId != -1) {
            params.put("problemTypeIds", typeId);
        }
        if (!TextUtils.isEmpty(keyword)) {
            params.put("problemName", keyword);
        }
        // The page size is sent as a string and must stay equal to the 30 used to compute mode.
        params.put("size", "30");
        params.put("currPage", startPage + "");
        ((HelpPresenter) presenter).searchHelpIssues(params);
    }


    @Override
    public void onHelpSearchResult(MdlBaseHttpResp<List<MdlHelpIssuesInfo>> resp) {
        // The same callback answers both a refresh and a load more, so both indicators are stopped
        // first.
        if (recyclerView != null) {
            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();
        }
        if (resp.data == null) {
            // A null first page empties the list; a null later page steps startPage back so the
            // next load more asks for that page again.
            if (startPage == 1) {
                issueAdapter.clear();
            } else {
                startPage--;
            }
        } else {
            if (startPage == 1) {
                issueAdapter.setData(resp.data);
            } else {
                issueAdapter.addAll(resp.data);
            }
            // Divides as a float so partial pages round up: 65 / 30.0 is about 2.17, and ceil
            // gives 3, where integer division would give 2.
            mode = (int) Math.ceil(resp.totalItems / Float.parseFloat("30"));
        }
    }


    /**
     * Debounced listener for the search buttons and for rows; issue is set only for rows and stays
     * null for the buttons.
     */
    private class IssueClickListener extends DebounceClickListener {

        private MdlHelpIssuesInfo issue;


        public IssueClickListener() {
        }

        public IssueClickListener(MdlHelpIssuesInfo issue) {
            this.issue = issue;
        }

        @Override
        public void onDebouncedClick(View v) {
            switch (v.getId()) {
                case R.id.btnSearch:
                    String content = searchEdit.getText().toString();
                    if (!TextUtils.isEmpty(content)) {
                        // Replaces the keyword and reloads from page 1; typeId and the other
                        // params entries are kept.
                        keyword = content;
                        refresh();
                    } else {
                        MessageUtils.showGlobalToast("请输入内容再搜索!");
                    }
                    break;
                case R.id.closeSearch:
                    searchEdit.setText("");
                    break;
                case R.id.layoutHotissuesItem:
                    if (issue != null) {
                        ((HelpPresenter) presenter).loadHelpIssueDetail(issue.getId());
                        // Opens the page at ServerConfig.getBaseUrl() plus issue.getUrl(), titled
                        // with the issue name, alongside the detail request.
                        WebActivity.startWebWithType(HelpIssuesListActivity.this, issue.getProblemName(), ServerConfig.getBaseUrl() + issue.getUrl(), 1);
                    }
                    break;
            }
        }
    }
}
