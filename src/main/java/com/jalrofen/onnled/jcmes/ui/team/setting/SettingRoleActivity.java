/*
 * Lets the user pick people from a paged, searchable list and give them the role passed in by the
 * caller, optionally narrowed by workshop, production line and group. initViews builds searchParm
 * from the intent and the team config, then requests the workshop tree and the first page of
 * people. Each filter change or search goes through applySearch, which resets paging and the
 * selection count before loadData rebuilds the request from searchParm. Tapping a row toggles its
 * checked flag and the count. Confirming sends the checked ids at once, or for type 2 first asks
 * DialogShopActivity for workshops and sends both when its result returns.
 */
package com.jalrofen.onnled.jcmes.ui.team.setting;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.adapter.SimpleListAdapter;
import com.jalrofen.onnled.jcmes.adapter.recycler.CommonViewHolder;
import com.jalrofen.onnled.jcmes.adapter.tree.TreeNode;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.MdlPerson;
import com.jalrofen.onnled.jcmes.entity.statistic.MdlOrganizationParm;
import com.jalrofen.onnled.jcmes.entity.statistic.MdlSettingSearchParm;
import com.jalrofen.onnled.jcmes.entity.statistic.StatisticScreenGroup;
import com.jalrofen.onnled.jcmes.entity.statistic.StatisticScreenProduction;
import com.jalrofen.onnled.jcmes.entity.statistic.StatisticScreenWorkShap;
import com.jalrofen.onnled.jcmes.format.RoleChecker;
import com.jalrofen.onnled.jcmes.listener.DebounceClickListener;
import com.jalrofen.onnled.jcmes.ui.MyApp;
import com.jalrofen.onnled.jcmes.ui.base.BaseListActivity;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.team.presenter.TeamMemberPresenter;
import com.jalrofen.onnled.jcmes.ui.team.view.TeamMemberView;
import com.jalrofen.onnled.jcmes.utils.MessageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SettingRoleActivity extends BaseListActivity implements TeamMemberView {

    private TextView confirmButton;
    private EditText searchEdit;
    private TextView workshopView, lineView, groupView;
    /**
     * Holds the current filters: team id, type, role id, query, workshop, line and group. The
     * popups and the search box write to it, and loadData reads only from it when building a
     * request.
     */
    private MdlSettingSearchParm searchParm;

    private SearchEditorListener editorListener;

    private RoleClickListener clickListener;

    /**
     * Request maps are created lazily and reused across calls, so each builder must put or remove
     * every key it controls, or a value from an earlier request would be sent again.
     */
    private Map<String, Object> personListParams;
    private Map<String, Object> workshopListParams;
    private Map<String, Object> addUserParams;

    /**
     * Filled by confirmSelection and kept as a field because for type 2 it is needed again in
     * assignWorkshops, after the workshop dialog has returned.
     */
    private List<Long> selectedUserIds;

    private SimpleListAdapter<StatisticScreenWorkShap> workshopAdapter;
    private SimpleListAdapter<StatisticScreenProduction> lineAdapter;
    private SimpleListAdapter<StatisticScreenGroup> groupAdapter;

    private ListPopupWindow workshopPopup, linePopup, groupPopup;

    /**
     * Workshop tree of workshops, their lines and each line's groups, taken from the last
     * successful non-empty response. It stays null until then, and all three popups check for that
     * first.
     */
    private ArrayList<StatisticScreenWorkShap> workshops;
    private Map<String, Object> assignParams;
    /**
     * Count of checked rows shown on the confirm button. Only row taps change it and applySearch
     * resets it to zero; it is never recounted from the items.
     */
    private int selectedCount = 0;

    /**
     * Launches from a fragment with request code 0x44, so that fragment's onActivityResult gets
     * the outcome. The type and rid extras end up in searchParm.
     */
    public static void startForResult(Fragment fragment, int rid, int type) {
        Intent intent = new Intent(fragment.getContext(), SettingRoleActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("rid", rid);
        fragment.startActivityForResult(intent, 0x44);
    }

    /**
     * Only sets the result, code 0x44 with an empty intent; callers must still call finish
     * themselves.
     */
    private void finishWithResult() {
        setResult(0x44, new Intent());
    }

    protected TeamMemberPresenter createTeamPresenter() {
        return new TeamMemberPresenter(this);
    }

    @Override
    protected BasePresenter createPresenter() {
        return createTeamPresenter();
    }

    @Override
    protected void initViews() {
        // The page size here and the size key sent by loadData are both 40 and must be changed
        // together.
        pageSize = "40";
        // Missing extras fall back to type 1 and rid 18. The team id comes from the app-wide team
        // config, so a team must already be configured.
        searchParm = new MdlSettingSearchParm(MyApp.getInstance().getTeamConfig().getTid(), getIntent().getIntExtra("type", 1), getIntent().getIntExtra("rid", 18));

        editorListener = new SearchEditorListener();
        clickListener = new RoleClickListener();

        // searchParm must exist before this line and before updateConfirmText, because both read
        // the role id from it.
        setToolbarTitle("添加" + RoleChecker.getRoleName(searchParm.getRid()));
        confirmButton = (TextView) findView(R.id.btnConfirm);
        searchEdit = (EditText) findView(R.id.edSearch);
        workshopView = (TextView) findView(R.id.btnWorkshop);
        lineView = (TextView) findView(R.id.btnLine);
        groupView = (TextView) findView(R.id.btnGroup);
        workshopView.setOnClickListener(clickListener);
        lineView.setOnClickListener(clickListener);
        groupView.setOnClickListener(clickListener);
        confirmButton.setOnClickListener(clickListener);
        // The layout's date filter does not apply to this screen, so it is hidden.
        findView(R.id.btnDate).setVisibility(View.GONE);

        searchEdit.setOnEditorActionListener(editorListener);
        searchEdit.setHint("姓名、手机号");
        // The workshop and person requests go out one after the other. The filter popups show a
        // toast instead of opening until the workshop reply has arrived.
        loadWorkshops();
        updateConfirmText();
        loadData();
    }

    @Override
    protected void bindItem(CommonViewHolder holder, Object o, int position) {
        bindPerson(holder, (MdlPerson) o, position);
    }

    /**
     * Shows the index 1-based, so position 0 prints "1.". Each bind attaches a fresh listener that
     * holds this row's position; the layoutGroup branch uses it to find the item to toggle.
     */
    protected void bindPerson(CommonViewHolder holder, MdlPerson item, int position) {
        holder.setText2(R.id.tvIndex, (position + 1) + ".");
        holder.setText2(R.id.tvName, item.getName());
        holder.setText2(R.id.tvPhone, item.getPhone());
        loadImage(item.getPic(), (ImageView) holder.getView(R.id.image));
        holder.setOnClickListener2(R.id.layoutGroup, new RoleClickListener(position));
        holder.setSelected2(R.id.btnCheck, item.isChecked());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting_role;
    }

    @Override
    protected int getRecyclerViewId() {
        return R.id.recyclerView;
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_setting_role;
    }

    @Override
    protected int getLeftTextResId() {
        return R.string.back;
    }

    /**
     * Any new filter or query restarts at page 1. The count is zeroed here because it is a
     * hand-kept counter and is not derived from the reloaded items.
     */
    private void applySearch() {
        currentPage = 1;
        selectedCount = 0;
        updateConfirmText();
        searchParm.setQuery(searchEdit.getText().toString());
        loadData();
    }

    /**
     * Rebuilds the person request from searchParm. For example, picking a workshop with wid 5 when
     * none was set adds "wid"=5, while a line reset to lineId -1 removes "lineId". Paging, size,
     * team id and the role id are put on every call.
     */
    @Override
    protected void loadData() {
        if (personListParams == null) {
            personListParams = new HashMap<>();
        }
        if (!TextUtils.isEmpty(searchParm.getQuery())) {
            personListParams.put("query", searchParm.getQuery());
        } else {
            personListParams.remove("query");
        }
        // A null entity or an id of -1 both mean there is no filter at that level.
        if (searchParm.getShop() != null && searchParm.getShop().getWid() != -1) {
            personListParams.put("wid", searchParm.getShop().getWid());
        } else {
            personListParams.remove("wid");
        }
        if (searchParm.getLine() != null && searchParm.getLine().getLineId() != -1) {
            personListParams.put("lineId", searchParm.getLine().getLineId());
        } else {
            personListParams.remove("lineId");
        }
        if (searchParm.getGroup() != null && searchParm.getGroup().getId() != -1) {
            personListParams.put("gid", searchParm.getGroup().getId());
        } else {
            personListParams.remove("gid");
        }
        personListParams.put("currPage", currentPage);
        personListParams.put("size", "40");
        personListParams.put("tid", searchParm.getTid());
        // The role id is wrapped in a one-element int array, the only array-valued entry in this
        // request.
        personListParams.put("removeRids", new int[]{searchParm.getRid()});
        ((TeamMemberPresenter) presenter).loadPersons(personListParams);
    }

    /**
     * Collects checked ids from the items currently held by the adapter, not from selectedCount.
     * If none are checked it shows a toast and sends nothing.
     */
    private void confirmSelection() {
        if (selectedUserIds == null) selectedUserIds = new ArrayList<>();
        selectedUserIds.clear();
        if (adapter != null) {
            for (Object o : adapter.getData()) {
                MdlPerson person = (MdlPerson) o;
                if (person.isChecked()) {
                    selectedUserIds.add(person.getId());
                }
            }
        }
        if (selectedUserIds.size() > 0) {
            // type 2 needs workshops chosen before the users are assigned
            if (searchParm.getType() == 2) {
                // Opens with request code 0x127 and an empty preselection. The reply comes back
                // through onActivityResult, which calls assignWorkshops while selectedUserIds
                // still holds this selection.
                DialogShopActivity.start(getActivity(), 0x127,
                        new ArrayList<MdlOrganizationParm>());
            } else {
                addUsers(selectedUserIds);
            }
        } else {
            MessageUtils.showToast(getActivity(), "至少需要选择一位");
        }
    }

    /**
     * Sends the team id, role id and user id list under tid, rid and uIds through the presenter.
     * Closing the screen afterwards depends on the view callbacks below.
     */
    private void addUsers(List<Long> userIds) {
        if (addUserParams == null) addUserParams = new HashMap<>();
        addUserParams.put("tid", searchParm.getTid());
        addUserParams.put("rid", searchParm.getRid());
        addUserParams.put("uIds", userIds);
        ((TeamMemberPresenter) presenter).deleteTeam(addUserParams);
    }

    /**
     * Turns the returned tree nodes into workshop ids and sends them together with the user ids
     * chosen earlier. A null or empty node list sends nothing and shows nothing.
     */
    private void assignWorkshops(ArrayList<TreeNode> nodes) {
        if (assignParams == null) assignParams = new HashMap<>();
        if (nodes != null && nodes.size() > 0) {
            List<Long> selectedShopIds = new ArrayList<>();
            for (TreeNode node : nodes) {
                selectedShopIds.add(node.getId());
            }
            if (selectedShopIds.size() > 0) {
                assignParams.put("tid", searchParm.getTid());
                assignParams.put("userIds", selectedUserIds);
                assignParams.put("workshopIds", selectedShopIds);
                ((TeamMemberPresenter) presenter).updateMember(assignParams);
            } else {
                MessageUtils.showToast(getActivity(), "至少选择一个车间");
            }
        }
    }


    /**
     * With three rows checked, the count 3 is placed between the fixed prefix text and the role
     * name from RoleChecker.
     */
    private void updateConfirmText() {
        confirmButton.setText("添加" + selectedCount + "位为" + RoleChecker.getRoleName(searchParm.getRid()));
    }

    private void loadWorkshops() {
        if (workshopListParams == null) {
            workshopListParams = new HashMap<>();
        }
        workshopListParams.put("tid", searchParm.getTid());
        ((TeamMemberPresenter) presenter).loadWorkShaps(workshopListParams);
    }

    @Override
    public void onWorkShapsLoaded(MdlBaseHttpResp<List<StatisticScreenWorkShap>> resp) {
        // The list is kept only when the code is 1000 and the body is non-empty. Otherwise
        // workshops keeps its previous value, which is null at first.
        if (resp.getCode() == 1000) {
            if (resp.data != null && !resp.data.isEmpty()) {
                workshops = (ArrayList<StatisticScreenWorkShap>) resp.data;
            }
        }
    }

    /**
     * Picking a workshop replaces line and group with fresh empty entities, and the labels are
     * refreshed from them. This stops a line or group from another workshop staying in the filter.
     */
    private void showWorkshopPopup(View anchor) {
        if (workshops == null) {
            MessageUtils.showToast(getActivity(), "还未获取到车间信息!");
            return;
        }
        openWorkshopList(anchor, workshops, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                workshopPopup.dismiss();
                searchParm.setShop(workshops.get(position));
                searchParm.setLine(new StatisticScreenProduction());
                searchParm.setGroup(new StatisticScreenGroup());
                workshopView.setText(searchParm.getShop().getWorkshopName());
                lineView.setText(searchParm.getLine().getLineName());
                groupView.setText(searchParm.getGroup().getName());
                applySearch();
            }
        });
    }

    /**
     * Looks up the lines through the selected shop. The workshop popup took that shop from this
     * same list, so contains and indexOf find it there. If the workshop's line list is null, a
     * toast is shown instead of the popup.
     */
    private void showLinePopup(View anchor) {
        if (workshops == null) {
            MessageUtils.showToast(getActivity(), "还未获取到车间信息!");
            return;
        }
        if (searchParm.getShop() == null) {
            MessageUtils.showToast(getActivity(), "先选择车间!");
            return;
        }
        if (workshops.contains(searchParm.getShop()) && workshops.get(workshops.indexOf(searchParm.getShop())).getProductionLines() != null) {
            openLineList(anchor, workshops.get(workshops.indexOf(searchParm.getShop())).getProductionLines(), new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    linePopup.dismiss();
                    searchParm.setLine(workshops.get(workshops.indexOf(searchParm.getShop())).getProductionLines().get(position));
                    // Changing the line clears the group, for the same reason the workshop popup
                    // clears both.
                    searchParm.setGroup(new StatisticScreenGroup());
                    lineView.setText(searchParm.getLine().getLineName());
                    groupView.setText(searchParm.getGroup().getName());
                    applySearch();
                }
            });
        } else {
            MessageUtils.showToast(getActivity(), "无产线数据!");
        }
    }

    /**
     * Opens only when a workshop is chosen and the current line is found in that workshop's line
     * list with a non-null group list. That condition is met once a line has been picked from the
     * line popup.
     */
    private void showGroupPopup(View anchor) {
        if (workshops == null) {
            MessageUtils.showToast(getActivity(), "还未获取到车间信息!");
            return;
        }
        if (searchParm.getShop() == null) {
            MessageUtils.showToast(getActivity(), "先选择车间!");
            return;
        }
        if (workshops.contains(searchParm.getShop()) && workshops.get(workshops.indexOf(searchParm.getShop())).getProductionLines() != null) {
            if (workshops.get(workshops.indexOf(searchParm.getShop())).getProductionLines().contains(searchParm.getLine()) && workshops.get(workshops.indexOf(searchParm.getShop())).getProductionLines().get(workshops.get(workshops.indexOf(searchParm.getShop())).getProductionLines().indexOf(searchParm.getLine())).getClazz() != null) {
                openGroupList(anchor, workshops.get(workshops.indexOf(searchParm.getShop())).getProductionLines().get(workshops.get(workshops.indexOf(searchParm.getShop())).getProductionLines().indexOf(searchParm.getLine())).getClazz(), new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        groupPopup.dismiss();
                        searchParm.setGroup(workshops.get(workshops.indexOf(searchParm.getShop())).getProductionLines().get(workshops.get(workshops.indexOf(searchParm.getShop())).getProductionLines().indexOf(searchParm.getLine())).getClazz().get(position));
                        groupView.setText(searchParm.getGroup().getName());
                        applySearch();
                    }
                });
            } else {
                MessageUtils.showToast(getActivity(), "无班次数据!");
            }
        } else {
            MessageUtils.showToast(getActivity(), "无产线数据!");
        }
    }

    /**
     * Builds the popup and its adapter on first use and reuses them afterwards. The anchor, click
     * listener and items are reset on every call, so the latest caller's listener and data apply.
     */
    private void openWorkshopList(View anchor, List<StatisticScreenWorkShap> data, AdapterView.OnItemClickListener clickListener) {
        if (workshopPopup == null) {
            workshopPopup = new ListPopupWindow(this);
            workshopAdapter = new SimpleListAdapter<>(this, R.layout.widgets_popup_operator_item3, new SimpleListAdapter.ItemRenderer<StatisticScreenWorkShap>() {
                @Override
                public View render(int position, StatisticScreenWorkShap workshop, View convertView) {
                    ((TextView) convertView.findViewById(R.id.tvAccount)).setText(String.valueOf(workshop.getWorkshopName()));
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
        workshopPopup.setOnItemClickListener(clickListener);
        workshopAdapter.setItems(data);
        workshopPopup.show();
    }

    /**
     * Same lazy build-and-reuse pattern as openWorkshopList, applied to production lines.
     */
    private void openLineList(View anchor, List<StatisticScreenProduction> data, AdapterView.OnItemClickListener clickListener) {
        if (linePopup == null) {
            linePopup = new ListPopupWindow(this);
            lineAdapter = new SimpleListAdapter<>(this, R.layout.widgets_popup_operator_item3, new SimpleListAdapter.ItemRenderer<StatisticScreenProduction>() {
                @Override
                public View render(int position, StatisticScreenProduction line, View convertView) {
                    ((TextView) convertView.findViewById(R.id.tvAccount)).setText(String.valueOf(line.getLineName()));
                    return convertView;
                }
            });
            linePopup.setAdapter(lineAdapter);
            linePopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.widget_popup_tips_bg));
            linePopup.setWidth(ListPopupWindow.WRAP_CONTENT);
            linePopup.setHeight(ListPopupWindow.WRAP_CONTENT);
            linePopup.setModal(true);
        }
        linePopup.setAnchorView(anchor);
        linePopup.setOnItemClickListener(clickListener);
        lineAdapter.setItems(data);
        linePopup.show();
    }

    /**
     * Same pattern again, for the groups of the selected line.
     */
    private void openGroupList(View anchor, List<StatisticScreenGroup> data, AdapterView.OnItemClickListener clickListener) {
        if (groupPopup == null) {
            groupPopup = new ListPopupWindow(this);
            groupAdapter = new SimpleListAdapter<>(this, R.layout.widgets_popup_operator_item3, new SimpleListAdapter.ItemRenderer<StatisticScreenGroup>() {
                @Override
                public View render(int position, StatisticScreenGroup group, View convertView) {
                    ((TextView) convertView.findViewById(R.id.tvAccount)).setText(String.valueOf(group.getName()));
                    return convertView;
                }
            });
            groupPopup.setAdapter(groupAdapter);
            groupPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.widget_popup_tips_bg));
            groupPopup.setWidth(ListPopupWindow.WRAP_CONTENT);
            groupPopup.setHeight(ListPopupWindow.WRAP_CONTENT);
            groupPopup.setModal(true);
        }
        groupPopup.setAnchorView(anchor);
        groupPopup.setOnItemClickListener(clickListener);
        groupAdapter.setItems(data);
        groupPopup.show();
    }

    @Override
    public void onPersonsLoaded(MdlBaseHttpResp<List<MdlPerson>> response) {
        onDataLoaded(response);
    }

    @Override
    public void onMemberRemoved(MdlBaseHttpResp resp) {
        // Only code 1000 closes the screen with a result. Any other code leaves it open with the
        // selection intact.
        if (resp.getCode() == 1000) {
            finishWithResult();
            this.finish();
        }
    }

    @Override
    public void onMemberUpdated(MdlBaseHttpResp resp) {
        if (resp.getCode() == 1000) {
            finishWithResult();
            this.finish();
        }
    }

    /**
     * Only request 0x127 with result 0x222 and a non-null intent goes on to assignWorkshops; every
     * other combination is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0x127:
                if (resultCode == 0x222) {
                    if (data == null)
                        return;
                    assignWorkshops(data.getParcelableArrayListExtra("nodes"));
                }
                break;
        }
    }

    /**
     * One instance without a position serves the filter and confirm buttons. Each list row gets
     * its own instance with its position, which only the layoutGroup branch uses.
     */
    private class RoleClickListener extends DebounceClickListener {
        private int position = -1;

        public RoleClickListener() {
        }

        public RoleClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onDebouncedClick(View v) {
            switch (v.getId()) {
                case R.id.btnWorkshop:
                    showWorkshopPopup(v);
                    break;
                case R.id.btnLine:
                    showLinePopup(v);
                    break;
                case R.id.btnGroup:
                    showGroupPopup(v);
                    break;
                case R.id.btnConfirm:
                    confirmSelection();
                    break;
                case R.id.layoutGroup:
                    // Guards against a position captured at bind time that no longer exists after
                    // the list was reloaded with fewer items.
                    if (position < adapter.getItemCount()) {
                        if (((MdlPerson) adapter.getItem(position)).isChecked()) {
                            ((MdlPerson) adapter.getItem(position)).setChecked(false);
                            // selectedCount is kept by hand alongside each item's checked flag. It
                            // is reset on a new search, and each toggle must move it by exactly one.
                            selectedCount--;
                        } else {
                            ((MdlPerson) adapter.getItem(position)).setChecked(true);
                            selectedCount++;
                        }
                        // Rebinds just this row so its check mark follows the flag, then refreshes
                        // the count shown on the button.
                        adapter.notifyItemChanged(position);
                        updateConfirmText();
                    }
                    break;
            }
        }
    }

    private class SearchEditorListener implements TextView.OnEditorActionListener {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Returning false leaves the action unconsumed, so the editor's default handling still
            // runs after the search.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                applySearch();
            }
            return false;
        }
    }

}
