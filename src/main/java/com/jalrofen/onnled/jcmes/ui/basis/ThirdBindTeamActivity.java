/*
 * Lists the teams a third-party-login user can bind to and binds the chosen one through
 * ThirdPartyLoginPresenter, which replies through TeamCallback. initViews reads the isLogin extra,
 * sets up the toolbar and list, and requests teams with identityType 1. Pull-to-refresh repeats
 * that request, and onTeamsLoaded fills the adapter. A row's join view opens a confirm dialog;
 * confirming builds bind parameters from the third-party login info held in MyApp's team config. A
 * code-1000 reply in onOtherFailure records the team with ThirdLoginHelper and closes the screen,
 * first starting TabActivity when it was opened from login.
 */
package com.jalrofen.onnled.jcmes.ui.basis;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.adapter.recycler.BaseRecyclerAdapter;
import com.jalrofen.onnled.jcmes.adapter.recycler.CommonViewHolder;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.MdlTeam;
import com.jalrofen.onnled.jcmes.format.ThirdLoginHelper;
import com.jalrofen.onnled.jcmes.listener.DebounceClickListener;
import com.jalrofen.onnled.jcmes.ui.MyApp;
import com.jalrofen.onnled.jcmes.ui.TabActivity;
import com.jalrofen.onnled.jcmes.ui.base.BaseMvpActivity;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.basis.callback.TeamCallback;
import com.jalrofen.onnled.jcmes.ui.basis.presenter.ThirdPartyLoginPresenter;
import com.jalrofen.onnled.jcmes.utils.MessageUtils;
import com.jalrofen.onnled.jcmes.widgets.MyRecyclerView;
import com.jalrofen.onnled.jcmes.widgets.dialog.InputPromptDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ThirdBindTeamActivity extends BaseMvpActivity implements TeamCallback {

    private BaseRecyclerAdapter<MdlTeam> teamAdapter;
    private MyRecyclerView teamListView;
    /**
     * Both request maps are created once and reused; each call overwrites the same keys.
     */
    private Map<String, Object> identityParams;
    private Map<String, Object> bindParams;
    /**
     * True when started from the login flow; then the back key, the toolbar left view and a
     * successful bind start TabActivity.
     */
    private boolean fromLogin = false;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * A null context is ignored; the isLogin extra is read back in initViews with false as the
     * default.
     */
    public static void start(Context context, boolean fromLogin) {
        if (context == null) return;

        Intent starter = new Intent(context, ThirdBindTeamActivity.class);
        starter.putExtra("isLogin", fromLogin);
        context.startActivity(starter);
    }

    protected ThirdPartyLoginPresenter newPresenter() {
        return new ThirdPartyLoginPresenter(this);
    }

    @Override
    protected void initViews() {
        fromLogin = getIntent().getBooleanExtra("isLogin", false);
        toolbarLeftView.setVisibility(View.VISIBLE);
        toolbarLeftView.setText(R.string.back);
        // This listener keeps position 0 and only reaches the toolbar branch of the switch.
        toolbarLeftView.setOnClickListener(new JoinClickListener());
        toolbarRightView.setVisibility(View.GONE);
        setToolbarTitle("可绑定团队列表");
        initRecyclerView();
        loadTeamList();
    }

    private void initRecyclerView() {
        teamListView = findView(R.id.recyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        teamListView.setLayoutManager(manager);
        // Only pull-to-refresh is active; onLoadMore below is empty.
        teamListView.setPullRefreshEnabled(true);
        teamListView.setLoadingMoreEnabled(false);
        teamAdapter = new BaseRecyclerAdapter<MdlTeam>(this, R.layout.item_third_team) {
            @Override
            public void convert(CommonViewHolder holder, MdlTeam item, int position) {
                // Null entries leave the recycled row unchanged.
                if (item == null) {
                    return;
                }

                // String.valueOf turns a null teamName into the text "null".
                holder.setText2(R.id.tvTitle, String.valueOf(item.teamName));
                holder.setVisible(R.id.tvContent, false);
                loadImage(item.teamImage, (ImageView) holder.getView(R.id.ivLogo));
                // Each row's join view gets its own listener holding the adapter position, which
                // the dialog later uses to index teamAdapter.data.
                holder.setOnClickListener2(R.id.tvJoin, new JoinClickListener(position));
            }

            @Override
            public int getItemCount() {
                return super.getItemCount();
            }

            @Override
            public int getItemViewType(int position) {
                // Every row returns the same layout id as its view type, so all rows share one
                // type.
                return R.layout.item_third_team;
            }
        };
        teamListView.setAdapter(teamAdapter);
        teamListView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                loadTeamList();
            }

            @Override
            public void onLoadMore() {
            }
        });
    }

    private void loadTeamList() {
        if (identityParams == null) {
            identityParams = new HashMap<>();
        }
        // identityType 1 is the only parameter sent, and the reply arrives in onTeamsLoaded.
        identityParams.put("identityType", 1);
        ((ThirdPartyLoginPresenter) presenter).hasTeamIdentity(identityParams);
    }

    private void bindTeam(long teamId) {

        // Without third-party login info in the team config, nothing is sent and no message is
        // shown.
        if (MyApp.getInstance().getTeamConfig().getThirdLoginInfo() == null) {
            return;
        }

        if (bindParams == null) {
            bindParams = new HashMap<>();
        }
        // Every value except teamId comes from the stored third-party login info; teamId is read
        // back from this map in onOtherFailure.
        bindParams.put("credential", MyApp.getInstance().getTeamConfig().getThirdLoginInfo().getCredential());
        bindParams.put("identityType", MyApp.getInstance().getTeamConfig().getThirdLoginInfo().getIdentityType());
        bindParams.put("teamId", teamId);
        bindParams.put("teamIdentifier", MyApp.getInstance().getTeamConfig().getThirdLoginInfo().getTeamIdentifier());
        bindParams.put("userIdentifier", MyApp.getInstance().getTeamConfig().getThirdLoginInfo().getUserIdentifier());
        ((ThirdPartyLoginPresenter) presenter).bindTeam(bindParams);
    }

    @Override
    public void onTeamsLoaded(MdlBaseHttpResp<List<MdlTeam>> resp) {
        // The refresh and load-more indicators stop before the code is checked, so they end on
        // failed replies too.
        teamListView.loadMoreComplete();
        teamListView.refreshComplete();
        if (resp.getCode() == 1000) {
            // A null or empty list returns before clearing, so a refresh that finds no teams keeps
            // the rows already shown.
            if (resp.data == null || resp.data.size() == 0) {
                return;
            }

            // startPage and mode are inherited fields; the list is cleared only when startPage is
            // 1, and otherwise new teams are appended.
            if (startPage == 1) {
                teamAdapter.clear();
            }
            // mode is the page count at 10 items per page, rounded up: 25 total items gives
            // ceil(2.5) = 3.
            mode = (int) Math.ceil(resp.totalItems / Float.parseFloat("10"));

            teamAdapter.addAll(resp.data);
        }
    }

    @Override
    public void onOtherFailure(MdlBaseHttpResp resp) {
        MessageUtils.showToast(this, String.valueOf(resp.message));
        if (resp.getCode() == 1000) {
            // The team id is the Long that bindTeam stored in bindParams.
            ThirdLoginHelper.bindTeam((Long) bindParams.get("teamId"), true);
            if (fromLogin) {
                TabActivity.start(this);
            }
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed: from login it starts TabActivity without finishing, and otherwise it
        // finishes; other keys return false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (fromLogin) {
                TabActivity.start(this);
            } else {
                finish();
            }
            return true;
        }
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_machine_planchange;
    }

    private class JoinClickListener extends DebounceClickListener {
        private int position;

        public JoinClickListener() {
        }

        public JoinClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onDebouncedClick(View view) {
            // One listener class serves both the toolbar left view and each row's join view,
            // switching on the clicked view's id.
            switch (view.getId()) {
                case R.id.toolbarLeft:
                    if (fromLogin) {
                        TabActivity.start(ThirdBindTeamActivity.this);
                    }
                    finish();
                    break;
                case R.id.tvJoin:
                    // The dialog names the team at this position; binding happens only in
                    // onConfirm, and the entered value is not used.
                    InputPromptDialog
                            .newInstance("提示", "只能绑定一个团队，是否绑定'" + teamAdapter.data.get(position).teamName + "'团队?")
                            .setListener(new InputPromptDialog.OnInputConfirmListener() {
                                @Override
                                public void onConfirm(String value) {

                                    bindTeam(teamAdapter.data.get(position).id);
                                }
                            }).showConditionally(getSupportFragmentManager(), resumed);

                    break;
            }
        }
    }
}
