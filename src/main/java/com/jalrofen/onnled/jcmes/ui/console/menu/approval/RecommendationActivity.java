/*
 * Lists the approval work orders tied to one recommended user, who is passed in through the
 * launching Intent, and lets the approver reject, open or approve each one. initViews reads that
 * user, builds the paged RecyclerView and requests page 1. requestApprovalList sends a query map
 * through ApprovalPresenter, and showApprovalList replaces or appends rows and recomputes the page
 * count that loadNextPage checks. Row clicks go through a per-row ApprovalItemHandler, which asks
 * for confirmation before rejecting but approves at once. The paging fields startPage and mode are
 * inherited, not declared here.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.approval;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.adapter.recycler.BaseRecyclerAdapter;
import com.jalrofen.onnled.jcmes.adapter.recycler.CommonViewHolder;
import com.jalrofen.onnled.jcmes.adapter.recycler.ListDividerDecoration;
import com.jalrofen.onnled.jcmes.adapter.recycler.WrapContentLinearLayoutManager;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.approval.MalApprovalInfo;
import com.jalrofen.onnled.jcmes.entity.approval.MdlRecommendation;
import com.jalrofen.onnled.jcmes.format.ActionCodes;
import com.jalrofen.onnled.jcmes.listener.DebounceClickListener;
import com.jalrofen.onnled.jcmes.ui.base.BaseMvpActivity;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.console.menu.approval.mvp.ApprovalPresenter;
import com.jalrofen.onnled.jcmes.ui.console.menu.approval.mvp.ApprovalView;
import com.jalrofen.onnled.jcmes.utils.CommonUtils;
import com.jalrofen.onnled.jcmes.widgets.MyRecyclerView;
import com.jalrofen.onnled.jcmes.widgets.dialog.ConfirmDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The touch listener always returns false, so touches it receives are never consumed.
 */
public class RecommendationActivity extends BaseMvpActivity implements View.OnTouchListener, ApprovalView {

    private MyRecyclerView<MalApprovalInfo> recyclerView;
    private BaseRecyclerAdapter<MalApprovalInfo> adapter;
    private TextView msgView;
    private MdlRecommendation recommendation;

    /**
     * Created once and reused: each request overwrites all five keys, so no value from an earlier
     * page is left behind.
     */
    private Map<Object, Object> queryParams;

    /**
     * Reused across clicks like queryParams. Only mpId changes between calls; the other three
     * values are fixed.
     */
    private Map<Object, Object> rejectParams;
    private Map<Object, Object> approveParams;

    @Override
    protected BasePresenter createPresenter() {
        // Goes through the protected factory so that a subclass can supply another presenter. The
        // later casts to ApprovalPresenter require that it still is one.
        return newApprovalPresenter();
    }

    protected ApprovalPresenter newApprovalPresenter() {
        return new ApprovalPresenter(this);
    }

    /**
     * The extra key "user" must match the one initViews reads. Because it is read back with
     * getParcelableExtra, MdlRecommendation has to be Parcelable.
     */
    public static void start(Context context, MdlRecommendation user) {
        Intent starter = new Intent(context, RecommendationActivity.class);
        starter.putExtra("user", user);
        context.startActivity(starter);
    }

    @Override
    protected int getTitleResId() {
        return R.string.tab_item_message_title;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab_item_message;
    }

    @Override
    protected void initViews() {
        initToolbar3();
        recommendation = getIntent().getParcelableExtra("user");
        // Without a user, the title falls back to a generic label, and requestApprovalList later
        // returns without sending anything.
        if (recommendation != null) {
            toolbarTitleView.setText(recommendation.getUname() + "的提交单");
        } else {
            toolbarTitleView.setText("提交单");
        }
        msgView = findView(R.id.tvMsg);
        msgView.setVisibility(View.GONE);
        initRecyclerView();
        // Runs after initRecyclerView because showApprovalList writes into the adapter and
        // recyclerView created there.
        refreshData();
    }

    private void initToolbar3() {
        TextView backView = findView(R.id.toolbarLeft);
        backView.setVisibility(View.VISIBLE);
        backView.setText(R.string.back);
    }


    private void initRecyclerView() {
        recyclerView = findView(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new ListDividerDecoration(this, 0));
        adapter = new BaseRecyclerAdapter<MalApprovalInfo>(this, R.layout.item_approval_fragment){

            @Override
            public void convert(CommonViewHolder commonViewHolder, MalApprovalInfo item, int position) {
                if (item == null) {
                    return;
                }
                // One handler instance serves all four clickable views of the row and captures
                // this row's item. Whatever interval state DebounceClickListener keeps is
                // therefore shared by those views.
                ApprovalItemHandler approvalItemHandler = new ApprovalItemHandler(item, position);
                commonViewHolder.setOnClickListener2(R.id.group, approvalItemHandler);
                commonViewHolder.setOnClickListener2(R.id.btn0, approvalItemHandler);
                commonViewHolder.setOnClickListener2(R.id.btn1, approvalItemHandler);
                commonViewHolder.setOnClickListener2(R.id.btn2, approvalItemHandler);
                commonViewHolder.setVisible(R.id.layoutControl, true);

                // The dot is shown only when ActionCodes.resolveFlag returns true for this item's
                // approval status.
                commonViewHolder.setVisibility2(R.id.icDot, ActionCodes.resolveFlag(false, item.getApprovalStatus()) ? View.VISIBLE : View.GONE);
                commonViewHolder.setText2(R.id.tvWorkOrderNo, "工单编号:" + item.getWorkOrderNo());
                commonViewHolder.setText2(R.id.tvStatus, "" + item.getApprovalStatusName());
                // Shows good quantity over total quantity, each formatted by
                // CommonUtils.formatTwoDigits.
                commonViewHolder.setText2(R.id.tvAmout, CommonUtils.formatTwoDigits(item.getGoodAmount()) + "/" + CommonUtils.formatTwoDigits(item.getAmount()));

                commonViewHolder.setText2(R.id.tvOneLine1, "品名:" + item.getMname());
                commonViewHolder.setText2(R.id.tvOneLine2, "规格:" + item.getNorm());

                commonViewHolder.setText2(R.id.tvLeft1,
                        "料号:" + item.getMno() +
                        "\n工序:" + item.getPname() +
                        "\n提交时间:" + CommonUtils.formatDateMinutes(item.getSubmitTime()) +
                        "\n审批事项:" + item.getApprovalMatters() +
                        "\n机械师:" + item.getMechanicNames()
                );


                commonViewHolder.setText2(R.id.tvRight1,
                        "产出良品:" + CommonUtils.formatTwoDigits(item.getGoodAmount()) +
                            "\n不良:" + CommonUtils.formatTwoDigits(item.getBadMaterialAmount() + item.getBadProcessAmount()) +
                            "\n实际用时:" + CommonUtils.formatTimeSpan(item.getActualEndTime(), item.getActualStartTime()) +
                            "\n理论用时:" + CommonUtils.formatTimeSpan(item.getEstimatedEndTime(), item.getEstimatedStartTime()) +
                            "\n产出工时:" + CommonUtils.formatTwoDigits(item.getWorkTime()) + "时" +
                            "\n加工设备:" + item.getMachineToolName()
                );
            }


        };

        // Pull-to-refresh restarts from page 1, and load-more asks for the following page.
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                RecommendationActivity.this.refreshData();
            }

            @Override
            public void onLoadMore() {
                loadNextPage();
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void refreshData() {
        // A refresh always resets to page 1, so showApprovalList replaces the whole list instead
        // of appending.
        startPage = 1;
        requestApprovalList();
    }

    private void loadNextPage() {
        // mode holds the page count computed in showApprovalList. With 25 total items, mode is 3;
        // on page 3, a load-more request only stops the spinner.
        if (startPage < mode) {
            startPage++;
            requestApprovalList();
        } else {
            recyclerView.loadMoreComplete();
        }
    }


    private class ApprovalItemHandler extends DebounceClickListener {

        {
            // Sets the inherited intervalMillis to 1000 for every handler.
            intervalMillis = 1000;
        }
        MalApprovalInfo approval;
        int position;

        public ApprovalItemHandler(MalApprovalInfo approval, int position) {
            this.approval = approval;
            this.position = position;
        }

        @Override
        public void onDebouncedClick(View view) {
            int id = view.getId();
            switch (id) {
                case R.id.btn0:
                    // Rejecting needs a confirmation dialog, and cancelling does nothing.
                    // Approving on btn2 sends the request immediately.
                    showConfirmDialog("驳回", "确认驳回此工单？", new ConfirmDialog.OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            rejectItem((long) approval.getMpid());
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    break;
                case R.id.btn1:
                    // Tapping btn1 or the row body opens ApprovalActivity for the same mpid in
                    // "approval" mode.
                    ApprovalActivity.start(RecommendationActivity.this, approval.getMpid(), "approval");
                    break;
                case R.id.btn2:
                    approveItem((long) approval.getMpid());
                    break;
                case R.id.group:
                    ApprovalActivity.start(RecommendationActivity.this, approval.getMpid(), "approval");
                    break;

            }
        }
    }



    private void requestApprovalList() {
        if (recommendation == null) {
            return;
        }
        if (queryParams == null) {
            queryParams = new HashMap<>();
        }
        // The page size of 10 must match the divisor "10" in showApprovalList, or the page count
        // will be wrong.
        queryParams.put("approvalStatus", new int[]{10, 20, 30});
        queryParams.put("currPage", startPage);
        queryParams.put("size", 10);
        queryParams.put("type", "approval");
        queryParams.put("userId", recommendation.getUid());
        ((ApprovalPresenter) presenter).loadApprovalList(queryParams);
    }

    private void rejectItem(long mpId) {
        if (rejectParams == null) {
            rejectParams = new HashMap<>();
        }
        rejectParams.put("mpId", mpId);
        // Reject and approve send identical bodies: zero reward and punishment time and an empty
        // reason. Only the presenter method called tells them apart.
        rejectParams.put("rewardTime", 0);
        rejectParams.put("punishmentTime", 0);
        rejectParams.put("reason", "");
        ((ApprovalPresenter) presenter).reject(rejectParams);
    }

    private void approveItem(long mpId) {
        if (approveParams == null) {
            approveParams = new HashMap<>();
        }
        approveParams.put("mpId", mpId);
        approveParams.put("rewardTime", 0);
        approveParams.put("punishmentTime", 0);
        approveParams.put("reason", "");
        ((ApprovalPresenter) presenter).approve(approveParams);
    }

    @Override
    public void showApprovalList(MdlBaseHttpResp<List<MalApprovalInfo>> resp) {
        if (recyclerView != null) {
            // Both spinners are stopped before the response is checked, so they also stop on
            // failure.
            recyclerView.loadMoreComplete();
            recyclerView.refreshComplete();
        }
        // Only code 1000 with non-null data updates the list.
        if (resp.code == 1000 && resp.data != null) {
            if (resp.data == null) {
                resp.data = new ArrayList<>();
            }
            // The page count is the total item count divided by 10, rounded up. For example, 25
            // becomes 2.5, which rounds up to 3, and 0 items gives 0.
            mode = (int) Math.ceil(resp.totalItems / Float.parseFloat("10"));
            if (startPage == 1) {
                adapter.setData(resp.data);
            } else {
                // Pages after the first are appended to the rows already shown.
                adapter.addAll(resp.data);
            }
        } else if (startPage > 1) {
            // A failed later page rolls startPage back, so the next load-more asks for the same
            // page again. A failed first page leaves it at 1.
            startPage--;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroys the list and clears the field, so a response arriving afterwards skips the
        // spinner calls in showApprovalList.
        if (recyclerView != null) {
            recyclerView.destroy();
            recyclerView = null;
        }
    }



    protected void showConfirmDialog(String title, String message, ConfirmDialog.OnConfirmListener listener) {
        // Passes the inherited resumed field along with the fragment manager to
        // ConfirmDialog.showConditionally, with confirm and cancel labels.
        ConfirmDialog.newInstance(title, message, "确认", "取消").setListener(listener).showConditionally(getSupportFragmentManager(), resumed);
    }
}
