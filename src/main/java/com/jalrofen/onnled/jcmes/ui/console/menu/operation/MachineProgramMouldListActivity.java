/*
 * Lists one machine's program templates ten per page and acts on them in one of two modes read
 * from the intent. In program mode, the toolbar button and a row tap open
 * MachineProgramMouldDetailActivity to create or edit, and each row's delete button asks for
 * confirmation before deleting by template id. Otherwise, a row tap selects that template for the
 * machine, and the toolbar button sends id 0 to cancel the selection. Paging uses startPage and
 * mode, the page count worked out from totalItems in onProgramMouldsLoaded. A saved edit comes
 * back as result 2 and reloads page one.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.operation;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.adapter.recycler.BaseRecyclerAdapter;
import com.jalrofen.onnled.jcmes.adapter.recycler.CommonViewHolder;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.operation.MdlMachineProgramMould;
import com.jalrofen.onnled.jcmes.listener.DebounceClickListener;
import com.jalrofen.onnled.jcmes.ui.base.BaseMvpActivity;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.console.menu.schedule.mvp.presenter.ScheduleListPresenter;
import com.jalrofen.onnled.jcmes.ui.console.menu.schedule.view.ScheduleView;
import com.jalrofen.onnled.jcmes.utils.CommonUtils;
import com.jalrofen.onnled.jcmes.utils.MessageUtils;
import com.jalrofen.onnled.jcmes.widgets.MyRecyclerView;
import com.jalrofen.onnled.jcmes.dialog.ConfirmDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MachineProgramMouldListActivity extends BaseMvpActivity implements ScheduleView {
    private BaseRecyclerAdapter<MdlMachineProgramMould> adapter;
    private MyRecyclerView recyclerView;
    private String machineId;
    private String machineName;
    /**
     * Set from the intent flag, defaulting to false. It decides the toolbar text, whether the
     * delete button shows, and what a row tap or button does.
     */
    private boolean isProgramMode;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    protected ScheduleListPresenter newPresenter() {
        return new ScheduleListPresenter(this);
    }

    @Override
    protected void initViews() {
        machineId = getIntent().getStringExtra("_MACHINE_ID");
        isProgramMode = getIntent().getBooleanExtra("_MACHINE_ISPROGRAMMAN", false);
        machineName = getIntent().getStringExtra("_MACHINE_NAME");

        toolbarLeftView.setVisibility(View.VISIBLE);
        toolbarLeftView.setText(R.string.back);

        toolbarRightView.setVisibility(View.VISIBLE);
        toolbarRightView.setText(isProgramMode ? "新建" : "取消模板");

        setToolbarTitle(machineName + " 模板列表");
        initRecycler();
    }

    private void initRecycler() {
        recyclerView = (MyRecyclerView) findView(R.id.recyclerView);
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(this);
        layoutManager2.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(layoutManager2);

        // convert is left empty; rows are drawn by onBindItem, which skips null items.
        adapter = new BaseRecyclerAdapter<MdlMachineProgramMould>(this, R.layout.item_machine_program) {
            @Override
            public void convert(CommonViewHolder holder, MdlMachineProgramMould scheduleItem, int position) {
            }

            @Override
            public int getItemCount() {
                return super.getItemCount();
            }

            @Override
            public void onBindItem(RecyclerView.ViewHolder holder, CommonViewHolder helper, MdlMachineProgramMould scheduleItem, final int position) {
                if (scheduleItem == null) return;
                bindItem(helper, scheduleItem, position);
            }

            @Override
            public int getLayoutId(MdlMachineProgramMould item, int itemType) {
                return R.layout.item_machine_program;
            }
        };

        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                refresh();
            }

            @Override
            public void onLoadMore() {
                loadNextPage();
            }
        });

        // The first page is requested as soon as the list is set up.
        refresh();
    }

    /**
     * Fills the header texts and rebuilds the nested detail rows, one per detail of the template.
     */
    private void bindItem(CommonViewHolder holder, MdlMachineProgramMould scheduleItem, final int position) {
        holder.setText2(R.id.tvMachineMouldName, "模板名称:" + scheduleItem.getProgramMould().getMouldName());
        holder.setText2(R.id.tvMan, "修改人:" + scheduleItem.getUserName());
        holder.setText2(R.id.tvTime, "修改日期:" + CommonUtils.formatDateMinutes(scheduleItem.getProgramMould().getGmtUpdate()));
        // Each listener keeps the position it was bound with and looks the item up in the adapter
        // at click time.
        holder.setOnClickListener2(R.id.btnDelete, new ItemActionListener(position));
        holder.setOnClickListener2(R.id.group, new ItemActionListener(position));
        // INVISIBLE keeps the button's space in the layout outside program mode.
        holder.setVisibility2(R.id.btnDelete, isProgramMode ? View.VISIBLE : View.INVISIBLE);
        LinearLayout llMachineMould = (LinearLayout) holder.getView(R.id.llMachineMould);
        // Holders are recycled, so old detail rows must be cleared or the previous item's rows
        // would stay under this one.
        llMachineMould.removeAllViews();
        List<MdlMachineProgramMould.DetailListBean> dataSource = scheduleItem.getDetailList();
        for (int index = 0; index < dataSource.size(); index++) {
            View rowView = inflateView(R.layout.item_machine_program_item);
            TextView mno = (TextView) rowView.findViewById(R.id.tvMno);
            TextView pname = (TextView) rowView.findViewById(R.id.tvPname);
            TextView tvSingleProcessingAmount = (TextView) rowView.findViewById(R.id.tvSingleProcessingAmount);
            mno.setText("料号:" + dataSource.get(index).getMno());
            pname.setText("工序:" + dataSource.get(index).getPname());
            tvSingleProcessingAmount.setText("单趟加工:" + CommonUtils.formatTwoDigits(dataSource.get(index).getSingleProcessingAmount()));
            llMachineMould.addView(rowView);
        }
    }

    /**
     * Dispatches by view id. Outside program mode, a click that reaches the delete button sends id
     * 0, the same as the toolbar cancel.
     */
    private class ItemActionListener extends DebounceClickListener {
        private int position;

        public ItemActionListener(int position) {
            this.position = position;
        }

        @Override
        public void onDebouncedClick(View v) {
            switch (v.getId()) {
                case R.id.btnDelete:
                    if (isProgramMode) {
                        confirmDelete(adapter.getItem(position).getProgramMould().getId(), position);
                    } else {
                        selectMould(0);
                    }
                    break;
                case R.id.group:
                    if (isProgramMode) {
                        MachineProgramMouldDetailActivity.start(MachineProgramMouldListActivity.this, machineId, adapter.getItem(position));
                    } else {
                        selectMould(adapter.getItem(position).getProgramMould().getId());
                    }
                    break;
            }
        }
    }

    @Override
    public void clickRight(View v) {
        //新建模板或取消模板
        if (isProgramMode) {
            MachineProgramMouldDetailActivity.start(MachineProgramMouldListActivity.this, machineId, null);
        } else {
            selectMould(0);
        }
    }


    //下一页
    private void loadNextPage() {
        // mode holds the page count. Once startPage reaches it, the load-more spinner just stops
        // and no request is made.
        if (startPage < mode) {
            startPage++;
            loadPage();
        } else {
            recyclerView.loadMoreComplete();
        }
    }

    /**
     * Returning to page 1 makes onProgramMouldsLoaded replace the list instead of appending to it.
     */
    private void refresh() {
        startPage = 1;
        loadPage();
    }

    private Map<String, Object> listParams;

    private void loadPage() {
        if (listParams == null) {
            listParams = new HashMap<>();
        }
        listParams.put("mtId", machineId);
        // The page size of 10 must match the divisor used to compute mode.
        listParams.put("size", "10");
        listParams.put("currPage", "" + startPage);

        ((ScheduleListPresenter) presenter).enableSchedule(listParams);
    }

    private Map<String, Object> mouldParams;

    /**
     * Sends the chosen template id for this machine; the cancel paths send 0.
     */
    private void selectMould(int id) {
        if (mouldParams == null) {
            mouldParams = new HashMap<>();
        }
        mouldParams.put("mouldId", id);
        mouldParams.put("mtId", machineId);

        ((ScheduleListPresenter) presenter).reorderSchedules(mouldParams);
    }

    private Map<String, Object> deleteParams;

    private void confirmDelete(final int id, int position) {
        // Nothing is sent unless the user confirms; cancelling does nothing.
        new ConfirmDialog(this, "确定删除此模板?", null, new ConfirmDialog.ConfirmListener() {

            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm() {
                if (deleteParams == null) {
                    deleteParams = new HashMap<>();
                }
                deleteParams.put("id", id);
                ((ScheduleListPresenter) presenter).moveSchedule(deleteParams);
            }
        }).show();
    }

    @Override
    public void onProgramMouldsLoaded(MdlBaseHttpResp<List<MdlMachineProgramMould>> result) {
        // Both spinners stop whatever the outcome, so neither pull-to-refresh nor load-more stays
        // spinning.
        if (recyclerView != null) {
            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();
        }

        if (result.code == 1000) {//网络请求成功
            // A null result on page 1 empties the list; on a later page it changes nothing.
            if (result.data == null) {
                if (startPage == 1) {
                    adapter.clear();
                }
            } else {
                if (startPage == 1) {
                    adapter.setData(result.data);
                } else {
                    adapter.addAll(result.data);
                }
                // The page count rounds up. With 23 items, 23 / 10 = 2.3, so mode becomes 3 and
                // pages 1 to 3 can load.
                mode = (int) Math.ceil(result.totalItems / Float.parseFloat("10"));
            }
        } else if (startPage > 1) {
            // A failed later page rolls startPage back, so the next load-more asks for the same
            // page again.
            startPage--;
        }
    }

    @Override
    public void onActionResult(MdlBaseHttpResp result) {
        // Only shows the server message; a success result triggers nothing more here.
        MessageUtils.showGlobalToast(result.message);
        switch (result.code) {
            case 1000: {//网络请求成功

                break;
            }
        }
    }

    @Override
    public void onDeleteResult(MdlBaseHttpResp result) {
        MessageUtils.showGlobalToast(result.message);
        // A successful delete closes the whole list screen rather than reloading it.
        if (result.code == 1000) {
            finish();
        }
    }

    /////////////////////////////////////////////////////////////////////////////////////////
    //region 页面生命周期

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches request code 1 and success result 2 from MachineProgramMouldDetailActivity;
        // result 1, meaning nothing was saved, causes no reload.
        if (resultCode == 2 && requestCode == 1) {
            refresh();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_machine_planchange;
    }
    //endregion
}
