/*
 * Dialog-style activity that lets the user pick one machine for a task and returns it to the
 * caller. start packs amount, status, pid, mtid and position into the intent, and initViews reads
 * them back, builds a placeholder preset machine from mtid and asks the presenter for the machines
 * of pid. onMachineList filters and stores the list and renderMachines draws it. The shared click
 * listener tracks selectedMachine until confirm hands it back through returnSelectedMachine.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.workorder;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.machine.MdlMachine;
import com.jalrofen.onnled.jcmes.listener.DebounceClickListener;
import com.jalrofen.onnled.jcmes.ui.MyApp;
import com.jalrofen.onnled.jcmes.ui.base.BaseMvpActivity;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.console.callback.WorkOrderCallback;
import com.jalrofen.onnled.jcmes.ui.console.presenter.ConsoleDevicePresenter;
import com.jalrofen.onnled.jcmes.utils.CommonUtils;
import com.jalrofen.onnled.jcmes.utils.MessageUtils;
import com.jalrofen.onnled.jcmes.utils.ResourceUtils;
import com.jalrofen.onnled.jcmes.widgets.layout.FlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DialogChangeMachineActivity extends BaseMvpActivity implements WorkOrderCallback {
    private FlowLayout flowLayout;
    private TextView tvAmount, tvTitlePerson, btnConfirm, btnCancel;
    private double amount;
    private int status, pid, position;
    private List<MdlMachine> machines;
    private MdlMachine selectedMachine;
    private Map<String, Object> params;
    private String mtid;
    private long tid, uid;

    private final MachineItemClickListener clickListener = new MachineItemClickListener();

    /**
     * A null activity is ignored; the caller receives the reply in onActivityResult under request
     * code 16.
     */
    public static void start(Activity activity, double amount, int status, int pid, String mtid, int position) {
        if (activity == null) return;
        Intent intent = new Intent(activity, DialogChangeMachineActivity.class);
        intent.putExtra("amount", amount);
        intent.putExtra("status", status);
        intent.putExtra("pid", pid);
        intent.putExtra("position", position);
        intent.putExtra("mtid", mtid);
        activity.startActivityForResult(intent, 16);
    }

    /**
     * 通知管理设备变更
     */
    private void returnSelectedMachine(MdlMachine machine) {
        // Echoes position so the caller knows which row the machine belongs to; the result code is
        // 16, not RESULT_OK, so callers must test for 16.
        Intent intent = new Intent();
        intent.putExtra("position", position);
        intent.putExtra("machine", machine);
        setResult(16, intent);
    }

    @Override
    protected BasePresenter createPresenter() {
        return createPresenterImpl();
    }

    protected ConsoleDevicePresenter createPresenterImpl() {
        return new ConsoleDevicePresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dialog_cahnge_machine;
    }

    @Override
    protected void initViews() {
        machines = new ArrayList<>();
        amount = getIntent().getDoubleExtra("amount", 0);
        // Missing extras default to -1, which matches none of the statuses 2, 3 or 5 that
        // onMachineList filters on, so all machines are listed.
        status = getIntent().getIntExtra("status", -1);
        pid = getIntent().getIntExtra("pid", -1);
        position = getIntent().getIntExtra("position", -1);
        mtid = getIntent().getStringExtra("mtid");
        uid = MyApp.getInstance().getLoginUser().getId();
        tid = MyApp.getInstance().getTeamConfig().getTid();

        tvAmount = findView(R.id.tvAmount);
        flowLayout = findView(R.id.flowLayout1);
        tvTitlePerson = findView(R.id.tvTitlePerson);
        btnConfirm = findView(R.id.btnConfirm);
        btnCancel = findView(R.id.btnCancel);
        btnConfirm.setOnClickListener(clickListener);
        btnCancel.setOnClickListener(clickListener);


        tvAmount.setText(new StringBuffer("任务数量:").append(CommonUtils.formatTwoDigits(amount)));

        // A non-empty mtid must be numeric or parseInt throws; the id-only placeholder is matched
        // against loaded machines only through MdlMachine.equals.
        if (!TextUtils.isEmpty(mtid)) {
            selectedMachine = new MdlMachine(Integer.parseInt(mtid), "");
        }
        loadMachines();
    }

    /**
     * 渲染设备
     */
    private void renderMachines(FlowLayout flowLayout, List<MdlMachine> machines, MdlMachine selected) {
        // Clearing first means a repeated call redraws rather than appends; a null list leaves the
        // layout empty.
        flowLayout.removeAllViews();
        if (machines == null) {
            return;
        }
        for (int i = 0; i < machines.size(); i++) {
            TextView itemView = (TextView) inflateView(R.layout.item_report_text);
            itemView.setTextSize(12);
            itemView.setText(machines.get(i).getCoding());
            if (selected == null || !selected.equals(machines.get(i))) {
                itemView.setBackgroundResource(R.drawable.bg_item_report_stroke_gray);
                itemView.setTextColor(ResourceUtils.getColor(R.color.gray));
            } else {
                itemView.setBackgroundResource(R.drawable.bg_item_report_solid_yellow);
                itemView.setTextColor(ResourceUtils.getColor(R.color.black_report));
            }
            // Each item gets its own listener holding its index, which the itemReport branch uses
            // to look up machines, so layout order must match list order.
            itemView.setOnClickListener(new MachineItemClickListener(i));
            flowLayout.addItemView(itemView);
        }
    }

    /**
     * Restyles every child by index instead of re-rendering, which assumes each child is a
     * TextView in the same order as machines.
     */
    private void highlightItem(FlowLayout flowLayout, int selected) {
        for (int i = 0; i < flowLayout.getChildCount(); i++) {
            TextView tv = (TextView) flowLayout.getChildAt(i);
            if (selected == i) {
                tv.setBackgroundResource(R.drawable.bg_item_report_solid_yellow);
                tv.setTextColor(ResourceUtils.getColor(R.color.black_report));
            } else {
                tv.setBackgroundResource(R.drawable.bg_item_report_stroke_gray);
                tv.setTextColor(ResourceUtils.getColor(R.color.gray));
            }
        }
    }

    /**
     * 加载设备
     */
    private void loadMachines() {
        if (params == null) {
            params = new HashMap<>();
        }
        params.put("pid", pid);
        ((ConsoleDevicePresenter) presenter).upload(params);
    }

    @Override
    public void onMachineList(MdlBaseHttpResp<List<MdlMachine>> resp) {
        // Only code 1000 with data is handled; any other response leaves the layout untouched.
        if (resp.getCode() == 1000 && resp.getData() != null) {
            // Example: with status 2 and mtid "7", only a loaded machine equal to the placeholder
            // is kept. With status 3 or 5 and no mtid, indexOf searches for null, normally finds
            // nothing, and the dialog shows no machines.
            if ((selectedMachine != null && status == 2) || status == 3 || status == 5) {
                // only the preset machine is offered for these statuses
                int index = resp.getData().indexOf(selectedMachine);
                if (index > -1) {
                    machines.add(resp.getData().get(index));
                }
            } else {
                // Results are appended to machines, which starts empty in initViews.
                machines.addAll(resp.getData());
            }
            // A single candidate is preselected and replaces the placeholder. With several
            // candidates the placeholder stays selected, so confirming without a tap returns the
            // id-only placeholder rather than a loaded machine.
            if (machines != null && machines.size() == 1) {
                selectedMachine = machines.get(0);
            }
            renderMachines(flowLayout, machines, selectedMachine);
        }

    }

    /**
     * The no-argument form serves the confirm and cancel buttons and leaves index at 0; the
     * indexed form is attached to each machine item.
     */
    private class MachineItemClickListener extends DebounceClickListener {

        private int index;

        public MachineItemClickListener() {
        }

        public MachineItemClickListener(int index) {
            this.index = index;
        }

        @Override
        public void onDebouncedClick(View v) {
            switch (v.getId()) {
                // Relies on each inflated item view carrying the itemReport id; a view with any
                // other id matches no case and its click is ignored.
                case R.id.itemReport:
                    selectedMachine = machines.get(index);
                    highlightItem(flowLayout, index);
                    break;
                case R.id.btnConfirm:
                    if (selectedMachine == null) {
                        // With no selection the dialog stays open; cancel below finishes without
                        // setResult, so the caller receives RESULT_CANCELED.
                        MessageUtils.showToast(getActivity(), "设备必须选择才能开始加工!");
                    } else {
                        returnSelectedMachine(selectedMachine);
                        finish();
                    }
                    break;
                case R.id.btnCancel:
                    finish();
                    break;
            }
        }
    }
}
