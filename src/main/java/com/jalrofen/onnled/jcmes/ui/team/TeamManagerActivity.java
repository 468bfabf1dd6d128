/*
 * Shows one team's details and the management actions the current user may use, plus a toolbar
 * menu for inviting members or leaving the team. initViews sizes the team photo, wires every
 * button to one shared debounced listener, then asks the presenter for the team (queryAll with the
 * tid extra) and for the user's role (refresh). The team answer arrives in onTeamSaved, which
 * fills the views through bindData; the role answer arrives in onRoleInfoLoaded, which stores the
 * role in the app-wide team config. Both paths end in updateActionVisibility, which reads that
 * shared role to show or hide the four action buttons. Leaving the team through ExitTeamActivity
 * closes this screen with RESULT_OK.
 */
package com.jalrofen.onnled.jcmes.ui.team;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.MdlTeam;
import com.jalrofen.onnled.jcmes.entity.team.MdlRoleInfo;
import com.jalrofen.onnled.jcmes.format.RoleChecker;
import com.jalrofen.onnled.jcmes.listener.DebounceClickListener;
import com.jalrofen.onnled.jcmes.ui.MyApp;
import com.jalrofen.onnled.jcmes.ui.base.BaseMvpActivity;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.team.presenter.TeamPresenterL;
import com.jalrofen.onnled.jcmes.ui.team.view.TeamRoleView;
import com.jalrofen.onnled.jcmes.ui.team.setting.SettingTeamActivity;
import com.jalrofen.onnled.jcmes.utils.CommonUtils;
import com.jalrofen.onnled.jcmes.utils.MessageUtils;
import com.jalrofen.onnled.jcmes.utils.ResourceUtils;
import com.jalrofen.onnled.jcmes.widgets.MyRecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

//团队管理
public class TeamManagerActivity extends BaseMvpActivity implements TeamRoleView {
    private Button applyButton;//申请管理
    private Button teamSettingButton;//团队设置
    private Button manMachineButton;//人机管理

    private Button personnelButton;//人员管理




    private TextView toolbarRightView3;
    private ImageView teamLogoView;
    private TextView teamNameView;
    private TextView createDateView;
    private TextView adminView;
    private TextView teamDescView;
    private ImageView teamPhotoView;



    /**
     * Built on the first toolbar tap and reused afterwards, so later taps only toggle it.
     */
    private ArrayAdapter<String> popupAdapter;
    private ListPopupWindow popupWindow;

    /**
     * Null until onTeamSaved gets a successful response with data; the invite and settings actions
     * check it before use.
     */
    private MdlTeam team;
    /**
     * Taken from the tid extra, -1 when absent; it is the id sent to queryAll and passed to the
     * apply screen.
     */
    private long teamId;
    private MyRecyclerView<String> recyclerView;
    private List<String> items = new ArrayList<>();

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    protected TeamPresenterL newPresenter() {
        return new TeamPresenterL(this);
    }

    @Override
    protected int getTitleResId() {
        return R.string.team_manager;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_team_manager;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (recyclerView != null) {
            recyclerView.destroy();
            recyclerView = null;
        }
    }

    @Override
    public void onTeamSaved(MdlBaseHttpResp<MdlTeam> resp) {
        MessageUtils.logLong(tag, "showData: " + resp);
        // Only code 1000 updates the screen; other codes are logged above and otherwise ignored. A
        // success with no team body is treated as a failed load and closes the screen.
        if (resp.getCode() == 1000) {
            this.team = resp.data;
            if (team == null) {
                MessageUtils.showResToast(this, R.string.load_data_fail);
                finish();
                return;
            }
            bindData();
        }

    }

    /**
     * Requires team to be non-null, which onTeamSaved checks before calling it. It ends by
     * recomputing button visibility, so the buttons are evaluated again each time team data
     * arrives.
     */
    private void bindData() {
        loadImage(team.teamPic, teamLogoView);

        String nameAndMember = team.teamName + "\n";
        String member = getString(R.string.team_member_count, team.number);
        teamNameView.setText(CommonUtils.createDefaultSizedSpannable(nameAndMember, member));

        String createDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(team.createtime));
        createDateView.setText(getString(R.string.team_create_date, createDate));

        adminView.setText(getString(R.string.team_admin, team.uname));

        teamDescView.setText(team.teamIntroduction);

        loadImage(team.teamImage, teamPhotoView);

        updateActionVisibility();
    }

    @Override
    protected void initViews() {
        initToolbarButtons();
        teamLogoView = (ImageView) findView(R.id.ivTeamLogo);
        teamNameView = (TextView) findView(R.id.tvTeamNameAndMemberCount);
        createDateView = (TextView) findView(R.id.tvCreateDate);
        adminView = (TextView) findView(R.id.tvAdmin);
        teamDescView = (TextView) findView(R.id.tvTeamDesc);
        teamPhotoView = (ImageView) findView(R.id.ivTeamPhoto);

        // The cast requires the photo's parent in the layout to be a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) teamPhotoView.getLayoutParams();

        // Photo spans the screen minus side margins, with a 104:59 aspect ratio
        params.width = CommonUtils.getDisplayMetrics2(this).widthPixels - ResourceUtils.getDimensionPixelOffset2(R.dimen.dp_15) * 2;
        // Worked example: a 1080 px wide screen with dp_15 at 45 px gives width 1080 - 90 = 990
        // and height 990 * 59 / 104 = 561.6, truncated to 561. The product is taken in int before
        // the float division, far below overflow for screen widths.
        params.height = (int) (params.width * 59 / 104f);
        applyButton = (Button) findView(R.id.btnManagerApply);
        teamSettingButton = (Button) findView(R.id.btnTeamSetting);

        personnelButton = (Button) findView(R.id.btnManagerPersonnel);
        manMachineButton = (Button) findView(R.id.btnManagerManMachine);

        findView(R.id.ibQrCode).setOnClickListener(clickListener);
        applyButton.setOnClickListener(clickListener);
        teamSettingButton.setOnClickListener(clickListener);
        personnelButton.setOnClickListener(clickListener);
        manMachineButton.setOnClickListener(clickListener);


        teamId = getIntent().getLongExtra("tid", -1);

        // Each of the two answers ends in updateActionVisibility, so the buttons are recomputed
        // from the stored role whichever answer arrives last.
        loadTeamData();

        requestRole();
    }

    /**
     * Buttons are shown only when a stored role exists and its tid equals the tid the team config
     * holds; otherwise all four are hidden and the role is requested again through the same
     * refresh call requestRole makes. With a matching role, apply and settings follow hasRole1Or16
     * while personnel and man-machine follow hasManagementRole, so a role can unlock one pair
     * without the other.
     */
    private void updateActionVisibility() {
        if (MyApp.getInstance().getTeamConfig().getRole() != null
                && MyApp.getInstance().getTeamConfig().getRole().getTid() == MyApp.getInstance().getTeamConfig().getTid()) {
            if (RoleChecker.hasRole1Or16(MyApp.getInstance().getTeamConfig().getRole())) {
                applyButton.setVisibility(View.VISIBLE);
                teamSettingButton.setVisibility(View.VISIBLE);
            } else {
                applyButton.setVisibility(View.GONE);
                teamSettingButton.setVisibility(View.GONE);
            }

            // Without a management role this branch hides the personnel and man-machine buttons.
            if (RoleChecker.hasManagementRole(MyApp.getInstance().getTeamConfig().getRole())) {
                personnelButton.setVisibility(View.VISIBLE);
                manMachineButton.setVisibility(View.VISIBLE);
            } else {
                personnelButton.setVisibility(View.GONE);
                manMachineButton.setVisibility(View.GONE);
            }

        } else {

            applyButton.setVisibility(View.GONE);
            teamSettingButton.setVisibility(View.GONE);
            personnelButton.setVisibility(View.GONE);
            manMachineButton.setVisibility(View.GONE);

            ((TeamPresenterL) presenter).refresh();
        }
    }

    private void loadTeamData() {

        Map<String, String> params = new HashMap<>();
        params.put("tid", teamId + "");
        ((TeamPresenterL) presenter).queryAll(params);

    }

    private void requestRole() {
        ((TeamPresenterL) presenter).refresh();

    }

    private void initToolbarButtons() {
        TextView view = (TextView) findView(R.id.toolbarLeft);
        view.setVisibility(View.VISIBLE);
        view.setText(R.string.back);

        // The right toolbar item shows an add icon and opens the popup menu through the shared
        // listener.
        toolbarRightView3 = (TextView) findView(R.id.toolbarRight);
        toolbarRightView3.setVisibility(View.VISIBLE);
        ResourceUtils.setDrawables(toolbarRightView3, R.drawable.dr_ic_add, 0, 0, 0);
        toolbarRightView3.setOnClickListener(clickListener);

    }


    /**
     * One listener serves every clickable view and dispatches on view id; an id not listed does
     * nothing.
     */
    private View.OnClickListener clickListener = new DebounceClickListener() {
        @Override
        public void onDebouncedClick(View v) {
            switch (v.getId()) {

                case R.id.btnTeamSetting:
                    openSettings();
                    break;
                case R.id.btnManagerApply:
                    openManagerApply();
                    break;
                case R.id.ibQrCode:
                    openInvite();
                    break;
                case R.id.toolbarRight:
                    showPopupMenu(v);
                    break;
                case R.id.btnManagerPersonnel:
                    ManagerPersonnelActivity.start(v.getContext());
                    break;
                case R.id.btnManagerManMachine:
                    ManagerManMachineActivity.start(v.getContext());
                    break;
            }
        }
    };


    private void showPopupMenu(View view) {
        if (popupWindow == null) {
            popupWindow = new ListPopupWindow(this);
            // Rows are inflated from a custom layout, with each label written into its tvName
            // view.
            popupAdapter = new ArrayAdapter<>(this, R.layout._item_fragment_tab_item_team_popup, R.id.tvName);

            // Only these two labels are added, and the click handler matches on the label text, so
            // a label changed here must be changed in its matching case too.
            popupAdapter.addAll("邀请加入", "退出团队");
            popupWindow.setAdapter(popupAdapter);
            popupWindow.setAnchorView(view);

            popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_popup_right));
            // ListPopupWindow takes this width in pixels, so the menu's physical size varies with
            // screen density.
            popupWindow.setWidth(200);

            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setModal(true);

            popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    String name = popupAdapter.getItem(position);
                    // Dispatch is by the item's label rather than by its position.
                    switch (name) {
                        case "邀请加入":
                            if (team != null)
                                InviteJoinTeamActivity.start(TeamManagerActivity.this, team.teamPic);
                            break;
                        case "加入团队":
                            JoinTeam4ListActivity.start(TeamManagerActivity.this);
                            break;
                        case "退出团队":
                            Intent intent5 = new Intent(TeamManagerActivity.this, ExitTeamActivity.class);
                            // Request code 2 is what onActivityResult checks to recognize the exit
                            // result.
                            startActivityForResult(intent5, 2);
                            break;
                        case "申请管理":
                            Intent intent = new Intent(TeamManagerActivity.this, ManagerApplyActivity.class);
                            intent.putExtra("tid", String.valueOf(team.id));
                            startActivity(intent);
                            break;
                        case "团队设置":
                            if (team == null) {
                                MessageUtils.showResToast(TeamManagerActivity.this, R.string.load_data_fail);
                                return;
                            }
                            openSettings();
                            break;
                        case "人员管理":
                            ManagerPersonnelActivity.start(view.getContext());
                            break;
                        case "人机管理":
                            ManagerManMachineActivity.start(view.getContext());
                            break;
                    }
                    // The popup is closed after each handled item.
                    popupWindow.dismiss();
                }
            });
        }

        // A tap while the menu is open closes it, so the toolbar button works as a toggle.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            popupWindow.show();
        }
    }

    @Override
    public void onRoleInfoLoaded(MdlBaseHttpResp<MdlRoleInfo> resp) {
        // Only a successful response with a role body replaces the stored role; failures leave the
        // previous role and the current buttons untouched.
        if (resp.getCode() == 1000) {
            if (resp.data != null) {
                // The role is kept in the app-wide team config, so it outlives this screen and is
                // what updateActionVisibility reads.
                MyApp.getInstance().getTeamConfig().setRole(resp.data);
                updateActionVisibility();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // The exit screen reports a completed exit by returning RESULT_OK with EXIT_TEAM_OK
            // set to 102; this screen then also finishes with RESULT_OK so its caller learns the
            // user left. Any other result, including a cancel, keeps the screen open.
            if (requestCode == 2 && data != null && data.getIntExtra("EXIT_TEAM_OK", -1) == 102) {
                setResult(Activity.RESULT_OK);
                finish();

            }
        }
    }


    /**
     * Settings need a loaded team; before that the user gets the load-failure toast instead.
     */
    private void openSettings() {
        if (team == null) {
            MessageUtils.showResToast(this, R.string.load_data_fail);
            return;
        }
        SettingTeamActivity.start(this);
    }

    private void openManagerApply() {
        Intent intent = new Intent(this, ManagerApplyActivity.class);
        // The apply screen receives the tid from the launch Intent as a String, so this works even
        // before the team data has loaded.
        intent.putExtra("tid", String.valueOf(teamId));
        startActivity(intent);
    }


    /**
     * Does nothing until the team has loaded, since the invite screen is given the team picture.
     */
    private void openInvite() {
        if (team != null)
            InviteJoinTeamActivity.start(this, team.teamPic);
    }
}
