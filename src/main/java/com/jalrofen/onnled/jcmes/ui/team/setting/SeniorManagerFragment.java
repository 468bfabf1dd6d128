/*
 * Lists the team members who hold one role in a list that can be searched but is not paged. From
 * it the user can add the role, revoke it, or assign workshops to a member. initViews wires the
 * search box, the buttons and the count label, then calls resetSearch, which has loadData send
 * only the tid and an optional query to loadPersonList. onPersonsFiltered passes results to the
 * base list and updates the count. Each row has two buttons: one opens DialogShopActivity
 * prefilled with the member's resource ids, the other opens a confirm dialog that leads to
 * removeRole. A picker result flows through assignWorkshops to updateMember, and code 1000 from
 * onTeamDeleted or onMemberUpdated reloads the list.
 */
package com.jalrofen.onnled.jcmes.ui.team.setting;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.adapter.recycler.CommonViewHolder;
import com.jalrofen.onnled.jcmes.adapter.tree.TreeNode;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.MdlPerson;
import com.jalrofen.onnled.jcmes.entity.statistic.MdlOrganizationParm;
import com.jalrofen.onnled.jcmes.entity.statistic.MdlSettingSearchParm;
import com.jalrofen.onnled.jcmes.format.RoleChecker;
import com.jalrofen.onnled.jcmes.listener.DebounceClickListener;
import com.jalrofen.onnled.jcmes.ui.MyApp;
import com.jalrofen.onnled.jcmes.ui.base.BaseListFragment;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.team.presenter.TeamMemberPresenter;
import com.jalrofen.onnled.jcmes.ui.team.view.TeamMemberView;
import com.jalrofen.onnled.jcmes.utils.MessageUtils;
import com.jalrofen.onnled.jcmes.widgets.dialog.ConfirmDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SeniorManagerFragment extends BaseListFragment implements TeamMemberView {
    private EditText searchInput;
    private TextView searchButton;
    private TextView addButton;
    private TextView countView;
    /**
     * Holds the team id, the role id and the search text. It stays null until initViews builds it.
     */
    private MdlSettingSearchParm searchParm;
    private SeniorClickListener clickListener;
    private SeniorEditorListener editorListener;
    /**
     * Reused across loads, so "query" has to be removed whenever the box is empty.
     */
    private Map<String, Object> queryParams;
    private Map<String, Object> removeParams;
    /**
     * A separate reused map for assignWorkshops; its three keys are overwritten on each send.
     */
    private Map<String, Object> workshopParams;

    public static Fragment newInstance() {
        return new SeniorManagerFragment();
    }

    /**
     * loadData, removeRole and assignWorkshops all cast presenter to TeamMemberPresenter, so
     * createListPresenter must keep returning that type.
     */
    @Override
    protected BasePresenter createPresenter() {
        return createListPresenter();
    }

    protected TeamMemberPresenter createListPresenter() {
        return new TeamMemberPresenter(this);
    }

    /**
     * Ignored before initViews has run. On a true flag, a change in the app's team id is stored
     * and the list is fetched again; if the id is unchanged, nothing happens.
     */
    @Override
    protected void setReadyFlag(boolean b) {
        if (b && searchParm != null) {
            if (searchParm.getTid() != MyApp.getInstance().getTeamConfig().getTid()) {
                searchParm.setTid(MyApp.getInstance().getTeamConfig().getTid());
                currentPage = 1;
                resetSearch();
            }
        }
    }

    @Override
    protected void initViews(View view) {
        // pageSize is set here, but loadData sends neither a page nor a size.
        pageSize = "40";
        searchParm = new MdlSettingSearchParm(MyApp.getInstance().getTeamConfig().getTid(), 1, 3);
        clickListener = new SeniorClickListener();
        editorListener = new SeniorEditorListener();
        addButton = (TextView) findView(R.id.btnAdd);
        // The button text is "添加" plus the role name for this fragment's role id.
        addButton.setText(new StringBuilder("添加").append(RoleChecker.getRoleName(searchParm.getRid())));
        addButton.setOnClickListener(clickListener);
        countView = (TextView) findView(R.id.btnContent);
        searchButton = (TextView) findView(R.id.btnSearch);
        searchInput = (EditText) findView(R.id.edSearch);
        searchButton.setOnClickListener(clickListener);
        searchInput.setOnEditorActionListener(editorListener);
        // Touching the box brings back the search button and hides the count label. Returning
        // false lets the EditText keep its own touch handling.
        searchInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (searchButton.getVisibility() == View.GONE) {
                    searchButton.setVisibility(View.VISIBLE);
                    countView.setVisibility(View.GONE);
                }
                return false;
            }
        });
        resetSearch();
    }

    /**
     * Load-more is turned off; together with loadData sending no page number, the list comes from
     * one request.
     */
    @Override
    protected boolean isLoadMoreEnabled() {
        return false;
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_setting_person_senior;
    }

    @Override
    protected void bindItem(CommonViewHolder holder, Object t, int position) {
        bindPerson(holder, (MdlPerson) t, position);
    }

    /**
     * Unlike the plain person row, this row shows getUserName and puts getResource into tvShop.
     * Both row buttons get their own listener holding the same person.
     */
    protected void bindPerson(CommonViewHolder holder, MdlPerson person, int position) {
        holder.setText2(R.id.tvIndex, new StringBuilder(String.valueOf(position + 1)).append("."));
        holder.setText2(R.id.tvName, person.getUserName());
        holder.setText2(R.id.tvPhone, person.getPhone());
        // tvShop shows the text from getResource, next to the resource ids that btnEmpowerl passes
        // on.
        holder.setText2(R.id.tvShop, person.getResource());
        loadLogo(person.getPic(), (ImageView) holder.getView(R.id.image));
        holder.setOnClickListener2(R.id.btnEmpowerl, new SeniorClickListener(person));
        holder.setOnClickListener2(R.id.btnDismissal, new SeniorClickListener(person));
    }

    @Override
    protected void loadData() {
        if (queryParams == null)
            queryParams = new HashMap<>();
        // The box text is copied into searchParm first, and an empty result removes "query" from
        // the reused map.
        searchParm.setQuery(searchInput.getText().toString());
        if (!TextUtils.isEmpty(searchParm.getQuery())) {
            queryParams.put("query", searchParm.getQuery());
        } else
            queryParams.remove("query");
        // Only the team id and an optional query are sent; there is no role filter, page or size
        // here, unlike the paged lists.
        queryParams.put("tid", searchParm.getTid());
        ((TeamMemberPresenter) presenter).loadPersonList(queryParams);
    }

    /**
     * Restores the count label, hides the search button, sets currentPage to 1 and reloads.
     */
    private void resetSearch() {
        searchButton.setVisibility(View.GONE);
        countView.setVisibility(View.VISIBLE);
        currentPage = 1;
        loadData();
    }

    /**
     * Sends the team id, the role id and the given user id to saveTeam through a reused map.
     */
    private void removeRole(long uid) {
        if (removeParams == null)
            removeParams = new HashMap<>();
        removeParams.put("tid", searchParm.getTid());
        removeParams.put("rid", searchParm.getRid());
        removeParams.put("uid", uid);
        ((TeamMemberPresenter) presenter).saveTeam(removeParams);
    }

    /**
     * Returns without a message when the picker gave no nodes. Otherwise it collects each node's
     * id and sends the team id, a one-element userIds array and the list of workshop ids to
     * updateMember. For example, uid 42 with nodes 7 and 9 gives userIds {42} and workshopIds [7,
     * 9].
     */
    private void assignWorkshops(long uid, ArrayList<TreeNode> workshops) {
        if (workshopParams == null)
            workshopParams = new HashMap<>();
        if (workshops == null || workshops.size() <= 0) {
            return;
        }
        List<Long> ids = new ArrayList<>();
        for (TreeNode node : workshops) {
            ids.add(node.getId());
        }
        if (ids.size() <= 0) {
            MessageUtils.showToast(getContext(), "至少选择一个车间");
            return;
        }
        workshopParams.put("tid", searchParm.getTid());
        workshopParams.put("userIds", new long[]{uid});
        workshopParams.put("workshopIds", ids);
        ((TeamMemberPresenter) presenter).updateMember(workshopParams);
    }

    @Override
    public void onPersonsFiltered(MdlBaseHttpResp<List<MdlPerson>> resp) {
        // The base list gets the response whatever its code; only code 1000 rewrites the count
        // label, e.g. "当前N数量:5" for role name N and 5 items.
        onDataLoaded(resp);
        if (resp.getCode() == 1000) {
            countView.setText(new StringBuilder("当前").append(RoleChecker.getRoleName(searchParm.getRid())).append("数量:").append(resp.getTotalItems()));
        }
    }

    @Override
    public void onTeamDeleted(MdlBaseHttpResp resp) {
        // Reloads from page 1 only when the code is 1000.
        if (resp.getCode() == 1000) {
            resetSearch();
        }
    }

    @Override
    public void onMemberUpdated(MdlBaseHttpResp resp) {
        // After workshops are assigned, a code of 1000 reloads the list so the tvShop text is read
        // again.
        if (resp.getCode() == 1000)
            resetSearch();
    }

    @Override
    protected int getRecyclerViewId() {
        return R.id.recyclerView;
    }

    /**
     * The Search action reloads the list; Done only restores the count label. Returning false
     * leaves the action unconsumed.
     */
    private class SeniorEditorListener implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_SEARCH)
                resetSearch();
            else if (actionId == EditorInfo.IME_ACTION_DONE) {
                searchButton.setVisibility(View.GONE);
                countView.setVisibility(View.VISIBLE);
            }
            return false;
        }
    }

    /**
     * The shared instance with no person handles search and add; per-row instances hold a person
     * for btnEmpowerl and btnDismissal.
     */
    private class SeniorClickListener extends DebounceClickListener {
        private MdlPerson person;

        public SeniorClickListener() {
        }

        public SeniorClickListener(MdlPerson person) {
            this.person = person;
        }

        @Override
        public void onDebouncedClick(View v) {
            switch (v.getId()) {
                case R.id.btnSearch:
                    resetSearch();
                    break;
                case R.id.btnAdd:
                    // Starts SettingRoleActivity from the parent with this role id and 2 as its
                    // last argument.
                    SettingRoleActivity.startForResult(getFragmentParent(), searchParm.getRid(), 2);
                    break;
                case R.id.btnEmpowerl:
                    // A null resource id list gives an empty orgas list instead of skipping the
                    // picker. Each id becomes an MdlOrganizationParm, and the picker gets request
                    // code 295 and the member's user id.
                    if (person != null) {
                        ArrayList<MdlOrganizationParm> orgas = new ArrayList<>();
                        if (person.getResourceIds() != null)
                            for (long id : person.getResourceIds())
                                orgas.add(new MdlOrganizationParm(id));
                        DialogShopActivity.startFromFragment(getFragmentParent(), 295, person.getUserId(), orgas);
                    }
                    break;
                case R.id.btnDismissal:
                    // Revoking here uses person.getUserId(), the same id the workshop picker
                    // receives.
                    if (person != null)
                        ConfirmDialog.newInstance("提示", "撤销此人高管职务!").setListener(new ConfirmDialog.OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                removeRole(person.getUserId());
                            }

                            @Override
                            public void onCancel() {

                            }
                        }).showConditionally(getFragmentManager(), isResumed());
                    break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 68 reloads only when the result code is also 68.
        switch (requestCode) {
            case 68:
                if (resultCode == 68)
                    resetSearch();
                break;
            // 295: workshop picker started from btnEmpowerl
            case 295:
                // Only result 546 is handled, and a null intent stops here. The uid falls back to
                // -1 when the extra is missing, and a missing "nodes" list is ignored by
                // assignWorkshops.
                if (resultCode == 546) {
                    if (data == null)
                        return;
                    assignWorkshops(data.getLongExtra("uid", -1), data.getParcelableArrayListExtra("nodes"));
                }
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_setting_shopmanager;
    }

}
