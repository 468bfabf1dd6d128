/*
 * Shows a list of machine tasks that can be claimed and lets the user claim one, open the task
 * list of its machine, or open its process screen. initRecyclerView builds the adapter and then
 * asks the ScheduleListPresenter for data through loadTasks. Rows arrive through
 * onMachineTasksLoaded and are filled by bindTaskItem. The buttons of each row share one
 * ItemButtonClickListener that holds the row position. The claim button goes through a confirm
 * dialog to drawTask, and a successful reply through onTransferResult closes the screen.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.operation.task;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.adapter.recycler.BaseRecyclerAdapter;
import com.jalrofen.onnled.jcmes.adapter.recycler.CommonViewHolder;
import com.jalrofen.onnled.jcmes.dialog.ConfirmDialog;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.operation.MdlMachineTask;
import com.jalrofen.onnled.jcmes.listener.DebounceClickListener;
import com.jalrofen.onnled.jcmes.ui.base.BaseMvpActivity;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.console.menu.process.ProcessActivity;
import com.jalrofen.onnled.jcmes.ui.console.menu.schedule.mvp.presenter.ScheduleListPresenter;
import com.jalrofen.onnled.jcmes.ui.console.menu.schedule.view.ScheduleView;
import com.jalrofen.onnled.jcmes.utils.CommonUtils;
import com.jalrofen.onnled.jcmes.utils.MessageUtils;
import com.jalrofen.onnled.jcmes.widgets.MyRecyclerView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MachineTaskMachineListActivity extends BaseMvpActivity implements ScheduleView {

    /**
     * Display mode read from the launching intent in initViews, 2 when the extra is absent; only
     * the value 3 makes btnChange2 visible on each row.
     */
    private int modeState;
    private TextView tipsView;
    private MyRecyclerView recyclerView;
    private BaseRecyclerAdapter<MdlMachineTask> adapter;
    /**
     * Result code that, when it comes back to onActivityResult, closes this list as well.
     */
    public static int FINISH_RESULT_CODE = 0x8888;
    /**
     * Request map built lazily by drawTask and reused for every claim; each call overwrites all
     * eight keys, so no value from an earlier claim survives.
     */
    private Map<String, Object> params;

    @Override
    protected BasePresenter createPresenter() {
        // The presenter is created as a ScheduleListPresenter, which drawTask and loadTasks rely
        // on when they cast the base presenter field.
        return createSchedulePresenter();
    }

    /**
     * Launches this screen with the given mode; a null context is ignored rather than throwing.
     */
    public static void start(Context context, int modeState) {
        if (context == null)
            return;
        Intent intent = new Intent(context, MachineTaskMachineListActivity.class);
        intent.putExtra("modeState", modeState);
        context.startActivity(intent);
    }

    protected ScheduleListPresenter createSchedulePresenter() {
        return new ScheduleListPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_machine_task;
    }

    @Override
    protected void initViews() {
        modeState = getIntent().getIntExtra("modeState", 2);
        tipsView = (TextView) findView(R.id.tvTips);
        toolbarLeftView.setVisibility(View.VISIBLE);
        toolbarLeftView.setText(R.string.back);
        // Title reads "claimable machines".
        setToolbarTitle("可领取设备");
        initRecyclerView();
    }

    private void initRecyclerView() {
        recyclerView = (MyRecyclerView) findView(R.id.recyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        // Pull-to-refresh and load-more are off, so the list is filled only by the request made at
        // the end of initRecyclerView.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(false);
        // Every row uses the same item layout, and getItemViewType returns that layout id, so all
        // rows share one view type.
        adapter = new BaseRecyclerAdapter<MdlMachineTask>(this, R.layout._item_machine_draw_machine_task) {
            @Override
            public int getItemCount() {
                return super.getItemCount();
            }

            @Override
            public int getItemViewType(int i) {
                return R.layout._item_machine_draw_machine_task;
            }

            @Override
            public void convert(CommonViewHolder holder, MdlMachineTask item, int position) {
                // A null entry in the data leaves the recycled row showing whatever it was bound
                // to before, instead of failing.
                if (item == null)
                    return;
                bindTaskItem(holder, item, position);
            }
        };
        recyclerView.setAdapter(adapter);
        // Loading starts only after the adapter is attached, so a reply finds the adapter in
        // place.
        loadTasks();
    }

    /**
     * Fills one row from the task; string concatenation turns null fields into the text "null",
     * the amount goes through formatTwoDigits and the times through formatDateMinutes.
     */
    private void bindTaskItem(CommonViewHolder holder, MdlMachineTask item, int position) {
        holder.setText2(R.id.tvMachineName, item.getCoding() + "");
        holder.setText2(R.id.tvClassName, item.getClazzName() + " " + CommonUtils.formatDateRange(item.getcStartTime(), item.getcEndTime()));
        holder.setText2(R.id.tvWorkOrder, "工单编号:" + item.getWorkOrderNo());
        holder.setText2(R.id.tvOneLine, "品名:" + item.getPname() + "\n规格:" + item.getNorm());
        holder.setText2(R.id.tvTop, "换模:" + item.getChangerNames());
        holder.setText2(R.id.tvBottom, "机械:" + item.getMechanicNames());
        holder.setText2(R.id.tvAmount, CommonUtils.formatTwoDigits(item.getAmount()));
        holder.setText2(R.id.tvLeft, "料号:" + item.getMno() + "\n预始时间:" + CommonUtils.formatDateMinutes(item.getEstimatedStartTime()));
        holder.setText2(R.id.tvRight, "工单交期:" + CommonUtils.formatDateMinutes(item.getDeadline()) + "\n预结时间:" + CommonUtils.formatDateMinutes(item.getEstimatedEndTime()));
        if (modeState == 3) {
            holder.setVisible(R.id.btnChange2, true);
        } else {
            holder.setVisible(R.id.btnChange2, false);
        }
        // One listener instance serves all three clickable views of the row and tells them apart
        // by view id.
        ItemButtonClickListener itemClickListener = new ItemButtonClickListener(position);
        holder.setOnClickListener2(R.id.btnChange1, itemClickListener);
        holder.setOnClickListener2(R.id.btnChange2, itemClickListener);
        holder.setOnClickListener2(R.id.group, itemClickListener);
    }

    /**
     * Asks for confirmation before claiming; cancelling does nothing, and confirming passes the
     * three ids unchanged to drawTask.
     */
    public void showDrawDialog(final int wid, final int mtid, final int mpid) {
        ConfirmDialog confirmDialog = new ConfirmDialog(this, getString(R.string.draw_task), null, new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                drawTask(wid, mtid, mpid);
            }

            @Override
            public void onCancel() {

            }
        });
        confirmDialog.show();
    }

    /**
     * Builds the claim request: mtid is used as both source and target machine, the single mpid
     * goes in as a one-element int array, the date range and target process id are empty strings,
     * and the target time is now in epoch milliseconds. The request is sent through the
     * presenter's deleteSchedule.
     */
    private void drawTask(final int wid, final int mtid, final int mpid) {
        if (params == null)
            params = new HashMap<>();
        params.put("startDay", "");
        params.put("endDay", "");
        params.put("sourceMid", mtid);
        params.put("sourceMpId", new int[]{mpid});
        params.put("targetMid", mtid);
        params.put("targetMpId", "");
        params.put("targetTime", System.currentTimeMillis());
        params.put("wid", wid);
        ((ScheduleListPresenter) presenter).deleteSchedule(params);
    }

    /**
     * Loads the list through the presenter's clearSchedules call.
     */
    private void loadTasks() {
        ((ScheduleListPresenter) presenter).clearSchedules();
    }

    @Override
    public void onMachineTasksLoaded(MdlBaseHttpResp<List<MdlMachineTask>> resp) {
        // Only code 1000 with a non-null list replaces the adapter data and hides the tip; any
        // other reply shows the tip and keeps the rows already shown.
        if (resp.code == 1000 && resp.data != null) {
            tipsView.setVisibility(View.GONE);
            adapter.setData(resp.data);
        } else {
            tipsView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onTransferResult(MdlBaseHttpResp resp) {
        // Failure toasts a retry message and keeps the screen open; success toasts "claimed" and
        // finishes this activity.
        if (resp.code != 1000) {
            MessageUtils.showGlobalToast("领取失败，请稍后重试");
            return;
        }
        MessageUtils.showGlobalToast("领取成功");
        finish();
    }

    /**
     * Opens the process screen for the row's mpid with the fixed type 5.
     */
    private void openProcess(long mpId) {
        int typeId = 5;
        ProcessActivity.start(this, mpId, typeId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code leaves this list open.
        if (resultCode == FINISH_RESULT_CODE)
            finish();
    }

    /**
     * Click handler for one row; it keeps the position from binding time and reads the task from
     * the adapter only at click time, so it acts on whatever item sits at that position then.
     */
    private class ItemButtonClickListener extends DebounceClickListener {

        private int position;

        public ItemButtonClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onDebouncedClick(View v) {
            switch (v.getId()) {
                case R.id.btnChange1:
                    // Claim button: confirm first, then claim with the row's wid, mtid and mpid.
                    showDrawDialog(adapter.getItem(position).getWid(),adapter.getItem(position).getMtid(),adapter.getItem(position).getMpid());
                    break;
                case R.id.btnChange2:
                    // Second button, shown only in mode 3: opens the task list for the row's
                    // machine with its wid, mtid and coding.
                    MachineTaskListActivity.start(MachineTaskMachineListActivity.this, adapter.getItem(position).getWid(),adapter.getItem(position).getMtid(),adapter.getItem(position).getCoding());
                    break;
                case R.id.group:
                    // A tap on the row body opens its process screen; the int mpid widens to long.
                    openProcess(adapter.getItem(position).getMpid());
            }
        }
    }
}
