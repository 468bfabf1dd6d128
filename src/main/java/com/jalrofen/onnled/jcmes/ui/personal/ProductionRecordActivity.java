/*
 * Shows a person's production record as a list of the last ten calendar years, each expandable
 * into a month grid, a month summary and daily rows. Years and months are built locally; month
 * figures are requested through presenter.loadRecordMonth, and showMonthRecord writes each answer
 * into the matching MdlRecordMonth before rebinding its row. Clicks on a year, a month tile or a
 * day row all go through ItemClickListener, which dispatches by view id. Salary views follow
 * leaderboardMode, taken from the app-wide team setting, which is fetched first when it is missing
 * or belongs to another team id.
 */
package com.jalrofen.onnled.jcmes.ui.personal;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.adapter.recycler.BaseRecyclerAdapter;
import com.jalrofen.onnled.jcmes.adapter.recycler.CommonViewHolder;
import com.jalrofen.onnled.jcmes.adapter.recycler.ListDividerDecoration;
import com.jalrofen.onnled.jcmes.adapter.recycler.WrapContentLinearLayoutManager;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.MdlRecordDay;
import com.jalrofen.onnled.jcmes.entity.MdlRecordMonth;
import com.jalrofen.onnled.jcmes.entity.MdlRecordYear;
import com.jalrofen.onnled.jcmes.entity.team.MdlTeamSetting;
import com.jalrofen.onnled.jcmes.listener.DebounceClickListener;
import com.jalrofen.onnled.jcmes.ui.MyApp;
import com.jalrofen.onnled.jcmes.ui.base.BaseMvpActivity;
import com.jalrofen.onnled.jcmes.ui.personal.presenter.TeamPresenter;
import com.jalrofen.onnled.jcmes.ui.personal.view.RecordTeamView;
import com.jalrofen.onnled.jcmes.utils.CommonUtils;
import com.jalrofen.onnled.jcmes.utils.MessageUtils;
import com.jalrofen.onnled.jcmes.widgets.MyRecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductionRecordActivity extends BaseMvpActivity<RecordTeamView, TeamPresenter> implements RecordTeamView {

    private MyRecyclerView<MdlRecordYear> recyclerView;
    private BaseRecyclerAdapter<MdlRecordYear> adapter;
    /**
     * True only when the team setting's output leaderboard mode equals 1, and it decides whether
     * every salary view is visible. It stays false until a matching setting is known.
     */
    private boolean leaderboardMode;

    /**
     * Each request map is created on first use and then reused, with its keys overwritten before
     * every call to the presenter.
     */
    private Map<String, Object> yearQueryParams;
    private Map<String, Object> monthQueryParams;
    private Map<String, Object> teamQueryParams;
    private boolean firstLoad = true;

    @Override
    protected TeamPresenter createPresenter() {
        return new TeamPresenter(this);
    }

    @Override
    protected int getTitleResId() {
        return R.string.production_record;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal_production_record;
    }

    @Override
    protected void initViews() {
         initToolbarLeft();
        initRecyclerView();
        loadYears();

        // A cached setting for the current team id gives leaderboardMode at once; otherwise it is
        // fetched, and showTeamSetting rebinds the list when it arrives.
        if (MyApp.getInstance().getTeamConfig().getTeamSetting() == null ||
                MyApp.getInstance().getTeamConfig().getTeamSetting().getTid() != MyApp.getInstance().getTeamConfig().getTid()) {
            loadTeamSetting();
        } else {
            leaderboardMode =  MyApp.getInstance().getTeamConfig().getTeamSetting().getOutputLeaderboardMode() == 1;
        }
    }

    /**
     * Builds ten collapsed year rows counting back from the current year (Y, Y-1 … Y-9), each with
     * months numbered 1 to 12. toggleYear(0) then expands the newest year and requests its data,
     * so the screen opens on it.
     */
    public void loadYears(){
        List<MdlRecordYear> years = new ArrayList<>();
        int y = Calendar.getInstance().get(Calendar.YEAR);
        for (int i = 0;i<10;i++){
            List<MdlRecordMonth> months = new ArrayList<>();
            for (int j=0;j<12;j++){
                months.add(new MdlRecordMonth(j+1));
            }
            years.add(new MdlRecordYear( y-i, 0, false, months));
        }
        adapter.setData(years);
        toggleYear(0);
    }

    private void initToolbarLeft() {
        TextView textView = findView(R.id.toolbarLeft);
        textView.setVisibility(View.VISIBLE);
        textView.setText(R.string.back);
    }

    private void initRecyclerView() {
        recyclerView = findView(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new ListDividerDecoration(getActivity(), 0, 6, getResources().getColor(R.color.main_bg3)));

        // Only an expanded row fills its detail block (month grid, totals, day list); a collapsed
        // row just hides layoutInfo.
        adapter = new BaseRecyclerAdapter<MdlRecordYear>(this, R.layout._item_production_record_year) {
            @Override
            public void convert(CommonViewHolder holder, MdlRecordYear year, int position) {
                if (year == null){
                    return;
                }
                holder.setText2(R.id.tvYear, String.valueOf(year.getYear()));
                holder.setOnClickListener2(R.id.tvYear, new ItemClickListener(position));
                holder.setSelected2(R.id.tvYear, year.isExpand());

                holder.setVisible(R.id.layoutInfo, year.isExpand());
                if (year.isExpand()) {
                    holder.setText2(R.id.tvYearWorkHourLabel, getString(R.string.year_total_work_hour, year.getYear()));
                    // bindMonthGrid builds the tiles from the month list. The check below covers a
                    // null list by creating twelve tiles itself. With a full list the count is
                    // already 12, so only the listeners are rebound.
                    bindMonthGrid(holder, year.getList(), position);
                    LinearLayout monthLayout = holder.getView(R.id.layoutMonth);
                    if (monthLayout.getChildCount() != 12) {
                        monthLayout.removeAllViews();
                        for (int i = 0; i < 12; i++) {
                            TextView tv = (TextView) inflateView(R.layout._item_grid_view);
                            tv.setText(getString(R.string.month_label, i + 1));
                            tv.setOnClickListener(new ItemClickListener(position, i));
                            monthLayout.addView(tv);
                        }
                    } else {
                        // Recycled holders keep their tiles, so listeners are replaced to carry
                        // this row's current position.
                        for (int j = 0; j < monthLayout.getChildCount(); j++) {
                            monthLayout.getChildAt(j).setOnClickListener(new ItemClickListener(position, j));
                        }
                    }
                    // The summary shows the month at getSelectedMonthPosition, which must be a
                    // valid index into the list.
                    if (year.getList() != null){
                        holder.setVisible(R.id.layoutDay, true);
                        bindMonthSummary(holder, year.getList().get(year.getSelectedMonthPosition()));
                    }else
                        holder.setVisible(R.id.layoutDay, false);
                }
            }
        };

        // All rows exist locally, so pull-to-refresh and load-more are off.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(false);

        recyclerView.setAdapter(adapter);

    }

    /**
     * Rebuilds the tiles only when the row does not hold exactly 12 children and a month list
     * exists, one tile per month labelled with that month's number. Otherwise it keeps the tiles
     * and reattaches listeners, so tile k reports (pos, k).
     */
    private void bindMonthGrid(CommonViewHolder holder, List<MdlRecordMonth> months, int pos){
        LinearLayout ll = holder.getView(R.id.layoutMonth);
        int childCount = ll.getChildCount();
        if (childCount != 12 && months != null) {
            ll.removeAllViews();
            for (int i = 0; i < months.size(); i++) {
                TextView tv = (TextView) inflateView(R.layout._item_grid_view);
                tv.setText(getString(R.string.month_label, months.get(i).getMonth()));
                tv.setOnClickListener(new ItemClickListener(pos, i));
                ll.addView(tv);
            }
        }else {
            for (int k = 0; k < ll.getChildCount(); k++) {
                ll.getChildAt(k).setOnClickListener(new ItemClickListener(pos, k));
            }
        }
    }

    /**
     * Fills totals and day rows from one MdlRecordMonth. The year work-hour and year salary fields
     * also come from this selected month's record. Figures use two decimals with an "h" suffix or
     * a leading currency sign.
     */
    private void bindMonthSummary(CommonViewHolder holder, MdlRecordMonth selectedMonth){

        holder.setVisible(R.id.tvYearSalary, leaderboardMode);
        holder.setVisible(R.id.tvMonthSalary, leaderboardMode);

        holder.setText2(R.id.tvYearWorkHour, new StringBuilder(CommonUtils.formatTwoDigits(selectedMonth.getTotalOutputWorkHours())).append("h"));
        holder.setText2(R.id.tvYearSalary,new StringBuilder("\u00a5").append(CommonUtils.formatTwoDigits(selectedMonth.getTotalSalary())));
        holder.setText2(R.id.tvMonthWorkHourLabel, getString(R.string.month_total_work_hour, selectedMonth.getMonth()));
        holder.setText2(R.id.tvMonthWorkHour, new StringBuilder(CommonUtils.formatTwoDigits(selectedMonth.getMonthOutputWorkHours())).append("h"));
        holder.setText2(R.id.tvMonthSalary, new StringBuilder("\u00a5").append(CommonUtils.formatTwoDigits(selectedMonth.getMonthSalary())));
        LinearLayout linearLayout = holder.getView(R.id.layoutDay);
        // Day rows are inflated on every bind, so the old ones are removed first to avoid
        // duplicates.
        linearLayout.removeAllViews();
        if (selectedMonth.getOutputWorkHours() != null) {
            for (MdlRecordDay day : selectedMonth.getOutputWorkHours()) {
                View itemView = inflateView(R.layout._item_production_record_day);
                // Dispatch is by view id, so the row's view must carry the id groupDay for
                // openDayDetail to run.
                itemView.setOnClickListener(new ItemClickListener(day));

                TextView tvDate = itemView.findViewById(R.id.tvDate);
                TextView tvWorkHour = itemView.findViewById(R.id.tvWorkHour);
                TextView tvSalary = itemView.findViewById(R.id.tvSalary);

                tvDate.setText( CommonUtils.formatDate(day.getWorkDate()));
                tvWorkHour.setText(new StringBuilder(CommonUtils.formatTwoDigits(day.getOutputWorkHours())).append("h"));
                tvSalary.setText(new StringBuilder("\u00a5").append(CommonUtils.formatTwoDigits(day.getDaySalary())));
                tvSalary.setVisibility(leaderboardMode? View.VISIBLE:View.GONE);
                linearLayout.addView(itemView);
            }
        }
    }

    /**
     * Carries the context of one click: a year position, a year and month position, or a day.
     * Fields that the chosen constructor does not set keep 0 or null.
     */
    private class ItemClickListener extends DebounceClickListener {

        private MdlRecordDay day;
        private int yearPosition;
        private int monthPosition;

        public ItemClickListener(int year) {
            this.yearPosition = year;
        }

        public ItemClickListener(int year, int month) {
            this.yearPosition = year;
            this.monthPosition = month;
        }

        public ItemClickListener(MdlRecordDay day) {
            this.day = day;
        }

        @Override
        public void onDebouncedClick(View v) {
            // The action follows the clicked view's id, not the constructor used. A month tile
            // reaches selectMonth only if its view has the id tvMonth. Unlisted ids do nothing.
            switch (v.getId()) {
                case R.id.tvYear:
                    toggleYear(yearPosition);
                    break;
                case R.id.tvMonth:
                    selectMonth(yearPosition, monthPosition);
                    break;
                case R.id.groupDay:
                    openDayDetail(day);
                    break;
            }
        }
    }

    /**
     * Flips the year's expand flag. Only on expanding does it request that year's January for
     * month position 0: year Y sends "Y-01". Other rows are not collapsed, so several years can be
     * open at once. The whole list is rebound to update the selection and the detail blocks.
     */
    private void toggleYear(int pos) {
        if (adapter.getItemCount() > pos) {
            MdlRecordYear year = adapter.getItem(pos);
            year.setExpand(!year.isExpand());
            if (year.isExpand()) {
                if (yearQueryParams == null) {
                    yearQueryParams = new HashMap<>();
                }
                yearQueryParams.put("date", year.getYear()+ "-01");
                yearQueryParams.put("yearPosition", pos);
                yearQueryParams.put("monthPosition", 0);
                presenter.loadRecordMonth(yearQueryParams);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Selects the month and rebinds its row at once, so the summary shows that month's stored
     * values before the reply arrives. The month is zero-padded: month 3 gives "Y-03", month 11
     * gives "Y-11". The year's month list must be non-null.
     */
    private void selectMonth(int yPosition, int mPosition) {
        if (adapter.getItemCount() > yPosition) {
            adapter.getItem(yPosition).setSelectedMonthPosition(mPosition);
            int year = adapter.getItem(yPosition).getYear();
            int month = adapter.getItem(yPosition).getList().get(mPosition).getMonth();
            recyclerView.notifyItemChanged(yPosition);
            if (monthQueryParams == null) {
                monthQueryParams = new HashMap<>();
            }
            if (month > 9){
                monthQueryParams.put("date", year + "-" + month);
            }else {
                monthQueryParams.put("date", year + "-" + "0"+month);
            }
            monthQueryParams.put("yearPosition", yPosition);
            monthQueryParams.put("monthPosition", mPosition);
            presenter.loadRecordMonth(monthQueryParams);
        }
    }

    private void openDayDetail(MdlRecordDay day) {
        ProductionRecordDayDetailActivity.start(getActivity(), day,  MyApp.getInstance().getLoginUser().getId());
    }

    @Override
    public void showMonthRecord(MdlBaseHttpResp<MdlRecordMonth> resp) {
        // Only code 1000 with non-null data is applied; anything else, including code 1000 with no
        // data, shows the server message as a toast. The positions read back from the response's
        // other data fields must fit the list, or the data is dropped.
        if (resp.getCode() == 1000 && resp.getData() != null) {
            int yPosition = (int) resp.getOtherData();
            int mPosition = (int) resp.getOtherData2();
            if (resp.getCode() == 1000) {
                if (adapter != null && adapter.getItemCount() > yPosition && adapter.getItem(yPosition).getList().size() > mPosition) {
                    adapter.getItem(yPosition).getList().get(mPosition).setInfo(resp.getData());
                    recyclerView.notifyItemChanged(yPosition);
//                refresh moth info
                }
            }
        } else {
           MessageUtils.showToast(getActivity(), resp.getMessage());
        }
    }

    /**
     * Asks for the setting of the team id held in the app-wide team config.
     */
    private void loadTeamSetting() {
        if (teamQueryParams == null) {
            teamQueryParams = new HashMap<>();
        }
        teamQueryParams.put("tid", MyApp.getInstance().getTeamConfig().getTid());
        presenter.loadTeamSetting(teamQueryParams);
    }

    @Override
    public void showTeamSetting(MdlBaseHttpResp<MdlTeamSetting> resp) {
        // A successful setting is cached app-wide, where the day detail screen also reads it, and
        // the list is rebound so salary views follow the mode. A failed response changes nothing.
        if (resp.getCode() == 1000 && resp.getData() != null) {
            MyApp.getInstance().getTeamConfig().setTeamSetting(resp.getData());
            if (MyApp.getInstance().getTeamConfig().getTeamSetting() != null){
                leaderboardMode = MyApp.getInstance().getTeamConfig().getTeamSetting().getOutputLeaderboardMode()  == 1;
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (recyclerView != null) {
            recyclerView.destroy();
            recyclerView = null;
        }
    }

}
