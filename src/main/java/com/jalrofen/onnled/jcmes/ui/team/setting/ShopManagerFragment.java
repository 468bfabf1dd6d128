/*
 * Lists the team members who hold one role in a paged, searchable list with add and revoke
 * actions. initViews wires the search controls and calls resetSearch, loadData fills the reused
 * query map for loadPersons, and onPersonsLoaded feeds both the base list and the count label.
 * Rows keep only their adapter position. The revoke button looks the person up in the adapter at
 * click time, asks for confirmation, and removeRole sends the team, role and user ids to saveTeam.
 * Code 1000 from onTeamDeleted, a 68/68 activity result, or a team change seen in setReadyFlag
 * reloads from page 1.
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

public class ShopManagerFragment extends BaseListFragment implements TeamMemberView {

    private EditText searchInput;
    private TextView searchButton;
    private TextView addButton;
    private TextView countView;
    /**
     * Holds the team id, the role id and the search text. It is null until initViews runs, which
     * setReadyFlag checks for.
     */
    private MdlSettingSearchParm searchParm;
    private ShopClickListener clickListener;
    private ShopEditorListener editorListener;
    /**
     * Reused for every load; "query" is removed explicitly when the box is empty.
     */
    private Map<String, Object> queryParams;
    private Map<String, Object> removeParams;

    public static Fragment newInstance() {
        return new ShopManagerFragment();
    }

    @Override
    protected BasePresenter createPresenter() {
        return createListPresenter();
    }

    /**
     * The casts in loadData and removeRole need this to return a TeamMemberPresenter.
     */
    protected TeamMemberPresenter createListPresenter() {
        return new TeamMemberPresenter(this);
    }

    /**
     * Runs only after initViews has built searchParm. A changed team id in the app's team config
     * is stored and triggers a reload from page 1.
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
        pageSize = "40";
        // The role id used below comes from searchParm.getRid().
        searchParm = new MdlSettingSearchParm(MyApp.getInstance().getTeamConfig().getTid(), 1, 18);
        clickListener = new ShopClickListener();
        editorListener = new ShopEditorListener();
        addButton = (TextView) findView(R.id.btnAdd);
        // The button text is "添加" plus the role name from RoleChecker.
        addButton.setText(new StringBuilder("添加").append(RoleChecker.getRoleName(searchParm.getRid())));
        addButton.setOnClickListener(clickListener);
        countView = (TextView) findView(R.id.btnContent);
        searchButton = (TextView) findView(R.id.btnSearch);
        searchInput = (EditText) findView(R.id.edSearch);
        searchButton.setOnClickListener(clickListener);
        searchInput.setOnEditorActionListener(editorListener);
        // Touching the box shows the search button in place of the count label. Returning false
        // keeps the EditText's own focus and cursor handling.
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
        // The first page is requested right after wiring.
        resetSearch();
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_setting_person;
    }

    @Override
    protected void bindItem(CommonViewHolder holder, Object t, int position) {
        bindPerson(holder, (MdlPerson) t, position);
    }

    protected void bindPerson(CommonViewHolder holder, MdlPerson person, int position) {
        // 1-based numbering: position 0 shows "1.".
        holder.setText2(R.id.tvIndex, new StringBuilder(String.valueOf(position + 1)).append("."));
        holder.setText2(R.id.tvName, person.getName());
        holder.setText2(R.id.tvPhone, person.getPhone());
        loadLogo(person.getPic(), (ImageView) holder.getView(R.id.image));
        // The listener stores the row position, not the person, so the click reads whatever the
        // adapter holds at that position when tapped.
        holder.setOnClickListener2(R.id.btnDismissal, new ShopClickListener(position));
    }

    @Override
    protected void loadData() {
        if (queryParams == null)
            queryParams = new HashMap<>();
        // The box text goes into searchParm, and when it is empty "query" is removed from the
        // reused map, so a cleared search stops filtering.
        searchParm.setQuery(searchInput.getText().toString());
        if (!TextUtils.isEmpty(searchParm.getQuery())) {
            queryParams.put("query", searchParm.getQuery());
        } else
            queryParams.remove("query");
        // currentPage is sent as the page, with a size of "40" that matches pageSize.
        queryParams.put("currPage", currentPage);
        queryParams.put("size", "40");
        queryParams.put("tid", searchParm.getTid());
        // The role is sent as a one-element "rids" array.
        queryParams.put("rids", new int[]{searchParm.getRid()});
        ((TeamMemberPresenter) presenter).loadPersons(queryParams);
    }

    /**
     * Hides the search button, shows the count label and reloads from page 1.
     */
    private void resetSearch() {
        searchButton.setVisibility(View.GONE);
        countView.setVisibility(View.VISIBLE);
        currentPage = 1;
        loadData();
    }

    /**
     * removeParams is reused; tid, rid and uid are all overwritten before saveTeam is called.
     */
    private void removeRole(long uid) {
        if (removeParams == null)
            removeParams = new HashMap<>();
        removeParams.put("tid", searchParm.getTid());
        removeParams.put("rid", searchParm.getRid());
        removeParams.put("uid", uid);
        ((TeamMemberPresenter) presenter).saveTeam(removeParams);
    }

    @Override
    public void onPersonsLoaded(MdlBaseHttpResp<List<MdlPerson>> resp) {
        // The base list receives every response. The count label changes only for code 1000, e.g.
        // "当前N数量:3" for role name N and 3 items.
        onDataLoaded(resp);
        if (resp.getCode() == 1000) {
            countView.setText(new StringBuilder("当前").append(RoleChecker.getRoleName(searchParm.getRid())).append("数量:").append(resp.getTotalItems()));
        }
    }

    @Override
    public void onTeamDeleted(MdlBaseHttpResp resp) {
        // Only code 1000 triggers a reload from page 1.
        if (resp.getCode() == 1000) {
            resetSearch();
        }
    }

    @Override
    protected int getRecyclerViewId() {
        return R.id.recyclerView;
    }

    /**
     * Search reloads the list; Done just restores the count label. Both return false, so the
     * action is not consumed.
     */
    private class ShopEditorListener implements TextView.OnEditorActionListener {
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
     * The shared instance has position 0 but only serves search and add; the per-row instances
     * hold their own position for btnDismissal.
     */
    private class ShopClickListener extends DebounceClickListener {
        private int position;

        public ShopClickListener() {
        }

        public ShopClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onDebouncedClick(View v) {
            switch (v.getId()) {
                case R.id.btnSearch:
                    resetSearch();
                    break;
                case R.id.btnAdd:
                    // Opens SettingRoleActivity from the parent with this role id.
                    SettingRoleActivity.startForResult(getFragmentParent(), searchParm.getRid(), 1);
                    break;
                case R.id.btnDismissal:
                    // Positions at or past the current item count are ignored, for example a row
                    // bound before the list shrank. The uid is read into a final local before the
                    // dialog opens, so confirming later uses that id.
                    if (position < adapter.getItemCount()) {
                        final long uid = ((MdlPerson) adapter.getItem(position)).getId();
                        ConfirmDialog.newInstance("提示", "撤销此人维修主管职务!").setListener(new ConfirmDialog.OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                removeRole(uid);
                            }

                            @Override
                            public void onCancel() {

                            }
                        }).showConditionally(getFragmentManager(), isResumed());
                    }
                    break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only when both the request code and the result code are 68.
        if (requestCode == 68 && resultCode == 68) {
            resetSearch();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_setting_shopmanager;
    }

}
