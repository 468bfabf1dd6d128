/*
 * Shows the material-preparation detail of one work order: a summary header, an overall progress
 * bar, and one block per procedure listing its machines. initViews sends a single load request
 * with the _WORK_ORDER_ID extra. onPrepareMaterial fills the header and adds a view per procedure
 * through addProcedureView, which uses a swipeable pager when a procedure has more than one
 * machine. Each machine view offers a basket-discharge action and an end-preparation action.
 * Tapped views wait in two queues, and replies and errors each take the oldest, so a reply reaches
 * the right view only when replies come back in request order.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.prepare;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.adapter.ListPagerAdapter;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.MdlWorkOrderPrepareMaterial;
import com.jalrofen.onnled.jcmes.entity.MdlWorkOrderProcedures;
import com.jalrofen.onnled.jcmes.entity.MdlWorkOrderProceduresMachine;
import com.jalrofen.onnled.jcmes.format.ProductionTexts;
import com.jalrofen.onnled.jcmes.listener.DebounceClickListener;
import com.jalrofen.onnled.jcmes.ui.base.BaseMvpActivity;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.console.callback.WorkOrderMaterialCallback;
import com.jalrofen.onnled.jcmes.ui.console.presenter.ConsoleQueryPresenter;
import com.jalrofen.onnled.jcmes.utils.CommonUtils;
import com.jalrofen.onnled.jcmes.widgets.MyViewPager;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 准备物料详情Activity
 */
public class WorkOrderPrepareMaterialDetailActivity extends BaseMvpActivity implements WorkOrderMaterialCallback {
    /**
     * Tapped views are queued in tap order. Each async response takes the oldest pending view
     * into endPrepareButton or basketView and updates that view.
     */
    private LayoutInflater inflater;
    /**
     * Container that receives one child view per procedure, in the order the procedures arrive.
     */
    private LinearLayout contentLayout;
    /**
     * Latest end-preparation view: set on tap, then overwritten by each reply with the view taken
     * from the queue.
     */
    private TextView endPrepareButton;
    private TextView basketView;
    /**
     * FIFO queues: taps append with add and replies remove with poll, which returns null on an
     * empty queue, so a reply with no matching tap updates nothing.
     */
    private final Deque<TextView> pendingEndPrepareButtons = new ArrayDeque<>();
    private final Deque<TextView> pendingBasketViews = new ArrayDeque<>();

    @Override
    protected BasePresenter createPresenter() {
        return createDetailPresenter();
    }

    @Override
    protected int getTitleResId() {
        return R.string.work_order_prepare_material_detail;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_work_order_prepare_material_detail;
    }

    @Override
    protected void initViews() {
        initTitleBar();
        inflater = getLayoutInflater();
        contentLayout = (LinearLayout) findView(R.id.llContent);
        // -1 is sent as the woid when the extra is absent.
        requestDetail(getIntent().getLongExtra("_WORK_ORDER_ID", -1));
    }

    /**
     * 请求工单准备详情
     */
    private void requestDetail(long woid) {
        Map<String, String> params = new HashMap<>();
        // The id is sent as a decimal string.
        params.put("woid", String.valueOf(woid));
        ((ConsoleQueryPresenter) presenter).load(params);
    }

    private void initTitleBar() {
        // Looks up the toolbar's left view by id and shows it with the back label.
        TextView toolbarLeftView = (TextView) findView(R.id.toolbarLeft);
        toolbarLeftView.setVisibility(View.VISIBLE);
        toolbarLeftView.setText(R.string.back);
    }

    protected ConsoleQueryPresenter createDetailPresenter() {
        // Presenter whose load, save and delete calls serve detail, end-preparation and discharge.
        return new ConsoleQueryPresenter(this);
    }

    @Override
    public void onPrepareMaterial(MdlBaseHttpResp<MdlWorkOrderPrepareMaterial> resp) {
        // Only code 1000 with data fills the screen; any other reply leaves it empty.
        if (resp.code == 1000 && resp.data != null) {
            MdlWorkOrderPrepareMaterial data = resp.data;
            ((TextView) findView(R.id.tvLeft)).setText(
                    getString(R.string.material_num, data.productionMaterialNum) + "\n"
                            + getString(R.string.production_name, data.productionName) + "\n"
                            + getString(R.string.specification, data.specification)
            );
            ((TextView) findView(R.id.tvRight)).setText(getString(R.string.work_order_num, data.workOrderNo) + "\n"
                    + getString(R.string.work_order_delivery_time, CommonUtils.formatDateMinutes(data.deadline)) + "\n");
            // percent is a fraction mapped onto a 1000-step bar; for example 0.4567 gives progress
            // 456 after the int cast truncates, and the label reads 45.7%.
            int progress = (int) (data.percent * 1000);
            SeekBar seekBar = (SeekBar) findView(R.id.sbComplete);
            seekBar.setEnabled(false);
            seekBar.setMax(1000);
            seekBar.setProgress(progress);
            ((TextView) findView(R.id.tvPercent)).setText(CommonUtils.formatString("%.1f%%", data.percent * 100));
            List<MdlWorkOrderProcedures> procedures = data.workOrderProcedures;
            // With no procedures, only the header is shown.
            if (procedures == null || procedures.isEmpty())
                return;
            for (MdlWorkOrderProcedures procedure : procedures) {
                addProcedureView(procedure);
            }
        }
    }

    private void addProcedureView(MdlWorkOrderProcedures procedure) {
        // count picks the layout: more than one machine gets a pager with page dots, one machine
        // is bound into the single layout, and zero shows the procedure header alone.
        int count = procedure.workOrderProcedureMachineTools.size();
        if (count > 1) {
            View view = inflater.inflate(R.layout.activity_work_order_prepare_material_detail_more, null);
            bindProcedureHeader(procedure, count, view);
            LinearLayout pointLayout = view.findViewById(R.id.llBottom);
            for (int i = 0; i < count; i++) {
                // One dot per machine; its view id is set to its index 0..count-1, which is how
                // onPageSelected finds the dots again with findViewById.
                ImageView imageView = new ImageView(this);
                // -2 is WRAP_CONTENT for both width and height.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
                imageView.setLayoutParams(params);
                imageView.setId(i);
                if (i == 0) {//默认选中第一张图片
                    imageView.setSelected(true);
                }
                imageView.setImageResource(R.drawable.dr_ic_page_guide);
                pointLayout.addView(imageView);
            }

            MyViewPager viewPager = view.findViewById(R.id.viewpager);
            ListPagerAdapter<MdlWorkOrderProceduresMachine> adapter = new ListPagerAdapter<>(procedure.workOrderProcedureMachineTools);
            adapter.setFactory(new ListPagerAdapter.PageFactory<MdlWorkOrderProceduresMachine>() {
                @Override
                public View createPage(int pageStyle, MdlWorkOrderProceduresMachine machine) {
                    View pageView = inflater.inflate(R.layout.activity_work_order_prepare_material_detail_machine_content, null);
                    return bindMachineView(pageView, machine);
                }
            });
            viewPager.setAdapter(adapter);
            viewPager.addOnPageChangeListener(new androidx.viewpager.widget.ViewPager.OnPageChangeListener() {
                // Index of the selected dot, starting at 0 to match the first dot selected above.
                int currentPage = 0;

                @Override
                public void onPageSelected(int position) {
                    // Selects the new dot before clearing the old one; moving from page 0 to page
                    // 2 selects dot 2, clears dot 0 and stores 2.
                    view.findViewById(position).setSelected(true);
                    view.findViewById(currentPage).setSelected(false);
                    currentPage = position;
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            viewPager.setSlide(true);
            // -1 is MATCH_PARENT width, with wrap-content height.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
            view.setLayoutParams(params);
            contentLayout.addView(view);
        } else {
            View view = inflater.inflate(R.layout.activity_work_order_prepare_material_detail_single, null);
            bindProcedureHeader(procedure, count, view);
            // Machine fields are bound only when there is exactly one machine; bindMachineView
            // returns the same view it was given.
            if (count == 1)
                view = bindMachineView(view, procedure.workOrderProcedureMachineTools.get(0));
            view.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
            contentLayout.addView(view);
        }
    }

    private void bindProcedureHeader(MdlWorkOrderProcedures procedure, int count, View view) {
        ((TextView) view.findViewById(R.id.tvProcess)).setText(procedure.pno + "-" + procedure.pname);
        SeekBar seekBar = view.findViewById(R.id.sbComplete);
        // Max and progress are the amounts truncated to int; an amount of 120.5 with 60.7 finished
        // gives max 120 and progress 60, while the text below shows the unrounded values.
        seekBar.setMax((int) procedure.amount.doubleValue());
        seekBar.setProgress((int) procedure.finishedamount.doubleValue());
        ((TextView) view.findViewById(R.id.tvCompleteness)).setText("完成度:" + procedure.finishedamount + "/" + procedure.amount);
        ((TextView) view.findViewById(R.id.tvCompletePercent)).setText(CommonUtils.formatString("%.1f%%", procedure.number));
        ((TextView) view.findViewById(R.id.tvRight)).setText(procedure.getMaterialsNums());
        ((TextView) view.findViewById(R.id.tvStatus)).setText(ProductionTexts.getProductionStatus(procedure.status));
        ((TextView) view.findViewById(R.id.tvMachineCount)).setText(getString(R.string.machine_count, count));
    }

    /**
     * Fills one machine's text and wires its two actions; a null station manager name is shown as
     * empty.
     */
    private View bindMachineView(View view, MdlWorkOrderProceduresMachine machine) {
        ((TextView) view.findViewById(R.id.tvLeft)).setText(
                getString(R.string.machine_num, machine.coding) + "\n\n"
                        + getString(R.string.machine_name, machine.machineToolName) + "\n\n"
                        + getString(R.string.status, ProductionTexts.getMouldStatus(machine.status)) + "\n"
        );
        ((TextView) view.findViewById(R.id.tvRight)).setText(
                getString(R.string.station_principal, machine.stationManagerName == null ? "" : machine.stationManagerName) + "\n"
                        + getString(R.string.produce_count, machine.finishedamount + "/" + machine.amount) + "\n"
        );
        TextView tvBasket = view.findViewById(R.id.tvBasket);
        // The basket shows dischargeNumber until a successful discharge resets it.
        tvBasket.setText(String.valueOf(machine.dischargeNumber));
        tvBasket.setOnClickListener(new DebounceClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The tapped view is queued before the request goes out, so the reply can poll it.
                basketView = tvBasket;
                pendingBasketViews.add(tvBasket);
                requestDischarge(machine.mpid);
            }
        });
        TextView tvEndPrepareMaterial = view.findViewById(R.id.tvEndPrepareMaterial);
        // Status 3 hides the end-preparation action, and in that case no listener is attached to
        // it.
        if (machine.changeMaterialStatus == 3) {
            tvEndPrepareMaterial.setVisibility(View.GONE);
        } else {
            tvEndPrepareMaterial.setOnClickListener(new DebounceClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    endPrepareButton = tvEndPrepareMaterial;
                    pendingEndPrepareButtons.add(tvEndPrepareMaterial);
                    requestEndPrepare(machine);
                }
            });
        }
        return view;
    }

    /**
     * 请求完成准备
     */
    private void requestEndPrepare(MdlWorkOrderProceduresMachine machine) {
        Map<String, String> params = new HashMap<>();
        // The request carries the machine's mpid under the key mpid.
        params.put("mpid", String.valueOf(machine.mpid));
        ((ConsoleQueryPresenter) presenter).save(params);
    }

    /**
     * 请求倒筐操作
     */
    private void requestDischarge(int mpid) {
        Map<String, String> params = new HashMap<>();
        // Discharge sends the same mpid, but under the key id.
        params.put("id", String.valueOf(mpid));
        ((ConsoleQueryPresenter) presenter).delete(params);
    }

    @Override
    public void onSaveResponse(MdlBaseHttpResp resp) {
        // Takes the oldest pending end-preparation view whatever the reply code, so a failed reply
        // also uses up its entry; only code 1000 hides that view.
        endPrepareButton = pendingEndPrepareButtons.poll();
        if (resp.code == 1000) {//准备物料完成
            if (endPrepareButton != null)
                endPrepareButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDeleteResponse(MdlBaseHttpResp resp) {
        // Same pattern for discharge: the oldest basket view is taken, and on code 1000 its count
        // is set to 0.
        basketView = pendingBasketViews.poll();
        if (resp.code == 1000) {//倒筐完成
            if (basketView != null)
                basketView.setText(String.valueOf(0));
        }
    }

    @Override
    public void onError(boolean showToast, int type, Throwable e) {
        // A failed request takes its view off the queue too, so later replies keep to their own views.
        if (type == 2) pendingEndPrepareButtons.poll();
        // Errors of any other type leave both queues untouched.
        if (type == 3) pendingBasketViews.poll();
    }
}
