/*
 * Lists teams the user can join, searchable by name and paged ten at a time, with a toolbar scan
 * button for joining by QR code. refreshTeams resets to page 1 and loadMoreTeams advances the page
 * while it is below mode; both go through loadTeams, which sends the search text and page to
 * TeamPresenterE. Its reply lands in onTeamsLoaded. The teams list backs both the recycler view
 * and the adapter, so replies change it in place and then notify the adapter. Tapping a row's
 * logo, title or text opens TeamDetail4JoinActivity, the join button opens JoinTeamActivity, and a
 * successful scan starts the intent QrScanHelper builds from the result.
 */
package com.jalrofen.onnled.jcmes.ui.team;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.adapter.recycler.BaseRecyclerAdapter;
import com.jalrofen.onnled.jcmes.adapter.recycler.CommonViewHolder;
import com.jalrofen.onnled.jcmes.adapter.recycler.ListDividerDecoration;
import com.jalrofen.onnled.jcmes.adapter.recycler.WrapContentLinearLayoutManager;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.MdlTeam;
import com.jalrofen.onnled.jcmes.listener.DebounceClickListener;
import com.jalrofen.onnled.jcmes.ui.base.BaseMvpActivity;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.team.presenter.TeamPresenterE;
import com.jalrofen.onnled.jcmes.ui.team.view.TeamListView;
import com.jalrofen.onnled.jcmes.utils.ResourceUtils;
import com.jalrofen.onnled.jcmes.utils.QrScanHelper;
import com.jalrofen.onnled.jcmes.utils.CommonUtils;
import com.jalrofen.onnled.jcmes.widgets.MyRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JoinTeam4ListActivity extends BaseMvpActivity
        implements TeamListView {

    @Override
    protected int getTitleResId() {
        return R.string.join_team;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_join_team_4_list;
    }

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    public static void start(Context context) {
        if (context == null) {
            return;
        }
        context.startActivity(new Intent(context, JoinTeam4ListActivity.class));
    }

    private MyRecyclerView<MdlTeam> recyclerView;

    private EditText searchInput;

    private BaseRecyclerAdapter<MdlTeam> adapter;

    /**
     * A single list instance is handed to both the recycler view and the adapter. It is cleared
     * and refilled, never replaced, so both keep seeing the current rows.
     */
    private List<MdlTeam> teams = new ArrayList<>();

    @Override
    protected void initViews() {
        initToolbar26();
        recyclerView = (MyRecyclerView) findView(R.id.recyclerView);
        recyclerView.fillData(this.teams);
        LinearLayoutManager llm = new WrapContentLinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);
        recyclerView.addItemDecoration(new ListDividerDecoration(this, 0));
        // The adapter must be built here, before setAdapter below, because the field is null until
        // initAdapter runs.
        initAdapter();
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                refreshTeams();
            }

            @Override
            public void onLoadMore() {
                loadMoreTeams();
            }
        });
        recyclerView.setAdapter(adapter);

        searchInput = (EditText) findView(R.id.etContent);
        findView(R.id.tvSearch).setOnClickListener(new DebounceClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                refreshTeams();
            }
        });
        // The first page is requested as soon as the views are ready, with an empty search.
        refreshTeams();
    }

    private void loadTeams() {
        // Trimmed text that is empty or null becomes "", so the server always gets a teamName key.
        String teamNameString = CommonUtils.getTrimmedText(searchInput);
        String teamName = "";
        if (!TextUtils.isEmpty(teamNameString)) {
            teamName = teamNameString;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("teamName", teamName);
        // The page size "10" must agree with the divisor used to compute mode in onTeamsLoaded.
        params.put("size", "10");
        params.put("currPage", String.valueOf(startPage));
        ((TeamPresenterE) presenter).queryAll(params);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (recyclerView != null) {
            recyclerView.destroy();
            recyclerView = null;
        }
    }

    private void initToolbar26() {
        TextView leftView = (TextView) findView(R.id.toolbarLeft);
        leftView.setVisibility(View.VISIBLE);
        leftView.setText(R.string.back);

        TextView rightView = (TextView) findView(R.id.toolbarRight);
        rightView.setVisibility(View.VISIBLE);
        ResourceUtils.setDrawables(rightView, R.drawable.dr_ic_scan, 0, 0, 0);
        rightView.setOnClickListener(new DebounceClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                openScan();
            }
        });
    }

    private QrScanHelper scanHelper;

    private void openScan() {
        if (scanHelper == null) {
            scanHelper = new QrScanHelper();
        }
        // The scan is started with type "2", the same literal JoinTeamActivity requires in
        // _QR_CODE_TYPE.
        scanHelper.startScan(this, "2");
    }

    @Override
    public void onGranted(int permissionCode) {
        super.onGranted(permissionCode);
        // permission requested for scanning was granted
        if (permissionCode == 101) {
            // Restarts the scan once permission 101 is granted, reusing the helper that openScan
            // created.
            scanHelper.startScan();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        // result of the QR code scan
        if (requestCode == 40961) {
            // Only a successful result with request code 40961 reaches here; parseResult may still
            // return null, and then nothing is started.
            Intent intent = scanHelper.parseResult(data);
            if (intent != null) {
                // The scanned content is copied under "tid", the key JoinTeamActivity reads first,
                // so the intent then carries it under both keys.
                intent.putExtra("tid", intent.getStringExtra("_QR_CODE_CONTENT"));
                startActivity(intent);
            }
        }
    }

    private void refreshTeams() {
        // A search or pull-to-refresh always restarts from page 1, which onTeamsLoaded treats as
        // the signal to clear the old rows.
        startPage = 1;
        loadTeams();
    }

    private void loadMoreTeams() {
        // Example: with 25 teams mode is 3, so pages 2 and 3 are fetched, and a further pull only
        // stops the loading footer.
        if (startPage < mode) {
            startPage++;
            loadTeams();
        } else {
            recyclerView.loadMoreComplete();
        }
    }

    private void initAdapter() {
        adapter = new BaseRecyclerAdapter<MdlTeam>(this, R.layout._item_search_team, teams) {
            @Override
            public void convert(CommonViewHolder holder, MdlTeam team, int position) {
                if (team == null) {
                    return;
                }
                // The title combines the team name with a formatted line holding the member count
                // and the creator's name.
                holder.setText2(R.id.tvTitle, CommonUtils.createDefaultSizedSpannable(team.teamName, getString(R.string.search_join_team_count_creator,
                        team.number, team.uname)));
                holder.setText2(R.id.tvContent, team.teamIntroduction);
                ImageView logoView = (ImageView) holder.getView(R.id.ivLogo);
                // Each listener captures the adapter position at bind time; openTeamDetail later
                // uses that position to index teams.
                logoView.setOnClickListener(new JoinTeam4ListItemClickListener(position));
                holder.setOnClickListener2(R.id.tvTitle, new JoinTeam4ListItemClickListener(position));
                holder.setOnClickListener2(R.id.tvContent, new JoinTeam4ListItemClickListener(position));
                loadImage(team.teamPic, logoView);
                TextView joinView = (TextView) holder.getView(R.id.tvJoin);
                if (team.isTeam == 1) {//是团体成员
                    joinView.setText(R.string.had_joined);
                    // An empty listener still replaces any join listener left on a recycled row,
                    // so tapping an already-joined team does nothing.
                    joinView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    });
                } else if (team.isTeam == 0) {//不是团体成员
                    joinView.setText(R.string.join);
                    joinView.setOnClickListener(new DebounceClickListener() {
                        @Override
                        public void onDebouncedClick(View v) {
                            openJoinTeam(position);
                        }
                    });
                }
            }
        };
    }

    private void openJoinTeam(int position) {
        Intent intent = new Intent(this, JoinTeamActivity.class);
        // JoinTeamActivity reads tid with getStringExtra, so the id is turned into a String here;
        // openTeamDetail passes the field unchanged.
        intent.putExtra("tid", "" + teams.get(position).id);
        startActivity(intent);
    }

    private void openTeamDetail(int position) {
        Intent intent = new Intent(this, TeamDetail4JoinActivity.class);
        intent.putExtra("tid", teams.get(position).id);
        // The detail screen also receives the member flag (1 joined, 0 not), the same value that
        // decides the join button in convert.
        intent.putExtra("TEAM_JOIN_STATUS", teams.get(position).isTeam);
        startActivity(intent);
    }

    private class JoinTeam4ListItemClickListener extends DebounceClickListener {

        private int position;

        public JoinTeam4ListItemClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onDebouncedClick(View v) {
            openTeamDetail(position);
        }
    }

    protected TeamPresenterE newPresenter() {
        return new TeamPresenterE(this);
    }

    @Override
    public void onTeamsLoaded(MdlBaseHttpResp<List<MdlTeam>> resp) {
        // Both loading indicators are stopped first, whatever the outcome of the reply.
        recyclerView.loadMoreComplete();
        recyclerView.refreshComplete();
        if (resp.getCode() == 1000) {
            // Page 1 clears the old rows first, so a refresh that finds nothing shows an empty list.
            if (startPage == 1) {
                teams.clear();
            }
            // An empty page returns before mode is recomputed, so the previous page count stays in
            // force.
            if (resp.data == null || resp.data.size() == 0) {
                adapter.notifyDataSetChanged();
                return;
            }
            // Float division keeps the fraction for ceil: 25 total items / 10f = 2.5, rounded up
            // to 3 pages.
            mode = (int) Math.ceil(resp.totalItems / Float.parseFloat("10"));
            this.teams.addAll(resp.data);
            adapter.notifyDataSetChanged();
        } else if (startPage > 1) {
            // When a later page fails, the page number steps back so the next load-more asks for
            // the same page again. A failed page 1 keeps the old rows.
            startPage--;
        }
    }
}
