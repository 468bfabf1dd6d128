/*
 * Builds the help home screen: a search box, three fixed manual entries, a four-column grid of
 * help categories and a column of up to ten hot issues. initViews wires the views, builds the grid
 * adapter, then calls loadHelpTypes and loadHelpMenu(2) on the HelpPresenter. Results arrive
 * through the HelpView callbacks, which fill the hot-issue layout and the grid adapter only when
 * the response code is 1000 and data is non-null. One debounced ClickListener class serves every
 * click; it dispatches on the clicked view's id and carries the issue or menu item it was built
 * with.
 */
package com.jalrofen.onnled.jcmes.ui.personal.help;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.adapter.BoundListAdapter;
import com.jalrofen.onnled.jcmes.api.ServerConfig;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.help.MdlHelpIssuesInfo;
import com.jalrofen.onnled.jcmes.entity.help.MdlHelpMenu;
import com.jalrofen.onnled.jcmes.listener.DebounceClickListener;
import com.jalrofen.onnled.jcmes.ui.base.BaseMvpActivity;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.basis.WebActivity;
import com.jalrofen.onnled.jcmes.ui.personal.help.mvp.HelpPresenter;
import com.jalrofen.onnled.jcmes.ui.personal.help.mvp.HelpView;
import com.jalrofen.onnled.jcmes.utils.MessageUtils;
import com.jalrofen.onnled.jcmes.widgets.gridview.MyGridView;

import java.util.List;

public class HelpActivity extends BaseMvpActivity implements HelpView {

    private MyGridView typeGrid;
    /**
     * Created in initTypeGrid and refilled by onHelpMenuLoaded, so it must exist before any menu
     * result arrives.
     */
    private BoundListAdapter<MdlHelpMenu> typeAdapter;
    private LinearLayout hotIssuesLayout;
    private EditText searchEdit;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, HelpActivity.class));
    }

    @Override
    protected int getTitleResId() {
        return R.string.help_feedback;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_help;
    }

    /**
     * Overriding this changes the presenter, but every cast in this class requires the result to
     * remain a HelpPresenter.
     */
    protected HelpPresenter newHelpPresenter() {
        return new HelpPresenter(this);
    }

    @Override
    protected int getLeftTextResId() {
        return R.string.back;
    }

    @Override
    protected BasePresenter createPresenter() {
        return newHelpPresenter();
    }

    @Override
    protected void initViews() {
        hotIssuesLayout = findView(R.id.layoutHotissues);
        typeGrid = findView(R.id.layoutType);
        searchEdit = findView(R.id.edSearch);

        findView(R.id.closeSearch).setOnClickListener(new ClickListener());
        findView(R.id.btnSearch).setOnClickListener(new ClickListener());

        findView(R.id.layoutManua11).setOnClickListener(new ClickListener());
        findView(R.id.layoutManua12).setOnClickListener(new ClickListener());
        findView(R.id.layoutManua13).setOnClickListener(new ClickListener());

        // Starts the hot-issue container empty, whatever children the layout file put in it.
        hotIssuesLayout.removeAllViews();

        // Grid setup runs before the loads so typeAdapter is non-null when onHelpMenuLoaded calls
        // setItems.
        initTypeGrid();
        loadHotIssues();
        loadTypeMenus();
    }

    private void initTypeGrid() {
        typeGrid.setNumColumns(4);
        // A recycled view still carries the previous item's listener, text and icon, so all three
        // are rebound on every call; a new view is inflated only when none is passed in.
        typeAdapter = new BoundListAdapter<>(new BoundListAdapter.ViewBinder<MdlHelpMenu>() {
            @Override
            public View bind(int i, MdlHelpMenu item, View view) {
                if (view == null) {
                    view = inflateView(R.layout.item_help_type);
                }
                TextView textView = view.findViewById(R.id.tvContent);
                ImageView icon = view.findViewById(R.id.imIcon);
                // ClickListener switches on the clicked view's id, so this item layout's root must
                // have id layoutTypeItem for the click to open the category list.
                view.setOnClickListener(new ClickListener(item));
                textView.setText(item.getTypeName());
                loadImage(item.getIcon(), icon, R.drawable.ic_problem);
                return view;
            }
        });
        typeGrid.setAdapter(typeAdapter);
    }

    private void loadHotIssues() {
        ((HelpPresenter) presenter).loadHelpTypes();
    }

    private void loadTypeMenus() {
        ((HelpPresenter) presenter).loadHelpMenu(2);
    }

    @Override
    public void onHelpTypesLoaded(MdlBaseHttpResp<List<MdlHelpIssuesInfo>> listMdlBaseHttpResp) {
        // Any other code, or null data, leaves the current hot-issue rows untouched.
        if (listMdlBaseHttpResp.getCode() == 1000
                && listMdlBaseHttpResp.data != null) {
            // Clearing first stops a repeated result from appending a second copy of the rows.
            hotIssuesLayout.removeAllViews();
            // Shows at most ten entries: with 25 issues i runs 0 to 9 and the rest are dropped;
            // with 4 issues it stops after 4.
            for (int i = 0; i < listMdlBaseHttpResp.data.size() && i < 10; i++) {
                MdlHelpIssuesInfo issuesInfo = listMdlBaseHttpResp.data.get(i);
                View view = inflateView(R.layout.item_help_hotissues);
                TextView tvContent = view.findViewById(R.id.tvContent);
                // Dispatch is by id, so the hot-issue row's root must carry layoutHotissuesItem
                // for this listener to reach its case.
                view.setOnClickListener(new ClickListener(issuesInfo));
                tvContent.setText(issuesInfo.getProblemName());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // LayoutParams margins are raw pixels, not dp, so the gap varies with screen
                // density.
                params.bottomMargin = 6;
                hotIssuesLayout.addView(view, params);
            }
        }
    }


    @Override
    public void onHelpMenuLoaded(MdlBaseHttpResp<List<MdlHelpMenu>> resp, int type) {
        if (resp.getCode() == 1000
                && resp.data != null) {
            // Only menu type 2 feeds the grid; results for other types are ignored here.
            if (type == 2) {
                typeAdapter.setItems(resp.data);
            }
        }
    }

    /**
     * The no-arg form serves the fixed buttons, and the issue and menu forms carry the item their
     * case needs; the unused field stays null, which the null checks in the switch guard.
     */
    private class ClickListener extends DebounceClickListener {

        private MdlHelpIssuesInfo issue;
        private MdlHelpMenu menu;

        public ClickListener() {
        }

        public ClickListener(MdlHelpIssuesInfo issue) {
            this.issue = issue;
        }

        public ClickListener(MdlHelpMenu menu) {
            this.menu = menu;
        }

        @Override
        public void onDebouncedClick(View v) {
            switch (v.getId()) {
                case R.id.btnSearch:
                    String content = searchEdit.getText().toString();
                    // TextUtils.isEmpty is true only for null or zero length, so whitespace-only
                    // text is still searched while empty text only shows a toast.
                    if (!TextUtils.isEmpty(content)) {
                        HelpIssuesListActivity.startSearch(HelpActivity.this, content);
                    } else {
                        MessageUtils.showGlobalToast("请输入内容再搜索!");
                    }
                    break;
                case R.id.closeSearch:
                    searchEdit.setText("");
                    break;
                case R.id.layoutHotissuesItem:
                    if (issue != null) {
                        ((HelpPresenter) presenter).loadHelpIssueDetail(issue.getId());
                        WebActivity.startWebWithType(HelpActivity.this, issue.getProblemName(), ServerConfig.getBaseUrl() + issue.getUrl(), 1);
                    }
                    break;
                case R.id.layoutManua11:
                    // The three manual entries open the issue list with fixed type ids 1, 2 and 3
                    // and their own titles.
                    HelpIssuesListActivity.start(HelpActivity.this, 1, "PMC指南手册");
                    break;
                case R.id.layoutManua12:
                    HelpIssuesListActivity.start(HelpActivity.this, 2, "操作员操作入门");
                    break;
                case R.id.layoutManua13:
                    HelpIssuesListActivity.start(HelpActivity.this, 3, "视频中心");
                    break;
                case R.id.layoutTypeItem:
                    if (menu != null) {
                        HelpIssuesListActivity.start(HelpActivity.this, menu.getId(), menu.getTypeName());
                    }
                    break;
            }
        }

    }
}
