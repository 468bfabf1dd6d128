/*
 * Dialog-style screen for choosing one or more persons, starting from the list the caller passes
 * in and adding others found by a keyword search. allPersons holds every person shown as a chip,
 * and selectedPersons holds the subset currently chosen. Both start with the incoming list, so
 * every incoming person begins selected. Tapping a chip toggles it, the last chip with position -1
 * swaps to the search panel, and tapping a search row adds that person and swaps back. Confirm
 * needs at least one selected person and returns the list with result code 5.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.listofplans;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.adapter.recycler.BaseRecyclerAdapter;
import com.jalrofen.onnled.jcmes.adapter.recycler.CommonViewHolder;
import com.jalrofen.onnled.jcmes.adapter.recycler.ListDividerDecoration;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.MdlPerson;
import com.jalrofen.onnled.jcmes.listener.DebounceClickListener;
import com.jalrofen.onnled.jcmes.ui.MyApp;
import com.jalrofen.onnled.jcmes.ui.base.BaseMvpActivity;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.console.menu.listofplans.mvp.PlansPresenter;
import com.jalrofen.onnled.jcmes.ui.console.menu.listofplans.mvp.PlansView;
import com.jalrofen.onnled.jcmes.utils.MessageUtils;
import com.jalrofen.onnled.jcmes.utils.ResourceUtils;
import com.jalrofen.onnled.jcmes.widgets.MyRecyclerView;
import com.jalrofen.onnled.jcmes.widgets.layout.FlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * 输入人员
 */

public class DialogChangePersonActivity extends BaseMvpActivity implements PlansView {

    private long machineProcessId;
    private long teamId;
    private long userId;
    private Map<String, Object> searchParams;
    private View groupView;
    private View personLayout;
    private View searchLayout;
    private FlowLayout personChips;
    private TextView titleView;
    private TextView confirmButton;
    private TextView cancelButton;
    private TextView cancelSearchButton;
    private EditText searchEdit;
    private MyRecyclerView<MdlPerson> searchRecycler;
    private BaseRecyclerAdapter<MdlPerson> personAdapter;

    /**
     * Every person that has a chip, in chip order, so chip index i is allPersons.get(i). Entries
     * are only ever added, so a deselected person keeps its chip.
     */
    private ArrayList<MdlPerson> allPersons = new ArrayList<>();
    /**
     * The chosen subset of allPersons; membership is tested with contains and remove, so it relies
     * on MdlPerson equality.
     */
    private ArrayList<MdlPerson> selectedPersons = new ArrayList<>();

    /**
     * Shared by the confirm and cancel buttons; the -1 position does not matter there because
     * those cases never read position.
     */
    private PersonItemClickListener itemClickListener = new PersonItemClickListener(-1);

    @Override
    protected BasePresenter createPresenter() {
        return createPlansPresenter();
    }

    /**
     * Launches with request code 4, while returnSelectedPersons answers with result code 5, so the
     * caller must match on both numbers.
     */
    public static void start(Activity activity, ArrayList<MdlPerson> selectedAssignees) {
        if (activity == null)
            return;
        Intent intent = new Intent(activity, DialogChangePersonActivity.class);
        intent.putExtra("persons", selectedAssignees);
        activity.startActivityForResult(intent, 4);
    }

    /**
     * Sets the result only; the confirm case finishes the activity right after.
     */
    private void returnSelectedPersons(ArrayList<MdlPerson> list) {
        Intent intent = new Intent();
        intent.putExtra("persons", list);
        setResult(5, intent);
    }

    protected PlansPresenter createPlansPresenter() {
        return new PlansPresenter(this);
    }

    @Override
    protected void initViews() {
        // Both lists get the same incoming persons, so each starts as a selected chip. A null
        // extra leaves both empty, and only the search chip is shown.
        ArrayList<MdlPerson> selectedAssignees = getIntent().getParcelableArrayListExtra("persons");
        if (selectedAssignees != null) {
            allPersons.addAll(selectedAssignees);
            selectedPersons.addAll(selectedAssignees);
        }
        machineProcessId = getIntent().getLongExtra("_MACHINE_PROCESS_ID", -1);
        userId = MyApp.getInstance().getLoginUser().getId();
        teamId = MyApp.getInstance().getTeamConfig().getTid();

        groupView = findView(R.id.group);
        personLayout = findView(R.id.layoutPerson);
        personChips = findView(R.id.flowLayout);
        titleView = findView(R.id.tvTitlePerson);
        confirmButton = findView(R.id.btnConfirm);
        cancelButton = findView(R.id.btnCancel);

        confirmButton.setOnClickListener(itemClickListener);
        cancelButton.setOnClickListener(itemClickListener);
        initSearch();
        renderPersonChips();
    }

    private void initSearch() {
        searchLayout = findView(R.id.layoutSearch);
        searchRecycler = findView(R.id.recyclerViewSearch);
        cancelSearchButton = findView(R.id.btnCancelSearch);
        cancelSearchButton.setOnClickListener(new PersonItemClickListener(-1));
        searchEdit = findView(R.id.edSearch);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every text change sends a new search. Clearing the field empties the list at
                // once and then searches with an empty query. Any exception thrown here is caught
                // and ignored.
                try {
                    if (TextUtils.isEmpty(s)) {
                        personAdapter.clear();
                        searchPersons("");
                    } else {
                        searchPersons(s.toString());
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        personAdapter = new BaseRecyclerAdapter<MdlPerson>(getActivity(), R.layout.item_report_user) {
            @Override
            public void convert(CommonViewHolder holder, MdlPerson item, int position) {
                if (item == null) {
                    return;
                }
                // The row's listener carries its adapter position, which the layoutGroup case uses
                // to fetch the tapped person.
                holder.setOnClickListener2(R.id.layoutGroup, new PersonItemClickListener(position));
                holder.setText2(R.id.tvName, item.getName());
                holder.setText2(R.id.tvPhone, item.getPhone());
            }
        };
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        searchRecycler.setLayoutManager(layoutManager);
        searchRecycler.setLoadingMoreEnabled(false);
        searchRecycler.setPullRefreshEnabled(false);
        searchRecycler.addItemDecoration(new ListDividerDecoration(getActivity(), 0, 8, getResources().getColor(R.color.transparent)));
        searchRecycler.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {

            }
        });
        searchRecycler.setAdapter(personAdapter);
        searchRecycler.setPullRefreshEnabled(false);
    }

    /**
     * Rebuilds all chips on each call. A chip is highlighted when selectedPersons contains its
     * person, and its listener holds index i, which the itemReport case passes to toggleSelection.
     * The final chip is always added after the loop and carries position -1, so it opens the
     * search panel instead of toggling.
     */
    private void renderPersonChips() {
        personChips.removeAllViews();
        if (allPersons != null) {
            for (int i = 0; i < allPersons.size(); i++) {
                TextView vText = (TextView) inflateView(R.layout.item_report_text);
                vText.setText(allPersons.get(i).getName());
                if (selectedPersons != null && selectedPersons.contains(allPersons.get(i))) {
                    vText.setBackgroundResource(R.drawable.bg_item_report_solid_yellow);
                    vText.setTextColor(ResourceUtils.getColor(R.color.black_report));
                } else {
                    vText.setBackgroundResource(R.drawable.bg_item_report_stroke_gray);
                    vText.setTextColor(ResourceUtils.getColor(R.color.gray));
                }
                vText.setOnClickListener(new PersonItemClickListener(i));
                personChips.addItemView(vText);
            }
        }
        TextView vText = (TextView) inflateView(R.layout.item_report_text);
        vText.setText("其他");
        vText.setOnClickListener(new PersonItemClickListener(-1));
        personChips.addItemView(vText);
    }

    /**
     * A person already in the list gets no second chip; it is only marked as selected.
     */
    private void addPerson(MdlPerson person) {
        if (allPersons == null) {
            allPersons = new ArrayList<>();
        }
        if (selectedPersons == null) {
            selectedPersons = new ArrayList<>();
        }
        if (!allPersons.contains(person))
            allPersons.add(person);
        if (!selectedPersons.contains(person))
            selectedPersons.add(person);
        renderPersonChips();
    }

    /**
     * Toggles the person at position in allPersons and redraws. For example, with allPersons [A,
     * B] and selectedPersons [A], position 1 adds B and position 0 then removes A. A position at
     * or past the list size does nothing.
     */
    private void toggleSelection(int position) {
        if (allPersons != null && allPersons.size() > position) {
            if (selectedPersons.contains(allPersons.get(position))) {
                selectedPersons.remove(allPersons.get(position));
            } else {
                selectedPersons.add(allPersons.get(position));
            }
            renderPersonChips();
        }
    }

    /**
     * The map is reused across searches, so each call overwrites tid and query.
     */
    private void searchPersons(String keywords) {
        if (searchParams == null)
            searchParams = new HashMap<>();
        searchParams.put("tid", teamId);
        searchParams.put("query", keywords);
        ((PlansPresenter) presenter).loadPersons(searchParams);
    }

    @Override
    public void onPersonsLoaded(MdlBaseHttpResp<List<MdlPerson>> body) {
        // Code 1000 with data replaces the search list; code 1000 without data, and any other
        // code, both clear it.
        if (body.getCode() == 1000) {
            if (body.data == null)
                personAdapter.clear();
            else
                personAdapter.setData(body.data);
        } else {
            personAdapter.clear();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dialog_cahnge_person;
    }

    /**
     * One class serves the buttons, the person chips and the search rows. The tapped view's id
     * picks the case, and position is the index into that view's list.
     */
    private class PersonItemClickListener extends DebounceClickListener {

        private int position;

        public PersonItemClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onDebouncedClick(View view) {
            switch (view.getId()) {
                case R.id.btnConfirm:
                    // The returned list is selectedPersons itself, in the order persons were added
                    // to it, with the incoming ones first.
                    if (selectedPersons == null || selectedPersons.size() <= 0) {
                        MessageUtils.showToast(getActivity(), "至少选择一位!");
                    } else {
                        returnSelectedPersons(selectedPersons);
                        finish();
                    }
                    break;
                case R.id.itemReport:
                    // Among chips, position -1 comes only from the final chip in
                    // renderPersonChips, so it switches to the search panel; any other position is
                    // a person chip.
                    if (position == -1) {
                        personLayout.setVisibility(View.GONE);
                        searchLayout.setVisibility(View.VISIBLE);
                    } else {
                        toggleSelection(position);
                    }
                    break;
                case R.id.btnCancel:
                    finish();
                    break;
                case R.id.layoutGroup:
                    personLayout.setVisibility(View.VISIBLE);
                    searchLayout.setVisibility(View.GONE);
                    // The bounds check skips a tap whose bound position is beyond the current
                    // results, since setData or clear may have replaced the list after the row was
                    // bound.
                    if (personAdapter.getItemCount() > position)
                        addPerson(personAdapter.getItem(position));
                    break;
                case R.id.btnCancelSearch:
                    personLayout.setVisibility(View.VISIBLE);
                    searchLayout.setVisibility(View.GONE);
                    break;
            }
        }
    }
}
