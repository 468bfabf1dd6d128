/*
 * Shows one inspection mode of a quality task: a header with the plan and mode names, an optional
 * count line and a table of report results. newInstance stores the mode id in the arguments, and
 * initViews reads it and calls loadData, which sends it to the presenter. A successful reply in
 * onModeDetailLoaded goes to bindModeDetail together with the table cells, which are taken from
 * the response's extra data when that is a String[][]. bindModeDetail fills both text views, and
 * bindReportTable then hands the cells to the SmartTable with a ReportCellFormat, which colours
 * each cell from the report list.
 */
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

import com.bin.david.form.data.format.draw.TextDrawFormat;
import com.bin.david.form.core.SmartTable;
import com.bin.david.form.core.TableConfig;
import com.bin.david.form.data.CellInfo;
import com.bin.david.form.data.style.LineStyle;
import com.bin.david.form.data.table.ArrayTableData;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.qualitytest.MdlQualityModeDetail;
import com.jalrofen.onnled.jcmes.entity.qualitytest.MdlQualityModeReport;
import com.jalrofen.onnled.jcmes.format.InspectionRuleText;
import com.jalrofen.onnled.jcmes.ui.base.BaseMvpFragment;
import com.jalrofen.onnled.jcmes.ui.console.menu.qualitytest.mvp.QualityTestPresenter;
import com.jalrofen.onnled.jcmes.ui.console.menu.qualitytest.mvp.QualityTestView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QualityTestInfoFragment extends BaseMvpFragment implements QualityTestView {
    private TextView topTextView, centerTextView;
    private SmartTable<String> smartTable;
    /**
     * Set from the arguments; -1 means the key was absent, and in that case no request is sent.
     */
    private int qualityId;
    private MdlQualityModeDetail modeDetail;
    private Map<String, Object> params;

    @Override
    protected com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter createPresenter() {
        return newPresenter();
    }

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
        smartTable = findView(R.id.smartTable);
        // Without arguments, qualityId keeps its field default of 0, which is not -1, so loadData
        // still sends a request with id 0.
        if (getArguments() != null) {
            qualityId = getArguments().getInt("qualityInfo", -1);
        }
        loadData();
    }

    private void loadData() {
        if (qualityId != -1) {
            // The map is created once and reused; each call overwrites the same id key.
            if (params == null) {
                params = new HashMap<>();
            }
            params.put("id", qualityId);
            ((QualityTestPresenter) presenter).loadModeDetail(params);
        }
    }

    @Override
    public void onModeDetailLoaded(MdlBaseHttpResp<MdlQualityModeDetail> resp) {
        // Nothing is bound unless the code is 1000 and data is present.
        if (resp.getCode() == 1000) {
            if (resp.data != null) {
                modeDetail = resp.data;
                if (resp.getOtherData() != null && resp.getOtherData() instanceof String[][]) {
                    bindModeDetail(modeDetail, (String[][]) resp.getOtherData());
                } else {
                    // Fallback grid of two one-element arrays, an empty string and 备注, used when
                    // the response carries no cell array.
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
        // A null item list stops all binding, even though the item list is not read below, so the
        // header, the counts and the table stay as they were.
        if (data == null || data.getItemList() == null)
            return;
        // Mode type 1 shows only the plan and mode names and an empty count line; any other type
        // adds the inspection rule in parentheses and a line such as 实检/需检:3/5 built from the
        // actual and scheduled counts.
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
        // The cell array is used as given, with no title names; the format object reads the report
        // list to pick each cell's colour.
        ArrayTableData<String> table = ArrayTableData.create("", null, datas, new ReportCellFormat<>(reports));
        smartTable.setTableData(table);
        // Hides row and column numbering and both titles, so only the data cells are drawn.
        smartTable.getConfig().setShowXSequence(false);
        smartTable.getConfig().setShowYSequence(false);
        smartTable.getConfig().setShowTableTitle(false);
        smartTable.getConfig().setShowColumnTitle(false);
        smartTable.getConfig().setContentGridStyle(new LineStyle(40, Color.GRAY));
    }

    /**
     * Text colour depends on the cell. Row 0 draws white. In column 0, text containing "不合格"
     * draws red. From column 2, the qualified flag of report row-1, item col-2 picks gray or red; for
     * example, row 2 and col 3 read reports[1], item[1].
     */
    private class ReportCellFormat<T> extends TextDrawFormat<T> {
        private List<MdlQualityModeReport> reports;

        public ReportCellFormat(List<MdlQualityModeReport> reports) {
            this.reports = reports;
        }

        @Override
        public void draw(Canvas canvas, Rect rect, CellInfo<T> cellInfo, TableConfig config) {
            // The paint comes from the table config and is first prepared by setTextPaint; the
            // branches below only override its colour.
            Paint paint = config.getPaint();
            this.setTextPaint(config, cellInfo, paint);
            // Column alignment, when set, overrides the paint's alignment before drawing.
            if (cellInfo.column != null && cellInfo.column.getTextAlign() != null) {
                paint.setTextAlign(cellInfo.column.getTextAlign());
            }
            // Row 0 is tested first, so header cells draw white whatever their column.
            if (cellInfo.row == 0) {
                paint.setColor(Color.WHITE);
            } else if (cellInfo.col == 0 && cellInfo.row > 0) {
                // Cells in column 0 without 不合格 keep the colour from setTextPaint.
                if (!TextUtils.isEmpty(cellInfo.value) && cellInfo.value.contains("不合格")) {
                    paint.setColor(Color.RED);
                }
            } else if (cellInfo.col > 1 && cellInfo.row > 0) {
                if (!TextUtils.isEmpty(cellInfo.value)) {
                    // Each index is bounds-checked first, so a cell with no matching report or
                    // item keeps its default colour instead of failing; for example, row 5 when
                    // only three reports exist.
                    if (reports != null && reports.size() > cellInfo.row - 1 && reports.get(cellInfo.row - 1).getReportItemList() != null
                            && reports.get(cellInfo.row - 1).getReportItemList().size() > cellInfo.col - 2) {
                        if (reports.get(cellInfo.row - 1).getReportItemList().get(cellInfo.col - 2).getQualified()) {
                            paint.setColor(Color.GRAY);
                        } else {
                            paint.setColor(Color.RED);
                        }
                    }
                }
            } else if (cellInfo.col == 1) {
                // Column 1 cells below the header have no colour rule and keep the paint from
                // setTextPaint.
                if (cellInfo.row > 0) {

                }
            }
            this.drawText(canvas, cellInfo.value, rect, paint);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_quality_test_info;
    }
}
