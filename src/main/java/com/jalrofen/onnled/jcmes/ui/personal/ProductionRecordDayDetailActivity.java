/*
 * Shows one day's production entries for a user, with a header for the date, work hours and
 * optional salary, and a paged list of records. start passes the day and user id as intent extras,
 * and initViews reads them back, fills the header and calls refresh. refresh, loadMore and
 * requestPage send pages of ten to presenter.loadSetting, and showProcessingRecords stores the
 * page count in mode. Each record is bound as a mold-change entry or a processing entry, and
 * tapping one opens ProcessActivity.
 */
package com.jalrofen.onnled.jcmes.ui.personal;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.adapter.recycler.BaseRecyclerAdapter;
import com.jalrofen.onnled.jcmes.adapter.recycler.CommonViewHolder;
import com.jalrofen.onnled.jcmes.adapter.recycler.ListDividerDecoration;
import com.jalrofen.onnled.jcmes.adapter.recycler.WrapContentLinearLayoutManager;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.MdlProcessingRecord;
import com.jalrofen.onnled.jcmes.entity.MdlRecordDay;
import com.jalrofen.onnled.jcmes.format.ApprovalStatus;
import com.jalrofen.onnled.jcmes.ui.MyApp;
import com.jalrofen.onnled.jcmes.ui.base.BaseMvpActivity;
import com.jalrofen.onnled.jcmes.ui.console.menu.process.ProcessActivity;
import com.jalrofen.onnled.jcmes.ui.personal.presenter.SettingPresenter;
import com.jalrofen.onnled.jcmes.ui.personal.view.ProcessingRecordView;
import com.jalrofen.onnled.jcmes.utils.CommonUtils;
import com.jalrofen.onnled.jcmes.widgets.MyRecyclerView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductionRecordDayDetailActivity extends BaseMvpActivity<ProcessingRecordView, SettingPresenter> implements ProcessingRecordView {

    private MyRecyclerView recyclerView;
    private BaseRecyclerAdapter adapter;
    /**
     * True only when the cached team setting has output leaderboard mode 1. With no cached setting
     * salaries stay hidden.
     */
    private boolean showSalary;

    /**
     * Created on first use and reused for every page, with its keys overwritten each time.
     */
    Map<String, Object> queryParams;
    private TextView dateView;
    private TextView workHourView;
    private TextView salaryView;

    private MdlRecordDay day;
    private long userId;

    @Override
    protected SettingPresenter createPresenter() {
        return new SettingPresenter(this);
    }

    @Override
    protected int getTitleResId() {
        return R.string.process_detail;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_production_record_every_day_detail;
    }

    /**
     * The keys "_DATE" and "_UID" must match those read in initViews.
     */
    public static void start(Context context, MdlRecordDay day, long uid){
        Intent intent = new Intent(context, ProductionRecordDayDetailActivity.class);
        intent.putExtra("_DATE", day);
        intent.putExtra("_UID", uid);

        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
        if ( MyApp.getInstance().getTeamConfig().getTeamSetting() != null){
            showSalary = MyApp.getInstance().getTeamConfig().getTeamSetting().getOutputLeaderboardMode() == 1;
        }
        // Without a "_UID" extra, the logged-in user's id is used.
        userId = getIntent().getLongExtra("_UID", MyApp.getInstance().getLoginUser().getId());
        day = getIntent().getParcelableExtra("_DATE");
        initToolbarLeft();
        initRecyclerView();
        dateView = findView(R.id.tvDate);
        workHourView = findView(R.id.tvWorkHour);
        salaryView = findView(R.id.tvSalary);

        // Work hours show either way; only the salary view depends on showSalary. Without a day
        // the header stays unfilled, and requestPage returns at once.
        if (day != null){
            dateView.setText(CommonUtils.formatDate(day.getWorkDate()));
            if (showSalary){
                workHourView.setText(new StringBuilder(CommonUtils.formatTwoDigits(day.getOutputWorkHours())).append("h"));
                salaryView.setText(new StringBuilder("\u00a5").append(CommonUtils.formatTwoDigits(day.getDaySalary())));
            }else{
                workHourView.setText(new StringBuilder(CommonUtils.formatTwoDigits(day.getOutputWorkHours())).append("h"));
                salaryView.setVisibility(View.GONE);
            }
        }

        refresh();
    }

    private void initRecyclerView() {
        recyclerView = findView(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new ListDividerDecoration(this, 0, 8, getResources().getColor(R.color.main_bg3)));

        adapter = new BaseRecyclerAdapter<MdlProcessingRecord>(this, R.layout._item_record_detail) {


            @Override
            public int getItemCount() {
                return super.getItemCount();
            }

            @Override
            public void convert(CommonViewHolder holder, MdlProcessingRecord item, int position) {
                if (item == null) {
                    return;
                }
                // Only an output type of exactly "model" uses the mold-change layout. Every other
                // type, including null, uses the processing layout.
                if ("model".equals(item.getOutputType())) {
                    bindModelChangeRecord(holder, item, position);
                } else {
                    bindProcessRecord(holder, item, position);
                }
            }
        };

        recyclerView.setAdapter(adapter);
        // Pull-down restarts at page 1; reaching the end asks for the next page.
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                refresh();
            }

            @Override
            public void onLoadMore() {
                loadMore();
            }
        });
    }

    private void initToolbarLeft() {
        TextView textView = findView(R.id.toolbarLeft);
        textView.setVisibility(View.VISIBLE);
        textView.setText(R.string.back);
    }

    /**
     * Fills a processing entry. The amount shows good/total plus the approval status text. The
     * left column holds the process, times and people, and the right column holds defect counts
     * and hour figures, plus salary when showSalary is set.
     */
    private void bindProcessRecord(CommonViewHolder holder, MdlProcessingRecord record, int pos) {
        holder.setText2(R.id.tvWorkOrderNo, new StringBuilder("工单编号:").append(record.getWorkOrderNo()));
        holder.setText2(R.id.tvAmout, new StringBuilder(CommonUtils.formatTwoDigits(record.getGoodAmount())).append("/").append(CommonUtils.formatTwoDigits(record.getAmount())).append("\n(加工)").append("\n").append(ApprovalStatus.getApprovalStatusText(record.getApprovalStatus())));
        holder.setText2(R.id.tvOneLine1, new StringBuilder("料号:").append(record.getMno())
                .append("\n品名:").append(record.getMname()).append("\n规格:").append(record.getNorm()));

        StringBuilder dtlLeft = new StringBuilder("工序:");
        dtlLeft.append(record.getPname())
                .append("\n开始时间:").append(CommonUtils.formatDateMinutes(record.getStartTime()))
                .append("\n结束时间:").append(CommonUtils.formatDateMinutes(record.getEndTime()))
                .append("\n班组长:").append(record.getStationManagerName())
                .append("\n机械师:").append(record.getMechanicidsName());
        holder.setText2(R.id.tvLeft, dtlLeft);

        // on failure the right column keeps the left column's text
        StringBuilder dtlRight = dtlLeft;
        // The fallback survives only an exception inside this first chain. If the salary append
        // throws, dtlRight is already the new builder and keeps the lines appended so far.
        try {
            dtlRight = new StringBuilder("加工不良:")
                    .append(CommonUtils.formatTwoDigits(record.getBadProcessAmount()))
                    .append("\n来料不良:").append(CommonUtils.formatTwoDigits(record.getBadMaterialAmount()))
                    .append("\n标准产出:").append(CommonUtils.formatTwoDigits(record.getStandardOutputHours())).append("h (个人)")
                    .append("\n系统奖惩:").append(CommonUtils.formatTwoDigits(record.getManMachineRewardPunishment())).append("h (个人)")
                    .append("\n审批奖惩:").append(CommonUtils.formatTwoDigits(record.getApprovalRewardPunishment())).append("h (个人)")
                    .append("\n综合产出:").append(CommonUtils.formatTwoDigits(record.getComprehensiveOutputManHour())).append("h (个人)");
            if (showSalary) {
                dtlRight.append("\n薪资:¥").append(CommonUtils.formatPrecise(record.getMpSalary())).append("(个人)");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.setText2(R.id.tvRight, dtlRight);
        holder.setOnClickListener2(R.id.group, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openProcessDetail(record.getMpid(), record.getStatus());
            }
        });
    }

    /**
     * Uses the same header and left column as a processing entry but names the mold changer. The
     * right column shows the good amount as a progress percentage and the changeover hours, plus
     * salary when showSalary is set.
     */
    private void bindModelChangeRecord(CommonViewHolder holder, MdlProcessingRecord record, int pos) {
        holder.setText2(R.id.tvWorkOrderNo, new StringBuilder("工单编号:").append(record.getWorkOrderNo()));
        holder.setText2(R.id.tvAmout, new StringBuilder(CommonUtils.formatTwoDigits(record.getAmount())).append("\n(换模)"));
        holder.setText2(R.id.tvOneLine1, new StringBuilder("料号:").append(record.getMno())
                .append("\n品名:").append(record.getMname()).append("\n规格:").append(record.getNorm()));
        StringBuilder dtlLeft = new StringBuilder("工序:");
        dtlLeft.append(record.getPname())
                .append("\n开始时间:").append(CommonUtils.formatDateMinutes(record.getStartTime()))
                .append("\n结束时间:").append(CommonUtils.formatDateMinutes(record.getEndTime()))
                .append("\n班组长:").append(record.getStationManagerName())
                .append("\n换模师:").append(record.getChangeridName());
        holder.setText2(R.id.tvLeft, dtlLeft);

        // on failure the right column keeps the left column's text
        StringBuilder dtlRight = dtlLeft;
        // As in bindProcessRecord, only a failure in the first chain keeps the fallback text.
        try {
            dtlRight = new StringBuilder("换模进度:")
                    .append(CommonUtils.formatTwoDigits(record.getGoodAmount())).append("%")
                    .append("\n换模工时:").append(CommonUtils.formatTwoDigits(record.getStandardOutputHours())).append("h (个人)");
            if (showSalary) {
                dtlRight.append("\n薪资:¥").append(CommonUtils.formatTwoDigits(record.getMpSalary())).append("(个人)");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.setText2(R.id.tvRight, dtlRight);
        holder.setOnClickListener2(R.id.group, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openProcessDetail(record.getMpid(), record.getStatus());
            }
        });
    }

    /**
     * Page 1 makes showProcessingRecords replace the list rather than append.
     */
    private void refresh() {
        startPage = 1;
        requestPage();
    }

    /**
     * mode holds the page count from the last response. A further page is requested only while
     * startPage is below it: with mode 3, pages 2 and 3 are fetched, and at page 3 the spinners
     * are simply stopped.
     */
    private void loadMore() {
        if (startPage < mode) {
            startPage++;
            requestPage();
        } else {
            recyclerView.loadMoreComplete();
            recyclerView.refreshComplete();
        }
    }

    /**
     * With no day there is nothing to query, so both spinners stop and no request is sent. The
     * page size "10" must match the divisor used for mode in showProcessingRecords.
     */
    private void requestPage() {
        if (day == null) {
            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();
            return;
        }
        if (queryParams == null) {
            queryParams = new HashMap<>();
        }
        queryParams.put("date", CommonUtils.formatDate(day.getWorkDate()));
        queryParams.put("size", "10");
        queryParams.put("currPage", startPage);
        queryParams.put("userId", userId);
        presenter.loadSetting(queryParams);
    }

    @Override
    public void showProcessingRecords(MdlBaseHttpResp<List<MdlProcessingRecord>> resp) {
        // One callback answers both refresh and load-more, so both spinners are stopped.
        if (recyclerView != null) {
            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();
        }

        // Null data on page 1 empties the list. On a later page, startPage is stepped back so the
        // next load-more retries that page.
        if (resp.data == null) {
            if (startPage == 1) {
                adapter.clear();
            } else {
                startPage--;
            }
        } else {
            if (startPage == 1) {
                adapter.setData(resp.data);
            } else {
                adapter.addAll(resp.data);
            }
            // The page count is the total divided by 10 in float and rounded up: 23 items give
            // 2.3, so 3 pages. It is recomputed only when data is present.
            mode = (int) Math.ceil(resp.totalItems / Float.parseFloat("10"));
        }
    }

    private void openProcessDetail(long id, int status) {
        ProcessActivity.start(this, id, status);
    }

}
