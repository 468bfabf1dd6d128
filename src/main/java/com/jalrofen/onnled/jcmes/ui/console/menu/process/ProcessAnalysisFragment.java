package com.jalrofen.onnled.jcmes.ui.console.menu.process;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.PieChart;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.github.mikephil.charting.data.PieEntry;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.MdlProcessingAnalysis;
import com.jalrofen.onnled.jcmes.entity.MdlProcessingOutput;
import com.jalrofen.onnled.jcmes.entity.MdlProcessingPersonOutput;
import com.jalrofen.onnled.jcmes.entity.MdlProcessingProfile;
import com.jalrofen.onnled.jcmes.entity.board.MalExceptionInfo;
import com.jalrofen.onnled.jcmes.ui.base.BaseMvpFragment;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.console.menu.andonreport.DialogExceptionReportInfoActivity;
import com.jalrofen.onnled.jcmes.ui.console.menu.process.processing.ProcessPresenter;
import com.jalrofen.onnled.jcmes.ui.console.menu.process.processing.ProcessView;
import com.jalrofen.onnled.jcmes.utils.chart.PieChartHelper;
import com.jalrofen.onnled.jcmes.utils.CommonUtils;
import com.jalrofen.onnled.jcmes.utils.ResourceUtils;
import com.jalrofen.onnled.jcmes.utils.image.ImageLoader;
import com.jalrofen.onnled.jcmes.utils.image.ResultCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 加工分析
 */
public class ProcessAnalysisFragment extends BaseMvpFragment implements ProcessView {

    private LinearLayout workDetailLayout;
    private LinearLayout exceptionLayout;
    private LinearLayout changeRecordLayout;
    private TextView lightLeftText;
    private TextView lightRightText;
    private TextView efficiencyLeftText;
    private TextView efficiencyRightText;
    private TextView remarkText;
    private TextView imageTitleText;
    private TextView remarkTitleText;
    private ImageView imageView;
    private PieChart pieChart;
    private MdlProcessingAnalysis analysis;
    private long processId;
    private boolean imageLoading;

    private Map<String, Object> params;

    public static Fragment newInstance(long processId, int status) {
        Fragment fragment = new ProcessAnalysisFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("_MACHINE_PROCESS_ID", processId);
        bundle.putInt("_MACHINE_STATUS", status);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    protected ProcessPresenter newPresenter() {
        return new ProcessPresenter(this);
    }

    @Override
    protected int getTitleResId() {
        return 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_process_analysis;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The reporter columns in the exception list depend on orientation, so the list is rebuilt
        // from the cached result. Before the first response arrives there is nothing to redraw.
        if (analysis != null) {
            showExceptions(analysis.getLightWaitList());
        }
    }

    @Override
    protected void initViews(View rootView) {
        // newInstance always sets the arguments. The status it also stores is not read here.
        processId = getArguments().getLong("_MACHINE_PROCESS_ID");
        pieChart = findView(R.id.pieChart);
        lightLeftText = findView(R.id.tvLightLeft);
        lightRightText = findView(R.id.tvLightRight);
        efficiencyLeftText = findView(R.id.tvEfficiencyLeft);
        efficiencyRightText = findView(R.id.tvEfficiencyRight);
        exceptionLayout = findView(R.id.layoutException);
        workDetailLayout = findView(R.id.layoutWorkdetail);
        changeRecordLayout = findView(R.id.layoutChangeRecord);
        remarkText = findView(R.id.tvRemark);
        remarkTitleText = findView(R.id.tvRemarkTitle);
        imageTitleText = findView(R.id.imageViewTitle);
        imageView = findView(R.id.imageView);
        loadData();
    }

    @Override
    protected void onVisibleLoad() {

    }

    @SuppressLint("DefaultLocale")
    private void bindAnalysis(MdlProcessingAnalysis data) {
        drawPieChart(data.getGreenTime(), data.getYellowTime(), data.getRedTime(), data.getCloseTime());

        // Counted as a double, so the divisions below are floating point and keep fractions.
        double totalCount = data.getGoodAmount() + data.getBadMaterialAmount() + data.getBadProcessAmount();
        lightLeftText.setText(new StringBuffer("绿灯时长:")
                .append(CommonUtils.formatSecondsDHMS(data.getGreenTime()))
                .append("\n黄灯时长:")
                .append(CommonUtils.formatSecondsDHMS(data.getYellowTime()))
        );

        lightRightText.setText(new StringBuffer("红灯时长:")
                .append(CommonUtils.formatSecondsDHMS(data.getRedTime()))
                .append("\n关灯时长:")
                .append(CommonUtils.formatSecondsDHMS(data.getCloseTime()))
        );

        efficiencyLeftText.setText(new StringBuilder("系统单趟总时长:")
                .append(CommonUtils.formatTwoDigits(data.getSingleProcessingTime()))
                .append("秒")
                .append("\n本次单趟总时长:")
                .append(totalCount < 1 ? "0" : CommonUtils.formatTwoDigits((data.getGreenTime() + data.getYellowTime() + data.getRedTime()) * data.getSingleProcessingAmount() / totalCount))
                .append("秒")
        );

        efficiencyRightText.setText(new StringBuilder("系统绿灯加工时长:")
                .append(CommonUtils.formatTwoDigits(data.getProcessingCycle()))
                .append("秒")
                .append("\n本次绿灯加工时长:")
                .append(totalCount <= 0 ? "0" : CommonUtils.formatTwoDigits(data.getGreenTime() * data.getSingleProcessingAmount() / totalCount))
                .append("秒")
        );

        showOutputs(data.getMachineProduceLightDTOList());
        showExceptions(data.getLightWaitList());
        // An empty or null remark hides both the title and the text.
        if (!TextUtils.isEmpty(data.getRemark())) {
            remarkText.setText(data.getRemark());
        } else {
            remarkTitleText.setVisibility(View.GONE);
            remarkText.setVisibility(View.GONE);
        }
        // The image needs both a type and a non-empty URL. Otherwise the image and its title are
        // hidden.
        if (data.getFileType() != null && !TextUtils.isEmpty(data.getFileUrl())) {
            imageView.setVisibility(View.VISIBLE);
            if (data.getFileType() == 1) {
                loadLogo(data.getFileUrl(), imageView);
            } else if (data.getFileType() == 2) {
                loadImage(data.getFileUrl(), imageView);
            }
            // The click listener is attached for any non-null type, but it only opens type 1 or 2.
            imageView.setOnClickListener(new ProcessClickListener(data.getFileType(), data.getFileUrl()));
        } else {
            imageView.setVisibility(View.GONE);
            imageTitleText.setVisibility(View.GONE);
        }
        showChangeRecords(null);
    }

    private void drawPieChart(long greenTime, long yellowTime, long redTime, long closeTime) {
        // Entries and colors are matched by index, so both lists must keep the same green, yellow,
        // red, close order.
        List<PieEntry> entries = new ArrayList<>();
        entries.add(new PieEntry(greenTime, "绿灯"));
        entries.add(new PieEntry(yellowTime, "黄灯"));
        entries.add(new PieEntry(redTime, "红灯"));
        entries.add(new PieEntry(closeTime, "关灯"));
        List<Integer> colors = new ArrayList<>();
        colors.add(Color.parseColor("#35c28f"));
        colors.add(Color.parseColor("#e1bb00"));
        colors.add(Color.parseColor("#ed5559"));
        colors.add(Color.parseColor("#ffffff"));
        new PieChartHelper(pieChart).showData(entries, colors);
    }

    private void showOutputs(List<MdlProcessingOutput> data) {
        // Cleared first so redrawing does not duplicate rows.
        workDetailLayout.removeAllViews();
        View itemView;
        if (data != null) {
            // Groups records by user id. The first record for a user creates the entry and later
            // ones are added to it. HashMap order means people are not listed in input order.
            Map<Long, MdlProcessingPersonOutput> personOutputMap = new HashMap<>();
            for (MdlProcessingOutput info : data) {
                if (personOutputMap.containsKey(info.getUserId())) {//同一个人
                    personOutputMap.get(info.getUserId()).addOutput(info);
                } else {//另一个人
                    personOutputMap.put(info.getUserId(), new MdlProcessingPersonOutput(info));
                }
            }
            for (MdlProcessingPersonOutput personOutput : personOutputMap.values()) {
                itemView = inflateView(R.layout.item_outputtime);
                View nameLayout = itemView.findViewById(R.id.layoutName);
                LinearLayout outputLayout = itemView.findViewById(R.id.layoutOutput);
                TextView nameText = itemView.findViewById(R.id.tvName);
                TextView timeText = itemView.findViewById(R.id.tvOutputTime);
                View outputItemView;
                nameText.setText(personOutput.getUserName());
                timeText.setText(new StringBuilder(getString(R.string.title_comprehensiveoutput))
                        .append(":")
                        .append(CommonUtils.formatTwoDigits(personOutput.getComprehensiveOutputManHour()))
                        .append("h"));
                //生成单项产出信息
                outputLayout.removeAllViews();
                for (MdlProcessingOutput output : personOutput.getOutputs()) {
                    outputItemView = inflateView(R.layout.item_outputtime_content);
                    TextView typeText = outputItemView.findViewById(R.id.tvType);
                    TextView comprehensiveText = outputItemView.findViewById(R.id.tvComprehensiveOutputManHour);
                    TextView standardText = outputItemView.findViewById(R.id.tvStandardOutputHours);
                    TextView manMachineText = outputItemView.findViewById(R.id.tvManMachineRewardPunishment);
                    TextView approvalText = outputItemView.findViewById(R.id.tvApprovalRewardPunishment);

                    comprehensiveText.setText(new StringBuilder(getString(R.string.title_comprehensiveoutput))
                            .append(":")
                            .append(CommonUtils.formatTwoDigits(output.getComprehensiveOutputManHour()))
                            .append("h"));
                    standardText.setText(new StringBuilder(getString(R.string.title_standardoutput))
                            .append(":")
                            .append(CommonUtils.formatTwoDigits(output.getStandardOutputHours()))
                            .append("h"));
                    manMachineText.setText(new StringBuilder(getString(R.string.title_systemrewards))
                            .append(":")
                            .append(CommonUtils.formatTwoDigits(output.getManMachineRewardPunishment()))
                            .append("h"));
                    // Only this exact type string gets the mould-change label and hides the
                    // approval row. Every other type is shown as processing.
                    if ("换模工时".equals(output.getType())) {
                        typeText.setText(R.string.btn_ic_changemodel);
                        approvalText.setVisibility(View.GONE);
                    } else {
                        typeText.setText(R.string.btn_ic_process);
                        approvalText.setVisibility(View.VISIBLE);
                        approvalText.setText(new StringBuilder(getString(R.string.title_approvalrewards))
                                .append(":")
                                .append(CommonUtils.formatTwoDigits(output.getApprovalRewardPunishment()))
                                .append("h"));
                    }
                    outputLayout.addView(outputItemView);
                }
                // Starts selected, so each person's output list is shown expanded.
                nameLayout.setSelected(true);
                nameLayout.setOnClickListener(new ProcessClickListener());
                workDetailLayout.addView(itemView);
            }
        }
    }

    private void showExceptions(List<MalExceptionInfo> data) {
        // Cleared first because this runs again on every configuration change.
        exceptionLayout.removeAllViews();
        View headerView = inflateView(R.layout.item_record_check_exception);
        TextView reporterTitleText = headerView.findViewById(R.id.tvReporterTitle);
        TextView reportTitleText = headerView.findViewById(R.id.tvReportTitle);
        if (isLandscape() || isTablet()) {
            reporterTitleText.setVisibility(View.VISIBLE);
            reportTitleText.setVisibility(View.VISIBLE);
        } else {
            reporterTitleText.setVisibility(View.GONE);
            reportTitleText.setVisibility(View.GONE);
        }
        // The header is always added, even when the list is null or every entry is skipped.
        exceptionLayout.addView(headerView);
        if (data == null) {
            return;
        }
        for (MalExceptionInfo info : data) {
            // Entries are shown only when isTimeDifferenceLarge returns true for their start and
            // end times.
            if (!CommonUtils.isTimeDifferenceLarge(info.getStartTime(), info.getEndTime()))
                continue;
            View itemView = inflateView(R.layout.item_record_check_exception_expand);
            TextView durationText = itemView.findViewById(R.id.tvDuration);
            TextView chargeText = itemView.findViewById(R.id.tvCharge);
            TextView reasonText = itemView.findViewById(R.id.tvReason);
            TextView reporterText = itemView.findViewById(R.id.tvReporter);
            TextView reportTimeText = itemView.findViewById(R.id.tvReportTime);
            // Reporter name and time are shown only in landscape or on a tablet. A
            // missing submitter or submit time leaves that field blank.
            if (isLandscape() || isTablet()) {
                reporterText.setVisibility(View.VISIBLE);
                reportTimeText.setVisibility(View.VISIBLE);
                if (info.getSubmit() != null) {
                    reporterText.setText(info.getSubmit().getName());
                }
                if (info.getSubmitTime() != null) {
                    reportTimeText.setText(CommonUtils.formatMonthDayTime(info.getSubmitTime()));
                }
            } else {
                reporterText.setVisibility(View.GONE);
                reportTimeText.setVisibility(View.GONE);
            }

            // A wait color of "010" gets the yellow icon. Any other value, including null, gets
            // the red one.
            ResourceUtils.setDrawables(durationText,
                    "010".equals(info.getWaitLightColor()) ? R.drawable.ic_light_yellow_mini : R.drawable.ic_light_red_mini,
                    0,
                    0,
                    0);
            durationText.setText(CommonUtils.formatTimeSpan(info.getStartTime(), info.getEndTime()));
            if (info.getPersonliable() != null)
                chargeText.setText(info.getPersonliable().getName());
            if (info.getLightWaitReason() != null) {
                reasonText.setText(info.getLightWaitReason().getReason());
            }
            itemView.setOnClickListener(new ProcessClickListener(info));
            exceptionLayout.addView(itemView);
        }
    }

    private void showChangeRecords(List<String> data) {
        changeRecordLayout.removeAllViews();
        if (data == null) {
            data = new ArrayList<>();
            data.add("02-26 10:00 待加工,alex 调整机械师为 A、B、C");
            data.add("02-26 10:00 待加工,alex 调整机械师为 A、B、D");
            data.add("02-26 10:00 待加工,alex 调整机械师为 A、B、C");
            data.add("02-26 10:00 待加工,alex 调整机械师为 A、B、D");
        }
        for (String content : data) {
            View itemView = inflateView(R.layout.item_fragment_process_analysis_change);
            ((TextView) itemView.findViewById(R.id.tvContent)).setText(content);
            changeRecordLayout.addView(itemView);
        }
    }


    private void loadData() {
        // The map is reused across requests, so each key is overwritten and never duplicated.
        if (params == null) {
            params = new HashMap<>();
        }
        params.put("mpId", processId);
        // Requests the first page with up to 100 records.
        params.put("start", 1);
        params.put("count", 100);
        ((ProcessPresenter) presenter).requestAnalysis(params);
    }

    @Override
    public void showAnalysis(MdlBaseHttpResp<MdlProcessingAnalysis> httpResp) {
        // A response with no data leaves the screen as it was.
        if (httpResp.data != null) {
            // Kept so onConfigurationChanged can redraw the exception list without a new request.
            analysis = httpResp.getData();
            bindAnalysis(httpResp.getData());
        }
    }

    @Override
    public void showProfile(MdlBaseHttpResp<MdlProcessingProfile> httpResp) {

    }

    private void showPicture(LocalMedia localMedia) {
        if (localMedia != null)
            ImageLoader.getInstance().preview(getActivity(), localMedia);
    }

    private void loadImage(String url, ImageView imageView) {
        // Only one bitmap load runs at a time. A call made while one is running is dropped, not
        // queued.
        if (imageLoading)
            return;
        imageLoading = true;
        ImageLoader.loadBitmap(url, new ResultCallback<Bitmap>() {
            @Override
            public void onResult(Bitmap data) {
                imageView.setImageBitmap(data);
                // The flag is cleared on both success and error, so a failed load does not block
                // later ones.
                imageLoading = false;
            }

            @Override
            public void onError(Throwable throwable) {
                imageLoading = false;
            }
        });
    }

    /**
     * 点击监听器
     */
    private class ProcessClickListener implements View.OnClickListener {

        private MalExceptionInfo exception;
        private Integer fileType;
        private String fileUrl;

        /**
         * Used for exception rows. The file fields stay null.
         */
        public ProcessClickListener(MalExceptionInfo exception) {
            this.exception = exception;
        }

        /**
         * Used for the attachment image. The exception stays null.
         */
        public ProcessClickListener(Integer fileType, String fileUrl) {
            this.fileType = fileType;
            this.fileUrl = fileUrl;
        }

        /**
         * Used for the name row, which needs no data.
         */
        public ProcessClickListener() {
        }

        @Override
        public void onClick(View v) {
            // The listener acts only on views whose id matches a case. Any other id does nothing.
            switch (v.getId()) {
                case R.id.layoutException:
                    //异常反馈详情
                    DialogExceptionReportInfoActivity.startWithInfo(getActivity(), exception);
                    break;
                case R.id.layoutName:
                    // Toggles the person's detail rows. Selection starts true in showOutputs, so
                    // the first tap collapses them.
                    v.setSelected(!v.isSelected());
                    // Climbs two levels from the name row and searches there for layoutOutput.
                    // This only works while the name row sits two levels below a view that
                    // contains the output list.
                    ViewParent parent = v.getParent();
                    if (parent != null) {
                        parent = parent.getParent();
                        if (parent != null && parent instanceof View) {
                            ((View) parent).findViewById(R.id.layoutOutput)
                                    .setVisibility(v.isSelected() ? View.VISIBLE : View.GONE);
                        }
                    }
                    break;
                case R.id.imageView:
                    // An empty URL opens nothing. fileType is unboxed below, and bindAnalysis only
                    // builds this listener with a non-null type.
                    if (TextUtils.isEmpty(fileUrl))
                        return;
                    LocalMedia localMedia = new LocalMedia();
                    localMedia.setPath(fileUrl);
                    if (fileType == 1) {
                        localMedia.setMimeType(PictureMimeType.MIME_TYPE_IMAGE);
                        showPicture(localMedia);
                    } else if (fileType == 2) {
                        localMedia.setMimeType(PictureMimeType.MIME_TYPE_VIDEO);
                        showPicture(localMedia);
                    }
                    break;
            }
        }
    }
}
