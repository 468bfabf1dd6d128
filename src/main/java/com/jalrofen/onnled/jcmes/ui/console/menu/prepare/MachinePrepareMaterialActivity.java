/*
 * Shows the material-preparation grid for one machine whose id, number and name come from intent
 * extras. initViews fills the header text views from the extras and then builds a two-column grid
 * in initRecyclerView. Each cell shows fixed label text, and the first cell is laid out
 * differently from the rest. A ResetPresenter is created as the presenter, with this activity as
 * its callback.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.prepare;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.adapter.recycler.BaseRecyclerAdapter;
import com.jalrofen.onnled.jcmes.adapter.recycler.CommonViewHolder;
import com.jalrofen.onnled.jcmes.adapter.recycler.ListDividerDecoration;
import com.jalrofen.onnled.jcmes.entity.MdlMachinePrepareMaterialItem;
import com.jalrofen.onnled.jcmes.ui.base.BaseMvpActivity;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.console.callback.BaseConsoleCallback;
import com.jalrofen.onnled.jcmes.ui.console.presenter.ResetPresenter;
import com.jalrofen.onnled.jcmes.widgets.MyRecyclerView;

public class MachinePrepareMaterialActivity extends BaseMvpActivity implements BaseConsoleCallback {
    private MyRecyclerView<MdlMachinePrepareMaterialItem> recyclerView;
    private BaseRecyclerAdapter<MdlMachinePrepareMaterialItem> adapter;
    /**
     * Read from the _MACHINE_ID extra.
     */
    private long machineId;

    @Override
    protected BasePresenter createPresenter() {
        return createMaterialPresenter();
    }

    @Override
    protected void initViews() {
        // The id defaults to 0 when the extra is absent; the number and name below are appended to
        // an empty string, so a missing extra shows as the text "null" rather than throwing.
        machineId = getIntent().getLongExtra("_MACHINE_ID", 0);
        ((TextView) findView(R.id.tvMachineNum)).setText("" + getIntent().getStringExtra("_MACHINE_NUM"));
        ((TextView) findView(R.id.tvMachineName)).setText("" + getIntent().getStringExtra("_MACHINE_NAME"));
        initRecyclerView();
    }

    private void initRecyclerView() {
        recyclerView = (MyRecyclerView) findView(R.id.recyclerView);
        // A GridLayoutManager with two spans, held as its LinearLayoutManager supertype; with
        // vertical orientation cells fill each row left to right, two per row.
        LinearLayoutManager manager = new GridLayoutManager(this, 2);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new ListDividerDecoration(this, 0));
        adapter = new BaseRecyclerAdapter<MdlMachinePrepareMaterialItem>(this, R.layout._item_machine_prepare_material2) {
            @Override
            public int getItemCount() {
                return super.getItemCount() + 10;
            }

            @Override
            public void convert(CommonViewHolder holder, MdlMachinePrepareMaterialItem item, int position) {
                // Each cell shows only the field labels, one per line, with no values taken from
                // the item.
                holder.setText2(R.id.tvCotent, "工单编号:\n" +
                    "料号:\n" +
                    "品名:\n" +
                    "规格:\n" +
                    "原料:\n" +
                    "工序:\n" +
                    "\n" +
                    "完成度:"
                );
                // Position 0 shows both side panels and hides status and start; every other
                // position hides the right panel, makes the left one invisible while it still
                // takes up its space, and shows status and start.
                if (position == 0) {
                    holder.setVisible(R.id.llLeft,true);
                    holder.setVisible(R.id.llRight,true);
                    holder.setVisible(R.id.tvStatus,false);
                    holder.setVisible(R.id.tvStart,false);
                } else {
                    holder.setVisibility2(R.id.llLeft,View.INVISIBLE);
                    holder.setVisible(R.id.llRight,false);
                    holder.setVisible(R.id.tvStatus,true);
                    holder.setVisible(R.id.tvStart,true);
                }
            }
        };
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {

            }
        });
        recyclerView.setAdapter(adapter);
    }

    protected ResetPresenter createMaterialPresenter() {
        return new ResetPresenter(this);
    }

    @Override
    protected int getTitleResId() {
        return R.string.console_machine_prepare;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_machine_prepare_material;
    }

    @Override
    protected int getLeftTextResId() {
        return R.string.back;
    }
}
