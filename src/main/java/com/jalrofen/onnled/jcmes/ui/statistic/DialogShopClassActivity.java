/*
 * Dialog-style activity that shows an organization tree so the user can tick entries and, for some
 * page types, edit a search text, then returns both to the caller. The query, the preselected
 * entries and the page type arrive as extras. initViews reads them, builds the list around an
 * adapter seeded with the preselected entries, wires the two buttons and then calls loadData,
 * which sends the team id to the presenter. A reply with code 1000 replaces the adapter's data.
 * Confirm packs the text and the checked entries into a result with code 546 and finishes, while
 * cancel finishes without setting a result.
 */
package com.jalrofen.onnled.jcmes.ui.statistic;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.adapter.tree.OrganizationAdapter;
import com.jalrofen.onnled.jcmes.adapter.tree.TreeNode;
import com.jalrofen.onnled.jcmes.adapter.recycler.WrapContentLinearLayoutManager;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.statistic.MdlOrganizationParm;
import com.jalrofen.onnled.jcmes.listener.DebounceClickListener;
import com.jalrofen.onnled.jcmes.ui.MyApp;
import com.jalrofen.onnled.jcmes.ui.base.BaseMvpActivity;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.console.menu.andonreport.mvp.AndonReportPresenter;
import com.jalrofen.onnled.jcmes.ui.console.menu.andonreport.mvp.AndonReportView;
import com.jalrofen.onnled.jcmes.widgets.MyRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DialogShopClassActivity extends BaseMvpActivity  implements AndonReportView {

    private MyRecyclerView<MdlOrganizationParm> recyclerView;
    private EditText searchEdit;

    /**
     * Read from the "type" extra and defaults to 2. Value 2 hides the search box; any other value
     * shows it.
     */
    private int pageType;
    private long tid;
    private ArrayList<MdlOrganizationParm> selectedOrgs;
    private OrganizationAdapter adapter;
    private String searchQuery;
    /**
     * Created on the first loadData and reused afterwards, so repeated loads overwrite the same
     * keys instead of building a new map.
     */
    private Map<String, Object> queryParams;

    @Override
    protected BasePresenter createPresenter() {
        return createAndonReportPresenter();
    }

    /**
     * 设置返回数据
     */
    private void setResultData(String searchQuery, ArrayList<MdlOrganizationParm> parms) {
        Intent data = new Intent();
        // An empty search text leaves out the "query" extra entirely, so the caller's
        // getStringExtra returns null rather than an empty string.
        if (!TextUtils.isEmpty(searchQuery)) {
            data.putExtra("query", searchQuery);
        }
        // A null or empty selection also omits "parms", so clearing every tick sends back no list
        // at all rather than an empty one.
        if (parms != null && parms.size() > 0) {
            data.putExtra("parms", parms);
        }
        // Only confirm reaches this call; cancel calls finish directly, so the caller then gets
        // the platform's default canceled result with no data.
        setResult(546, data);
    }


    protected AndonReportPresenter createAndonReportPresenter() {
        return new AndonReportPresenter(this);
    }

    @Override
    protected void initViews() {
        pageType = getIntent().getIntExtra("type", 2);
        searchQuery = getIntent().getStringExtra("query");
        // Null when the caller passed no "parms" extra; it is handed to the adapter as is.
        selectedOrgs = getIntent().getParcelableArrayListExtra("parms");
        // Team id from the app-wide team config. It is the only key loadData puts into the query.
        tid = MyApp.getInstance().getTeamConfig().getTid();

        searchEdit = (EditText) findView(R.id.edSearch);
        // With the default type 2 the box is hidden and never filled, so on confirm its text is ""
        // and no "query" extra goes back.
        if (pageType == 2) {
            searchEdit.setVisibility(View.GONE);
        } else {
            if (!TextUtils.isEmpty(searchQuery)) {
                searchEdit.setText(searchQuery);
            }
        }

        initRecyclerView();
        findView(R.id.btnCancel).setOnClickListener(new DialogShopClassActivity.ButtonClickListener());
        findView(R.id.btnConfirm).setOnClickListener(new DialogShopClassActivity.ButtonClickListener());

        //加载数据
        loadData();
    }

    /**
     * 初始化RecyclerView
     */
    private void initRecyclerView() {
        recyclerView = (MyRecyclerView) findView(R.id.recyclerView);

        LinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());


        // Must exist before loadData runs, because a successful reply writes into it through
        // setData.
        adapter = new OrganizationAdapter(getActivity(), selectedOrgs);
        // The tree arrives in one reply, so paging and pull-to-refresh are turned off.
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setAdapter(adapter);
    }



    private void confirmSelection() {
        String text = searchEdit.getText().toString();
        // Built from the adapter's tick state at the moment of confirmation, not from the
        // preselected list.
        ArrayList<MdlOrganizationParm> selectedParms = adapter.buildCheckedParams();
        setResultData(text, selectedParms);
        finish();
    }


    //按钮点击事件
    private class ButtonClickListener extends DebounceClickListener {
        @Override
        public void onDebouncedClick(View v) {
            switch (v.getId()) {
                case R.id.btnCancel:
                    DialogShopClassActivity.this.finish();
                    break;
                case R.id.btnConfirm:
                    confirmSelection();
                    break;
            }
        }
    }


    //加载数据
    public void loadData() {
        if (queryParams == null) {
            queryParams = new HashMap<>();
        }
        queryParams.put("tid", tid);
        ((AndonReportPresenter) presenter).loadMachines(queryParams);
    }

    @Override
    public void onSubmitRecordsLoaded(MdlBaseHttpResp<List<TreeNode>> response) {
        // Any code other than 1000, or null data, is ignored and the list keeps whatever it showed
        // before.
        if (response.getCode() == 1000 && response.data != null) {
            adapter.setData(response.data);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dialog_shopclass;
    }
}
