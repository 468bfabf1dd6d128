/*
 * Shows the user's fund amount and a paged list of fund customers. initViews sets up the list and
 * requests page 1 through FundPresenter. Pull-to-refresh resets startPage to 1 and reloads, while
 * load-more advances startPage only while it is below mode. showResult, the ResultView callback,
 * stops both loading animations and recomputes mode, the page count, from the total. It then
 * replaces the rows on page 1 or appends them on later pages, and updates the fund text. startPage
 * and mode are not declared here; they are inherited state shared by the loaders and showResult.
 */
package com.jalrofen.onnled.jcmes.ui.personal;

import android.content.Context;
import android.content.Intent;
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
import com.jalrofen.onnled.jcmes.entity.MdlPFundCostomer;
import com.jalrofen.onnled.jcmes.ui.base.BaseMvpActivity;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.personal.presenter.FundPresenter;
import com.jalrofen.onnled.jcmes.ui.personal.view.ResultView;
import com.jalrofen.onnled.jcmes.utils.MessageUtils;
import com.jalrofen.onnled.jcmes.widgets.MyRecyclerView;

import java.util.HashMap;

public class AgentFundActivity extends BaseMvpActivity implements ResultView {

    private TextView fundText;
    private MyRecyclerView<MdlPFundCostomer.CustomersBean.ListBean> recyclerView;
    protected BaseRecyclerAdapter<MdlPFundCostomer.CustomersBean.ListBean> recyclerAdapter;

    /**
     * Created once and reused for every request; loadData overwrites both paging keys on each
     * call.
     */
    private HashMap requestParams;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    public static void start(Context context){
        Intent starter = new Intent(context, AgentFundActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void initViews() {
        toolbarTitleView.setText("代言人基金");

        TextView leftText = (TextView) findView(R.id.toolbarLeft);
        leftText.setVisibility(View.VISIBLE);
        leftText.setText(R.string.back);
        findView(R.id.btnGo2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AgentInviteActivity.start(AgentFundActivity.this);
            }
        });
        initRecyclerView();
        // initRecyclerView must run first, because it assigns fundText and recyclerView, which
        // showResult relies on.
        loadData();
    }

    private void initRecyclerView(){
        fundText = (TextView) findView(R.id.tvFund);
        recyclerView = (MyRecyclerView<MdlPFundCostomer.CustomersBean.ListBean>) findView(R.id.recyclerView);
        LinearLayoutManager manager = new WrapContentLinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new ListDividerDecoration(this, 0));
        recyclerAdapter = new BaseRecyclerAdapter<MdlPFundCostomer.CustomersBean.ListBean>(this, R.layout._item_personal_agent_fund) {
            @Override
            public int getItemCount() {
                return super.getItemCount();
            }

            @Override
            public void convert(CommonViewHolder holder, MdlPFundCostomer.CustomersBean.ListBean item, int position) {
                // String concatenation turns a null name or phone into the text "null" instead of
                // passing null to the view.
                holder.setText2(R.id.tvName, "" + item.getClientName());
                holder.setText2(R.id.tvPhone, "" + item.getPhone());
                // Maps the status code to a label. For example, status 4 shows 上线成功, and an
                // unlisted code such as 2 falls through to ----.
                holder.setText2(R.id.tvStaust, item.getStatus() == 1 ? "试用中"
                : item.getStatus() == 3 ? "已过期"
                : item.getStatus() == 4 ? "上线成功"
                : item.getStatus() == -1 ? "未使用"
                : item.getStatus() == -2 ? "未领取"
                : item.getStatus() == -4 ? "上线失败"
                : "----");
                holder.setText2(R.id.tvTime, "" + item.getDate());
            }

            @Override
            public int getItemViewType(int position) {
                // Every row returns the same layout id, so the list has only one view type.
                return R.layout._item_personal_agent_fund;
            }
        };
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Resetting to 1 makes showResult replace the list instead of appending the
                // refreshed page.
                startPage = 1;
                loadData();
            }

            @Override
            public void onLoadMore() {
                loadMore();
            }
        });
        recyclerView.setAdapter(recyclerAdapter);
    }

    private void loadData() {
        if(requestParams == null){
            requestParams = new HashMap();
        }
        requestParams.put("pageNum", ""+startPage);
        // The page size 15 must match the divisor that showResult uses to compute mode, or the
        // page count will be wrong.
        requestParams.put("pageSize", "15");
        ((FundPresenter)presenter).loadFundCustomer(requestParams);
    }

    private void loadMore() {
        // With mode 2, a load-more on page 1 requests page 2. On page 2 no request is sent and the
        // footer is simply closed.
        if(startPage < mode) {
            startPage++;
            loadData();
        }else {
            recyclerView.loadMoreComplete();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal_agent_fund;
    }

    protected FundPresenter newPresenter(){
        return new FundPresenter(this);
    }

    @Override
    public void showResult(MdlBaseHttpResp resp) {
        MessageUtils.logLong(tag+1, "" + resp);
        if(recyclerView != null) {
            // Both calls run on every response, so neither the refresh header nor the load-more
            // footer is left spinning.
            recyclerView.loadMoreComplete();
            recyclerView.refreshComplete();
        }
        // instanceof is false for null data, so a response without a MdlPFundCostomer payload goes
        // to the rollback branch below.
        if(resp.data instanceof MdlPFundCostomer) {
            MdlPFundCostomer mdlPFundCostomer = (MdlPFundCostomer) resp.data;
            MessageUtils.logLong(tag+1, "" + mdlPFundCostomer);
            if(mdlPFundCostomer != null && mdlPFundCostomer.getCustomers() != null && mdlPFundCostomer.getCustomers().getList() != null){
                // Rounds up with float division. A total of 23 gives ceil(23 / 15f) = ceil(1.53) =
                // 2 pages.
                mode = (int) Math.ceil(mdlPFundCostomer.getCustomers().getTotal() / Float.parseFloat("15"));
                // Page 1 replaces the rows, which also covers a refresh. Later pages are appended
                // to the existing rows.
                if (startPage == 1) recyclerAdapter.setData(mdlPFundCostomer.getCustomers().getList());
                else recyclerAdapter.addAll(mdlPFundCostomer.getCustomers().getList());
                if(fundText != null) fundText.setText("我的基金:¥"+mdlPFundCostomer.getFund() );
            }
        } else if (startPage > 1) {
            // Undoes the increment made by loadMore, so the next load-more asks for the same page
            // again.
            startPage--;
        }
    }
}
