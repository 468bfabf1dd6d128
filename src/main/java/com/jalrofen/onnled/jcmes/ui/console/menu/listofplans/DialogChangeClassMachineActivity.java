/*
 * Dialog-style screen that lets the user pick one machine and one shift for a machine process and
 * returns both to the caller. start launches it with the process id and an optional preselected
 * machine. initViews reads those extras, builds the shift list and requests machines and shifts
 * through PlansPresenter. onMachineClassLoaded fills the shift adapter and draws one chip per
 * machine, and ClassItemClickListener updates selectedMachine and selectedClass on taps. Confirm
 * only succeeds once both are set; it then puts them in the result and finishes.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.listofplans;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.adapter.recycler.BaseRecyclerAdapter;
import com.jalrofen.onnled.jcmes.adapter.recycler.CommonViewHolder;
import com.jalrofen.onnled.jcmes.adapter.recycler.ListDividerDecoration;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.machine.MdlClassInfo;
import com.jalrofen.onnled.jcmes.entity.machine.MdlMachine;
import com.jalrofen.onnled.jcmes.entity.plan.MdlMachineClassList;
import com.jalrofen.onnled.jcmes.listener.DebounceClickListener;
import com.jalrofen.onnled.jcmes.ui.MyApp;
import com.jalrofen.onnled.jcmes.ui.base.BaseMvpActivity;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.console.menu.listofplans.mvp.PlansPresenter;
import com.jalrofen.onnled.jcmes.ui.console.menu.listofplans.mvp.PlansView;
import com.jalrofen.onnled.jcmes.utils.CommonUtils;
import com.jalrofen.onnled.jcmes.utils.MessageUtils;
import com.jalrofen.onnled.jcmes.utils.ResourceUtils;
import com.jalrofen.onnled.jcmes.widgets.MyRecyclerView;
import com.jalrofen.onnled.jcmes.widgets.layout.FlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * 选择设备和班次
 */

public class DialogChangeClassMachineActivity extends BaseMvpActivity implements PlansView {

    private long machineProcessId;
    private long teamId;
    private long userId;
    private Map<String, Object> requestParams;
    private FlowLayout machineLayout;
    private MyRecyclerView<MdlClassInfo> classRecycler;
    private BaseRecyclerAdapter<MdlClassInfo> classAdapter;
    private TextView titleView;
    private TextView confirmButton;
    private TextView cancelButton;

    /**
     * Machines from every successful response, in chip order, so chip index i maps to
     * machineList.get(i).
     */
    private List<MdlMachine> machineList;
    /**
     * Starts as the machine passed to start, which may be null, and is replaced when a machine
     * chip is tapped.
     */
    private MdlMachine selectedMachine;
    /**
     * Null until a shift row is tapped; convert compares each row against it with equals to draw
     * the highlight.
     */
    private MdlClassInfo selectedClass;

    /**
     * Shared listener for the confirm and cancel buttons; it keeps position 0 because those cases
     * never read position.
     */
    private ClassItemClickListener clickHandler = new ClassItemClickListener();

    @Override
    protected BasePresenter createPresenter() {
        return createPlansPresenter();
    }

    /**
     * Launches with request code 16, and the result also comes back with result code 16 rather
     * than RESULT_OK, so the caller must test for 16.
     */
    public static void start(Activity activity, long machineProcessId, MdlMachine selectedMachine) {
        if (activity == null)
            return;
        Intent intent = new Intent(activity, DialogChangeClassMachineActivity.class);
        intent.putExtra("machine", selectedMachine);
        intent.putExtra("mpid", machineProcessId);
        activity.startActivityForResult(intent, 16);
    }

    /**
     * Only sets the result; the activity still has to be finished, as the confirm case does right
     * after calling this.
     */
    private void returnSelection(MdlMachine machine, MdlClassInfo classInfo) {
        Intent intent = new Intent();
        intent.putExtra("machine", machine);
        intent.putExtra("classinfo", classInfo);
        setResult(16, intent);
    }

    protected PlansPresenter createPlansPresenter() {
        return new PlansPresenter(this);
    }

    @Override
    protected void initViews() {
        machineList = new ArrayList<>();
        // mpid falls back to -1 when the extra is absent; a null machine means no chip starts
        // highlighted.
        selectedMachine = getIntent().getParcelableExtra("machine");
        machineProcessId = getIntent().getLongExtra("mpid", -1);
        userId = MyApp.getInstance().getLoginUser().getId();
        teamId = MyApp.getInstance().getTeamConfig().getTid();

        classRecycler = findView(R.id.recyclerView);
        machineLayout = findView(R.id.flowLayout1);
        titleView = findView(R.id.tvTitlePerson);
        confirmButton = findView(R.id.btnConfirm);
        cancelButton = findView(R.id.btnCancel);

        confirmButton.setOnClickListener(clickHandler);
        cancelButton.setOnClickListener(clickHandler);

        // The adapter has to exist before loadClasses runs, because onMachineClassLoaded writes
        // the shifts into classAdapter.
        initClassList();
        loadClasses();
    }

    private void initClassList() {
        classRecycler = findView(R.id.recyclerView);
        classAdapter = new BaseRecyclerAdapter<MdlClassInfo>(getActivity(), R.layout.item_report_text_class) {
            @Override
            public void convert(CommonViewHolder holder, MdlClassInfo item, int position) {
                if (item == null) {
                    return;
                }
                if (selectedClass != null && selectedClass.equals(item)) {
                    holder.setSelected2(R.id.layoutClass, true);
                    holder.setSelected2(R.id.tvClassName, true);
                    holder.setSelected2(R.id.tvClassTime, true);
                } else {
                    holder.setSelected2(R.id.layoutClass, false);
                    holder.setSelected2(R.id.tvClassName, false);
                    holder.setSelected2(R.id.tvClassTime, false);
                }
                // A new listener per bind captures this row's current position, which the
                // layoutClass case uses to read the tapped item back from the adapter.
                holder.setOnClickListener2(R.id.layoutClass, new ClassItemClickListener(position));
                holder.setText2(R.id.tvClassName, item.getClazzName());
                holder.setText2(R.id.tvClassTime,
                        new StringBuilder(CommonUtils.formatMonthDayTime(item.getStartTime())).append(" - ").append(CommonUtils.formatMonthDayTime(item.getEndTime())));
            }
        };
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        classRecycler.setLayoutManager(layoutManager);
        classRecycler.setPullRefreshEnabled(false);
        classRecycler.setLoadingMoreEnabled(false);
        classRecycler.addItemDecoration(new ListDividerDecoration(getActivity(), 0, 8, getResources().getColor(R.color.transparent)));
        classRecycler.setAdapter(classAdapter);
    }

    /**
     * Rebuilds every chip from scratch, so redrawing after more machines arrive leaves no stale
     * views. A chip is highlighted when selectedItem equals its machine. Its listener holds the
     * index i, which the itemReport click case uses to pick from machineList.
     */
    private void renderMachineChips(FlowLayout flowLayout, List<MdlMachine> list, MdlMachine selectedItem) {
        flowLayout.removeAllViews();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                TextView vText = (TextView) inflateView(R.layout.item_report_text);
                vText.setTextSize(12.0f);
                vText.setText(list.get(i).getCoding());
                if (selectedItem != null && selectedItem.equals(list.get(i))) {
                    vText.setBackgroundResource(R.drawable.bg_item_report_solid_yellow);
                    vText.setTextColor(ResourceUtils.getColor(R.color.black_report));
                } else {
                    vText.setBackgroundResource(R.drawable.bg_item_report_stroke_gray);
                    vText.setTextColor(ResourceUtils.getColor(R.color.gray));
                }
                vText.setOnClickListener(new ClassItemClickListener(i));
                flowLayout.addItemView(vText);
            }
        }
    }

    /**
     * Restyles the existing chips without rebuilding them; it assumes child i is the chip for
     * machineList index i and that every child is a TextView, as renderMachineChips adds them.
     */
    private void highlightChip(FlowLayout flowLayout, int index) {
        for (int i = 0; i < flowLayout.getChildCount(); i++) {
            TextView text = (TextView) flowLayout.getChildAt(i);
            if (i == index) {
                text.setBackgroundResource(R.drawable.bg_item_report_solid_yellow);
                text.setTextColor(ResourceUtils.getColor(R.color.black_report));
            } else {
                text.setBackgroundResource(R.drawable.bg_item_report_stroke_gray);
                text.setTextColor(ResourceUtils.getColor(R.color.gray));
            }
        }
    }

    /**
     * The parameter map is created once and reused, so each call overwrites tid, mpid and
     * dayAmount; dayAmount is always 3.
     */
    private void loadClasses() {
        if (requestParams == null)
            requestParams = new HashMap<>();
        requestParams.put("tid", teamId);
        requestParams.put("mpid", machineProcessId);
        requestParams.put("dayAmount", 3);
        ((PlansPresenter) presenter).loadMachineClasses(requestParams);
    }

    @Override
    public void onMachineClassLoaded(MdlBaseHttpResp<MdlMachineClassList> body) {
        // Only code 1000 updates the screen; any other code leaves machines and shifts as they
        // were.
        if (body.getCode() == 1000) {
            if (body.getData().getMachineToolList() != null) {
                // Appends rather than replaces, so a second successful response adds its machines
                // after the existing ones.
                machineList.addAll(body.getData().getMachineToolList());
            }
            // A null or empty shift list leaves the adapter's previous rows in place.
            if (body.getData().getShiftsInfoList() != null && body.getData().getShiftsInfoList().size() > 0) {
                classAdapter.setData(body.getData().getShiftsInfoList());
            }
            renderMachineChips(machineLayout, machineList, selectedMachine);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dialog_cahnge_class_machine;
    }

    /**
     * One class serves the buttons, the machine chips and the shift rows. The tapped view's id
     * chooses the case, and position is read only for chips and rows.
     */
    private class ClassItemClickListener extends DebounceClickListener {

        private int position;

        public ClassItemClickListener() {

        }

        public ClassItemClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onDebouncedClick(View view) {
            switch (view.getId()) {
                case R.id.btnConfirm:
                    // The machine check comes first, so with neither chosen only the machine
                    // message is shown.
                    if (selectedMachine == null) {
                        MessageUtils.showToast(getActivity(), "设备必须选择!");
                    } else if (selectedClass == null) {
                        MessageUtils.showToast(getActivity(), "班次必须选择!");
                    } else {
                        returnSelection(selectedMachine, selectedClass);
                        finish();
                    }
                    break;
                case R.id.itemReport:
                    selectedMachine = machineList.get(position);
                    highlightChip(machineLayout, position);
                    break;
                case R.id.layoutClass:
                    // notifyDataSetChanged rebinds every row, so convert moves the highlight from
                    // the old shift to the new one.
                    selectedClass = classAdapter.getItem(position);
                    classAdapter.notifyDataSetChanged();
                    break;
                case R.id.btnCancel:
                    finish();
                    break;
            }
        }
    }
}
