/*
 * Shows a scrolling list of report rows, each with a title line and a collapsible group of detail
 * lines, where a tap on a title expands or collapses that row. The adapter's data is one Boolean
 * per row meaning expanded, seeded with ten false entries. convert rebuilds a row's detail group
 * from that flag on every bind, and the title's click handler flips the flag through the adapter.
 * Pull-to-refresh and load-more are accepted but end at once without changing the data.
 */
package com.jalrofen.onnled.jcmes.ui.team;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.adapter.recycler.BaseRecyclerAdapter;
import com.jalrofen.onnled.jcmes.adapter.recycler.CommonViewHolder;
import com.jalrofen.onnled.jcmes.adapter.recycler.ListDividerDecoration;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.ui.base.BaseMvpActivity;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.team.presenter.TeamPresenterI;
import com.jalrofen.onnled.jcmes.ui.team.view.ActionResultView;
import com.jalrofen.onnled.jcmes.widgets.MyRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class PMCReportActivity extends BaseMvpActivity implements ActionResultView {
    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * Returning the concrete presenter type lets a subclass override it while createPresenter
     * still satisfies the base class.
     */
    protected TeamPresenterI newPresenter() {
        return new TeamPresenterI();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pmc_report;
    }

    @Override
    protected void initViews() {
        toolbarTitleView.setText("2018-12-5 生产统计");
        initRecyclerView();
    }

    private MyRecyclerView recyclerView;
    private BaseRecyclerAdapter<Boolean> adapter;

    private void initRecyclerView() {
        recyclerView = (MyRecyclerView) findView(R.id.recyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new ListDividerDecoration(this, 0));

        // Each item is the row's expanded flag, so what a row shows depends only on that flag and
        // its position.
        adapter = new BaseRecyclerAdapter<Boolean>(this, R.layout._item_pmc_report) {
            @Override
            public int getItemCount() {

                return super.getItemCount();
            }

            @Override
            public void convert(CommonViewHolder holder, final Boolean item, final int position) {
                holder.setText2(R.id.item_tvTitle, "品名:   总数:   不良率:" + position);


                LinearLayout layout = (LinearLayout) holder.getView(R.id.item_tvNameGroup);

                // The group is emptied before it is refilled because row views are recycled:
                // without removeAllViews a rebound row would keep the detail lines of its earlier
                // binding and add more. For example, row 2 expanded gets exactly three lines.
                if (item) {
                    holder.setVisible(R.id.item_tvNameGroup, true);
                    layout.removeAllViews();
                    // Expanded rows show position + 1 detail lines
                    for (int i = 0; i < position + 1; i++) {
                        View view = LayoutInflater.from(layout.getContext()).inflate(R.layout._item_pmc_report_item, null);
                        TextView tv = view.findViewById(R.id.item_tvContent);

                        tv.setText("工单号:  时间:   总数:   不良率:");

                        layout.addView(view);
                    }

                } else {
                    layout.removeAllViews();
                    holder.setVisible(R.id.item_tvNameGroup, false);
                }

                // The listener captures this bind's item and position, so a tap stores the
                // opposite of the flag currently shown at that position, which is what the next
                // bind of this row reads.
                holder.setOnClickListener2(R.id.item_tvTitle, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        adapter.set(!item, position);
                    }
                });
            }
        };
        // Both callbacks only end the refresh or load-more indicator, so pulling never adds or
        // reloads rows.
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                recyclerView.refreshComplete();
            }

            @Override
            public void onLoadMore() {
                recyclerView.loadMoreComplete();
            }
        });

        recyclerView.setAdapter(adapter);
        // Ten false flags give ten rows, all collapsed at start.
        List<Boolean> dataTest = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            dataTest.add(false);
        }
        adapter.setData(dataTest);
    }


    @Override
    public void onActionDone(MdlBaseHttpResp resp) {

    }
}
