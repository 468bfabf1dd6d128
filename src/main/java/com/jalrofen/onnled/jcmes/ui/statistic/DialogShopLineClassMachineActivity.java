/*
 * Dialog-style activity that lets the user tick entries in an organization tree and edit a search
 * text, then hands both back to the fragment that opened it. start builds the launch intent and
 * uses pageId both as an extra and as the request code, so the fragment's onActivityResult
 * receives that same value back. initViews reads the extras, restores the query, seeds the adapter
 * with the earlier selection and calls loadData, which sends the team id and page id to the
 * presenter. A reply with code 1000 fills the list. Confirm returns the text and the checked
 * entries under result code 546, while cancel sets no result.
 */
package com.jalrofen.onnled.jcmes.ui.statistic;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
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

public class DialogShopLineClassMachineActivity extends BaseMvpActivity  implements AndonReportView {

    private MyRecyclerView<MdlOrganizationParm> recyclerView;
    private EditText searchEdit;

    /**
     * Taken from the "pageId" extra, falling back to 10610 when the activity is launched without
     * one. It is sent with every load.
     */
    private int pageId;
    private long tid;
    private ArrayList<MdlOrganizationParm> selectedOrgs;
    private OrganizationAdapter adapter;
    private String searchQuery;
    private Map<String, Object> queryParams;

    @Override
    protected BasePresenter createPresenter() {
        return createAndonReportPresenter();
    }

    /**
     *
     * @param frg   父fragment
     * @param pageId    页面ID，同时作为请求码
     * @param searchQuery   搜索条件
     * @param parms     原有条件
     */
    public static void start(Fragment frg, int pageId,
                             String searchQuery, ArrayList<MdlOrganizationParm> parms) {
        // A null fragment makes start a no-op, and nothing is launched.
        if (frg == null) return;

        Intent intent = new Intent(frg.getContext(), DialogShopLineClassMachineActivity.class);
        if (!TextUtils.isEmpty(searchQuery)) {
            intent.putExtra("query", searchQuery);
        }
        // An empty list is still sent here, whereas setResultData drops an empty list on the way
        // back.
        if (parms != null) {
            intent.putExtra("parms", parms);
        }
        intent.putExtra("pageId",pageId);
        // Since pageId is the request code, androidx requires it to fit in the lower 16 bits. For
        // example, 10610 is below 65536 and passes.
        frg.startActivityForResult(intent, pageId);
    }

    /**
     * 设置返回数据
     */
    private void setResultData(String searchQuery, ArrayList<MdlOrganizationParm> parms) {
        Intent data = new Intent();
        if (!TextUtils.isEmpty(searchQuery)) {
            data.putExtra("query", searchQuery);
        }
        // A null or empty selection omits "parms", so a caller that sent a list through start can
        // receive none back.
        if (parms != null && parms.size() > 0) {
            data.putExtra("parms", parms);
        }
        // Only confirm calls this; cancel leaves the platform's default canceled result.
        setResult(546, data);
    }


    protected AndonReportPresenter createAndonReportPresenter() {
        return new AndonReportPresenter(this);
    }

    @Override
    protected void initViews() {
        pageId = getIntent().getIntExtra("pageId",10610);
        searchQuery = getIntent().getStringExtra("query");
        // Null when start was given null parms; it is passed unchanged to the adapter.
        selectedOrgs = getIntent().getParcelableArrayListExtra("parms");
        tid = MyApp.getInstance().getTeamConfig().getTid();

        searchEdit = (EditText) findView(R.id.edSearch);
        // Restores the earlier search text, so confirming without edits returns the same query.
        if (!TextUtils.isEmpty(searchQuery)) {
            searchEdit.setText(searchQuery);
        }

        initRecyclerView();
        findView(R.id.btnCancel).setOnClickListener(new DialogShopLineClassMachineActivity.ButtonClickListener());
        findView(R.id.btnConfirm).setOnClickListener(new DialogShopLineClassMachineActivity.ButtonClickListener());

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


        // Created before loadData, because a successful reply writes into the adapter through
        // setData.
        adapter = new OrganizationAdapter(getActivity(), selectedOrgs);
        // The whole tree comes in one reply, so paging and pull-to-refresh are off.
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setAdapter(adapter);
    }



    private void confirmSelection() {
        String text = searchEdit.getText().toString();
        // Built from the adapter's tick state at confirm time rather than from the list passed in.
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
                    DialogShopLineClassMachineActivity.this.finish();
                    break;
                case R.id.btnConfirm:
                    confirmSelection();
                    break;
            }
        }
    }


    //加载数据
    public void loadData() {
        // The map is made once and reused. Each load overwrites "tid" and "pageId" with the
        // current values.
        if (queryParams == null) {
            queryParams = new HashMap<>();
        }
        queryParams.put("tid", tid);
        queryParams.put("pageId", pageId);
        ((AndonReportPresenter) presenter).loadSubmitRecords(queryParams);
    }

    @Override
    public void onSubmitRecordsLoaded(MdlBaseHttpResp<List<TreeNode>> response) {
        // Any code other than 1000, or missing data, is ignored and the list keeps its previous
        // contents.
        if (response.getCode() == 1000 && response.data != null) {
            adapter.setData(response.data);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dialog_shopline;
    }
}
