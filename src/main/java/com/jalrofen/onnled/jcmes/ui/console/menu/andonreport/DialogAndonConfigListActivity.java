/*
 * Shows a dialog-styled list of andon configurations for one machine and submits the one the user
 * taps. The launcher sets the mode: start passes type 1, which sends the chosen config with the
 * machine and the submitting user, and startForResult passes type 2 with a check id, which sends
 * the chosen config with andonStatus 1 for that record and returns result 0x09 to the caller.
 * initViews reads the login user, the team and the extras, then asks the presenter for the list,
 * and the AndonReportView callbacks fill the adapter or close the screen. Rows and the cancel
 * button share one debounced listener class that dispatches on the clicked view's id.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.andonreport;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.adapter.recycler.BaseRecyclerAdapter;
import com.jalrofen.onnled.jcmes.adapter.recycler.CommonViewHolder;
import com.jalrofen.onnled.jcmes.adapter.recycler.WrapContentLinearLayoutManager;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.operation.MdlAndonConfigInfo;
import com.jalrofen.onnled.jcmes.listener.DebounceClickListener;
import com.jalrofen.onnled.jcmes.ui.MyApp;
import com.jalrofen.onnled.jcmes.ui.base.BaseMvpActivity;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.console.menu.andonreport.mvp.AndonReportPresenter;
import com.jalrofen.onnled.jcmes.ui.console.menu.andonreport.mvp.AndonReportView;
import com.jalrofen.onnled.jcmes.utils.MessageUtils;
import com.jalrofen.onnled.jcmes.widgets.MyRecyclerView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DialogAndonConfigListActivity extends BaseMvpActivity<AndonReportView, AndonReportPresenter> implements AndonReportView {

    private MyRecyclerView<MdlAndonConfigInfo> recyclerView;
    private BaseRecyclerAdapter<MdlAndonConfigInfo> adapter;

    private long userTid;
    private long userId;
    /**
     * Read with getIntExtra and a default of -1, so it is -1 when the screen was opened through
     * start.
     */
    private long checkId;
    /**
     * 1 or 2, chosen by the launcher; it decides which request submitConfig sends.
     */
    private int type;
    private String machineId;
    /**
     * Both maps are created on first use and then reused, so each request overwrites the same
     * keys.
     */
    private Map<String, Object> listParams;
    private Map<String, Object> submitParams;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dialog_andon_config_list;
    }

    @Override
    protected AndonReportPresenter createPresenter() {
        return buildPresenter();
    }

    /**
     * Does nothing for a null context or an empty machine id.
     */
    public static void start(Context context, String machineId) {
        if (context == null) return;
        if (TextUtils.isEmpty(machineId)) return;
        Intent intent = new Intent(context, DialogAndonConfigListActivity.class);
        intent.putExtra("_MACHINE_ID", machineId);
        intent.putExtra("_TYPE", 1);
        context.startActivity(intent);
    }

    /**
     * The caller gets request code 0x08 back, with result code 0x09 once onExceptionDeleted sees a
     * successful reply.
     */
    public static void startForResult(Activity context, String machineId, int checkId) {
        if (context == null) return;
        if (TextUtils.isEmpty(machineId)) return;
        Intent intent = new Intent(context, DialogAndonConfigListActivity.class);
        intent.putExtra("_MACHINE_ID", machineId);
        intent.putExtra("_TYPE", 2);
        intent.putExtra("_CHECK_ID", checkId);
        context.startActivityForResult(intent, 0x08);
    }

    protected AndonReportPresenter buildPresenter() {
        return new AndonReportPresenter(this);
    }


    @Override
    protected void initViews() {
        userId = MyApp.getInstance().getLoginUser().getId();
        userTid = MyApp.getInstance().getTeamConfig().getTid();
        // With no extra the mode falls back to 1, the same as start.
        type = getIntent().getIntExtra("_TYPE", 1);
        machineId = getIntent().getStringExtra("_MACHINE_ID");
        checkId = getIntent().getIntExtra("_CHECK_ID", -1);
        findView(R.id.btnCancel).setOnClickListener(new ConfigItemClickListener());
        initRecyclerView();
        loadConfigList();
    }

    private void initRecyclerView() {
        recyclerView = findView(R.id.recyclerView);
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Each row is one button whose text and color come from the config; getColor() must be a
        // string Color.parseColor accepts, such as #FF0000, or binding the row throws.
        adapter = new BaseRecyclerAdapter<MdlAndonConfigInfo>(getActivity(), R.layout.iitem_andon_textview) {
            @Override
            public void convert(CommonViewHolder holder, MdlAndonConfigInfo data, int position) {
                if (data == null) return;
                holder.setText2(R.id.btnContent, data.getAndonConfig());
                holder.setTextColor2(R.id.btnContent, Color.parseColor(data.getColor()));
                // The listener keeps the position bound here, and a tap resolves the config
                // through the adapter by that index.
                holder.setOnClickListener2(R.id.btnContent, new ConfigItemClickListener(position));
            }
        };
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Sends the team id and machine id so the list holds only that machine's configs.
     */
    public void loadConfigList() {
        if (listParams == null) {
            listParams = new HashMap<>();
        }
        listParams.put("tid", userTid);
        listParams.put("mtid", machineId);
        presenter.loadApprovalPersons(listParams);
    }

    /**
     * Both modes send tid and andonConfigId. Type 1 adds the machine and the submitting user id.
     * Any other type adds andonStatus 1 and the check id. It then calls a different presenter
     * method for each mode.
     */
    private void submitConfig(int configId) {
        if (submitParams == null) {
            submitParams = new HashMap<>();
        }
        submitParams.put("tid", userTid);
        submitParams.put("andonConfigId", configId);
        if (type == 1) {
            submitParams.put("mtid", machineId);
            submitParams.put("submitId", userId);
            presenter.loadExceptionDetail(submitParams);
        } else {
            submitParams.put("andonStatus", 1);
            submitParams.put("id", checkId);
            presenter.deleteException(submitParams);
        }
    }

    @Override
    public void onAndonConfigsLoaded(MdlBaseHttpResp<List<MdlAndonConfigInfo>> payload) {
        // 1000 is the success code; on any other code, or on null data, the list is left as it
        // was.
        if (payload.getCode() != 1000) return;
        if (payload.data != null) {
            adapter.setData(payload.data);
        }
    }

    @Override
    public void onAndonStatusSaved(MdlBaseHttpResp payload) {
        // The server message is shown even on failure, and the screen stays open so the user can
        // pick again.
        MessageUtils.showToast(getActivity(), payload.message);
        if (payload.getCode() == 1000) {
            finish();
        }
    }

    @Override
    public void onExceptionDeleted(MdlBaseHttpResp payload) {
        MessageUtils.showToast(getActivity(), payload.message);
        if (payload.getCode() == 1000) {
            // The result is set before finish so the opener's onActivityResult receives 0x09.
            setResult(0x09, new Intent());
            finish();
        }
    }


    private class ConfigItemClickListener extends DebounceClickListener {

        private int position = -1;


        /**
         * Used for the cancel button, where no row position applies.
         */
        public ConfigItemClickListener() {
        }

        public ConfigItemClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onDebouncedClick(View v) {
            switch (v.getId()) {
                case R.id.btnCancel:
                    finish();
                    break;
                case R.id.btnContent:
                    if (position < -1) break;
                    // Guards against a position beyond the current list, for example after the
                    // data was replaced.
                    if (adapter.getItemCount() > position) {
                        submitConfig(adapter.getItem(position).getId());
                    }
                    break;
            }
        }
    }
}
