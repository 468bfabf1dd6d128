/*
 * Lists the current team's members page by page, sending a removeRids filter that holds 1, shows
 * the name from the team record in a header label, and on a row's button runs a confirm dialog
 * whose confirm calls dismissMember. initViews hides the add button, then calls fetchTeam and
 * resetSearch. The presenter replies through onTeamLoaded, which fills the header, and through
 * onPersonsLoaded, which passes the page to BaseListFragment. dismissMember sends the team and
 * user ids through the presenter's loadMembers. onTeamMembersSaved shows the server message and
 * closes the activity on code 1000. A change of the app's current team in setReadyFlag runs both
 * requests again.
 */
package com.jalrofen.onnled.jcmes.ui.team.setting;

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
import com.jalrofen.onnled.jcmes.entity.MdlTeam;
import com.jalrofen.onnled.jcmes.entity.statistic.MdlSettingSearchParm;
import com.jalrofen.onnled.jcmes.listener.DebounceClickListener;
import com.jalrofen.onnled.jcmes.ui.MyApp;
import com.jalrofen.onnled.jcmes.ui.base.BaseListFragment;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.team.presenter.TeamMemberPresenter;
import com.jalrofen.onnled.jcmes.ui.team.view.TeamMemberView;
import com.jalrofen.onnled.jcmes.utils.MessageUtils;
import com.jalrofen.onnled.jcmes.widgets.dialog.ConfirmDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 团队管理员设置页面.
 */

public class AdminSettingFragment extends BaseListFragment implements TeamMemberView {
    private TextView contentText;
    private TextView searchButton;
    private EditText searchEdit;
    private MdlSettingSearchParm searchParam;
    /**
     * Shared instance without a person, attached only to the search button.
     */
    private AdminSettingFragment.DismissalClickListener dismissListener;
    private SearchEditorListener editorListener;
    private Map<String, Object> queryParams;
    private Map<String, Object> dismissParams;
    /**
     * Request map for fetchTeam, kept apart from the list and dismissal maps so their keys never
     * mix.
     */
    private Map<String, Object> memberParams;

    @Override
    protected void bindItem(CommonViewHolder helper, Object obj, int position) {
        bindPerson(helper, (MdlPerson) obj, position);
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
        return new AdminSettingFragment();
    }

    protected TeamMemberPresenter createTeamMemberPresenter() {
        return new TeamMemberPresenter(this);
    }

    @Override
    protected void setReadyFlag(boolean ready) {
        // Runs only after initViews and only when the app's team id changed, e.g. stored 5 and now
        // 7: tid becomes 7, the header is fetched again and the list restarts at page 1.
        if (ready && searchParam != null) {
            if (searchParam.getTid() != MyApp.getInstance().getTeamConfig().getTid()) {
                searchParam.setTid(MyApp.getInstance().getTeamConfig().getTid());
                currentPage = 1;
                fetchTeam();
                resetSearch();
            }
        }
    }

    @Override
    protected void initViews(View view) {
        pageSize = "40";
        // Built with the current team id and the fixed values 1 and 1; this class reads only its
        // tid and query.
        searchParam = new MdlSettingSearchParm(MyApp.getInstance().getTeamConfig().getTid(), 1, 1);
        dismissListener = new DismissalClickListener();
        editorListener = new SearchEditorListener();
        // The layout has an add button that this screen does not use, so it is hidden.
        findView(R.id.btnAdd).setVisibility(View.GONE);
        contentText = (TextView) findView(R.id.btnContent);
        searchButton = (TextView) findView(R.id.btnSearch);
        searchEdit = (EditText) findView(R.id.edSearch);
        searchButton.setOnClickListener(dismissListener);
        searchEdit.setOnEditorActionListener(editorListener);
        // Touching the box swaps the header label for the search button; returning false keeps the
        // EditText's own touch handling.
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
        // Two separate requests: fetchTeam fills the header label and resetSearch loads page 1 of
        // the list.
        fetchTeam();
        resetSearch();
    }

    protected void bindPerson(CommonViewHolder helper, MdlPerson person, int position) {
        // The index is 1-based, so position 0 shows "1.".
        helper.setText2(R.id.tvIndex, (position + 1) + ".");
        helper.setText2(R.id.tvName, person.getName());
        helper.setText2(R.id.tvPhone, person.getPhone());
        // The button text is set on every bind because the row layout's default text is replaced
        // here.
        helper.setText2(R.id.btnDismissal, "转让");
        loadLogo(person.getPic(), (ImageView) helper.getView(R.id.image));
        // Each row gets a listener holding its person, which the confirm path needs for the user
        // id.
        helper.setOnClickListener2(R.id.btnDismissal, new DismissalClickListener(person));
    }

    @Override
    protected void loadData() {
        // The reused map must drop an empty query, or a previous search term would still be sent.
        if (queryParams == null) queryParams = new HashMap<>();
        searchParam.setQuery(searchEdit.getText().toString());
        if (!TextUtils.isEmpty(searchParam.getQuery())) {
            queryParams.put("query", searchParam.getQuery());
        } else {
            queryParams.remove("query");
        }
        queryParams.put("currPage", currentPage);
        queryParams.put("size", "40");
        queryParams.put("tid", searchParam.getTid());
        // Instead of a role filter this list sends a one-element removeRids array holding 1.
        queryParams.put("removeRids", new int[]{1});
        ((TeamMemberPresenter) presenter).loadPersons(queryParams);
    }

    private void resetSearch() {
        searchButton.setVisibility(View.GONE);
        contentText.setVisibility(View.VISIBLE);
        currentPage = 1;
        loadData();
    }

    /**
     * Sends only team id and user id, overwriting the same keys in the reused map each time.
     */
    private void dismissMember(long uid) {
        if (dismissParams == null) dismissParams = new HashMap<>();
        dismissParams.put("tid", searchParam.getTid());
        dismissParams.put("uid", uid);
        ((TeamMemberPresenter) presenter).loadMembers(dismissParams);
    }

    /**
     * Created once and reused; only tid is sent.
     */
    private void fetchTeam() {
        if (memberParams == null) memberParams = new HashMap<>();
        memberParams.put("tid", searchParam.getTid());
        ((TeamMemberPresenter) presenter).loadTeam(memberParams);
    }

    @Override
    public void onPersonsLoaded(MdlBaseHttpResp<List<MdlPerson>> resp) {
        onDataLoaded(resp);
    }

    @Override
    public void onTeamMembersSaved(MdlBaseHttpResp resp) {
        // The server message is shown for any code; only code 1000 finishes the host activity.
        MessageUtils.showToast(getContext(), resp.getMessage());
        if (resp.getCode() == 1000) {
            getActivity().finish();
        }
    }

    @Override
    public void onTeamLoaded(MdlBaseHttpResp<MdlTeam> resp) {
        // The label changes only on code 1000 with non-null data; otherwise the previous text
        // stays.
        if (resp.getCode() == 1000) {
            if (resp.getData() != null) contentText.setText(new StringBuilder("当前管理员:")
                    .append(resp.getData().getUname()));
        }
    }


    private class SearchEditorListener implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // The search action reloads page 1; Done only restores the header label. Returning
            // false leaves the editor's default handling in place.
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
     * The no-arg instance has a null person; per-row instances carry the person whose id
     * dismissMember sends.
     */
    private class DismissalClickListener extends DebounceClickListener {
        private MdlPerson person;

        public DismissalClickListener() {
        }

        public DismissalClickListener(MdlPerson person) {
            this.person = person;
        }

        @Override
        public void onDebouncedClick(View v) {
            switch (v.getId()) {
                case R.id.btnSearch:
                    resetSearch();
                    break;
                case R.id.btnDismissal:
                    // The shared search-button listener has no person, so no dialog is shown for
                    // it.
                    if (person != null) {
                        // Shown through showConditionally with whether this fragment is resumed;
                        // only onConfirm calls dismissMember, and cancel does nothing.
                        ConfirmDialog
                                .newInstance("提示", "转让团队与此人!")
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
