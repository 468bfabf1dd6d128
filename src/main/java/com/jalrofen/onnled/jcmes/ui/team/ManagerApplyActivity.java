/*
 * Lists pending applications to a team, twenty per page, for a manager to review. The team id
 * arrives in the "tid" extra. loadApplies sends it with the page number and type "0" to
 * TeamPresenterG, and onUsersLoaded fills the users list. The screen switches between the list
 * with its header and an empty view that also acts as a retry button. Tapping a row's check
 * control opens CheckApplyActivity for a result, and an OK reply removes that row by the position
 * it echoes back.
 */
package com.jalrofen.onnled.jcmes.ui.team;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.adapter.recycler.BaseRecyclerAdapter;
import com.jalrofen.onnled.jcmes.adapter.recycler.CommonViewHolder;
import com.jalrofen.onnled.jcmes.adapter.recycler.ListDividerDecoration;
import com.jalrofen.onnled.jcmes.adapter.recycler.WrapContentLinearLayoutManager;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.MdlUser;
import com.jalrofen.onnled.jcmes.format.ProductionTexts;
import com.jalrofen.onnled.jcmes.listener.DebounceClickListener;
import com.jalrofen.onnled.jcmes.ui.base.BaseMvpActivity;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.team.presenter.TeamPresenterG;
import com.jalrofen.onnled.jcmes.ui.team.view.UserListView;
import com.jalrofen.onnled.jcmes.utils.MessageUtils;
import com.jalrofen.onnled.jcmes.widgets.MyRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ManagerApplyActivity extends BaseMvpActivity
        implements UserListView {

    @Override
    protected int getTitleResId() {
        return R.string.team_apply_manager;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_manager_apply;
    }

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    private String tid;
    private MyRecyclerView<MdlUser> recyclerView;
    private BaseRecyclerAdapter<MdlUser> adapter;
    private LinearLayout headLayout;
    private TextView emptyView;

    /**
     * This list backs both the recycler view and the adapter and is changed in place, so both stay
     * in sync.
     */
    private List<MdlUser> users = new ArrayList<>();

    @Override
    protected void initViews() {
        tid = getIntent().getStringExtra("tid");
        TextView leftView = (TextView) findView(R.id.toolbarLeft);
        leftView.setVisibility(View.VISIBLE);
        leftView.setText(R.string.back);
        recyclerView = (MyRecyclerView) findView(R.id.recyclerView);
        recyclerView.fillData(users);
        LinearLayoutManager llm = new WrapContentLinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);
        recyclerView.addItemDecoration(new ListDividerDecoration(this, 0));
        initAdapter();
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                refreshApplies();
            }

            @Override
            public void onLoadMore() {
                loadMoreApplies();
            }
        });
        recyclerView.setAdapter(adapter);
        headLayout = (LinearLayout) findView(R.id.llHead);
        emptyView = (TextView) findView(R.id.tvEmpty);
        emptyView.setOnClickListener(new DebounceClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                refreshApplies();
            }
        });
        // The empty view shows until the first page brings rows; tapping it reloads from page 1.
        showList(false);
        loadApplies();
    }

    private void showList(boolean show) {
        if (show) {
            recyclerView.setVisibility(View.VISIBLE);
            headLayout.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            headLayout.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    private void loadApplies() {
        Map<String, Object> params = new HashMap<>();
        // The page size "20" must match the divisor used to compute mode in onUsersLoaded.
        params.put("size", "20");
        params.put("type", "0");
        params.put("currPage", String.valueOf(startPage));
        params.put("tid", tid);
        ((TeamPresenterG) presenter).queryAll(params);
    }

    private void refreshApplies() {
        startPage = 1;
        loadApplies();
    }

    private void loadMoreApplies() {
        // Example: 45 applications give mode 3, so pulling past page 3 only stops the loading
        // footer.
        if (startPage < mode) {
            startPage++;
            loadApplies();
        } else {
            recyclerView.loadMoreComplete();
        }
    }

    private void initAdapter() {
        adapter = new BaseRecyclerAdapter<MdlUser>(this, R.layout._item_activity_manager_apply, users) {
            @Override
            public void convert(CommonViewHolder holder, final MdlUser user, int position) {
                if (user == null) {
                    return;
                }
                holder.setText2(R.id.tvName, user.getName());
                holder.setText2(R.id.tvSex, ProductionTexts.getGenderText(user.getSex()));
                holder.setText2(R.id.tvMobile, user.getPhone());
                TextView checkView = (TextView) holder.getView(R.id.tvCheck);
                // The position is captured at bind time and later used both to read the user and
                // as the row to remove when the review returns.
                checkView.setOnClickListener(new ManagerApplyClickListener(position));
            }
        };
    }

    private class ManagerApplyClickListener extends DebounceClickListener {

        private int position;

        public ManagerApplyClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onDebouncedClick(View v) {
            if (users.get(position) == null) {
                MessageUtils.showToast(getActivity(), "未获取到用户正确信息");
                return;
            }
            Intent intent = new Intent(ManagerApplyActivity.this, CheckApplyActivity.class);
            intent.putExtra("tid", tid);
            // The user is passed as a Parcelable, and the position is sent so CheckApplyActivity
            // can echo it back in its result.
            intent.putExtra("MDL_USER", (Parcelable) users.get(position));
            intent.putExtra("MDL_USER_POSITION", position);
            startActivityForResult(intent, 40962);
        }
    }

    @Override
    public void onUsersLoaded(MdlBaseHttpResp<List<MdlUser>> resp) {
        // Both loading indicators are stopped before the reply is examined.
        recyclerView.loadMoreComplete();
        recyclerView.refreshComplete();
        if (resp.getCode() == 1000) {
            if (startPage == 1) {
                users.clear();
            }
            // mode is recomputed on every successful reply, even an empty one: 45 items / 20f =
            // 2.25, rounded up to 3 pages.
            mode = (int) Math.ceil(resp.totalItems / Float.parseFloat("20"));
            if (resp.data != null && resp.data.size() > 0) {
                showList(true);
                this.users.addAll(resp.data);
                adapter.notifyDataSetChanged();
            } else if (users.isEmpty()) {
                showList(false);
            }
        } else if (startPage > 1) {
            // When a later page fails, the page number steps back so the next load-more asks for
            // it again.
            startPage--;
        }
        // This runs on every path, including failures, so the list also redraws after page 1
        // clears users.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled review, or one that returns no result data, leaves the list unchanged.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        switch (requestCode) {
            // an application was handled in CheckApplyActivity
            case 40962:
                // The position is the one CheckApplyActivity echoes back; it reads as -1 when the
                // extra is absent.
                int position = data.getIntExtra("MDL_USER_POSITION", -1);
                users.remove(position);
                // The recycler view is told about the single removed row rather than redrawing the
                // whole list.
                recyclerView.notifyItemRemoved(users, position);
                break;
        }
    }

    protected TeamPresenterG newPresenter() {
        return new TeamPresenterG(this);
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
