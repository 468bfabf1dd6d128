/*
 * Shows a paged list of machines, each with its in-progress operations, filtered by a workshop
 * spinner and a dependent production-line spinner. initViews reads the login user and role, wires
 * the spinners and list, and asks the presenter for workshop statistics. Search, load-more and
 * refresh all write paging and filter keys into the shared queryParams before calling
 * loadSwitchItems. The OperationView callbacks fill the spinners and the list. Each machine row is
 * rendered with full operation details, or with a masked variant when limitedRole is set. Paging
 * state is shared between the request methods and onOperationsLoaded through pageCount, ordinal
 * and hideDelayMs.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.schedule;

import android.content.res.Configuration;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.OrientationHelper;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.adapter.BoundListAdapter;
import com.jalrofen.onnled.jcmes.adapter.recycler.BaseRecyclerAdapter;
import com.jalrofen.onnled.jcmes.adapter.recycler.CommonViewHolder;
import com.jalrofen.onnled.jcmes.adapter.recycler.ListDividerDecoration;
import com.jalrofen.onnled.jcmes.adapter.recycler.WrapContentLinearLayoutManager;
import com.jalrofen.onnled.jcmes.listener.DebounceClickListener;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.operation.MdlOperation;
import com.jalrofen.onnled.jcmes.entity.operation.MdlOperationDoingBean;
import com.jalrofen.onnled.jcmes.entity.statistic.StatisticScreenProduction;
import com.jalrofen.onnled.jcmes.entity.statistic.StatisticScreenWorkShap;
import com.jalrofen.onnled.jcmes.format.ProductionTexts;
import com.jalrofen.onnled.jcmes.format.RoleChecker;
import com.jalrofen.onnled.jcmes.ui.MyApp;
import com.jalrofen.onnled.jcmes.ui.base.BaseMvpFragment2;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.console.menu.process.ProcessActivity;
import com.jalrofen.onnled.jcmes.ui.console.menu.schedule.mvp.presenter.ScheduleSwitchPresenter;
import com.jalrofen.onnled.jcmes.ui.console.menu.schedule.view.OperationView;
import com.jalrofen.onnled.jcmes.ui.console.menu.workorder.WorkOrderScheduleDetailActivity;
import com.jalrofen.onnled.jcmes.utils.CommonUtils;
import com.jalrofen.onnled.jcmes.utils.GuideUtils;
import com.jalrofen.onnled.jcmes.utils.ResourceUtils;
import com.jalrofen.onnled.jcmes.utils.eventbus.MdlEventBus;
import com.jalrofen.onnled.jcmes.widgets.MyRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 切换排班
 */

public class MachineScheduleFragment extends BaseMvpFragment2 implements OperationView {


    private MyRecyclerView recyclerView;
    private BaseRecyclerAdapter<MdlOperation> operationAdapter;
    private Spinner workshopSpinner;
    private Spinner lineSpinner;
    private String searchKeyword = "";
    private BoundListAdapter workshopAdapter;
    private BoundListAdapter lineAdapter;
    /**
     * Login user id, set in initViews; bindDoingItem passes it to calculateWorkHours, so it must
     * be set before any row is bound.
     */
    private long userId;
    /**
     * 查询参数
     */
    private Map<String, String> queryParams = new HashMap<>();
    private Map<String, String> headerParams = new HashMap<>();
    /**
     * Read when each row is bound, so after loadUserRole changes it, only rows bound later switch
     * between the full and masked entry layouts.
     */
    private boolean limitedRole;//是否观察者角色
    private WrapContentLinearLayoutManager layoutManager;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }


    public static Fragment newInstance() {

        return new MachineScheduleFragment();
    }

    /**
     * Only event type 45072 is handled here; it shows the schedule guide over the content area
     * when state is 0 or 1, and is ignored in any other state.
     */
    @Override
    public void onEventBusMessage(MdlEventBus message) {
        super.onEventBusMessage(message);
        switch (message.eventType) {
            case 45072:
                if (state == 1 || state == 0)
                    GuideUtils.showScheduleGuide(findView(R.id.llContentSchedule));
                break;
        }
    }

    /**
     * Reports a 30,000 ms delay. As a side effect it reloads the list, but only when a presenter
     * exists and the created flag is set.
     */
    @Override
    protected long getShowDelay() {
        if (presenter != null & created) {
            refreshData();
        }
        return 30 * 1000;
    }

    /**
     * Becoming ready re-reads the role before reloading, so rows rebuilt from the reload use the
     * current masking choice.
     */
    @Override
    protected void setReadyFlag(boolean ready) {
        super.setReadyFlag(ready);
        if (ready) {
            loadUserRole();
            refreshData();
        }
    }

    private boolean pageToggle;

    /**
     * The list is destroyed and set to null; onOperationsLoaded checks for null, so a response
     * that arrives after the view is gone is dropped.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (recyclerView != null) {
            recyclerView.destroy();
            recyclerView = null;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * The order matters: the role and user id are needed for binding rows, and the spinners and
     * list must exist before any response can fill them.
     */
    @Override
    protected void initViews(View view) {
        userId = MyApp.getInstance().getLoginUser().getId();
        loadUserRole();
        initSpinners();
        initRecyclerView();
        requestStatistics();
    }

    /**
     * Does nothing until both spinners have items, that is, until onStatisticsLoaded has filled
     * them.
     */
    private void searchSchedules() {
        if (workshopAdapter.getItems().size() == 0 || lineAdapter.getItems().size() == 0) {
            return;
        }
        // A search always restarts at page 1 with a page of PAGE_SIZE rows.
        pageCount = 1;
        queryParams.put("size", String.valueOf(PAGE_SIZE));
        queryParams.put("currPage", String.valueOf(pageCount));
        List<StatisticScreenWorkShap> items = workshopAdapter.getItems();
        List<StatisticScreenProduction> items1 = lineAdapter.getItems();
        // An id of -1 on the selected workshop or line drops that filter key, so the query covers
        // every workshop or line; otherwise the id is sent as wid or lineId.
        if (items.get(workshopSpinner.getSelectedItemPosition()).getWid() == -1) {
            queryParams.remove("wid");
        } else {
            queryParams.put("wid", String.valueOf(items.get(workshopSpinner.getSelectedItemPosition()).getWid()));
        }
        if (items1.get(lineSpinner.getSelectedItemPosition()).getLineId() == -1) {
            queryParams.remove("lineId");
        } else {
            queryParams.put("lineId", String.valueOf(items1.get(lineSpinner.getSelectedItemPosition()).getLineId()));
        }
        ((ScheduleSwitchPresenter) presenter).loadSwitchItems(queryParams, false);
    }

    /**
     * The search button triggers searchSchedules through a debounced listener. The two spinners
     * share one row layout, and the workshop spinner drives the contents of the line spinner.
     */
    private void initSpinners() {
        TextView tvSearch = findView(R.id.tvSearchSchedule);
        // Measuring with zero specs (UNSPECIFIED) gives the button a height before layout; that
        // height is then used to push each dropdown below the bar.
        tvSearch.measure(0, 0);
        tvSearch.setOnClickListener(new DebounceClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                searchSchedules();
            }
        });
        workshopSpinner = findView(R.id.spWorkshopSchedule);
        lineSpinner = findView(R.id.spLineSchedule);
        if (Build.VERSION.SDK_INT >= 16) {
            workshopSpinner.setDropDownVerticalOffset(tvSearch.getMeasuredHeight());
            lineSpinner.setDropDownVerticalOffset(tvSearch.getMeasuredHeight());
        }
        // Reuses convertView when the spinner passes one in, and inflates the row layout only on
        // first use.
        workshopAdapter = new BoundListAdapter<StatisticScreenWorkShap>(new BoundListAdapter.ViewBinder<StatisticScreenWorkShap>() {
            @Override
            public View bind(int position, StatisticScreenWorkShap item, View convertView) {
                if (null == convertView) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout._item_spinner, null);
                }
                TextView textView = convertView.findViewById(R.id.tvName);
                textView.setText(item.getWorkshopName());
                return convertView;

            }
        });
        lineAdapter = new BoundListAdapter<StatisticScreenProduction>(new BoundListAdapter.ViewBinder<StatisticScreenProduction>() {
            @Override
            public View bind(int position, StatisticScreenProduction item, View convertView) {
                if (null == convertView) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout._item_spinner, null);
                }
                TextView textView = convertView.findViewById(R.id.tvName);
                textView.setText(item.getLineName());
                return convertView;

            }
        });
        workshopSpinner.setAdapter(workshopAdapter);
        lineSpinner.setAdapter(lineAdapter);
        // Picking a workshop swaps the line spinner's items for that workshop's lines. The cast
        // requires the list to be an ArrayList at runtime.
        workshopSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                StatisticScreenWorkShap item = (StatisticScreenWorkShap) workshopAdapter.getItem(position);
                if (item != null) {
                    lineAdapter.setItems((ArrayList<StatisticScreenProduction>) item.getProductionLines());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Sets up a vertical list whose single row type is the machine layout, and routes load-more
     * and refresh events to this fragment's paging methods. Pull-to-refresh is switched off here.
     */
    private void initRecyclerView() {
        recyclerView = findView(R.id.rvSchedule);
        layoutManager = new WrapContentLinearLayoutManager(getActivity());
        layoutManager.setOrientation(OrientationHelper.VERTICAL);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new ListDividerDecoration(getActivity(), 0, 8, getResources().getColor(R.color.main_bg3)));

        operationAdapter = new BaseRecyclerAdapter<MdlOperation>(getContext(), R.layout._item_machine_operation_auto) {


            @Override
            public int getLayoutId(MdlOperation t, int pos) {
                return R.layout._item_machine_operation_auto;
            }

            @Override
            public void convert(CommonViewHolder holder, MdlOperation data, int pos) {
                // Null entries are skipped, so their rows keep whatever the layout holds by
                // default.
                if (data == null) return;
                bindOperationItem(holder, data, pos);
            }

        };

        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                MachineScheduleFragment.this.onRefresh();
            }

            @Override
            public void onLoadMore() {
                MachineScheduleFragment.this.onLoadMore();
            }
        });
        recyclerView.setAdapter(operationAdapter);
        recyclerView.setPullRefreshEnabled(false);
    }


    /**
     * Looks up the team config's role and stores whether RoleChecker treats it as an observer.
     */
    private void loadUserRole() {
        limitedRole = RoleChecker.isObserverRole(MyApp.getInstance().getTeamConfig().getRole());
    }

    /**
     * Renders one machine row: its code and name, a status light, and one child view per
     * in-progress operation. The wait and hang buttons are always hidden.
     */
    private void bindOperationItem(CommonViewHolder holder, MdlOperation operation, int pos) {
        holder.setVisible(R.id.btnWait, false);
        holder.setVisible(R.id.btnHang, false);
        holder.setOnClickListener2(R.id.flMachineName, new MachineNameClickListener(pos));

        holder.setText2(R.id.tvMachineName, operation.getMtcoding()
                + " " + operation.getMachineToolName());
        // Light status "001" picks the green icon, "010" yellow and "100" red; any other value,
        // including null, picks the switched-off icon.
        ResourceUtils.setDrawables((TextView) holder.findView(R.id.tvMachineName), 0, 0, "001".equals(operation.getLightStatus()) ? R.drawable.ic_light_green_mini : ("010".equals(operation.getLightStatus()) ? R.drawable.ic_light_yellow_mini : ("100".equals(operation.getLightStatus()) ? R.drawable.ic_light_red_mini : R.drawable.ic_light_switch_off_mini)), 0);
        LinearLayout llDoingList = holder.getView(R.id.llDoingList);
        // Rows are recycled, so the old entries must be cleared first; otherwise each rebind would
        // append duplicates.
        llDoingList.removeAllViews();
        if (operation.getDodingList() != null && !operation.getDodingList().isEmpty()) {

            for (int i = 0; i < operation.getDodingList().size(); i++) {
                // The loop index is passed on so that only the first entry hides its top divider
                // line.
                if (!limitedRole) {
                    addDoingItem(llDoingList, operation, operation.getDodingList().get(i), i, pos);
                } else {
                    addHiddenDoingItem(llDoingList, operation, operation.getDodingList().get(i), i, pos);
                }
            }
        }
    }

    /**
     * Keeps the adapter position captured at bind time and reads the item at click time. A click
     * on the machine name or on the exception button opens the machine state screen in shift mode
     * for that machine.
     */
    private class MachineNameClickListener extends DebounceClickListener {
        private int pos;

        public MachineNameClickListener(int pos) {
            this.pos = pos;
        }

        @Override
        public void onDebouncedClick(View v) {
            MdlOperation mdlOperation = operationAdapter.getItem(pos);
            String lightStatus = mdlOperation.getLightStatus();
            switch (v.getId()) {
                case R.id.flMachineName:
                    MachineStateActivity.start(getContext(), operationAdapter.getItem(pos).getMtid(), operationAdapter.getItem(pos).getMtcoding(),MachineStateActivity.TYPE_SHIFT);
                    break;
                case R.id.btnException:
                    MachineStateActivity.start(getContext(), operationAdapter.getItem(pos).getMtid(), operationAdapter.getItem(pos).getMtcoding(),MachineStateActivity.TYPE_SHIFT);
                    break;
            }
        }
    }

    /**
     * Builds one full-detail operation entry and appends it to the row's container. Null beans add
     * nothing, but the index still counts them, so if bean 0 is null the first drawn entry keeps
     * its divider.
     */
    private void addDoingItem(LinearLayout doingList, MdlOperation operation, MdlOperationDoingBean bean, int index, int pos) {
        if (bean == null)
            return;
        // This writes to the bean itself, so status 8 stays on the model. During binding, status 8
        // falls into the default branch: zero progress out of max 100.
        if (bean.getOrderBy() == 3) {
            bean.setStatus(8);
        }
        //构建视图基布局
        View doingItem = inflateView(R.layout._item_machine_operation_doing);
        //控制头部隐藏
        if (index == 0) {
            doingItem.findViewById(R.id.line).setVisibility(View.GONE);
        }
        //加载视图并绑定事件
        bindDoingItem(doingItem, operation, bean, pos);
        doingList.addView(doingItem);
    }


    /**
     * Same layout and progress rules as bindDoingItem, but the work order number, product name,
     * spec and process are replaced by the hide placeholder. The right column shows the estimated
     * end time and reserver names instead of hours. No click listeners are attached to these
     * entries.
     */
    private void addHiddenDoingItem(LinearLayout doingList, MdlOperation operation, MdlOperationDoingBean bean, int index, int pos) {
        if (bean == null)
            return;
        // In the hidden variant, orderBy 3 also forces status 8 before binding.
        if (bean.getOrderBy() == 3) {
            bean.setStatus(8);
        }
        //保密占位符
        String hideText = getString(R.string.content_hide);
        //构建视图基布局
        View doingItem = inflateView(R.layout._item_machine_operation_doing);
        //控制头部隐藏
        if (index == 0) {
            doingItem.findViewById(R.id.line).setVisibility(View.GONE);
        }
        TextView tvStatus;
        TextView tvDeviation;
        TextView tvCompletion;
        SeekBar sbComplete;
        TextView tvOneLine1;
        TextView tvLeft;
        TextView tvLeft2;
        TextView tvNameLeft1;
        TextView tvNameLeft2;
        TextView tvRight;
        TextView tvRight2;
        TextView tvNameRight1;
        TextView tvNameRight2;
        //获取控件
        tvStatus = doingItem.findViewById(R.id.tvStatus);
        tvDeviation = doingItem.findViewById(R.id.tvDeviation);
        tvCompletion = doingItem.findViewById(R.id.tvAmout);
        sbComplete = doingItem.findViewById(R.id.sbComplete);
        tvOneLine1 = doingItem.findViewById(R.id.tvOneLine1);
        tvLeft = doingItem.findViewById(R.id.tvLeft);
        tvLeft2 = doingItem.findViewById(R.id.tvLeft2);
        tvNameLeft1 = doingItem.findViewById(R.id.tvNameLeft1);
        tvNameLeft2 = doingItem.findViewById(R.id.tvNameLeft2);
        tvRight = doingItem.findViewById(R.id.tvRight);
        tvRight2 = doingItem.findViewById(R.id.tvRight2);
        tvNameRight1 = doingItem.findViewById(R.id.tvNameRight1);
        tvNameRight2 = doingItem.findViewById(R.id.tvNameRight2);

        //绑定数据
        doingItem.findViewById(R.id.icon1).setVisibility(bean.getHasCustomCode() ? View.VISIBLE : View.GONE);
        doingItem.findViewById(R.id.icon2).setVisibility(bean.getEmergency()==1 ? View.VISIBLE : View.GONE);
        boolean isBig = bean.isBig();
        //控制控制栏隐藏
        doingItem.findViewById(R.id.llControl).setVisibility(View.GONE);
        //时间差
        tvStatus.setText(ProductionTexts.getMachineStatus(bean.getStatus()));
        // Only statuses 6 and 11 show the real time deviation, colored green when it is zero or
        // more and red when negative; every other status shows a fixed 0.
        if (bean.getStatus()==6 ||bean.getStatus()==11){
            tvDeviation.setText(CommonUtils.createColoredSizedSpannable("进度偏差\n", CommonUtils.formatTwoDigits(bean.getTimeDeviation()), R.dimen.font_12, R.dimen.font_12, R.color.dc_text_selector_gy, bean.getTimeDeviation() >= 0 ? R.color.green : R.color.red));
        }else {
            tvDeviation.setText("进度偏差\n0");
        }
        //生产时间计算
        String left1="开始时间:";
        String left2="已用时间:";
        sbComplete.setEnabled(false);
        String completionText;
        double max;
        double progress;
        // Status 6: finished amount = amount × percentageRemaining. For example, 200 × 0.25 = 50,
        // which shows as 50/200, with progress 5000 against max 20000.
        if (bean.getStatus() == 6) {
            double finishedAmount = bean.getAmount() * bean.getPercentageRemaining();
            if (bean.getProcessingStartTime() != 0) {
                left1 = "开始时间:" + CommonUtils.formatDateMinutes(bean.getProcessingStartTime());
                left2 = "已用时间:" + CommonUtils.formatDurationDHM((System.currentTimeMillis() - bean.getProcessingStartTime()) / 60000);

            }
            completionText = "完成度:" + CommonUtils.formatNumber(isBig, finishedAmount) + "/" + CommonUtils.formatTwoDigits(bean.getAmount());
            tvCompletion.setSelected(false);
            // The SeekBar only takes ints, so amounts are scaled by 100 and truncated, which keeps
            // two decimal places of fractional amounts.
            max = (int) (bean.getAmount() * 100);
            progress = (int) (bean.getAmount() * 100 * bean.getPercentageRemaining());
        } else if (bean.getStatus() == 4) {
            double finishedAmount = (bean.getTotalChangeModelTime() - bean.getChangeModelTime()) + (bean.getChangeModelStartTime() != 0 ? (System.currentTimeMillis() - bean.getChangeModelStartTime()) / 60000d : 0);
            max = (int) (bean.getTotalChangeModelTime() * 100);
            completionText = CommonUtils.formatTwoDigits(finishedAmount) + "/" + bean.getTotalChangeModelTime() + "(分)";
            if (bean.getChangeModelStartTime() != 0) {
                left1 = "开始时间:" + CommonUtils.formatDateMinutes(bean.getChangeModelStartTime());
                left2 = "已用时间:" + CommonUtils.formatDurationDHM((System.currentTimeMillis() - bean.getChangeModelStartTime()) / 60000);
            }
            progress = finishedAmount * 100;
            tvCompletion.setSelected(progress > max);
        } else if (bean.getStatus() == 7) {
            if (bean.getProcessingStartTime() != 0) {
                left1 = "开始时间:" + CommonUtils.formatDateMinutes(bean.getProcessingStartTime());
                left2 = "已用时间:" + "";
            }
            completionText = "完成度:" + CommonUtils.formatTwoDigits(bean.getGoodAmount()) + "/" + CommonUtils.formatTwoDigits(bean.getAmount());
            progress = (int) (bean.getGoodAmount() * 100);
            tvCompletion.setSelected(false);
            max = (int) (bean.getAmount() * 100);
        } else {
            completionText = "完成度:" + 0 + "/" + CommonUtils.formatTwoDigits(bean.getAmount());
            tvCompletion.setSelected(false);
            max = 100;
            left2 = "已用时间:";
            left1 = "开始时间:";
            progress = 0;
        }
        // The bar is read-only (disabled earlier), so it only displays the computed ratio.
        sbComplete.setMax((int) max);
        sbComplete.setProgress((int) progress);
        tvCompletion.setText(completionText);
        tvLeft.setText("料号:" + bean.getMno() + "\n" + left1);
        tvLeft2.setText(left2);
        tvOneLine1.setText(String.valueOf("工单编号:" + hideText + "\n品名:" + hideText + "\n规格:" + hideText));
        // Stores an estimated end time on the bean, computed from the remaining quantity (amount −
        // finished) and the single-run amount and time, then shows it formatted.
        bean.setEstimatedEndTime(CommonUtils.estimateFinishTime((bean.getAmount() - bean.getFinishedamount()), bean.getSingleProcessingAmount(), bean.getSingleProcessingTime()));
        tvRight.setText(String.valueOf("工序:" + hideText + "\n预结时间:" + CommonUtils.formatDateMinutes(bean.getEstimatedEndTime())));
        tvRight2.setText(String.valueOf("工单交期:" + CommonUtils.formatDateMinutes(bean.getProcedureDeadline())));
        tvRight2.setSelected(CommonUtils.isPast(bean.getProcedureDeadline()));

        //换模机修
        tvNameLeft1.setText(CommonUtils.highlightMatches("换模:" + bean.getChangerNames()));
        tvNameLeft1.setVisibility(View.VISIBLE);

        tvNameLeft2.setText(CommonUtils.highlightMatches("机械:" + bean.getMechanicNames()));
        tvNameLeft2.setVisibility(View.VISIBLE);

        tvNameRight1.setText(CommonUtils.highlightMatches("备料:" + bean.getReserverNames()));
        tvNameRight1.setVisibility(View.VISIBLE);

        tvNameRight2.setText(CommonUtils.highlightMatches("班组长:" + bean.getStationManagerNames()));
        tvNameRight2.setVisibility(View.VISIBLE);
        doingList.addView(doingItem);

    }

    /**
     * Opens the process screen for the given process id, passing the status the entry currently
     * holds.
     */
    private void openProcess(long mpid, int status) {
        //保持状态开启工序
        ProcessActivity.start(getContext(), mpid, status);
    }

    @Override
    protected int getTitleResId() {
        return 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_machine_schedule;
    }

    /**
     * Creates the parameter map on first use and sets the team id in it. Nothing is sent if the
     * presenter is not yet created.
     */
    private void requestStatistics() {
        if (statisticParams == null) {
            statisticParams = new HashMap<>();
        }
        statisticParams.put("tid", MyApp.getInstance().getTeamConfig().getTid());
        if (presenter != null) {
            ((ScheduleSwitchPresenter) presenter).submitItem(statisticParams);
        }
    }

    /**
     * Resets to page 1, so the result replaces the list instead of being appended, and keeps any
     * workshop or line filters already in queryParams.
     */
    private void onRefresh() {
        pageCount = 1;
        requestNextPage();
    }
    /**
     * Rows per page; also the rounding unit used by reloadPage.
     */
    private final static int PAGE_SIZE = 10;
    private Map<String,Object> statisticParams;

    /**
     * Used for periodic and ready-time refreshes; reloads every row loaded so far rather than only
     * page 1.
     */
    private void refreshData() {
        reloadPage();
    }

    /**
     * ordinal is the page count computed from the last response. For example, 23 total items gives
     * ceil(23 / 10) = 3, so load-more stops after page 3 and only closes the footer.
     */
    private void onLoadMore() {
        if (pageCount < ordinal) {
            ++pageCount;
            requestNextPage();
        } else {
            recyclerView.loadMoreComplete();
        }
    }

    /**
     * Sends the current pageCount with PAGE_SIZE, reusing whatever filter keys are already in
     * queryParams.
     */
    private void requestNextPage() {
        queryParams.put("size", String.valueOf(PAGE_SIZE));
        queryParams.put("currPage", String.valueOf(pageCount));
        ((ScheduleSwitchPresenter) presenter).loadSwitchItems(queryParams, false);
    }

    /**
     * Requests everything loaded so far as a single page 1 with clear set, so the list is replaced
     * in place.
     */
    private void reloadPage() {
        // Rounds the loaded row count up to a whole number of pages. For example, 23 becomes 30,
        // while 20 stays 20 and 0 stays 0.
        if (hideDelayMs % PAGE_SIZE > 0) {
            hideDelayMs = (hideDelayMs / PAGE_SIZE + 1) * PAGE_SIZE;
        }
        queryParams.put("size", String.valueOf(hideDelayMs));
        queryParams.put("currPage", "1");
        ((ScheduleSwitchPresenter) presenter).loadSwitchItems(queryParams, true);
    }

    //工序事件
    private class DoingItemClickListener extends DebounceClickListener {

        /**
         * The bean is captured when the entry is bound, so a click uses the status held then,
         * including a forced status 8.
         */
        private MdlOperationDoingBean bean;
        private int pos;

        public DoingItemClickListener(MdlOperationDoingBean bean, int pos) {
            this.bean = bean;
            this.pos = pos;
        }


        /**
         * A tap on the entry opens the process screen. The work order button opens the work order
         * detail only when the process id is non-zero.
         */
        @Override
        public void onDebouncedClick(View v) {
            switch (v.getId()) {
                case R.id.llListDoing:
                    openProcess(bean.getMpid(), bean.getStatus());
                    break;

                case R.id.btnWorkOrder:
                    if (bean.getMpid() != 0)
                        WorkOrderScheduleDetailActivity.startByMpid(v.getContext(), bean.getMpid(),false);
                    break;


            }
        }
    }


    /**
     * Every call site casts presenter to ScheduleSwitchPresenter, so an override must keep
     * returning that type.
     */
    protected ScheduleSwitchPresenter newPresenter() {
        return new ScheduleSwitchPresenter(this);
    }


    /**
     * Only response code 1000 with a non-empty list is handled. The response list is modified in
     * place, then bound to both spinners; the casts need ArrayList instances.
     */
    @Override
    public void onStatisticsLoaded(MdlBaseHttpResp<List<StatisticScreenWorkShap>> response) {
        if (response.getCode() == 1000) {
            if (response.data != null && !response.data.isEmpty()) {
                // A new workshop entry is built to gather the lines of every workshop; it is
                // prepended later as the first spinner choice.
                StatisticScreenWorkShap screenWorkShap = new StatisticScreenWorkShap();
                for (int i = 0; i < response.data.size(); i++) {
                    screenWorkShap.getProductionLines().addAll(response.data.get(i).getProductionLines());
                    StatisticScreenProduction screenProduction = new StatisticScreenProduction();
                    // The lines are gathered into the combined entry before the blank line is
                    // inserted into each workshop, so the combined list gets none of those blank
                    // entries.
                    response.data.get(i).getProductionLines().add(0,screenProduction);
                }
                response.data.add(0,screenWorkShap);
                // The line spinner starts with the combined entry's lines, matching the workshop
                // spinner's initial first position.
                workshopAdapter.setItems((ArrayList<StatisticScreenWorkShap>) response.data);
                lineAdapter.setItems((ArrayList<StatisticScreenProduction>) response.data.get(0).getProductionLines());
            }
        }
    }

    /**
     * Always closes the load-more and refresh indicators first. On success it replaces or appends
     * rows; on failure it rolls back the page counter.
     */
    @Override
    public void onOperationsLoaded(MdlBaseHttpResp<List<MdlOperation>> response, boolean clear) {
        if (recyclerView == null)
            return;
        recyclerView.loadMoreComplete();
        recyclerView.refreshComplete();
        // Only code 1000 counts as success.
        if (response.code == 1000) {
            List<MdlOperation> data = response.data;
            // Null or empty data empties the list on page 1 or a full reload.
            if (data == null || data.isEmpty()) {
                if (pageCount == 1 || clear) operationAdapter.clear();
            } else {
                List<MdlOperation> items = data;
                pageToggle = !pageToggle;
                // Recomputes the page limit used by onLoadMore from the server's total item count.
                ordinal = (int) Math.ceil(response.totalItems / Float.parseFloat(PAGE_SIZE + ""));
                if (pageCount == 1 || clear) {
                    operationAdapter.setData(items);
                } else {
                    operationAdapter.addAll(items);
                }
                // Only paged loads update the loaded-row count; full reloads keep it, so the next
                // reload asks for the same rounded size.
                if (!clear) hideDelayMs = operationAdapter.getItemCount();
            }
        } else if (!clear && pageCount > 1) {
            // A failed load-more steps pageCount back, so the next load-more asks for the same
            // page again.
            pageCount--;
        }
    }

    /**
     * 绑定工序条目的控件与数据
     */
    private void bindDoingItem(View doingItem, MdlOperation operation, MdlOperationDoingBean bean, int pos) {
        // Fills a full-detail entry: status, deviation, progress, times, work order data, hours
        // and staff names. It then attaches a DoingItemClickListener to the entry and to its work
        // order button.
        TextView tvStatus;
        TextView tvDeviation;
        TextView tvCompletion;
        SeekBar sbComplete;
        TextView tvOneLine1;
        TextView tvLeft;
        TextView tvLeft2;
        TextView tvNameLeft1;
        TextView tvNameLeft2;
        TextView tvRight;
        TextView tvRight2;
        TextView tvNameRight1;
        TextView tvNameRight2;
        //获取控件
        tvStatus = doingItem.findViewById(R.id.tvStatus);
        tvDeviation = doingItem.findViewById(R.id.tvDeviation);
        tvCompletion = doingItem.findViewById(R.id.tvAmout);
        sbComplete = doingItem.findViewById(R.id.sbComplete);
        tvOneLine1 = doingItem.findViewById(R.id.tvOneLine1);
        tvLeft = doingItem.findViewById(R.id.tvLeft);
        tvLeft2 = doingItem.findViewById(R.id.tvLeft2);
        tvNameLeft1 = doingItem.findViewById(R.id.tvNameLeft1);
        tvNameLeft2 = doingItem.findViewById(R.id.tvNameLeft2);
        tvRight = doingItem.findViewById(R.id.tvRight);
        tvRight2 = doingItem.findViewById(R.id.tvRight2);
        tvNameRight1 = doingItem.findViewById(R.id.tvNameRight1);
        tvNameRight2 = doingItem.findViewById(R.id.tvNameRight2);

        //绑定数据
        doingItem.findViewById(R.id.icon2).setVisibility(bean.getEmergency() == 1 ? View.VISIBLE : View.GONE);
        doingItem.findViewById(R.id.icon1).setVisibility(bean.getHasCustomCode() ? View.VISIBLE : View.GONE);
        boolean isBig = bean.isBig();
        //控制控制栏隐藏
        doingItem.findViewById(R.id.llControl).setVisibility(View.GONE);
        //时间差

        tvStatus.setText(ProductionTexts.getMachineStatus(bean.getStatus()));

        // Same deviation rule as the masked variant, except the value is formatted with
        // formatNumber using the bean's isBig flag.
        if (bean.getStatus()==6 || bean.getStatus()==11){
            tvDeviation.setText(CommonUtils.createColoredSizedSpannable("进度偏差\n", CommonUtils.formatNumber(isBig, bean.getTimeDeviation()), R.dimen.font_12, R.dimen.font_12, R.color.dc_text_selector_gy, bean.getTimeDeviation() >= 0 ? R.color.green : R.color.red));
        }else {
            tvDeviation.setText("进度偏差\n0");
        }

        //生产时间计算
        String left1="开始时间:";
        String left2="已用时间:";
        sbComplete.setEnabled(false);
        double max;
        double progress;
        String completionText;
        if (bean.getStatus() == 6) {
            double finishedAmount;
            // Operations whose light type is 3 use the reported finished amount directly; all
            // others derive it as amount × percentageRemaining.
            if (operation.getLightType() == 3) {
                finishedAmount = bean.getFinishedamount();
            } else {
                finishedAmount = bean.getAmount() * bean.getPercentageRemaining();
            }
            if (bean.getProcessingStartTime() != 0) {
                left1 = "开始时间:" + CommonUtils.formatDateMinutes(bean.getProcessingStartTime());
                left2 = "已用时间:" + CommonUtils.formatDurationDHM((System.currentTimeMillis() - bean.getProcessingStartTime()) / 60000);

            }
            completionText = "完成度:" + CommonUtils.formatNumber(isBig, finishedAmount) + "/" + CommonUtils.formatTwoDigits(bean.getAmount());
            progress = (int) (finishedAmount * 100);
            max = (int) (bean.getAmount() * 100);
            tvCompletion.setSelected(false);
        } else if (bean.getStatus() == 4) {
            double finishedAmount;
            if (bean.getChangeModelStartTime() != 0) {
                left1 = "开始时间:" + CommonUtils.formatDateMinutes(bean.getChangeModelStartTime());
                left2 = "已用时间:" + CommonUtils.formatDurationDHM((System.currentTimeMillis() - bean.getChangeModelStartTime()) / 60000);

            }
            // Changeover progress, in minutes: (total − remaining) + elapsed. For example, 60 − 40
            // + 5 = 25. That gives a progress of 2500 against a max of 6000 when total is 60.
            finishedAmount = (bean.getTotalChangeModelTime() - bean.getChangeModelTime()) + (bean.getChangeModelStartTime() != 0 ? (System.currentTimeMillis() - bean.getChangeModelStartTime()) / 60000d : 0);

            completionText = "完成度:" + CommonUtils.formatTwoDigits(finishedAmount) + "/" + bean.getTotalChangeModelTime() + "(分钟)";
            progress = finishedAmount * 100;
            max = (int) (bean.getTotalChangeModelTime() * 100);
            // Marks the completion text as selected when the changeover runs past its total time.
            tvCompletion.setSelected(finishedAmount > bean.getTotalChangeModelTime());
            tvCompletion.setSelected(progress > max);
        } else if (bean.getStatus() == 7) {
            // For status 7 the used time comes from processingUsedTime, and it is shown only when
            // both that value and the start time are non-zero.
            double finishedAmount = bean.getGoodAmount();
            if (bean.getProcessingStartTime() != 0) {
                left1 = "开始时间:" + CommonUtils.formatDateMinutes(bean.getProcessingStartTime());

                if (bean.getProcessingUsedTime() != 0) {
                    left2 = "已用时间:" + CommonUtils.formatDurationDHM(bean.getProcessingUsedTime());
                }
            }
            completionText = "完成度:" + CommonUtils.formatTwoDigits(bean.getGoodAmount()) + "/" + CommonUtils.formatTwoDigits(bean.getAmount());
            progress = (int) (finishedAmount * 100);
            max = (int) (bean.getAmount() * 100);
            tvCompletion.setSelected(false);

        } else {
            completionText = "完成度:" + 0 + "/" + CommonUtils.formatTwoDigits(bean.getAmount());
            tvCompletion.setSelected(false);
            progress = 0;
            max = 100;

        }
        sbComplete.setMax((int) max);
        sbComplete.setProgress((int) progress);
        tvCompletion.setText(completionText);
        tvLeft.setText("料号:" + bean.getMno() + "\n" + left1);
        tvLeft2.setText(left2);


        //工单号
        tvOneLine1.setText(String.valueOf("工单编号:" + bean.getWorkOrderNo() + "\n品名:" + bean.getMname() + "\n规格:" + bean.getNorm()));
        //添加预计完成时间
        bean.setEstimatedEndTime(CommonUtils.estimateFinishTime(bean.getAmount() - bean.getFinishedamount(), bean.getSingleProcessingAmount(), bean.getSingleProcessingTime()));
        // Estimated hours come from formatHours applied to the output time and the changeover
        // time.
        tvRight.setText(String.valueOf("工序:" + bean.getPname() + "\n预计工时:" + CommonUtils.formatHours(bean.getOutputTime(), bean.getChangeModelTime()) + "h"));
        // Obtainable hours depend on the login userId and the mechanic and changer names, so the
        // same entry can show different hours for different users.
        tvRight2.setText(String.valueOf("可获工时:" + CommonUtils.calculateWorkHours(userId, bean.getOutputTime(), bean.getChangeModelTime(), bean.getMechanicidsName(), bean.getChangeridName()) + "h"));
        // The deadline label turns selected once the deadline has passed.
        tvNameRight1.setText(String.valueOf("工单交期:" + CommonUtils.formatDateMinutes(bean.getProcedureDeadline())));
        tvNameRight1.setSelected(CommonUtils.isPast(bean.getProcedureDeadline()));
        tvNameRight1.setVisibility(View.VISIBLE);

        //换模机修
        tvNameLeft1.setText(CommonUtils.highlightMatches("换模:" + bean.getChangerNames()));
        tvNameLeft1.setVisibility(View.VISIBLE);

        tvNameLeft2.setText(CommonUtils.highlightMatches("机械:" + bean.getMechanicNames()));
        tvNameLeft2.setVisibility(View.VISIBLE);

        tvNameRight2.setText(CommonUtils.highlightMatches("班组长:" + bean.getStationManagerNames()));
        tvNameRight2.setVisibility(View.VISIBLE);
        // One listener instance serves both the entry and its work order button, and tells them
        // apart by view id.
        DoingItemClickListener listener = new DoingItemClickListener(bean, pos);
        doingItem.findViewById(R.id.btnWorkOrder).setOnClickListener(listener);
        doingItem.setOnClickListener(listener);

    }

}
