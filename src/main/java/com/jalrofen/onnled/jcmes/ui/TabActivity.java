/*
 * Hosts the app's five-page main screen: a ViewPager of console, discover, statistic, team and
 * personal fragments driven by a TabLayout whose custom tab views switch between unselected and
 * selected icons from tabIconRes. At creation and on each new intent it asks the TeamPresenter for
 * client config and team settings. The TeamView callbacks store results in MyApp's team config or
 * PreferenceStore and may show an update dialog. Event-bus messages switch pages, open other
 * screens or set the console tab's badge, and leaving for the home screen takes a second back
 * press within 2000 ms.
 */
package com.jalrofen.onnled.jcmes.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.google.android.material.tabs.TabLayout;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.adapter.FragmentTabAdapter;
import com.jalrofen.onnled.jcmes.adapter.item.TabItem;
import com.jalrofen.onnled.jcmes.api.ServerConfig;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.MdlVersion;
import com.jalrofen.onnled.jcmes.entity.record.MalRecordDot;
import com.jalrofen.onnled.jcmes.entity.team.MdlRoleInfo;
import com.jalrofen.onnled.jcmes.entity.team.MdlTeamSetting;
import com.jalrofen.onnled.jcmes.push.PushManager;
import com.jalrofen.onnled.jcmes.ui.base.BaseMvpActivity;
import com.jalrofen.onnled.jcmes.ui.base.team.TeamPresenter;
import com.jalrofen.onnled.jcmes.ui.base.team.TeamView;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.basis.DownLoadApkActivity;
import com.jalrofen.onnled.jcmes.ui.basis.WelcomeActivity;
import com.jalrofen.onnled.jcmes.ui.console.ConsoleFragment;
import com.jalrofen.onnled.jcmes.ui.discover.DiscoverFragment;
import com.jalrofen.onnled.jcmes.ui.personal.AgentGiftCardActivity;
import com.jalrofen.onnled.jcmes.ui.personal.PersonalFragment;
import com.jalrofen.onnled.jcmes.ui.statistic.ProductionStatisticFragment;
import com.jalrofen.onnled.jcmes.ui.team.TeamRankingFragment;
import com.jalrofen.onnled.jcmes.utils.CommonUtils;
import com.jalrofen.onnled.jcmes.utils.GuideUtils;
import com.jalrofen.onnled.jcmes.utils.MainHandler;
import com.jalrofen.onnled.jcmes.utils.MessageUtils;
import com.jalrofen.onnled.jcmes.utils.PreferenceStore;
import com.jalrofen.onnled.jcmes.utils.ResourceUtils;
import com.jalrofen.onnled.jcmes.utils.eventbus.MdlEventBus;
import com.jalrofen.onnled.jcmes.widgets.MyViewPager;
import com.jalrofen.onnled.jcmes.widgets.dialog.VersionUpdateDialog;

import java.util.HashMap;
import java.util.Map;

public class TabActivity extends BaseMvpActivity implements TeamView {

    private MyViewPager viewPager;
    private TabLayout tabLayout;
    private FragmentTabAdapter pagerAdapter;
    /**
     * Static, so the count is shared by every TabActivity instance; goBack raises it to 1 on a
     * first press and resets it to 0, and onDestroy also clears it.
     */
    private static int backPressCount = 0;

    /**
     * The row index is the tab position, from 0 for console to 4 for personal; column 0 is the
     * unselected icon and column 1 the selected one. updateTabIcon picks the row from the custom
     * view's id, so the row order must match the tab order built in initTabs.
     */
    private int[][] tabIconRes = {
            { R.drawable.ic_tab_console_n, R.drawable.ic_tab_console_c },
            { R.drawable.ic_tab_discover_n, R.drawable.ic_tab_discover_c },
            { R.drawable.ic_tab_statistic_n, R.drawable.ic_tab_statistic_c },
            { R.drawable.ic_tab_team_n, R.drawable.ic_tab_team_c },
            { R.drawable.ic_tab_personal_n, R.drawable.ic_tab_personal_c }
    };

    /**
     * Opens the tab screen and finishes the calling activity, so pressing back from the tabs does
     * not return to it.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, TabActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        JPushInterface.getAlias(this, 1);
        // setIntent makes later getIntent calls return this intent instead of the one that first
        // started the activity.
        setIntent(intent);
        requestConfig();
        requestTeamInfo();
        // viewPager stays null until initTabs has run, so in that case the page switch is skipped.
        if (viewPager != null) {
            viewPager.setCurrentItem(1);
            viewPager.setSlide(false);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tab;
    }

    @Override
    protected int getTitleResId() {
        return 0;
    }

    @Override
    protected void initViews() {
        CommonUtils.keepScreenOn(this.getActivity());
        requestConfig();
        requestTeamInfo();
        refreshPresenter();
        CommonUtils.getDisplayMetrics2(this);
        initTabs();
        bindPush();
    }

    /**
     * The order matters. setupWithViewPager creates one tab per adapter page from getPageTitle,
     * setupTabs then gives each tab a custom view, and only after that is the selection listener
     * attached, so the listener works on those custom views.
     */
    private void initTabs() {
        viewPager = (MyViewPager) findView(R.id.viewpager);
        tabLayout = (TabLayout) findView(R.id.tabLayout);
        pagerAdapter = new FragmentTabAdapter(
                this.getSupportFragmentManager(),
                new TabItem(getString(R.string.tab_item_console_name), ConsoleFragment.newInstance()),
                new TabItem(getString(R.string.tab_item_discover_title), DiscoverFragment.newInstance()),
                new TabItem(getString(R.string.tab_item_statistic_name), ProductionStatisticFragment.newInstance()),
                new TabItem(getString(R.string.tab_item_team_name),   TeamRankingFragment.newInstance()),
                new TabItem(getString(R.string.tab_item_personal_name),     PersonalFragment.newInstance())
        );
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        setupTabs(tabLayout, pagerAdapter);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                updateTabIcon(tab.getCustomView(), true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View view = tab.getCustomView();
                updateTabIcon(view, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // An offscreen limit equal to the page count (5) keeps every page's fragment alive instead
        // of recreating pages as the user swipes away from them.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
    }

    /**
     * Swaps the top drawable of a tab's title between the selected and unselected icon, and
     * ignores a tab without a custom view. The row comes from view.getId(), which createTabView
     * set to the tab position; for example, the team tab has id 3, so selecting it shows
     * tabIconRes[3][1].
     */
    private void updateTabIcon(View view, boolean checked) {
        if (view == null) {
            return;
        }
        TextView textView = (TextView) view.findViewById(R.id.tv_tab_item);
        int index = view.getId();
        if (checked) {
            ResourceUtils.setDrawables(textView, 0, tabIconRes[index][1], 0, 0);
        } else {
            ResourceUtils.setDrawables(textView, 0, tabIconRes[index][0], 0, 0);
        }
    }

    /**
     * Shows a numeric badge on a tab's custom view. Out-of-range indexes are ignored, as are tabs
     * lacking a view or a tv_tab_msg child. Counts above 99 are capped, so 150 displays as 99, and
     * a count of 0 or less hides the badge.
     */
    private void setTabBadge(int index, int count) {
        if (index < 0 || index >= tabLayout.getTabCount()) {
            return;
        }
        TabLayout.Tab tab = tabLayout.getTabAt(index);
        if (tab == null) {
            return;
        }
        View view = tab.getCustomView();
        if (view == null) {
            return;
        }
        TextView msgView = (TextView) view.findViewById(R.id.tv_tab_msg);
        if (msgView == null) {
            return;
        }
        if (count > 99) {
            count = 99;
        }
        msgView.setText(String.valueOf(count));
        msgView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void setupTabs(TabLayout tabLayout, FragmentTabAdapter tabAdapter) {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab == null) {
                continue;
            }
            tab.setCustomView(createTabView(i, tabAdapter.getPageTitle(i)));
        }
    }

    /**
     * 创建Tab Button
     *
     * @param position  Tab位置
     * @param pageTitle Tab标题
     */
    private View createTabView(int position, CharSequence pageTitle) {
        // The position stored as the view id is what updateTabIcon later uses to pick the icon
        // row.
        View view = inflateView(R.layout.tab_item);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_tab_item);
        tvTitle.setText(pageTitle);
        view.setId(position);
        // Page 0 is the pager's initial page, so its tab starts with the selected icon while every
        // other tab starts unselected.
        if (position == 0) {
            ResourceUtils.setDrawables(tvTitle, 0, tabIconRes[position][1], 0, 0);
        } else {
            if (position == 4) {
                // In debug mode the personal tab's title gets the server environment name
                // appended, so the active environment shows in the tab bar.
                if (ServerConfig.debugMode) {
                    tvTitle.setText(new StringBuilder(tvTitle.getText()).append(ServerConfig.getEnvName()));
                }
            }
            ResourceUtils.setDrawables(tvTitle, 0, tabIconRes[position][0], 0, 0);
        }
        return view;
    }

    /**
     * Asks the presenter to load roles, and does nothing while there is no presenter.
     */
    private void refreshPresenter() {
        if (this.presenter != null) {
            ((TeamPresenter) this.presenter).loadRoles();
        }
    }

    @Override
    public void onEventBusMessage(MdlEventBus event) {
        super.onEventBusMessage(event);
        switch (event.eventType) {
            case 45064:
                // The data is an Integer position. 1 opens AgentGiftCardActivity, 2 and -1 both
                // call selectTab(4), 3 calls selectTab(7), 4 calls selectTab(6), 5 opens
                // WelcomeActivity, and any other value does nothing.
                Integer position = (Integer) event.getData();
                if (position != -1) {
                    switch (position) {
                        case 1:
                            AgentGiftCardActivity.start(this);
                            break;
                        case 2:
                            selectTab(4);
                            break;
                        case 3:
                            selectTab(7);
                            break;
                        case 4:
                            selectTab(6);
                            break;
                        case 5:
                            WelcomeActivity.start(this);
                            break;
                    }
                } else {
                    selectTab(4);
                }
                break;
            case 45072:
                // Shows the gift-card guide inside the layoutTab container.
                GuideUtils.showGiftCard((ViewGroup) findView(R.id.layoutTab));
                break;
            case 45074:
                if (event.getData() != null) {
                    MalRecordDot todoData = (MalRecordDot) event.getData();
                    if (todoData != null) {
                        // The console tab badge shows pending plus review counts; for example, 3
                        // pending and 2 reviews give 5, and a sum of 0 hides the badge.
                        setTabBadge(0, todoData.getPendingCount() + todoData.getReviewCount());
                    }
                }
                break;
            case 45065:
                // Jumps straight to page 3, the team tab, without passing a menu id through
                // selectTab.
                viewPager.setCurrentItem(3);
                break;
        }
    }

    /**
     * 绑定推送Alias
     */
    private void bindPush() {
        // Uses the login user's id, converted to a string, as the push alias, so a logged-in user
        // must exist when the tabs are created.
        PushManager.getInstance().bindAlias(this, String.valueOf(MyApp.getInstance().getLoginUser().getId()));
    }

    @Override
    protected void goBack() {
        if (backPressCount == 0) {
            MessageUtils.showResToast(this, R.string.click_again_go_desktop);
            backPressCount++;
            Message message = MainHandler.getInstance().obtainMessage();
            message.what = 4645;
            message.obj = (Runnable) () -> backPressCount = 0;
            MainHandler.getInstance().sendMessageDelayed(message, 2000);
        } else if (backPressCount >= 1) {
            MainHandler.getInstance().removeMessages(4645);
            CommonUtils.goToHome(this);
            backPressCount = 0;
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        // The other methods here cast this presenter to TeamPresenter; newPresenter is a separate
        // protected hook, so a subclass can supply its own TeamPresenter.
        return newPresenter();
    }

    protected TeamPresenter newPresenter() {
        return new TeamPresenter(this);
    }

    @Override
    protected void onDestroy() {
        // Drops any pending reset message so it cannot fire after the activity is gone, and clears
        // the static counter so the next instance starts at zero.
        MainHandler.getInstance().removeMessages(4645);
        backPressCount = 0;
        super.onDestroy();
    }

    /**
     * Translates a target code into a console menu id, hands it to the console fragment through
     * setTargetMnid and shows page 0. Codes without a case keep the default 2: target 4 gives 4,
     * 19 gives 47, and 6 or 7 give 2. Nothing happens before pagerAdapter is built.
     */
    public void selectTab(int target) {
        int menuIndex = 2;
        switch (target) {
            case 2:
                menuIndex = 1;
                break;
            case 3:
                menuIndex = 5;
                break;
            case 4:
                menuIndex = 4;
                break;
            case 19:
                menuIndex = 47;
                break;
        }
        if (this.pagerAdapter != null) {
            ConsoleFragment consoleFragment = (ConsoleFragment) this.pagerAdapter.getItem(0);
            consoleFragment.setTargetMnid(menuIndex);
            viewPager.setCurrentItem(0);
        }
    }

    Map<String, Object> requestParams;

    /**
     * 请求客户端配置信息
     */
    private void requestConfig() {
        // The map is created once and reused, and each call overwrites the same two keys.
        if (requestParams == null) {
            requestParams = new HashMap<>();
        }
        requestParams.put("type", "Android");
        // The value sent under the versionCode key is the app's version name from
        // CommonUtils.getVersionName.
        requestParams.put("versionCode", CommonUtils.getVersionName(this));
        ((TeamPresenter) presenter).loadTeam(requestParams);
    }

    Map<String, Object> tidParams;

    private void requestTeamInfo() {
        if (tidParams == null) {
            tidParams = new HashMap<>();
        }
        // Sends the tid of MyApp's current team config, reusing one map across calls.
        tidParams.put("tid", MyApp.getInstance().getTeamConfig().getTid());
        ((TeamPresenter) presenter).loadTeamSetting(tidParams);
    }

    @Override
    public void onVersion(MdlBaseHttpResp<MdlVersion> response) {
        // Acts only on code 1000 with data. If CommonUtils.isUpdateRequired returns true for the
        // server's version code and date, an update dialog is shown, forced when the response's
        // forced flag is set. The URL, version code and date are saved to PreferenceStore whether
        // or not a dialog was shown.
        if (response.code == 1000 && response.data != null) {
            if (CommonUtils.isUpdateRequired(response.data.getVersionCode(), response.data.getCxkDate(), this)) {
                if (response.data.getForcedUpdate()) {
                    showUpdateDialog(true, response.data.getVersionUrl(), response.data.getCxkDate());
                } else {
                    showUpdateDialog(false, response.data.getVersionUrl(), response.data.getCxkDate());
                }
            }
            PreferenceStore.setVersionUrl(response.data.getVersionUrl());
            PreferenceStore.setVersion(response.data.getVersionCode());
            PreferenceStore.setVersionDate(response.data.getCxkDate());
        }
    }

    @Override
    public void onTeamSetting(MdlBaseHttpResp<MdlTeamSetting> response) {
        // Stores the team setting in MyApp's team config; another code or missing data leaves the
        // stored setting unchanged.
        if (response.getCode() == 1000 && response.getData() != null) {
            MyApp.getInstance().getTeamConfig().setTeamSetting(response.getData());
        }
    }

    @Override
    public void onRoleInfo(MdlBaseHttpResp<MdlRoleInfo> response) {
        // Same rule for the role: only a 1000 response with data replaces the stored role.
        if (response.getCode() == 1000 && response.data != null) {
            MyApp.getInstance().getTeamConfig().setRole(response.data);
        }
    }

    private void showUpdateDialog(boolean forced, final String url, final long versionDate) {
        // Confirming in the dialog opens the download for the given URL and version date through
        // DownLoadApkActivity; the dialog is shown under the base class's dialogTag.
        VersionUpdateDialog.newInstance(forced)
                .setOnUpdateConfirmListener(() -> DownLoadApkActivity.openDownloadUrl(this, url, versionDate))
                .show(this.getSupportFragmentManager(), this.dialogTag);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
