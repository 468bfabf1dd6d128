/*
 * Shows one repair request's details and lets the user add comments, call the people listed and
 * preview the attached media. start passes the repair id and a comment-button flag as intent
 * extras. initViews reads them, binds the views to one debounced click listener and sends the id
 * to the presenter. onRepairInfoLoaded fills the text, person, grade, comment and operation
 * sections and keeps the record in repairInfo, which the click handlers later read to choose what
 * to preview. Text typed in the comment dialog goes to the presenter through submitComment, and
 * onQueueLoaded puts an accepted comment at the top of the list.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.maintenance;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cb.ratingbar.CBRatingBar;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.MdlPerson;
import com.jalrofen.onnled.jcmes.entity.maintenance.MdlRepairComment;
import com.jalrofen.onnled.jcmes.entity.maintenance.MdlRepairGrade;
import com.jalrofen.onnled.jcmes.entity.maintenance.MdlRepairInfo;
import com.jalrofen.onnled.jcmes.entity.maintenance.MdlRepairOperationItem;
import com.jalrofen.onnled.jcmes.listener.DebounceClickListener;
import com.jalrofen.onnled.jcmes.ui.MyApp;
import com.jalrofen.onnled.jcmes.ui.base.BaseMvpActivity;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.console.menu.maintenance.contract.MaintenanceStatePresenter;
import com.jalrofen.onnled.jcmes.ui.console.menu.maintenance.contract.MaintenanceStateView;
import com.jalrofen.onnled.jcmes.ui.console.menu.maintenance.machinerecord.MachineMaitenanceStateActivity;
import com.jalrofen.onnled.jcmes.utils.CommonUtils;
import com.jalrofen.onnled.jcmes.utils.image.ImageLoader;
import com.jalrofen.onnled.jcmes.utils.image.ResultCallback;
import com.jalrofen.onnled.jcmes.utils.permission.PermissionCallback;
import com.jalrofen.onnled.jcmes.utils.permission.PermissionChecker;
import com.jalrofen.onnled.jcmes.utils.permission.PermissionRequest;
import com.jalrofen.onnled.jcmes.widgets.dialog.InputPromptDialog;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RepairInfoActivity extends BaseMvpActivity implements MaintenanceStateView {

    /**
     * One shared instance with no phone, used by the toolbar, the comment button and both images.
     * Each person row gets its own instance that carries that person's phone number.
     */
    private RepairClickListener clickListener = new RepairClickListener();

    private TextView tvInfo;
    private TextView tvEquipmentFault;
    private TextView tvRemark;
    private ImageView ivImage;
    private ImageView ivImageEnd;
    private TextView tvImage;
    private LinearLayout llComment;
    private LinearLayout llOperation;
    private LinearLayout llApplicant;
    private LinearLayout llRepairer;
    private LinearLayout llEnd;
    private TextView tvGradeRemark;
    private LinearLayout groupGrade;
    private LinearLayout llGrade;
    private View btnComment;

    /**
     * Six row labels whose index order matches the score getters in showGrade. Any index from 5
     * upward falls into the satisfaction branch, so reordering these labels changes which score
     * each label shows.
     */
    public final String[] gradeNames = new String[]{
            "维修彻底",
            "技能可靠",
            "响应及时",
            "卫生清理",
            "服务态度",
            "满意度",
    };

    /**
     * Stays -1 when the intent has no "id" extra, and loadRepairInfo then sends no request.
     */
    private int repairId;
    private boolean showComment;
    /**
     * Null until a response with code 1000 arrives. The toolbar and image click cases return
     * without doing anything while it is null.
     */
    private MdlRepairInfo repairInfo;

    /**
     * True while loadingViews is non-empty. Only the callbacks in loadMedia update it.
     */
    private boolean imageLoading;
    private final Set<ImageView> loadingViews = new HashSet<>();
    /**
     * Created on first use and then reused. Each submit overwrites both of its keys, so no stale
     * comment text is carried over.
     */
    private Map<String, Object> commentParams;


    @Override
    protected BasePresenter createPresenter() {
        return newRepairPresenter();
    }

    /**
     * A null context returns silently. The extra keys must match the ones read in initViews.
     */
    public static void start(Context context, int repairId, boolean showComment) {
        if (context == null)
            return;
        Intent starter = new Intent(context, RepairInfoActivity.class);
        starter.putExtra("id", repairId);
        starter.putExtra("showComment", showComment);
        context.startActivity(starter);
    }

    /**
     * The return type guarantees that the casts to MaintenanceStatePresenter elsewhere in this
     * class hold, including for any subclass that overrides this method.
     */
    protected MaintenanceStatePresenter newRepairPresenter() {
        return new MaintenanceStatePresenter(this);
    }

    @Override
    protected void initViews() {
        // Defaults of -1 and false mean a plain launch without extras loads nothing and hides the
        // comment button.
        repairId = getIntent().getIntExtra("id", -1);
        showComment = getIntent().getBooleanExtra("showComment", false);
        llApplicant = (LinearLayout) findView(R.id.llApplicant);
        llRepairer = (LinearLayout) findView(R.id.llRepairer);
        llEnd = (LinearLayout) findView(R.id.llEnd);
        tvInfo = (TextView) findView(R.id.tvInfo);
        tvRemark = (TextView) findView(R.id.tvRemark);
        ivImage = (ImageView) findView(R.id.image);
        ivImageEnd = (ImageView) findView(R.id.imageEnd);
        llComment = (LinearLayout) findView(R.id.llComment);
        groupGrade = (LinearLayout) findView(R.id.groupGrade);
        llGrade = (LinearLayout) findView(R.id.llGrade);
        llOperation = (LinearLayout) findView(R.id.llOperation);
        tvGradeRemark = (TextView) findView(R.id.tvGredeRemark);
        btnComment = findView(R.id.btnComment);
        tvEquipmentFault = (TextView) findView(R.id.tvEquipmentFault);
        tvImage = (TextView) findView(R.id.tvImage);
        // All four views share clickListener. onDebouncedClick tells them apart by view id.
        ivImage.setOnClickListener(clickListener);
        ivImageEnd.setOnClickListener(clickListener);
        toolbarRightView.setOnClickListener(clickListener);
        btnComment.setOnClickListener(clickListener);
        btnComment.setVisibility(showComment?View.VISIBLE:View.GONE);

        // Called only after every view is bound, so the response handlers find their target views
        // set.
        loadRepairInfo();
    }

    private void loadRepairInfo() {
        // -1 is the missing-extra marker from initViews.
        if (repairId == -1) return;
        HashMap<String, Object> map = new HashMap<>();
        map.put("id", repairId);
        ((MaintenanceStatePresenter) presenter).submitRecordForm(map);
    }

    private void submitComment(String comment) {
        // TextUtils.isEmpty also rejects null, so a blank or cancelled entry sends nothing. With
        // no presenter, the text is stored in commentParams but never sent.
        if (TextUtils.isEmpty(comment)) return;
        if (commentParams == null) {
            commentParams = new HashMap<>();
        }
        commentParams.put("id", repairId);
        commentParams.put("comment", comment);
        if (presenter != null) {
            ((MaintenanceStatePresenter) presenter).loadRecordQueue(commentParams);
        }
    }


    @Override
    public void onRepairInfoLoaded(MdlBaseHttpResp<MdlRepairInfo> httpResp) {
        // Any other code, or a null payload, leaves the screen untouched. No error is shown.
        if (httpResp.getCode() == 1000 && httpResp.data != null) {
            repairInfo = httpResp.data;
            StringBuilder builder = new StringBuilder()
                    .append("编号:").append(httpResp.data.getMaintenanceNo())
                    .append("\n紧急级别:").append(httpResp.data.getEmergencyName())
                    .append("\n申请完成:");
            // Each time label is always written, but its date is added only when the value is
            // non-null and positive. A 0 or null time therefore shows the label with nothing after
            // it.
            if (httpResp.data.getApplyFinishTime() != null && httpResp.data.getApplyFinishTime() > 0)
                builder.append(CommonUtils.formatDate(httpResp.data.getApplyFinishTime()));
            builder.append("\n预计完成:");
            if (httpResp.data.getEstimatedFinishTime() != null && httpResp.data.getEstimatedFinishTime() > 0)
                builder.append(CommonUtils.formatDate(httpResp.data.getEstimatedFinishTime()));
            builder.append("\n实际开始:");
            if (httpResp.data.getActualStartTime() != null && httpResp.data.getActualStartTime() > 0)
                builder.append(CommonUtils.formatDate(httpResp.data.getActualStartTime()));
            builder.append("\n实际完成:");
            if (httpResp.data.getActualFinishTime() != null && httpResp.data.getActualFinishTime() > 0)
                builder.append(CommonUtils.formatDate(httpResp.data.getActualFinishTime()));
            // The text ends with the fault-type label. The fault types themselves go into
            // tvEquipmentFault below it.
            builder.append("\n设备:")
                    .append(httpResp.data.getWorkshopName())
                    .append("/")
                    .append(httpResp.data.getProductionLineName())
                    .append("/")
                    .append(httpResp.data.getCoding())
                    .append("\n错误代码:").append(httpResp.data.getErrorCode())
                    .append("\n故障描述:").append(httpResp.data.getFaultDescription())
                    .append("\n故障类型:");
            tvInfo.setText(builder);
            if (httpResp.data.getEquipmentFaultTypeList() != null) {
                StringBuilder builder1 = new StringBuilder();
                // Numbering starts at 1 and every entry ends with a newline. For example, the
                // faults A and B give "1.A\n2.B\n".
                for (int n = 0; n < httpResp.data.getEquipmentFaultTypeList().size(); n++) {
                    builder1.append(n + 1)
                            .append(".")
                            .append(httpResp.data.getEquipmentFaultTypeList().get(n).getFaultName())
                            .append("\n");
                }
                tvEquipmentFault.setText(builder1);
            }
            builder = new StringBuilder();
            // The applicant row is appended without clearing llApplicant, so a second successful
            // response adds a second row.
            View inflate = inflateView(R.layout.item_maintenance_person);
            builder.append(httpResp.data.getApplicantInfo().getPhone()).append(" (点击拨打)");
            TextView tvPerson0 = (TextView) inflate.findViewById(R.id.tvPerson0);
            TextView tvPerson1 = (TextView) inflate.findViewById(R.id.tvPerson1);
            tvPerson0.setText(httpResp.data.getApplicantInfo().getName());
            tvPerson1.setText(builder);
            // A dedicated listener holds this phone number, so a tap on the number dials the
            // applicant.
            tvPerson1.setOnClickListener(new RepairClickListener(httpResp.data.getApplicantInfo().getPhone()));
            llApplicant.addView(inflate);
            showGrade(httpResp.data.getRepairTaskGrade());
            if (httpResp.data.getRepairTaskComments() != null) {
                showComments(httpResp.data.getRepairTaskComments());
            }
            if (httpResp.data.getRepairOperationRecord() != null) {
                showOperationRecords(httpResp.data.getRepairOperationRecord());
            }
            if (httpResp.data.getRepairerList() != null) {// 维修人员列表
                showRepairers(httpResp.data.getRepairerList());
            }
            // A picture takes precedence over a video, and the label changes to match. The image
            // click handler applies the same order, so the preview matches what was loaded.
            if (!TextUtils.isEmpty(httpResp.data.getPicDescription())) {// 故障图片
                tvImage.setText("故障图片:");
                loadImage(httpResp.data.getPicDescription(), ivImage);
            } else if (!TextUtils.isEmpty(httpResp.data.getVideo())) {// 故障视频
                tvImage.setText("故障视频:");
                loadMedia(httpResp.data.getVideo(), ivImage);
            } else
                tvImage.setText("故障图片/视频:未设置");

            // Only status 5 or 6 shows the end section with the remark and result media. For the
            // result media, an image is tried before a video. Every other status hides the
            // section.
            if (httpResp.data.getStatus() == 5 || httpResp.data.getStatus() == 6) {
                llEnd.setVisibility(View.VISIBLE);
                StringBuilder remarkBuilder = new StringBuilder()
                        .append("备注:").append(httpResp.data.getRemark());
                tvRemark.setText(remarkBuilder);
                if (!TextUtils.isEmpty(httpResp.data.getRepairResult())) {
                    loadImage(httpResp.data.getRepairResult(), ivImageEnd);
                } else if (!TextUtils.isEmpty(httpResp.data.getVideoResult()))
                    loadMedia(httpResp.data.getVideoResult(), ivImageEnd);
            } else {
                llEnd.setVisibility(View.GONE);
            }
        }
    }

    private void showGrade(MdlRepairGrade grade) {
        // A missing grade, or one whose isauto is 1, hides the whole grade group.
        if (grade == null || grade.getIsauto() == 1) {
            groupGrade.setVisibility(View.GONE);
            return;
        }
        groupGrade.setVisibility(View.VISIBLE);
        groupGrade.setVisibility(View.VISIBLE);
        tvGradeRemark.setText(new StringBuilder().append("评价备注:").append(grade.getGradeComment()));
        // Clearing first keeps repeated calls from stacking duplicate rows.
        llGrade.removeAllViews();
        float star;
        for (int index = 0; index < gradeNames.length; index++) {

            // Each score is multiplied by 20 before it is given to the rating bar. For example, a
            // score of 4 gives 80.0f and 2.5 gives 50.0f.
            if (index == 0) star = (float) (grade.getThoroughMaintenance() * 20.0);
            else if (index == 1) star = (float) (grade.getReliableSkills() * 20.0);
            else if (index == 2) star = (float) (grade.getTimelyResponse() * 20.0);
            else if (index == 3) star = (float) (grade.getSanitaryCleanup() * 20.0);
            else if (index == 4) star = (float) (grade.getServiceAttitude() * 20.0);
            else {
                star = (float) (grade.getSatisfaction() * 20.0);
                // The divider is inserted only before the satisfaction row, which separates it
                // from the five detailed scores.
                llGrade.addView(inflateView(R.layout.item_line));
            }
            View inflateView = inflateView(R.layout.item_grade_star);
            TextView tvGrade = (TextView) inflateView.findViewById(R.id.tvGrade);
            CBRatingBar rbGrade = (CBRatingBar) inflateView.findViewById(R.id.rbGrade);
            tvGrade.setText(gradeNames[index]);
            // setCanTouch(false) makes the bar display-only.
            rbGrade.setStarProgress(star).setCanTouch(false);
            llGrade.addView(inflateView);
        }
        llGrade = (LinearLayout) findView(R.id.llGrade);
    }

    /**
     * The caller checks the list for null. Null entries are skipped, and rows are appended without
     * clearing llRepairer.
     */
    private void showRepairers(List<MdlPerson> list) {
        for (int index = 0; index < list.size(); index++) {
            if (list.get(index) == null) continue;
            StringBuilder builder = new StringBuilder().append(list.get(index).getPhone())
                    .append(" (点击拨打)");
            View inflate = inflateView(R.layout.item_maintenance_person);
            TextView tvPerson0 = (TextView) inflate.findViewById(R.id.tvPerson0);
            TextView tvPerson1 = (TextView) inflate.findViewById(R.id.tvPerson1);
            tvPerson0.setText(list.get(index).getName());
            tvPerson1.setText(builder);
            // Each repairer row gets its own listener bound to that person's phone.
            tvPerson1.setOnClickListener(new RepairClickListener(list.get(index).getPhone()));
            llRepairer.addView(inflate);
        }
    }


    /**
     * Comments are appended in list order, after any rows already in llComment.
     */
    private void showComments(List<MdlRepairComment> comments) {
        if (comments == null) return;
        for (int index = 0; index < comments.size(); index++) {
            if (comments.get(index) == null) continue;
            View inflate = inflateView(R.layout.item_text_v);
            TextView tvItem0 = (TextView) inflate.findViewById(R.id.tvItem0);
            TextView tvItem1 = (TextView) inflate.findViewById(R.id.tvItem1);
            tvItem0.setText(new StringBuilder(CommonUtils.formatDate(comments.get(index).getCreateTime()))
                    .append(" ").append(comments.get(index).getUname()));
            tvItem1.setText(comments.get(index).getComment());
            llComment.addView(inflate);
        }
    }

    /**
     * Inserts at index 0, so a newly posted comment appears above the loaded ones.
     */
    private void addComment(MdlRepairComment comment) {
        if (comment == null) return;
        View inflate = inflateView(R.layout.item_text_v);
        TextView tvItem0 = (TextView) inflate.findViewById(R.id.tvItem0);
        TextView tvItem1 = (TextView) inflate.findViewById(R.id.tvItem1);
        tvItem0.setText(new StringBuilder(CommonUtils.formatDate(comment.getCreateTime()))
                .append(" ").append(comment.getUname()));
        tvItem1.setText(comment.getComment());
        llComment.addView(inflate, 0);
    }

    /**
     * Works like showComments: null entries are skipped, and each record's time and changer name
     * go in the first column with the operation in the second.
     */
    private void showOperationRecords(List<MdlRepairOperationItem> list) {
        if (list == null) return;
        for (int index = 0; index < list.size(); index++) {
            if (list.get(index) == null) continue;

            View inflate = inflateView(R.layout.item_text_h);
            TextView tvItem0 = (TextView) inflate.findViewById(R.id.tvItem0);
            TextView tvItem1 = (TextView) inflate.findViewById(R.id.tvItem1);
            tvItem0.setText(new StringBuilder(CommonUtils.formatDate(list.get(index).getRecordTime())).append(" ").append(list.get(index).getChangerName()));
            tvItem1.setText(list.get(index).getOperate());
            llOperation.addView(inflate);
        }
    }

    @Override
    public void onQueueLoaded(MdlBaseHttpResp object) {
        // The displayed text is the string from otherData in the response, not the locally typed
        // value. The time is the device's current time, and the author is the logged-in user from
        // MyApp.
        if (object.getCode() == 1000 && object.getOtherData() != null && object.getOtherData() instanceof String) {
            addComment(new MdlRepairComment(object.getOtherData().toString(), System.currentTimeMillis(),
                    MyApp.getInstance().getLoginUser().getId(), MyApp.getInstance().getLoginUser().getName()));
        }
    }

    private void callPhone(int requestCode, String phone) {
        // When a runtime request is needed, dialing happens only in onGranted, so a denial places
        // no call. Otherwise the call is placed immediately.
        if (PermissionChecker.needsRequest()) {
            PermissionRequest.with(this)
                    .withRequestCode(requestCode)
                    .withPermissions(new String[]{"android.permission.CALL_PHONE"})
                    .withCallback(new PermissionCallback() {
                        @Override
                        public void onGranted(int requestCode, String... permissions) {
                            CommonUtils.callPhone(getActivity(), phone);
                        }
                    })
                    .request();
        } else {
            CommonUtils.callPhone(this, phone);
        }
    }

    /**
     * The dialog opens with the title "评论" and empty input. The resumed flag is passed to
     * showConditionally so that it can decide whether to show now.
     */
    protected void showCommentDialog(InputPromptDialog.OnInputConfirmListener listener) {
        InputPromptDialog.newInstance("评论", "")
                .setListener(listener)
                .showConditionally(getSupportFragmentManager(), resumed);
    }

    /**
     * Debounced click handling for every clickable view on the screen. The phone field is set only
     * for person rows.
     */
    private class RepairClickListener extends DebounceClickListener {

        private String phone;

        public RepairClickListener() {
        }

        public RepairClickListener(String phone) {
            this.phone = phone;
        }

        @Override
        public void onDebouncedClick(View v) {
            switch (v.getId()) {
                case R.id.toolbarRight:
                    if (repairInfo == null) return;
                    // Opens the history screen for the repair's mtId, with a fixed second argument
                    // of 1.
                    MachineMaitenanceStateActivity.start(getActivity(), repairInfo.getMtId(), 1);
                    break;
                case R.id.btnComment: // 评论
                    showCommentDialog(new InputPromptDialog.OnInputConfirmListener() {
                        @Override
                        public void onConfirm(String value) {
                            submitComment(value);
                        }
                    });
                    break;

                // Only person-row instances carry a phone, so this case dials only from those
                // rows.
                case R.id.tvPerson1:
                    if (!TextUtils.isEmpty(phone))
                        callPhone(2001, phone);
                    break;
                case R.id.image:
                    if (repairInfo == null)
                        return;
                    // Previews the image if there is one, otherwise the video. If neither exists,
                    // the tap does nothing.
                    if (!TextUtils.isEmpty(repairInfo.getPicDescription())) {
                        com.luck.picture.lib.entity.LocalMedia localMedia = new com.luck.picture.lib.entity.LocalMedia();
                        localMedia.setPath(repairInfo.getPicDescription());
                        localMedia.setMimeType(com.luck.picture.lib.config.PictureMimeType.MIME_TYPE_IMAGE);
                        previewMedia(localMedia);
                    } else if (!TextUtils.isEmpty(repairInfo.getVideo())) {
                        com.luck.picture.lib.entity.LocalMedia localMedia = new com.luck.picture.lib.entity.LocalMedia();
                        localMedia.setPath(repairInfo.getVideo());
                        localMedia.setMimeType(com.luck.picture.lib.config.PictureMimeType.MIME_TYPE_VIDEO);
                        previewMedia(localMedia);
                    }
                    break;
                case R.id.imageEnd:
                    if (repairInfo == null)
                        return;
                    // Applies the same image-then-video order to the repair result shown in the
                    // end section.
                    if (!TextUtils.isEmpty(repairInfo.getRepairResult())) {
                        com.luck.picture.lib.entity.LocalMedia localMedia = new com.luck.picture.lib.entity.LocalMedia();
                        localMedia.setPath(repairInfo.getRepairResult());
                        localMedia.setMimeType(com.luck.picture.lib.config.PictureMimeType.MIME_TYPE_IMAGE);
                        previewMedia(localMedia);
                    } else if (!TextUtils.isEmpty(repairInfo.getVideoResult())) {
                        com.luck.picture.lib.entity.LocalMedia localMedia = new com.luck.picture.lib.entity.LocalMedia();
                        localMedia.setPath(repairInfo.getVideoResult());
                        localMedia.setMimeType(com.luck.picture.lib.config.PictureMimeType.MIME_TYPE_VIDEO);
                        previewMedia(localMedia);
                    }
                    break;
            }
        }
    }

    /**
     * Ignores null and hands the media to ImageLoader for a full preview.
     */
    private void previewMedia(com.luck.picture.lib.entity.LocalMedia localMedia) {
        if (localMedia != null)
            ImageLoader.getInstance().preview(getActivity(), localMedia);
    }

    private void loadMedia(String path, ImageView imageView) {
        // Only one loadMedia runs at a time per view. While a load for that view is pending, further
        // calls for it return without loading anything, and the view is released on both result and error.
        if (!loadingViews.add(imageView)) return;
        imageLoading = true;
        // The bitmap for the path is fetched through ImageLoader.loadBitmap and set on the view.
        // On error the view keeps whatever it already showed.
        ImageLoader.loadBitmap(path, new ResultCallback<Bitmap>() {
            @Override
            public void onResult(Bitmap result) {
                imageView.setImageBitmap(result);
                loadingViews.remove(imageView);
                // The flag is recomputed instead of set to false. For example, if ivImage and
                // ivImageEnd are both loading, finishing one still leaves imageLoading true.
                imageLoading = !loadingViews.isEmpty();
            }

            @Override
            public void onError(Throwable e) {
                loadingViews.remove(imageView);
                imageLoading = !loadingViews.isEmpty();
            }
        });
    }


    @Override
    protected int getTitleResId() {
        return R.string.repair_info;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_maintenance_repair;
    }

    @Override
    protected int getLeftTextResId() {
        return R.string.back;
    }

    @Override
    protected int getRightTextResId() {
        // This is the text for the right toolbar view, whose click goes to the toolbarRight case
        // in RepairClickListener.
        return R.string.repair_history;
    }
}
