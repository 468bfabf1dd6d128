/*
 * Lets the user narrow the machine list by workshop and production line, and view or edit each
 * machine's OEE count and count type. initViews builds the two spinners and the list, then asks
 * the presenter for workshops and machines; the answers arrive in onWorkShapesLoaded and
 * onOeeMachinesLoaded. The search button turns the spinner choices into a lineIds entry of the
 * shared queryParams map and reloads. Each row keeps its typed text and edit flag on its
 * MdlOeeMachineItem. The row click listener flips that flag and, on save, sends id, count and type
 * through saveOeeCount; onSummaryLoaded shows the reply.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.board;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.adapter.BoundListAdapter;
import com.jalrofen.onnled.jcmes.adapter.recycler.BaseRecyclerAdapter;
import com.jalrofen.onnled.jcmes.adapter.recycler.CommonViewHolder;
import com.jalrofen.onnled.jcmes.adapter.recycler.ListDividerDecoration;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.board.MdlOeeMachineItem;
import com.jalrofen.onnled.jcmes.entity.statistic.StatisticScreenProduction;
import com.jalrofen.onnled.jcmes.entity.statistic.StatisticScreenWorkShap;
import com.jalrofen.onnled.jcmes.listener.DebounceClickListener;
import com.jalrofen.onnled.jcmes.ui.MyApp;
import com.jalrofen.onnled.jcmes.ui.base.BaseMvpActivity;
import com.jalrofen.onnled.jcmes.ui.console.menu.board.machine.BoardStatisticPresenter;
import com.jalrofen.onnled.jcmes.ui.console.menu.board.machine.BoardStatisticView;
import com.jalrofen.onnled.jcmes.utils.ResourceUtils;
import com.jalrofen.onnled.jcmes.utils.MessageUtils;
import com.jalrofen.onnled.jcmes.utils.filter.NumberInputFilter;
import com.jalrofen.onnled.jcmes.widgets.MyRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MachineBoardSetActivity extends BaseMvpActivity implements BoardStatisticView {

    private Spinner workshopSpinner, lineSpinner;
    private BoundListAdapter workshopAdapter, lineAdapter;
    private BaseRecyclerAdapter<MdlOeeMachineItem> machineAdapter;
    private MyRecyclerView recyclerView;

    /**
     * Request maps are created lazily and reused: screenParams holds the team id for the workshop
     * query, queryParams the line filter for the machine query, and editParams the fields of one
     * save.
     */
    private Map<String, Object> screenParams;
    private Map<String, Object> queryParams;
    private List<Integer> lineIds;
    private Map<String, Object> editParams;
    private int workshopId = -1;
    private int lineId = -1;
    /**
     * A single filter array is shared by every row's field while it is in edit mode.
     */
    private InputFilter[] inputFilters=new InputFilter[]{new NumberInputFilter(4)};


    public static void start(Context context) {
        Intent intent = new Intent(context, MachineBoardSetActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected BoardStatisticPresenter createPresenter() {
        return new BoardStatisticPresenter(this);
    }

    @Override
    protected int getTitleResId() {
        return R.string.machine_board_oee;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_machine_board_set;
    }

    @Override
    protected int getLeftTextResId() {
        return R.string.back;
    }

    @Override
    protected void initViews() {
        workshopId = getIntent().getIntExtra("wid", -1);
        lineId = getIntent().getIntExtra("lineId", -1);
        // Spinners and list must exist before the loads below, since the load callbacks fill their
        // adapters and loadWorkshops reads workshopAdapter.
        initSpinners();
        initRecyclerView();

        loadWorkshops();

        // Machines are requested right away with whatever queryParams holds, at first an empty
        // map, so the first request carries no lineIds entry.
        loadMachines();

    }

    private void initSpinners() {
        TextView tvSearchBroad = findView(R.id.tvSearchBroad);
        // Measuring with zero specs (unspecified) gives the view a measured height before layout;
        // that height is then used to shift each spinner's dropdown down.
        tvSearchBroad.measure(0, 0);
        tvSearchBroad.setOnClickListener(new DebounceClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                collectLineIds();
            }
        });
        workshopSpinner = findView(R.id.spWorkshopBorad);
        lineSpinner = findView(R.id.spLineBorad);
        // setDropDownVerticalOffset is only available from API level 16 on, hence the version
        // check.
        if (Build.VERSION.SDK_INT >= 16) {
            workshopSpinner.setDropDownVerticalOffset(tvSearchBroad.getMeasuredHeight());
            lineSpinner.setDropDownVerticalOffset(tvSearchBroad.getMeasuredHeight());
        }

       workshopAdapter =
                new BoundListAdapter<>(new BoundListAdapter.ViewBinder<StatisticScreenWorkShap>() {
                    @Override
                    public View bind(int position, StatisticScreenWorkShap item, View contentView) {

                        // The recycled row view is reused and a new one is inflated only when none
                        // is passed in; the line spinner's binder follows the same pattern.
                        if (contentView == null)
                            contentView = LayoutInflater.from(getActivity()).inflate(R.layout._item_spinner, null);

                        TextView tvConsume = contentView.findViewById(R.id.tvName);
                        tvConsume.setText(item.getWorkshopName());


                        return contentView;
                    }
                });


        lineAdapter =
                new BoundListAdapter<>(new BoundListAdapter.ViewBinder<StatisticScreenProduction>() {
                    @Override
                    public View bind(int position, StatisticScreenProduction item, View contentView) {
                        if (contentView == null)
                            contentView = LayoutInflater.from(getActivity()).inflate(R.layout._item_spinner, null);
                        TextView tvConsume = contentView.findViewById(R.id.tvName);
                        tvConsume.setText(item.getLineName());

                        return contentView;
                    }
                });

        workshopSpinner.setAdapter(workshopAdapter);
        lineSpinner.setAdapter(lineAdapter);
        // Choosing a workshop swaps the line spinner to that workshop's lines; the entry at index
        // 0, built in onWorkShapesLoaded, carries the lines of every workshop.
        workshopSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                StatisticScreenWorkShap workShap = (StatisticScreenWorkShap) workshopAdapter.getItem(position);
                if (workShap != null) {
                    lineAdapter.setItems((ArrayList) workShap.getProductionLines());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


    }

    private void initRecyclerView() {
        recyclerView = findView(R.id.rvBorad);
        // convert skips null items, so a missing entry leaves the row view as it was.
        machineAdapter = new BaseRecyclerAdapter<MdlOeeMachineItem>(getActivity(), R.layout.item_machine_board_set) {
            @Override
            public void convert(CommonViewHolder holder, MdlOeeMachineItem item, int position) {
                if (item == null){
                    return;
                }
                bindMachineItem(holder, item, position);
            }
        };
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.VERTICAL);

        recyclerView.setLayoutManager(manager);
        recyclerView.setLoadingMoreEnabled(false);
        //添加分割线
        recyclerView.addItemDecoration(new ListDividerDecoration(getActivity(), 0, 8, getResources().getColor(R.color.main_bg3)));

        // A refresh reloads from the first page; loading more is switched off above, so onLoadMore
        // has nothing to do.
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                loadMachines();
            }

            @Override
            public void onLoadMore() {

            }
        });
        recyclerView.setAdapter(machineAdapter);
        //禁止RecyclerView的下拉刷新功能
        recyclerView.setPullRefreshEnabled(false);

    }

    /**
     * Binds one row in one of two layouts chosen by triClass, each showing either a read-only
     * value or an editable field depending on the item's edit flag. The edit text is reseeded from
     * the stored count on every bind: for a count of 12.5, both the field and getEdit start at
     * "12.5", and unsaved typing is replaced when the row is rebound.
     */
    private void bindMachineItem(CommonViewHolder holder, MdlOeeMachineItem item, int position) {
        item.setEdit(String.valueOf(item.getOeeCount()));
        holder.setText2(R.id.tvMachineCoding, item.getCoding());
        holder.setText2(R.id.tvMachineName, item.getMachineToolName());
        // Fresh listener objects are made on each bind so they capture this row's current
        // position, even on a recycled view.
        ItemClickListener itemClickListener=new ItemClickListener(position);
        ItemTextWatcher textWatcher=new ItemTextWatcher(position);
        //3、4=脉冲
        if (item.getTriClass()==3||item.getTriClass()==4) {
            // Pulse layout (triClass 3 or 4): a single field with one edit/save button.
            holder.setVisible(R.id.layoutOther, false);
            holder.setVisible(R.id.layoutPulse, true);
            EditText edPulse = (EditText) holder.getView(R.id.edPulse);
            // The previous watcher must be removed before setText. Otherwise filling in the stored
            // count would fire it, and on a recycled view it would write this text into the item
            // the view showed before. The new watcher is attached only afterwards.
            detachOldWatcher(edPulse, textWatcher);
            edPulse.setText(new StringBuilder(item.getOeeCount().toString()));

            edPulse.addTextChangedListener(textWatcher);
            if (item.isEdit()) {
                holder.setBackgroundRes(R.id.btnOther0, R.drawable.dr_ic_checkbox);
                holder.setBackgroundRes(R.id.btnOther1, R.drawable.dr_ic_checkbox);
                holder.setText2(R.id.btnPulse, "保存");
                // Edit mode: the field accepts text, gets a bordered background, the shared input
                // filter and a four-decimal hint, and the button reads save.
                setEditEnabled(true,edPulse);
                edPulse.setBackgroundResource(R.drawable.dr_bg_et_tv_corner);
                edPulse.setFilters(inputFilters);
                edPulse.setHint("保留四位小数");

            } else {

                holder.setText2(R.id.btnPulse, "编辑");
                // View mode: TYPE_NULL and removed focus keep the keyboard from entering text, and
                // the field background is cleared.
                setEditEnabled(false,edPulse);
                edPulse.setBackgroundResource(0);
                holder.setBackgroundRes(R.id.btnOther0, 0);
                holder.setBackgroundRes(R.id.btnOther1, 0);
            }
            holder.setOnClickListener2(R.id.btnPulse, itemClickListener);

        } else {
            // Other layout: two choice buttons for the count type plus an edit/save button.
            // btnOther0 sets type 2 and btnOther1 sets type 1, as handled in ItemClickListener.
            holder.setVisible(R.id.layoutOther, true);
            holder.setVisible(R.id.layoutPulse, false);
            TextView btnOther0 = holder.getView(R.id.btnOther0);
            TextView btnOther1 = holder.getView(R.id.btnOther1);
            EditText edOther = holder.getView(R.id.edOther);
            detachOldWatcher(edOther, textWatcher);
            edOther.setText(new StringBuilder(item.getOeeCount().toString()));
            edOther.addTextChangedListener(textWatcher);


            // In edit mode both choices are shown with checkbox drawables, and the selected one
            // follows oeeCountType; any type other than 1 selects btnOther0.
            if (item.isEdit()) {
                holder.setVisible(R.id.btnOther0,true);
                holder.setVisible(R.id.btnOther1,true);
                ResourceUtils.setDrawables(btnOther0, R.drawable.dr_ic_checkbox, 0, 0, 0);
                ResourceUtils.setDrawables(btnOther1, R.drawable.dr_ic_checkbox, 0, 0, 0);
                holder.setText2(R.id.btnOther2, "保存");
                setEditEnabled(true,edOther);
                edOther.setBackgroundResource(R.drawable.dr_bg_et_tv_corner);

                if (item.getOeeCountType()==1) {
                    holder.setSelected2(R.id.btnOther0, false);
                    holder.setSelected2(R.id.btnOther1, true);
                    edOther.setHint("保留四位小数");
                    edOther.setFilters(inputFilters);
                } else {
                    holder.setSelected2(R.id.btnOther0, true);
                    holder.setSelected2(R.id.btnOther1, false);
                    edOther.setHint("保留四位小数");
                    edOther.setFilters(inputFilters);
                }

            } else {

                holder.setText2(R.id.btnOther2, "编辑");
                setEditEnabled(false,edOther);
                edOther.setBackgroundResource(0);
                ResourceUtils.setDrawables(btnOther0, 0, 0, 0, 0);
                ResourceUtils.setDrawables(btnOther1, 0, 0, 0, 0);


                // In view mode only the chosen type's button stays visible, without its checkbox
                // drawable.
                if (item.getOeeCountType()==1) {

                    holder.setVisible(R.id.btnOther0,false);
                    holder.setVisible(R.id.btnOther1,true);

                } else {

                    holder.setVisible(R.id.btnOther0,true);
                    holder.setVisible(R.id.btnOther1,false);
                }
            }

            // All three buttons share one listener, which tells them apart by view id.
            holder.setOnClickListener2(R.id.btnOther0, itemClickListener);
            holder.setOnClickListener2(R.id.btnOther1, itemClickListener);
            holder.setOnClickListener2(R.id.btnOther2, itemClickListener);

        }

    }
/**
 * Switches typing on or off as a group: focus, focus on touch, long-click and input type.
 * TYPE_NULL stops the soft keyboard from entering text.
 */
void setEditEnabled(boolean enable,EditText editText){
        editText.setFocusable(enable);
        editText.setFocusableInTouchMode(enable);
        editText.setLongClickable(enable);
        editText.setInputType(enable? InputType.TYPE_CLASS_TEXT:InputType.TYPE_NULL);

}
    /**
     * Keeps one of these watchers per field by storing the current one in a tag keyed by the
     * field's own id. The old watcher is removed and the new one recorded, but attaching the new
     * one is left to the caller.
     */
    private void detachOldWatcher(EditText editText, TextWatcher newWatcher) {
        Object old = editText.getTag(editText.getId());
        if (old instanceof TextWatcher) {
            editText.removeTextChangedListener((TextWatcher) old);
        }
        editText.setTag(editText.getId(), newWatcher);
    }

    private void collectLineIds() {
        // Nothing happens until both spinners have items, because the selected positions below
        // index into those lists.
        if (workshopAdapter.getItems().size() == 0 || lineAdapter.getItems().size() == 0) {
            return;
        }
        if (queryParams == null) {
            queryParams = new HashMap<>();
        }
        if (lineIds == null) {
            lineIds = new ArrayList<>();
        }
        // The list is cleared and refilled in place, so the same list object stays in queryParams
        // across searches.
        lineIds.clear();
        List<StatisticScreenWorkShap> workShapes = workshopAdapter.getItems();
        int selectedWid = workShapes.get(workshopSpinner.getSelectedItemPosition()).getWid();
        if (selectedWid == -1) {
            for (int i = 0; i < workShapes.size(); i++) {
                for (int j = 0; j < workShapes.get(i).getProductionLines().size(); j++) {
                    int lid = workShapes.get(i).getProductionLines().get(j).getLineId();
                    if (lid != -1) {
                        lineIds.add(lid);
                    }
                }
            }

        } else {
            List<StatisticScreenProduction> productionLines = lineAdapter.getItems();
            if (productionLines.get(lineSpinner.getSelectedItemPosition()).getLineId() == -1) {
                for (int i = 0; i < productionLines.size(); i++) {
                    int lid = productionLines.get(i).getLineId();
                    if (lid != -1) {
                        lineIds.add(lid);
                    }
                }

            } else {
                lineIds.add(productionLines.get(lineSpinner.getSelectedItemPosition()).getLineId());
            }
        }
        // Putting the entry again replaces any earlier filter, and loadMachines restarts from the
        // first page.
        queryParams.put("lineIds", lineIds);
        loadMachines();

    }

    private void loadMachines() {
        //查询分页重置为1
        startPage = 1;
        // The inherited page counter is reset to 1 before each new query, so results start at the
        // first page.
        requestMachines();
    }


    private void requestMachines() {
        // Created here as well, because the first request runs before any search has built the
        // map.
        if (queryParams == null) {
            queryParams = new HashMap<>();
        }
        ((BoardStatisticPresenter) presenter).loadOeeMachines(queryParams);
    }

    private void loadWorkshops() {
        if (screenParams == null) {
            screenParams = new HashMap<>();
        }
        // Skips the request when workshops are already shown for the same team id, so repeated
        // calls do not fetch again.
        if (screenParams.containsKey("tid") && workshopAdapter != null && workshopAdapter.getCount() > 0 && screenParams.get("tid").equals(MyApp.getInstance().getTeamConfig().getTid())) {
            return;
        }

        // The team id is stored even when there is no presenter to send the request.
        screenParams.put("tid", MyApp.getInstance().getTeamConfig().getTid());
        if (presenter != null) {
            ((BoardStatisticPresenter) presenter).loadWorkShapes(screenParams);
        }

    }

    @Override
    public void onWorkShapesLoaded(MdlBaseHttpResp<List<StatisticScreenWorkShap>> workshapes) {
        // Only code 1000 with non-empty data changes the spinners; anything else leaves them as
        // they were.
        if (workshapes.getCode() == 1000) {
            if (workshapes.data != null && !workshapes.data.isEmpty()) {
                // Adds a synthetic first workshop holding every line, and inserts a fresh line
                // entry at the head of each real workshop's list. Each workshop's lines are copied
                // before its entry is inserted, so the aggregate gets none of them. Example: with
                // A=[10,11] and B=[20], the list becomes [all(10,11,20), A(new,10,11), B(new,20)].
                StatisticScreenWorkShap allWorkshop = new StatisticScreenWorkShap();
                for (int i = 0; i < workshapes.data.size(); i++) {
                    allWorkshop.getProductionLines().addAll(workshapes.data.get(i).getProductionLines());
                    workshapes.data.get(i).getProductionLines().add(0, new StatisticScreenProduction());
                }
                workshapes.data.add(0, allWorkshop);

                workshopAdapter.setItems((ArrayList) workshapes.data);
                // The line spinner starts with the aggregate's lines, matching the workshop
                // spinner's first entry.
                lineAdapter.setItems((ArrayList) workshapes.data.get(0).getProductionLines());
            }

        }
    }

    @Override
    public void onOeeMachinesLoaded(MdlBaseHttpResp<List<MdlOeeMachineItem>> listMdlBaseHttpResp) {
        // On success the list shows the new data, or is emptied when none came back; other codes
        // leave it untouched.
        if (listMdlBaseHttpResp.code == 1000) {
            if (listMdlBaseHttpResp.data != null && !listMdlBaseHttpResp.data.isEmpty()) {
                machineAdapter.setData(listMdlBaseHttpResp.data);
            } else {
                machineAdapter.clear();
            }
        }
    }

    /**
     * Fills the reused map with the item's id, count and type, overwriting the previous save's
     * values, and sends it through the presenter's loadSummary.
     */
    private void saveOeeCount(MdlOeeMachineItem item) {
        if (editParams == null) {
            editParams = new HashMap<>();

        }
        editParams.put("id", item.getId());
        editParams.put("oeeCount", item.getOeeCount());
        editParams.put("oeeCountType", item.getOeeCountType());
        ((BoardStatisticPresenter) presenter).loadSummary(editParams);
    }

    @Override
    public void onSummaryLoaded(MdlBaseHttpResp summaryData) {
        // The reply message is shown whatever its code.
        MessageUtils.showToast(getActivity(), summaryData.message);
    }
    /**
     * Mirrors every text change into the item's edit text at the position captured on bind; that
     * text is what a save parses.
     */
    private class ItemTextWatcher implements TextWatcher{
        private int position;
       public ItemTextWatcher(int position) {
           this.position=position;
       }
       @Override
       public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
           // An exception from the lookup is discarded, and the change is then not recorded on any
           // item.
           try {
               MdlOeeMachineItem item = machineAdapter.getItem(position);
                   item.setEdit(s.toString());


           }catch (Exception e){

           }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
    /**
     * Handles the row buttons for the position captured on bind; each branch checks that position
     * against the current item count before using it.
     */
    private class ItemClickListener extends DebounceClickListener{
        private int position = -1;

        public ItemClickListener(int position) {
            this.position = position;

        }


        @Override
        public void onDebouncedClick(View v) {
            switch (v.getId()) {
                case R.id.machine_state_button:
                case R.id.layoutBtnAutorenew:
                    break;

                case R.id.btnOther0:
                    if (position > -1 && position < machineAdapter.getItemCount()) {
                        MdlOeeMachineItem item = machineAdapter.getItem(position);
                        // Changing the type and then rebinding the row redraws which choice is
                        // selected.
                        item.setOeeCountType(2);
                        recyclerView.notifyItemChanged(position);
                    }
                    break;
                case R.id.btnOther1:
                    if (position > -1 && position < machineAdapter.getItemCount()) {
                        MdlOeeMachineItem item = machineAdapter.getItem(position);
                        item.setOeeCountType(1);
                        recyclerView.notifyItemChanged(position);
                    }
                    break;
                case R.id.btnOther2://编辑
                case R.id.btnPulse:
                    if (position > -1 && position < machineAdapter.getItemCount()) {
                        MdlOeeMachineItem item = machineAdapter.getItem(position);
                        if (item.isEdit()) {
                            //当前为编辑状态，点击为保存文本
                            if (TextUtils.isEmpty(item.getEdit())) {
                                // Empty text is refused with a prompt and returns early, so the
                                // row stays in edit mode.
                                MessageUtils.showToast(getActivity(), "请输入计数");
                                return;
                            }
                            // The local count is updated before the request is sent, so the
                            // rebound row shows the new value without waiting for the reply.
                            item.setOeeCount(Double.parseDouble(item.getEdit()));

                            //发请求
                            saveOeeCount(machineAdapter.getItem(position));

                        }
                        //取反
                        item.setEdit(!item.isEdit());
                        // The flag flips either way: entering edit mode, or leaving it after a
                        // save. Rebinding then applies the new mode and reseeds the edit text from
                        // oeeCount.
                        recyclerView.notifyItemChanged(position);
                    }
                    break;

            }
        }
    }

}
