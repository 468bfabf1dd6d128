/*
 * Shows an organization tree for multi-selection and returns the choice to the caller as an
 * activity result. Callers launch it through start or startFromFragment, which pass type 2 and any
 * previously selected parameters. initViews reads those extras, builds the adapter seeded with
 * that selection, and asks the presenter for the tree of the current team id. The presenter's
 * callback onSubmitRecordsLoaded fills the adapter. Confirm packs the search text, the adapter's
 * parameters, the checked nodes and uid into the result and closes, while cancel closes without
 * setting a result.
 */
package com.jalrofen.onnled.jcmes.ui.team.setting;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.adapter.recycler.WrapContentLinearLayoutManager;
import com.jalrofen.onnled.jcmes.adapter.tree.OrganizationAdapter;
import com.jalrofen.onnled.jcmes.adapter.tree.TreeNode;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.statistic.MdlOrganizationParm;
import com.jalrofen.onnled.jcmes.listener.DebounceClickListener;
import com.jalrofen.onnled.jcmes.ui.MyApp;
import com.jalrofen.onnled.jcmes.ui.base.BaseMvpActivity;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.console.menu.andonreport.mvp.AndonReportPresenter;
import com.jalrofen.onnled.jcmes.ui.console.menu.andonreport.mvp.AndonReportView;
import com.jalrofen.onnled.jcmes.utils.MessageUtils;
import com.jalrofen.onnled.jcmes.widgets.MyRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DialogShopActivity extends BaseMvpActivity implements AndonReportView {

    private MyRecyclerView<MdlOrganizationParm> recyclerView;
    private EditText searchEditText;
    private int type;
    private String query;


    /**
     * tid comes from the app's team config; uid holds -1 when the launching intent carried none.
     */
    private long tid, uid;

    private OrganizationAdapter adapter;
    private ArrayList<MdlOrganizationParm> selectedParams;
    private Map<String, Object> requestParams;

    /**
     * No uid is put here, so initViews reads the default -1 and setResultData leaves uid out of
     * the result.
     */
    public static void start(Activity activity, int requstCode, ArrayList<MdlOrganizationParm> parms) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, DialogShopActivity.class);
        intent.putExtra("type", 2);
        if (parms != null) {
            intent.putExtra("parms", parms);
        }
        activity.startActivityForResult(intent, requstCode);
    }

    public static void startFromFragment(Fragment fragment, int requstCode, long uid, ArrayList<MdlOrganizationParm> parms) {
        if (fragment == null) {
            return;
        }
        Intent intent = new Intent(fragment.getContext(), DialogShopActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("type", 2);
        if (parms != null) {
            intent.putExtra("parms", parms);
        }
        fragment.startActivityForResult(intent, requstCode);
    }

    /**
     * The caller must check for result code 546. Empty or null pieces are left out, so the caller
     * must cope with any of the query, parms, nodes or uid extras being absent.
     */
    private void setResultData(String query, ArrayList<MdlOrganizationParm> parms, ArrayList<TreeNode> treeNodes) {
        Intent intent = new Intent();
        if (!TextUtils.isEmpty(query)) {
            intent.putExtra("query", query);
        }
        if (parms != null && parms.size() > 0) {
            intent.putExtra("parms", parms);
        }
        if (treeNodes != null && treeNodes.size() > 0) {
            intent.putExtra("nodes", treeNodes);
        }
        if (uid != -1) {
            intent.putExtra("uid", uid);
        }
        setResult(546, intent);
    }

    @Override
    protected BasePresenter createPresenter() {
        return buildPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dialog_shopclass;
    }

    protected AndonReportPresenter buildPresenter() {
        return new AndonReportPresenter(this);
    }

    @Override
    protected void initViews() {

        // The -1 default is the same sentinel that setResultData tests before returning uid.
        uid = getIntent().getLongExtra("uid", -1);
        type = getIntent().getIntExtra("type", 2);
        query = getIntent().getStringExtra("query");
        selectedParams = getIntent().getParcelableArrayListExtra("parms");
        tid = MyApp.getInstance().getTeamConfig().getTid();

        searchEditText = (EditText) findView(R.id.edSearch);
        // Both start methods pass type 2, so they always hide the search field; the query prefill
        // only runs for an intent with some other type.
        if (type == 2) {
            searchEditText.setVisibility(View.GONE);
        } else {
            if (!TextUtils.isEmpty(query)) {
                searchEditText.setText(query);
            }
        }

        initRecyclerView();
        findView(R.id.btnCancel).setOnClickListener(new ButtonClickListener());
        findView(R.id.btnConfirm).setOnClickListener(new ButtonClickListener());

        loadShopList();
    }

    private void initRecyclerView() {

        recyclerView = (MyRecyclerView) findView(R.id.recyclerView);

        LinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // selectedParams is null when the caller passed no parms, because the start methods then
        // skip that extra.
        adapter = new OrganizationAdapter(getActivity(), selectedParams);
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setAdapter(adapter);
    }

    /**
     * A result is set only when at least one tree node is checked; otherwise a toast is shown and
     * the screen stays open.
     */
    private void confirmSelection() {
        String query = searchEditText.getText().toString();
        ArrayList<MdlOrganizationParm> mdls = adapter.buildAllParams();
        ArrayList<TreeNode> treeNodes = adapter.getCheckedNodes();
        if (treeNodes != null && treeNodes.size() > 0) {
            setResultData(query, mdls, treeNodes);
            finish();
        } else {
            MessageUtils.showToast(getActivity(), "至少选择一个车间");
        }
    }

    public void loadShopList() {
        // The map is created once and reused, and each call overwrites the tid entry, so repeated
        // loads send the same single key.
        if (requestParams == null) {
            requestParams = new HashMap<>();
        }

        requestParams.put("tid", tid);
        ((AndonReportPresenter) presenter).loadWorkOrders(requestParams);
    }

    @Override
    public void onSubmitRecordsLoaded(MdlBaseHttpResp<List<TreeNode>> resp) {
        // Any other response code or null data leaves the adapter unchanged and shows nothing to
        // the user.
        if(resp.getCode() == 1000 && resp.data != null){
            adapter.setData(resp.data);
        }
    }


    /**
     * Each button gets its own instance, and the click is routed by view id.
     */
    private class ButtonClickListener extends DebounceClickListener {
        @Override
        public void onDebouncedClick(View v) {
            switch (v.getId()) {
                case R.id.btnConfirm:
                    confirmSelection();
                    break;
                case R.id.btnCancel:
                    // Finishing without setResult gives the caller RESULT_CANCELED and no data, so
                    // earlier selections stay as the caller had them.
                    finish();
                    break;
            }
        }
    }
}
