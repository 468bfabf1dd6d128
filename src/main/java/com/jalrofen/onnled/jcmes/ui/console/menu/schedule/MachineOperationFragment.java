/*
 * Shows a paged, pull-to-refresh list of current production runs for one machine, identified by
 * the "_MACHINE_ID" argument and fetched through ScheduleOrderPresenter.loadFirst. Paging works as
 * in the finished-runs list: refreshData resets to page 1, loadMore advances while pages remain,
 * and onMachineItemsLoaded replaces or appends rows and recomputes the page total in the inherited
 * ordinal. Each row shows status, a schedule deviation, a read-only progress bar whose meaning
 * depends on status, material and schedule text, crew names and deadline highlighting. The first
 * row also carries the machine's signal-light icon, and tapping the name group opens
 * ProcessActivity.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.schedule;

import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.adapter.recycler.BaseRecyclerAdapter;
import com.jalrofen.onnled.jcmes.adapter.recycler.CommonViewHolder;
import com.jalrofen.onnled.jcmes.adapter.recycler.ListDividerDecoration;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.MdlCHangUpBean;
import com.jalrofen.onnled.jcmes.entity.MdlMachineItem;
import com.jalrofen.onnled.jcmes.format.ProductionTexts;
import com.jalrofen.onnled.jcmes.ui.base.BaseMvpFragment;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.console.menu.process.ProcessActivity;
import com.jalrofen.onnled.jcmes.ui.console.menu.schedule.mvp.presenter.ScheduleOrderPresenter;
import com.jalrofen.onnled.jcmes.ui.console.menu.schedule.view.MachineItemView;
import com.jalrofen.onnled.jcmes.utils.CommonUtils;
import com.jalrofen.onnled.jcmes.utils.ResourceUtils;
import com.jalrofen.onnled.jcmes.widgets.MyRecyclerView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MachineOperationFragment extends BaseMvpFragment implements MachineItemView {

    private MyRecyclerView machineList;
    private BaseRecyclerAdapter adapter;
    private Map<String, Object> requestParams;
    private String machineId;

    @Override protected BasePresenter createPresenter() {return buildPresenter();}
    public static Fragment newInstance(String machineId) {
        Fragment fragment = new MachineOperationFragment();
        Bundle args = new Bundle();
        args.putString("_MACHINE_ID", machineId);
        fragment.setArguments(args);
        return fragment;
    }


    @Override protected  int getTitleResId() {return 0;}
    @Override protected  int getLayoutId() {return R.layout.fragment_machine_state;}
    @Override protected void onVisibleLoad() {}

    @Override protected void initViews(View view) {
        machineId = getArguments().getString("_MACHINE_ID");
        initRecyclerView();
        refreshData();
        showLoading();
    }

    private void initRecyclerView() {

        machineList = (MyRecyclerView) findView(R.id.recyclerView);

        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        machineList.setLayoutManager(manager);
        machineList.addItemDecoration(new ListDividerDecoration(getContext(), 0, 8, getResources().getColor(R.color.main_bg3)));

        adapter = new BaseRecyclerAdapter<MdlMachineItem>(
                getContext(),R.layout._item_machine_operation_auto2) {

            @Override
            public int getItemCount() {

                return super.getItemCount();
            }

            @Override
            public void convert(CommonViewHolder holder, final MdlMachineItem item,final int position) {
                if(item == null) {return;}
                bindItem(holder, item, position);

            }

            // Every position reports the same layout id as its view type, so all rows share one
            // pool of view holders.
            @Override
            public int getItemViewType(int position) {
                return R.layout._item_machine_operation_auto2;
            }
        };

        machineList.setAdapter(adapter);
        machineList.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override public void onRefresh() {refreshData();}
            @Override public void onLoadMore() { loadMore(); }
        });
    }

    private void bindItem(CommonViewHolder h,final MdlMachineItem item,int position) {

        // The control buttons, hang-up list and expand icon in this layout are hidden, and nothing
        // in this list shows them again.
        h.setVisible(R.id.llControl, false);
        h.setVisible(R.id.llbtnHW, false);
        h.setVisible(R.id.tvHangList, false);
        h.setVisible(R.id.ivExpand, false);
        h.setText2(R.id.tvStatus,""+ProductionTexts.getMachineStatus(item.status));
        h.setText2(R.id.tvMachineName,"");
        // Only the first row shows the machine's signal light
        if(position == 0) {
            h.setVisibility2(R.id.tvMachineName, View.VISIBLE);
            // A lightStatus of "001", "010" or "100" selects the green, yellow or red icon. Any
            // other value, including null, shows the switched-off icon.
            ResourceUtils.setDrawables((TextView) h.findView(R.id.tvMachineName),0,0,
                    "001".equals(item.lightStatus)?R.drawable.ic_light_green_mini:"010".equals(item.lightStatus)?R.drawable.ic_light_yellow_mini:"100".equals(item.lightStatus)?R.drawable.ic_light_red_mini:R.drawable.ic_light_switch_off_mini,0);
        }else {
            // INVISIBLE rather than GONE keeps the cell's space, so later rows line up with row 0.
            h.setVisibility2(R.id.tvMachineName, View.INVISIBLE);
        }
        h.setText2(R.id.tvStatus, ProductionTexts.getMachineStatus(item.status));
        h.setText2(R.id.tvMachineId, "备料状态");

        // The big flag is passed to formatNumber for both the deviation and the status-6 progress
        // count.
        final boolean big = item.isBig();
        // The deviation is shown only for status 6 and 11. It is green when timeDifference is zero
        // or positive and red when negative; other statuses show a plain 0.
        if(item.status == 6 || item.status == 11) {
            h.setText2(R.id.tvDeviation, CommonUtils.createColoredSizedSpannable("进度偏差\n", CommonUtils.formatNumber(big, item.timeDifference), R.dimen.font_12, R.dimen.font_20, R.color.dc_text_selector_gy, item.timeDifference >= 0 ? R.color.green : R.color.red));
        }else {
            h.setText2(R.id.tvDeviation,"进度偏差\n0");
        }

        SeekBar seekBar = (SeekBar) h.getView(R.id.sbComplete);
        // The bar is disabled, so it displays progress but does not accept touches.
        seekBar.setEnabled(false);
        double currentValue, maxVal, totalValue;
        String startTime = "";
        String strProgress;
        // Status 6 measures output. lightType 3 uses the complete count directly, while other
        // types estimate it as max times percentageRemaining; for example, max 200 and 0.25 give
        // 50.
        if (item.status == 6) {
            if(item.lightType == 3) {
                currentValue = item.complete;
            }else {
                currentValue = item.max * item.percentageRemaining;
            }
            if(item.processingStartTime != 0)startTime = "" + CommonUtils.formatDateMinutes(item.processingStartTime);
            strProgress = "完成度:" + CommonUtils.formatNumber(big, currentValue) + "/" + CommonUtils.formatTwoDigits(item.max);
            // SeekBar takes ints, so values are scaled by 100 before the cast to keep two
            // decimals. For example, 50 of 200 becomes 5000 of 20000.
            totalValue = currentValue * 100;
            maxVal = item.max * 100;
            h.setSelected2(R.id.tvComplete, false);
        } else if (item.status == 4) {
            if(item.changeModelStartTime != 0) {
                startTime = "" + CommonUtils.formatDateMinutes(item.changeModelStartTime);
            }
            // Minutes already spent on the mould change plus the minutes elapsed since it started
            currentValue = item.getTotalChangeModelTime() - item.getChangeModelTime() + (item.getChangeModelStartTime() != 0 ? (System.currentTimeMillis() - item.getChangeModelStartTime()) / 60_000. : 0);
            // For example, a total of 30, a changeModelTime of 20 and a start 5 minutes ago give
            // 15 minutes. When changeModelStartTime is 0, no elapsed time is added.
            strProgress = "完成度:" + CommonUtils.formatTwoDigits(currentValue) + "/" + item.changeModelTime + "(分钟)";
            totalValue = currentValue * 100;
            maxVal = item.changeModelTime * 100;
            // The progress label is marked selected once the minutes reach changeModelTime, so 20
            // of 20 is selected but 19.5 of 20 is not.
            h.setSelected2(R.id.tvComplete, currentValue >= item.changeModelTime);
        } else {
            // Other statuses use a fixed 0 of 100 scale, so the bar is empty whatever max is.
            strProgress = "完成度:0/" + CommonUtils.formatTwoDigits(item.max);
            totalValue = 0;
            maxVal = 100;
            h.setSelected2(R.id.tvComplete, false);
        }
        // setMax comes before setProgress so the new progress is not clamped against the max left
        // by the previous row when the view is recycled.
        seekBar.setMax((int) maxVal);
        seekBar.setProgress((int) totalValue);
        h.setText2(R.id.tvComplete, strProgress);

        h.setText2(R.id.tvLeft, "料号:" + item.productionMaterialNum + "\n" + CommonUtils.formatString("预始时间:%s", CommonUtils.formatDateMinutes(item.estimatedStartTime)));
        h.setVisible(R.id.icon1, item.getHasCustomCode());
        h.setVisible(R.id.icon2, item.emergency == 1);

        h.setText2(R.id.tvOneLine1, "工单编号:" + item.workNum + "\n品名:" + item.productionName + "\n规格:" + item.specification);

        h.setText2(R.id.tvRight, CommonUtils.formatString("工序:%s", item.process) + "\n" + CommonUtils.formatString("预结时间:%s", CommonUtils.formatDateMinutes(item.estimatedEndTime)));
        h.setText2(R.id.tvLeft2, "开始时间:" + startTime);

        h.setText2(R.id.tvRight2, "工单交期:" + CommonUtils.formatDateMinutes(item.procedureDeadline));
        h.setSelected2(R.id.tvRight2, CommonUtils.isPast(item.procedureDeadline));

        h.setText2(R.id.tvNameLeft1, "换模:" + item.getChangerNames()).setVisible(R.id.tvNameLeft1, true);
        h.setText2(R.id.tvNameLeft2, "机械:" + item.getMechanicNames()).setVisible(R.id.tvNameLeft2, true);
        h.setText2(R.id.tvNameRight1, "备料:" + item.getReserversNames()).setVisible(R.id.tvNameRight1, true);
        h.setText2(R.id.tvNameRight2, "班组长:" +item.getStationManagers()).setVisible(R.id.tvNameRight2, true);

        // A new listener is set on every bind, so a tap opens the item last bound here. This
        // openProcess takes status first and passes both values to ProcessActivity.start in id,
        // status order.
        h.setOnClickListener2(R.id.item_tvNameGroup, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openProcess(item.status, item.machineProduceId);
            }
        });

    }

    /**
     * Fetches the next page only while pageCount is below ordinal. Otherwise no request is sent,
     * so both indicators are stopped here because no response will arrive to stop them.
     */
    private void loadMore() {
        if(pageCount < ordinal) {pageCount++;requestPage();}
        else {
            machineList.loadMoreComplete();
            machineList.refreshComplete();
        }
    }

    /**
     * Resets to page 1 and reuses requestPage, so refresh and load-more send the same mtid, size
     * 10 and currPage keys through loadFirst.
     */
    private void refreshData() {
        if (requestParams == null) {requestParams = new HashMap<>();}
        pageCount = 1;
        requestPage();
    }

    private void requestPage() {
        if (requestParams == null) {requestParams = new HashMap<>();}
        requestParams.put("mtid", machineId);
        requestParams.put("size","10");
        requestParams.put("currPage",pageCount+"");
        ((ScheduleOrderPresenter) presenter).loadFirst(requestParams);
    }

    protected ScheduleOrderPresenter buildPresenter() {return new ScheduleOrderPresenter(this);}

    @Override
    public void onMachineItemsLoaded(MdlBaseHttpResp<List<MdlMachineItem>> resp) {
        // Both indicators are stopped on every response, whichever action triggered it.
        if(machineList != null) {
            machineList.refreshComplete();
            machineList.loadMoreComplete();
        }
        // Null data clears the list on page 1. On later pages, pageCount is rolled back so the
        // next load-more retries that page.
        if(resp.data == null) {
            if(pageCount == 1)adapter.clear();
            else pageCount--;
        }else {
            if(pageCount==1)adapter.setData(resp.data);
            else adapter.addAll(resp.data);
            // ordinal becomes ceil(totalItems / 10), matching the page size of 10. For example, 41
            // items give 4.1, which rounds up to 5 pages.
            ordinal = (int)Math.ceil(resp.totalItems / Float.parseFloat("10"));
        }
    }

    @Override
    public void onHangUpBeansLoaded(MdlBaseHttpResp<List<MdlCHangUpBean>> resp) {

    }

    @Override
    public void onResultReceived(MdlBaseHttpResp resp) {

    }

    private void openProcess(int status,long machineProduceId) {
        ProcessActivity.start(getContext(), machineProduceId, status);
    }

}
