/*
 * Shows a progress board for one work order. initViews reads an observer flag and either an order
 * id or an mpid from the intent, and loadDetail sends one of them to the presenter's search. The
 * reply arrives in onScheduleItem, which fills the header texts and the overall bar, then appends
 * one inflated row per procedure to llContent. Each procedure row holds machine rows that an
 * expand icon shows or hides. In observer mode the identifying fields are replaced by
 * CommonUtils.maskText. Tapping a machine row opens ProcessActivity for that machine's mpid and
 * status.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.workorder;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.format.ProductionTexts;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.MdlWorkOrderScheduleItem;
import com.jalrofen.onnled.jcmes.listener.DebounceClickListener;
import com.jalrofen.onnled.jcmes.ui.MyApp;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.base.BaseMvpActivity;
import com.jalrofen.onnled.jcmes.ui.console.callback.WorkOrderCallback;
import com.jalrofen.onnled.jcmes.ui.console.presenter.ConsoleDevicePresenter;
import com.jalrofen.onnled.jcmes.ui.console.menu.process.ProcessActivity;
import com.jalrofen.onnled.jcmes.utils.CommonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 工单进度看板
 */
public class WorkOrderScheduleDetailActivity extends BaseMvpActivity implements WorkOrderCallback {
    /**
     * Set in initViews before loadDetail runs; addProcedureView uses it to inflate each procedure
     * row.
     */
    private LayoutInflater inflater;
    private LinearLayout llContent;
    /**
     * 是否以观察者身份进入，此时工单信息脱敏显示
     */
    private boolean isObserver;
    /**
     * Header fields that onScheduleItem fills from the reply; tvRight is left untouched when the
     * deadline is not positive.
     */
    private TextView tvOneLine, tvLeft, tvRight, tvCustomization, tvPercent, tvScheduleDeviation;
    private SeekBar sbComplete;
    /**
     * -1 means no order id was passed; onScheduleItem overwrites it with the reply's woid, so it
     * also holds the id when the screen was opened by mpid.
     */
    private int workOrderId;
    /**
     * -1 when absent; it is only sent when workOrderId is -1.
     */
    private long mpid;

    /**
     * Puts the order id and the observer flag into the intent as extras and starts
     * WorkOrderDetailActivity; no mpid extra is set.
     */
    public static void startByOrderId(Context context, int orderId, boolean isManagerOrBoss) {
        Intent intent = new Intent(context, WorkOrderDetailActivity.class);
        intent.putExtra("_WORK_ORDER_ID", orderId);
        intent.putExtra("_WORK_ORDER_OBSERVER", isManagerOrBoss);
        context.startActivity(intent);
    }

    /**
     * Same as startByOrderId, but passes an mpid instead of an order id.
     */
    public static void startByMpid(Context context, long mpid, boolean isManagerOrBoss) {
        Intent intent = new Intent(context, WorkOrderDetailActivity.class);
        intent.putExtra("_WORK_ORDER_MPID", mpid);
        intent.putExtra("_WORK_ORDER_OBSERVER", isManagerOrBoss);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_work_order_schedule_detail;
    }

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected void initViews() {
        // Every view is looked up and isObserver is read before loadDetail, because the reply
        // handler writes to these views and checks the flag.
        setupLeftToolbar();
        inflater = getLayoutInflater();
        llContent = (LinearLayout) findView(R.id.llContent);
        tvOneLine = (TextView) findView(R.id.tvOneLine);
        tvLeft = (TextView) findView(R.id.tvLeft);
        tvRight = (TextView) findView(R.id.tvRight);
        tvCustomization = (TextView) findView(R.id.tvCustomization);
        sbComplete = (SeekBar) findView(R.id.sbComplete);
        tvPercent = (TextView) findView(R.id.tvPercent);
        tvScheduleDeviation = (TextView) findView(R.id.tvScheduleDeviation);
        isObserver = getIntent().getBooleanExtra("_WORK_ORDER_OBSERVER", false);
        workOrderId = getIntent().getIntExtra("_WORK_ORDER_ID", -1);
        mpid = getIntent().getLongExtra("_WORK_ORDER_MPID", -1);
        loadDetail();
        setupRightToolbar();
    }

    /**
     * The order id takes priority over mpid; if both are -1, the search is sent with an empty map.
     */
    private void loadDetail() {
        Map<String, Object> params = new HashMap<>();
        if (workOrderId != -1) {
            params.put("woid", workOrderId);
        } else if (mpid != -1) {
            params.put("mpid", mpid);
        }
        ((ConsoleDevicePresenter) presenter).search(params);
    }

    @Override
    protected int getTitleResId() {
        return R.string.work_order_detail_board;
    }

    private void setupLeftToolbar() {
        TextView leftView = (TextView) findView(R.id.toolbarLeft);
        leftView.setVisibility(View.VISIBLE);
        leftView.setText(R.string.back);
    }

    private void setupRightToolbar() {
        TextView rightView = (TextView) findView(R.id.toolbarRight);
        rightView.setVisibility(View.VISIBLE);
        rightView.setText("分享");
        // The click handler reads workOrderId only when the button is pressed, so it shares the
        // woid from the latest reply.
        rightView.setOnClickListener(new DebounceClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                CommonUtils.shareWorkOrderProgress(v.getContext(), MyApp.getInstance().getLoginUser().getName(), workOrderId + "", true);
            }
        });
    }

    protected ConsoleDevicePresenter newPresenter() {
        return new ConsoleDevicePresenter(this);
    }

    /**
     * Acts only on code 1000 with non-null data; any other reply leaves the screen unchanged.
     */
    @Override
    public void onScheduleItem(MdlBaseHttpResp<MdlWorkOrderScheduleItem> task) {
        if (task.code == 1000 && task.data != null) {
            final MdlWorkOrderScheduleItem item = task.data;
            workOrderId = task.data.getWoid();
            final List<MdlWorkOrderScheduleItem.WorkOrderProcedure2sBean> processes = item.getWorkOrderProcedure2s();
            StringBuilder builder = new StringBuilder();
            // Observer mode masks the order number, name, spec and material number but still shows
            // the real procedure count.
            if (isObserver) {
                builder.append("工单编号:").append(CommonUtils.maskText)
                        .append("\n品名:").append(CommonUtils.maskText)
                        .append("\n规格:").append(CommonUtils.maskText);
                tvOneLine.setText(builder.toString());
                builder = new StringBuilder();
                builder.append("料号:");
                builder.append(CommonUtils.maskText);
                // A null procedure list is shown as a count of 0 rather than skipped.
                if (processes != null) {
                    builder.append("\n工序数:");
                    builder.append(processes.size());
                } else {
                    builder.append("\n工序数:0");
                }
                tvLeft.setText(builder.toString());
            } else {
                builder.append("工单编号:").append(item.getWorkOrderNo())
                        .append("\n品名:").append(item.getMname())
                        .append("\n规格:").append(item.getNorm());
                tvOneLine.setText(builder.toString());
                builder = new StringBuilder();
                builder.append("料号:");
                builder.append(item.getMno());
                if (processes != null) {
                    builder.append("\n工序数:");
                    builder.append(processes.size());
                } else {
                    builder.append("\n工序数:0");
                }
                tvLeft.setText(builder.toString());
            }
            builder = new StringBuilder();
            builder.append("工单交期:");
            // Once a positive deadline has passed, the date text is highlighted inside the label;
            // a future deadline is shown plain.
            if (item.getDeadline() > 0 && System.currentTimeMillis() > item.getDeadline()) {
                final String temp = CommonUtils.formatDate(item.getDeadline());
                builder.append(temp);
                tvRight.setText(CommonUtils.highlightMatches(builder.toString(), new String[]{temp}));
            } else {
                // A deadline of 0 or less appends nothing and leaves tvRight with whatever it
                // already showed.
                if (item.getDeadline() > 0) {
                    builder.append(CommonUtils.formatDate(item.getDeadline()));
                    tvRight.setText(builder);
                }

            }
            builder = new StringBuilder();
            builder.append("备注:");
            if (!TextUtils.isEmpty(item.getRemark())) {
                builder.append(item.getRemark());
            }
            // Without customer info, the two labels are still written, but with empty values.
            if (item.getCustomCodeVO() != null) {
                builder.append("\n客户代码:").append(item.getCustomCodeVO().getCustomCode());
                builder.append("\n客户特殊要求:").append(item.getCustomCodeVO().getNotes());
            } else {
                builder.append("\n客户代码:");
                builder.append("\n客户特殊要求:");
            }
            tvCustomization.setText(builder.toString());
            // The bar is display-only. Max is 10000 so that a percentage keeps two decimals:
            // number 45.67 gives progress 4567; the cast drops anything further.
            sbComplete.setEnabled(false);
            sbComplete.setMax(100 * 100);
            sbComplete.setProgress((int) (item.getNumber() * 100));
            // One decimal place, so 45.67 shows as "45.7%".
            tvPercent.setText(CommonUtils.formatString("%.1f%%", item.getNumber()));
            tvScheduleDeviation.setText(getString(R.string.schedule_deviation, item.getTimeDeviation()));
            // Rows are added to whatever llContent already holds; it is not emptied here.
            if (processes != null) {
                for (MdlWorkOrderScheduleItem.WorkOrderProcedure2sBean process : processes) {
                    addProcedureView(process);
                }
            }
        }
    }

    /**
     * Builds one procedure row with its name, progress, status and machine count, plus a nested
     * machine list, and appends it to llContent; a null procedure adds nothing.
     */
    private void addProcedureView(final MdlWorkOrderScheduleItem.WorkOrderProcedure2sBean procedure) {
        if (procedure == null) {
            return;
        }
        final View view = inflater.inflate(R.layout._item_workorder_schedule_detail, null);
        TextView procedureView = view.findViewById(R.id.tvProcess);
        StringBuilder builder = new StringBuilder();
        // An observer sees only the mask text in place of "pno / pname".
        if (isObserver) {
            builder.append(CommonUtils.maskText);
        } else {
            builder.append(procedure.getPno())
                    .append(" / ")
                    .append(procedure.getPname());
        }

        procedureView.setText(builder);
        SeekBar completeView = view.findViewById(R.id.sbComplete);
        // Both values are scaled by 100 to keep two decimals: amount 12.5 and finished 5 give max
        // 1250 and progress 500. Progress above max is clamped by the bar.
        completeView.setMax((int) (procedure.getAmount() * 100));
        completeView.setProgress((int) (procedure.getFinishedamount() * 100));
        completeView.setEnabled(false);
        TextView percentView = view.findViewById(R.id.tvCompleteness);
        percentView.setText(new StringBuilder(CommonUtils.formatTwoDigits(procedure.getFinishedamount()))
                .append("/")
                .append(CommonUtils.formatTwoDigits(procedure.getAmount())));
        TextView percentView2 = view.findViewById(R.id.tvCompletePercent);
        // The shown percent is capped at 100, so 120 displays as "100.0%".
        percentView2.setText(CommonUtils.formatString("%.1f%%", procedure.getNumber() > 100 ? 100 : procedure.getNumber()));
        TextView statusView = view.findViewById(R.id.tvStatus);
        statusView.setText(ProductionTexts.getAllocationStatus(procedure.getStatus()));
        TextView machineToolCountView = view.findViewById(R.id.tvLeft);
        machineToolCountView.setText(new StringBuilder("正在加工设备:")
                .append(procedure.getMtNumber()));
        final LinearLayout machineLayout = view.findViewById(R.id.llMachine);
        // Machine rows and the expand toggle exist only when the list is non-empty; otherwise the
        // icon is made INVISIBLE, which keeps its space in the row.
        if (procedure.getWorkOrderMachineTools() != null && procedure.getWorkOrderMachineTools().size() > 0) {
            for (int i = 0; i < procedure.getWorkOrderMachineTools().size(); i++) {
                addMachineToolView(machineLayout, procedure.getWorkOrderMachineTools().get(i));
            }
            view.findViewById(R.id.ivExpand).setOnClickListener(new DebounceClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    // The expanded state lives on the procedure bean. The flag is flipped first,
                    // and then the icon and the visibility are set to match it.
                    procedure.setExpand(!procedure.isExpand());
                    if (procedure.isExpand()) {
                        ((ImageView) v).setImageResource(R.drawable.ic_expand);
                        machineLayout.setVisibility(View.VISIBLE);
                    } else {
                        ((ImageView) v).setImageResource(R.drawable.ic_un_expand);
                        machineLayout.setVisibility(View.GONE);
                    }
                }
            });
        } else {
            view.findViewById(R.id.ivExpand).setVisibility(View.INVISIBLE);
        }
        llContent.addView(view);
    }

    /**
     * Adds one machine row, showing the machine, team leader and mechanic on the left and
     * quantities and status on the right, to the given container; a null machine adds nothing.
     */
    private void addMachineToolView(ViewGroup container, final MdlWorkOrderScheduleItem.WorkOrderProcedure2sBean.WorkOrderMachineToolsBean machine) {
        if (machine == null) {
            return;
        }
        final View view = inflateView(R.layout._item_workorder_schedule_detail_machine);
        TextView leftView = view.findViewById(R.id.tvLeft);
        TextView rightView = view.findViewById(R.id.tvRight);
        leftView.setText("设备:" + machine.getMachineToolName() + "   " + machine.getCoding() + "\n" +
                "班组长:" + machine.getStationManageridName() + "\n" +
                "机械师:" + machine.getMechanicNames());
        StringBuilder builder = new StringBuilder();
        // Status 7 shows only the good amount; every other status shows finished/amount, for
        // example "3.00/10.00".
        if (machine.getStatus() == 7) {
            builder.append(CommonUtils.formatTwoDigits(machine.getGoodAmount()));
            builder.append("\n");
        } else {
            builder.append(CommonUtils.formatTwoDigits(machine.getFinishedamount()));
            builder.append("/").append(CommonUtils.formatTwoDigits(machine.getAmount()));
            builder.append("\n");
        }
        builder.append(ProductionTexts.getMachineStatus(machine.getStatus())).append("\n");
        rightView.setText(builder.toString());
        view.setOnClickListener(new MachineToolClickListener(machine));
        container.addView(view);
    }

    /**
     * Holds the machine that the row was built for. The click acts only when the clicked view's id
     * is R.id.llGroup; because the listener sits on the row's root view, that root must carry this
     * id.
     */
    public class MachineToolClickListener extends DebounceClickListener {
        private MdlWorkOrderScheduleItem.WorkOrderProcedure2sBean.WorkOrderMachineToolsBean machineTool;

        public MachineToolClickListener(MdlWorkOrderScheduleItem.WorkOrderProcedure2sBean.WorkOrderMachineToolsBean machineTool) {
            this.machineTool = machineTool;
        }

        @Override
        public void onDebouncedClick(View v) {
            if (v.getId() == R.id.llGroup && machineTool != null) {
                ProcessActivity.start(getActivity(), machineTool.getMpid(), machineTool.getStatus());
            }
        }
    }
}
