/*
 * Shows a paged, pull-to-refresh list of machines, each with a current material slot and an
 * optional second slot, and lets the user start, end or clear material preparation on a slot.
 * Requests go through the ConsoleTaskPresenter built in createPresenter. Replies come back through
 * the PrepareMaterialCallback methods, which change the items list that the recycler view and the
 * adapter both hold. Paging state sits in the inherited pageCount and ordinal, and showDelayMs
 * carries the loaded row count so the timed poll can fetch all loaded rows in one request. A slot
 * click records actionPosition and actionPositionIndex, and the matching response callback later
 * uses them to update that one row.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.prepare;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.adapter.recycler.BaseRecyclerAdapter;
import com.jalrofen.onnled.jcmes.adapter.recycler.CommonViewHolder;
import com.jalrofen.onnled.jcmes.adapter.recycler.ListDividerDecoration;
import com.jalrofen.onnled.jcmes.adapter.recycler.WrapContentLinearLayoutManager;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.MdlMachinePrepareMaterialItem;
import com.jalrofen.onnled.jcmes.entity.MdlMachinePrepareMaterialMachine;
import com.jalrofen.onnled.jcmes.format.ProductionTexts;
import com.jalrofen.onnled.jcmes.listener.DebounceClickListener;
import com.jalrofen.onnled.jcmes.ui.base.BaseMvpFragment2;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.console.callback.PrepareMaterialCallback;
import com.jalrofen.onnled.jcmes.ui.console.presenter.ConsoleTaskPresenter;
import com.jalrofen.onnled.jcmes.utils.MessageUtils;
import com.jalrofen.onnled.jcmes.widgets.MyRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MachinePrepareMaterialFragment extends BaseMvpFragment2 implements PrepareMaterialCallback {

    /**
     * Set in initViews and set to null in onDestroy. Every response callback returns early while
     * it is null, so replies that arrive after destruction are dropped.
     */
    private MyRecyclerView<MdlMachinePrepareMaterialItem> recyclerView;
    private BaseRecyclerAdapter<MdlMachinePrepareMaterialItem> adapter;

    /**
     * The one list shared by the recycler view and the adapter. Callbacks change it in place and
     * then notify, so it must not be swapped for a new list object.
     */
    private List<MdlMachinePrepareMaterialItem> items = new ArrayList<>();

    /**
     * Row and slot (0 left, 1 right) of the last clicked action. MaterialActionListener writes
     * them, and onBaseResponse, onSaveResponse and onDeleteResponse read them. If a second action
     * is clicked before the first reply arrives, that first reply updates the second row.
     */
    private int actionPosition;
    private int actionPositionIndex;

    @Override
    protected BasePresenter createPresenter() {
        // Delegates to cancelPendingLoading, which builds a new ConsoleTaskPresenter with this
        // fragment as its callback.
        return cancelPendingLoading();
    }

    public static MachinePrepareMaterialFragment newInstance() {
        return new MachinePrepareMaterialFragment();
    }

    // 定时回调:刷新已加载的数据
    @Override
    protected long getShowDelay() {
        // Polls only when a presenter exists and the fragment is visible to the user; the returned
        // value is 5000 either way.
        if (presenter != null & visibleToUser) {
            requestAllItems();
        }
        return 5000L;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (recyclerView != null) {
            recyclerView.destroy();
            recyclerView = null;
        }
    }

    @Override
    protected void initViews(View rootView) {
        // The list gets the data before any adapter exists. releaseHandler then builds an adapter
        // over the same items list, and the final refreshData call requests page 1.
        recyclerView = (MyRecyclerView) findView(R.id.recyclerView);
        recyclerView.fillData(items);
        LinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new ListDividerDecoration(getActivity(), 0, 8, getResources().getColor(R.color.main_bg3)));

        releaseHandler();

        // Pulling down restarts at page 1, and scrolling to the end asks for the next page if one
        // is left.
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }

            @Override
            public void onLoadMore() {
                loadNextPage();
            }
        });
        recyclerView.setAdapter(adapter);
        refreshData();
    }

    private void releaseHandler() {
        // Binds one machine row. The left side always shows slot 0 of machineToolMaterials, and
        // the right side shows slot 1 only when a second slot exists.
        adapter = new BaseRecyclerAdapter<MdlMachinePrepareMaterialItem>(getContext(), R.layout._item_machine_prepare_material, items) {
            @Override
            public void convert(CommonViewHolder holder, MdlMachinePrepareMaterialItem item, int position) {
                if (item == null) {
                    return;
                }
                // 点击事件
                holder.setOnClickListener2(R.id.tvLeft, new MaterialActionListener(position, 0));
                // These four views all get slot 0, and clicking them only shows a placeholder
                // toast.
                holder.setOnClickListener2(R.id.tvRight, new MaterialActionListener(position, 0));
                holder.setOnClickListener2(R.id.tvNum, new MaterialActionListener(position, 0));
                holder.setOnClickListener2(R.id.tvMachineName, new MaterialActionListener(position, 0));

                //数据填充
                holder.setText2(R.id.tvNum, item.machineNum);
                holder.setText2(R.id.tvMachineName, item.machineName);
                // get(0) throws when machineToolMaterials is empty, so each item must carry at
                // least one slot.
                MdlMachinePrepareMaterialMachine materialMachine = item.machineToolMaterials.get(0);
                holder.setText2(R.id.tvStatus, ProductionTexts.getMaterialStatus(materialMachine.changeMaterialStatus));
                holder.setText2(R.id.tvLeft, String.format("工单编号:%s\n料号:%s\n品名:%s\n规格:%s\n原料:%s\n工序:%s\n\n完成度:",
                        materialMachine.workOrderNo, materialMachine.mno, materialMachine.mname, materialMachine.norm, materialMachine.getMaterialsNames(), materialMachine.pname));
                holder.setText2(R.id.tvCompleteness, materialMachine.finishedamount + "/" + materialMachine.amount);
                // When no basket amount is set, the current count falls back to finishedamount;
                // for example, finishedamount 40 shows 40 instead of the marker value.
                if (materialMachine.dischargeNumber == MdlMachinePrepareMaterialMachine.NO_SETTING_BASKET_AMOUNT) {
                    holder.setText2(R.id.tvCurrent, String.valueOf(materialMachine.finishedamount));
                } else {
                    holder.setText2(R.id.tvCurrent, String.valueOf(materialMachine.dischargeNumber));
                }

                //操作点击即刷新对应的item
                holder.setOnClickListener2(R.id.tvEndPrepareMaterial, new MaterialActionListener(position, 0));
                // Clear and end on the left side act on slot 0; the right-side copies below get
                // slot 1.
                holder.setOnClickListener2(R.id.tvClearCurrent, new MaterialActionListener(position, 0));
                // With only one slot, the else branch hides the whole right side, so a recycled
                // row from a two-slot item does not keep showing its old views.
                if (item.machineToolMaterials.size() > 1) {
                    MdlMachinePrepareMaterialMachine prepareMachine = item.machineToolMaterials.get(1);

                    holder.setVisible(R.id.tvRight, true);
                    holder.setText2(R.id.tvRight, String.format("工单编号:%s\n料号:%s\n品名:%s\n规格:%s\n原料:%s\n工序:%s",
                            prepareMachine.workOrderNo, prepareMachine.mno, prepareMachine.mname, prepareMachine.norm, prepareMachine.getMaterialsNames(), prepareMachine.pname));

                    // Status picks the right-side controls. Status 1 shows end and clear buttons
                    // with counts, 0 shows an enabled start button, and any other value shows a
                    // disabled button labelled with the status text.
                    if (prepareMachine.changeMaterialStatus == 1) {
                        //已备  换模中
                        holder.setVisible(R.id.groupRightBottom, true);
                        holder.setVisible(R.id.tvStart, false);
                        holder.setOnClickListener2(R.id.tvEndPrepareMaterialRight, new MaterialActionListener(position, 1));
                        holder.setOnClickListener2(R.id.tvClearCurrentRight, new MaterialActionListener(position, 1));
                        // Unlike the left side, the right-side completeness fraction uses
                        // dischargeNumber when it is set; for example, dischargeNumber 12 with
                        // amount 50 shows 12/50.
                        if (prepareMachine.dischargeNumber == MdlMachinePrepareMaterialMachine.NO_SETTING_BASKET_AMOUNT) {
                            holder.setText2(R.id.tvCurrentRight, String.valueOf(prepareMachine.finishedamount));
                            holder.setText2(R.id.tvCompletenessRight, prepareMachine.finishedamount + "/" + prepareMachine.amount);
                        } else {
                            holder.setText2(R.id.tvCurrentRight, String.valueOf(prepareMachine.dischargeNumber));
                            holder.setText2(R.id.tvCompletenessRight, prepareMachine.dischargeNumber + "/" + prepareMachine.amount);
                        }
                    } else if (prepareMachine.changeMaterialStatus == 0) {
                        //待备 处理
                        holder.setVisible(R.id.groupRightBottom, false);
                        holder.setVisible(R.id.tvStart, true);
                        holder.setText2(R.id.tvStart, "开始备料");
                        holder.setEnabled2(R.id.tvStart, true);
                        // tvStart gets a listener only in this branch; in the read-only branch it
                        // is disabled instead.
                        holder.setOnClickListener2(R.id.tvStart, new MaterialActionListener(position, 1));
                    } else {
                        //只阅
                        holder.setVisible(R.id.groupRightBottom, false);
                        holder.setVisible(R.id.tvStart, true);
                        holder.setText2(R.id.tvStart, ProductionTexts.getMaterialStatus(prepareMachine.changeMaterialStatus));
                        holder.setEnabled2(R.id.tvStart, false);
                    }
                } else {
                    holder.setVisible(R.id.tvRight, false);
                    holder.setVisible(R.id.groupRightBottom, false);
                    holder.setVisible(R.id.tvStart, false);
                }
            }
        };
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_machine_prepare_material;
    }

    @Override
    protected int getTitleResId() {
        return 0;
    }

    @Override
    protected void onVisibleLoad() {
    }


    @Override
    public void onPrepareMaterialList(MdlBaseHttpResp<List<MdlMachinePrepareMaterialItem>> resp, boolean includeNext) {
        if (recyclerView == null) {
            return;
        }
        // Both spinners stop before the result is checked, so a failed request does not leave them
        // running.
        recyclerView.loadMoreComplete();
        recyclerView.refreshComplete();
        // 1000 is the success code that every callback here checks.
        if (resp.code == 1000) {
            List<MdlMachinePrepareMaterialItem> items = resp.data;
            // On a non-empty reply, the total page count is recomputed as totalItems divided by
            // 10, rounded up; for example, 25 items give ceil(2.5) = 3.
            if (items != null && !items.isEmpty()) {
                //算出页数
                ordinal = (int) Math.ceil(resp.totalItems / Float.parseFloat("10"));
                // Page 1 and polls (includeNext true) replace the list. Any later page is appended
                // after the rows already shown.
                if (pageCount == 1 || includeNext) {
                    this.items.clear();
                }
                this.items.addAll(items);

                // Only paged loads set showDelayMs (the loaded row count), so the poll asks for as many rows as have been
                // scrolled in, e.g. two full pages give size 20.
                if (!includeNext) {
                    showDelayMs = this.items.size();
                }

            } else if (pageCount == 1 || includeNext) {
                // An empty or null result clears the whole list on page 1 or a poll.
                this.items.clear();
            }
            // Redraws every row, since clearing and appending can shift all positions.
            adapter.notifyDataSetChanged();
        } else if (!includeNext && pageCount > 1) {
            // A failed paged load steps pageCount back, so the next scroll to the end asks for the
            // same page again. A failed poll or page-1 load leaves it as it is.
            pageCount--;
        }
    }

    @Override
    public void onBaseResponse(MdlBaseHttpResp resp) {
        if (recyclerView == null) {
            return;
        }
        // Reply to a clear from tvClearCurrent or tvClearCurrentRight. Only the stored row and
        // slot are changed locally, with no reload.
        if (resp.code == 1000) {
            //清零成功
            items.get(actionPosition).machineToolMaterials.get(actionPositionIndex).dischargeNumber = 0;
            recyclerView.notifyItemChanged(actionPosition);
        }
    }

    @Override
    public void onSaveResponse(MdlBaseHttpResp resp) {
        if (recyclerView == null) {
            return;
        }
        // Reply to tvStart. Setting the slot status to 1 makes the next bind show the end and
        // clear buttons in place of the start button.
        if (resp.code == 1000) {
            //变成已备
            items.get(actionPosition).machineToolMaterials.get(actionPositionIndex).changeMaterialStatus = 1;
            recyclerView.notifyItemChanged(actionPosition);
        }
    }

    @Override
    public void onDeleteResponse(MdlBaseHttpResp resp) {
        if (recyclerView == null) {
            return;
        }
        // Reply to an end request. Status 3 is neither 0 nor 1, so a right-side slot then falls
        // into the read-only branch with a disabled button.
        if (resp.code == 1000) {
            //结束已备
            items.get(actionPosition).machineToolMaterials.get(actionPositionIndex).changeMaterialStatus = 3;
            recyclerView.notifyItemChanged(actionPosition);
        }
    }

    private void refreshData() {
        // Resets paging to page 1 before the request, so the reply replaces the list.
        pageCount = 1;
        requestPage();
    }

    private void loadNextPage() {
        // ordinal holds the page count from the last non-empty reply. With pageCount 3 and ordinal
        // 3, no request is sent and only the spinners stop.
        if (pageCount < ordinal) {
            pageCount++;
            requestPage();
        } else {
            recyclerView.loadMoreComplete();
            recyclerView.refreshComplete();
        }
    }

    /**
     * Creates the presenter that receives this fragment's load, refresh, save and delete calls;
     * createPresenter returns its result.
     */
    protected ConsoleTaskPresenter cancelPendingLoading() {
        return new ConsoleTaskPresenter(this);
    }

    /**
     * Shared by requestPage and requestAllItems. Both overwrite the same two keys, so nothing from
     * the other kind of request stays behind.
     */
    Map<String, String> requestParams = new HashMap<>();

    private void requestPage() {
        // The page size matches the 10 used to compute the page count.
        requestParams.put("size", "10");
        requestParams.put("currPage", String.valueOf(pageCount));
        ((ConsoleTaskPresenter) presenter).load(requestParams, false);
    }

    private void requestAllItems() {
        // Fetches the loaded rows as a single page 1, passing true to load where requestPage
        // passes false.
        requestParams.put("size", String.valueOf(showDelayMs));
        requestParams.put("currPage", "1");
        ((ConsoleTaskPresenter) presenter).load(requestParams, true);
    }


    /**
     * Click handler tied to one row and slot. It keeps the adapter position from bind time and
     * reads the item from items on click, so the row must still be at that position.
     */
    private class MaterialActionListener extends DebounceClickListener {

        private int position;
        private int positionIndex;

        public MaterialActionListener(int position, int positionIndex) {
            this.position = position;
            this.positionIndex = positionIndex;
        }

        @Override
        public void onDebouncedClick(View v) {
            // A new map for each click, kept apart from the paging field requestParams.
            Map<String, String> requestParams = new HashMap<>();
            // Stored before the request is sent, so the response callback knows which row and slot
            // to update.
            actionPosition = position;
            actionPositionIndex = positionIndex;
            MessageUtils.logDebug("actionPosition:%d actionPositionIndex:%d", position, positionIndex);
            switch (v.getId()) {
                case R.id.tvLeft:
                case R.id.tvRight:
                case R.id.tvNum:
                case R.id.tvMachineName:
                    MessageUtils.showToast(MachinePrepareMaterialFragment.this.getContext(), "正在建设");
                    break;
                // Clear sends the slot's id, while start and end send its mpid.
                case R.id.tvClearCurrent:
                case R.id.tvClearCurrentRight:
                    //清零
                    requestParams.put("id", String.valueOf(items.get(position).machineToolMaterials.get(positionIndex).id));
                    ((ConsoleTaskPresenter) presenter).refresh(requestParams);
                    break;
                case R.id.tvStart:
                    requestParams.put("mpid", String.valueOf(items.get(position).machineToolMaterials.get(positionIndex).mpid));
                    ((ConsoleTaskPresenter) presenter).save(requestParams);
                    break;
                case R.id.tvEndPrepareMaterial:
                case R.id.tvEndPrepareMaterialRight:
                    requestParams.put("mpid", String.valueOf(items.get(position).machineToolMaterials.get(positionIndex).mpid));
                    ((ConsoleTaskPresenter) presenter).delete(requestParams);
                    break;
                default:
                    break;
            }

        }
    }
}
