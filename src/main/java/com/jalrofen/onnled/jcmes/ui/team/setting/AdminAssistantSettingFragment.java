/*
 * Shows a paged, searchable list of the current team's members filtered to the role id held in
 * searchParam, opens SettingRoleActivity for result, and after a confirm dialog sends a member's
 * ids through the presenter's saveTeam. initViews builds searchParam from the app's current team
 * id, wires the search box and buttons, and calls resetSearch, which sets page 1 and calls
 * loadData. The presenter answers through onPersonsLoaded, which hands the page to
 * BaseListFragment and updates the count label. onTeamDeleted, a 68/68 activity result and a
 * change of team in setReadyFlag each restart the list from page 1 through resetSearch. The search
 * button and the count label share one slot, and only one of them is visible at a time.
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
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.MdlPerson;
import com.jalrofen.onnled.jcmes.entity.statistic.MdlSettingSearchParm;
import com.jalrofen.onnled.jcmes.format.RoleChecker;
import com.jalrofen.onnled.jcmes.listener.DebounceClickListener;
import com.jalrofen.onnled.jcmes.ui.MyApp;
import com.jalrofen.onnled.jcmes.ui.base.BaseListFragment;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.team.presenter.TeamMemberPresenter;
import com.jalrofen.onnled.jcmes.ui.team.view.TeamMemberView;
import com.jalrofen.onnled.jcmes.widgets.dialog.ConfirmDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdminAssistantSettingFragment extends BaseListFragment implements TeamMemberView {
    private TextView addButton;
    private TextView searchButton;
    private EditText searchEdit;
    private TextView contentText;
    /**
     * Holds the team id, role id and current query; it is built in initViews, so it is null before
     * then, which setReadyFlag checks.
     */
    private MdlSettingSearchParm searchParam;
    private AdminAssistantSettingFragment.AssistantClickListener assistantListener;
    private AdminAssistantSettingFragment.SearchEditorListener editorListener;
    /**
     * Reused for every list request; loadData overwrites its entries instead of building a new
     * map.
     */
    private Map<String, Object> queryParams;
    private Map<String, Object> dismissParams;
    @Override
    protected void bindItem(CommonViewHolder holder, Object o, int position) {
        bindPerson(holder, (MdlPerson) o, position);
    }

    @Override
    protected BasePresenter createPresenter() {
        return createTeamMemberPresenter();
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_setting_person;
    }

    @Override
    protected int getRecyclerViewId() {
        return R.id.recyclerView;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_setting_shopmanager;
    }

    public static Fragment newInstance() {
        return new AdminAssistantSettingFragment();
    }
    protected TeamMemberPresenter createTeamMemberPresenter() {
        return new TeamMemberPresenter(this);
    }

    @Override
    protected void setReadyFlag(boolean ready) {
        // Acts only once initViews has run and the fragment is ready; if the stored team id
        // differs from the app's, e.g. stored 5 and now 7, tid becomes 7 and the list reloads from
        // page 1, otherwise nothing is fetched.
        if (ready && searchParam != null) {
            if (searchParam.getTid() != MyApp.getInstance().getTeamConfig().getTid()) {
                searchParam.setTid(MyApp.getInstance().getTeamConfig().getTid());
                currentPage = 1;
                resetSearch();
            }
        }
    }

    @Override
    protected void initViews(View view) {
        // Kept as the string "40", the same value loadData sends as size.
        pageSize = "40";
        // Built with the current team id and the fixed values 1 and 16; the role id used for the
        // filter, the button label, the count text and dismissal all come from this object.
        searchParam = new MdlSettingSearchParm(MyApp.getInstance().getTeamConfig().getTid(), 1, 16);
        assistantListener = new AdminAssistantSettingFragment.AssistantClickListener();
        editorListener = new AdminAssistantSettingFragment.SearchEditorListener();
        addButton = (TextView) findView(R.id.btnAdd);
        // The label is a fixed prefix followed by the name RoleChecker gives for searchParam's
        // role id.
        addButton.setText("添加"+ RoleChecker.getRoleName(searchParam.getRid()));
        // One shared listener without a person serves both the add and search buttons; per-row
        // listeners are created in bindPerson.
        addButton.setOnClickListener(assistantListener);
        contentText = (TextView) findView(R.id.btnContent);
        searchButton = (TextView) findView(R.id.btnSearch);
        searchEdit = (EditText) findView(R.id.edSearch);
        searchButton.setOnClickListener(assistantListener);
        searchEdit.setOnEditorActionListener(editorListener);
        // Touching the box swaps the count label for the search button; returning false lets the
        // EditText still take focus and place the cursor.
        searchEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (searchButton.getVisibility() == View.GONE) {
                    searchButton.setVisibility(View.VISIBLE);
                    contentText.setVisibility(View.GONE);
                }
                return false;
            }
        });
        resetSearch();
    }
    protected void bindPerson(CommonViewHolder helper, MdlPerson person, int position) {
        if (person == null) return;
        // The index is 1-based, so adapter position 0 shows "1.".
        helper.setText2(R.id.tvIndex, (position + 1) + ".");
        helper.setText2(R.id.tvName, person.getName());
        helper.setText2(R.id.tvPhone, person.getPhone());
        loadLogo(person.getPic(), (ImageView) helper.getView(R.id.image));
        // Each row gets its own listener holding that row's person, which the dismissal branch
        // needs.
        helper.setOnClickListener2(R.id.btnDismissal, new AdminAssistantSettingFragment.AssistantClickListener(person));
    }

    @Override
    protected void loadData() {
        // The map is created once and reused, so an empty query must remove the old key or a
        // previous search term would still be sent.
        if (queryParams == null) queryParams = new HashMap<>();
        searchParam.setQuery(searchEdit.getText().toString());
        if (!TextUtils.isEmpty(searchParam.getQuery())) {
            queryParams.put("query", searchParam.getQuery());
        } else {
            queryParams.remove("query");
        }
        // currentPage is inherited from BaseListFragment; resetSearch sets it to 1 before calling
        // here.
        queryParams.put("currPage", currentPage);
        queryParams.put("size", "40");
        queryParams.put("tid", searchParam.getTid());
        // The role filter is a one-element int array holding searchParam's role id.
        queryParams.put("rids", new int[]{searchParam.getRid()});
        ((TeamMemberPresenter) presenter).loadPersons(queryParams);
    }

    /**
     * Every reload in this class goes through here: it restores the count label and restarts
     * paging at 1.
     */
    private void resetSearch() {
        searchButton.setVisibility(View.GONE);
        contentText.setVisibility(View.VISIBLE);
        currentPage = 1;
        loadData();
    }

    /**
     * Sends team id, role id and user id; the reused map has the same three keys overwritten on
     * each call.
     */
    private void dismissMember(long uid) {
        if (dismissParams == null) dismissParams = new HashMap<>();
        dismissParams.put("tid", searchParam.getTid());
        dismissParams.put("rid", searchParam.getRid());
        dismissParams.put("uid", uid);
        ((TeamMemberPresenter) presenter).saveTeam(dismissParams);
    }


    @Override
    public void onPersonsLoaded(MdlBaseHttpResp<List<MdlPerson>> resp) {
        // The base class gets the response whatever its code; the count label changes only on code
        // 1000, showing the prefix, role name and resp.getTotalItems().
        onDataLoaded(resp);
        if (resp.getCode() == 1000) {
            contentText.setText(new StringBuilder("当前")
                    .append(RoleChecker.getRoleName(searchParam.getRid()))
                    .append("数量:")
                    .append(resp.getTotalItems()));
        }
    }

    @Override
    public void onTeamDeleted(MdlBaseHttpResp resp) {
        // Only code 1000 reloads; any other code leaves the list as it is.
        if (resp.getCode() == 1000){
            resetSearch();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both request and result code must be 68 for the list to reload.
        if (requestCode == 68 && resultCode == 68) {
            resetSearch();
        }
    }

    private class SearchEditorListener implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // The search action reloads page 1 with the box's text; Done only restores the count
            // label without fetching. Returning false leaves the editor's default handling in
            // place.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                resetSearch();
            } else if (actionId == EditorInfo.IME_ACTION_DONE) {
                searchButton.setVisibility(View.GONE);
                contentText.setVisibility(View.VISIBLE);
            }
            return false;
        }
    }

    /**
     * The no-arg instance has a null person and sits on the add and search buttons; rows use the
     * person constructor so the dismissal branch knows whose id to send.
     */
    private class AssistantClickListener extends DebounceClickListener {
        private MdlPerson person;

        public AssistantClickListener() {
        }

        public AssistantClickListener(MdlPerson person) {
            this.person = person;
        }

        @Override
        public void onDebouncedClick(View v) {
            switch (v.getId()) {
                case R.id.btnAdd:
                    // Passes the current role id and 1; the answer is handled in onActivityResult.
                    SettingRoleActivity.startForResult(getFragmentParent(), searchParam.getRid(), 1);
                    break;
                case R.id.btnSearch:
                    resetSearch();
                    break;
                case R.id.btnDismissal:
                    // The shared listener has no person, so the dialog is skipped for it.
                    if (person != null) {
                        // Shown through showConditionally with the fragment manager and whether
                        // this fragment is resumed; only onConfirm calls dismissMember, and cancel
                        // does nothing.
                        ConfirmDialog
                                .newInstance("提示", "撤销此人管理助手职务!")
                                .setListener(new ConfirmDialog.OnConfirmListener() {
                                    @Override
                                    public void onConfirm() {
                                        dismissMember(person.getId());
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                })
                                .showConditionally(getFragmentManager(), isResumed());
                    }
                    break;
            }
        }
    }
}
