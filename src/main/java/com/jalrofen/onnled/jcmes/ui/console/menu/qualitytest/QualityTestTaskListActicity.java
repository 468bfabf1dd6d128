/*
 * Lists the quality inspection tasks of a work order, optionally narrowed to one procedure, and
 * lets the user act on each task. start and startWithProcedure put the filter into the intent.
 * initViews, and onNewIntent after it replaces the intent, read the filter back along with the
 * logged-in user id and team id, call onRefresh and redraw the header. loadData builds the paged
 * query for the presenter, and onQualityInfosLoaded passes results to the base list.
 * bindQualityInfo fills each row and gives its buttons a TaskButtonListener that closes a task
 * after confirmation, opens report entry for a mode or opens the detail screen; onActivityResult
 * raises the matching done count in place.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.qualitytest;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.adapter.recycler.CommonViewHolder;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.qualitytest.MdlQualityInfo;
import com.jalrofen.onnled.jcmes.format.CheckStatus;
import com.jalrofen.onnled.jcmes.listener.DebounceClickListener;
import com.jalrofen.onnled.jcmes.ui.MyApp;
import com.jalrofen.onnled.jcmes.ui.base.BaseListActivity;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.console.menu.qualitytest.mvp.QualityTestPresenter;
import com.jalrofen.onnled.jcmes.ui.console.menu.qualitytest.mvp.QualityTestView;
import com.jalrofen.onnled.jcmes.ui.console.menu.workorder.WorkOrderDetailActivity;
import com.jalrofen.onnled.jcmes.utils.CommonUtils;
import com.jalrofen.onnled.jcmes.widgets.dialog.ConfirmDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QualityTestTaskListActicity extends BaseListActivity implements QualityTestView {
    /**
     * Both maps are created once and reused: queryParams for every page query, statusParams for
     * every close request.
     */
    private Map<String, Object> queryParams, statusParams;
    private int workOrderId; //工单id
    private int procedureId; //工序id
    private String workOrderNo, procedureName;//工单编号,工序名称
    private long userId, tid;
    private TextView infoText;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected void bindItem(CommonViewHolder viewHolder, Object data, int position) {
        bindQualityInfo(viewHolder, (MdlQualityInfo) data, position);
    }

    /**
     * Leaves the procedure extras out, so they read back as -1 and null and the query carries no
     * pid.
     */
    public static void start(Context context, int workOrderId, String woNumber) {
        Intent intent = new Intent(context, QualityTestTaskListActicity.class);
        intent.putExtra("_WORK_ORDER_ID", workOrderId);
        intent.putExtra("_WORK_ORDER_WNO", woNumber);
        context.startActivity(intent);
    }

    public static void startWithProcedure(Context context, int workOrderId, String woNumber, int pro_id, String pno) {
        Intent intent = new Intent(context, QualityTestTaskListActicity.class);
        intent.putExtra("_WORK_ORDER_ID", workOrderId);
        intent.putExtra("_WORK_ORDER_WNO", woNumber);
        intent.putExtra("_WORK_ORDER_PID", pro_id);
        intent.putExtra("_WORK_ORDER_PNAME", pno);
        context.startActivity(intent);
    }

    /**
     * setIntent must come first so that the getIntent reads below see the new extras rather than
     * the ones the activity was first started with.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        workOrderId = getIntent().getIntExtra("_WORK_ORDER_ID", -1);
        procedureId = getIntent().getIntExtra("_WORK_ORDER_PID", -1);
        workOrderNo = getIntent().getStringExtra("_WORK_ORDER_WNO");
        procedureName = getIntent().getStringExtra("_WORK_ORDER_PNAME");
        // User and team ids are read again on each launch and go into every page query as userId
        // and tid.
        userId = MyApp.getInstance().getLoginUser().getId();
        tid = MyApp.getInstance().getTeamConfig().getTid();
        onRefresh();
        updateInfoText();
    }

    @Override
    protected void initViews() {
        workOrderId = getIntent().getIntExtra("_WORK_ORDER_ID", -1);
        procedureId = getIntent().getIntExtra("_WORK_ORDER_PID", -1);
        workOrderNo = getIntent().getStringExtra("_WORK_ORDER_WNO");
        procedureName = getIntent().getStringExtra("_WORK_ORDER_PNAME");
        userId = MyApp.getInstance().getLoginUser().getId();
        tid = MyApp.getInstance().getTeamConfig().getTid();
        infoText = (TextView) findView(R.id.tvInfo);
        onRefresh();
        updateInfoText();
    }

    /**
     * The work order label always shows, with the number added only when present; the procedure
     * line appears only when a name exists, for example 工单编号:W1 followed by 工序:P2 on a second
     * line.
     */
    private void updateInfoText() {
        if (infoText != null) {
            StringBuilder info = new StringBuilder("工单编号:");
            if (!TextUtils.isEmpty(workOrderNo)) {
                info.append(workOrderNo);
            }
            if (!TextUtils.isEmpty(procedureName)) {
                info.append("\n工序:").append(procedureName);
            }
            infoText.setText(info);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_quality_test;
    }

    @Override
    protected int getRecyclerViewId() {
        return R.id.recyclerView;
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_quality_task;
    }

    @Override
    protected int getTitleResId() {
        return R.string.quality_test_list;
    }

    @Override
    protected int getLeftTextResId() {
        return R.string.back;
    }

    @Override
    protected int getRightTextResId() {
        return R.string.work_order_detail;
    }

    protected QualityTestPresenter newPresenter() {
        return new QualityTestPresenter(this);
    }

    /**
     * Holds the adapter position the row had when it was bound. Each branch checks the item count
     * against it before reading, so a click after the list has shrunk, such as after a task was
     * removed, does nothing instead of failing.
     */
    private class TaskButtonListener extends DebounceClickListener {
        private int position;

        public TaskButtonListener(int position) {
            this.position = position;
        }

        @Override
        public void onDebouncedClick(View v) {
            switch (v.getId()) {
                // Closing asks for confirmation first. The id is taken when the button is clicked,
                // so the confirmed task is the one that was shown.
                case R.id.btnClose:
                    if (adapter != null && adapter.getItemCount() > position) {
                        final int taskId = ((MdlQualityInfo) adapter.getItem(position)).getId();
                        showConfirmDialog("提示", "确认结束此质检任务？", new ConfirmDialog.OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                finishQualityTask(taskId);
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                    }
                    break;
                // First, patrol and last inspection each open report entry for this task, passing
                // the id of the matching mode.
                case R.id.btnFirst:
                    if (adapter != null && adapter.getItemCount() > position) {
                        QualityTestAddReportActivity.start(getActivity(), ((MdlQualityInfo) adapter.getItem(position)).getId(), ((MdlQualityInfo) adapter.getItem(position)).getFirstModeId());
                    }
                    break;
                case R.id.btnPatrol:
                    if (adapter != null && adapter.getItemCount() > position)
                        QualityTestAddReportActivity.start(getActivity(), ((MdlQualityInfo) adapter.getItem(position)).getId(), ((MdlQualityInfo) adapter.getItem(position)).getPatrolModeId());
                    break;
                case R.id.btnLast:
                    if (adapter != null && adapter.getItemCount() > position)
                        QualityTestAddReportActivity.start(getActivity(), ((MdlQualityInfo) adapter.getItem(position)).getId(), ((MdlQualityInfo) adapter.getItem(position)).getLastModeId());
                    break;
                // Clicking the row group opens the task details with the task id and the work
                // order values used by that screen's right button.
                case R.id.groupMaintain:
                    if (adapter != null && adapter.getItemCount() > position)
                        QualityTestInfoActivity.start(getActivity(), ((MdlQualityInfo) adapter.getItem(position)).getId(), ((MdlQualityInfo) adapter.getItem(position)).getMpid(), ((MdlQualityInfo) adapter.getItem(position)).getMpStatus());
                    break;
            }
        }
    }


    protected void bindQualityInfo(CommonViewHolder holder, MdlQualityInfo info, int position) {
        // One listener per bind serves all buttons of the row and tells them apart by view id.
        QualityTestTaskListActicity.TaskButtonListener listener = new QualityTestTaskListActicity.TaskButtonListener(position);
        StringBuilder topLeftStringBuilder = new StringBuilder("质检方案:");
        if (!TextUtils.isEmpty(info.getPlanName())) {
            topLeftStringBuilder.append(info.getPlanName());
        }
        topLeftStringBuilder.append("\n工单任务:");
        if (!TextUtils.isEmpty(info.getWorkOrderNo())) {
            topLeftStringBuilder.append(info.getWorkOrderNo());
        }
        holder.setText2(R.id.tvTopLeft, topLeftStringBuilder);

        // The right column shows the status name above the finished and total amounts, separated
        // by a slash.
        holder.setText2(R.id.tvTopRight, new StringBuilder(CheckStatus.getCheckStatusName(info.getStatus())).append("\n").append(CommonUtils.formatTwoDigits(info.getFinishedAmount()))
                .append("/").append(CommonUtils.formatTwoDigits(info.getAmount())));

        StringBuilder bottomBuilder = new StringBuilder("生产时间:");
        if (info.getActualStartTime() != null) {
            bottomBuilder.append(CommonUtils.formatDateMinutes(info.getActualStartTime()));
        }
        bottomBuilder.append("\n料号:");
        if (!TextUtils.isEmpty(info.getMno())) {
            bottomBuilder.append(info.getMno());
        }
        bottomBuilder.append("\n品名:");
        if (!TextUtils.isEmpty(info.getMname())) {
            bottomBuilder.append(info.getMname());
        }
        bottomBuilder.append("\n当前工序:");
        // The current procedure is written only when both its number and its name are present.
        if (!TextUtils.isEmpty(info.getPno()) && !TextUtils.isEmpty(info.getPname())) {
            bottomBuilder.append(info.getPno()).append("/").append(info.getPname());
        }
        bottomBuilder.append("\n全部工序:");
        // The null check is on the procedure list, while the text appended comes from getPames.
        if (info.getProcedureInfos() != null) {
            bottomBuilder.append(info.getPames());
        }
        bottomBuilder.append("\n设备:");
        if (!TextUtils.isEmpty(info.getMachineToolInfo())) {
            bottomBuilder.append(info.getMachineToolInfo());
        }
        // These two values are appended without an empty check, and StringBuilder writes a null as
        // the text null.
        bottomBuilder.append("\n机械师:").append(info.getMechanicNames())
                .append("\n质检员:").append(info.getInspectorNames());
        holder.setText2(R.id.tvBottom, bottomBuilder);
        // Status 10: inspection in progress
        if (10 == info.getStatus()) {
            // The close button shows for every task in this status, while the first, patrol and
            // last buttons follow the task's mode flags.
            holder.setVisible(R.id.btnClose, true);
            if (info.isHasFirstMode()) {
                holder.setVisible(R.id.btnFirst, true);
            } else {
                holder.setVisible(R.id.btnFirst, false);
            }
            if (info.isHasPatrolMode()) {
                holder.setVisible(R.id.btnPatrol, true);
                holder.setText2(R.id.btnPatrol, new StringBuilder("巡检:").append(info.getPatrolModeActualCount()).append("/").append(info.getPatrolModeCount()));
            } else {
                holder.setVisible(R.id.btnPatrol, false);
            }
            // Last inspection also needs a positive count, so a task that has the mode but a count
            // of 0 hides the button. The patrol and last buttons show done over planned, such as
            // 巡检:2/5.
            if (info.isHasLastMode() && info.getLastModeCount() > 0) {
                holder.setVisible(R.id.btnLast, true);
                holder.setText2(R.id.btnLast, new StringBuilder("尾检:").append(info.getLastModeActualCount()).append("/").append(info.getLastModeCount()));
            } else {
                holder.setVisible(R.id.btnLast, false);
            }
            // Click listeners for these four buttons are attached only in this status; for any
            // other status the buttons are hidden.
            holder.setOnClickListener2(R.id.btnFirst, listener);
            holder.setOnClickListener2(R.id.btnPatrol, listener);
            holder.setOnClickListener2(R.id.btnLast, listener);
            holder.setOnClickListener2(R.id.btnClose, listener);
        } else {
            holder.setVisible(R.id.btnFirst, false);
            holder.setVisible(R.id.btnPatrol, false);
            holder.setVisible(R.id.btnLast, false);
            holder.setVisible(R.id.btnClose, false);
        }
        // The row group stays clickable for every status.
        holder.setOnClickListener2(R.id.groupMaintain, listener);
    }

    @Override
    public void clickRight(View v) {
        // Opens the work order detail and closes this list, but only when a work order id was
        // passed.
        if (workOrderId != -1) {
            WorkOrderDetailActivity.start(getActivity(), workOrderId, false);
            finish();
        }
    }

    /**
     * The map is reused across pages. A woid put by an earlier call stays in later queries; the pid
     * filter is dropped when no procedure is given.
     */
    @Override
    protected void loadData() {
        if (queryParams == null) {
            queryParams = new HashMap<>();
        }
        // The page size is sent as the string 10, and the page number is the base list's
        // currentPage.
        queryParams.put("size", "10");
        queryParams.put("currPage", currentPage);
        queryParams.put("tid", tid);
        queryParams.put("userId", userId);
        queryParams.put("query", "");
        if (workOrderId != -1) {
            queryParams.put("woid", workOrderId);
        }
        if (procedureId != -1) {
            queryParams.put("pid", procedureId);
        } else {
            queryParams.remove("pid");
        }
        // The query is sent only when a presenter exists.
        if (presenter != null)
            ((QualityTestPresenter) presenter).saveInspectors(queryParams);
    }

    /**
     * Reuses statusParams, overwriting its id, and sends it through loadReportDetail.
     */
    private void finishQualityTask(int id) {
        if (statusParams == null)
            statusParams = new HashMap<>();
        statusParams.put("id", id);
        ((QualityTestPresenter) presenter).loadReportDetail(statusParams);
    }

    protected void showConfirmDialog(String title, String content, ConfirmDialog.OnConfirmListener listener) {
        // Uses the fixed buttons 确认 and 取消; the listener decides what confirming does.
        ConfirmDialog.newInstance(title, content, "确认", "取消").setListener(listener).show(getSupportFragmentManager(), tag);
    }

    @Override
    public void onQualityInfosLoaded(MdlBaseHttpResp<List<MdlQualityInfo>> resp) {
        // The response is handed unchanged to the base list's loading logic.
        onDataLoaded(resp);
    }

    @Override
    public void onReportUpdated(MdlBaseHttpResp resp) {
        if (resp.getCode() == 1000) {
            // On code 1000 the task id is read from the response's extra data, and only an Integer
            // is used.
            if (resp.getOtherData() != null && resp.getOtherData() instanceof Integer) {
                // Removal builds a MdlQualityInfo from the id alone, so it finds the listed task
                // only through that class's equality test.
                adapter.remove(new MdlQualityInfo(((Integer) resp.getOtherData()).intValue()));
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 136 with result code 137 is handled, and the returned id and modeType
        // must both be present.
        if (requestCode == 136 && resultCode == 137) {
            if (data == null) return;
            int id = data.getIntExtra("id", -1);
            int modeType = data.getIntExtra("modeType", -1);
            if (id != -1 && modeType != -1) {
                // The lookup uses an id-only MdlQualityInfo, like the removal in onReportUpdated;
                // a task no longer in the list is ignored.
                MdlQualityInfo mqi = new MdlQualityInfo(id);
                if (adapter.getData().contains(mqi)) {
                    int postion = adapter.getData().indexOf(mqi);
                    if (postion == -1) return;
                    // Mode 1 raises the first count, mode 2 the patrol count, and any other value
                    // the last count. For example, modeType 2 for the task at position 4 turns its
                    // patrol count from 2 into 3.
                    if (1 == modeType) {
                        ((MdlQualityInfo) adapter.getData().get(postion)).setFirstModeActualCount(((MdlQualityInfo) adapter.getData().get(postion)).getFirstModeActualCount() + 1);
                    } else if (2 == modeType) {
                        ((MdlQualityInfo) adapter.getData().get(postion)).setPatrolModeActualCount(((MdlQualityInfo) adapter.getData().get(postion)).getPatrolModeActualCount() + 1);
                    } else {
                        ((MdlQualityInfo) adapter.getData().get(postion)).setLastModeActualCount(((MdlQualityInfo) adapter.getData().get(postion)).getLastModeActualCount() + 1);
                    }
                    // Redraws only that row, so its button label shows the new count, such as
                    // 巡检:3/5.
                    recyclerView.notifyItemChanged(postion);
                }
            }
        }
    }
}
