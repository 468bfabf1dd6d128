/*
 * Shows the team members who hold one role, in a paged, searchable list, and lets the user add
 * that role or revoke it. initViews wires the search box, the search button, the count label and
 * the add button, then calls resetSearch. resetSearch goes back to page 1 and has loadData build
 * the query map and ask the TeamMemberPresenter for persons. onPersonsLoaded passes each response
 * to the base list and, when the code is 1000, writes the total into the count label. Revoking
 * goes through a confirm dialog to removeRole, and onTeamDeleted, a 68/68 activity result or a
 * team change seen in setReadyFlag all call resetSearch again.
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

public class PmcFragment extends BaseListFragment implements TeamMemberView {
    private EditText searchInput;
    private TextView searchButton;
    private TextView addButton;
    private TextView countView;
    /**
     * Holds the team id, the role id and the current search text. It is created in initViews, so
     * it stays null until the views exist.
     */
    private MdlSettingSearchParm searchParm;
    private PmcClickListener clickListener;
    private PmcEditorListener editorListener;
    /**
     * Created once and reused for every load, so a key that no longer applies has to be removed
     * explicitly rather than just left out.
     */
    private Map<String, Object> queryParams;
    private Map<String, Object> removeParams;

    public static Fragment newInstance() {
        return new PmcFragment();
    }

    /**
     * loadData and removeRole cast presenter back to TeamMemberPresenter, so an override of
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
     * The null check ignores calls made before initViews has built searchParm. When the app's
     * current team id differs from the stored one, the new id is adopted and the list reloads from
     * page 1; if it matches, the list is kept as it is.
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
        // Matches the "size" value that loadData sends with each request.
        pageSize = "40";
        searchParm = new MdlSettingSearchParm(MyApp.getInstance().getTeamConfig().getTid(), 1, 2);
        clickListener = new PmcClickListener();
        editorListener = new PmcEditorListener();
        addButton = (TextView) findView(R.id.btnAdd);
        // The button text is "添加" followed by the role name that RoleChecker gives for this
        // fragment's role id.
        addButton.setText(new StringBuilder("添加").append(RoleChecker.getRoleName(searchParm.getRid())));
        addButton.setOnClickListener(clickListener);
        countView = (TextView) findView(R.id.btnContent);
        searchButton = (TextView) findView(R.id.btnSearch);
        searchInput = (EditText) findView(R.id.edSearch);
        searchButton.setOnClickListener(clickListener);
        searchInput.setOnEditorActionListener(editorListener);
        // Touching the box swaps the count label for the search button. Returning false leaves the
        // touch unconsumed, so the EditText still handles focus and the cursor.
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
        // Loads page 1 as soon as the views are wired.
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
        // The index is 1-based, so position 0 shows as "1.".
        holder.setText2(R.id.tvIndex, new StringBuilder(String.valueOf(position + 1)).append("."));
        holder.setText2(R.id.tvName, person.getName());
        holder.setText2(R.id.tvPhone, person.getPhone());
        loadLogo(person.getPic(), (ImageView) holder.getView(R.id.image));
        // Each row gets its own listener that carries that row's person, which the btnDismissal
        // case needs; the shared clickListener has no person.
        holder.setOnClickListener2(R.id.btnDismissal, new PmcClickListener(person));
    }

    @Override
    protected void loadData() {
        if (queryParams == null)
            queryParams = new HashMap<>();
        // The current text in the box is copied into searchParm before the query map is built.
        searchParm.setQuery(searchInput.getText().toString());
        // An empty box removes "query" from the reused map, so clearing the search does not keep
        // filtering by the previous text.
        if (!TextUtils.isEmpty(searchParm.getQuery())) {
            queryParams.put("query", searchParm.getQuery());
        } else
            queryParams.remove("query");
        // Sends the page held in currentPage; resetSearch sets it to 1 before calling here.
        queryParams.put("currPage", currentPage);
        queryParams.put("size", "40");
        queryParams.put("tid", searchParm.getTid());
        // The role filter is sent as a one-element array holding this fragment's role id.
        queryParams.put("rids", new int[]{searchParm.getRid()});
        ((TeamMemberPresenter) presenter).loadPersons(queryParams);
    }

    /**
     * Hides the search button, shows the count label again and reloads from page 1.
     */
    private void resetSearch() {
        searchButton.setVisibility(View.GONE);
        countView.setVisibility(View.VISIBLE);
        currentPage = 1;
        loadData();
    }

    /**
     * Puts the team id, role id and user id into a reused map and passes it to saveTeam. All three
     * keys are overwritten on each call, so an earlier uid never carries over.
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
        // The response goes to the base list before the code is checked, so the list sees every
        // response and not only code 1000.
        onDataLoaded(resp);
        if (resp.getCode() == 1000) {
            // If the role name is N and there are 12 items in total, the label reads "当前N数量:12".
            countView.setText(new StringBuilder("当前").append(RoleChecker.getRoleName(searchParm.getRid())).append("数量:").append(resp.getTotalItems()));
        }
    }

    @Override
    public void onTeamDeleted(MdlBaseHttpResp resp) {
        // Reloads from page 1 only for response code 1000; any other code leaves the list
        // unchanged.
        if (resp.getCode() == 1000) {
            resetSearch();
        }
    }

    @Override
    protected int getRecyclerViewId() {
        return R.id.recyclerView;
    }

    /**
     * The keyboard's Search action reloads the list. Done only restores the count label and sends
     * no query. Both return false, so the action is not consumed.
     */
    private class PmcEditorListener implements TextView.OnEditorActionListener {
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
     * One shared instance with no person serves the search and add buttons; the per-row instances
     * carry a person for btnDismissal.
     */
    private class PmcClickListener extends DebounceClickListener {
        private MdlPerson person;

        public PmcClickListener() {
        }

        public PmcClickListener(MdlPerson person) {
            this.person = person;
        }

        @Override
        public void onDebouncedClick(View v) {
            switch (v.getId()) {
                case R.id.btnSearch:
                    resetSearch();
                    break;
                case R.id.btnAdd:
                    // Opens SettingRoleActivity from the parent with this fragment's role id.
                    SettingRoleActivity.startForResult(getFragmentParent(), searchParm.getRid(), 1);
                    break;
                case R.id.btnDismissal:
                    // The null check skips btnDismissal clicks that reach the shared instance.
                    // Confirming revokes the role for person.getId(). Whether the dialog shows is
                    // tied to isResumed().
                    if (person != null)
                        ConfirmDialog.newInstance("提示", "撤销此人PMC职务!").setListener(new ConfirmDialog.OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                removeRole(person.getId());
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
        // Reloads only when both the request code and the result code are 68; any other pair is
        // ignored.
        if (requestCode == 68 && resultCode == 68) {
            resetSearch();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_setting_shopmanager;
    }

}
