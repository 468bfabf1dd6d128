/*
 * Shows one repair task's details and lets the user rate six aspects of the repair with star bars,
 * then submit those ratings with an optional remark. The static start method passes the task id as
 * the "id" extra, and initViews reads it back before asking the presenter to fetch the task. The
 * presenter answers through onRepairInfoLoaded, which fills the read-only sections and stores
 * repairInfo. Each star bar writes into the shared gradeScores array, and the comment button sends
 * those scores with the stored grade id. On a success response, onBatchLoaded sets the result and
 * closes the screen.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.maintenance;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cb.ratingbar.CBRatingBar;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.MdlPerson;
import com.jalrofen.onnled.jcmes.entity.maintenance.MdlRepairComment;
import com.jalrofen.onnled.jcmes.entity.maintenance.MdlRepairInfo;
import com.jalrofen.onnled.jcmes.entity.maintenance.MdlRepairOperationItem;
import com.jalrofen.onnled.jcmes.ui.MyApp;
import com.jalrofen.onnled.jcmes.ui.base.BaseMvpActivity;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.console.menu.maintenance.contract.MaintenanceStatePresenter;
import com.jalrofen.onnled.jcmes.ui.console.menu.maintenance.contract.MaintenanceStateView;
import com.jalrofen.onnled.jcmes.listener.DebounceClickListener;
import com.jalrofen.onnled.jcmes.utils.CommonUtils;
import com.jalrofen.onnled.jcmes.utils.MessageUtils;
import com.jalrofen.onnled.jcmes.utils.image.ImageLoader;
import com.jalrofen.onnled.jcmes.utils.image.ResultCallback;
import com.jalrofen.onnled.jcmes.utils.permission.PermissionCallback;
import com.jalrofen.onnled.jcmes.utils.permission.PermissionChecker;
import com.jalrofen.onnled.jcmes.utils.permission.PermissionRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 维修信息打分界面
 */
public class RepairInfoGradeActivity extends BaseMvpActivity implements MaintenanceStateView {

    /**
     * Task id read from the launch intent. It is -1 when the extra is absent, and then
     * loadRepairInfo sends no request.
     */
    private int repairId;
    /**
     * Guard shared by every loadVideoFrame call. It is true from the start of a frame load until
     * its callback runs, on success or on error.
     */
    private boolean loadingImage;

    private LinearLayout applicantLayout, repairerLayout, commentLayout, gradeLayout;
    private LinearLayout operationLayout;

    private EditText remarksEdit;
    private TextView infoText, remarkText, faultText, imageLabel;
    private ImageView faultImage, endImage;
    private View endLayout;

    /**
     * Null until a success response arrives. submitComment and the image previews both return
     * early while it is null.
     */
    private MdlRepairInfo repairInfo;

    /**
     * Row labels for the star bars, in the same order as gradeScores and the six score keys in
     * submitComment.
     */
    public final String gradeNames[] = new String[]{"维修彻底", "技能可靠", "响应及时",
            "卫生清理", "服务态度", "满意度"};

    /**
     * Current star value for each row, indexed like gradeNames. Each row starts at 4, so any
     * aspect the user never touches is submitted as 4.
     */
    public final int gradeScores[] = new int[]{4, 4, 4, 4, 4, 4};

    /**
     * One debounced listener shared by the two images and the comment button. Person rows get
     * their own instances that carry a phone number.
     */
    private ClickListener clickListener = new ClickListener();

    /**
     * Returns without doing anything for a null fragment. The fragment launches for a result with
     * request code 2137, the same number finishWithResult uses as the result code.
     */
    public static void start(Fragment from, int requestId) {
        if (from == null) return;
        Intent intent = new Intent(from.getActivity(), RepairInfoGradeActivity.class);
        intent.putExtra("id", requestId);
        from.startActivityForResult(intent, 2137);
    }

    @Override
    protected BasePresenter createPresenter() {
        return buildPresenter();
    }

    @Override
    protected int getLeftTextResId() {
        return R.string.back;
    }

    protected MaintenanceStatePresenter buildPresenter() {
        return new MaintenanceStatePresenter(this);
    }

    @Override
    protected int getTitleResId() {
        return R.string.repair_info;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_maintenance_repair_grade;
    }

    @Override
    protected void initViews() {
        // The key "id" must match the extra written in start.
        repairId = getIntent().getIntExtra("id", -1);
        applicantLayout = findView(R.id.llApplicant);
        repairerLayout = findView(R.id.llRepairer);
        endLayout = findView(R.id.llEnd);
        infoText = findView(R.id.tvInfo);
        remarkText = findView(R.id.tvRemark);
        faultImage = findView(R.id.image);
        endImage = findView(R.id.imageEnd);
        commentLayout = findView(R.id.llComment);
        gradeLayout = findView(R.id.llGrade);
        operationLayout = findView(R.id.llOperation);
        remarksEdit = findView(R.id.edRemarks);
        faultText = findView(R.id.tvEquipmentFault);
        imageLabel = findView(R.id.tvImage);

        faultImage.setOnClickListener(clickListener);
        endImage.setOnClickListener(clickListener);

        findView(R.id.btnComment).setOnClickListener(clickListener);
        // Only starts the request. The detail views are filled later, in onRepairInfoLoaded.
        loadRepairInfo();

        initGradeViews();
    }

    private void initGradeViews() {
        // Clears the layout first, so calling this again rebuilds the rows rather than adding a
        // second set.
        gradeLayout.removeAllViews();
        for (int i = 0; i < gradeNames.length; i++) {
            // Adds a divider only before the last row. With six names it appears when i is 5,
            // which separates "满意度" from the five specific aspects.
            if (i == gradeNames.length - 1) gradeLayout.addView(inflateView(R.layout.item_line));
            View v = inflateView(R.layout.item_grade_star);
            TextView gradeName = v.findViewById(R.id.tvGrade);
            CBRatingBar ratingBar = v.findViewById(R.id.rbGrade);
            gradeName.setText(gradeNames[i]);
            // Each listener holds its row index, so a touch on row i updates gradeScores[i] only.
            ratingBar.setCanTouch(true).setOnStarTouchListener(new RatingChangeListener(i, gradeNames[i]));
            gradeLayout.addView(v);
        }
    }

    private void submitComment() {
        // The grade id from repairInfo is required in the request body, so nothing is sent until
        // the task has loaded with a grade record.
        if (repairInfo == null || repairInfo.getRepairTaskGrade() == null) {
            MessageUtils.showToast(getActivity(), "未获取到信息，请重新进入");
            return;
        }
        String remark = remarksEdit.getText().toString();
        // Makes sure the "gradeComment" value is a string and never null.
        if (TextUtils.isEmpty(remark)) remark = "";
        Map<String, Object> map = new HashMap<>();
        map.put("gradeComment", remark);
        map.put("repairTaskId", repairId);
        // The existing grade record's id is sent alongside repairTaskId.
        map.put("id", repairInfo.getRepairTaskGrade().getId());
        map.put("thoroughMaintenance", gradeScores[0]);
        map.put("reliableSkills", gradeScores[1]);
        map.put("timelyResponse", gradeScores[2]);
        map.put("sanitaryCleanup", gradeScores[3]);
        map.put("serviceAttitude", gradeScores[4]);
        map.put("satisfaction", gradeScores[5]);
        ((MaintenanceStatePresenter) presenter).loadRecordBatch(map);
    }

    private void loadRepairInfo() {
        // Sends no request when the launch intent had no id.
        if (repairId == -1) return;
        Map<String, Object> map = new HashMap<>();
        map.put("id", repairId);
        ((MaintenanceStatePresenter) presenter).submitRecordForm(map);
    }

    @Override
    public void onRepairInfoLoaded(MdlBaseHttpResp<MdlRepairInfo> respInfo) {
        // Code 1000 is the success code checked by all three response callbacks. Any other code,
        // or a null body, leaves the screen unfilled.
        if (respInfo.getCode() == 1000 && respInfo.data != null) {
            this.repairInfo = respInfo.data;
            StringBuilder builder = new StringBuilder();
            builder.append("编号:").append(respInfo.data.getMaintenanceNo());
            builder.append("\n紧急级别:").append(respInfo.data.getEmergencyName());
            builder.append("\n申请完成:");
            // Each time field is formatted only when it is non-null and positive. Otherwise its
            // label still appears with an empty value, so the block always has the same lines.
            if (respInfo.data.getApplyFinishTime() != null && respInfo.data.getApplyFinishTime() > 0)
                builder.append(CommonUtils.formatDate(respInfo.data.getApplyFinishTime()));
            builder.append("\n预计完成:");
            if (respInfo.data.getEstimatedFinishTime() != null && respInfo.data.getEstimatedFinishTime() > 0)
                builder.append(CommonUtils.formatDate(respInfo.data.getEstimatedFinishTime()));
            builder.append("\n实际开始:");
            if (respInfo.data.getActualStartTime() != null && respInfo.data.getActualStartTime() > 0)
                builder.append(CommonUtils.formatDate(respInfo.data.getActualStartTime()));
            builder.append("\n实际完成:");
            if (respInfo.data.getActualFinishTime() != null && respInfo.data.getActualFinishTime() > 0)
                builder.append(CommonUtils.formatDate(respInfo.data.getActualFinishTime()));
            builder.append("\n设备:").append(respInfo.data.getWorkshopName())
                    .append("/").append(respInfo.data.getProductionLineName())
                    .append("/").append(respInfo.data.getCoding());
            builder.append("\n错误代码:").append(respInfo.data.getErrorCode());
            builder.append("\n故障描述:").append(respInfo.data.getFaultDescription());
            // The label ends the info block, and the fault types themselves go into faultText
            // below it.
            builder.append("\n故障类型:");
            infoText.setText(builder);

            if (respInfo.data.getEquipmentFaultTypeList() != null) {
                StringBuilder type = new StringBuilder();
                for (int i = 0; i < respInfo.data.getEquipmentFaultTypeList().size(); i++) {
                    // Numbers the types from 1, one per line. Types "A" and "B" become
                    // "1.A\n2.B\n".
                    type.append(i + 1).append(".").append(respInfo.data.getEquipmentFaultTypeList().get(i).getFaultName()).append("\n");
                }
                faultText.setText(type);
            }
            // The end section stays hidden for any other status. A repair-result image takes
            // priority over a result video for the end thumbnail.
            if (respInfo.data.getStatus() == 5 || respInfo.data.getStatus() == 6) {
                endLayout.setVisibility(View.VISIBLE);
                StringBuilder remark = new StringBuilder();
                remark.append("备注:").append(respInfo.data.getRemark());
                remarkText.setText(remark);
                if (!TextUtils.isEmpty(respInfo.data.getRepairResult())) {
                    loadImage(respInfo.data.getRepairResult(), endImage);
                } else if (!TextUtils.isEmpty(respInfo.data.getVideoResult())) {
                    loadVideoFrame(respInfo.data.getVideoResult(), endImage);
                }
            }

            StringBuilder apply = new StringBuilder();
            View itemView = inflateView(R.layout.item_maintenance_person);
            // Builds a single applicant row whose phone text is clickable and carries its own
            // number for dialling.
            apply.append(respInfo.data.getApplicantInfo().getPhone()).append(" (点击拨打)");
            TextView textView0 = itemView.findViewById(R.id.tvPerson0);
            TextView textView1 = itemView.findViewById(R.id.tvPerson1);
            textView0.setText(respInfo.data.getApplicantInfo().getName());
            textView1.setText(apply);
            textView1.setOnClickListener(new ClickListener(respInfo.data.getApplicantInfo().getPhone()));
            applicantLayout.addView(itemView);

            if (respInfo.data.getRepairTaskComments() != null)
                addComments(respInfo.data.getRepairTaskComments());

            if (respInfo.data.getRepairOperationRecord() != null)
                addOperationRecords(respInfo.data.getRepairOperationRecord());

            if (respInfo.data.getRepairerList() != null)
                addRepairers(respInfo.data.getRepairerList());

            // The fault thumbnail prefers the picture over the video, and the label says which one
            // is shown. When neither is set, the label says nothing is set and no image is loaded.
            if (!TextUtils.isEmpty(respInfo.data.getPicDescription())) {
                imageLabel.setText("故障图片:");
                loadImage(respInfo.data.getPicDescription(), faultImage);
            } else if (!TextUtils.isEmpty(respInfo.data.getVideo())) {
                imageLabel.setText("故障视频:");
                loadVideoFrame(respInfo.data.getVideo(), faultImage);
            } else {
                imageLabel.setText("故障图片/视频:未设置");
            }
        }
    }

    @Override
    public void onBatchLoaded(MdlBaseHttpResp data) {
        if (1000 == data.getCode()) {
            // The result has to be set before finish() so that the launching fragment receives the
            // id in its result.
            finishWithResult();
            finish();
        }
    }

    /**
     * Adds one clickable row per repairer, each bound to that person's phone. Null entries are
     * skipped.
     */
    private void addRepairers(List<MdlPerson> repairers) {
        for (int i = 0; i < repairers.size(); i++) {
            if (repairers.get(i) == null) continue;
            StringBuilder repairer = new StringBuilder();
            repairer.append(repairers.get(i).getPhone()).append(" (点击拨打)");
            View itemView = inflateView(R.layout.item_maintenance_person);
            TextView textView0 = itemView.findViewById(R.id.tvPerson0);
            TextView textView1 = itemView.findViewById(R.id.tvPerson1);
            textView0.setText(repairers.get(i).getName());
            textView1.setText(repairer);
            textView1.setOnClickListener(new ClickListener(repairers.get(i).getPhone()));
            repairerLayout.addView(itemView);
        }
    }

    /**
     * Renders each comment as date plus user name above the comment text. It uses the same layout
     * as addComment, and null entries are skipped.
     */
    private void addComments(List<MdlRepairComment> comments) {
        if (comments == null) return;
        for (int i = 0; i < comments.size(); i++) {
            MdlRepairComment comment = comments.get(i);
            if (comment == null) continue;
            View itemView = inflateView(R.layout.item_text_v);
            TextView textView0 = itemView.findViewById(R.id.tvItem0);
            TextView textView1 = itemView.findViewById(R.id.tvItem1);
            StringBuilder builder = new StringBuilder(CommonUtils.formatDate(comments.get(i).getCreateTime()));
            builder.append(" ").append(comments.get(i).getUname());
            textView0.setText(builder);
            textView1.setText(comments.get(i).getComment());
            commentLayout.addView(itemView);
        }
    }

    /**
     * Appends one comment row at the end of the list, using the same layout as addComments.
     */
    private void addComment(MdlRepairComment comment) {
        if (comment == null) return;
        View itemView = inflateView(R.layout.item_text_v);
        TextView textView0 = itemView.findViewById(R.id.tvItem0);
        TextView textView1 = itemView.findViewById(R.id.tvItem1);
        StringBuilder builder = new StringBuilder(CommonUtils.formatDate(comment.getCreateTime()));
        builder.append(" ").append(comment.getUname());
        textView0.setText(builder);
        textView1.setText(comment.getComment());
        commentLayout.addView(itemView);
    }

    /**
     * Renders each operation record in a horizontal row, with its date and changer name beside the
     * operation text.
     */
    private void addOperationRecords(List<MdlRepairOperationItem> records) {
        if (records == null) return;
        for (int i = 0; i < records.size(); i++) {
            if (records.get(i) == null) continue;
            View itemView = inflateView(R.layout.item_text_h);
            TextView textView0 = itemView.findViewById(R.id.tvItem0);
            TextView textView1 = itemView.findViewById(R.id.tvItem1);
            StringBuilder builder = new StringBuilder(CommonUtils.formatDate(records.get(i).getRecordTime()));
            builder.append(" ").append(records.get(i).getChangerName());
            textView0.setText(builder);
            textView1.setText(records.get(i).getOperate());
            operationLayout.addView(itemView);
        }
    }

    @Override
    public void onQueueLoaded(MdlBaseHttpResp data) {
        // When the response carries a String, a comment is added on screen from that text, the
        // current time and the logged-in user's id and name. The instanceof test also rules out
        // null.
        if (data.getCode() == 1000 && data.getOtherData() != null && data.getOtherData() instanceof String)
            addComment(new MdlRepairComment(data.getOtherData().toString(),
                    System.currentTimeMillis(),
                    MyApp.getInstance().getLoginUser().getId(),
                    MyApp.getInstance().getLoginUser().getName()));
    }

    private void callPhone(int requestCode, String phone) {
        // When a runtime request is needed, the call is placed only in onGranted, so a denial
        // dials nothing. Otherwise it dials at once.
        if (PermissionChecker.needsRequest()) {
            PermissionRequest.with(this).withRequestCode(requestCode).withPermissions(new String[]{Manifest.permission.CALL_PHONE}).withCallback(new PermissionCallback() {
                @Override
                public void onGranted(int requestCode, String... permissions) {
                    CommonUtils.callPhone(getActivity(), phone);
                }
            }).request();
        } else {
            CommonUtils.callPhone(this, phone);
        }
    }

    /**
     * Links one star bar to one slot of gradeScores. The label is kept but not read here.
     */
    private class RatingChangeListener implements CBRatingBar.OnStarTouchListener {
        private int index;
        private String label;

        public RatingChangeListener(int index, String label) {
            this.index = index;
            this.label = label;
        }

        @Override
        public void onStarTouch(int rating) {
            // The bounds check means a listener whose index is outside 0 to 5 changes nothing.
            if (index >= 0 && index < gradeScores.length)
                gradeScores[index] = rating;
        }
    }

    /**
     * One click handler for all clickable views, switched on view id. The phone field is set only
     * for person rows.
     */
    private class ClickListener extends DebounceClickListener {

        private String phone;

        public ClickListener() {
        }

        public ClickListener(String phone) {
            this.phone = phone;
        }

        @Override
        public void onDebouncedClick(View v) {
            switch (v.getId()) {
                case R.id.btnComment:
                    submitComment();
                    break;
                case R.id.image:
                    // Nothing happens before the task has loaded. The preview picks the same
                    // source the thumbnail used: the picture first, then the video.
                    if (repairInfo == null) return;
                    if (!TextUtils.isEmpty(repairInfo.getPicDescription())) {
                        com.luck.picture.lib.entity.LocalMedia media = new com.luck.picture.lib.entity.LocalMedia();
                        media.setPath(repairInfo.getPicDescription());
                        media.setMimeType(com.luck.picture.lib.config.PictureMimeType.MIME_TYPE_IMAGE);
                        previewMedia(media);
                    } else if (!TextUtils.isEmpty(repairInfo.getVideo())) {
                        com.luck.picture.lib.entity.LocalMedia media = new com.luck.picture.lib.entity.LocalMedia();
                        media.setPath(repairInfo.getVideo());
                        media.setMimeType(com.luck.picture.lib.config.PictureMimeType.MIME_TYPE_VIDEO);
                        previewMedia(media);
                    }
                    break;
                case R.id.imageEnd:
                    // Mirrors the fault-image case, using the repair-result picture or video for
                    // the end image.
                    if (repairInfo == null) return;
                    if (!TextUtils.isEmpty(repairInfo.getRepairResult())) {
                        com.luck.picture.lib.entity.LocalMedia media = new com.luck.picture.lib.entity.LocalMedia();
                        media.setPath(repairInfo.getRepairResult());
                        media.setMimeType(com.luck.picture.lib.config.PictureMimeType.MIME_TYPE_IMAGE);
                        previewMedia(media);
                    } else if (!TextUtils.isEmpty(repairInfo.getVideoResult())) {
                        com.luck.picture.lib.entity.LocalMedia media = new com.luck.picture.lib.entity.LocalMedia();
                        media.setPath(repairInfo.getVideoResult());
                        media.setMimeType(com.luck.picture.lib.config.PictureMimeType.MIME_TYPE_VIDEO);
                        previewMedia(media);
                    }
                    break;
                case R.id.tvPerson1:
                    // Only instances built with a phone have a number, so an empty number results
                    // in no call. Request code 2001 is handed to the permission request.
                    if (!TextUtils.isEmpty(phone))
                        callPhone(2001, phone);
                    break;
            }
        }
    }

    /**
     * Returns the task id under the key "id" with result code 2137, the code start uses as its
     * request code.
     */
    private void finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra("id", repairId);
        setResult(2137, intent);
    }

    private void previewMedia(com.luck.picture.lib.entity.LocalMedia media) {
        // A null media object is ignored.
        if (media != null)
            ImageLoader.getInstance().preview(getActivity(), media);
    }

    /**
     * 加载视频画面并显示，加载中时忽略新的请求
     */
    private void loadVideoFrame(String path, final ImageView imageView) {
        // While one frame is still loading, any other request returns at once. It is not queued,
        // so that image view keeps whatever it showed before.
        if (loadingImage) return;
        loadingImage = true;
        ImageLoader.loadBitmap(path, new ResultCallback<Bitmap>() {
            @Override
            public void onResult(Bitmap bitmap) {
                imageView.setImageBitmap(bitmap);
                loadingImage = false;
            }

            @Override
            public void onError(Throwable e) {
                // The flag is cleared on error too, otherwise a single failure would block every
                // later frame load.
                loadingImage = false;
            }
        });
    }
}
