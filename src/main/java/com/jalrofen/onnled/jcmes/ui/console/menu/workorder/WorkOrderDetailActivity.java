/*
 * Shows one work order and its processes. initViews reads the target from the launching intent,
 * and loadWorkOrder passes a parameter map to the ConsoleDevicePresenter's enable method.
 * onWorkOrderInfo, the WorkOrderCallback method this activity implements, stores a successful
 * result in workOrderInfo. It then hands the result to showWorkOrderInfo, which fills the header
 * and overall progress and rebuilds the process rows through showProcesses and addProcessView. One
 * debounced listener class routes clicks on the more, print, quality-test, row and expand views by
 * view id. Share, print, quality test, the more toggle and row navigation all do nothing until
 * workOrderInfo has been set.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.workorder;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.workorder.MdlWorkOrderInfo;
import com.jalrofen.onnled.jcmes.entity.workorder.MdlWorkOrderProcess;
import com.jalrofen.onnled.jcmes.format.RoleChecker;
import com.jalrofen.onnled.jcmes.listener.DebounceClickListener;
import com.jalrofen.onnled.jcmes.ui.MyApp;
import com.jalrofen.onnled.jcmes.ui.base.BaseMvpActivity;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.console.menu.printer.PrinterActicity;
import com.jalrofen.onnled.jcmes.ui.console.menu.qualitytest.QualityTestTaskListActicity;
import com.jalrofen.onnled.jcmes.ui.console.presenter.ConsoleDevicePresenter;
import com.jalrofen.onnled.jcmes.ui.console.callback.WorkOrderCallback;
import com.jalrofen.onnled.jcmes.utils.CommonUtils;
import com.jalrofen.onnled.jcmes.utils.MessageUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WorkOrderDetailActivity extends BaseMvpActivity implements WorkOrderCallback {
    private boolean isObserver;
    private int workOrderId;
    /**
     * Stays -1 when the intent carries no machine-process id, and is consulted only when
     * workOrderId is also -1.
     */
    private long machineProcessId;
    private String workOrderNo;
    private LinearLayout processLayout;
    private ImageView moreButton;
    private TextView workOrderNoView, amountView, infoView, processAmountView, printButton;

    private TextView progressView;
    private SeekBar progressBar;

    /**
     * Null until the first successful response, and replaced by each later one. Share, print,
     * quality test, the more toggle and row navigation all check it before acting.
     */
    private MdlWorkOrderInfo workOrderInfo;

    @Override
    protected BasePresenter createPresenter() {
        return createWorkOrderPresenter();
    }

    /**
     * Supplies only the id and observer extras, so loadWorkOrder takes the id branch unless -1 is
     * passed. The number and machine-process id read in initViews keep their defaults.
     */
    public static void start(Context context, int workOrderId, boolean isObserver) {
        Intent intent = new Intent(context, WorkOrderDetailActivity.class);
        intent.putExtra("_WORK_ORDER_ID", workOrderId);
        intent.putExtra("_WORK_ORDER_OBSERVER", isObserver);
        context.startActivity(intent);
    }

    protected ConsoleDevicePresenter createWorkOrderPresenter() {
        return new ConsoleDevicePresenter(this);
    }

    @Override
    protected void initViews() {
        setRightText("", R.drawable.ic_share);
        isObserver = getIntent().getBooleanExtra("_WORK_ORDER_OBSERVER", false);
        // A missing number stays null and a missing machine-process id stays -1, so these two are
        // used only when no work order id is present.
        workOrderNo = getIntent().getStringExtra("_WORK_ORDER_NO");
        workOrderId = getIntent().getIntExtra("_WORK_ORDER_ID", -1);
        machineProcessId = getIntent().getLongExtra("_WORK_ORDER_MPID", -1L);
        moreButton = (ImageView) findView(R.id.btnMoreProcess);
        processLayout = (LinearLayout) findView(R.id.layoutProcess);
        workOrderNoView = (TextView) findView(R.id.tvWorkOrderNo);
        amountView = (TextView) findView(R.id.tvWorkOrderAmount);
        progressView = (TextView) findView(R.id.tvProgress);
        infoView = (TextView) findView(R.id.tvInfo);
        processAmountView = (TextView) findView(R.id.tvWorkOrderProcessAmount);
        progressBar = (SeekBar) findView(R.id.sbProgress);

        // Has no id guard in its case, but the case itself ignores clicks until workOrderInfo is
        // loaded.
        moreButton.setOnClickListener(new WorkOrderDetailClickListener());
        printButton = (TextView) findView(R.id.btnPrinte);
        // Runs after every view lookup above because the response handler writes into those
        // fields.
        loadWorkOrder();
        // Quality test entry is only shown for users whose role in the current team allows it
        if (MyApp.getInstance().getTeamConfig().getRole() != null
                && MyApp.getInstance().getTeamConfig().getRole().getTid() == MyApp.getInstance().getTeamConfig().getTid()) {
            // The role must belong to the current team (matching tid) before hasRole19Or20 is
            // consulted. The button gets its listener only inside this branch.
            if (RoleChecker.hasRole19Or20(MyApp.getInstance().getTeamConfig().getRole())) {
                View layout = findView(R.id.btnQualityTest);
                layout.setVisibility(View.VISIBLE);
                layout.setOnClickListener(new WorkOrderDetailClickListener());
            }
        }
    }

    @Override
    public void clickRight(View view) {
        // Nothing to share until onWorkOrderInfo has stored a result.
        if (workOrderInfo == null) {
            return;
        }
        // The work order id becomes a string by concatenation; for example, woid 42 is passed as
        // "42".
        CommonUtils.shareWorkOrderProgress(getActivity(), MyApp.getInstance().getLoginUser().getName(), workOrderInfo.getWoid() + "", true);
    }

    /**
     * Picks one lookup key in order of precedence: id, then machine-process id, then work order
     * number together with the current team id. For example, id -1 with mpid 7 gives {mpid=7}.
     * With id -1, mpid -1 and number "A1", the map is workOrderNo=A1 plus tid set to the team's
     * id.
     */
    private void loadWorkOrder() {
        Map<String, Object> params = new HashMap<>();
        if (workOrderId != -1) {
            params.put("woid", workOrderId);
            params.remove("tid");
        } else if (machineProcessId != -1L) {
            params.put("mpid", machineProcessId);
            params.remove("tid");
        } else {
            // With no usable key, an error toast is shown and no request is made, so the screen
            // keeps its layout defaults.
            if (TextUtils.isEmpty(workOrderNo)) {
                MessageUtils.showToast(getActivity(), "参数非法");
                return;
            }
            params.put("workOrderNo", workOrderNo);
            params.put("tid", MyApp.getInstance().getTeamConfig().getTid());
        }

        ((ConsoleDevicePresenter) presenter).enable(params);
    }

    /**
     * Only code 1000 with a non-null body is rendered. Any other response leaves workOrderInfo and
     * the views as they were.
     */
    @Override
    public void onWorkOrderInfo(MdlBaseHttpResp<MdlWorkOrderInfo> data) {
        if (data.code == 1000 && null != data.data) {
            workOrderInfo = data.data;
            showWorkOrderInfo(workOrderInfo);
        }
    }

    private void showWorkOrderInfo(MdlWorkOrderInfo info) {
        // The print button is revealed and wired only once a work order exists, which the print
        // case needs.
        printButton.setVisibility(View.VISIBLE);
        printButton.setOnClickListener(new WorkOrderDetailClickListener());
        StringBuilder sb = new StringBuilder("工单编号:");
        sb.append(info.getWorkOrderNo());
        workOrderNoView.setText(sb);

        sb = new StringBuilder("工单总数:");
        sb.append(CommonUtils.formatTwoDigits(info.getAmount()));
        amountView.setText(sb);

        sb = new StringBuilder("工序总数:");
        // A missing process list is shown as a count of 0.
        sb.append(info.getWorkOrderProcedure2s() == null ? 0 : info.getWorkOrderProcedure2s().size());
        processAmountView.setText(sb);
        sb = new StringBuilder("订单号:");
        sb.append(info.getOrderNo());
        sb.append("\n工单交期:");
        sb.append(CommonUtils.formatDate(info.getDeadline()));
        sb.append("\n物料号:");
        sb.append(info.getMno());
        sb.append("\n物料名:");
        sb.append(info.getMname());
        sb.append("\n规格:");
        sb.append(info.getNorm());
        if (!TextUtils.isEmpty(info.getRemark())) {
            sb.append("\n工单备注:");
            sb.append(info.getRemark());
        }
        // The customer line appears only when a customer-code object is present.
        if (info.getCustomCodeVO() != null) {
            sb.append("\n客户(");
            sb.append(info.getCustomCodeVO().getCustomCode());
            sb.append(")特殊需求:");
            sb.append(info.getCustomCodeVO().getNotes());
        }

        // Past the deadline: highlight the deadline text
        if (System.currentTimeMillis() > info.getDeadline()) {
            // Deadline is compared against the current epoch milliseconds, so it is in that unit.
            // When it is overdue, the occurrences of its formatted text in the info block are
            // highlighted.
            infoView.setText(CommonUtils.highlightMatches(sb.toString(), new String[]{CommonUtils.formatDate(info.getDeadline())}));
        } else {
            infoView.setText(sb);
        }
        // Only the text is capped at 100; the bar gets the raw value. Number is a percentage
        // scaled by 100 onto a 0–10000 bar, so 45.5 gives progress 4550. A number of 123.4 shows
        // "100%" and progress 12340, which the bar clamps to its max.
        sb = new StringBuilder(info.getNumber() > 100 ? "100" : CommonUtils.formatTwoDigits(info.getNumber()));
        sb.append("%");
        progressView.setText(sb);
        // Disabled so the SeekBar works as a display-only progress bar and can't be dragged.
        progressBar.setEnabled(false);
        progressBar.setMax(10000);
        progressBar.setProgress((int) (info.getNumber() * 100));
        // 加载工序信息
        showProcesses(info.getWorkOrderProcedure2s());
    }

    /**
     * Rebuilds every row from scratch on each call. count includes finished processes whether they
     * were shown or hidden, and the more button is visible whenever at least one exists. Because
     * visibility is set only after the loop, addProcessView filters against the visibility left by
     * the previous call. Example: three processes, one at 100% with no working machines, and the
     * button visible and unselected. Two rows are added, count is 1, and the button stays visible.
     */
    private void showProcesses(List<MdlWorkOrderProcess> pis) {
        processLayout.removeAllViews();
        if (null == pis) {
            return;
        }
        int count = 0;
        for (MdlWorkOrderProcess p : pis) {
            if (addProcessView(processLayout, p)) {
                ++count;
            }
        }
        if (count > 0) {
            moreButton.setVisibility(View.VISIBLE);
        } else {
            moreButton.setVisibility(View.GONE);
        }
    }

    /**
     * Adds a row for the process; returns true if the process is finished with no machines working.
     * Finished processes are skipped while the "more" button is visible and not selected.
     */
    private boolean addProcessView(LinearLayout layout, MdlWorkOrderProcess info) {
        // Null entries get no row and are not counted as finished.
        if (null == info) {
            return false;
        }
        boolean done = false;
        // Finished means number at least 100 and a null or empty working-machine list. A process
        // at 100% with a machine still working is treated as active.
        if (info.getNumber() >= 100 && (info.getWorkOrderMachineToolsWorking() == null || info.getWorkOrderMachineToolsWorking().size() == 0)) {
            // A hidden finished process returns true without a row, so showProcesses still counts
            // it.
            if (moreButton.getVisibility() == View.VISIBLE && !moreButton.isSelected()) {
                return true;
            }
            done = true;
        }

        View view = inflateView(R.layout.item_workorder_process_detail);
        TextView processView = view.findViewById(R.id.tvProcess);
        TextView operatingView = view.findViewById(R.id.tvStatus);
        TextView machineNoView = view.findViewById(R.id.tvLeft);
        TextView progressView = view.findViewById(R.id.tvCenter);
        TextView completedCountView = view.findViewById(R.id.tvRight);
        SeekBar progressBar = view.findViewById(R.id.sbComplete);

        // The wosid tag lets the btnExpand case find this row later with findViewWithTag.
        view.setTag(info.getWosid());

        StringBuilder sb = new StringBuilder(info.getPno());
        sb.append(" / ");
        sb.append(info.getPname());
        processView.setText(sb);

        // Finished rows get the gray done badge. Otherwise a user operation of 1 shows the green
        // receive badge.
        if (done) {
            operatingView.setVisibility(View.VISIBLE);
            operatingView.setText(getString(R.string.btn_ic_done));
            operatingView.setBackgroundResource(R.drawable.bg_item_report_solid_gray_3);
        } else {

            if (info.getUserOperation() == 1) {
                operatingView.setVisibility(View.VISIBLE);
                operatingView.setText(getString(R.string.
                        btn_ic_receive));
                operatingView.setBackgroundResource(R.drawable.bg_item_report_solid_green_3);
            } else {
                // INVISIBLE rather than GONE keeps the badge's space in the row.
                operatingView.setVisibility(View.INVISIBLE);
            }
        }
        sb = new StringBuilder("正在加工设备:");
        sb.append(info.getMtNumber());
        machineNoView.setText(sb);

        sb = new StringBuilder(info.getNumber() > 100 ? "100" : CommonUtils.formatTwoDigits(info.getNumber()));
        sb.append("%");
        progressView.setText(sb);

        // This bar's scale follows the amounts instead of a fixed 10000. Amount 50 with 12.5
        // finished gives max 5000 and progress 1250, a quarter full. The int casts drop anything
        // below 0.01.
        progressBar.setMax((int) (info.getAmount() * 100));
        progressBar.setProgress((int) (info.getFinishedamount() * 100));
        progressBar.setEnabled(false);

        completedCountView.setText(new StringBuilder(CommonUtils.formatTwoDigits(info.getFinishedamount()))
                .append("/")
                .append(CommonUtils.formatTwoDigits(info.getAmount())));

        // The row's listener carries this process. Only the groupProcess and btnExpand cases use
        // it.
        view.setOnClickListener(new WorkOrderDetailClickListener(info));
        layout.addView(view);
        return done;
    }

    /**
     * One listener type serves every clickable view. The no-argument form, used for the more,
     * print and quality-test buttons, leaves process null.
     */
    public class WorkOrderDetailClickListener extends DebounceClickListener {
        private MdlWorkOrderProcess process;

        public WorkOrderDetailClickListener() {
        }

        public WorkOrderDetailClickListener(MdlWorkOrderProcess process) {
            this.process = process;
        }

        @Override
        public void onDebouncedClick(View view) {
            switch (view.getId()) {
                case R.id.btnMoreProcess:
                    if (workOrderInfo != null) {
                        // Selection is flipped before redrawing because addProcessView reads
                        // isSelected to decide whether finished processes get rows.
                        view.setSelected(!view.isSelected());
                        showProcesses(workOrderInfo.getWorkOrderProcedure2s());
                    }
                    break;

                case R.id.groupProcess:
                    if (null != workOrderInfo && null != process) {
                        // Opens the operation screen for this process only when both the work
                        // order and the row's process are known.
                        WorkOrderProcessOperationActivity.start(getActivity(), workOrderInfo.getWoid(), process.getId());
                    }
                    break;

                case R.id.btnPrinte://打印
                    if (workOrderInfo != null) {
                        PrinterActicity.start(getActivity(), workOrderInfo);
                    }
                    break;
                case R.id.btnExpand://显示隐藏工序
                    // Selection toggles even without a process. The row is found by its wosid tag,
                    // and its tabState, layoutTask and line1 views are shown or hidden together. A
                    // row filtered out of processLayout is not found, so nothing changes.
                    view.setSelected(!view.isSelected());
                    if (process != null) {
                        View layout = processLayout.findViewWithTag(process.getWosid());
                        if (layout != null) {
                            TabLayout tabLayout = layout.findViewById(R.id.tabState);
                            LinearLayout taskLayout = layout.findViewById(R.id.layoutTask);
                            View line = layout.findViewById(R.id.line1);
                            if (view.isSelected()) {
                                tabLayout.setVisibility(View.VISIBLE);
                                taskLayout.setVisibility(View.VISIBLE);
                                line.setVisibility(View.VISIBLE);

                            } else {
                                tabLayout.setVisibility(View.GONE);
                                taskLayout.setVisibility(View.GONE);
                                line.setVisibility(View.GONE);
                            }
                        }
                    }
                    break;
                case R.id.btnQualityTest://质量检验
                    if (workOrderInfo != null) {
                        // Passes the loaded work order's id and number, so the click does nothing
                        // before the first successful response.
                        QualityTestTaskListActicity.start(getActivity(), workOrderInfo.getWoid(), workOrderInfo.getWorkOrderNo());
                    }
                    break;

            }
        }
    }

    @Override
    protected int getTitleResId() {
        return R.string.work_order_detail_board;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_work_order_detail;
    }

    @Override
    protected int getLeftTextResId() {
        return R.string.back;
    }
}
