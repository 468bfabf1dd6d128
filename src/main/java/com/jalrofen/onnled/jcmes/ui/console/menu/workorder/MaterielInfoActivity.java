/*
 * Shows one material's details. initViews reads the material id from the _WORK_ORDER_MID extra,
 * sets up a non-paging list and asks the presenter for the detail. onMaterialDetail then fills a
 * text block with number, name, spec and unit, and hands the procedure list to the adapter.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.workorder;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;

import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.adapter.recycler.BaseRecyclerAdapter;
import com.jalrofen.onnled.jcmes.adapter.recycler.CommonViewHolder;
import com.jalrofen.onnled.jcmes.adapter.recycler.WrapContentLinearLayoutManager;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.workorder.MdlMaterialDetail;
import com.jalrofen.onnled.jcmes.entity.workorder.MdlProcedureDetail;
import com.jalrofen.onnled.jcmes.ui.base.BaseMvpActivity;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.console.callback.WorkOrderCallback;
import com.jalrofen.onnled.jcmes.ui.console.presenter.ConsoleDevicePresenter;
import com.jalrofen.onnled.jcmes.widgets.MyRecyclerView;

import java.util.HashMap;
import java.util.Map;

public class MaterielInfoActivity extends BaseMvpActivity implements WorkOrderCallback {
    protected BaseRecyclerAdapter<MdlProcedureDetail> adapter;
    private MyRecyclerView<MdlProcedureDetail> recyclerView;
    private TextView tvContent;
    private int materielId;

    @Override
    protected BasePresenter createPresenter() {
        return createPresenterImpl();
    }

    protected ConsoleDevicePresenter createPresenterImpl() {
        return new ConsoleDevicePresenter(this);
    }

    /**
     * Only delegates to the superclass: it neither calls setIntent nor reloads, so a new intent
     * does not change the material shown.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_materiel_detail;
    }

    @Override
    protected void initViews() {
        setToolbarTitle("物料详情");
        setLeftText("返回");
        // -1 marks a missing id; loadMaterialDetail then sends no request and the screen stays
        // empty.
        materielId = getIntent().getIntExtra("_WORK_ORDER_MID", -1);
        tvContent = findView(R.id.tvContent);
        initRecyclerView();
        loadMaterialDetail();
    }

    private void initRecyclerView() {
        recyclerView = findView(R.id.recyclerView);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getActivity()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Paging and pull-to-refresh are off; the list is filled only from the single detail
        // response.
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setPullRefreshEnabled(false);

        adapter = new BaseRecyclerAdapter<MdlProcedureDetail>(getActivity(), R.layout.item_procedure_detail) {

            @Override
            public void convert(CommonViewHolder holder, MdlProcedureDetail detail, int position) {
                if (detail != null) {
                    // Rows are numbered from 1, e.g. position 0 with pno P10 shows 1.P10; a null
                    // item leaves the row's views unset.
                    holder.setText2(R.id.tvLeft, new StringBuilder((position + 1) + ".").append(detail.getPno()));
                    holder.setText2(R.id.tvRight, detail.getPname());
                }
            }

        };
        recyclerView.setAdapter(adapter);
    }

    private void loadMaterialDetail() {
        if (materielId != -1) {
            Map<String, Object> params = new HashMap<>();
            params.put("id", materielId);
            ((ConsoleDevicePresenter) presenter).reset(params);
        }
    }

    @Override
    public void onMaterialDetail(MdlBaseHttpResp<MdlMaterialDetail> resp) {
        // Only code 1000 with data is shown; any other response leaves the text and the list as
        // they were.
        if (resp.getCode() == 1000 && resp.data != null) {
            StringBuilder builder = new StringBuilder("料号:").append(resp.data.getMno())
                    .append("\n品名:").append(resp.data.getMname())
                    .append("\n规格:").append(resp.data.getNorm())
                    .append("\n单位:").append(resp.data.getUnit());
            tvContent.setText(builder);
            // A null procedure list keeps the adapter's existing rows, while the text block above
            // is still updated.
            if (resp.data.getNewProdureDTOList() != null) {
                adapter.setData(resp.data.getNewProdureDTOList());
            }
        }
    }
}
