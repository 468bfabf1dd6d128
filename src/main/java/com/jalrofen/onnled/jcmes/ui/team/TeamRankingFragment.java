/*
 * Shows one day's member ranking for a team, filtered by workshop, class and rank type, and lets
 * the user switch, manage, create, join or leave teams. Query state lives in one MdlTeamSearchParm
 * that initViews builds from the app's team config and login user. Each filter pick or day step
 * changes that object and then calls refreshData, which sends the summary request and the list
 * request from the same state. Server answers come back through the TeamManageView callbacks,
 * which fill the list, the "my ranking" line, the team header, the cached role and setting, and
 * the workshop list. One shared TeamClickHandler routes most clicks by view id, and each ranking
 * row gets its own handler that carries that row's rate.
 */
package com.jalrofen.onnled.jcmes.ui.team;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.adapter.SimpleListAdapter;
import com.jalrofen.onnled.jcmes.adapter.recycler.CommonViewHolder;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.MdlRecordDay;
import com.jalrofen.onnled.jcmes.entity.MdlTeam;
import com.jalrofen.onnled.jcmes.entity.MdlTeamMemberMachineRate;
import com.jalrofen.onnled.jcmes.entity.login.MalThirdLoginInfo;
import com.jalrofen.onnled.jcmes.entity.statistic.StatisticScreenClazz;
import com.jalrofen.onnled.jcmes.entity.statistic.StatisticScreenWorkShap;
import com.jalrofen.onnled.jcmes.entity.team.MdlRoleInfo;
import com.jalrofen.onnled.jcmes.entity.team.MdlTeamSearchParm;
import com.jalrofen.onnled.jcmes.entity.team.MdlTeamSetting;
import com.jalrofen.onnled.jcmes.format.PayType;
import com.jalrofen.onnled.jcmes.format.EditionName;
import com.jalrofen.onnled.jcmes.format.RoleChecker;
import com.jalrofen.onnled.jcmes.format.ThirdLoginHelper;
import com.jalrofen.onnled.jcmes.listener.DebounceClickListener;
import com.jalrofen.onnled.jcmes.ui.MyApp;
import com.jalrofen.onnled.jcmes.ui.base.BaseListFragment;
import com.jalrofen.onnled.jcmes.ui.basis.ThirdBindTeamActivity;
import com.jalrofen.onnled.jcmes.ui.console.menu.board.machine.MachineBoardPresenter;
import com.jalrofen.onnled.jcmes.ui.personal.ProductionRecordDayDetailActivity;
import com.jalrofen.onnled.jcmes.ui.team.presenter.TeamPresenterJ;
import com.jalrofen.onnled.jcmes.ui.team.setting.SettingTeamActivity;
import com.jalrofen.onnled.jcmes.ui.team.view.TeamManageView;
import com.jalrofen.onnled.jcmes.utils.CommonUtils;
import com.jalrofen.onnled.jcmes.utils.MessageUtils;
import com.jalrofen.onnled.jcmes.utils.PreferenceStore;
import com.jalrofen.onnled.jcmes.utils.ResourceUtils;
import com.jalrofen.onnled.jcmes.utils.eventbus.EventBusUtils;
import com.jalrofen.onnled.jcmes.utils.eventbus.MdlEventBus;
import com.jalrofen.onnled.jcmes.utils.permission.PermissionCallback;
import com.jalrofen.onnled.jcmes.utils.permission.PermissionChecker;
import com.jalrofen.onnled.jcmes.utils.permission.PermissionRequest;
import com.jalrofen.onnled.jcmes.widgets.dialog.UpgradeDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TeamRankingFragment extends BaseListFragment implements TeamManageView {

    //Ui
    private TextView startDateText;
    private TextView myRankingText;
    private TextView noTeamText;
    private TextView workshopText;
    private TextView classText;
    private TextView rankTypeText;
    private ImageView teamLogoView;
    private TextView teamNameText;
    private TextView teamTypeText;
    private TextView emptyText;
    private ImageView dateLastButton;
    private ImageView dateNextButton;
    private TextView thirdLoginText;
    private ImageView thirdLoginImage;
    private TextView toolbarLeftText;
    private TextView toolbarRightText;

    //Popup
    private ArrayAdapter<String> menuAdapter;
    private ListPopupWindow menuPopup;
    private ListPopupWindow teamPopup;
    private SimpleListAdapter<MdlTeam> teamAdapter;

    private SimpleListAdapter<StatisticScreenWorkShap> workshopAdapter;
    private SimpleListAdapter<StatisticScreenClazz> classAdapter;
    private ListPopupWindow workshopPopup;
    private ListPopupWindow classPopup;
    /**
     * Set only by onShapesLoaded and reset to null when a team detail arrives without data; while
     * it is null the workshop and class buttons do nothing.
     */
    private ArrayList<StatisticScreenWorkShap> workshopList;
    private ListPopupWindow rankTypePopup;
    private SimpleListAdapter<Integer> rankTypeAdapter;
    /**
     * Rebuilt each time the rank type popup opens; its positions match the popup rows, so the item
     * click reads the chosen type from here by position.
     */
    private ArrayList<Integer> rankTypeList;

    //Cache
    private MdlTeam team;
    /**
     * Holds the tid, uid, rank type, query day, workshop and class that every ranking request
     * reads; it is created in initViews, so no request can be built before that runs.
     */
    private MdlTeamSearchParm searchParm;
    /**
     * One instance serves all fixed views; the row-specific variants are created in bindRankItem.
     */
    private TeamClickHandler clickHandler;

    /**
     * Parms
     */
    private Map<String, Object> teamIdParams;
    private Map<String, Object> rankingListParams;
    private Map<String, Object> rankingSummaryParams;
    private Map<String, Object> uidParams;
    private Map<String, Object> identityParams;
    private Map<String, Object> teamMemberParams;
    private Map<String, Object> teamPageParams;
    private Map<String, Object> teamRoleParams;
    /**
     * Takes no arguments; all state is built later in initViews.
     */
    public static TeamRankingFragment newInstance() {
        return new TeamRankingFragment();
    }

    /**
     * Re-syncs the query with the team config and the login user each time the fragment becomes
     * ready. Only a tid change reloads the team; a uid change is just stored for the next request.
     */
    @Override
    protected void setReadyFlag(boolean ready) {
        if (ready) {
            if (searchParm != null) {
                if (searchParm.getTid() != MyApp.getInstance().getTeamConfig().getTid()) {
                    searchParm.setTid(MyApp.getInstance().getTeamConfig().getTid());
                    // reloadTeam sends the team detail, ranking and page requests for the new tid.
                    reloadTeam();
                }
                // The uid is only stored here; loadUserDetail reads it the next time the team
                // switcher opens.
                if (searchParm != null && searchParm.getUid() != MyApp.getInstance().getLoginUser().getId()) {
                    searchParm.setUid(MyApp.getInstance().getLoginUser().getId());
                }
            }
        }
    }

    @Override
    protected void initViews(View rootView) {
        // The last argument is the current time in milliseconds, so the first query is for today
        // and the day buttons step from it.
        searchParm = new MdlTeamSearchParm(MyApp.getInstance().getTeamConfig().getTid(), MyApp.getInstance().getLoginUser().getId(), 1, System.currentTimeMillis());
        if (MyApp.getInstance().getTeamConfig().getTeamSetting() != null) {
            // Leaderboard mode 1 makes rank type 2 the starting choice, for which bindRankItem
            // shows salary; otherwise the value passed to the constructor stays.
            if (MyApp.getInstance().getTeamConfig().getTeamSetting().getOutputLeaderboardMode() == 1) {
                searchParm.setRankType(2);
            }
        }
        // Must be created before any setOnClickListener call, including those inside initToolbarButtons.
        clickHandler = new TeamClickHandler();

        teamLogoView = (ImageView) findView(R.id.ivTeamLogo);

        thirdLoginText = (TextView) findView(R.id.tvThird);
        thirdLoginImage = (ImageView) findView(R.id.imThird);
        teamTypeText = (TextView) findView(R.id.tvTeamType);
        teamNameText = (TextView) findView(R.id.tvTeamNameAndMemberCount);
        emptyText = (TextView) findView(R.id.tvEmpty);
        startDateText = (TextView) findView(R.id.tvStartDate);
        dateLastButton = (ImageView) findView(R.id.ibDateLast);
        dateNextButton = (ImageView) findView(R.id.ibDateNext);
        noTeamText = (TextView) findView(R.id.tvNoTeam);
        myRankingText = (TextView) findView(R.id.tvMySelfRanking);
        workshopText = (TextView) findView(R.id.btnWorkshop);
        classText = (TextView) findView(R.id.btnClass);
        rankTypeText = (TextView) findView(R.id.btnRankType);
        teamLogoView.setOnClickListener(clickHandler);
        teamNameText.setOnClickListener(clickHandler);
        dateLastButton.setOnClickListener(clickHandler);
        dateNextButton.setOnClickListener(clickHandler);
        findView(R.id.ibQrCode).setOnClickListener(clickHandler);
        workshopText.setOnClickListener(clickHandler);
        classText.setOnClickListener(clickHandler);
        rankTypeText.setOnClickListener(clickHandler);
        initToolbarButtons();
        initAdapters();
        // Shows the no-team text until a team detail response with data calls
        // updateTeamView(true).
        updateTeamView(false);
        // The startup requests go out here, after the views, listeners and adapters exist, since
        // the callbacks write into them.
        loadIdentityList();
        reloadTeam();
        loadTeamRole();
    }
    private void initToolbarButtons() {
        toolbarLeftText = (TextView) findView(R.id.toolbarLeft);
        // The left and right toolbar texts are routed by their view ids in TeamClickHandler to the
        // team switcher and the menu popup.
        toolbarLeftText.setText("切换");
        toolbarLeftText.setVisibility(View.VISIBLE);
        ResourceUtils.setDrawables(toolbarLeftText, 0, 0, 0, 0);
        toolbarLeftText.setOnClickListener(clickHandler);
        toolbarRightText = (TextView) findView(R.id.toolbarRight);
        toolbarRightText.setText("管理");
        toolbarRightText.setVisibility(View.VISIBLE);
        toolbarRightText.setOnClickListener(clickHandler);
    }
    private void updateTeamView(boolean bindTeam) {
        noTeamText.setVisibility(bindTeam ? View.GONE : View.VISIBLE);
        // The label is refreshed from the current rank type each time the team view is updated.
        rankTypeText.setText(PayType.getPayTypeName(searchParm.getRankType()));
    }
    /**
     * Does nothing until a team is loaded; request code 3 is handled in onActivityResult, which
     * drops the current team from the switcher list and selects its first entry.
     */
    private void openTeamManager() {
        if (team == null) {
            return;
        }
        Intent teamIntent = new Intent(getContext(), TeamManagerActivity.class);
        teamIntent.putExtra("tid", team.getId());
        startActivityForResult(teamIntent, 3);
    }
    /**
     * Ignores clicks while the list is empty. It loads the members of the chosen team by id and
     * refreshes the rankings with the current searchParm; it does not assign team or change the
     * tid in searchParm.
     */
    private void onTeamSelected(int position) {
        if (teamAdapter == null || teamAdapter.getCount() <= 0) {
            return;
        }
        MdlTeam team = teamAdapter.getItem(position);
        long teamId = team.getId();
        loadMembers(teamId);
        refreshData();
        if (teamPopup != null && teamPopup.isShowing()) {
            teamPopup.dismiss();
        }
    }
    @Override
    protected int getDividerColor() {
        return getResources().getColor(R.color.black);
    }
    @Override
    protected TeamPresenterJ createPresenter() {
        return new TeamPresenterJ(this);
    }
    @Override
    protected int getItemLayoutId() {
        return R.layout._item_team_member_machine_rate;
    }
    @Override
    protected int getDividerHeight() {
        return 3;
    }

    /**
     * Left empty: paging is unused, and with pull refresh off the list is filled only through
     * loadData.
     */
    @Override
    protected void onLoadMore() {

    }

    @Override
    protected boolean isPullRefreshEnabled() {
        return false;
    }

    @Override
    protected int getRecyclerViewId() {
        return R.id.recyclerView;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab_item_team;
    }

    @Override
    protected void bindItem(CommonViewHolder holder, Object obj, int position) {
        final MdlTeamMemberMachineRate rate = (MdlTeamMemberMachineRate) obj;
        bindRankItem(holder, rate, position);
    }

    protected void bindRankItem(CommonViewHolder holder, final MdlTeamMemberMachineRate rate, final int position) {
        // The label comes from the adapter position, which starts at 0, so the first row reads
        // No.1; rank order is whatever order the server returned.
        holder.setText2(R.id.tvRanking, "No." + (position + 1));
        holder.setText2(R.id.tvName, rate.getName());
        // Rank type 2 shows the salary; any other type shows the man-machine rate; both are
        // formatted to two digits.
        if (searchParm.getRankType() == 2) {
            holder.setText2(R.id.tvMachineRate, CommonUtils.formatTwoDigits(rate.getSalary()));
        } else {
            holder.setText2(R.id.tvMachineRate, CommonUtils.formatTwoDigits(rate.getManMachineRate()));
        }
        // Each row gets its own handler holding its rate, so tapping the value opens that member's
        // day detail.
        holder.setOnClickListener2(R.id.tvMachineRate, new TeamClickHandler(rate));
        loadLogo(rate.getPic(), (ImageView) holder.getView(R.id.ivPhoto));
    }

    @Override
    protected int getTitleResId() {
        return R.string.tab_item_team_title;
    }

    /**
     * Builds the ranking list request from searchParm and hands it to the presenter's queryThird.
     */
    @Override
    protected void loadData() {
        if (rankingListParams == null) {
            rankingListParams = new HashMap<>();
        }
        rankingListParams.put("time", searchParm.getQueryDay());
        // A missing workshop or a wid of -1 drops the key, so the request is not limited to one
        // workshop; the class filter below works the same way with cid.
        if (searchParm.getWorkShop() != null && searchParm.getWorkShop().getWid() != -1) {
            rankingListParams.put("wid", searchParm.getWorkShop().getWid());
        } else {
            rankingListParams.remove("wid");
        }
        if (searchParm.getClazz() != null && searchParm.getClazz().getId() != -1) {
            rankingListParams.put("cid", searchParm.getClazz().getId());
        } else {
            rankingListParams.remove("cid");
        }
        rankingListParams.put("rankingListType", searchParm.getRankType());
        ((TeamPresenterJ) presenter).queryThird(rankingListParams);
    }

    /**
     * Uses the tid in searchParm, not the team config, to request the team detail, then refreshes
     * the rankings and loads page data for the same tid.
     */
    private void reloadTeam() {
        if (teamIdParams == null) {
            teamIdParams = new HashMap<>();
        }
        teamIdParams.put("tid", searchParm.getTid());
        ((TeamPresenterJ) presenter).queryFirst(teamIdParams);
        refreshData();
        loadTeamPage(searchParm.getTid());
    }

    private void loadMembers(long teamId) {
        if (teamMemberParams == null) {
            teamMemberParams = new HashMap<>();
        }
        teamMemberParams.put("tid", teamId);
        ((TeamPresenterJ) presenter).querySixth(teamMemberParams);
    }

    /**
     * Shows loading, then sends the summary and list requests; both read searchParm, so callers
     * must change it before calling here.
     */
    private void refreshData() {
        showLoading();
        loadRankingSummary();
        loadData();
    }
    private void loadRankingSummary() {
        // The date label is set here, so it follows every day step and filter change.
        startDateText.setText(CommonUtils.formatDate(searchParm.getQueryDay()));
        if (rankingSummaryParams == null) {
            rankingSummaryParams = new HashMap<>();
        }
        rankingSummaryParams.put("time", searchParm.getQueryDay());
        // Same wid and cid rule as loadData, kept in a separate map so the two requests cannot
        // share stale keys.
        if (searchParm.getWorkShop() != null && searchParm.getWorkShop().getWid() != -1) {
            rankingSummaryParams.put("wid", searchParm.getWorkShop().getWid());
        } else {
            rankingSummaryParams.remove("wid");
        }
        if (searchParm.getClazz() != null && searchParm.getClazz().getId() != -1) {
            rankingSummaryParams.put("cid", searchParm.getClazz().getId());
        } else {
            rankingSummaryParams.remove("cid");
        }
        rankingSummaryParams.put("rankingListType", searchParm.getRankType());
        ((TeamPresenterJ) presenter).queryFifth(rankingSummaryParams);
    }
    private void loadIdentityList() {
        if (identityParams == null) {
            identityParams = new HashMap<>();
        }
        // The identity type is always sent as 1.
        identityParams.put("identityType", 1);
        ((TeamPresenterJ) presenter).queryEighth(identityParams);
    }
    /**
     * Sent each time the team switcher opens, with the uid that setReadyFlag keeps in step with
     * the login user.
     */
    private void loadUserDetail() {
        if (uidParams == null) {
            uidParams = new HashMap<>();
        }
        uidParams.put("uid", searchParm.getUid());
        ((TeamPresenterJ) presenter).queryFourth(uidParams);
    }


    private void loadTeamPage(long tid){
        if (teamPageParams == null) {
            teamPageParams = new HashMap<>();
        }
        teamPageParams.put("tid", tid);
        // The page id is a fixed constant sent with every page request.
        teamPageParams.put("pageId", 10800);
        ((TeamPresenterJ) presenter).queryAll(teamPageParams);
    }

    /**
     * Reads the tid from the team config, not searchParm, so after selectTeam it targets the team
     * that bindTeam has just stored there.
     */
    private void loadTeamRole() {
        if (teamRoleParams == null) {
            teamRoleParams = new HashMap<>();
        }
        teamRoleParams.put("tid", MyApp.getInstance().getTeamConfig().getTid());
        ((TeamPresenterJ) presenter).queryTenth(teamRoleParams);
    }

    /**
     * menuAdapter starts empty and fillMenu fills it each time the menu opens; teamAdapter shows
     * each team's name and logo and is filled by onTeamsListed.
     */
    private void initAdapters() {
        menuAdapter = new ArrayAdapter<>(getContext(), R.layout._item_fragment_tab_item_team_popup, R.id.tvName);
        teamAdapter = new SimpleListAdapter<>(getContext(), R.layout._item_fragment_tab_item_team_left_popup, new SimpleListAdapter.ItemRenderer<MdlTeam>() {
            @Override
            public View render(int position, MdlTeam data, View convertView) {
                TextView textView = convertView.findViewById(R.id.tvName);
                ImageView logoView = convertView.findViewById(R.id.ivLogo);
                textView.setText(String.valueOf(data.teamName));
                loadLogo(data.teamPic, logoView);
                return convertView;
            }
        });
    }

    /**
     * The popup is built once on the first call and stays anchored to that first anchor; later
     * calls only show or hide it.
     */
    private void toggleTeamPopup(View anchor) {
        if (teamPopup == null) {
            teamPopup = new ListPopupWindow(getContext());
            teamPopup.setAdapter(teamAdapter);
            teamPopup.setAnchorView(anchor);
            teamPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_popup_right));
            // The width is a fixed 400 pixels, unlike the filter popups, which wrap their content.
            teamPopup.setWidth(400);
            teamPopup.setHeight(ListPopupWindow.WRAP_CONTENT);
            teamPopup.setModal(true);
            teamPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    onTeamSelected(position);
                }
            });
        }

        if (teamPopup.isShowing()) {
            teamPopup.dismiss();
        } else {
            // Opening the switcher also sends the user detail request.
            loadUserDetail();
            teamPopup.show();
        }
    }
    /**
     * Built once like the team popup; the menu entries are rebuilt by fillMenu on each opening, so
     * they follow the current role.
     */
    private void toggleMenuPopup(View anchor) {
        if (menuPopup == null) {
            menuPopup = new ListPopupWindow(getContext());
            menuPopup.setAdapter(menuAdapter);
            menuPopup.setAnchorView(anchor);
            menuPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_popup_right));
            menuPopup.setWidth(300);
            menuPopup.setHeight(ListPopupWindow.WRAP_CONTENT);
            menuPopup.setModal(true);
            menuPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The cases match the label strings that fillMenu adds, so a label changed in
                    // one place must be changed in the other; a label with no matching case just
                    // closes the popup.
                    String selectedItem = menuAdapter.getItem(position);
                    switch (selectedItem) {
                        case "创建团队": {
                            Intent intent = new Intent(getContext(), CreateTeamActivity.class);
                            // Request code 4 comes back in onActivityResult, which reads a long
                            // "tid" extra from the result.
                            startActivityForResult(intent, 4);
                            break;
                        }
                        case "加入团队": {
                            JoinTeam4ListActivity.start(getContext());
                            break;
                        }
                        case "退出团队": {
                            Intent exitIntent = new Intent(getContext(), ExitTeamActivity.class);
                            // Shares request code 3 with openTeamManager, so leaving a team also
                            // removes it from the switcher list.
                            startActivityForResult(exitIntent, 3);
                            break;
                        }
                        case "申请管理": {
                            if (team != null) {
                                Intent applyListIntent = new Intent(getContext(), ManagerApplyActivity.class);
                                // The tid is passed as a string here, while openTeamManager passes
                                // it as a long.
                                applyListIntent.putExtra("tid", team.getId() + "");
                                startActivity(applyListIntent);
                            }
                            break;
                        }
                        case "团队设置": {
                            // This branch returns before the dismiss below, so the menu stays open
                            // after the load-failure toast.
                            if(team == null) {
                                MessageUtils.showResToast(getActivity(), R.string.load_data_fail);
                                return;
                            }
                            SettingTeamActivity.start(getActivity());
                            break;
                        }
                        case "人员管理": {
                            ManagerPersonnelActivity.start(view.getContext());
                            break;
                        }
                        case "人机管理": {
                            ManagerManMachineActivity.start(view.getContext());
                            break;
                        }
                        case "邀请加入": {
                            if (team != null)
                                InviteJoinTeamActivity.start(getContext(), team.getTeamPic());
                            break;
                        }
                    }
                    menuPopup.dismiss();
                }
            });
        }
        if (menuPopup.isShowing()) {
            menuPopup.dismiss();
        } else {
            fillMenu();
            menuPopup.show();
        }
    }


    /**
     * The popup and adapter are created once; each call re-anchors them and replaces the callback
     * and the items, so one popup serves any workshop list.
     */
    private void showWorkshopPopup(View anchor, List<StatisticScreenWorkShap> list, AdapterView.OnItemClickListener callback) {
        if (workshopPopup == null) {
            workshopPopup = new ListPopupWindow(anchor.getContext());
            workshopAdapter = new SimpleListAdapter<>(anchor.getContext(), R.layout.widgets_popup_operator_item3, new SimpleListAdapter.ItemRenderer<StatisticScreenWorkShap>() {
                @Override
                public View render(int position, StatisticScreenWorkShap data, View convertView) {
                    TextView accountView = convertView.findViewById(R.id.tvAccount);
                    accountView.setText(String.valueOf(data.getWorkshopName()));
                    return convertView;
                }
            });
            workshopPopup.setAdapter(workshopAdapter);
            workshopPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.widget_popup_tips_bg));
            workshopPopup.setWidth(ListPopupWindow.WRAP_CONTENT);
            workshopPopup.setHeight(ListPopupWindow.WRAP_CONTENT);
            workshopPopup.setModal(true);
        }
        workshopPopup.setAnchorView(anchor);
        workshopPopup.setOnItemClickListener(callback);
        workshopAdapter.setItems(list);
        workshopPopup.show();
    }

    /**
     * Same reuse pattern as the workshop popup, fed with the class list of the selected workshop.
     */
    private void showClassPopup(View anchor, List<StatisticScreenClazz> list, AdapterView.OnItemClickListener callback) {
        if (classPopup == null) {
            classPopup = new ListPopupWindow(anchor.getContext());
            classAdapter = new SimpleListAdapter<>(anchor.getContext(), R.layout.widgets_popup_operator_item3, new SimpleListAdapter.ItemRenderer<StatisticScreenClazz>() {
                @Override
                public View render(int position, StatisticScreenClazz data, View convertView) {
                    TextView accountView = convertView.findViewById(R.id.tvAccount);
                    accountView.setText(String.valueOf(data.getClazzName()));
                    return convertView;
                }
            });
            classPopup.setAdapter(classAdapter);
            classPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.widget_popup_tips_bg));
            classPopup.setWidth(ListPopupWindow.WRAP_CONTENT);
            classPopup.setHeight(ListPopupWindow.WRAP_CONTENT);
            classPopup.setModal(true);
        }
        classPopup.setAnchorView(anchor);
        classPopup.setOnItemClickListener(callback);
        classAdapter.setItems(list);
        classPopup.show();

    }

    /**
     * Offers types 1 and 2 when the cached setting belongs to the current team and has leaderboard
     * mode 1, and only type 1 for any other mode.
     */
    private void showRankTypePopup(View anchor, AdapterView.OnItemClickListener callback) {
        if (rankTypeList == null) {
            rankTypeList = new ArrayList<>();
        }
        rankTypeList.clear();
        if (MyApp.getInstance().getTeamConfig().getTeamSetting() != null && MyApp.getInstance().getTeamConfig().getTeamSetting().getTid() == MyApp.getInstance().getTeamConfig().getTid()) {
            if (MyApp.getInstance().getTeamConfig().getTeamSetting().getOutputLeaderboardMode() == 1) {
                rankTypeList.add(1);
                rankTypeList.add(2);
            } else {
                rankTypeList.add(1);
            }
        } else {
            // When the setting is missing or belongs to another team, the list stays empty and the
            // role and setting request is sent, so this opening shows no rows.
            loadTeamRole();
        }
        if (rankTypePopup == null) {
            rankTypePopup = new ListPopupWindow(anchor.getContext());
            rankTypeAdapter = new SimpleListAdapter<>(anchor.getContext(), R.layout.widgets_popup_operator_item3, new SimpleListAdapter.ItemRenderer<Integer>() {
                @Override
                public View render(int position, Integer data, View convertView) {
                    TextView accountView = convertView.findViewById(R.id.tvAccount);
                    accountView.setText(PayType.getPayTypeName(data));
                    return convertView;
                }
            });
            rankTypePopup.setAdapter(rankTypeAdapter);
            rankTypePopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.widget_popup_tips_bg));
            rankTypePopup.setWidth(ListPopupWindow.WRAP_CONTENT);
            rankTypePopup.setHeight(ListPopupWindow.WRAP_CONTENT);
            rankTypePopup.setModal(true);
        }
        rankTypePopup.setAnchorView(anchor);
        rankTypePopup.setOnItemClickListener(callback);
        rankTypeAdapter.setItems(rankTypeList);
        rankTypePopup.show();
    }

    /**
     * 重新填充首页菜单
     */
    private void fillMenu() {
        menuAdapter.clear();
        // The role-dependent entries are added only when the cached role belongs to the current
        // tid; otherwise the presenter is asked to refresh, and only the four general entries
        // below appear.
        if (MyApp.getInstance().getTeamConfig().getRole() != null && MyApp.getInstance().getTeamConfig().getRole().getTid() == MyApp.getInstance().getTeamConfig().getTid()) {
            if (RoleChecker.hasRole1Or16(MyApp.getInstance().getTeamConfig().getRole())) {
                menuAdapter.add("团队设置");
                menuAdapter.add("申请管理");
            }
            menuAdapter.add("人员管理");
            if (RoleChecker.hasManagementRole(MyApp.getInstance().getTeamConfig().getRole())) {
                // Man-machine management is hidden when no team is loaded and for teams of type 2.
                if (team != null && team.getType() != 2) {
                    menuAdapter.add("人机管理");
                }
            }
        } else {
            showLoading();
            ((TeamPresenterJ) presenter).refresh();
        }
        // These four entries are added for every user, after any role entries.
        menuAdapter.add("邀请加入");
        menuAdapter.add("加入团队");
        menuAdapter.add("创建团队");
        menuAdapter.add("退出团队");
    }

    // ****************成功回调****************

    @Override
    public void onTeamDetailLoaded(MdlBaseHttpResp<MdlTeam> response) {
        // Only code 1000 is handled; any other code leaves the current view unchanged.
        if (response.getCode() == 1000) {
            if (response.data == null) {
                updateTeamView(false);
                // Clearing the cached workshops makes the workshop and class buttons do nothing
                // until shapes are loaded again.
                workshopList = null;
            } else {
                team = response.data;
                updateTeamView(true);
                bindTeam();
            }
        }
    }

    /**
     * Persists the new team's id and name through the team config and PreferenceStore.setUser. Type
     * 1 gets the green badge; every other type gets the yellow one.
     */
    private void bindTeam() {
        MyApp.getInstance().getTeamConfig().setTid(team.getId());
        MyApp.getInstance().getTeamConfig().settName(team.getTeamName());
        PreferenceStore.setUser(MyApp.getInstance().getLoginUser());
        loadLogo(team.getTeamPic(), teamLogoView);
        // The team name and its member count are shown on two lines of one spannable.
        teamNameText.setText(CommonUtils.createDefaultSizedSpannable(team.getTeamName() + "\n",
                getString(R.string.team_member_count, team.getNumber())));
        teamTypeText.setText(EditionName.getEditionName(team.getType()));
        if (team.getType() == 1) {
            teamTypeText.setBackgroundResource(R.drawable.dr_bg_schedule_item_green);
        } else {
            teamTypeText.setBackgroundResource(R.drawable.dr_bg_schedule_item_yellow);
        }

        // The type badge only becomes clickable once a team is bound, which is what
        // TeamClickHandler's tvTeamType case reads.
        teamTypeText.setOnClickListener(clickHandler);
    }

    @Override
    public void onTeamsListed(MdlBaseHttpResp<List<MdlTeam>> response) {
        // A failed or empty response clears the switcher list and shows a toast.
        if (response.getCode() == 1000 && response.data != null && !response.data.isEmpty()) {
            teamAdapter.setItems(response.data);
        } else {
            teamAdapter.clear();
            MessageUtils.showGlobalToast("暂无更多团队信息");
        }
    }

    @Override
    public void onRatesLoaded(MdlBaseHttpResp<List<MdlTeamMemberMachineRate>> response) {
        // The base class handles the rows first; this method then switches between the list and
        // the empty text.
        onDataLoaded(response);
        if (response.code == 1000 && response.data != null && !response.data.isEmpty()) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRateLoaded(MdlBaseHttpResp<MdlTeamMemberMachineRate> response) {
        // The response data may be null, which bindMyRanking shows as not ranked.
        bindMyRanking(response.getData());
    }

    /**
     * A null rate or an order of 0 shows the not-ranked text. For order 3, the prefix is followed
     * by 3, two spaces, the hours label and the rate to two digits; the salary part is added only
     * when leaderboard mode is 1.
     */
    private void bindMyRanking(MdlTeamMemberMachineRate selfRate) {
        StringBuilder resultBuilder = new StringBuilder("我的排名:");

        if (selfRate == null) {
            myRankingText.setText(resultBuilder.append("未上榜"));
        } else {
            if(selfRate.getOrder() == 0) {
                myRankingText.setText(resultBuilder.append("未上榜"));
            }else {
                resultBuilder.append(selfRate.getOrder())
                        .append("  ")
                        .append("综合工时:")
                        .append(CommonUtils.formatTwoDigits(selfRate.getManMachineRate()))
                        .append("小时");
                if (MyApp.getInstance().getTeamConfig().getTeamSetting() != null) {
                    if (MyApp.getInstance().getTeamConfig().getTeamSetting().getOutputLeaderboardMode() == 1) {
                        resultBuilder
                                .append("  ")
                                .append("薪资:")
                                .append(CommonUtils.formatTwoDigits(selfRate.getSalary()))
                                .append("元");
                    }
                }
                myRankingText.setText(resultBuilder);
            }
        }
    }

    /**
     * Only code 1000 is handled; selectTeam ignores null data.
     */
    @Override
    public void onTeamCreated(MdlBaseHttpResp<MdlTeam> response) {
        if (response.getCode() == 1000) {
            selectTeam(response.data);
        }
    }
    /**
     * Ignores a null target and a re-selection of the current team. Order matters below: team is
     * assigned and bindTeam writes its id into the team config before loadTeamRole, which reads the
     * tid from there, so the role and setting request goes to the new team.
     */
    private void selectTeam(MdlTeam target) {
        if (target == null) {
            return;
        }
        if(team != null) {
            if(team.getId() == target.getId()) {
                return;
            }
        }

        // The static flag on MachineBoardPresenter is set before any rebinding.
        MachineBoardPresenter.forceReload = true;
        updateTeamView(true);
        team = target;
        bindTeam();
        // The old team's rows are cleared before refreshData asks for the new ones.
        adapter.clear();
        refreshData();
        loadTeamPage(team.getId());
        ((TeamPresenterJ) presenter).refresh();
        loadTeamRole();
        // The event is posted last, after every request for the new team has been sent.
        EventBusUtils.post(new MdlEventBus(45073));
    }
    @Override
    public void onRoleLoaded(MdlBaseHttpResp<MdlRoleInfo> response) {
        // The role is stored only on code 1000 with data, and the menu entries are then rebuilt
        // from it.
        if (response.getCode() == 1000) {
            if (response.data != null) {
                MyApp.getInstance().getTeamConfig().setRole(response.data);
                fillMenu();
            }
        }
    }

    @Override 
    public void onShapesLoaded(MdlBaseHttpResp<List<StatisticScreenWorkShap>> response) {
        // Failed or empty responses keep the previous list. The cast expects the presenter to
        // deliver an ArrayList; any other List type would throw a ClassCastException here.
        if (response.getCode() == 1000 && response.data != null && !response.data.isEmpty()) {
            workshopList = (ArrayList<StatisticScreenWorkShap>) response.data;
        }
    }

    @Override
    public void onThirdLoginsLoaded(MdlBaseHttpResp<List<MalThirdLoginInfo>> response) {
        if (response.getCode() == 1000) {
            if (response != null) {
                // The third-login list is stored on the login user before the bind state is read
                // from it.
                MyApp.getInstance().getLoginUser().setThirdLoginInfos(response.data);
                // getBondTeam2 is read as a nullable Boolean. Null hides both views, true shows
                // the image only, and false shows the text only when
                // the team config's getThirdLoginInfo() is set. The null test must come first, because
                // the else-if unboxes the value.
                if(ThirdLoginHelper.getBondTeam2(response.data) == null) {
                    thirdLoginText.setVisibility(View.GONE);
                    thirdLoginImage.setVisibility(View.GONE);
                }else if(ThirdLoginHelper.getBondTeam2(response.data)){
                    thirdLoginText.setVisibility(View.GONE);
                    thirdLoginImage.setVisibility(View.VISIBLE);
                }else {
                    if (MyApp.getInstance().getTeamConfig().getThirdLoginInfo() != null) {
                        thirdLoginText.setVisibility(View.VISIBLE);
                        thirdLoginImage.setVisibility(View.GONE);
                        // A new handler is attached here; its rate is null, which only matters for
                        // the tvMachineRate case.
                        thirdLoginText.setOnClickListener(new TeamClickHandler());
                    }else {
                        thirdLoginText.setVisibility(View.GONE);
                        thirdLoginImage.setVisibility(View.GONE);
                    }
                }
            } else {
                thirdLoginText.setVisibility(View.GONE);
                thirdLoginImage.setVisibility(View.GONE);
            }

        }

    }

    @Override
    public void onSettingLoaded(MdlBaseHttpResp<MdlTeamSetting> response) {
        // The setting is stored only when present; showRankTypePopup and bindMyRanking read it
        // from the team config.
        if (response.getCode() == 1000) {
            if (response.getData() != null) {
                MyApp.getInstance().getTeamConfig().setTeamSetting(response.getData());
            }
        }
    }

    /**
     * Debounced click router: the no-argument form serves the fixed views, and the rate form
     * serves ranking rows.
     */
    private class TeamClickHandler extends DebounceClickListener {

        private MdlTeamMemberMachineRate rate;

        public TeamClickHandler() {
        }

        public TeamClickHandler(MdlTeamMemberMachineRate rate) {
            this.rate = rate;
        }

        @Override public void onDebouncedClick(final View v) {
            switch (v.getId()) {
                case R.id.tvMachineRate: {
                    // The shared handler has no rate, so without a row's rate a tvMachineRate
                    // click does nothing.
                    if(rate == null) {
                        return;
                    }
                    // Opens the day detail for the current query day, with the row's rate, salary
                    // and uid.
                    ProductionRecordDayDetailActivity.start(getContext(), new MdlRecordDay(searchParm.getQueryDay(), rate.getManMachineRate(), rate.getSalary()), rate.getUid());
                    break;
                }
                case R.id.btnClass: {
                    if (workshopList == null) {
                        return;
                    }
                    // The class popup opens only when the selected workshop is in the cached list,
                    // matched by equals through contains and indexOf.
                    if (searchParm.getWorkShop() != null && workshopList.contains(searchParm.getWorkShop())) {
                        showClassPopup(v, workshopList.get(workshopList.indexOf(searchParm.getWorkShop())).getClazzList(), new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                classPopup.dismiss();
                                // The index is looked up again at click time, because
                                // onShapesLoaded may have replaced the list since the popup
                                // opened; -1 aborts the pick.
                                int workshopIndex = workshopList.indexOf(searchParm.getWorkShop());
                                if (workshopIndex == -1) {
                                    return;
                                }
                                searchParm.setClazz(workshopList.get(workshopIndex).getClazzList().get(position));
                                classText.setText(searchParm.getClazz().getClazzName());
                                refreshData();
                            }
                        });
                    }
                    break;
                }
                case R.id.ivTeamLogo:
                case R.id.tvTeamNameAndMemberCount: {
                    openTeamManager();
                    break;
                }
                case R.id.tvThird:{
                    ThirdBindTeamActivity.start(getContext(), false);
                    break;
                }
                case R.id.ibQrCode: {
                    if (team != null) {
                        InviteJoinTeamActivity.start(getContext(), team.getTeamPic());
                    }
                    break;
                }
                case R.id.toolbarLeft: {
                    toggleTeamPopup(v);
                    break;
                }
                case R.id.toolbarRight: {
                    toggleMenuPopup(v);
                    break;
                }
                case R.id.btnWorkshop: {
                    if (workshopList == null) {
                        return;
                    }
                    showWorkshopPopup(v, workshopList, new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            workshopPopup.dismiss();

                            // Picking a workshop replaces the class with a fresh
                            // StatisticScreenClazz, so a class from the previous workshop is not
                            // kept in the query.
                            searchParm.setWorkShop(workshopList.get(position));
                            searchParm.setClazz(new StatisticScreenClazz());
                            workshopText.setText(searchParm.getWorkShop().getWorkshopName());
                            classText.setText(searchParm.getClazz().getClazzName());
                            refreshData();
                        }
                    });
                    break;
                }
                case R.id.btnRankType: {
                    showRankTypePopup(v, new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The popup row position indexes rankTypeList, which showRankTypePopup
                            // filled just before showing.
                            searchParm.setRankType(rankTypeList.get(position));
                            rankTypeText.setText(PayType.getPayTypeName(searchParm.getRankType()));
                            refreshData();
                            rankTypePopup.dismiss();
                        }
                    });
                    break;
                }
                case R.id.ibDateLast: {
                    // Paging is reset to the first page before the day changes.
                    currentPage = 1;
                    // step back one day (milliseconds)
                    searchParm.setQueryDay(searchParm.getQueryDay() - 86400000L);
                    refreshData();
                    break;
                }
                case R.id.ibDateNext: {
                    currentPage = 1;
                    // step forward one day (milliseconds)
                    searchParm.setQueryDay(searchParm.getQueryDay() + 86400000L);
                    refreshData();
                    break;
                }
                case R.id.tvTeamType: {
                    // Reads team without a null check; the badge listener is only set in bindTeam,
                    // after team is assigned.
                    UpgradeDialog.newInstance(team.getType())
                            .setOnUpgradeConfirmListener(new UpgradeDialog.OnUpgradeConfirmListener() {
                                @Override public void onConfirm() {
                                    // Request code 85 comes back to the permission callback in
                                    // callPhone.
                                    callPhone(85, "12345678900");
                                }
                            })
                            .show(getFragmentManager(), isResumed());
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * When PermissionChecker says a request is needed, the call is placed only from onGranted;
     * otherwise it is placed at once.
     */
    private void callPhone(int requestCode, final String phone) {
        if (PermissionChecker.needsRequest()) {
            PermissionRequest.with(this)
                    .withRequestCode(requestCode)
                    .withPermissions(new String[]{Manifest.permission.CALL_PHONE})
                    .withCallback(new PermissionCallback() {
                        @Override public void onGranted(int requestCode, String... permissions) {
                            CommonUtils.callPhone(getContext(), phone);
                        }
                    }).request();
        } else {
            CommonUtils.callPhone(getContext(), phone);
        }
    }
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode != Activity.RESULT_OK) return;
        switch (requestCode) {
            case 3: {
                if (teamAdapter != null) {
                    // Drops the current team from the switcher list and selects the first entry;
                    // onTeamSelected returns without action if the list is now empty.
                    teamAdapter.removeItem(team);
                    onTeamSelected(0);
                }
                break;
            }
            case 4: {
                if (data != null) {
                    // Resets the own-ranking line and the rows, then loads the members for the
                    // returned "tid", which is -1 when the extra is missing.
                    bindMyRanking(null);
                    adapter.clear();
                    loadMembers(data.getLongExtra("tid", -1L));
                }
                break;
            }
            default:
                break;
        }
    }

}
