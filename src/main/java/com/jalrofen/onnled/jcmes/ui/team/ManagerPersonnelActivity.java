/*
 * Shows a paged list of team members that the user can filter with cascading workshop, line and
 * class spinners or with a name search, and lets role levels 1, 16 and 100 edit a member's
 * placement and three role flags or remove the member. Setup requests the workshop tree, and
 * onWorkloadLoaded builds two copies of it: one for the spinners and one for the edit dialog.
 * Spinner picks, searches, refreshes and load-more all go through reloadFirstPage or loadNextPage
 * into requestPersonnel. onTeamPersonsLoaded splits each member's comma-separated role names and
 * ids into lists before filling the list. Edits are applied to the row in place and then sent by
 * requestUpdatePerson, while a removal records its row so that onWorkloadReset can drop it.
 */
package com.jalrofen.onnled.jcmes.ui.team;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.adapter.BoundListAdapter;
import com.jalrofen.onnled.jcmes.adapter.recycler.BaseRecyclerAdapter;
import com.jalrofen.onnled.jcmes.adapter.recycler.CommonViewHolder;
import com.jalrofen.onnled.jcmes.adapter.recycler.ListDividerDecoration;
import com.jalrofen.onnled.jcmes.format.RoleChecker;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.statistic.StatisticScreenGroup;
import com.jalrofen.onnled.jcmes.entity.statistic.StatisticScreenProduction;
import com.jalrofen.onnled.jcmes.entity.statistic.StatisticScreenWorkShap;
import com.jalrofen.onnled.jcmes.entity.team.MdlTeamPerson;
import com.jalrofen.onnled.jcmes.listener.DebounceClickListener;
import com.jalrofen.onnled.jcmes.ui.MyApp;
import com.jalrofen.onnled.jcmes.ui.base.BaseMvpActivity;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.team.presenter.TeamPresenterH;
import com.jalrofen.onnled.jcmes.ui.team.view.TeamWorkloadView;
import com.jalrofen.onnled.jcmes.utils.MessageUtils;
import com.jalrofen.onnled.jcmes.widgets.MyRecyclerView;
import com.jalrofen.onnled.jcmes.widgets.dialog.WorkShopScreenDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * presenter, startPage, mode, toolbarRightView and resumed are not declared here, so they are
 * inherited from BaseMvpActivity; this class reads and writes them as its presenter, current page,
 * page count and lifecycle flag.
 */
public class ManagerPersonnelActivity extends BaseMvpActivity implements TeamWorkloadView {
    /**
     * Spinner picks are kept in the selected values, and requestPersonnel copies them into the
     * query values when it builds a filtered request. Both sets start at -2, which is not the -1
     * that requestPersonnel treats as no filter.
     */
    private int selectedWid = -2, selectedLid = -2, selectedCid = -2;
    private int queryWid = -2, queryGid = -2, queryCid = -2;
    private Spinner workshopSpinner, lineSpinner, classSpinner;
    private EditText searchEditText;
    private MyRecyclerView personnelList;
    private BaseRecyclerAdapter<MdlTeamPerson> personAdapter;
    private BoundListAdapter<StatisticScreenWorkShap> workshopAdapter;
    private BoundListAdapter<StatisticScreenProduction> lineAdapter;
    private BoundListAdapter<StatisticScreenGroup> classAdapter;
    private String searchKeyword;
    /**
     * deletingPosition is -1 while no removal is pending. role is the current user's level from
     * RoleChecker and decides phone masking, button visibility and which members can be removed.
     */
    private int deletingPosition = -1, role;
    /**
     * workshops feeds the spinners and workshopsForDialog feeds the edit dialog. Both stay null
     * until the first workshop response, and showRoleDialog refuses to open while
     * workshopsForDialog is null.
     */
    private List<StatisticScreenWorkShap> workshops, workshopsForDialog;
    /**
     * Each request reuses its own map across calls, so requestPersonnel has to remove keys that no
     * longer apply rather than rely on a fresh map.
     */
    private Map<String, Object> listParams, workshopParams, updateParams, deleteParams;
    private ClickListener clickListener = new ClickListener();

    @Override
    protected BasePresenter createPresenter() {
        // The later casts of presenter to TeamPresenterH only hold because the presenter created
        // here comes from buildPresenter.
        return buildPresenter();
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, ManagerPersonnelActivity.class));
    }

    protected TeamPresenterH buildPresenter() {
        return new TeamPresenterH(this);
    }

    @Override
    protected void initViews() {
        // role is read before the list and spinners are built, because row binding and the
        // dialog's removal rule both consult it.
        role = RoleChecker.getRoleLevel(MyApp.getInstance().getTeamConfig().getRole());
        searchEditText = (EditText) findView(R.id.edSearch);
        findView(R.id.btnSearch).setOnClickListener(clickListener);
        findView(R.id.btnCancel).setOnClickListener(clickListener);

        initBackButton();
        // The recycler view is set up before the spinners, because spinner selection callbacks
        // call reloadFirstPage, which clears personnelList.
        initRecyclerView();
        initSpinners();
    }

    private void initBackButton() {
        TextView leftView = (TextView) findView(R.id.toolbarLeft);
        leftView.setVisibility(View.VISIBLE);
        leftView.setText(R.string.back);
    }

    private void initSpinners() {
        TextView searchView = (TextView) findView(R.id.btnSearch);
        // measure(0, 0) measures with unspecified specs, so the button has a measured height
        // before layout, and that height is used as the drop-down offset below.
        searchView.measure(0, 0);
        searchView.setOnClickListener(new ClickListener());

        workshopSpinner = (Spinner) findView(R.id.spWorkshop);
        lineSpinner = (Spinner) findView(R.id.spLine);
        classSpinner = (Spinner) findView(R.id.spClazz);
        // Drop-downs open below the search row
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            workshopSpinner.setDropDownVerticalOffset(searchView.getMeasuredHeight());
            lineSpinner.setDropDownVerticalOffset(searchView.getMeasuredHeight());
            classSpinner.setDropDownVerticalOffset(searchView.getMeasuredHeight());
        }
        // Each binder reuses the recycled row view and inflates the shared spinner item layout
        // only when none is passed in.
        workshopAdapter = new BoundListAdapter<>(new BoundListAdapter.ViewBinder<StatisticScreenWorkShap>() {
            @Override
            public View bind(int position, StatisticScreenWorkShap shap, View view) {
                if (view == null) {
                    view = inflateView(R.layout._item_spinner);
                }
                ((TextView) view.findViewById(R.id.tvName)).setText(shap.getWorkshopName());
                return view;
            }
        });

        lineAdapter = new BoundListAdapter<>(new BoundListAdapter.ViewBinder<StatisticScreenProduction>() {
            @Override
            public View bind(int position, StatisticScreenProduction production, View view) {
                if (view == null) {
                    view = inflateView(R.layout._item_spinner);
                }
                ((TextView) view.findViewById(R.id.tvName)).setText(production.getLineName());
                return view;
            }
        });

        classAdapter = new BoundListAdapter<>(new BoundListAdapter.ViewBinder<StatisticScreenGroup>() {
            @Override
            public View bind(int position, StatisticScreenGroup group, View view) {
                if (view == null) {
                    view = inflateView(R.layout._item_spinner);
                }
                ((TextView) view.findViewById(R.id.tvName)).setText(group.getName());
                return view;
            }
        });

        workshopSpinner.setAdapter(workshopAdapter);
        lineSpinner.setAdapter(lineAdapter);
        classSpinner.setAdapter(classAdapter);

        // Picking a workshop cascades: its lines become the line items with the first one
        // selected, and that line's classes become the class items. For a workshop built from
        // lines A(x, y) and B(none), the line spinner shows blank, A, B and selectedLid takes the
        // id of the leading blank line.
        workshopSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                StatisticScreenWorkShap shap = workshopAdapter.getItem(position);
                selectedWid = shap.getWid();
                if (shap != null && shap.getProductionLines() != null && shap.getProductionLines().size() > 0) {
                    lineAdapter.setItems((ArrayList<StatisticScreenProduction>) shap.getProductionLines());
                    selectedLid = shap.getProductionLines().get(0).getLineId();
                    lineSpinner.setSelection(0);
                    // The person list is reloaded only after the class items are replaced, so a
                    // first line with a null class list leaves the list unchanged.
                    if (shap.getProductionLines().size() > 0 && shap.getProductionLines().get(0).getClazz() != null) {
                        selectedCid = shap.getProductionLines().get(0).getClazz().get(0).getId();
                        classAdapter.setItems((ArrayList<StatisticScreenGroup>) shap.getProductionLines().get(0).getClazz());
                        reloadFirstPage();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // A line pick resets the class choice to the first entry of that line, which for lists
        // built in onWorkloadLoaded is the leading blank class, and then reloads page one.
        lineSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                StatisticScreenProduction production = lineAdapter.getItem(position);
                selectedLid = production.getLineId();
                if (production != null && production.getClazz() != null && production.getClazz().size() > 0) {
                    selectedCid = production.getClazz().get(0).getId();
                    classAdapter.setItems((ArrayList) production.getClazz());
                    reloadFirstPage();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        classSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A class pick changes only selectedCid; the workshop and line choices are kept.
                selectedCid = classAdapter.getItem(position).getId();
                reloadFirstPage();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // The workshop tree is requested last, after all three adapters and listeners exist, so
        // onWorkloadLoaded can fill them.
        requestWorkshops();
    }

    private void initRecyclerView() {
        personnelList = (MyRecyclerView) findView(R.id.rvPersonnel);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        personnelList.setLayoutManager(manager);
        personnelList.addItemDecoration(new ListDividerDecoration(this,
                0, 8, getResources().getColor(R.color.main_bg3)));
        personAdapter = new BaseRecyclerAdapter<MdlTeamPerson>(this, R.layout.item_team_manager_personnel) {
            @Override
            public void convert(CommonViewHolder holder, MdlTeamPerson person, int position) {
                // A null person leaves the recycled row with whatever it last showed.
                if (person == null) {
                    return;
                }
                // Rows are numbered from 1 by adapter position, so the numbering restarts from the
                // top of the combined pages.
                holder.setText2(R.id.tvName, position + 1 + ".  " + person.getUname());
                // Joins lastRnames with commas and no trailing separator, so ["A", "B"] gives
                // "A,B".
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < person.getLastRnames().size(); i++) {
                    builder.append(person.getLastRnames().get(i));
                    if (i < person.getLastRnames().size() - 1) {
                        builder.append(",");
                    }
                }
                holder.setText2(R.id.tvRole, "角色:" + builder);
                holder.setText2(R.id.tvWorkshop, person.getWname());
                holder.setText2(R.id.tvLine, person.getLineName());
                holder.setText2(R.id.tvClazz, person.getCname());
                // Phone numbers are hidden from role 10
                holder.setText2(R.id.tvPhone, role == 10 ? "******" : person.getPhone());
                // The change button is shown only for role levels 1, 16 and 100, and only then
                // does it get a listener carrying this row's person and position.
                if (!(role == 1 || role == 16) && role != 100) {
                    holder.setVisible(R.id.btnChange, false);
                } else {
                    holder.setVisible(R.id.btnChange, true);
                    holder.setOnClickListener2(R.id.btnChange, new ClickListener(person, position));
                }
            }

            @Override
            public int getItemCount() {
                return super.getItemCount();
            }

            @Override
            public int getItemViewType(int position) {
                int viewType = R.layout.item_team_manager_personnel;
                if (toolbarRightView.isSelected()) {
                    viewType = R.layout.item_team_manager_personnel;
                }
                return viewType;
            }
        };
        personnelList.setAdapter(personAdapter);
        // Pull-to-refresh restarts at page one, while load-more asks for the next page.
        personnelList.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                reloadFirstPage();
            }

            @Override
            public void onLoadMore() {
                loadNextPage();
            }
        });
    }

    private void loadNextPage() {
        // mode holds the page count from the last successful response. Once startPage reaches it,
        // no request is sent and only the load-more indicator is stopped.
        if (startPage < mode) {
            startPage++;
            requestPersonnel();
        } else {
            personnelList.loadMoreComplete();
        }
    }

    private void reloadFirstPage() {
        startPage = 1;
        requestPersonnel();
    }

    /**
     * Builds the list query: page size, page number and team id are always sent, and the workshop,
     * line and class filters are used in spinner mode while uname is used in search mode.
     */
    private void requestPersonnel() {
        if (listParams == null) {
            listParams = new HashMap<>();
        }
        // The page size must match the 20 used in onTeamPersonsLoaded to compute mode, or
        // load-more would stop early or ask for empty pages.
        listParams.put("pageSize", "20");
        listParams.put("pageNum", "" + startPage);
        listParams.put("tid", MyApp.getInstance().getTeamConfig().getTid());
        // Without a search keyword the spinner selection filters the list; -1 means no filter
        if (TextUtils.isEmpty(searchKeyword)) {
            queryWid = selectedWid;
            queryGid = selectedLid;
            queryCid = selectedCid;
            if (queryWid != -1) {
                listParams.put("wid", queryWid);
            } else {
                listParams.remove("wid");
            }
            if (queryGid != -1) {
                listParams.put("gid", queryGid);
            } else {
                listParams.remove("gid");
            }
            if (queryCid != -1) {
                listParams.put("cid", queryCid);
            } else {
                listParams.remove("cid");
            }
            // uname is removed so that a keyword from an earlier search does not stay in the
            // reused map.
            listParams.remove("uname");
        } else {
            // In search mode all three spinner filters are dropped, so the name search covers the
            // whole team.
            queryCid = -2;
            queryGid = -2;
            queryCid = -2;
            listParams.remove("wid");
            listParams.remove("gid");
            listParams.remove("cid");
            listParams.put("uname", searchKeyword);
        }
        // The list is emptied before a first-page request, so a refresh does not briefly show the
        // old rows with the new ones.
        if (startPage == 1) {
            personnelList.clear();
        }
        ((TeamPresenterH) presenter).querySixth(listParams);
    }

    private void requestWorkshops() {
        if (workshopParams == null) {
            workshopParams = new HashMap<>();
        }
        // Only the team id is sent; the reply arrives in onWorkloadLoaded.
        workshopParams.put("tid", MyApp.getInstance().getTeamConfig().getTid());
        ((TeamPresenterH) presenter).querySecond(workshopParams);
    }

    /**
     * Called from onConfirm after the row has already been changed, so it sends the new placement
     * and the edited lastRids.
     */
    private void requestUpdatePerson(int position) {
        if (updateParams == null) {
            updateParams = new HashMap<>();
        }
        MdlTeamPerson person = personAdapter.getItem(position);
        updateParams.put("tid", MyApp.getInstance().getTeamConfig().getTid());
        updateParams.put("gid", person.getGid());
        updateParams.put("uid", person.getUid());
        updateParams.put("pguid", person.getPguid());
        // currRids is the role string the server last sent, and rids is the edited list, so the
        // request carries both the old and the new roles.
        updateParams.put("currRids", person.getCurrRids());
        updateParams.put("wid", person.getWid());
        updateParams.put("lineId", person.getLineId());
        updateParams.put("cid", person.getCid());
        updateParams.put("rids", person.getLastRids());
        ((TeamPresenterH) presenter).querySeventh(updateParams);
    }

    private void requestDeletePerson(int position, String uid) {
        // The row is recorded before the request so that onWorkloadReset knows which row to drop.
        deletingPosition = position;
        if (deleteParams == null) {
            deleteParams = new HashMap<>();
        }
        deleteParams.put("tid", MyApp.getInstance().getTeamConfig().getTid());
        deleteParams.put("uid", uid);
        ((TeamPresenterH) presenter).queryFirst(deleteParams);
    }

    @Override
    public void onWorkloadLoaded(MdlBaseHttpResp<List<StatisticScreenWorkShap>> resp) {
        // With data, two parallel trees are built from copies of each workshop and line. With no
        // data, one labeled placeholder workshop is used for both, and the spinner adapters are
        // left as they were.
        if (resp.data != null && !resp.data.isEmpty()) {
            // Spinner lists get a leading blank entry; dialog lists get placeholders where a level is empty
            workshops = new ArrayList<>();
            workshopsForDialog = new ArrayList<>();
            // For a workshop with lines A(x, y) and B(no classes), the spinner copy becomes
            // [blank, A[blank, x, y], B[blank]] and the dialog copy becomes [A[x, y], B[labeled
            // placeholder]]. The class objects themselves are shared by both copies.
            for (StatisticScreenWorkShap shap : resp.data) {
                StatisticScreenWorkShap ws = new StatisticScreenWorkShap(shap.getWid(), shap.getWorkshopName());
                StatisticScreenWorkShap wsd = new StatisticScreenWorkShap(shap.getWid(), shap.getWorkshopName());
                for (StatisticScreenProduction production : shap.getProductionLines()) {
                    StatisticScreenProduction prod = new StatisticScreenProduction(production.getLineId(), production.getLineName());
                    StatisticScreenProduction prod4d = new StatisticScreenProduction(production.getLineId(), production.getLineName());
                    for (StatisticScreenGroup clazz : production.getClazz()) {
                        prod.getClazz().add(clazz);
                        prod4d.getClazz().add(clazz);
                    }
                    prod.getClazz().add(0, new StatisticScreenGroup());
                    if (production.getClazz().size() == 0) {
                        prod4d.getClazz().add(0, new StatisticScreenGroup("无班次"));
                    }
                    ws.getProductionLines().add(prod);
                    wsd.getProductionLines().add(prod4d);
                }
                ws.getProductionLines().add(0, new StatisticScreenProduction());
                if (shap.getProductionLines().size() == 0) {
                    wsd.getProductionLines().add(0, new StatisticScreenProduction("无产线"));
                }
                workshops.add(ws);
                workshopsForDialog.add(wsd);
            }
            // The leading blank workshop is added last, so the adapters start on it and its first
            // line's classes fill the class spinner.
            workshops.add(0, new StatisticScreenWorkShap());
            workshopAdapter.setItems((ArrayList) workshops);
            lineAdapter.setItems((ArrayList) workshops.get(0).getProductionLines());
            classAdapter.setItems((ArrayList) workshops.get(0).getProductionLines().get(0).getClazz());
        } else {
            workshops = new ArrayList<>();
            workshops.add(new StatisticScreenWorkShap("无车间"));
            // Both fields point to the same one-element list here, so showRoleDialog will open
            // with that placeholder instead of refusing.
            workshopsForDialog = workshops;
        }
    }


    @Override
    public void onTeamPersonsLoaded(MdlBaseHttpResp<List<MdlTeamPerson>> teamPersonEntityRequestPage) {
        // Every response ends the refresh and load-more indicators; only code 1000 changes the list.
        if (personnelList != null) {
            personnelList.loadMoreComplete();
            personnelList.refreshComplete();
        }
        if (teamPersonEntityRequestPage.getCode() == 1000) {
            List<MdlTeamPerson> list = teamPersonEntityRequestPage.data;
            if (list != null && !list.isEmpty()) {
                for (int i = 0; i < list.size(); i++) {
                    // split(",") on an empty string returns one empty element, so an empty rname
                    // adds one empty name and an empty currRids adds one empty id.
                    String rn = list.get(i).getRname();
                    String[] rnameList = rn.split(",");
                    String croles = list.get(i).getCurrRids();
                    String[] roles = croles.split(",");
                    if (rnameList.length > 0) {
                        for (String r : rnameList) {
                            if (r != null) {
                                list.get(i).getLastRnames().add(r);
                            }
                        }
                    }
                    if (roles.length > 0) {
                        for (String role : roles) {
                            if (role != null) {
                                // Ids 8, 6 and 17 set the machines, changer and maintenance flags
                                // that the edit dialog shows as its three toggles. Every id,
                                // including these three, is also kept in lastRids.
                                if (role.equals(String.valueOf(8))) {
                                    list.get(i).setSelectMachines(true);
                                }
                                if (role.equals(String.valueOf(6))) {
                                    list.get(i).setSelectChanger(true);
                                }
                                if (role.equals(String.valueOf(17))) {
                                    list.get(i).setSelectMaintenance(true);
                                }
                                list.get(i).getLastRids().add(role);
                            }
                        }
                    }
                }
                // The page count is rounded up. For example, 45 total items / 20 = 2.25, which
                // gives mode 3, so load-more stops after page 3.
                mode = (int) Math.ceil(teamPersonEntityRequestPage.totalItems / Float.parseFloat("20"));
                // A first page replaces the rows and later pages append. An empty first page
                // clears the list, and an empty later page leaves it unchanged.
                if (startPage == 1) {
                    personnelList.replaceAll(list);
                } else {
                    personnelList.addAll(list);
                }
            } else {
                if (startPage == 1) {
                    personnelList.clear();
                }
            }
        } else if (startPage > 1) {
            // After a failed later page, the page number is rolled back, so the next load-more
            // asks for the same page again. For example, a failure on page 3 leaves startPage at
            // 2.
            startPage--;
        }
    }

    @Override
    public void onWorkloadRemoved(MdlBaseHttpResp httpResp) {
        // String.valueOf turns a null message into the text "null" instead of throwing.
        MessageUtils.showToast(this, String.valueOf(httpResp.message));
    }

    @Override
    public void onWorkloadReset(MdlBaseHttpResp httpResp) {
        MessageUtils.showToast(this, String.valueOf(httpResp.message));
        // The row is removed only on code 1000. deletingPosition is then reset either way, so a
        // failed removal does not leave a stale row index behind.
        if (httpResp.getCode() == 1000 && deletingPosition != -1) {
            personAdapter.removeAt(deletingPosition);
        }
        deletingPosition = -1;
    }

    /**
     * One listener class serves all three buttons. The no-argument form is used for search and
     * cancel, and the two-argument form carries the row's person and position for the change
     * button.
     */
    private class ClickListener extends DebounceClickListener {
        private MdlTeamPerson person;
        private int position;

        public ClickListener() {
        }

        public ClickListener(MdlTeamPerson person, int position) {
            this.person = person;
            this.position = position;
        }

        @Override
        public void onDebouncedClick(View v) {
            switch (v.getId()) {
                case R.id.btnCancel:
                    // Cancel clears the keyword and the field but does not reload, so the list
                    // keeps its last results until the next request, which then uses the spinner
                    // filters.
                    searchKeyword = null;
                    if (searchEditText != null) {
                        searchEditText.setText("");
                    }
                    break;
                case R.id.btnSearch:
                    if (searchEditText != null) {
                        // An empty field still reloads. requestPersonnel then treats the empty
                        // keyword as spinner mode.
                        searchKeyword = searchEditText.getText().toString();
                        reloadFirstPage();
                    }
                    break;
                case R.id.btnChange:
                    showRoleDialog(position, person);
                    break;
            }
        }
    }

    private void showRoleDialog(int position, MdlTeamPerson person) {
        // The dialog needs the workshop tree, so it is refused until onWorkloadLoaded has run at
        // least once.
        if (workshopsForDialog == null) {
            MessageUtils.showToast(this, "暂无数据");
            return;
        }

        // Role 1 may not remove role 1; role 16 may not remove role 1 or 16; other roles may remove no one
        boolean canKickOut = false;
        // The removal rule is checked against the member's server-sent currRids, not against the
        // edited lastRids.
        String[] croles = person.getCurrRids().split(",");
        if (role == 1) {
            canKickOut = true;
            if (croles.length > 0) {
                for (String cr : croles) {
                    if (cr != null && cr.equals(String.valueOf(1))) {
                        canKickOut = false;
                        break;
                    }
                }
            }
        } else if (role == 16) {
            canKickOut = true;
            if (croles.length > 0) {
                for (String cr : croles) {
                    if (cr != null && (cr.equals(String.valueOf(1)) || cr.equals(String.valueOf(16)))) {
                        canKickOut = false;
                        break;
                    }
                }
            }
        }

        // The member's current workshop, line and class are passed as a single-path workshop with
        // empty names. The three toggles start from whether lastRids contains 8, 6 or 17.
        WorkShopScreenDialog.newInstance((ArrayList) workshopsForDialog,
                new StatisticScreenWorkShap(person.getWid(), "", new StatisticScreenProduction(person.getLineId(), "", new StatisticScreenGroup(person.getCid(), ""))),
                person.getUname(), person.getLastRids().contains(String.valueOf(8)),
                person.getLastRids().contains(String.valueOf(6)),
                person.getLastRids().contains(String.valueOf(17)), canKickOut
        ).setListener(new WorkShopScreenDialog.ScreenConfirmListener() {
            @Override
            public void onConfirm(StatisticScreenWorkShap shap, boolean machines, boolean changer, boolean maintenance) {
                // The new placement is taken from the line and class at index 0 of the returned
                // workshop.
                personAdapter.getItem(position).setWid(shap.getWid());
                personAdapter.getItem(position).setWname(shap.getWorkshopName());
                personAdapter.getItem(position).setLineId(shap.getProductionLines().get(0).getLineId());
                personAdapter.getItem(position).setLineName(shap.getProductionLines().get(0).getLineName());
                personAdapter.getItem(position).setCid(shap.getProductionLines().get(0).getClazz().get(0).getId());
                personAdapter.getItem(position).setCname(shap.getProductionLines().get(0).getClazz().get(0).getName());
                // A role list changes only when the dialog result differs from the flag on the
                // person captured when the row was bound. List remove drops the first matching
                // entry, so unticking machines turns lastRids ["3", "8"] into ["3"].
                if (person.isSelectMachines() != machines) {
                    personAdapter.getItem(position).setSelectMachines(machines);
                    if (machines) {
                        personAdapter.getItem(position).getLastRids().add(String.valueOf(8));
                        personAdapter.getItem(position).getLastRnames().add(RoleChecker.getRoleName(8));
                    } else {
                        personAdapter.getItem(position).getLastRids().remove(String.valueOf(8));
                        personAdapter.getItem(position).getLastRnames().remove(RoleChecker.getRoleName(8));
                    }
                }
                if (person.isSelectChanger() != changer) {
                    personAdapter.getItem(position).setSelectChanger(changer);
                    if (changer) {
                        personAdapter.getItem(position).getLastRids().add(String.valueOf(6));
                        personAdapter.getItem(position).getLastRnames().add(RoleChecker.getRoleName(6));
                    } else {
                        personAdapter.getItem(position).getLastRids().remove(String.valueOf(6));
                        personAdapter.getItem(position).getLastRnames().remove(RoleChecker.getRoleName(6));
                    }
                }
                if (person.isSelectMaintenance() != maintenance) {
                    personAdapter.getItem(position).setSelectMaintenance(maintenance);
                    if (maintenance) {
                        personAdapter.getItem(position).getLastRids().add(String.valueOf(17));
                        personAdapter.getItem(position).getLastRnames().add(RoleChecker.getRoleName(17));
                    } else {
                        personAdapter.getItem(position).getLastRids().remove(String.valueOf(17));
                        personAdapter.getItem(position).getLastRnames().remove(RoleChecker.getRoleName(17));
                    }
                }
                // The row is redrawn with its new values before the update request is sent. The
                // change stays on screen whatever the server replies.
                personAdapter.notifyDataSetChanged();
                requestUpdatePerson(position);
            }

            @Override
            public void onKickOut() {
                // Removal passes the row position and the member id; the row leaves the list only
                // when onWorkloadReset sees code 1000.
                requestDeletePerson(position, person.getUid());
            }
        }).showConditionally(getSupportFragmentManager(), resumed);
    }

    @Override
    protected int getTitleResId() {
        return R.string.team_personnel_manager;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_manager_personel;
    }
}
