/*
 * Dialog-style screen for choosing inspectors for one quality task in up to three lists: first,
 * patrol and last. It reads the task id and which lists apply from the launch Intent, hides the
 * unused lists, and asks QualityTestPresenter for candidates; onPersonsLoaded then fills the three
 * adapters. Tapping a name toggles its checked flag. Confirm collects the checked ids per list,
 * requires at least one in every enabled list, and sends them through loadQualityInfo. When that
 * reply carries a list of persons, the list becomes the activity result and the screen closes.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.qualitytest;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;

import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.adapter.recycler.BaseRecyclerAdapter;
import com.jalrofen.onnled.jcmes.adapter.recycler.CommonViewHolder;
import com.jalrofen.onnled.jcmes.adapter.recycler.WrapContentLinearLayoutManager;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.MdlPerson;
import com.jalrofen.onnled.jcmes.entity.qualitytest.MdlQualityPersons;
import com.jalrofen.onnled.jcmes.listener.DebounceClickListener;
import com.jalrofen.onnled.jcmes.ui.base.BaseMvpActivity;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.console.menu.qualitytest.mvp.QualityTestPresenter;
import com.jalrofen.onnled.jcmes.ui.console.menu.qualitytest.mvp.QualityTestView;
import com.jalrofen.onnled.jcmes.utils.MessageUtils;
import com.jalrofen.onnled.jcmes.widgets.MyRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DialogQualityChangePersonActivity extends BaseMvpActivity implements QualityTestView {
    /**
     * -1 when the launch Intent had no id; loadPersons, submit and returnSelectedPersons then do
     * nothing.
     */
    private int taskId;
    /**
     * Read from the Intent. When false, the matching layout is hidden; when true, submit requires
     * at least one checked person in that list.
     */
    private boolean hasFirstMode;
    private boolean hasPatrolMode;
    private boolean hasLastMode;
    private View firstLayout;
    private View patrolLayout;
    private View lastLayout;
    protected MyRecyclerView<MdlPerson> firstRecyclerView, patrolRecyclerView, lastRecyclerView;
    protected BaseRecyclerAdapter<MdlPerson> firstAdapter, patrolAdapter, lastAdapter;
    private View confirmButton;
    private View cancelButton;
    /**
     * Built with no position or list type, so it only acts on btnConfirm and btnCancel; list rows
     * get their own instances.
     */
    private PersonClickListener clickListener = new PersonClickListener();
    /**
     * Last accepted candidate response; null until one arrives, and row taps are ignored while it
     * is null.
     */
    private MdlQualityPersons personsData;
    /**
     * Created lazily and reused, so each call overwrites the same keys instead of starting from an
     * empty map.
     */
    private Map<String, Object> requestParams;
    private Map<String, Object> submitParams;

    @Override
    protected BasePresenter createPresenter() {
        return newQualityTestPresenter();
    }

    /**
     * Launches for a result with request code 0x90; initViews reads the extras back under these
     * same keys.
     */
    public static void start(Fragment fragment, int taskId, Boolean hasFirst, Boolean hasPatrol, Boolean hasLast) {
        Intent intent = new Intent(fragment.getContext(), DialogQualityChangePersonActivity.class);
        intent.putExtra("id", taskId);
        intent.putExtra("hasFirstMode", hasFirst);
        intent.putExtra("hasPatrolMode", hasPatrol);
        intent.putExtra("hasLastMode", hasLast);
        fragment.startActivityForResult(intent, 0x90);
    }

    /**
     * Protected factory called by createPresenter, so a subclass can return a different
     * QualityTestPresenter.
     */
    protected QualityTestPresenter newQualityTestPresenter() {
        return new QualityTestPresenter(this);
    }


    @Override
    protected void initViews() {
        // Extras are read first because the visibility checks and loadPersons below depend on
        // them.
        taskId = getIntent().getIntExtra("id", -1);
        hasFirstMode = getIntent().getBooleanExtra("hasFirstMode", false);
        hasPatrolMode = getIntent().getBooleanExtra("hasPatrolMode", false);
        hasLastMode = getIntent().getBooleanExtra("hasLastMode", false);

        firstLayout = findView(R.id.layoutFirst);
        patrolLayout = findView(R.id.layoutPatrol);
        lastLayout = findView(R.id.layoutLast);
        confirmButton = findView(R.id.btnConfirm);
        cancelButton = findView(R.id.btnCancel);

        // Both buttons share one listener, which tells them apart by view id.
        confirmButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);

        // Hidden lists are still set up and filled below; only their layouts are gone.
        if (!hasFirstMode) firstLayout.setVisibility(View.GONE);
        if (!hasPatrolMode) patrolLayout.setVisibility(View.GONE);
        if (!hasLastMode) lastLayout.setVisibility(View.GONE);


        // Adapters must exist before loadPersons, because onPersonsLoaded calls setData on all
        // three.
        initRecyclerViews();
        loadPersons();
    }


    private void initRecyclerViews() {
        firstRecyclerView = (MyRecyclerView) findView(R.id.recyclerViewFirst);
        patrolRecyclerView = (MyRecyclerView) findView(R.id.recyclerViewPatrol);
        lastRecyclerView = (MyRecyclerView) findView(R.id.recyclerViewLast);
        firstRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getActivity()));
        firstRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Paging and pull-to-refresh are turned off for all three lists; the candidates arrive in
        // one response.
        firstRecyclerView.setLoadingMoreEnabled(false);
        firstRecyclerView.setPullRefreshEnabled(false);
        patrolRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getActivity()));
        patrolRecyclerView.setItemAnimator(new DefaultItemAnimator());
        patrolRecyclerView.setLoadingMoreEnabled(false);
        patrolRecyclerView.setPullRefreshEnabled(false);
        lastRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getActivity()));
        lastRecyclerView.setItemAnimator(new DefaultItemAnimator());
        lastRecyclerView.setLoadingMoreEnabled(false);
        lastRecyclerView.setPullRefreshEnabled(false);


        // The three adapters differ only in the list type (1, 2 or 3) given to each row's
        // listener. That type tells the click handler which adapter and candidate list to use.
        firstAdapter = new BaseRecyclerAdapter<MdlPerson>(getActivity(), R.layout.item_person) {
            @Override
            public void convert(CommonViewHolder holder, MdlPerson data, int position) {
                if (data != null) {
                    holder.setText2(R.id.tvPerson, data.getName());
                    // Selected state mirrors the item's checked flag, so redrawing the row makes a
                    // toggle visible.
                    holder.setSelected2(R.id.tvPerson, data.isChecked());
                    holder.setOnClickListener2(R.id.tvPerson, new PersonClickListener(position, 1));
                }
            }
        };

        patrolAdapter = new BaseRecyclerAdapter<MdlPerson>(getActivity(), R.layout.item_person) {
            @Override
            public void convert(CommonViewHolder holder, MdlPerson data, int position) {
                if (data != null) {
                    holder.setText2(R.id.tvPerson, data.getName());
                    holder.setSelected2(R.id.tvPerson, data.isChecked());
                    holder.setOnClickListener2(R.id.tvPerson, new PersonClickListener(position, 2));
                }
            }
        };


        lastAdapter = new BaseRecyclerAdapter<MdlPerson>(getActivity(), R.layout.item_person) {
            @Override
            public void convert(CommonViewHolder holder, MdlPerson data, int position) {
                if (data != null) {
                    holder.setText2(R.id.tvPerson, data.getName());
                    holder.setSelected2(R.id.tvPerson, data.isChecked());
                    holder.setOnClickListener2(R.id.tvPerson, new PersonClickListener(position, 3));
                }
            }
        };

        firstRecyclerView.setAdapter(firstAdapter);
        patrolRecyclerView.setAdapter(patrolAdapter);
        lastRecyclerView.setAdapter(lastAdapter);

    }

    private void loadPersons() {
        // Without a task id no request is sent and the lists stay empty.
        if (taskId == -1) return;
        if (null == requestParams) requestParams = new HashMap<>();
        requestParams.put("id", taskId);
        ((QualityTestPresenter) presenter).loadInspectors(requestParams);
    }


    /**
     * One class serves both the buttons (no-arg constructor, listType 0) and each person row
     * (position plus list type). Clicks arrive through onDebouncedClick.
     */
    private class PersonClickListener extends DebounceClickListener {
        private int position;
        private int listType;

        public PersonClickListener() {

        }

        public PersonClickListener(int position, int listtype) {
            super();
            this.position = position;
            this.listType = listtype;
        }

        @Override
        public void onDebouncedClick(View v) {
            switch (v.getId()) {
                case R.id.btnConfirm:
                    submit();
                    break;
                case R.id.btnCancel:
                    finish();
                    break;
                case R.id.tvPerson:
                    // Row taps are ignored until candidates load, and when the position is outside
                    // the matching candidate list. For example, with three patrol options, a tap
                    // at position 2 flips that person's checked flag and redraws row 2, while
                    // position 3 does nothing.
                    if (personsData == null) return;
                    if (listType == 1) {
                        if (personsData.getFirstInspectorOptional() == null || personsData.getFirstInspectorOptional().size() <= position)
                            return;
                        firstAdapter.getItem(position).setChecked(!firstAdapter.getItem(position).isChecked());
                        firstRecyclerView.notifyItemChanged(position);
                    } else if (listType == 2) {
                        if (personsData.getPatrolInspectorOptional() == null || personsData.getPatrolInspectorOptional().size() <= position)
                            return;
                        patrolAdapter.getItem(position).setChecked(!patrolAdapter.getItem(position).isChecked());
                        patrolRecyclerView.notifyItemChanged(position);
                    } else if (listType == 3) {
                        if (personsData.getLastInspectorOptional() == null || personsData.getLastInspectorOptional().size() <= position)
                            return;
                        lastAdapter.getItem(position).setChecked(!lastAdapter.getItem(position).isChecked());
                        lastRecyclerView.notifyItemChanged(position);
                    }
                    break;
            }
        }
    }

    /**
     * Without a task id nothing is validated or sent.
     */
    private void submit() {
        if (taskId == -1) return;
        if (submitParams == null)
            submitParams = new HashMap<>();
        // Ids go into per-list arrays, while allPerson collects the person objects in the order
        // first, patrol, last. A person checked in two lists appears in allPerson twice.
        List<MdlPerson> allPerson = new ArrayList<>();
        List<Long> first = new ArrayList<>();
        List<Long> patrol = new ArrayList<>();
        List<Long> last = new ArrayList<>();

        // Every item is scanned, including those in hidden lists, so a pre-checked item there is
        // still sent.
        for (int i = 0; i < firstAdapter.getItemCount(); i++) {
            if (firstAdapter.getItem(i).isChecked()) {
                first.add(firstAdapter.getItem(i).getId());
                allPerson.add(firstAdapter.getItem(i));
            }
        }

        for (int i = 0; i < patrolAdapter.getItemCount(); i++) {
            if (patrolAdapter.getItem(i).isChecked()) {
                patrol.add(patrolAdapter.getItem(i).getId());
                allPerson.add(patrolAdapter.getItem(i));
            }
        }

        for (int i = 0; i < lastAdapter.getItemCount(); i++) {
            if (lastAdapter.getItem(i).isChecked()) {
                last.add(lastAdapter.getItem(i).getId());
                allPerson.add(lastAdapter.getItem(i));
            }
        }

        // Checks run only for enabled lists and stop at the first empty one, so at most one toast
        // appears. For example, if first is enabled with nothing checked, its message shows even
        // when patrol is empty too.
        if (hasFirstMode && first.size() == 0) {
            MessageUtils.showToast(getActivity(), "首检人员不能为空!");
            return;
        }
        if (hasPatrolMode && patrol.size() == 0) {
            MessageUtils.showToast(getActivity(), "巡检人员不能为空!");
            return;
        }
        if (hasLastMode && last.size() == 0) {
            MessageUtils.showToast(getActivity(), "尾检人员不能为空!");
            return;
        }


        // Keys are overwritten on each confirm, since submitParams is reused.
        submitParams.put("taskId", taskId);
        submitParams.put("allPerson", allPerson);
        submitParams.put("firstInspectors", first);
        submitParams.put("patrolInspectors", patrol);
        submitParams.put("lastInspectors", last);

        ((QualityTestPresenter) presenter).loadQualityInfo(submitParams);
    }

    @Override
    public void onPersonsLoaded(MdlBaseHttpResp<MdlQualityPersons> data) {
        // Only code 1000 with a non-null body is used; otherwise the lists keep their contents. A
        // null candidate list leaves its adapter untouched rather than cleared.
        if (data.getCode() == 1000 && data.data != null) {
            personsData = data.data;

            if (null != personsData.getFirstInspectorOptional())
                firstAdapter.setData(personsData.getFirstInspectorOptional());

            if (null != personsData.getPatrolInspectorOptional())
                patrolAdapter.setData(personsData.getPatrolInspectorOptional());

            if (null != personsData.getLastInspectorOptional())
                lastAdapter.setData(personsData.getLastInspectorOptional());

        }
    }

    @Override
    public void onQualityInfoLoaded(MdlBaseHttpResp data) {
        // Closes only when the reply has code 1000 and its otherData is a List; any other reply
        // leaves the dialog open for another confirm.
        if (data.getCode() == 1000 && data.getOtherData() instanceof List) {
            // The cast to ArrayList is unchecked. If otherData is another List type, the cast
            // throws, the exception is swallowed, and the screen still closes without a result.
            try {
                ArrayList<MdlPerson> list = (ArrayList<MdlPerson>) data.getOtherData();
                returnSelectedPersons(list);
            } catch (Exception ignored) {
            }
            finish();
        }
    }

    /**
     * Sets result code 0x91 with the task id and the server's list stored under firstInspectors,
     * the keys a caller reads back.
     */
    private void returnSelectedPersons(ArrayList<MdlPerson> list) {
        if (taskId == -1) return;
        Intent intent = new Intent();
        intent.putExtra("id", taskId);
        intent.putExtra("firstInspectors", list);
        setResult(0x91, intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dialog_quality_change_person;
    }
}
