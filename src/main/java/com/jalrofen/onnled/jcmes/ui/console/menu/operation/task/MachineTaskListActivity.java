/*
 * Shows the waiting tasks of one machine, taken from intent extras, and lets the user search them,
 * fold work-order groups and claim a task. Pages of 40 items are requested through the schedule
 * presenter, and each response reaches onTaskWaitItemsLoaded, which appends it to taskItems and
 * passes a copy to assignHeads on an io thread. assignHeads marks every item as a group head,
 * group member or single item by comparing its wosid with its neighbours. refreshVisibleList then
 * copies taskItems into the adapter, leaving out members of collapsed groups. Claiming goes
 * through a confirm dialog to submitTransfer, and a 1000 response code sets a result for the
 * caller and closes the activity.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.operation.task;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.LongSparseArray;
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
import com.jalrofen.onnled.jcmes.entity.machine.MdlClassInfo;
import com.jalrofen.onnled.jcmes.entity.operation.MdlTaskWaitItem;
import com.jalrofen.onnled.jcmes.listener.DebounceClickListener;
import com.jalrofen.onnled.jcmes.ui.base.BaseMvpActivity;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.console.menu.process.ProcessActivity;
import com.jalrofen.onnled.jcmes.ui.console.menu.schedule.mvp.presenter.ScheduleListPresenter;
import com.jalrofen.onnled.jcmes.ui.console.menu.schedule.view.ScheduleView;
import com.jalrofen.onnled.jcmes.utils.CommonUtils;
import com.jalrofen.onnled.jcmes.utils.MessageUtils;
import com.jalrofen.onnled.jcmes.widgets.MyRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class MachineTaskListActivity extends BaseMvpActivity implements ScheduleView {

    private MyRecyclerView recyclerView;
    private EditText searchEdit;
    private BaseRecyclerAdapter<MdlTaskWaitItem> adapter;
    /**
     * Reused across requests. Holds mtid, size and currPage, plus an optional "query" entry that
     * survives refreshes until the search text is emptied or cancelled.
     */
    private Map<String, Object> queryParams;


    /**
     * These three come from intent extras in initViews. Missing int extras fall back to 0.
     */
    private int machineId;
    private int machineWid;
    private String machineName;

    /**
     * Reused for every claim; submitTransfer overwrites all of its keys each time.
     */
    private Map<String, Object> transferParams;


    private ItemTouchHelper itemTouchHelper;

    /**
     * Key is a group's wosid; value 1 means expanded and 0 means collapsed. assignHeads reads it
     * back after each reload, so a fold survives paging and refreshes.
     */
    private LongSparseArray<Long> expandStates = new LongSparseArray<>();
    /**
     * Every loaded item in response order, across all pages. The adapter's list is the visible
     * subset rebuilt from it by refreshVisibleList.
     */
    private List<MdlTaskWaitItem> taskItems = new ArrayList<>();

    @Override
    protected BasePresenter createPresenter() {
        return createSchedulePresenter();
    }

    /**
     * Started for a result with request code 0. onTransferResult sets the result code that the
     * caller can check after a successful claim.
     */
    public static void start(Activity from, int wid, int machineId, String machineName) {
        if (from == null) {
            return;
        }
        Intent intent = new Intent(from, MachineTaskListActivity.class);
        intent.putExtra("_MACHINE_ID", machineId);
        intent.putExtra("_MACHINE_WID", wid);
        intent.putExtra("_MACHINE_NAME", machineName);
        from.startActivityForResult(intent, 0);
    }


    /**
     * requestItems and submitTransfer cast presenter to ScheduleListPresenter, so an override must
     * keep returning that type.
     */
    protected ScheduleListPresenter createSchedulePresenter() {
        return new ScheduleListPresenter(this);
    }

    @Override
    protected void initViews() {
        machineWid = getIntent().getIntExtra("_MACHINE_WID", 0);
        machineId = getIntent().getIntExtra("_MACHINE_ID", 0);
        machineName = getIntent().getStringExtra("_MACHINE_NAME");
        toolbarLeftView.setVisibility(View.VISIBLE);
        toolbarLeftView.setText(R.string.back);
        setToolbarTitle(machineName + " 任务领取");
        // Builds the list and starts the first page load before the search field and buttons are
        // wired.
        initRecyclerView();

        searchEdit = (EditText) findView(R.id.edCustomerOrder);
        findView(R.id.btnSearchOrder).setOnClickListener(new OrderButtonListener());
        // Search and cancel use the no-argument listener, because their branches never read
        // position.
        findView(R.id.btnCancelOrder).setOnClickListener(new OrderButtonListener());
    }


    private void initRecyclerView() {
        recyclerView = (MyRecyclerView) findView(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Pull-to-refresh is off; the first page is loaded by refreshData and by the search
        // button.
        recyclerView.setPullRefreshEnabled(false);
        //数据适配器
        adapter = new BaseRecyclerAdapter<MdlTaskWaitItem>(this, R.layout._item_machine_draw_task) {
            @Override
            public int getItemCount() {
                return super.getItemCount();
            }

            @Override
            public int getItemViewType(int position) {
                // View types are layout resource ids chosen by head: 3 gives the group parent
                // layout, 2 the child layout, and anything else, including a null item, the
                // single-task layout.
                if (getItem(position) != null && getItem(position).getHead() == 3) {
                    return R.layout._item_machine_draw_task_parent;
                } else if (getItem(position) != null && getItem(position).getHead() == 2) {
                    return R.layout._item_machine_draw_task_children;
                }
                return R.layout._item_machine_draw_task;
            }

            @Override
            public void convert(CommonViewHolder holder, MdlTaskWaitItem item, int position) {
                if (item == null) {
                    return;
                }
                //首个父布局
                if (item.getHead() == 3) {
                    holder.setText2(R.id.tvWoinfoWorkOrder, new StringBuilder(item.getWorkOrderNo()));
                    holder.setText2(R.id.tvWoinfoMno, new StringBuilder("物料:").append(item.getMno()).append("/").append(item.getMname()));
                    holder.setText2(R.id.tvWoinfoPno, new StringBuilder("工序:").append(item.getPno()).append("/").append(item.getPname()));
                    // The expand icon and the task area follow the item's expand flag. A click on
                    // the work-order header toggles the whole group through layoutWoinfo.
                    holder.setSelected2(R.id.imExpand, item.getExpand());
                    holder.setOnClickListener2(R.id.layoutWoinfo, new OrderButtonListener(position));
                    holder.setVisible(R.id.layoutTask, item.getExpand());
                    bindTaskInfo(holder, item, position);
                    bindShiftInfo(holder, item.getShiftsInfo(), position);
                } else if (item.getHead() == 2) {
                    // Collapsed members are already dropped by refreshVisibleList, so this mainly
                    // matters if a bound item's flag changed after the last rebuild.
                    holder.setVisible(R.id.group, item.getExpand());
                    bindTaskInfo(holder, item, position);
                    bindShiftInfo(holder, item.getShiftsInfo(), position);
                } else {
                    holder.setVisible(R.id.group, true);
                    bindTaskInfo(holder, item, position);
                    bindShiftInfo(holder, item.getShiftsInfo(), position);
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

        // Rows can be dragged up and down in a linear layout, or in all four directions in a grid.
        // Swiping is disabled with zero swipe flags.
        itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {

            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                int dragFlags, swipeFlags;
                if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                    dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT | ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                    swipeFlags = 0;
                } else {
                    dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                    swipeFlags = 0;
                }
                return makeMovementFlags(dragFlags, swipeFlags);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                int count = recyclerView.getAdapter().getItemCount();
                // positions are shifted by one for the list header
                int from = viewHolder.getAdapterPosition() - 1;
                int to = target.getAdapterPosition() - 1;
                MessageUtils.logLong("ItemTouchHelper", from + "   " + to + "   " + adapter.data.size() + "  " + count);
                // Both indices must fall inside the data list, so the header row can never be
                // moved or used as a target.
                if (from >= 0 && from < adapter.data.size() && to >= 0 && to < adapter.data.size()) {
                    // Item moves by adjacent swaps so the rows in between shift by one. For
                    // example, from 1 to 3 swaps (1,2) then (2,3), and rows 2 and 3 end up at 1
                    // and 2.
                    if (from < to) {
                        for (int i = from; i < to; i++) {
                            Collections.swap(adapter.data, i, i + 1);
                        }
                    } else {
                        for (int i = from; i > to; i--) {
                            Collections.swap(adapter.data, i, i - 1);
                        }
                    }
                    // The notify uses raw adapter positions, including the header, while the swaps
                    // used data indices. Only the adapter's list is reordered; taskItems keeps its
                    // order for the next rebuild.
                    adapter.notifyItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
                    return true;
                }
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            }

            @Override
            public boolean isLongPressDragEnabled() {
                // A long press does not start a drag; a drag has to be started on the helper
                // directly.
                return false;
            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                    // Dims the row while it is dragged. clearView puts back a transparent
                    // background when the drag ends.
                    viewHolder.itemView.setBackgroundColor(0x44000000);
                }
                super.onSelectedChanged(viewHolder, actionState);
            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                viewHolder.itemView.setBackgroundColor(Color.TRANSPARENT);
            }
        });
        itemTouchHelper.attachToRecyclerView(recyclerView);
        refreshData();
    }

    private void bindShiftInfo(CommonViewHolder holder, MdlClassInfo shiftsInfo, int position) {
        if (shiftsInfo == null) {
            holder.setVisible(R.id.tvClazz, false);
            return;
        }
        // The shift label is shown only where a new shift starts. It is hidden when the row above
        // is a single row with the same shift id, and shown when that row has no shift. Position
        // indexes the visible list, so hidden rows are skipped.
        if (position > 0) {
            MdlTaskWaitItem itemBefore = adapter.getItem(position - 1);
            MdlClassInfo shiftsInfoBefore = itemBefore.getShiftsInfo();
            if (shiftsInfoBefore != null && itemBefore.getHead() == 1 && shiftsInfo.getId() == shiftsInfoBefore.getId()) {
                holder.setVisible(R.id.tvClazz, false);
                return;
            }
        }
        holder.setVisible(R.id.tvClazz, true);
        // Label reads clazz name, start and end, with the times formatted as month, day and time.
        holder.setText2(R.id.tvClazz, shiftsInfo.getClazzName() + "  " + CommonUtils.formatMonthDayTime(shiftsInfo.getStartTime()) + "  -  " + CommonUtils.formatMonthDayTime(shiftsInfo.getEndTime()));
    }

    private void bindTaskInfo(CommonViewHolder holder, MdlTaskWaitItem item, int position) {
        holder.setText2(R.id.tvWorkOrder, item.getWorkOrderNo());
        holder.setText2(R.id.tvAmount, CommonUtils.formatTwoDigits(item.getAmount()));
        // Single items fill the full detail fields, such as name, spec, material number and
        // deadline. Group rows fill only the compact times and staff fields, since the parent row
        // shows the work order.
        if (item.getHead() == 1) {
            holder.setText2(R.id.tvOneLine, "品名:" + item.getMname() + "\n规格:" + item.getNorm());
            holder.setText2(R.id.tvLeft, "料号:" + item.getMno() + "\n预始时间:" + CommonUtils.formatDateMinutes(item.getEstimatedStartTime()));
            holder.setText2(R.id.tvRight, "工单交期:" + CommonUtils.formatDateMinutes(item.getProcedureDeadline()) + "\n预结时间:" + CommonUtils.formatDateMinutes(item.getEstimatedEndTime()));
            holder.setText2(R.id.tvTop, "换模师:" + item.getChangerNames());
            holder.setText2(R.id.tvBottom, "机械师:" + item.getMechanicNames());
        } else {
            holder.setText2(R.id.tvLeft1, "预始时间:" + CommonUtils.formatDateMinutes(item.getEstimatedStartTime()));
            holder.setText2(R.id.tvRight1, "预结时间:" + CommonUtils.formatDateMinutes(item.getEstimatedEndTime()));
            holder.setText2(R.id.tvLeft2, "换模师:" + item.getChangerNames());
            holder.setText2(R.id.tvRight2, "机械师:" + item.getMechanicNames());
        }
        // Position is the index in the visible list. The listener looks the item up through
        // adapter.getItem when clicked, not at bind time.
        OrderButtonListener orderButtonListener = new OrderButtonListener(position);
        holder.setOnClickListener2(R.id.btnChange1, orderButtonListener);
        holder.setOnClickListener2(R.id.group, orderButtonListener);
    }

    /**
     * Only a confirm leads to submitTransfer; cancel does nothing.
     */
    public void showDrawTaskDialog(final long mpId) {
        ConfirmDialog schedulePlanChange = new ConfirmDialog(this,
                getString(R.string.draw_task), null, new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                submitTransfer(mpId);
            }

            @Override
            public void onCancel() {
            }
        });
        schedulePlanChange.show();
    }

    private void loadMore() {

        // Paging stops once mode is reached, and the load-more spinner is closed.
        if (startPage < mode) {
            startPage++;
            requestItems();
        } else {
            recyclerView.loadMoreComplete();
        }
    }

    private void refreshData() {
        if (queryParams == null) {
            queryParams = new HashMap<>();
        }
        // Keeps queryParams, so any search term stays in effect. onTaskWaitItemsLoaded treats page
        // 1 as a full replacement.
        startPage = 1;
        requestItems();
    }

    private void requestItems() {
        if (queryParams == null) {
            queryParams = new HashMap<>();
        }
        // Each request overwrites the machine id, page size and page number but leaves "query"
        // untouched.
        queryParams.put("mtid", machineId);
        // This page size has to match the "40" divisor used for mode.
        queryParams.put("size", "40");
        queryParams.put("currPage", startPage);
        ((ScheduleListPresenter) presenter).loadList(queryParams);
    }


    private class OrderButtonListener extends DebounceClickListener {

        private int position;

        public OrderButtonListener(int position) {
            this.position = position;
        }

        public OrderButtonListener() {

        }

        @Override
        public void onDebouncedClick(View v) {
            switch (v.getId()) {
                case R.id.btnChange1:
                    showDrawTaskDialog(adapter.getItem(position).getMpid());
                    break;
                case R.id.btnSearchOrder:
                    // An empty search box removes the query, so the refresh below lists every task
                    // again.
                    String orderId = searchEdit.getText().toString();
                    if (queryParams == null) {
                        queryParams = new HashMap<>();
                    }
                    if (TextUtils.isEmpty(orderId)) {
                        queryParams.remove("query");
                    } else {
                        queryParams.put("query", orderId);
                    }
                    refreshData();
                    break;
                case R.id.btnCancelOrder:
                    // Clears the text and the query without reloading. The list stays filtered
                    // until the next search or refresh.
                    searchEdit.setText("");
                    if (queryParams == null) {
                        queryParams = new HashMap<>();
                    } else {
                        queryParams.remove("query");
                    }
                    break;
                case R.id.group:
                    startProcess(adapter.getItem(position).getMpid(), adapter.getItem(position).getStatus());
                    break;
                case R.id.layoutWoinfo:
                    // Guards against a stale position left from a row that was bound before the
                    // list got shorter.
                    if (adapter.getItemCount() > position) {
                        setGroupExpanded(!adapter.getItem(position).getExpand(), adapter.getItem(position));
                        // setGroupExpanded already rebuilt the visible list, so a full data-set
                        // notify is needed because rows appear or vanish.
                        adapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void submitTransfer(long mpid) {
        if (transferParams == null) {
            transferParams = new HashMap<>();
        }
        transferParams.put("startDay", "");
        transferParams.put("endDay", "");
        // Source and target machine are the same id, and sourceMpId is an array holding only the
        // chosen task. The presenter's deleteSchedule sends it, and the outcome arrives in
        // onTransferResult.
        transferParams.put("sourceMid", machineId);
        transferParams.put("sourceMpId", new long[]{mpid});
        transferParams.put("targetMid", machineId);
        transferParams.put("targetMpId", "");
        transferParams.put("targetTime", System.currentTimeMillis());
        transferParams.put("wid", machineWid);
        ((ScheduleListPresenter) presenter).deleteSchedule(transferParams);
    }

    @Override
    public void onTaskWaitItemsLoaded(MdlBaseHttpResp<List<MdlTaskWaitItem>> resp) {
        if (recyclerView != null) {
            // Both spinners are closed whichever request this answers, because refresh and
            // load-more share this callback.
            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();
        }
        if (resp.data == null) {
            // With no data, page 1 empties both lists. A later page whose code is not 1000 steps
            // startPage back, so the next load-more asks for the same page again.
            if (startPage == 1) {
                adapter.clear();
                taskItems.clear();
            } else if (resp.code != 1000) {
                startPage--;
            }
            return;
        }
        // Page 1 replaces the loaded items, and later pages append to them.
        if (startPage == 1) {
            taskItems.clear();
        }
        taskItems.addAll(resp.data);
        //当前页数,总页数,结果集大小,允许传递的最大条数
        mode = (int) Math.ceil(resp.totalItems / Float.parseFloat("40"));
        loadItemsInBackground();
    }

    @Override
    public void onTransferResult(MdlBaseHttpResp resp) {
        // 1000 is the success code here. Any other code keeps the activity open so the user can
        // try again.
        if (resp.code == 1000) {
            MessageUtils.showGlobalToast("领取成功");
            setResult(MachineTaskMachineListActivity.FINISH_RESULT_CODE);
            finish();
        } else {
            MessageUtils.showGlobalToast("领取失败，请稍后重试");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_machine_planchange;
    }


    private void startProcess(long mpid, int status) {
        // Opens the process screen for this task id and status. It is reached by tapping a row's
        // group area.
        ProcessActivity.start(this, mpid, status);
    }


    //region ---------------------------------订单将反馈和派工呈树状展开----------------------------------------

    protected void loadItemsInBackground() {
        // Grouping runs on an io thread over a copy of taskItems. The visible list is rebuilt and
        // the adapter notified only in onComplete, on the main thread.
        final List<MdlTaskWaitItem> snapshot = new ArrayList<>(taskItems);
        // Emits no items, only completion. The new ArrayList holds the same item objects as
        // taskItems, so the heads and expand flags set on the io thread are visible through
        // taskItems.
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) {
                assignHeads(snapshot);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Integer integer) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        MessageUtils.logLong("MachineTaskListActivity", String.valueOf(e));
                        // On failure the visible list is still rebuilt from whatever heads were
                        // set, so the screen does not keep showing the old page.
                        refreshVisibleList();
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onComplete() {
                        refreshVisibleList();
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    // head: 3 = first item of a group, 2 = following item of a group, 1 = single item
    protected void assignHeads(List<MdlTaskWaitItem> items) {
        // Worked example: wosids 5,5,5,7,9,9 give heads 3,2,2,1,3,2. A run of equal neighbours
        // forms a group, and its first item becomes the head.
        for (int i = 0; i < items.size(); i++) {
            // Every item starts expanded; grouped items then take any stored state from
            // expandStates, while single items stay expanded.
            items.get(i).setExpand(true);
            if (i + 1 < items.size() && items.get(i).getWosid() == items.get(i + 1).getWosid()) {

                if (i != 0 && items.get(i).getWosid() == items.get(i - 1).getWosid()) {
                    items.get(i).setHead(2);
                } else {
                    items.get(i).setHead(3);
                }
                restoreExpandState(items.get(i));
            } else if (i > 0 && items.get(i).getWosid() == items.get(i - 1).getWosid()) {
                items.get(i).setHead(2);
                restoreExpandState(items.get(i));
            } else {
                items.get(i).setHead(1);
            }
        }
    }

    protected void setGroupExpanded(boolean expanded, MdlTaskWaitItem item) {
        // Stores the choice before walking the list, so the next assignHeads after a reload
        // restores it.
        expandStates.put(item.getWosid(), expanded ? 1L : 0L);
        // Called with the group's head item, so walking forward while the wosid matches covers
        // exactly that head and its members.
        int index = taskItems.indexOf(item);
        if (index > -1) {
            while (index < taskItems.size()) {
                if (taskItems.get(index).getWosid() == item.getWosid()) {
                    taskItems.get(index).setExpand(expanded);
                    index++;
                } else {
                    break;
                }
            }
            // Rebuilds the visible list but does not notify; the click handler calls
            // notifyDataSetChanged afterwards.
            refreshVisibleList();
        }
    }

    protected void restoreExpandState(MdlTaskWaitItem item) {
        int index = expandStates.indexOfKey(item.getWosid());
        // A wosid never folded by the user has no entry and shows expanded.
        if (index > -1) {
            item.setExpand(expandStates.get(item.getWosid()) == 1);
        } else {
            item.setExpand(true);
        }
    }

    protected void refreshVisibleList() {
        adapter.getData().clear();

        for (MdlTaskWaitItem wdrp : taskItems) {
            // Heads (3) and single items (1) always stay visible, so a collapsed group still shows
            // its header row and can be reopened.
            if (wdrp.getHead() == 2 && !wdrp.getExpand()) {
                continue;
            }
            adapter.getData().add(wdrp);
        }
    }
    //endregion-------------------------------------------------------------
}
