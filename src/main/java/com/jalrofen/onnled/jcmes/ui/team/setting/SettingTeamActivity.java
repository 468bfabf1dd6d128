/*
 * Hosts the team-setting tabs in a pager. The tab set is fixed by the current user's role: admins
 * get six tabs and everyone else gets the first four. The team id is read once in initViews and
 * passed to the info-editing tab. The public modified flag is only read here, in goBack, where it
 * decides whether RESULT_OK goes back to the caller.
 */
package com.jalrofen.onnled.jcmes.ui.team.setting;

import android.app.Activity;
import android.content.Intent;

import com.google.android.material.tabs.TabLayout;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.adapter.FragmentTabAdapter;
import com.jalrofen.onnled.jcmes.adapter.item.TabItem;
import com.jalrofen.onnled.jcmes.format.RoleChecker;
import com.jalrofen.onnled.jcmes.ui.MyApp;
import com.jalrofen.onnled.jcmes.ui.base.BaseMvpActivity;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.team.presenter.TeamMemberPresenter;
import com.jalrofen.onnled.jcmes.ui.team.view.TeamMemberView;
import com.jalrofen.onnled.jcmes.widgets.MyViewPager;

public class SettingTeamActivity extends BaseMvpActivity implements TeamMemberView {

    private MyViewPager viewPager;
    private TabLayout tabLayout;
    private FragmentTabAdapter pagerAdapter;
    public long tid;

    /**
     * Starts with request code 40961. The caller sees RESULT_OK only if modified was set before
     * going back.
     */
    public static void start(Activity activity) {
        activity.startActivityForResult(new Intent(activity, SettingTeamActivity.class), 40961);
    }

    @Override
    protected void goBack() {
        // If nothing was modified, no result is set and the caller gets the framework default,
        // RESULT_CANCELED.
        if (modified) {
            setResult(Activity.RESULT_OK, new Intent());
        }
        super.goBack();
    }

    @Override
    protected void initViews() {
        tid = MyApp.getInstance().getTeamConfig().getTid();
        initTabs();
    }

    private void initTabs() {
        viewPager = (MyViewPager) findView(R.id.viewpager);
        tabLayout = (TabLayout) findView(R.id.tabLayout);
        // The role is checked only once, here, so a role change while the screen is open does not
        // change the tabs.
        if (RoleChecker.isAdminRole(MyApp.getInstance().getTeamConfig().getRole())) {
            pagerAdapter = new FragmentTabAdapter(getSupportFragmentManager(),
                    new TabItem(getResources().getString(R.string.modify_info), ModifyInfoFragment.newInstance(tid)),
                    new TabItem(getResources().getString(R.string.maintenancemanager_setting), ShopManagerFragment.newInstance()),
                    new TabItem(getResources().getString(R.string.pmc_setting), PmcFragment.newInstance()),
                    new TabItem(getResources().getString(R.string.senior_setting), SeniorManagerFragment.newInstance()),
                    new TabItem(getResources().getString(R.string.admin_assistant_setting), AdminAssistantSettingFragment.newInstance()),
                    new TabItem(getResources().getString(R.string.admin_setting), AdminSettingFragment.newInstance()));
        } else {
            pagerAdapter = new FragmentTabAdapter(getSupportFragmentManager(),
                    new TabItem(getResources().getString(R.string.modify_info), ModifyInfoFragment.newInstance(tid)),
                    new TabItem(getResources().getString(R.string.maintenancemanager_setting), ShopManagerFragment.newInstance()),
                    new TabItem(getResources().getString(R.string.pmc_setting), PmcFragment.newInstance()),
                    new TabItem(getResources().getString(R.string.senior_setting), SeniorManagerFragment.newInstance()));
        }
        // The adapter must be set before setupWithViewPager so the TabLayout can build its tabs
        // from the pager's pages; setupTabs is then given both.
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        setupTabs(tabLayout, pagerAdapter);
        viewPager.setSlide(true);
    }

    /**
     * Public and never set within this class; goBack reads it.
     */
    public boolean modified = false;

    protected TeamMemberPresenter createTeamPresenter() {
        return new TeamMemberPresenter(this);
    }

    @Override
    protected BasePresenter createPresenter() {
        return createTeamPresenter();
    }

    @Override
    protected int getTitleResId() {
        return R.string.team_setting;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_team_setting;
    }

    @Override
    protected int getLeftTextResId() {
        return R.string.back;
    }

}
