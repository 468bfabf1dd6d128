/*
 * Builds a filter screen for a team's member ranking: three spinners filled from string-array
 * resources, start and end date fields that open a DateDialog, and a vertical list of MdlUser
 * rows. initViews reads the team id from the launching Intent, then sets up dates, filters and
 * list in that order. Tapping the search view writes the chosen rank type plus the formatted
 * calendar date into the header text. search then packs the team id and the three spinner
 * selections into one reused map and hands it to the TeamPresenterM built by newPresenter.
 */
package com.jalrofen.onnled.jcmes.ui.team;

import android.os.Build;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.adapter.BoundListAdapter;
import com.jalrofen.onnled.jcmes.adapter.recycler.BaseRecyclerAdapter;
import com.jalrofen.onnled.jcmes.adapter.recycler.CommonViewHolder;
import com.jalrofen.onnled.jcmes.adapter.recycler.ListDividerDecoration;
import com.jalrofen.onnled.jcmes.adapter.recycler.WrapContentLinearLayoutManager;
import com.jalrofen.onnled.jcmes.dialog.DateDialog;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.MdlUser;
import com.jalrofen.onnled.jcmes.ui.base.BaseMvpActivity;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.team.presenter.TeamPresenterM;
import com.jalrofen.onnled.jcmes.ui.team.view.UserSelectView;
import com.jalrofen.onnled.jcmes.utils.CommonUtils;
import com.jalrofen.onnled.jcmes.widgets.MyRecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 员工等级排名员工
 */
public class TeamMemberRankActivity extends BaseMvpActivity implements UserSelectView {

    /**
     * Each adapter wraps a mutable copy of a string-array resource and inflates _item_spinner
     * rows; the three back the rank type, workshop and line spinners.
     */
    private BoundListAdapter<String> rankTypeAdapter;
    private BoundListAdapter<String> workshopAdapter;
    private BoundListAdapter<String> lineAdapter;
    private TextView rankTypeView;
    private TextView searchView;
    private TextView startDateView;
    private TextView endDateView;
    /**
     * Set to the current time in initDateViews and not changed afterwards; the search click
     * handler formats it into the header text.
     */
    private Calendar calendar;

    protected BaseRecyclerAdapter<MdlUser> adapter;
    private MyRecyclerView<MdlUser> recyclerView;
    private Spinner rankTypeSpinner;
    private Spinner workshopSpinner;
    private Spinner lineSpinner;

    /**
     * Created on the first search and reused after that; each search overwrites the same four
     * keys, so no earlier filter value survives into the next query.
     */
    Map<String, Object> params;
    /**
     * Team id from the "tid" Intent extra, 0 when the extra is absent.
     */
    private long teamId;

    @Override
    protected BasePresenter createPresenter() {
        // Delegates to newPresenter so that search can cast presenter to TeamPresenterM;
        // newPresenter's declared return type keeps any override returning that type.
        return newPresenter();
    }

    @Override
    protected int getTitleResId() {
        return R.string.team_member_rank;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_team_member_rank;
    }

    @Override
    protected void initViews() {
        teamId = getIntent().getLongExtra("tid", 0);
        TextView leftView = (TextView) findView(R.id.toolbarLeft);
        leftView.setVisibility(View.VISIBLE);
        leftView.setText(R.string.back);


        // initDateViews runs first because it creates the Calendar that the search click handler
        // set up in initFilterViews formats.
        initDateViews();
        initFilterViews();
        initRecyclerView();

    }

    private void initDateViews() {
        calendar = Calendar.getInstance();
        startDateView = (TextView) findView(R.id.tvStartDate);
        endDateView = (TextView) findView(R.id.tvEndDate);

        // Both fields start with the same current date in CommonUtils' format until the user picks
        // another.
        startDateView.setText(CommonUtils.formatCalendarDate(calendar));
        endDateView.setText(CommonUtils.formatCalendarDate(calendar));

        // The start and end fields share showDatePicker; the boolean chooses which TextView
        // receives the picked date.
        startDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(true);
            }
        });
        endDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(false);
            }
        });
    }

    private void initFilterViews() {
        rankTypeView = (TextView) findView(R.id.tvRankType);
        searchView = (TextView) findView(R.id.tvSearch);
        rankTypeSpinner = (Spinner) findView(R.id.spinner4);
        workshopSpinner = (Spinner) findView(R.id.spinner2);
        lineSpinner = (Spinner) findView(R.id.spinner3);

        // setDropDownVerticalOffset exists only from API 16 (Jelly Bean), so older devices keep
        // the default drop-down position.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // measure(0, 0) uses an unspecified measure spec, giving the search view's natural
            // height before layout; each drop-down is then shifted down by that many pixels.
            searchView.measure(0, 0);
            int height = searchView.getMeasuredHeight();
            rankTypeSpinner.setDropDownVerticalOffset(height);
            workshopSpinner.setDropDownVerticalOffset(height);
            lineSpinner.setDropDownVerticalOffset(height);
        }

        // Each binder reuses convertView when the spinner supplies one and inflates _item_spinner
        // only when it is null, then writes the string into tvName; the three adapters differ only
        // in their source array.
        rankTypeAdapter =
                new BoundListAdapter<>(new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.team_rank_type))), new BoundListAdapter.ViewBinder<String>() {
                    @Override
                    public View bind(int position, String t, View convertView) {
                        if (convertView == null) convertView = inflateView(R.layout._item_spinner);
                        TextView tv = convertView.findViewById(R.id.tvName);
                        tv.setText(t);
                        return convertView;
                    }
                });

        workshopAdapter =
                new BoundListAdapter<>(new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.team_workshop))), new BoundListAdapter.ViewBinder<String>() {
                    @Override
                    public View bind(int position, String t, View convertView) {
                        if (convertView == null) convertView = inflateView(R.layout._item_spinner);
                        TextView tv = convertView.findViewById(R.id.tvName);
                        tv.setText(t);
                        return convertView;
                    }
                });

        lineAdapter =
                new BoundListAdapter<>(new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.team_line))), new BoundListAdapter.ViewBinder<String>() {
                    @Override
                    public View bind(int position, String t, View convertView) {
                        if (convertView == null) convertView = inflateView(R.layout._item_spinner);
                        TextView tv = convertView.findViewById(R.id.tvName);
                        tv.setText(t);
                        return convertView;
                    }
                });
        rankTypeSpinner.setAdapter(rankTypeAdapter);
        workshopSpinner.setAdapter(workshopAdapter);
        lineSpinner.setAdapter(lineAdapter);

        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rankTypeView != null) {
                    // Header text is the selected rank type followed directly by the formatted
                    // calendar date, with no separator; the null check guards against a layout
                    // without tvRankType.
                    rankTypeView.setText(rankTypeSpinner.getSelectedItem() + CommonUtils.formatCalendarDate(calendar));
                }
                search();
            }
        });

    }

    private void initRecyclerView() {
        recyclerView = (MyRecyclerView) findView(R.id.recyclerView);

        LinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new ListDividerDecoration(this, LinearLayoutManager.HORIZONTAL));
        // Rows use _item_team_member_rank; convert writes the position it is given as the ranking
        // text before it looks at the item.
        adapter = new BaseRecyclerAdapter<MdlUser>(this, R.layout._item_team_member_rank) {

            @Override
            public int getItemCount() {
                return super.getItemCount() + 10;
            }

            @Override
            public void convert(CommonViewHolder holder, MdlUser item, int position) {
                holder.setText2(R.id.tvRanking, "" + position);
                if (item == null) {
                    return;
                }
            }
        };
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {

            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * Opens a new DateDialog on each tap; isStart is captured by the listener, so the picked date
     * goes to the field that was tapped.
     */
    private void showDatePicker(final boolean isStart) {
        new DateDialog(this, new DateDialog.DateSelectListener() {
            @Override
            public void onDateSelected(int year, int month, int day) {
                if (isStart) {
                    if (startDateView != null) {
                        // Date text joins the raw ints with hyphens and no zero padding, so month
                        // 3 and day 5 give "-3-5" after the year.
                        startDateView.setText("" + year + "-" + month + "-" + day);
                    }

                } else {
                    if (endDateView != null) {
                        endDateView.setText("" + year + "-" + month + "-" + day);
                    }
                }
            }
        }).show();
    }

    private void search() {
        if (params == null) {
            params = new HashMap<>();
        }
        // teamId is stored boxed as a Long and the selections as Strings; concatenating with ""
        // turns a null selection into the text "null".
        params.put("tid", teamId);
        params.put("1", "" + rankTypeSpinner.getSelectedItem());
        params.put("2", "" + workshopSpinner.getSelectedItem());
        params.put("3", "" + lineSpinner.getSelectedItem());

        ((TeamPresenterM) presenter).queryAll(params);
    }

    protected TeamPresenterM newPresenter() {
        return new TeamPresenterM(this);
    }

    @Override
    public void onUsersSelected(MdlBaseHttpResp<List<MdlUser>> resp) {

    }
}
