/*
 * Shows a quality plan's summary and a table of its past reports from an MdlQualityModeDetail.
 * initViews wires the views and calls showDetail. When no detail with items is present, showDetail
 * first fills modeDetail with generated sample data. It then writes the plan and mode names and
 * the actual/scheduled counts, and turns items into column titles and reports into table cells for
 * SmartTable.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.qualitytest;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bin.david.form.data.column.Column;
import com.bin.david.form.data.format.draw.IDrawFormat;
import com.bin.david.form.data.format.draw.TextDrawFormat;
import com.bin.david.form.utils.DensityUtils;
import com.bin.david.form.core.SmartTable;
import com.bin.david.form.core.TableConfig;
import com.bin.david.form.data.CellInfo;
import com.bin.david.form.data.style.LineStyle;
import com.bin.david.form.data.table.ArrayTableData;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.entity.qualitytest.MdlQualityModeDetail;
import com.jalrofen.onnled.jcmes.entity.qualitytest.MdlQualityModeItem;
import com.jalrofen.onnled.jcmes.entity.qualitytest.MdlQualityModeReport;
import com.jalrofen.onnled.jcmes.entity.qualitytest.MdlQualityModeReportValue;
import com.jalrofen.onnled.jcmes.entity.qualitytest.MdlQualityOption;
import com.jalrofen.onnled.jcmes.listener.DebounceClickListener;
import com.jalrofen.onnled.jcmes.ui.base.BaseMvpActivity;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.console.menu.qualitytest.mvp.QualityTestPresenter;
import com.jalrofen.onnled.jcmes.ui.console.menu.qualitytest.mvp.QualityTestView;
import com.jalrofen.onnled.jcmes.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 质检方案详情界面
 */
public class QualityTestEndActivity extends BaseMvpActivity implements QualityTestView {

    /**
     * Read from the intent; -1 when missing, in which case prepareParams creates no map.
     */
    private int id;
    private Map<String, Object> params;
    private Button addRecordButton;

    private TextView topText,centerText;
    private SmartTable<String> smartTable;

    private MdlQualityModeDetail modeDetail;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected void initViews() {
        setToolbarTitle("质检方案");
        setLeftText("返回");
        setRightText("任务详情");

        addRecordButton = (Button) findView(R.id.btnAddRecord);
        topText = (TextView) findView(R.id.tvTop);
        centerText = (TextView) findView(R.id.tvCenter);
        smartTable = findView(R.id.smartTable);

        addRecordButton.setOnClickListener(new ButtonClickListener());

        id = getIntent().getIntExtra("id", -1);
        prepareParams();
        // 暂时填充mock数据
        showDetail();
    }

    /**
     * Creates the map at most once, and only when an id was supplied.
     */
    private void prepareParams() {
        if (id == -1 || params != null) {
            return;
        }
        params = new HashMap<>();
    }

    /**
     * Builds sample content: 10 text-type items, each with one wrong and one right option, and 10
     * reports, each holding 10 text values. Reports at even indexes are marked qualified.
     */
    private void fillMockDetail() {
        modeDetail = new MdlQualityModeDetail();
        modeDetail.setPlanName("方案001");
        modeDetail.setModeName("方式001");
        modeDetail.setActualCount(100);
        modeDetail.setScheduleCount(200);
        List<MdlQualityModeItem> items = new ArrayList<>();
        List<MdlQualityModeReport> reports = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            MdlQualityModeItem item = new MdlQualityModeItem();
            item.setId(i);
            item.setContent("检验项" + (i + 1));
            item.setItemType(3);
            List<MdlQualityOption> options = new ArrayList<>();
            options.add(new MdlQualityOption("错误的描述", false));
            options.add(new MdlQualityOption("正确的描述", true));
            item.setItemOptionList(options);
            items.add(item);

            MdlQualityModeReport report = new MdlQualityModeReport();
            report.setGmtCreate("10-15 08:00");
            report.setUserName("tester" + (i + 1));
            report.setNote("备注" + (i + 1) + "****************");
            report.setQualified(i % 2 == 0);
            List<MdlQualityModeReportValue> reportValues = new ArrayList<>();
            for (int j = 0; j < 10; j++) {
                MdlQualityModeReportValue reportValue = new MdlQualityModeReportValue();
                reportValue.setId(j);
                reportValue.setItemType(3);
                reportValue.setValue("string描述");
                reportValues.add(reportValue);
            }
            report.setReportItemList(reportValues);
            reports.add(report);
        }
        modeDetail.setItemList(items);
        modeDetail.setReportList(reports);
    }

    private void showDetail() {
        // Any detail lacking an item list is replaced entirely by the sample data.
        if (modeDetail == null || modeDetail.getItemList() == null) {
            fillMockDetail();
        }
        topText.setText(new StringBuilder("质检方案:").append(modeDetail.getPlanName())
        .append("\n质检模式:").append(modeDetail.getModeName()));
        centerText.setText(new StringBuilder("实检/需检:").append(modeDetail.getActualCount())
                .append("/").append(modeDetail.getScheduleCount()));
        // Columns are two fixed ones plus one per item, indexed as contents[column][report]. With
        // 10 items and 10 reports, that gives 12 titles and a 12×10 cell array.
        String[] titles = new String[modeDetail.getItemList().size() + 2];
        String[][] contents = new String[modeDetail.getItemList().size() + 2]
                [modeDetail.getReportList().size()];
        titles[0] = "";
        titles[1] = "备注";
        for (int i = 0; i < modeDetail.getItemList().size(); i++) {
            MdlQualityModeItem item = modeDetail.getItemList().get(i);
            // A numeric title adds the standard value and tolerance, each formatted by
            // formatTwoDigits. A yes/no title adds "是/否". An item type outside 1–3 leaves its
            // title null.
            if (item.getItemType() == 1) {
                titles[i + 2] = new StringBuilder(item.getContent()).append("\n标准值:")
                        .append(CommonUtils.formatTwoDigits(item.getStandardValue()))
                        .append("\n公差:+-").append(CommonUtils.formatTwoDigits(item.getTolerance())).toString();
            } else if(item.getItemType() == 2){
                titles[i + 2] = new StringBuilder(item.getContent()).append("\n是/否").toString();
            } else if (item.getItemType() == 3) {
                titles[i + 2] = item.getContent();
            }
        }
        if (modeDetail.getItemList() != null && modeDetail.getReportList() != null) {
            for (int j = 0; j < modeDetail.getReportList().size(); j++) {
                // A report without values is skipped, leaving all its cells null.
                if (modeDetail.getReportList().get(j).getReportItemList() == null) {
                    continue;
                }
                MdlQualityModeReport report = modeDetail.getReportList().get(j);
                // Column 0 holds creation time and user name. Column 1 holds the qualified flag as
                // "true" or "false".
                contents[0][j] = new StringBuilder(report.getGmtCreate()).append("\n")
                        .append(report.getUserName()).append("\n").toString();
                contents[1][j] = report.getQualified() + "";
                for (int k = 0; k < report.getReportItemList().size(); k++) {
                    // Value k goes to column k+2, so report values are matched to items by order,
                    // not by id.
                    contents[k + 2][j] = report.getReportItemList().get(k).getValue();
                }
            }
        }
        showTable(titles, contents);
    }

    private void showTable(String[] titles, String[][] contents) {
        // This table data, with an empty name and a plain text format, is the one handed to
        // smartTable.
        ArrayTableData<String> tableData = ArrayTableData.create("",titles,contents, new TextDrawFormat<>());
        ArrayTableData.create("日程表",titles,contents, new IDrawFormat<String>() {

            @Override
            public int measureHeight(Column<String> column, int position, TableConfig config) {
                return DensityUtils.dp2px(QualityTestEndActivity.this, 50.0F);
            }

            @Override
            public int measureWidth(Column<String> column, int position, TableConfig config) {
                return 0;
            }

            @Override
            public void draw(Canvas canvas, Rect rect, CellInfo<String> cellInfo, TableConfig config) {

            }
        });
        smartTable.setTableData(tableData);
        smartTable.getConfig().setContentGridStyle(new LineStyle(50, Color.GRAY));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    protected QualityTestPresenter newPresenter() {
        return new QualityTestPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_quality_test_end;
    }

    /**
     * Handles only the add-record button, and only reads modeDetail's item list.
     */
    private class ButtonClickListener extends DebounceClickListener {

        @Override
        public void onDebouncedClick(View v) {
            switch (v.getId()) {
                case R.id.btnAddRecord:
                    if (modeDetail != null) {
                        modeDetail.getItemList();
                    }
                    break;
            }
        }
    }
}
