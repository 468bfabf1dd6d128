/*
 * Shows the details of a multi-work-order machine group and lets the user dissolve the group. A
 * fragment launches it through start() with the machine and the parsed task as parcelable extras.
 * initViews reads those extras and then fills the header from the task's first serial entry. It
 * also fills a list with every serial entry. Tapping a list row opens ProcessActivity for that
 * entry's mpid and status. The dissolve button sends the machine's mtid through DevicePresenter
 * after a confirmation, and onBaseResponse closes the screen when the server answers with code
 * 1000.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.operation;

import android.content.Intent;
import android.text.SpannableString;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.adapter.recycler.BaseRecyclerAdapter;
import com.jalrofen.onnled.jcmes.adapter.recycler.CommonViewHolder;
import com.jalrofen.onnled.jcmes.adapter.recycler.ListDividerDecoration;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.operation.MdlOperationMachineInfo;
import com.jalrofen.onnled.jcmes.entity.operation.MdlOperationSerial;
import com.jalrofen.onnled.jcmes.entity.operation.parse.MdlOperationTaskParsed;
import com.jalrofen.onnled.jcmes.listener.DebounceClickListener;
import com.jalrofen.onnled.jcmes.ui.base.BaseMvpActivity;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.console.menu.process.ProcessActivity;
import com.jalrofen.onnled.jcmes.ui.console.callback.OperationCallback;
import com.jalrofen.onnled.jcmes.ui.console.presenter.DevicePresenter;
import com.jalrofen.onnled.jcmes.utils.CommonUtils;
import com.jalrofen.onnled.jcmes.utils.MessageUtils;
import com.jalrofen.onnled.jcmes.widgets.MyRecyclerView;
import com.jalrofen.onnled.jcmes.widgets.dialog.ConfirmDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 多工单机器 详情
 */

public class DialogOperationSerialActivity extends BaseMvpActivity implements OperationCallback {

    private TextView dissolveButton, contentTopText, contentLeftText, contentRightText;
    private SeekBar progressBar;
    protected MyRecyclerView<MdlOperationSerial> recyclerView;
    protected BaseRecyclerAdapter<MdlOperationSerial> serialAdapter;
    private TextView statusText, completenessText, deviationText;
    private MdlOperationTaskParsed taskParsed;
    private MdlOperationMachineInfo machineInfo;
    private Map<String, Object> requestParams;

    /**
     * Launches the screen for a result with request code 144, so the calling fragment receives it
     * in onActivityResult; the "machine" and "serial" keys must match the ones initViews reads
     * back.
     */
    public static void start(Fragment fragment, MdlOperationMachineInfo mdlOperationMachineInfo, MdlOperationTaskParsed mdlOperationTask) {
        Intent intent = new Intent(fragment.getContext(), DialogOperationSerialActivity.class);
        intent.putExtra("machine", mdlOperationMachineInfo);
        intent.putExtra("serial", mdlOperationTask);
        fragment.startActivityForResult(intent, 144);
    }

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * Kept separate from createPresenter so the presenter's type is DevicePresenter; dissolveGroup
     * casts the base presenter back to that type.
     */
    protected DevicePresenter newPresenter() {
        return new DevicePresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dialog_operation_serial;
    }

    @Override
    protected void initViews() {
        setToolbarTitle((CharSequence) "多工单详情");
        setLeftText("返回");

        dissolveButton = (TextView) findView(R.id.btnDissolution);
        progressBar = (SeekBar) findView(R.id.sbProgress);
        statusText = (TextView) findView(R.id.tvStatus);
        completenessText = (TextView) findView(R.id.tvCompleteness);
        deviationText = (TextView) findView(R.id.tvDeviation);
        contentTopText = (TextView) findView(R.id.tvContentTop);
        contentLeftText = (TextView) findView(R.id.tvContentLeft);
        contentRightText = (TextView) findView(R.id.tvContentRight);

        // Uses the no-argument listener, so its position stays 0; the click switch tells this
        // button apart from list rows by view id, not by position.
        dissolveButton.setOnClickListener(new ItemClickListener());

        taskParsed = getIntent().getParcelableExtra("serial");
        machineInfo = getIntent().getParcelableExtra("machine");
        // The extras must be read before fillTaskInfo and initRecyclerView, because both methods
        // use taskParsed and machineInfo.
        fillTaskInfo();
        initRecyclerView();
    }

    /**
     * Does nothing when the task is missing or has no serial entries. Otherwise the header texts
     * come from entry 0, and the overall amounts come from the task itself.
     */
    private void fillTaskInfo() {
        if (taskParsed != null && taskParsed.getSerialMachineProduceWork() != null && taskParsed.getSerialMachineProduceWork().size() > 0) {
            MdlOperationSerial serial = taskParsed.getSerialMachineProduceWork().get(0);
            double total = 0;
            double processed = 0;
            // Double.parseDouble throws on null or non-numeric amount strings. processed sets the
            // bar and the status 4 highlight, and only the else branch fills it from the finished amount.
            if (taskParsed.getStatus() != 6 && taskParsed.getStatus() != 4) {
                total = Double.parseDouble(taskParsed.getAmountStr()) * 100;
                processed = 0;
            } else {
                total = Double.parseDouble(taskParsed.getAmountStr()) * 100;
                processed = Double.parseDouble(taskParsed.getFinishedamountStr()) * 100;
            }

            progressBar.setMax((int) total);
            // Max is the amount times 100 so two decimals survive the int cast, e.g. "12.5" gives
            // 1250. Progress is the processed amount, scaled the same way.
            progressBar.setProgress((int) processed);

            // Status 4 shows the amounts with a minutes unit and highlights the text once
            // processed reaches total. For example, "30"/"30" gives 3000 >= 3000, so the text is
            // selected.
            if (taskParsed.getStatus() == 4) {
                completenessText.setText(new StringBuilder("完成度:").append(taskParsed.getFinishedamountStr()).append("/").append(taskParsed.getAmountStr()).append("(分钟)"));
                completenessText.setSelected(processed >= total);
            } else {
                completenessText.setText(new StringBuilder("完成度:").append(taskParsed.getFinishedamountStr()).append("/").append(taskParsed.getAmountStr()));
                completenessText.setSelected(false);
            }

            statusText.setText(taskParsed.getStatusStr());
            contentTopText.setText(new StringBuilder("料号:").append(serial.getMno()).append("\n品名:").append(serial.getMname()).append("\n规格:").append(serial.getNorm()));
            contentLeftText.setText(new StringBuilder("工序:").append(serial.getPname()).append("\n换模师:")
                    .append(serial.getChangerNames()).append("\n机械师:")
                    .append(serial.getMechanicNames()));
            // machineInfo is read here without a null check, unlike in the list-data and dissolve
            // code.
            contentRightText.setText(new StringBuilder("设备编号:").append(machineInfo.getMtcoding()).append("\n工单交期:")
                    .append(CommonUtils.formatDateMinutes(serial.getProcedureDeadline())).append("\n班组长:")
                    .append(serial.getStationManagerNames()));

            // Only an entry with status 6 gets a computed deviation, coloured green when the time
            // deviation is zero or above and red when it is negative. Every other status shows a
            // flat 0. The result is stored on taskParsed before it is shown.
            if (serial.getStatus() == 6) {
                taskParsed.setDeviation((CommonUtils.createColoredSizedSpannable("进度偏差:", CommonUtils.formatNumber(serial.isBig(), taskParsed.getSerialMachineProduceWork().get(0).getTimeDeviation()), R.dimen.font_12,
                        R.dimen.font_12, R.color.dc_text_selector_gy, serial.getTimeDeviation()>=0 ? R.color.green : R.color.red)));
            } else
                taskParsed.setDeviation(new SpannableString("进度偏差:0"));
            deviationText.setText(taskParsed.getDeviation());
        }
    }

    private void initRecyclerView() {
        recyclerView = (MyRecyclerView<MdlOperationSerial>) findView(R.id.recyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        // Paging and pull-to-refresh are off because the whole list comes from the intent extra
        // and is never reloaded.
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.addItemDecoration(new ListDividerDecoration(getActivity(), 0, 8, getResources().getColor(R.color.transparent)));
        serialAdapter = new BaseRecyclerAdapter<MdlOperationSerial>(getActivity(), R.layout.item_machine_operation_serial) {

            @Override
            public void convert(CommonViewHolder holder, MdlOperationSerial serial, int position) {
                if (serial == null) return;
                // Each row gets a listener that remembers its bound position; onDebouncedClick
                // uses that position to look the item up in the adapter again.
                holder.setOnClickListener2(R.id.layoutGroup, new ItemClickListener(position));
                SeekBar progressBar = (SeekBar) holder.getView(R.id.sbComplete);
                holder.setText2(R.id.tvWorkOrder, serial.getWorkOrderNo());
                boolean formatValue = serial.isBig();
                Double total;
                Double processed = 0.0;
                // Status 6 compares the finished amount with the amount. Status 4 tracks
                // changeover minutes. Any other status shows 0 against the amount.
                if (serial.getStatus() == 6) {
                    total = serial.getAmount();
                    processed = serial.getFinishedamount();
                } else if (serial.getStatus() == 4) {
                    total = serial.getTotalChangeModelTime();
                    // Processed minutes are the planned total minus the remaining changeModelTime,
                    // plus the live minutes since changeModelStartTime when that start time is
                    // nonzero. For example, total 30, remaining 20 and a start 5 minutes ago give
                    // 30 - 20 + 5 = 15.
                    processed = serial.getTotalChangeModelTime() - serial.getChangeModelTime() + (serial.getChangeModelStartTime() != 0 ? (System.currentTimeMillis() - serial.getChangeModelStartTime()) / (double) (1000 * 60) : 0);
                } else {
                    total = serial.getAmount();
                }
                holder.setText2(R.id.tvCompleteness, new StringBuilder(CommonUtils.formatNumber(formatValue, processed)).append("/").append(CommonUtils.formatTwoDigits(total)));
                // Both values are scaled by 100 before the int cast, so fractional minutes or
                // amounts still move the bar. For example, 15/30 becomes 1500/3000.
                progressBar.setMax((int) (total * 100));
                progressBar.setProgress((int) (processed * 100));
            }
        };
        recyclerView.setAdapter(serialAdapter);

        // 设置列表数据
        if (machineInfo != null && taskParsed != null && taskParsed.getSerialMP() == 1 && taskParsed.getSerialMachineProduceWork() != null) {
            serialAdapter.setData(taskParsed.getSerialMachineProduceWork());
        }
    }

    /**
     * One listener class serves both the dissolve button and the list rows. Debouncing comes from
     * DebounceClickListener, and only onDebouncedClick is overridden.
     */
    private class ItemClickListener extends DebounceClickListener {
        private int position;

        public ItemClickListener() {
        }

        public ItemClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onDebouncedClick(View view) {
            switch (view.getId()) {
                case R.id.btnDissolution: //解散
                    // Dissolving happens only after the user confirms. A null machineInfo turns
                    // the confirmation into a no-op. The current resumed flag is passed to
                    // showConditionally along with the fragment manager.
                    ConfirmDialog.newInstance("提示", "解散此组合任务?").setListener(new ConfirmDialog.OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            if (machineInfo != null)
                                dissolveGroup(machineInfo.getMtid());
                        }

                        @Override
                        public void onCancel() {
                        }
                    }).showConditionally(getSupportFragmentManager(), resumed);
                    break;
                case R.id.layoutGroup: //item
                    // The bounds check stops a stale position from indexing past the adapter's
                    // current items.
                    if (serialAdapter.getItemCount() > position) {
                        openProcess(serialAdapter.getItem(position).getMpid(), serialAdapter.getItem(position).getStatus());
                    }
                    break;
            }
        }
    }

    private void openProcess(long mpid, int status) {
        ProcessActivity.start(getActivity(), mpid, status);
    }

    /**
     * The request map is created lazily and reused; each call overwrites the single "mtid" key
     * before handing the map to the presenter.
     */
    private void dissolveGroup(String mtid) {
        if (requestParams == null)
            requestParams = new HashMap<>();
        requestParams.put("mtid", mtid);
        ((DevicePresenter) presenter).dissolveGroup(requestParams);
    }

    @Override
    public void onBaseResponse(MdlBaseHttpResp resp) {
        // Code 1000 is treated as success: the screen closes without setting a result, and the
        // user is asked to refresh. Any other code shows the server's message and keeps the screen
        // open.
        if (resp.getCode() == 1000) {
            MessageUtils.showToast(getActivity(), "解散组合成功，请刷新页面！");
            finish();
        } else {
            MessageUtils.showToast(getActivity(), resp.getMessage());
        }
    }
}
