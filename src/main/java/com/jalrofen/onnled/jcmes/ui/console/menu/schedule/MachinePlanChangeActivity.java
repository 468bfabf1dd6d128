/*
 * Shows one machine's queue of scheduled process tasks as a paged, searchable list, and lets the
 * user reorder, pin or move a task and reassign its staff. initViews reads the machine id and name
 * from the start intent, builds the list, then asks the presenter for the machine's shifts and the
 * first page. The presenter answers through the ScheduleView callbacks below, which fill shared
 * fields such as classInfos, workId, mode and selectedTeamUsers that later actions depend on. Row
 * buttons go through ActionClickListener, which builds request maps and hands them to the
 * presenter. Several actions stop with a toast until workId or classInfos has arrived.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.schedule;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.adapter.recycler.BaseRecyclerAdapter;
import com.jalrofen.onnled.jcmes.adapter.recycler.CommonViewHolder;
import com.jalrofen.onnled.jcmes.dialog.ConfirmDialog;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.MdlPerson;
import com.jalrofen.onnled.jcmes.entity.machine.MdlClassInfo;
import com.jalrofen.onnled.jcmes.entity.machine.MdlMachine;
import com.jalrofen.onnled.jcmes.entity.machine.MdlWorkShap;
import com.jalrofen.onnled.jcmes.entity.operation.MdlTaskWaitItem;
import com.jalrofen.onnled.jcmes.entity.plan.MalTeamUser;
import com.jalrofen.onnled.jcmes.entity.statistic.StatisticScreenWorkShap;
import com.jalrofen.onnled.jcmes.listener.DebounceClickListener;
import com.jalrofen.onnled.jcmes.ui.base.BaseMvpActivity;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.console.menu.process.ProcessActivity;
import com.jalrofen.onnled.jcmes.ui.console.menu.schedule.mvp.presenter.ScheduleListPresenter;
import com.jalrofen.onnled.jcmes.ui.console.menu.schedule.view.ScheduleView;
import com.jalrofen.onnled.jcmes.utils.CommonUtils;
import com.jalrofen.onnled.jcmes.utils.MessageUtils;
import com.jalrofen.onnled.jcmes.widgets.MyRecyclerView;
import com.jalrofen.onnled.jcmes.widgets.dialog.ClassMachineDialog;
import com.jalrofen.onnled.jcmes.widgets.dialog.PersonChangeDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 机台计划调整界面
 */
public class MachinePlanChangeActivity extends BaseMvpActivity<ScheduleView, ScheduleListPresenter> implements ScheduleView {
    //设备信息
    private String machineId, machineName;
    /**
     * Rows hold MdlTaskWaitItem entries from the paged query and are drawn with one of two
     * layouts, chosen by the toolbar right view's selected state.
     */
    private BaseRecyclerAdapter<MdlTaskWaitItem> adapter;
    private ItemTouchHelper itemTouchHelper;
    private MyRecyclerView recyclerView;
    private EditText searchEdit;
    /**
     * Stored only when a workshop response succeeds with a non-empty list.
     */
    private ArrayList<StatisticScreenWorkShap> workShapList;
    /**
     * These request maps are kept and reused between calls, so each builder must overwrite or
     * remove every key it depends on; see the removals in changeMechanics and changeChangers.
     */
    private Map<String, Object> moveParams, queryParams, workParams, startTimeParams, assignParams, teamParams, topParams;
    /**
     * -1 means not yet known; changeStartTime, insertStartTime, moveToMachine and
     * loadWorkShapDetail send nothing while it is -1. It is set by onWorkShapLoaded.
     */
    private int workId = -1;//车间id
    /**
     * Shared by the two search buttons; it keeps the default position 0, which those cases never
     * read.
     */
    private ActionClickListener clickListener = new ActionClickListener();//按钮点击事件
    private List<MdlClassInfo> classInfos;
    /**
     * Team data cached per shift cid, so a second staff change on the same shift opens the dialog
     * at once without another request.
     */
    private Map<Integer, MalTeamUser> selectedTeamUsers = new HashMap<>();
    /**
     * Empty means no filter; the value is both sent to the server as the query and highlighted
     * inside rows.
     */
    private String searchKeyword = "";
    /**
     * Set just before a team request so onTeamUserLoaded knows which shift and row the answer
     * belongs to; -1 fails its range check.
     */
    private int pendingClassId = -1, pendingPosition = -1;//待选择团队的班次ID和排序位置

    /**
     * createPresenter delegates to buildPresenter, so a subclass can override buildPresenter to
     * supply another presenter.
     */
    @Override
    protected ScheduleListPresenter createPresenter() {
        return buildPresenter();
    }

    protected ScheduleListPresenter buildPresenter() {
        return new ScheduleListPresenter(this);
    }

    /**
     * @param context     页面上下文对象
     * @param machineId   机台id
     * @param machineName 设备名称
     */
    public static void start(Context context, String machineId, String machineName) {
        // A null context silently does nothing.
        if (context == null)
            return;
        final Intent intent = new Intent(context, MachinePlanChangeActivity.class);
        // These extra keys must match the ones read back in initViews.
        intent.putExtra("_MACHINE_ID", machineId);
        intent.putExtra("_MACHINE_NAME", machineName);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
        machineId = getIntent().getStringExtra("_MACHINE_ID");
        machineName = getIntent().getStringExtra("_MACHINE_NAME");

        // The right toolbar view starts hidden, but its selected state still drives the row layout
        // and clickRight toggles it together with the 编辑/保存 label.
        toolbarLeftView.setVisibility(View.VISIBLE);
        toolbarLeftView.setText(R.string.back);
        toolbarRightView.setVisibility(View.GONE);
        toolbarRightView.setText("编辑");
        setToolbarTitle(machineName + " 计划调整");

        searchEdit = findView(R.id.edCustomerOrder);

        findView(R.id.btnCancelOrder).setOnClickListener(clickListener);
        findView(R.id.btnSearchOrder).setOnClickListener(clickListener);

        // The list and adapter must exist before the two requests below, because their callbacks
        // write into adapter and recyclerView.
        initRecyclerView();
        loadClassInfos();
        refreshData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_machine_planchange;
    }

    private void initRecyclerView() {
        recyclerView = findView(R.id.recyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        // Pull-to-refresh is off; pages are added only through the load-more callback, while
        // refreshData is called directly after searches and successful changes.
        recyclerView.setPullRefreshEnabled(false);
        adapter = new BaseRecyclerAdapter<MdlTaskWaitItem>(this, R.layout._item_machine_schedule_planchange) {
            @Override
            public int getItemCount() {
                return super.getItemCount();
            }

            @Override
            public int getItemViewType(int position) {
                // The layout resource id doubles as the view type, so toggling the right toolbar
                // view and calling notifyDataSetChanged rebuilds every row with the other layout.
                return toolbarRightView.isSelected() ? R.layout._item_machine_schedule_done : R.layout._item_machine_schedule_planchange;
            }

            @Override
            public void convert(CommonViewHolder holder, MdlTaskWaitItem item, int position) {

            }

            @Override
            public void onBindItem(RecyclerView.ViewHolder viewHolder, CommonViewHolder holder, MdlTaskWaitItem item, int position) {
                if (item == null)
                    return;

                // Unselected, the default, binds the plan-change row with its action buttons;
                // selected binds the row whose only action opens the process.
                if (!toolbarRightView.isSelected()) {
                    bindPendingItem(viewHolder, holder, item, position);
                } else {
                    bindDoneItem(holder, item, position);
                }

                // For rows without shift info the header is hidden.
                if (item.getShiftsInfo() != null) {
                    final MdlClassInfo classInfo = item.getShiftsInfo();
                    if (position > 0) {
                        final MdlTaskWaitItem item1 = adapter.getItem(position - 1);
                        final MdlClassInfo classInfo1 = item1.getShiftsInfo();
                        // A class header is shown on the first row and wherever the class id
                        // differs from the row above. If the row above has no shift info, the
                        // header is shown.
                        if (classInfo1 == null || classInfo.getId() != classInfo1.getId()) {
                            holder.setVisible(R.id.line, true);
                            holder.setText2(R.id.tvLine, classInfo.getClazzName()
                                    + "  " + CommonUtils.formatMonthDayTime(classInfo.getStartTime())
                                    + "  -  " + CommonUtils.formatMonthDayTime(classInfo.getEndTime()));
                        } else {
                            holder.setVisible(R.id.line, false);
                        }
                    } else {
                        holder.setVisible(R.id.line, true);
                        holder.setText2(R.id.tvLine, classInfo.getClazzName()
                                + "  " + CommonUtils.formatMonthDayTime(classInfo.getStartTime())
                                + "  -  " + CommonUtils.formatMonthDayTime(classInfo.getEndTime()));
                    }
                } else {
                    holder.setVisible(R.id.line, false);
                }
            }
        };
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }

            @Override
            public void onLoadMore() {
                loadMore();
            }
        });
        // Drag only: swipe flags are 0, so onSwiped never has work to do.
        itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // A grid layout allows dragging in all four directions; the vertical
                // LinearLayoutManager set above allows only up and down.
                if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                    return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
                } else {
                    return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
                }
            }

            @Override
            public boolean isLongPressDragEnabled() {
                // Long-press does not start a drag.
                return false;
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                final int count = recyclerView.getAdapter().getItemCount();
                // Adapter positions are one higher than indexes in adapter.data, so 1 is
                // subtracted from both before touching the list; moves outside the data, such as
                // onto adapter position 0, are refused.
                int fromPosition = viewHolder.getAdapterPosition() - 1;//拖动的position
                int toPosition = target.getAdapterPosition() - 1;//目标position
                MessageUtils.logLong("ItemTouchHelper", fromPosition + "   " + toPosition + "   " + adapter.data.size() + "  " + count);
                if (fromPosition >= 0 && fromPosition < adapter.data.size() && toPosition >= 0 && toPosition < adapter.data.size()) {
                    // Adjacent swaps move one item and shift those between by one. Example:
                    // dragging from adapter position 4 to 1 gives indexes 3 and 0; the loop swaps
                    // 3↔2, 2↔1, 1↔0, so the item ends at index 0 and the other three each move
                    // down one.
                    if (fromPosition < toPosition) {
                        //分别把中间所有的item的位置重新交换
                        for (int i = fromPosition; i < toPosition; i++) {
                            Collections.swap(adapter.data, i, i + 1);
                        }
                    } else {
                        for (int i = fromPosition; i > toPosition; i--) {
                            Collections.swap(adapter.data, i, i - 1);
                        }
                    }

                    // notifyItemMoved takes the unshifted adapter positions, since those are the
                    // positions the RecyclerView knows.
                    adapter.notifyItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
                    return true;
                } else {
                    return false;
                }
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                // Any active drag state darkens the row with translucent black; clearView resets
                // it to 0, fully transparent, when the interaction ends.
                if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                    viewHolder.itemView.setBackgroundColor(0x44000000);
                }
                super.onSelectedChanged(viewHolder, actionState);
            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                viewHolder.itemView.setBackgroundColor(0);
            }
        });
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    /**
     * 绑定编辑状态下的列表项
     */
    private void bindDoneItem(CommonViewHolder holder, MdlTaskWaitItem item, int position) {
        // searchKeyword is highlighted in the work order, name, spec, process number, material
        // number and staff lines; process name, stockers and deadline are shown plain.
        holder.setText2(R.id.tvWorkOrder, CommonUtils.highlightSubstring("工单编号:" + item.getWorkOrderNo(), searchKeyword));
        holder.setText2(R.id.tvCount, CommonUtils.formatTwoDigits(item.getAmount()));
        holder.setText2(R.id.tvOneLine1, CommonUtils.highlightSubstring("品名:" + item.getMname()
                + "\n规格:" + item.getNorm() + "\n工序号:" + item.getPno(), searchKeyword));
        holder.setText2(R.id.tvLeft, CommonUtils.highlightSubstring("料号:" + item.getMno() + "\n"
                + "换模:" + item.getChangerNames() + "\n"
                + "机械:" + item.getMechanicNames(), searchKeyword));
        holder.setText2(R.id.tvRight, "工序名:" + item.getPname() + "\n"
                + "备料:" + item.getReserversNames() + "\n"
                + "工单交期:" + CommonUtils.formatDateMinutes(item.getProcedureDeadline()));

        // Tapping the row opens the process screen for this task's mpid and status.
        holder.setOnClickListener2(R.id.group, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openProcess(item.getMpid(), item.getStatus());
            }
        });
    }

    /**
     * 绑定计划调整列表项
     */
    private void bindPendingItem(RecyclerView.ViewHolder viewHolder, CommonViewHolder holder, MdlTaskWaitItem item, int position) {
        holder.setText2(R.id.tvWorkOrder, CommonUtils.highlightSubstring("工单编号:" + item.getWorkOrderNo(), searchKeyword));
        holder.setText2(R.id.tvOneLine, CommonUtils.highlightSubstring("品名:" + item.getMname() + "\n规格:" + item.getNorm(), searchKeyword));
        holder.setText2(R.id.tvTop, "换模:" + item.getChangerNames());
        holder.setText2(R.id.tvBottom, "机械:" + item.getMechanicNames());
        holder.setText2(R.id.tvAmount, CommonUtils.formatTwoDigits(item.getAmount()));
        holder.setText2(R.id.tvLeft, CommonUtils.highlightSubstring("料号:" + item.getMno() + "\n" + "工序号:" + item.getPno()
                + "\n" + "工序名:" + item.getPname() + "\n"
                + "预始时间:" + CommonUtils.formatDateMinutes(item.getEstimatedStartTime()), searchKeyword));
        holder.setText2(R.id.tvRight, "\n"
                + "\n" + "工单交期:" + CommonUtils.formatDateMinutes(item.getProcedureDeadline())
                + "\n" + "预结时间:" + CommonUtils.formatDateMinutes(item.getEstimatedEndTime()));

        // A new listener is made per bind so it captures this row's position; the click handler
        // reads the item again from the adapter at that position.
        final ActionClickListener actionListener = new ActionClickListener(position);
        holder.setOnClickListener2(R.id.btnUptop, actionListener);
        holder.setOnClickListener2(R.id.btnChange1, actionListener);
        holder.setOnClickListener2(R.id.btnChange2, actionListener);
        holder.setOnClickListener2(R.id.btnChange4, actionListener);

        holder.setOnClickListener2(R.id.group, actionListener);
    }

    /**
     * [Confirm to Move Up]
     * 确认上班置顶
     *
     * @param mpId 工序计划ID
     */
    public void confirmUptop(final long mpId) {
        // Pinning targets the start time of the first entry in classInfos, so the shift list must
        // have arrived.
        if (classInfos == null || classInfos.isEmpty()) {
            MessageUtils.showToast(this, "未获取到该车间班次信息,请稍后");
            return;
        }
        if (TextUtils.isEmpty(machineId)) {
            MessageUtils.showToast(this, "未获设备信息!");
            return;
        }
        final ConfirmDialog dialog = new ConfirmDialog(this, getString(R.string.uptop_notice), null, new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                // The task is moved onto this same machine at that shift's start; machineId is
                // parsed as an int here, so it must hold a decimal integer.
                moveToMachine(mpId, Integer.parseInt(machineId), classInfos.get(0).getStartTime());
            }

            @Override
            public void onCancel() {

            }
        });
        dialog.show();
    }

    /**
     * [View for Right]
     * 右部view被点击(切换列表布局)
     *
     * @param rightView 工具栏右部View
     */
    @Override
    public void clickRight(View rightView) {
        // Flipping the selected state changes getItemViewType for every row, and
        // notifyDataSetChanged then rebinds the whole list in the other layout.
        rightView.setSelected(!rightView.isSelected());
        toolbarRightView.setText(rightView.isSelected() ? "保存" : "编辑");
        adapter.notifyDataSetChanged();
    }

    /**
     * Debounced click handler that dispatches by view id; the position field identifies the row
     * for row buttons.
     */
    private class ActionClickListener extends DebounceClickListener {
        private int position;

        public ActionClickListener() {
        }

        public ActionClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onDebouncedClick(View v) {
            switch (v.getId()) {
                // Clearing only empties the keyword and the box; the list stays as it is until the
                // next refresh.
                case R.id.btnCancelOrder:
                    searchKeyword = "";
                    searchEdit.setText("");
                    break;
                case R.id.btnSearchOrder:
                    // The keyword is stored before refreshing because loadPageList and the row
                    // binders both read searchKeyword.
                    searchKeyword = searchEdit.getText().toString();
                    showLoading();
                    refreshData();
                    break;
                case R.id.group:
                    openProcess(adapter.getItem(position).getMpid(), adapter.getItem(position).getStatus());
                    break;
                case R.id.btnUptop:
                    confirmUptop(adapter.getItem(position).getMpid());
                    break;
                case R.id.btnChange1: //更换换模人员
                    // If the shift's team is already cached, the changer dialog (type 0) opens at
                    // once with the row's current changers preselected.
                    if (adapter.getItem(position).getShiftsInfo() != null && selectedTeamUsers.containsKey(adapter.getItem(position).getShiftsInfo().getCid())) {
                        showTeamDialog(adapter.getItem(position).getShiftsInfo().getCid(), selectedTeamUsers.get(adapter.getItem(position).getShiftsInfo().getCid()), 0, position, adapter.getItem(position).getChanger());
                        return;
                    }
                    // Otherwise the shift and row are remembered for onTeamUserLoaded and
                    // insertStartTime is called with the task's estimated start time; rows without
                    // shift info do nothing.
                    if (adapter.getItem(position).getShiftsInfo() != null) {
                        pendingPosition = position;
                        pendingClassId = adapter.getItem(position).getShiftsInfo().getCid();
                        insertStartTime(adapter.getItem(position).getEstimatedStartTime());
                    }
                    break;
                case R.id.btnChange2: //更换机械人员
                    // Same pattern for mechanics: dialog type 1 with the current mechanic list, or
                    // remember the row and call changeStartTime.
                    if (adapter.getItem(position).getShiftsInfo() != null && selectedTeamUsers.containsKey(adapter.getItem(position).getShiftsInfo().getCid())) {
                        showTeamDialog(adapter.getItem(position).getShiftsInfo().getCid(), selectedTeamUsers.get(adapter.getItem(position).getShiftsInfo().getCid()), 1, position, adapter.getItem(position).getMechanicids());
                        return;
                    }
                    if (adapter.getItem(position).getShiftsInfo() != null) {
                        pendingPosition = position;
                        pendingClassId = adapter.getItem(position).getShiftsInfo().getCid();
                        changeStartTime(adapter.getItem(position).getEstimatedStartTime());
                    }
                    break;
                case R.id.btnChange4://上班置顶
                    // Sends the pin request directly, with no confirmation dialog, unlike
                    // btnUptop.
                    sendTopOrder(adapter.getItem(position).getMpid());
                    break;
            }
        }
    }

    /**
     * 加载更多
     */
    private void loadMore() {
        // mode holds the page count from the last successful response; with 3 pages, a load-more
        // while on page 3 only stops the spinner.
        if (startPage < mode) {
            startPage++;
            loadPageList();
        } else {
            recyclerView.loadMoreComplete();
        }
    }

    /**
     * 刷新数据
     */
    private void refreshData() {
        if (queryParams == null) {
            queryParams = new HashMap<>();
        }
        // Page 1 makes onTaskWaitItemsLoaded replace the list rather than append to it.
        startPage = 1;
        loadPageList();
    }

    /**
     * [We Load a list from server]
     * 从服务器分页加载列表数据
     */
    private void loadPageList() {
        if (queryParams == null) {
            queryParams = new HashMap<>();
        }
        // Removing the key when the keyword is empty keeps an earlier search from lingering in the
        // reused map.
        if (TextUtils.isEmpty(searchKeyword)) {
            queryParams.remove("query");
        } else {
            queryParams.put("query", searchKeyword);
        }
        queryParams.put("mtid", machineId);
        // Page size 10 is the same divisor onTaskWaitItemsLoaded uses to compute mode.
        queryParams.put("size", "10");
        queryParams.put("currPage", startPage);
        presenter.loadTotal(queryParams);
    }

    /**
     * Sends machine id and start time, plus workshop id and the same start time, through
     * createSchedule; insertStartTime builds identical maps but calls updateSchedule.
     */
    private void changeStartTime(long startTime) {
        if (startTimeParams == null) {
            startTimeParams = new HashMap<>();
        }
        if (workParams == null) {
            workParams = new HashMap<>();
        }
        if (workId == -1) {
            MessageUtils.showToast(getActivity(), "还未获取车间信息！请稍后重试");
            return;
        }

        startTimeParams.put("mtid", machineId);
        startTimeParams.put("estimatedStartTime", startTime);
        workParams.put("wid", workId);
        workParams.put("estimatedStartTime", startTime);
        presenter.createSchedule(startTimeParams, workParams);
    }

    private void insertStartTime(long startTime) {
        if (startTimeParams == null) {
            startTimeParams = new HashMap<>();
        }
        if (workParams == null) {
            workParams = new HashMap<>();
        }
        if (workId == -1) {
            MessageUtils.showToast(getActivity(), "还未获取车间信息！请稍后重试");
            return;
        }

        startTimeParams.put("mtid", machineId);
        startTimeParams.put("estimatedStartTime", startTime);
        workParams.put("wid", workId);
        workParams.put("estimatedStartTime", startTime);
        presenter.updateSchedule(startTimeParams, workParams);
    }

    /**
     * Joins the selected people's ids with commas, e.g. ids 3 and 7 give "3,7"; the builder object
     * itself is put into the map.
     */
    private void changeMechanics(int cid, long mpid, List<MdlPerson> ids, List<MdlPerson> changers) {
        if (assignParams == null) {
            assignParams = new HashMap<>();
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < ids.size(); i++) {
            builder.append(ids.get(i).getId());
            if (i < ids.size() - 1) {
                builder.append(",");
            }
        }
        assignParams.put("mechanicids", builder);
        assignParams.put("id", mpid);
        // The shared map may still hold changerid from an earlier changeChangers call; removing it
        // leaves only the mechanic field.
        assignParams.remove("changerid");
        // The dialog's second list goes to buildTeamParams with isChanger false, giving roleId 8;
        // when that list is empty the team map passed on is null.
        presenter.saveSchedule(assignParams, buildTeamParams(false, cid, changers));
    }

    private void changeChangers(int cid, long mpid, List<MdlPerson> ids, List<MdlPerson> mechanics) {
        if (assignParams == null) {
            assignParams = new HashMap<>();
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < ids.size(); i++) {
            builder.append(ids.get(i).getId());
            if (i < ids.size() - 1) {
                builder.append(",");
            }
        }
        assignParams.put("changerid", builder);
        assignParams.put("id", mpid);
        // Mirror of changeMechanics: mechanicids is removed, and the second list is sent with
        // isChanger true, giving roleId 6.
        assignParams.remove("mechanicids");
        presenter.saveSchedule(assignParams, buildTeamParams(true, cid, mechanics));
    }

    /**
     * Returns null for an empty list; otherwise fills the shared teamParams with shift cid,
     * machine, role id, uid -1, the ids as a long array, coefficient 100 and trueDefault true.
     * Every key is rewritten each call, so reuse leaves nothing stale.
     */
    private Map buildTeamParams(boolean isChanger, int cid, List<MdlPerson> ids) {
        if (ids.isEmpty())
            return null;
        if (teamParams == null) {
            teamParams = new HashMap<>();
        }
        long[] uids = new long[ids.size()];
        for (int i = 0; i < ids.size(); i++) {
            uids[i] = ids.get(i).getId();
        }
        teamParams.put("cid", cid);
        teamParams.put("machineToolId", machineId);
        teamParams.put("roleId", isChanger ? 6 : 8);
        teamParams.put("uid", -1);
        teamParams.put("uids", uids);
        teamParams.put("proficiencyCoefficient", 100);
        teamParams.put("trueDefault", true);
        return teamParams;
    }

    private void loadClassInfos() {
        // Asks for the machine's shift list by machine id; a fresh map is built on each call.
        Map map = new HashMap();
        map.put("mtid", machineId);
        presenter.loadHistory(map);
    }

    private void loadWorkShapDetail() {
        Map map = new HashMap();
        // workId is only known after onWorkShapLoaded, which calls this right after setting it.
        if (workId == -1) {
            MessageUtils.showToast(getActivity(), "还未获取车间信息！请稍后重试");
            return;
        }
        map.put("wid", workId);
        // The current time in milliseconds is sent as the date.
        map.put("date", System.currentTimeMillis());
        presenter.exportSchedules(map);
    }

    private void sendTopOrder(long mpid) {
        if (topParams == null) {
            topParams = new HashMap<>();
        }
        // Only the task's mpid is sent; the map never holds any other key.
        topParams.put("mpid", mpid);
        presenter.importSchedules(topParams);
    }


    /**
     * Moves one task, given as a single-element mpid array, from this machine to targetMid
     * starting at targetTime; day range and target mpid are sent as empty strings. Used both by
     * pinning (same machine, first shift) and by the machine picker.
     */
    private void moveToMachine(long sourceMpId, int targetMid, long targetTime) {
        if (moveParams == null) {
            moveParams = new HashMap<>();
        }
        if (workId == -1) {
            MessageUtils.showToast(getActivity(), "还未获取车间信息！请稍后重试");
            return;
        }
        moveParams.put("startDay", "");
        moveParams.put("endDay", "");
        moveParams.put("sourceMid", machineId);
        moveParams.put("sourceMpId", new long[]{sourceMpId});
        moveParams.put("targetMid", targetMid);
        moveParams.put("targetMpId", "");
        moveParams.put("targetTime", targetTime);
        moveParams.put("wid", workId);
        presenter.deleteSchedule(moveParams);
    }

    /**
     * 任务列表分页查询结果回调
     */
    @Override
    public void onTaskWaitItemsLoaded(MdlBaseHttpResp<List<MdlTaskWaitItem>> simpleRespEntity) {
        // Both spinners are stopped whatever the outcome, since this answers refreshes and
        // load-more alike.
        if (recyclerView != null) {
            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();
        }
        // With no data, page 1 empties the list, while a later page steps startPage back so the
        // next load-more asks for the same page again.
        if (simpleRespEntity.data == null) {
            if (startPage == 1) {
                adapter.clear();
            } else {
                startPage--;
            }
        } else {
            if (startPage == 1) {
                adapter.setData(simpleRespEntity.data);
            } else {
                adapter.addAll(simpleRespEntity.data);
            }
            // Page count is total items over page size, rounded up: 23 items give ceil(2.3) = 3
            // pages; 0 items give 0, so loadMore stops at once.
            mode = (int) Math.ceil(simpleRespEntity.totalItems / Float.parseFloat("10"));
        }
    }

    /**
     * 车间筛选列表回调
     */
    @Override
    public void onScreenWorkShapsLoaded(MdlBaseHttpResp<List<StatisticScreenWorkShap>> simpleRespEntity) {
        // Code 1000 is the success code that every callback here checks.
        if (simpleRespEntity.getCode() == 1000 && simpleRespEntity.data != null && !simpleRespEntity.data.isEmpty()) {
            workShapList = (ArrayList<StatisticScreenWorkShap>) simpleRespEntity.data;
        }
    }

    @Override
    public void onChangeSuccess(MdlBaseHttpResp simpleRespEntity) {
        if (simpleRespEntity.getCode() == 1000) {
            MessageUtils.showToast(this, "更换成功!");
        }
    }

    @Override
    public void onTeamUserLoaded(MdlBaseHttpResp<MalTeamUser> baseHttpResp, boolean readyForday) {
        // The dialog opens only while the screen is resumed and the remembered row still exists,
        // since the list may have shrunk after a refresh.
        if (baseHttpResp.getCode() == 1000 && resumed && baseHttpResp.data != null && pendingPosition > -1 && pendingPosition < adapter.getItemCount()) {
            // Caching under the pending shift lets later clicks on that shift skip the request.
            selectedTeamUsers.put(pendingClassId, baseHttpResp.data);
            // readyForday false opens the changer dialog (type 0) with the row's changers; true
            // opens the mechanic dialog (type 1) with its mechanics.
            showTeamDialog(pendingClassId, baseHttpResp.data, !readyForday ? 0 : 1, pendingPosition, !readyForday ? adapter.getItem(pendingPosition).getChanger() : adapter.getItem(pendingPosition).getMechanicids());
        }
    }

    @Override
    public void onTransferResult(MdlBaseHttpResp simpleRespEntity) {
        // Success reloads from page 1 so the new order is shown.
        if (simpleRespEntity.getCode() == 1000) {
            refreshData();
            MessageUtils.showToast(this, "上班置顶成功!");
        }
    }

    @Override
    public void onWorkShapLoaded(MdlBaseHttpResp<MdlWorkShap> mdlWorkShapResp) {
        if (mdlWorkShapResp.code == 1000 && mdlWorkShapResp.data != null) {
            // Once the workshop id is known, the workshop detail request follows immediately.
            workId = mdlWorkShapResp.data.getWid();
            loadWorkShapDetail();
        }
    }

    @Override
    public void onClassInfosLoaded(MdlBaseHttpResp<List<MdlClassInfo>> simpleRespEntity) {
        // On failure the previous classInfos is kept.
        if (simpleRespEntity.code == 1000 && simpleRespEntity.data != null) {
            classInfos = simpleRespEntity.data;
        }
    }

    @Override
    public void onMachinesLoaded(MdlBaseHttpResp<List<MdlMachine>> simpleRespEntity) {
        // The plan id comes back as the response's other data and must be a Long; otherwise no
        // picker is shown.
        if (simpleRespEntity.code == 1000 && simpleRespEntity.data != null && simpleRespEntity.getOtherData() != null && simpleRespEntity.getOtherData() instanceof Long) {
            showMachinePicker((Long) simpleRespEntity.getOtherData(), simpleRespEntity.data);
        }
    }

    @Override
    public void onRefreshResult(MdlBaseHttpResp simpleRespEntity) {
        // Success shows the loading indicator and reloads from page 1.
        if (simpleRespEntity.code == 1000) {
            showLoading();
            refreshData();
        }
    }

    /**
     * 打开工序界面
     */
    private void openProcess(long mpId, int status) {
        ProcessActivity.start(this, mpId, status);
    }

    /**
     * 团队成员匹配弹窗
     *
     * @param cid         班次Id
     * @param malTeamUser 班组信息
     * @param type        0:换模, 其他:机械
     * @param firstTitle  列表位置
     * @param personList  当前人员列表
     */
    private void showTeamDialog(final int cid, final MalTeamUser malTeamUser, final int type, final int firstTitle, final List<MdlPerson> personList) {
        // A null team becomes an empty MalTeamUser so the dialog always gets an object; firstTitle
        // carries the row position and comes back as topPosition.
        PersonChangeDialog.newInstance(malTeamUser != null ? malTeamUser : new MalTeamUser(), type, firstTitle, (ArrayList) personList)
                .setListener(new PersonChangeDialog.PersonChangeListener() {
                    @Override
                    public void onPersonsConfirmed(List selectedPersons, List lessPersons, int topPosition) {
                        // An empty selection is refused with a toast and nothing is saved.
                        if (selectedPersons == null || selectedPersons.isEmpty()) {
                            MessageUtils.showToast(MachinePlanChangeActivity.this, "岗位不能为空!");
                            return;
                        }
                        // The row is updated locally before the save request and the whole list is
                        // redrawn afterwards, so the new names show without waiting for a reload.
                        final List<MdlTaskWaitItem> items = adapter.getData();
                        if (type == 0) {
                            items.get(topPosition).setChangerid(selectedPersons);

                            changeChangers(cid, items.get(topPosition).getMpid(), selectedPersons, lessPersons);
                        } else {
                            items.get(topPosition).setMechanicids(selectedPersons);

                            changeMechanics(cid, items.get(topPosition).getMpid(), selectedPersons, lessPersons);
                        }

                        adapter.notifyDataSetChanged();
                    }
                })
                .showIf(getSupportFragmentManager(), resumed);
    }

    /**
     * [Show machine list to pick]
     * 机台列表选择弹窗
     *
     * @param mpId     工序计划ID
     * @param machines 机台列表
     */
    private void showMachinePicker(final long mpId, List<MdlMachine> machines) {
        // Both the shift list and a non-empty machine list are required; the dialog's choice
        // supplies the target machine id and shift start time for moveToMachine.
        if (classInfos == null || classInfos.isEmpty()) {
            MessageUtils.showToast(this, "未获取到该车间班次信息");
            return;
        }
        if (machines == null || machines.isEmpty()) {
            MessageUtils.showToast(this, "未获取到该任务相关设备信息");
            return;
        }
        ClassMachineDialog.newInstance((ArrayList<MdlMachine>) machines, (ArrayList<MdlClassInfo>) classInfos)
                .setListener(new ClassMachineDialog.ClassSelectListener() {
                    @Override
                    public void onSelected(MdlMachine machine, MdlClassInfo classInfo) {
                        moveToMachine(mpId, machine.getId(), classInfo.getStartTime());
                    }
                })
                .showIf(getSupportFragmentManager(), resumed);
    }
}
