/*
 * Shows a list of production plan tasks for the current team and lets the user narrow it by a
 * search text, a day and, unless the screen is opened as type 1, a cascade of workshop, line,
 * class and machine filters. initViews builds the shared search state in searchParm, binds the
 * views and asks the presenter for the workshop tree. Each resume and each filter change calls
 * loadPlans, which turns searchParm into a query map for the presenter, and the results come back
 * through the PlansView callbacks. The workshop tree held in workshops feeds the four dropdowns,
 * and the select methods keep the chosen indices, ids and button labels in step inside searchParm.
 * For types other than 1 that state is saved on destroy and restored on the next start for the
 * same team.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.listofplans;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.adapter.SimpleListAdapter;
import com.jalrofen.onnled.jcmes.adapter.recycler.BaseRecyclerAdapter;
import com.jalrofen.onnled.jcmes.adapter.recycler.CommonViewHolder;
import com.jalrofen.onnled.jcmes.adapter.recycler.ListDividerDecoration;
import com.jalrofen.onnled.jcmes.dialog.DateDialog;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.operation.MdlPanlsSearchParm;
import com.jalrofen.onnled.jcmes.entity.plan.MdlPlansTask;
import com.jalrofen.onnled.jcmes.entity.statistic.StatisticScreenGroup;
import com.jalrofen.onnled.jcmes.entity.statistic.StatisticScreenMachine;
import com.jalrofen.onnled.jcmes.entity.statistic.StatisticScreenProduction;
import com.jalrofen.onnled.jcmes.entity.statistic.StatisticScreenWorkShap;
import com.jalrofen.onnled.jcmes.format.OrderStatusText;
import com.jalrofen.onnled.jcmes.listener.DebounceClickListener;
import com.jalrofen.onnled.jcmes.ui.MyApp;
import com.jalrofen.onnled.jcmes.ui.base.BaseMvpActivity;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.console.menu.listofplans.mvp.PlansPresenter;
import com.jalrofen.onnled.jcmes.ui.console.menu.listofplans.mvp.PlansView;
import com.jalrofen.onnled.jcmes.utils.CommonUtils;
import com.jalrofen.onnled.jcmes.utils.MessageUtils;
import com.jalrofen.onnled.jcmes.utils.PreferenceStore;
import com.jalrofen.onnled.jcmes.utils.keyboard.KeyboardUtils;
import com.jalrofen.onnled.jcmes.widgets.MyRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description: 设备相关筛选：生产计划
 */
public class PlansForMnoActivity extends BaseMvpActivity implements PlansView{
    private EditText searchEdit;
    private TextView searchButton,dateButton;
    private TextView workshopButton;
    private TextView lineButton;
    private TextView classButton;
    private TextView machineButton;
    /**
     * Custom recycler whose pull-to-refresh and load-more are both switched off in initRecycler,
     * so the list only changes through loadPlans results.
     */
    private MyRecyclerView recyclerView;
    /**
     * Holds two kinds of rows in one flat list, class header rows and task rows, told apart only
     * by whether the class name is empty.
     */
    private BaseRecyclerAdapter<MdlPlansTask> planAdapter;
    /**
     * Each popup and its adapter are created lazily on first use and then reused, so they stay
     * null until the matching button is first opened.
     */
    private ListPopupWindow workshopPopup,linePopup, classPopup,machinePopup;
    private SimpleListAdapter<StatisticScreenWorkShap> workshopAdapter;
    private SimpleListAdapter<StatisticScreenProduction> lineAdapter;
    private SimpleListAdapter<StatisticScreenGroup> classAdapter;
    private SimpleListAdapter<StatisticScreenMachine> machineAdapter;
    /**
     * queryParams is kept between calls and mutated in place by loadPlans, which is why optional
     * keys must be removed explicitly; planParams carries only the team id for the workshop tree
     * request.
     */
    private Map<String,Object> queryParams,planParams;
    /**
     * One shared listener with position -1 serves every header button; task rows get their own
     * instances carrying the row position.
     */
    private PositionClickListener clickListener = new PositionClickListener();
    /**
     * Stays null until a successful, non-empty workshop tree arrives; every dropdown handler
     * checks it first and shows a toast instead of opening.
     */
    private ArrayList<StatisticScreenWorkShap> workshops;
    /**
     * Single source of truth for the current filters: selected list indices, ids, labels, query
     * text and query day, read by loadPlans and by the row binder for highlighting.
     */
    private MdlPanlsSearchParm searchParm;
    /**
     * Team id taken from the app's team config in initViews; it is sent with both requests and
     * used to reject saved filters from another team.
     */
    private long tid;
    /**
     * Read from the launch intent with 1 as the default; 1 means a per-user view with the filter
     * row hidden, and 3 additionally opens the search field on the first resume.
     */
    private int type;
    /**
     * Counts onResume calls so that the type 3 search prompt fires only once per activity
     * instance.
     */
    private int resumeCount;

    /**
     * Launch helper; the int is stored under the "type" extra that initViews reads back.
     */
    public static void start(Context context, int type) {
        Intent intent = new Intent(context, PlansForMnoActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected BasePresenter createPresenter() {
        // Delegates to createPlansPresenter so that loadPlans and loadWorkshops can cast the base
        // presenter field to PlansPresenter.
        return createPlansPresenter();
    }

    /**
     * Protected so a subclass can supply a different PlansPresenter without touching the base MVP
     * wiring.
     */
    protected PlansPresenter createPlansPresenter() {
        return new PlansPresenter(this);
    }

    @Override
    protected void initViews() {
        // tid must be known before searchParm is built, since the saved-state check below compares
        // against it.
        tid = MyApp.getInstance().getTeamConfig().getTid();
        type = getIntent().getIntExtra("type",1);
        // Type 1 always starts from fresh state bound to the logged-in user's id and name,
        // ignoring anything saved.
        if(type == 1){
            searchParm = new MdlPanlsSearchParm(tid, System.currentTimeMillis(), MyApp.getInstance().getLoginUser().getId(), MyApp.getInstance().getLoginUser().getName());
        } else {
            // Other types try to reuse the filters saved in onDestroy; a missing record or one
            // saved under a different team id falls back to fresh state with uid -1 and an empty
            // name.
            searchParm = PreferenceStore.getSearchParm();
            if(searchParm == null || searchParm.getTid() != tid){
                searchParm = new MdlPanlsSearchParm(tid, System.currentTimeMillis(), -1L,"");
            }
        }
        // Whatever was restored, the search text and day are reset to empty and now, so only the
        // workshop, line, class and machine choices carry over between openings.
        searchParm.setQuery("");
        searchParm.setQueryDay(System.currentTimeMillis());
        // Order matters: the views read searchParm for their labels, the recycler must exist
        // before any plan result arrives, and the workshop request is sent last.
        initViews3();
        initRecycler();
        loadWorkshops();
    }

    @Override
    protected void onResume(){
        super.onResume();
        // Reloads on every resume, including the first one right after initViews, so returning
        // from the task detail screen shows fresh data.
        loadPlans();
        showSearchOnResume();
    }

    // For type 3 the search field is opened on the first resume only
    private void showSearchOnResume() {
        // Incremented before the check, so the first resume sees 1.
        resumeCount++;
        if(type == 3 && resumeCount == 1){
            // Swaps the date button for the search button while the keyboard is up; searchSubmit
            // and the IME done action swap them back.
            dateButton.setVisibility(View.GONE);
            searchButton.setVisibility(View.VISIBLE);
            KeyboardUtils.showKeyboard(getActivity(),searchEdit);
        }
    }

    private void initViews3() {
        searchEdit = (EditText) findView(R.id.edSearch);
        searchButton = (TextView) findView(R.id.btnSearch);
        workshopButton = (TextView) findView(R.id.btnWorkshop);
        lineButton = (TextView) findView(R.id.btnLine);
        classButton = (TextView) findView(R.id.btnClass);
        machineButton = (TextView) findView(R.id.btnMchine);
        dateButton = (TextView) findView(R.id.btnDate);

        // All six buttons share clickListener, which dispatches on the view id in
        // onDebouncedClick.
        searchButton.setOnClickListener(clickListener);
        workshopButton.setOnClickListener(clickListener);
        lineButton.setOnClickListener(clickListener);
        classButton.setOnClickListener(clickListener);
        machineButton.setOnClickListener(clickListener);
        dateButton.setOnClickListener(clickListener);

        if(!TextUtils.isEmpty(searchParm.getQuery())){
            searchEdit.setText(searchParm.getQuery());
        }
        searchEdit.setOnEditorActionListener(new EditorActionHandler());
        // Touching the field shows the search button in place of the date button; returning false
        // lets the EditText still take focus and place the cursor.
        searchEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(searchButton.getVisibility() == View.GONE) {
                    searchButton.setVisibility(View.VISIBLE);
                    dateButton.setVisibility(View.GONE);
                }
                return false;
            }
        });
        // Shows the query day, which initViews has just set to the current time.
        dateButton.setText(CommonUtils.formatDate(searchParm.getQueryDay()));
        if(type == 1){
            // Type 1 has no location filters, so the whole filter row is hidden and loadPlans
            // filters by uid instead.
            findView(R.id.layoutWorkshap).setVisibility(View.GONE);
        } else {
            // A label is restored only when both the saved id is set and its name is non-empty;
            // otherwise the button keeps its layout text.
            if(searchParm.getWid() != -1 && !TextUtils.isEmpty(searchParm.getWorkShapName())){
                workshopButton.setText(searchParm.getWorkShapName());
            }
            if(searchParm.getLineId() != -1 && !TextUtils.isEmpty(searchParm.getLineName())){
                lineButton.setText(searchParm.getLineName());
            }
            if(searchParm.getGid() != -1 && !TextUtils.isEmpty(searchParm.getGroupName())){
                classButton.setText(searchParm.getGroupName());
            }
            if(searchParm.getMachineId() != -1 && !TextUtils.isEmpty(searchParm.getMachineCoding())){
                machineButton.setText(searchParm.getMachineCoding());
            }
        }
    }

    private void initRecycler() {
        recyclerView = (MyRecyclerView) findView(R.id.rvBorad);
        planAdapter = new BaseRecyclerAdapter<MdlPlansTask>(getActivity(),R.layout.item_machine_plans_mno_class) {

            // Items without a class name are task rows, the others are class header rows
            @Override
            public int getLayoutId(MdlPlansTask task, int position) {
                // Looks the item up by position rather than using the task argument; both should
                // refer to the same row.
                return TextUtils.isEmpty(getItem(position).getClazzName()) ?
                        R.layout.item_machine_plans_mno_task : R.layout.item_machine_plans_mno_class;
            }

            @Override
            public void convert(CommonViewHolder holder, MdlPlansTask item, int position) {
                // Uses the same class-name test as getLayoutId, so each row is bound to match
                // the layout it was inflated with.
                if(getLayoutId(item, position) == R.layout.item_machine_plans_mno_class){
                    bindClassItem(holder, item, position);
                }else{
                    bindTaskItem(holder, item, position);
                }
            }
        };
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Refresh and load-more are disabled, so the loading listener below only fires if they are
        // enabled again elsewhere.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(false);
        // Adds a divider between rows, drawn in the main_bg3 color, to separate headers and tasks.
        recyclerView.addItemDecoration(new ListDividerDecoration(getActivity(),0,8,getResources().getColor(R.color.main_bg3)));
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                loadPlans();
            }

            @Override
            public void onLoadMore() {}
        });
        recyclerView.setAdapter(planAdapter);
    }

    private void bindClassItem(CommonViewHolder holder, MdlPlansTask item, int position) {
        // A null item hides the class label instead of throwing on the missing name.
        if (item == null) {
            holder.setVisible(R.id.tvClazz, false);
            return;
        }
        // Renders e.g. "Day:" followed by the start and end times, each formatted to minutes,
        // joined by " 至 ".
        holder.setText2(R.id.tvClazz,new StringBuilder(item.getClazzName()).append(":").append(CommonUtils.formatDateMinutes(item.getStartTime())).append(" 至 ").append(CommonUtils.formatDateMinutes(item.getEndTime())));
    }

    private void bindTaskItem(CommonViewHolder holder, MdlPlansTask item, int position) {
        if (item == null) {
            // Hiding the whole group also makes the row unclickable, since its click listener is
            // never set.
            holder.setVisible(R.id.group, false);
            return;
        }

        // A new listener per bind captures the adapter position, which onDebouncedClick uses to
        // look the task up again when the row is tapped.
        holder.setOnClickListener2(R.id.group, new PositionClickListener(position));
        // Only an emergency value of exactly 1 shows the icon; any other value hides it, so
        // recycled rows never keep a stale icon.
        holder.setVisible(R.id.iconEmergency, item.getEmergency() == 1);
        holder.setVisible(R.id.iconCustomization, item.getHasCustomCode());
        // Work order number and content line are both highlighted against the current search text,
        // so a changed query only shows up after the list is rebound.
        holder.setText2(R.id.tvWorkOrder, CommonUtils.highlightMatches(item.getWorkOrderNo(),searchParm.getQuery()));
        if(!TextUtils.isEmpty(item.getCoding())){
            holder.setText2(R.id.tvMtcoding,item.getCoding());
        } else {
            // Writing an empty string resets a recycled row that previously showed another task's
            // code.
            holder.setText2(R.id.tvMtcoding,"");
        }
        holder.setText2(R.id.tvStatus, OrderStatusText.getOrderStatus(item.getStatus()));

        // Joins the non-empty parts of mno, mname and norm with "/"; for mno "A1", empty mname and
        // norm "M8" the result is "A1/M8", while an empty mno with a present mname gives a leading
        // "/".
        StringBuilder builder1 = new StringBuilder();
        if(!TextUtils.isEmpty(item.getMno())){
            builder1.append(item.getMno());
        }
        if(!TextUtils.isEmpty(item.getMname())){
            builder1.append("/");
            builder1.append(item.getMname());
        }
        if(!TextUtils.isEmpty(item.getNorm())){
            builder1.append("/");
            builder1.append(item.getNorm());
        }
        holder.setText2(R.id.tvContent, CommonUtils.highlightMatches(builder1.toString(),searchParm.getQuery()));

        StringBuilder builder2 = new StringBuilder();
        // Status 7 shows good amount over planned amount and status 6 shows finished amount over
        // planned amount, e.g. 3 and 10 give the two formatted values joined by "/"; every other
        // status shows only the planned amount.
        if (item.getStatus() == 7){
            builder2.append(CommonUtils.formatTwoDigits(item.getGoodAmount()));
            builder2.append("/");
            builder2.append(CommonUtils.formatTwoDigits(item.getAmount()));
        } else if(item.getStatus() == 6){
            builder2.append(CommonUtils.formatTwoDigits(item.getFinishedAmount()));
            builder2.append("/");
            builder2.append(CommonUtils.formatTwoDigits(item.getAmount()));
        } else{
            builder2.append(CommonUtils.formatTwoDigits(item.getAmount()));
        }
        holder.setText2(R.id.tvAmount, builder2);
    }

    private void searchSubmit(){
        // Restores the date button that touching the field had hidden.
        searchButton.setVisibility(View.GONE);
        dateButton.setVisibility(View.VISIBLE);
        // The text is stored before loading so both the request and the row highlighting use the
        // new query.
        searchParm.setQuery(searchEdit.getText().toString());
        KeyboardUtils.hideKeyboard(getActivity(),searchEdit);
        loadPlans();
    }

    private void onWorkshopClick(View view){
        // Until the workshop tree has loaded there is nothing to list, so the tap only shows a
        // toast.
        if(workshops == null){
            MessageUtils.showToast(getActivity(),"还未获取到车间信息!");
            return;
        }
        showWorkshopDropdown(view, workshops, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position indexes straight into workshops, which matches the list
                // handed to the popup adapter.
                StatisticScreenWorkShap item = workshops.get(position);
                // Choosing a workshop cascades through selectWorkshop to its first line, class and
                // machine before the reload.
                selectWorkshop(item,position);
                loadPlans();
                workshopPopup.dismiss();
            }
        });
    }

    private void onLineClick(View view){
        if(workshops == null){
            MessageUtils.showToast(getActivity(),"还未获取到车间信息!");
            return;
        }
        // Lines come from the selected workshop, so a workshop must be chosen first.
        if(searchParm.getPositionWorkshap() < 0){
            MessageUtils.showToast(getActivity(),"先选择车间!");
            return;
        }
        // Guards against a saved index that no longer fits the freshly loaded tree, or a workshop
        // without line data.
        if(searchParm.getPositionWorkshap() >= workshops.size() || workshops.get(searchParm.getPositionWorkshap()).getProductionLines() == null){
            MessageUtils.showToast(getActivity(),"无产线数据!");
            return;
        }
        showLineDropdown(view, workshops.get(searchParm.getPositionWorkshap()).getProductionLines(), new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Re-reads the line list from workshops by the saved workshop index at tap time,
                // the same list that was passed to the popup.
                StatisticScreenProduction item = workshops.get(searchParm.getPositionWorkshap()).getProductionLines().get(position);
                selectLine(item,position);
                loadPlans();
                linePopup.dismiss();
            }
        });
    }

    private void onClassClick(View view){
        if(workshops == null){
            MessageUtils.showToast(getActivity(),"还未获取到车间信息!");
            return;
        }
        // Classes belong to a line, so the workshop index and then the line index are validated in
        // turn before the class list is read.
        if(searchParm.getPositionWorkshap() < 0){
            MessageUtils.showToast(getActivity(),"先选择车间!");
            return;
        }
        if(searchParm.getPositionWorkshap() >= workshops.size() || workshops.get(searchParm.getPositionWorkshap()).getProductionLines() == null){
            MessageUtils.showToast(getActivity(),"无产线数据!");
            return;
        }
        if(searchParm.getPositionLine() < 0){
            MessageUtils.showToast(getActivity(),"先选择产线!");
            return;
        }
        // Same bounds check as for workshops but one level down: the saved line index must fit the
        // current workshop's lines and that line must have class data.
        if(searchParm.getPositionLine() >= workshops.get(searchParm.getPositionWorkshap()).getProductionLines().size() || workshops.get(searchParm.getPositionWorkshap()).getProductionLines().get(searchParm.getPositionLine()).getClazz() == null){
            MessageUtils.showToast(getActivity(),"无班次数据!");
            return;
        }
        showClassDropdown(view, workshops.get(searchParm.getPositionWorkshap()).getProductionLines().get(searchParm.getPositionLine()).getClazz(), new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Walks workshop, line and class indices again at tap time; the class choice does
                // not reset the machine, since machines hang off the line, not the class.
                StatisticScreenGroup item = workshops.get(searchParm.getPositionWorkshap()).getProductionLines().get(searchParm.getPositionLine()).getClazz().get(position);
                selectClass(item,position);
                loadPlans();
                classPopup.dismiss();
            }
        });
    }

    private void onMachineClick(View view){
        if(workshops == null){
            MessageUtils.showToast(getActivity(),"还未获取到车间信息!");
            return;
        }
        // Machines are also listed per line, so this runs the same workshop and line checks as the
        // class handler and differs only in the final list.
        if(searchParm.getPositionWorkshap() < 0){
            MessageUtils.showToast(getActivity(),"先选择车间!");
            return;
        }
        if(searchParm.getPositionWorkshap() >= workshops.size() || workshops.get(searchParm.getPositionWorkshap()).getProductionLines() == null){
            MessageUtils.showToast(getActivity(),"无产线数据!");
            return;
        }
        if(searchParm.getPositionLine() < 0){
            MessageUtils.showToast(getActivity(),"先选择产线!");
            return;
        }
        if(searchParm.getPositionLine() >= workshops.get(searchParm.getPositionWorkshap()).getProductionLines().size() || workshops.get(searchParm.getPositionWorkshap()).getProductionLines().get(searchParm.getPositionLine()).getMachineTools() == null){
            MessageUtils.showToast(getActivity(),"无设备数据!");
            return;
        }
        showMachineDropdown(view, workshops.get(searchParm.getPositionWorkshap()).getProductionLines().get(searchParm.getPositionLine()).getMachineTools(), new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Selecting a machine changes only the machine fields; the other filters stay as
                // they are.
                StatisticScreenMachine item = workshops.get(searchParm.getPositionWorkshap()).getProductionLines().get(searchParm.getPositionLine()).getMachineTools().get(position);
                selectMachine(item,position);
                loadPlans();
                machinePopup.dismiss();
            }
        });
    }

    private void selectWorkshop(StatisticScreenWorkShap item, int position) {
        // A null workshop clears every level: workshop, then through selectLine the line, class
        // and machine, each getting -1 and its placeholder label.
        if(item == null){
            searchParm.setPositionWorkshap(-1);
            searchParm.setWid(-1);
            searchParm.setWorkShapName("车间");
            selectLine(null,-1);
        }else {
            searchParm.setPositionWorkshap(position);
            searchParm.setWid(item.getWid());
            searchParm.setWorkShapName(item.getWorkshopName());
            // Selecting a workshop always picks its first line, which in turn picks that line's
            // first class and first machine; this relies on the lists being non-empty.
            selectLine(item.getProductionLines().get(0), 0);
        }
        // The label is set after the nested calls, so every button reflects the final state once
        // the cascade has finished.
        workshopButton.setText(searchParm.getWorkShapName());
    }

    private void selectLine(StatisticScreenProduction item, int position) {
        // Clearing a line also clears the class, and selectClass with null clears the machine.
        if(item == null){
            searchParm.setPositionLine(-1);
            searchParm.setLineId(-1);
            searchParm.setLineName("产线");
            selectClass(null,-1);
        }else {
            searchParm.setPositionLine(position);
            searchParm.setLineId(item.getLineId());
            searchParm.setLineName(item.getLineName());
            // A real line selects both its first class and its first machine directly, since
            // choosing a class alone does not touch the machine.
            selectClass(item.getClazz().get(0), 0);
            selectMachine(item.getMachineTools().get(0), 0);
        }
        lineButton.setText(searchParm.getLineName());
    }

    private void selectClass(StatisticScreenGroup item, int position) {
        if(item == null){
            searchParm.setPositionGroup(-1);
            searchParm.setGid(-1);
            searchParm.setGroupName("班次");
            // Only the null path reaches the machine here, so clearing a class also clears the
            // machine but picking one leaves it alone.
            selectMachine(null,-1);
        }else {
            searchParm.setPositionGroup(position);
            searchParm.setGid(item.getId());
            searchParm.setGroupName(item.getName());
        }
        classButton.setText(searchParm.getGroupName());
    }

    private void selectMachine(StatisticScreenMachine item, int position) {
        if(item == null){
            searchParm.setPositionMachine(-1);
            searchParm.setMachineId(-1);
            // -1 marks no machine; loadPlans then leaves mtid out of the request.
            searchParm.setMachineCoding("设备");
        }else {
            searchParm.setPositionMachine(position);
            searchParm.setMachineId(item.getId());
            searchParm.setMachineCoding(item.getCoding());
        }
        machineButton.setText(searchParm.getMachineCoding());
    }

    private void loadPlans(){
        // The map is created once and then updated in place on every call.
        if(queryParams == null){
            queryParams = new HashMap<>();
        }
        // tid and query are sent on every request, whatever the type.
        queryParams.put("tid",tid);
        queryParams.put("query",searchParm.getQuery());
        if(type == 1){
            queryParams.put("queryDay",searchParm.getQueryDay());
            // Type 1 filters by the logged-in user's id instead of location; type is fixed per
            // activity, so location keys never appear in this map for type 1.
            queryParams.put("uid",searchParm.getUid());
        } else {
            queryParams.put("queryDay",searchParm.getQueryDay());
            // Because the map is reused, a filter cleared back to -1 must have its key removed, or
            // the previous id would still be sent; e.g. after picking wid 5 and clearing it, wid
            // is dropped instead of staying 5.
            if(searchParm.getWid() == -1){
                queryParams.remove("wid");
            }else{
                queryParams.put("wid",searchParm.getWid());
            }
            if(searchParm.getLineId() == -1){
                queryParams.remove("lineId");
            }else{
                queryParams.put("lineId",searchParm.getLineId());
            }
            if(searchParm.getGid() == -1){
                queryParams.remove("gid");
            }else{
                queryParams.put("gid",searchParm.getGid());
            }
            if(searchParm.getMachineId() == -1){
                queryParams.remove("mtid");
            }else{
                queryParams.put("mtid",searchParm.getMachineId());
            }
        }
        // Skips the request when no presenter is set.
        if(presenter != null){
            ((PlansPresenter)presenter).loadPlans(queryParams);
        }
    }

    private void loadWorkshops(){
        if(planParams == null){
            planParams = new HashMap<>();
        }
        // Only the team id is needed; the response is the whole workshop, line, class and machine
        // tree used by all four dropdowns.
        planParams.put("tid",tid);
        ((PlansPresenter)presenter).loadStatistics( planParams);
    }

    @Override
    public void onPlanListLoaded(MdlBaseHttpResp<List<MdlPlansTask>> listBaseHttpResp) {
        // Only code 1000 touches the list; any other code leaves the rows from the previous load
        // on screen.
        if(listBaseHttpResp.code == 1000) {
            if (listBaseHttpResp.data != null) {
                planAdapter.setData(listBaseHttpResp.data);
            } else {
                // A successful response with no data empties the list rather than keeping stale
                // rows.
                planAdapter.clear();
            }
        }
    }

    @Override
    public void onStatisticScreenLoaded(MdlBaseHttpResp<List<StatisticScreenWorkShap>> listBaseHttpResp) {
        // A failed or empty response keeps the previous value, so the dropdowns keep showing the
        // toast until a non-empty tree has arrived.
        if (listBaseHttpResp.getCode()==1000 && listBaseHttpResp.data != null && !listBaseHttpResp.data.isEmpty()) {
            // The list is cast to ArrayList to fit the field type; a different List implementation
            // from the response would fail here.
            workshops = (ArrayList<StatisticScreenWorkShap>) listBaseHttpResp.data;
        }
    }

    private void showWorkshopDropdown(View parent, List<StatisticScreenWorkShap> items, AdapterView.OnItemClickListener listener) {
        // First call builds the popup and adapter; later calls skip this block and only re-anchor,
        // replace the listener and swap the items.
        if (workshopPopup == null) {
            workshopPopup = new ListPopupWindow(this);
            workshopAdapter = new SimpleListAdapter<StatisticScreenWorkShap>(this, R.layout.widgets_popup_operator_item2, new SimpleListAdapter.ItemRenderer<StatisticScreenWorkShap>() {
                @Override
                public View render(int position, StatisticScreenWorkShap item, View convertView) {
                    TextView tvAccount = convertView.findViewById(R.id.tvAccount);
                    // String.valueOf turns a null name into the text "null" instead of throwing.
                    tvAccount.setText(String.valueOf(item.getWorkshopName()));
                    return convertView;
                }
            });
            workshopPopup.setAdapter(workshopAdapter);
            workshopPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.widget_popup_tips_bg));
            workshopPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            workshopPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // Modal so the popup takes touches until an item is picked or it is dismissed.
            workshopPopup.setModal(true);
        }
        // Anchor, listener and items are set on every show, since each caller passes its own list
        // and click handler.
        workshopPopup.setAnchorView(parent);
        workshopPopup.setOnItemClickListener(listener);
        workshopAdapter.setItems(items);
        workshopPopup.show();
    }

    private void showLineDropdown(View parent, List<StatisticScreenProduction> items, AdapterView.OnItemClickListener listener) {
        if (linePopup == null) {
            linePopup = new ListPopupWindow(this);
            lineAdapter = new SimpleListAdapter<StatisticScreenProduction>(this, R.layout.widgets_popup_operator_item2, new SimpleListAdapter.ItemRenderer<StatisticScreenProduction>() {
                @Override
                public View render(int position, StatisticScreenProduction item, View convertView) {
                    TextView tvAccount = convertView.findViewById(R.id.tvAccount);
                    // Same rendering as the workshop popup, reading the line name into the shared
                    // tvAccount view.
                    tvAccount.setText(String.valueOf(item.getLineName()));
                    return convertView;
                }
            });
            linePopup.setAdapter(lineAdapter);
            linePopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.widget_popup_tips_bg));
            linePopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            linePopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            linePopup.setModal(true);
        }
        linePopup.setAnchorView(parent);
        linePopup.setOnItemClickListener(listener);
        // The item list is replaced on each show, so a line list from another workshop never
        // lingers.
        lineAdapter.setItems(items);
        linePopup.show();
    }

    private void showClassDropdown(View parent, List<StatisticScreenGroup> items, AdapterView.OnItemClickListener listener) {
        if (classPopup == null) {
            classPopup = new ListPopupWindow(this);
            classAdapter = new SimpleListAdapter<StatisticScreenGroup>(this, R.layout.widgets_popup_operator_item2, new SimpleListAdapter.ItemRenderer<StatisticScreenGroup>() {
                @Override
                public View render(int position, StatisticScreenGroup item, View convertView) {
                    TextView tvAccount = convertView.findViewById(R.id.tvAccount);
                    // Classes are shown by name, the same field selectClass stores as the group
                    // label.
                    tvAccount.setText(String.valueOf(item.getName()));
                    return convertView;
                }
            });
            classPopup.setAdapter(classAdapter);
            classPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.widget_popup_tips_bg));
            classPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            classPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            classPopup.setModal(true);
        }
        classPopup.setAnchorView(parent);
        classPopup.setOnItemClickListener(listener);
        classAdapter.setItems(items);
        classPopup.show();
    }

    /**
     * Identical in structure to the other three dropdowns, with machines listed by their coding.
     */
    private void showMachineDropdown(View parent, List<StatisticScreenMachine> items, AdapterView.OnItemClickListener listener) {
        if (machinePopup == null) {
            machinePopup = new ListPopupWindow(this);
            machineAdapter = new SimpleListAdapter<StatisticScreenMachine>(this, R.layout.widgets_popup_operator_item2, new SimpleListAdapter.ItemRenderer<StatisticScreenMachine>() {
                @Override
                public View render(int position, StatisticScreenMachine item, View convertView) {
                    TextView tvAccount = convertView.findViewById(R.id.tvAccount);
                    // Shows the coding, which selectMachine also uses as the machine button label.
                    tvAccount.setText(String.valueOf(item.getCoding()));
                    return convertView;
                }
            });
            machinePopup.setAdapter(machineAdapter);
            machinePopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.widget_popup_tips_bg));
            machinePopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            machinePopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            machinePopup.setModal(true);
        }
        machinePopup.setAnchorView(parent);
        machinePopup.setOnItemClickListener(listener);
        machineAdapter.setItems(items);
        machinePopup.show();

    }

    private class EditorActionHandler implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Logs each IME action id under a debug tag, whichever key was pressed.
            MessageUtils.logDebug("MyOnEditorActionListener", actionId);
            // Only the search action submits and reloads; the done action just swaps the buttons
            // back and keeps the previous query.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchSubmit();
            }else if(actionId == EditorInfo.IME_ACTION_DONE){
                searchButton.setVisibility(View.GONE);
                dateButton.setVisibility(View.VISIBLE);
            }
            // Returning false leaves the default IME handling in place, such as closing the
            // keyboard on done.
            return false;
        }
    }

    private class PositionClickListener extends DebounceClickListener{
        /**
         * -1 is the value for the shared header-button listener; only the row listeners from
         * bindTaskItem set a real position.
         */
        private int position = -1;
        public PositionClickListener(int position) {
            this.position = position;
        }

        public PositionClickListener() {
        }

        @Override
        public void onDebouncedClick(View v) {
            // Dispatches on the id of the clicked view, so one class serves the header buttons and
            // the task rows.
            switch (v.getId()){
                case R.id.btnSearch:
                    searchSubmit();
                    break;
                case R.id.btnWorkshop:
                    onWorkshopClick(v);
                    break;
                case R.id.btnLine:
                    onLineClick(v);
                    break;
                case R.id.btnClass:
                    onClassClick(v);
                    break;
                case R.id.btnMchine:
                    onMachineClick(v);
                    break;
                case R.id.btnDate:
                    new DateDialog(getActivity(), new DateDialog.DateSelectListener() {
                        @Override
                        public void onDateSelected(int year, int month, int day) {
                            // The picked day is turned into the "year-month-day 00:00" text that
                            // CommonUtils parses, so the query day is midnight of that day.
                            searchParm.setQueryDay(CommonUtils.parseDateMinutes(year + "-" + month + "-" + day + " 00:00"));
                            // The label is re-read from searchParm so it shows the parsed value,
                            // not the raw dialog numbers.
                            dateButton.setText(CommonUtils.formatDate(searchParm.getQueryDay()));
                            loadPlans();
                        }
                    }).show();
                    break;
                case R.id.group:
                    // Uses the position captured at bind time to fetch the task and opens its
                    // detail with the task's mpid and status.
                    DialogTaskInfoActivity.start(getActivity(), planAdapter.getItem(position).getMpid(), planAdapter.getItem(position).getStatus());
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Saves after the base teardown; type 1 state is never saved because it is rebuilt from
        // the login user each time.
        super.onDestroy();
        if(searchParm != null && type != 1){
            // The saved record is what initViews restores on the next start when its tid matches
            // the current team.
            PreferenceStore.setSearchParm(searchParm);
        }
    }

    @Override
    protected int getLayoutId() {
        // Layout holding the search field, the filter row and the rvBorad list that initViews3 and
        // initRecycler look up.
        return R.layout.activity_machine_plans_mno;
    }

    @Override
    protected int getTitleResId() {
        return R.string.machine_plans;
    }

    @Override
    protected int getLeftTextResId() {
        return R.string.back;
    }
}
