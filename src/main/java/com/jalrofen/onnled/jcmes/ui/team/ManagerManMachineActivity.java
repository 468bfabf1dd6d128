/*
 * Lets a team manager pick a workshop, production line and machine tool, then edit which people
 * fill seven role slots for each class of that machine. The flow runs from cascading spinners to
 * showMachine and loadMachine, which ask the presenter for the machine's classes.
 * onMachineClazzLoaded then rebuilds one view per class from clazzInfos. Click and text listeners
 * move people between each class's assigned and optional lists and record every change through
 * trackDelete, trackInsert and trackUpdate. save sends the three change lists, and onClazzSaved
 * clears them on success. Class positions in clazzInfos must match child order in clazzContainer,
 * and slot numbers 0 to 6 must match child order inside each class view.
 */
package com.jalrofen.onnled.jcmes.ui.team;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.adapter.BoundListAdapter;
import com.jalrofen.onnled.jcmes.adapter.SimpleListAdapter;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.statistic.StatisticScreenMachine;
import com.jalrofen.onnled.jcmes.entity.statistic.StatisticScreenProduction;
import com.jalrofen.onnled.jcmes.entity.statistic.StatisticScreenWorkShap;
import com.jalrofen.onnled.jcmes.entity.team.MdlManMachineClazzInfo;
import com.jalrofen.onnled.jcmes.entity.team.MdlPerson2;
import com.jalrofen.onnled.jcmes.listener.DebounceClickListener;
import com.jalrofen.onnled.jcmes.ui.MyApp;
import com.jalrofen.onnled.jcmes.ui.base.BaseMvpActivity;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.team.presenter.TeamPresenterH;
import com.jalrofen.onnled.jcmes.ui.team.view.TeamWorkloadView;
import com.jalrofen.onnled.jcmes.utils.MessageUtils;
import com.jalrofen.onnled.jcmes.widgets.dialog.ConfirmDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 管理机台人力
 */

public class ManagerManMachineActivity extends BaseMvpActivity implements TeamWorkloadView {


    /**
     * Adapters behind lineSpinner and clazzSpinner. Their item lists are swapped whenever a
     * higher-level spinner changes, so position 0 is the first line or machine of the current
     * parent.
     */
    private BoundListAdapter<StatisticScreenProduction> productionAdapter;
    private BoundListAdapter<StatisticScreenMachine> machineAdapter;
    /**
     * Built once by showPopup on first use, then reused with a new anchor, listener and items for
     * every picker.
     */
    private ListPopupWindow popupWindow;
    private SimpleListAdapter<MdlPerson2> popupAdapter;
    /**
     * Request maps are created on first use and reused, so each request overwrites the same keys
     * instead of allocating a new map.
     */
    private Map<String, Object> queryParams;
    private Map<String, Object> loadParams;
    private Map<String, Object> saveParams;
    private View saveButton;
    /**
     * Holds one inflated class view per entry of clazzInfos, in the same order;
     * OperatorClickListener and showOptionalPicker find a class view by its index here.
     */
    private LinearLayout clazzContainer;
    private TextView machineInfoView;
    private Spinner workshopSpinner;
    private Spinner lineSpinner;
    /**
     * Bound to machineAdapter, so this spinner selects a machine tool.
     */
    private Spinner clazzSpinner;


    private BoundListAdapter<StatisticScreenWorkShap> workshopAdapter;
    /**
     * onWorkloadLoaded appends to this list and may add placeholder lines and machines, so entries
     * are not always real server records.
     */
    private List<StatisticScreenWorkShap> workshops = new ArrayList<>();
    /**
     * Indexed by the groupIndex carried by the listeners. Each entry holds an assigned list and an
     * optional list for every slot, and the edit methods move the same person objects between
     * them.
     */
    private List<MdlManMachineClazzInfo> clazzInfos = new ArrayList<>();
    /**
     * Filled with the same element objects as clazzInfos, so changes made to a person or class
     * through clazzInfos are also visible through this list.
     */
    private List<MdlManMachineClazzInfo> clazzInfosCopy = new ArrayList<>();

    /**
     * Change sets sent by save. The track methods let opposite operations cancel: a person deleted
     * and then inserted again before saving appears in neither list.
     */
    private List<MdlPerson2> deletedPersons = new ArrayList<>();
    private List<MdlPerson2> insertedPersons = new ArrayList<>();
    private List<MdlPerson2> updatedPersons = new ArrayList<>();

    /**
     * Set by every track method and cleared by fillClazzList and by a save answered with code
     * 1000; goBack reads it to decide whether to ask before leaving.
     */
    private boolean modified = false;
    /**
     * The workshop, line and machine ids of the last machine load, or -1 before any load;
     * loadMachine compares against them to skip repeated requests.
     */
    private int workshopId = -1, lineId = -1;
    private int machineToolId = -1;


    @Override
    protected BasePresenter createPresenter() {
        // Delegates to newPresenter so that the presenter field holds the TeamPresenterH the casts
        // below expect.
        return newPresenter();
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, ManagerManMachineActivity.class);
        context.startActivity(intent);
    }

    /**
     * The rest of the class casts presenter to TeamPresenterH, so this must return that type.
     */
    protected TeamPresenterH newPresenter() {
        return new TeamPresenterH(this);
    }

    /**
     * A back press with unsaved changes asks first. "不保存" leaves without saving, while "保存" saves
     * and stays on the screen.
     */
    @Override
    protected void goBack() {
        // True while any tracked change has not been saved successfully.
        if (modified) {
            ConfirmDialog
                    .newInstance("温馨提示", "还未保存就要离开吗？是否先保存", "保存", "不保存")
                    .setListener(new ConfirmDialog.OnConfirmListener() {
                        @Override
                        public void onCancel() {
                            finish();
                        }

                        @Override
                        public void onConfirm() {
                            save();
                        }
                    })
                    .showConditionally(getSupportFragmentManager(), resumed);
        } else {
            finish();
        }
    }

    @Override
    protected void initViews() {
        clazzContainer = (LinearLayout) findView(R.id.layoutGroup);
        machineInfoView = (TextView) findView(R.id.tvMachineInfo);
        saveButton = findView(R.id.btnSave);
        // Uses the no-argument listener; for this button the listener's dispatch only reaches
        // save().
        saveButton.setOnClickListener(new OperatorClickListener());
        initToolbar28();
        initSpinners();
        // Starts the first presenter request, keyed by the team id from the app's team config.
        loadClazzList();
    }

    /**
     * Shows the left toolbar text view and labels it with the back string.
     */
    private void initToolbar28() {
        TextView toolbarLeft = (TextView) findView(R.id.toolbarLeft);
        toolbarLeft.setVisibility(View.VISIBLE);
        toolbarLeft.setText(R.string.back);
    }

    private void initSpinners() {
        TextView tvSearch = (TextView) findView(R.id.tvSearch);
        // Measuring with zero specs (unspecified mode) gives the search view's natural height
        // before layout, so it can serve as the drop-down offset below.
        tvSearch.measure(0, 0);
        workshopSpinner = (Spinner) findView(R.id.spWorkshop);
        lineSpinner = (Spinner) findView(R.id.spLine);
        clazzSpinner = (Spinner) findView(R.id.spClazz);

        // setDropDownVerticalOffset exists only from API 16, so older devices keep the default
        // drop-down position.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            workshopSpinner.setDropDownVerticalOffset(tvSearch.getMeasuredHeight());
            lineSpinner.setDropDownVerticalOffset(tvSearch.getMeasuredHeight());
            clazzSpinner.setDropDownVerticalOffset(tvSearch.getMeasuredHeight());
        }
        // All three adapters inflate the same spinner row only when no recycled view is passed in,
        // then set its name text from the matching field.
        workshopAdapter = new BoundListAdapter<StatisticScreenWorkShap>(new BoundListAdapter.ViewBinder<StatisticScreenWorkShap>() {
            @Override
            public View bind(int position, StatisticScreenWorkShap data, View itemView) {
                if (itemView == null) {
                    itemView = inflateView(R.layout._item_spinner);
                }
                ((TextView) itemView.findViewById(R.id.tvName)).setText(data.getWorkshopName());
                return itemView;
            }
        });
        productionAdapter = new BoundListAdapter<StatisticScreenProduction>(new BoundListAdapter.ViewBinder<StatisticScreenProduction>() {
            @Override
            public View bind(int position, StatisticScreenProduction data, View itemView) {
                if (itemView == null) {
                    itemView = inflateView(R.layout._item_spinner);
                }
                ((TextView) itemView.findViewById(R.id.tvName)).setText(data.getLineName());
                return itemView;
            }
        });
        machineAdapter = new BoundListAdapter<StatisticScreenMachine>(new BoundListAdapter.ViewBinder<StatisticScreenMachine>() {
            @Override
            public View bind(int position, StatisticScreenMachine data, View itemView) {
                if (itemView == null) {
                    itemView = inflateView(R.layout._item_spinner);
                }
                ((TextView) itemView.findViewById(R.id.tvName)).setText(data.getCoding());
                return itemView;
            }
        });
        workshopSpinner.setAdapter(workshopAdapter);
        lineSpinner.setAdapter(productionAdapter);
        clazzSpinner.setAdapter(machineAdapter);

        // Cascade: choosing a workshop loads its lines, selects the first one, loads that line's
        // machines and shows the first machine. A workshop with no lines changes nothing.
        workshopSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                StatisticScreenWorkShap workshop = workshopAdapter.getItem(position);
                if (workshop != null
                        && workshop.getProductionLines() != null
                        && workshop.getProductionLines().size() > 0) {
                    // The casts require the lists from the entity getters to be ArrayList
                    // instances at runtime; any other List type throws ClassCastException.
                    productionAdapter.setItems((ArrayList<StatisticScreenProduction>) workshop.getProductionLines());
                    lineSpinner.setSelection(0);
                    if (workshop.getProductionLines().size() > 0
                            && workshop.getProductionLines().get(0).getMachineTools() != null) {
                        machineAdapter.setItems((ArrayList<StatisticScreenMachine>) workshop.getProductionLines().get(0).getMachineTools());
                        clazzSpinner.setSelection(0);
                        // showMachine reads the current workshop and line spinner positions to
                        // build the load request. Setting selections first keeps those positions
                        // pointing at the parents of this machine.
                        showMachine(machineAdapter.getItem(0));
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Choosing a line reloads the machine list and shows its first machine. A line with a null
        // or empty machine list leaves the previous machines in place.
        lineSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                StatisticScreenProduction production = productionAdapter.getItem(position);
                if (production != null
                        && production.getMachineTools() != null
                        && production.getMachineTools().size() > 0) {
                    machineAdapter.setItems((ArrayList<StatisticScreenMachine>) production.getMachineTools());
                    // 选择第一个机台
                    clazzSpinner.setSelection(0);
                    showMachine(machineAdapter.getItem(0));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Choosing a machine directly shows it. loadMachine suppresses the request when the same
        // workshop, line and machine are already loaded.
        clazzSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                showMachine(machineAdapter.getItem(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Clears the class views, then either requests the machine's classes or shows "无" when there
     * is no machine or its id is -1. The "无机台" placeholders from onWorkloadLoaded are meant to
     * reach that branch.
     */
    private void showMachine(StatisticScreenMachine machine) {
        clazzContainer.removeAllViews();
        if (machine != null && machine.getId() != -1) {
            machineInfoView.setText("设备名称:" + machine.getCoding());
            loadMachine(workshopAdapter.getItem(workshopSpinner.getSelectedItemPosition()).getWid(),
                    productionAdapter.getItem(lineSpinner.getSelectedItemPosition()).getLineId(),
                    machine.getId());
        } else {
            machineInfoView.setText("设备名称:无");
        }
    }



    /**
     * Resets change tracking and rebuilds the class list from a fresh server response, so any
     * unsaved edits for the previous machine are discarded here.
     */
    private void fillClazzList(List<MdlManMachineClazzInfo> rankingList) {
        if (clazzInfos == null) {
            return;
        }
        deletedPersons.clear();
        insertedPersons.clear();
        updatedPersons.clear();
        modified = false;
        clazzInfos.clear();
        clazzInfosCopy.clear();
        // Both lists receive the same class objects from the response.
        clazzInfos.addAll(rankingList);
        clazzInfosCopy.addAll(rankingList);

        // Stamps every optional person with the current machineToolId, the class id as cid and a
        // coefficient of 100, so a person later moved into an assigned slot already carries the
        // fields sent by save.
        for (int i = 0; i < clazzInfos.size(); i++) {
            for (int j = 0; j < clazzInfos.get(i).getOptionalMachinist().size(); j++) {
                clazzInfos.get(i).getOptionalMachinist().get(j).setMachineToolId(machineToolId);
                clazzInfos.get(i).getOptionalMachinist().get(j).setCid(clazzInfos.get(i).getId());
                clazzInfos.get(i).getOptionalMachinist().get(j).setProficiencyCoefficient(100);
            }
            for (int j = 0; j < clazzInfos.get(i).getOptionalMould().size(); j++) {
                clazzInfos.get(i).getOptionalMould().get(j).setMachineToolId(machineToolId);
                clazzInfos.get(i).getOptionalMould().get(j).setCid(clazzInfos.get(i).getId());
                clazzInfos.get(i).getOptionalMould().get(j).setProficiencyCoefficient(100);
            }
            for (int j = 0; j < clazzInfos.get(i).getOptionalStock().size(); j++) {
                clazzInfos.get(i).getOptionalStock().get(j).setMachineToolId(machineToolId);
                clazzInfos.get(i).getOptionalStock().get(j).setCid(clazzInfos.get(i).getId());
                clazzInfos.get(i).getOptionalStock().get(j).setProficiencyCoefficient(100);
            }
            for (int j = 0; j < clazzInfos.get(i).getOptionalMaster().size(); j++) {
                clazzInfos.get(i).getOptionalMaster().get(j).setMachineToolId(machineToolId);
                clazzInfos.get(i).getOptionalMaster().get(j).setCid(clazzInfos.get(i).getId());
                clazzInfos.get(i).getOptionalMaster().get(j).setProficiencyCoefficient(100);
            }
            for (int j = 0; j < clazzInfos.get(i).getOptionalInspectorFirst().size(); j++) {
                clazzInfos.get(i).getOptionalInspectorFirst().get(j).setMachineToolId(machineToolId);
                // The three inspector slots also set roleId 11, 12 or 13 respectively; the other
                // four slots leave roleId as the server sent it.
                clazzInfos.get(i).getOptionalInspectorFirst().get(j).setRoleId(11);
                clazzInfos.get(i).getOptionalInspectorFirst().get(j).setCid(clazzInfos.get(i).getId());
                clazzInfos.get(i).getOptionalInspectorFirst().get(j).setProficiencyCoefficient(100);
            }
            for (int j = 0; j < clazzInfos.get(i).getOptionalInspectorPatrol().size(); j++) {
                clazzInfos.get(i).getOptionalInspectorPatrol().get(j).setMachineToolId(machineToolId);
                clazzInfos.get(i).getOptionalInspectorPatrol().get(j).setRoleId(12);
                clazzInfos.get(i).getOptionalInspectorPatrol().get(j).setCid(clazzInfos.get(i).getId());
                clazzInfos.get(i).getOptionalInspectorPatrol().get(j).setProficiencyCoefficient(100);
            }
            for (int j = 0; j < clazzInfos.get(i).getOptionalInspectorLast().size(); j++) {
                clazzInfos.get(i).getOptionalInspectorLast().get(j).setMachineToolId(machineToolId);
                clazzInfos.get(i).getOptionalInspectorLast().get(j).setRoleId(13);
                clazzInfos.get(i).getOptionalInspectorLast().get(j).setCid(clazzInfos.get(i).getId());
                clazzInfos.get(i).getOptionalInspectorLast().get(j).setProficiencyCoefficient(100);
            }
            // 把选中的人从可选删除
            clazzInfos.get(i).getOptionalMachinist().removeAll(clazzInfos.get(i).getMachinist());
            // removeAll matches by equals. For example, optional [A, B, C] with assigned [B]
            // leaves [A, C], so a person cannot be offered twice for a slot.
            clazzInfos.get(i).getOptionalMould().removeAll(clazzInfos.get(i).getMould());
            clazzInfos.get(i).getOptionalStock().removeAll(clazzInfos.get(i).getStock());
            clazzInfos.get(i).getOptionalMaster().removeAll(clazzInfos.get(i).getMaster());
            clazzInfos.get(i).getOptionalInspectorFirst().removeAll(clazzInfos.get(i).getInspectorFirst());
            clazzInfos.get(i).getOptionalInspectorPatrol().removeAll(clazzInfos.get(i).getInspectorPatrol());
            clazzInfos.get(i).getOptionalInspectorLast().removeAll(clazzInfos.get(i).getInspectorLast());
            // Passes the class position i so the listeners built inside can find this class again
            // in clazzInfos and clazzContainer.
            addClazzView(clazzInfos.get(i), i);
        }
    }

    /**
     * Inflates one class view, labels its header and binds the seven slot rows to the class's
     * assigned lists. The new view is appended, so its index in clazzContainer equals index only
     * when classes are added in order from an empty container.
     */
    private void addClazzView(MdlManMachineClazzInfo clazzInfo, int index) {
        View clazzView = inflateView(R.layout.item_team_manager_manmachine_clazz);
        TextView tvItemNameClazz = (TextView) clazzView.findViewById(R.id.tvItemNameClazz);
        LinearLayout layoutItemClazz = (LinearLayout) clazzView.findViewById(R.id.layoutItemClazz);
        tvItemNameClazz.setText(clazzInfo.getClazzName() + "\n(每个职位都需要保留一个勾选的默认人)");
        // Slots are bound only when the inflated layout has exactly seven slot rows. Otherwise the
        // class view is added with its header alone and no add buttons are wired.
        if (layoutItemClazz.getChildCount() == 7) {
            View itemView;
            itemView = layoutItemClazz.getChildAt(0);
            View itemView1 = layoutItemClazz.getChildAt(1);
            View itemView2 = layoutItemClazz.getChildAt(2);
            View itemView3 = layoutItemClazz.getChildAt(3);
            View itemView4 = layoutItemClazz.getChildAt(4);
            View itemView5 = layoutItemClazz.getChildAt(5);
            View itemView6 = layoutItemClazz.getChildAt(6);
            TextView tvItemName0 = (TextView) itemView.findViewById(R.id.tvItemName);
            TextView tvItemName1 = (TextView) itemView1.findViewById(R.id.tvItemName);
            TextView tvItemName2 = (TextView) itemView2.findViewById(R.id.tvItemName);
            TextView tvItemName3 = (TextView) itemView3.findViewById(R.id.tvItemName);
            TextView tvItemName4 = (TextView) itemView4.findViewById(R.id.tvItemName);
            TextView tvItemName5 = (TextView) itemView5.findViewById(R.id.tvItemName);
            TextView tvItemName6 = (TextView) itemView6.findViewById(R.id.tvItemName);
            LinearLayout layoutItem0 = (LinearLayout) itemView.findViewById(R.id.layoutItem);
            LinearLayout layoutItem1 = (LinearLayout) itemView1.findViewById(R.id.layoutItem);
            LinearLayout layoutItem2 = (LinearLayout) itemView2.findViewById(R.id.layoutItem);
            LinearLayout layoutItem3 = (LinearLayout) itemView3.findViewById(R.id.layoutItem);
            LinearLayout layoutItem4 = (LinearLayout) itemView4.findViewById(R.id.layoutItem);
            LinearLayout layoutItem5 = (LinearLayout) itemView5.findViewById(R.id.layoutItem);
            LinearLayout layoutItem6 = (LinearLayout) itemView6.findViewById(R.id.layoutItem);
            // Each add button carries the class index and its slot number; slot numbers 0 to 6 are
            // what pickOptionalPerson, returnPerson and the other switch statements use.
            itemView.findViewById(R.id.btnItemAdd).setOnClickListener(new OperatorClickListener(index, 0));
            itemView1.findViewById(R.id.btnItemAdd).setOnClickListener(new OperatorClickListener(index, 1));
            itemView2.findViewById(R.id.btnItemAdd).setOnClickListener(new OperatorClickListener(index, 2));
            itemView3.findViewById(R.id.btnItemAdd).setOnClickListener(new OperatorClickListener(index, 3));
            itemView4.findViewById(R.id.btnItemAdd).setOnClickListener(new OperatorClickListener(index, 4));
            itemView5.findViewById(R.id.btnItemAdd).setOnClickListener(new OperatorClickListener(index, 5));
            itemView6.findViewById(R.id.btnItemAdd).setOnClickListener(new OperatorClickListener(index, 6));
            tvItemName0.setText("机械师");
            tvItemName1.setText("换模师");
            tvItemName2.setText("备料员");
            tvItemName3.setText("班组长");
            tvItemName4.setText("质检员\n首检");
            tvItemName5.setText("质检员\n巡检");
            tvItemName6.setText("质检员\n尾检");

            // Clears any rows the layout may contain before adding one row per assigned person.
            layoutItem0.removeAllViews();
            layoutItem1.removeAllViews();
            layoutItem2.removeAllViews();
            layoutItem3.removeAllViews();
            layoutItem4.removeAllViews();
            layoutItem5.removeAllViews();
            layoutItem6.removeAllViews();
            for (int i = 0; i < clazzInfo.getMachinist().size(); i++) {
                addPersonView(clazzInfo.getMachinist().get(i), layoutItem0, index, 0);
            }
            for (int i = 0; i < clazzInfo.getMould().size(); i++) {
                addPersonView(clazzInfo.getMould().get(i), layoutItem1, index, 1);
            }
            for (int i = 0; i < clazzInfo.getStock().size(); i++) {
                addPersonView(clazzInfo.getStock().get(i), layoutItem2, index, 2);
            }
            for (int i = 0; i < clazzInfo.getMaster().size(); i++) {
                addPersonView(clazzInfo.getMaster().get(i), layoutItem3, index, 3);
            }
            for (int i = 0; i < clazzInfo.getInspectorFirst().size(); i++) {
                addPersonView(clazzInfo.getInspectorFirst().get(i), layoutItem4, index, 4);
            }
            for (int i = 0; i < clazzInfo.getInspectorPatrol().size(); i++) {
                addPersonView(clazzInfo.getInspectorPatrol().get(i), layoutItem5, index, 5);
            }
            for (int i = 0; i < clazzInfo.getInspectorLast().size(); i++) {
                addPersonView(clazzInfo.getInspectorLast().get(i), layoutItem6, index, 6);
            }
        }
        clazzContainer.addView(clazzView);
    }

    /**
     * Does nothing for a null person, which happens when the add button finds no optional person
     * left for the slot.
     */
    private void addPersonView(MdlPerson2 person, LinearLayout itemContainer, int groupIndex, int itemIndex) {
        if (person == null) {
            return;
        }
        OperatorClickListener clickListener = new OperatorClickListener(groupIndex, itemIndex, person);
        View itemView = inflateView(R.layout.item_team_manager_manmachine_operator);
        // The row is tagged with the person's uid; removal and the name picker find the row again
        // through findViewWithTag with that uid.
        itemView.setTag(person.getUid());
        TextView tvName = (TextView) itemView.findViewById(R.id.tvItemOperatorName);
        EditText editText = (EditText) itemView.findViewById(R.id.editItemOperator);
        View btnSelect = itemView.findViewById(R.id.btnItemOperatorSelect);
        View tvItemOperator = itemView.findViewById(R.id.tvItemOperator);
        tvName.setText(String.valueOf(person.getName()));
        // The same listener serves the name, the remove button and, for slots 0 to 3, the default
        // toggle; the listener dispatches on the clicked view's id.
        tvName.setOnClickListener(clickListener);
        itemView.findViewById(R.id.btnItemOperatorRemove).setOnClickListener(clickListener);

        // Inspector slots 4 to 6 have no default toggle and no proficiency field, so only add,
        // remove and name clicks apply to them.
        if ((itemIndex == 4) || (itemIndex == 5) || (itemIndex == 6)) {
            // 质检员
            btnSelect.setVisibility(View.INVISIBLE);
            editText.setVisibility(View.GONE);
            tvItemOperator.setVisibility(View.GONE);
        } else {
            btnSelect.setSelected(person.isTrueDefault());
            btnSelect.setOnClickListener(clickListener);
            editText.setText(String.valueOf(person.getProficiencyCoefficient()));
            ProficiencyWatcher watcher = new ProficiencyWatcher(groupIndex, itemIndex, person);
            // Storing the watcher under the view's own id as a tag lets showOptionalPicker detach
            // it before rewriting the text for a swapped person.
            editText.setTag(R.id.editItemOperator, watcher);
            editText.addTextChangedListener(watcher);
        }
        itemContainer.addView(itemView);
    }

    /**
     * Moves the first optional person for the slot into the assigned list with a coefficient of
     * 100 and returns them. When the optional list is empty it shows a toast and returns null. An
     * unknown slot number also returns null, without a toast.
     */
    private MdlPerson2 pickOptionalPerson(int cIndex, int pIndex) {
        MdlPerson2 person = null;
        switch (pIndex) {
            case 0:
                if (clazzInfos.get(cIndex).getOptionalMachinist().size() > 0) {
                    person = clazzInfos.get(cIndex).getOptionalMachinist().remove(0);
                    person.setProficiencyCoefficient(100);
                    clazzInfos.get(cIndex).getMachinist().add(person);
                    return person;
                } else {
                    MessageUtils.showToast(this, "无机械师可选了");
                }
                break;
            case 1:
                if (clazzInfos.get(cIndex).getOptionalMould().size() > 0) {
                    person = clazzInfos.get(cIndex).getOptionalMould().remove(0);
                    person.setProficiencyCoefficient(100);
                    clazzInfos.get(cIndex).getMould().add(person);
                    return person;
                } else {
                    MessageUtils.showToast(this, "无换模师可选了");
                }
                break;
            case 2:
                if (clazzInfos.get(cIndex).getOptionalStock().size() > 0) {
                    person = clazzInfos.get(cIndex).getOptionalStock().remove(0);
                    person.setProficiencyCoefficient(100);
                    clazzInfos.get(cIndex).getStock().add(person);
                    return person;
                } else {
                    MessageUtils.showToast(this, "无备料师可选了");
                }
                break;
            case 3:
                if (clazzInfos.get(cIndex).getOptionalMaster().size() > 0) {
                    person = clazzInfos.get(cIndex).getOptionalMaster().remove(0);
                    person.setProficiencyCoefficient(100);
                    clazzInfos.get(cIndex).getMaster().add(person);
                    return person;
                } else {
                    MessageUtils.showToast(this, "无人可选了");
                }
                break;
            case 4:
                if (clazzInfos.get(cIndex).getOptionalInspectorFirst().size() > 0) {
                    person = clazzInfos.get(cIndex).getOptionalInspectorFirst().remove(0);
                    person.setProficiencyCoefficient(100);
                    clazzInfos.get(cIndex).getInspectorFirst().add(person);
                    return person;
                } else {
                    MessageUtils.showToast(this, "无人可选了");
                }
                break;
            case 5:
                if (clazzInfos.get(cIndex).getOptionalInspectorPatrol().size() > 0) {
                    person = clazzInfos.get(cIndex).getOptionalInspectorPatrol().remove(0);
                    person.setProficiencyCoefficient(100);
                    clazzInfos.get(cIndex).getInspectorPatrol().add(person);
                    return person;
                } else {
                    MessageUtils.showToast(this, "无人可选了");
                }
                break;
            case 6:
                if (clazzInfos.get(cIndex).getOptionalInspectorLast().size() > 0) {
                    person = clazzInfos.get(cIndex).getOptionalInspectorLast().remove(0);
                    person.setProficiencyCoefficient(100);
                    clazzInfos.get(cIndex).getInspectorLast().add(person);
                    return person;
                } else {
                    MessageUtils.showToast(this, "无人可选了");
                }
                break;
            default:
                break;
        }
        return person;
    }

    /**
     * Reverses pickOptionalPerson for any slot: the person goes back to the end of the optional
     * list and leaves the assigned list, and the removal is recorded with trackDelete.
     */
    private void returnPerson(int cIndex, int pIndex, MdlPerson2 person) {
        switch (pIndex) {
            case 0:
                clazzInfos.get(cIndex).getOptionalMachinist().add(person);
                clazzInfos.get(cIndex).getMachinist().remove(person);
                break;
            case 1:
                clazzInfos.get(cIndex).getOptionalMould().add(person);
                clazzInfos.get(cIndex).getMould().remove(person);
                break;
            case 2:
                clazzInfos.get(cIndex).getOptionalStock().add(person);
                clazzInfos.get(cIndex).getStock().remove(person);
                break;
            case 3:
                clazzInfos.get(cIndex).getOptionalMaster().add(person);
                clazzInfos.get(cIndex).getMaster().remove(person);
                break;
            case 4:
                clazzInfos.get(cIndex).getOptionalInspectorFirst().add(person);
                clazzInfos.get(cIndex).getInspectorFirst().remove(person);
                break;
            case 5:
                clazzInfos.get(cIndex).getOptionalInspectorPatrol().add(person);
                clazzInfos.get(cIndex).getInspectorPatrol().remove(person);
                break;
            case 6:
                clazzInfos.get(cIndex).getOptionalInspectorLast().add(person);
                clazzInfos.get(cIndex).getInspectorLast().remove(person);
                break;
            default:
                break;
        }
        trackDelete(person);
    }

    /**
     * Flips the person's default flag. For slots 0 to 3 the remove and add move the person to the
     * end of the assigned list. The change is recorded with trackUpdate for any slot.
     */
    private void toggleDefault(int cIndex, int pIndex, MdlPerson2 person) {
        person.setTrueDefault(!person.isTrueDefault());
        switch (pIndex) {
            case 0:
                clazzInfos.get(cIndex).getMachinist().remove(person);
                clazzInfos.get(cIndex).getMachinist().add(person);
                break;
            case 1:
                clazzInfos.get(cIndex).getMould().remove(person);
                clazzInfos.get(cIndex).getMould().add(person);
                break;
            case 2:
                clazzInfos.get(cIndex).getStock().remove(person);
                clazzInfos.get(cIndex).getStock().add(person);
                break;
            case 3:
                clazzInfos.get(cIndex).getMaster().remove(person);
                clazzInfos.get(cIndex).getMaster().add(person);
                break;
            default:
                break;
        }
        trackUpdate(person);
    }

    /**
     * Offers the slot's optional people in a popup anchored at the clicked name. Picking one swaps
     * them into the same row in place of person. Only slots 0 to 3 collect options, so inspector
     * slots always end at the "无人可选" toast.
     */
    private void showOptionalPicker(int cIndex, int pIndex, MdlPerson2 person) {
        List<MdlPerson2> options = new ArrayList<>();
        switch (pIndex) {
            case 0:
                options.addAll(clazzInfos.get(cIndex).getOptionalMachinist());
                break;
            case 1:
                options.addAll(clazzInfos.get(cIndex).getOptionalMould());
                break;
            case 2:
                options.addAll(clazzInfos.get(cIndex).getOptionalStock());
                break;
            case 3:
                options.addAll(clazzInfos.get(cIndex).getOptionalMaster());
                break;
            default:
                break;
        }
        if (options.size() == 0) {
            MessageUtils.showToast(this, "无人可选");
            return;
        }
        // Locates the row by class index, slot index and the person's uid tag; the row must exist
        // because the click came from it.
        if (clazzContainer.getChildCount() > cIndex) {
            LinearLayout layoutItemClazz = (LinearLayout) clazzContainer.getChildAt(cIndex).findViewById(R.id.layoutItemClazz);
            if (layoutItemClazz.getChildCount() > pIndex) {
                View itemContainer = layoutItemClazz.getChildAt(pIndex).findViewById(R.id.layoutItem);
                View itemView = itemContainer.findViewWithTag(person.getUid());
                TextView tvItemOperatorName = itemView.findViewById(R.id.tvItemOperatorName);
                showPopup(tvItemOperatorName, options, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        MdlPerson2 selected = options.get(position);
                        selected.setProficiencyCoefficient(100);
                        // The replacement inherits the replaced person's default flag, so the slot
                        // keeps its default when one was set.
                        selected.setTrueDefault(person.isTrueDefault());
                        itemView.setTag(selected.getUid());
                        EditText editText = itemView.findViewById(R.id.editItemOperator);
                        View btnSelect = itemView.findViewById(R.id.btnItemOperatorSelect);
                        tvItemOperatorName.setText(selected.getName());
                        // The old watcher is detached before the text becomes "100". Otherwise
                        // setText would fire it, overwrite the replaced person's coefficient and
                        // record a spurious update for them.
                        editText.removeTextChangedListener((TextWatcher) editText.getTag(R.id.editItemOperator));
                        editText.setText("100");
                        // New listeners are built for selected, because the old ones still hold
                        // the replaced person.
                        OperatorClickListener clickListener = new OperatorClickListener(cIndex, pIndex, selected);
                        tvItemOperatorName.setOnClickListener(clickListener);
                        itemView.findViewById(R.id.btnItemOperatorRemove).setOnClickListener(clickListener);
                        btnSelect.setOnClickListener(clickListener);
                        ProficiencyWatcher watcher = new ProficiencyWatcher(cIndex, pIndex, selected);
                        editText.setTag(R.id.editItemOperator, watcher);
                        editText.addTextChangedListener(watcher);
                        // Swaps both people between the assigned and optional lists for slots 0 to
                        // 3, mirroring what pickOptionalPerson and returnPerson do separately.
                        switch (pIndex) {
                            case 0:
                                clazzInfos.get(cIndex).getMachinist().add(selected);
                                clazzInfos.get(cIndex).getOptionalMachinist().remove(selected);
                                clazzInfos.get(cIndex).getOptionalMachinist().add(person);
                                clazzInfos.get(cIndex).getMachinist().remove(person);
                                break;
                            case 1:
                                clazzInfos.get(cIndex).getMould().add(selected);
                                clazzInfos.get(cIndex).getOptionalMould().remove(selected);
                                clazzInfos.get(cIndex).getOptionalMould().add(person);
                                clazzInfos.get(cIndex).getMould().remove(person);
                                break;
                            case 2:
                                clazzInfos.get(cIndex).getStock().add(selected);
                                clazzInfos.get(cIndex).getOptionalStock().remove(selected);
                                clazzInfos.get(cIndex).getOptionalStock().add(person);
                                clazzInfos.get(cIndex).getStock().remove(person);
                                break;
                            case 3:
                                clazzInfos.get(cIndex).getMaster().add(selected);
                                clazzInfos.get(cIndex).getOptionalMaster().remove(selected);
                                clazzInfos.get(cIndex).getOptionalMaster().add(person);
                                clazzInfos.get(cIndex).getMaster().remove(person);
                                break;
                            default:
                                break;
                        }
                        // Recorded as a delete of the old person plus an insert of the new one; if
                        // the new person had been deleted earlier, trackInsert just cancels that
                        // deletion.
                        trackDelete(person);
                        trackInsert(selected);
                        popupWindow.dismiss();
                    }
                });
            }
        }
    }

    /**
     * Builds the popup and its adapter on the first call. Every later call only changes the
     * anchor, item listener and items before showing it again.
     */
    private void showPopup(View anchor, List<MdlPerson2> options, AdapterView.OnItemClickListener itemClickListener) {
        if (popupWindow == null) {
            popupWindow = new ListPopupWindow(this);
            popupAdapter = new SimpleListAdapter<MdlPerson2>(this, R.layout.widgets_popup_operator_item, new SimpleListAdapter.ItemRenderer<MdlPerson2>() {
                @Override
                public View render(int position, MdlPerson2 data, View itemView) {
                    ((TextView) itemView.findViewById(R.id.tvAccount)).setText(String.valueOf(data.getName()));
                    return itemView;
                }
            });
            popupWindow.setAdapter(popupAdapter);
            popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.widget_popup_tips_bg));
            popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setModal(true);
        }
        popupWindow.setAnchorView(anchor);
        popupWindow.setOnItemClickListener(itemClickListener);
        popupAdapter.setItems(options);
        popupWindow.show();
    }

    /**
     * Marks the person as removed. Any pending update is dropped. If the person was inserted
     * during this session, the insert is simply cancelled. For example, adding B and then removing
     * B leaves all three lists unchanged apart from modified.
     */
    private void trackDelete(MdlPerson2 person) {
        modified = true;
        updatedPersons.remove(person);
        if (insertedPersons.remove(person)) {
            return;
        }
        deletedPersons.add(person);
    }

    /**
     * Marks the person as added unless they are still in deletedPersons, in which case the
     * deletion is cancelled and the person is not inserted again.
     */
    private void trackInsert(MdlPerson2 person) {
        modified = true;
        if (deletedPersons.remove(person)) {
            return;
        }
        insertedPersons.add(person);
    }

    /**
     * Records a changed field. An inserted person is moved to the end of insertedPersons, so the
     * insert carries the new values. Otherwise the person is moved to the end of updatedPersons,
     * so each person appears there once.
     */
    private void trackUpdate(MdlPerson2 person) {
        modified = true;
        deletedPersons.remove(person);
        if (insertedPersons.remove(person)) {
            insertedPersons.add(person);
        } else {
            updatedPersons.remove(person);
            updatedPersons.add(person);
        }
    }

    /**
     * Sends the team id from the app's team config to queryThird.
     */
    private void loadClazzList() {
        if (queryParams == null) {
            queryParams = new HashMap<>();
        }
        queryParams.put("tid", MyApp.getInstance().getTeamConfig().getTid());
        ((TeamPresenterH) presenter).queryThird(queryParams);
    }

    /**
     * Ignores requests where any id is -1. It also skips a repeat of the last loaded triple, so
     * reselecting the current machine does not refetch or discard edits.
     */
    public void loadMachine(int wid, int lineId, int machineToolId) {
        if (wid == -1 || lineId == -1 || machineToolId == -1) {
            return;
        }
        if (wid == this.workshopId
                && lineId == this.lineId
                && machineToolId == this.machineToolId) {
            return;
        }
        // The ids are stored before the request, so fillClazzList stamps optional people with the
        // machine being loaded.
        this.workshopId = wid;
        this.lineId = lineId;
        this.machineToolId = machineToolId;
        if (loadParams == null) {
            loadParams = new HashMap<>();
        }
        loadParams.put("tid", MyApp.getInstance().getTeamConfig().getTid());
        loadParams.put("wid", wid);
        loadParams.put("lineId", lineId);
        loadParams.put("machineToolId", machineToolId);
        ((TeamPresenterH) presenter).queryFourth(loadParams);
    }

    /**
     * The save button stays disabled until onClazzSaved or onError re-enables it, so a second tap
     * cannot send the same change set twice. The map holds the change lists themselves, not
     * snapshots; onClazzSaved clears them after a successful save.
     */
    public void save() {
        if (saveParams == null) {
            saveParams = new HashMap<>();
        }
        saveParams.put("deletes", deletedPersons);
        saveParams.put("inserts", insertedPersons);
        saveParams.put("updates", updatedPersons);
        saveButton.setClickable(false);
        ((TeamPresenterH) presenter).queryFifth(saveParams);
    }


    /**
     * Appends the workshops and fills gaps with placeholders. Each line without machines gets a
     * "无机台" machine, and each workshop without lines gets a "无产线" line. The adapters then start on
     * the first workshop and its first line.
     */
    @Override
    public void onWorkloadLoaded(MdlBaseHttpResp<List<StatisticScreenWorkShap>> data) {
        if (data.data != null && !data.data.isEmpty()) {
            // addAll appends, so a second call would keep the earlier workshops as well.
            this.workshops.addAll(data.data);
            for (int i = 0; i < workshops.size(); i++) {
                for (int j = 0; j < workshops.get(i).getProductionLines().size(); j++) {
                    // getMachineTools and getProductionLines are dereferenced directly here, so
                    // this loop needs both lists to be non-null in the response.
                    if (workshops.get(i).getProductionLines().get(j).getMachineTools().isEmpty()) {
                        workshops.get(i).getProductionLines().get(j).getMachineTools().add(new StatisticScreenMachine("无机台"));
                    }
                }
                if (workshops.get(i).getProductionLines().isEmpty()) {
                    workshops.get(i).getProductionLines().add(new StatisticScreenProduction("无产线"));
                }
            }

            // Only the adapters are filled here; the workshop spinner's selection listener
            // performs the cascade down to showMachine.
            workshopAdapter.setItems((ArrayList<StatisticScreenWorkShap>) this.workshops);
            productionAdapter.setItems((ArrayList<StatisticScreenProduction>) this.workshops.get(0).getProductionLines());
            machineAdapter.setItems((ArrayList<StatisticScreenMachine>) this.workshops.get(0).getProductionLines().get(0).getMachineTools());
        } else {
            // 无车间
            this.workshops = new ArrayList<>();
            this.workshops.add(new StatisticScreenWorkShap("无车间"));
            workshopAdapter.setItems((ArrayList<StatisticScreenWorkShap>) this.workshops);
        }
    }

    @Override
    public void onMachineClazzLoaded(MdlBaseHttpResp<List<MdlManMachineClazzInfo>> data) {
        // Only a response with code 1000 rebuilds the classes; any other code leaves the current
        // views and tracking untouched.
        if (data.getCode() == 1000) {
            fillClazzList(data.data);
        }
    }

    @Override
    public void onClazzSaved(MdlBaseHttpResp data) {
        // Shows the server message for every outcome and re-enables the save button. The change
        // lists are kept on failure, so the user can retry.
        MessageUtils.showToast(this, String.valueOf(data.message));
        saveButton.setClickable(true);
        if (data.getCode() == 1000) {
            deletedPersons.clear();
            insertedPersons.clear();
            updatedPersons.clear();
            modified = false;
        }
    }

    @Override
    public void onError(Throwable e) {
        // Shows the error message and re-enables the save button, which save disabled before its
        // request.
        MessageUtils.showToast(this, String.valueOf(e.getMessage()));
        saveButton.setClickable(true);
    }


    /**
     * Debounced click handler for the save button and every slot control. groupIndex and itemIndex
     * locate the class and slot, and person is the row's person, null for the save and add
     * buttons.
     */
    private class OperatorClickListener extends DebounceClickListener {
        private int groupIndex;
        private int itemIndex;
        private MdlPerson2 person;

        public OperatorClickListener() {
        }

        public OperatorClickListener(int groupIndex, int itemIndex) {
            this.groupIndex = groupIndex;
            this.itemIndex = itemIndex;
        }

        public OperatorClickListener(int groupIndex, int itemIndex, MdlPerson2 person) {
            this.groupIndex = groupIndex;
            this.itemIndex = itemIndex;
            this.person = person;
        }

        @Override
        public void onDebouncedClick(View v) {
            switch (v.getId()) {
                // Adds the next optional person to the slot's row list. A null result from
                // pickOptionalPerson is neither tracked nor shown, because addPersonView returns
                // early.
                case R.id.btnItemAdd:
                    if (clazzContainer.getChildCount() > groupIndex) {
                        LinearLayout layoutItemClazz = (LinearLayout) clazzContainer.getChildAt(groupIndex).findViewById(R.id.layoutItemClazz);
                        if (layoutItemClazz.getChildCount() > itemIndex) {
                            LinearLayout itemContainer = (LinearLayout) layoutItemClazz.getChildAt(itemIndex).findViewById(R.id.layoutItem);
                            // This local person shadows the field, which is null for add buttons.
                            MdlPerson2 person = pickOptionalPerson(groupIndex, itemIndex);
                            if (person != null) {
                                trackInsert(person);
                            }
                            addPersonView(person, itemContainer, groupIndex, itemIndex);
                        }
                    }
                    break;
                case R.id.btnItemOperatorRemove:
                    // A default person can be removed only if they were inserted in this session.
                    // The presence check is made before the at-least-one rule below.
                    if (person.isTrueDefault() && !insertedPersons.contains(person)) {
                        MessageUtils.showToast(ManagerManMachineActivity.this, "不能删除默认");
                        return;
                    }
                    if (clazzContainer.getChildCount() > groupIndex) {
                        LinearLayout layoutItemClazz = (LinearLayout) clazzContainer.getChildAt(groupIndex).findViewById(R.id.layoutItemClazz);
                        if (layoutItemClazz.getChildCount() > itemIndex) {
                            ViewGroup itemContainer = (ViewGroup) layoutItemClazz.getChildAt(itemIndex).findViewById(R.id.layoutItem);
                            // Each slot must keep at least one row. With one child left, the
                            // remove is refused and nothing is tracked.
                            if (itemContainer.getChildCount() > 1) {
                                returnPerson(groupIndex, itemIndex, person);
                                itemContainer.removeView(itemContainer.findViewWithTag(person.getUid()));
                            } else {
                                MessageUtils.showToast(ManagerManMachineActivity.this, "至少需要一位");
                            }
                        }
                    }
                    break;
                case R.id.btnItemOperatorSelect:
                    // The button's selected state is flipped here, and toggleDefault flips the
                    // person's flag, so the two stay in step.
                    v.setSelected(!v.isSelected());
                    toggleDefault(groupIndex, itemIndex, person);
                    break;
                case R.id.tvItemOperatorName:
                    showOptionalPicker(groupIndex, itemIndex, person);
                    break;
                case R.id.btnSave:
                    save();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Writes typed proficiency values straight into its person and records each change with
     * trackUpdate.
     */
    private class ProficiencyWatcher implements TextWatcher {
        private int groupIndex;
        private int itemIndex;
        private MdlPerson2 person;

        public ProficiencyWatcher(int groupIndex, int itemIndex, MdlPerson2 person) {
            this.groupIndex = groupIndex;
            this.itemIndex = itemIndex;
            this.person = person;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                // Empty text counts as 0. For example, clearing "85" sets the coefficient to 0,
                // and typing "9" then sets it to 9.
                s = s.length() == 0 ? "0" : s;
                // Text that is not an integer or exceeds the int range makes parseInt throw, so
                // the coefficient keeps its last value and no update is recorded.
                person.setProficiencyCoefficient(Integer.parseInt(s.toString()));
                trackUpdate(person);
            } catch (Exception e) {

            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    @Override
    protected int getTitleResId() {
        return R.string.team_manmachine_manager;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_manager_manmachine;
    }


}
