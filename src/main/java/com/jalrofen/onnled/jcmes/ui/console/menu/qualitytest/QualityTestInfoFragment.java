package com.jalrofen.onnled.jcmes.ui.console.menu.qualitytest;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bin.david.form.b.b.c.f_2;
import com.bin.david.form.core.SmartTable;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.qualitytest.MdlQualityModeDetail;
import com.jalrofen.onnled.jcmes.entity.qualitytest.MdlQualityModeReport;
import com.jalrofen.onnled.jcmes.entity.qualitytest.MdlQualityModeReportValue;
import com.jalrofen.onnled.jcmes.format.InspectionRuleText;
import com.jalrofen.onnled.jcmes.ui.base.BaseMvpFragment;
import com.jalrofen.onnled.jcmes.ui.console.menu.qualitytest.mvp.QualityTestPresenter;
import com.jalrofen.onnled.jcmes.ui.console.menu.qualitytest.mvp.QualityTestView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One tab page. It shows a mode's plan and counts, plus its reports as a table.
 */
public class QualityTestInfoFragment extends BaseMvpFragment implements QualityTestView {
    private TextView topTextView, centerTextView;
    private SmartTable smartTable;
    private int qualityId;
    private MdlQualityModeDetail modeDetail;
    private Map<String, Object> params;

    @Override
    protected com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * The key "qualityInfo" must match the key read in initViews. The activity passes each mode's
     * getId() here.
     */
    public static Fragment newInstance(int qualityId) {
        Fragment fragment = new QualityTestInfoFragment();
        Bundle args = new Bundle();
        args.putInt("qualityInfo", qualityId);
        fragment.setArguments(args);
        return fragment;
    }

    protected QualityTestPresenter newPresenter() {
        return new QualityTestPresenter(this);
    }

    @Override
    protected void initViews(View view) {
        topTextView = (TextView) findView(R.id.tvTop);
        centerTextView = (TextView) findView(R.id.tvCenter);
        smartTable = (SmartTable) findView(R.id.smartTable);
        if (m() != null) {
            qualityId = m().getInt("qualityInfo", -1);
        }
        loadData();
    }

    private void loadData() {
        if (qualityId != -1) {
            if (params == null) {
                params = new HashMap<>();
            }
            params.put("id", qualityId);
            ((QualityTestPresenter) presenter).loadModeDetail(params);
        }
    }

    @Override
    public void onModeDetailLoaded(MdlBaseHttpResp<MdlQualityModeDetail> resp) {
        // Only code 1000 with data is handled. Table cells come from other data as String[][].
        // Without that, a 2x1 placeholder (an empty cell over "备注") is used so the table still
        // draws.
        if (resp.getCode() == 1000) {
            if (resp.data != null) {
                modeDetail = resp.data;
                if (resp.getOtherData() != null && resp.getOtherData() instanceof String[][]) {
                    bindModeDetail(modeDetail, (String[][]) resp.getOtherData());
                } else {
                    String[][] datas = new String[2][1];
                    datas[0][0] = "";
                    datas[1][0] = "备注";
                    bindModeDetail(modeDetail, datas);
                }
            }
        }
    }

    /**
     * 绑定模式详情
     */
    private void bindModeDetail(MdlQualityModeDetail data, String[][] datas) {
        // A null item list returns before any text is set, so text from an earlier load stays.
        if (data == null || data.getItemList() == null)
            return;
        // Mode type 1 has no rule suffix and clears the count line. Other types add the rule text
        // in parentheses and show actual/scheduled counts, for example "实检/需检:3/5".
        if (data.getModeType() == 1) {
            topTextView.setText(new StringBuilder("质检方案:").append(data.getPlanName()).append("\n质检模式:").append(data.getModeName()));
        } else {
            topTextView.setText(new StringBuilder("质检方案:").append(data.getPlanName()).append("\n质检模式:").append(data.getModeName())
                    .append("(").append(InspectionRuleText.describeInspectionRule(data.getTestType(), data.getTestValue())).append(")"));
        }
        if (data.getModeType() != 1) {
            centerTextView.setText(new StringBuilder("实检/需检:").append(data.getActualCount()).append("/").append(data.getScheduleCount()));
        } else {
            centerTextView.setText("");
        }
        bindReportTable(data.getReportList(), datas);
    }


    private void bindReportTable(List<MdlQualityModeReport> reports, String[][] datas) {
        // The table is rebuilt on each call. The report list goes to the cell format to pick text
        // colours.
        com.bin.david.form.b.d.a_2 table = com.bin.david.form.b.d.a_2.a("", null, datas, new ReportCellFormat(reports));
        smartTable.setTableData(table);
        smartTable.getConfig().d(false);
        smartTable.getConfig().c(false);
        smartTable.getConfig().a(false);
        smartTable.getConfig().b(false);
        smartTable.getConfig().a(new com.bin.david.form.b.c.a_2(40, Color.GRAY));
    }

    /**
     * Text colour depends on the cell. b of 0 draws white. With c of 0, text containing "不合格"
     * draws red. With c above 1, the qualified flag of report b-1, item c-2 picks gray or red; for
     * example, b=2 and c=3 reads reports[1], item[1].
     */
    private class ReportCellFormat<T> extends f_2<T> {
        private List<MdlQualityModeReport> reports;

        public ReportCellFormat(List<MdlQualityModeReport> reports) {
            this.reports = reports;
        }

        @Override
        public void a(Canvas canvas, Rect rect, com.bin.david.form.b.c_2 cellInfo, com.bin.david.form.core.b_2 config) {
            super.a(canvas, rect, cellInfo, config);
            Paint paint = config.g();
            this.a(config, cellInfo, paint);
            if (cellInfo.d.t() != null) {
                paint.setTextAlign(cellInfo.d.t());
            }
            if (cellInfo.b == 0) {
                paint.setColor(Color.WHITE);
            } else if (cellInfo.c == 0 && cellInfo.b > 0) {
                if (!TextUtils.isEmpty(cellInfo.e) && cellInfo.e.contains("不合格")) {
                    paint.setColor(Color.RED);
                }
            } else if (cellInfo.c > 1 && cellInfo.b > 0) {
                if (!TextUtils.isEmpty(cellInfo.e)) {
                    // Bounds checks against the report and item lists. An out-of-range index keeps
                    // the colour already on the paint instead of throwing.
                    if (reports != null && reports.size() > cellInfo.b - 1 && reports.get(cellInfo.b - 1).getReportItemList() != null
                            && reports.get(cellInfo.b - 1).getReportItemList().size() > cellInfo.c - 2) {
                        if (((MdlQualityModeReportValue) reports.get(cellInfo.b - 1).getReportItemList().get(cellInfo.c - 2)).getQualified()) {
                            paint.setColor(Color.GRAY);
                        } else {
                            paint.setColor(Color.RED);
                        }
                    }
                }
            } else if (cellInfo.c == 1) {
                if (cellInfo.b > 0) {

                }
            }
            // Must stay last so the text is drawn with the colour chosen above.
            this.a(canvas, cellInfo.e, rect, paint);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_quality_test_info;
    }
}
