/*
 * Shows one repair order and lets a repairer close it as completed or failed. initViews reads the
 * id extra, wires the clicks and requests both the order details and the team's fault types.
 * onRepairInfoLoaded fills the info text, people, comments and records, and
 * onEquipmentFaultsLoaded fills the faultTypes list that every fault row's popup reads. Both
 * submit paths need a result file: a picked file is uploaded first, onSubmitted stores the
 * returned path in repairResult and calls again the submit method chosen by failing, and that
 * second pass sends the form. A 1000 reply to the form sets result 2135 with the id and closes the
 * screen.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.maintenance;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.ListPopupWindow;
import androidx.fragment.app.Fragment;

import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.adapter.SimpleListAdapter;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.MdlPerson;
import com.jalrofen.onnled.jcmes.entity.maintenance.MdlRepairComment;
import com.jalrofen.onnled.jcmes.entity.maintenance.MdlRepairEquipmentfault;
import com.jalrofen.onnled.jcmes.entity.maintenance.MdlRepairInfo;
import com.jalrofen.onnled.jcmes.entity.maintenance.MdlRepairOperationItem;
import com.jalrofen.onnled.jcmes.listener.DebounceClickListener;
import com.jalrofen.onnled.jcmes.ui.MyApp;
import com.jalrofen.onnled.jcmes.ui.base.BaseMvpActivity;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.console.menu.maintenance.contract.MaintenanceStatePresenter;
import com.jalrofen.onnled.jcmes.ui.console.menu.maintenance.contract.MaintenanceStateView;
import com.jalrofen.onnled.jcmes.utils.CommonUtils;
import com.jalrofen.onnled.jcmes.utils.MessageUtils;
import com.jalrofen.onnled.jcmes.utils.image.ImageLoader;
import com.jalrofen.onnled.jcmes.utils.image.ResultCallback;
import com.jalrofen.onnled.jcmes.utils.permission.PermissionCallback;
import com.jalrofen.onnled.jcmes.utils.permission.PermissionChecker;
import com.jalrofen.onnled.jcmes.utils.permission.PermissionRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * 完成维修
 */
public class RepairEndActivity extends BaseMvpActivity implements MaintenanceStateView {


    /**
     * Does nothing when fragment is null. The request code 2135 matches the result code set by
     * finishWithResult, so the calling fragment gets result code 2135 and the same id back in its
     * onActivityResult.
     */
    public static void start(Fragment fragment, int id) {
        if (fragment == null) return;
        Intent intent = new Intent(fragment.getActivity(), RepairEndActivity.class);
        intent.putExtra("id", id);
        fragment.startActivityForResult(intent, 2135);
    }

    private LinearLayout applicantLayout;
    private LinearLayout repairerLayout;
    private LinearLayout commentLayout;
    private LinearLayout operationLayout;
    private EditText remarksEdit;
    private TextView infoView;
    private ImageView problemImageView;
    private TextView problemLabelView;
    private ImageView endImageView;

    /**
     * endImagePath is the local path of the picked result file and repairResult is the server path
     * returned after uploading it. pickEndImage clears repairResult, so a newly picked file is
     * uploaded again before any form is sent.
     */
    private String endImagePath; //维修结果图片
    private String repairResult; //维修结果图片上传后的路径
    private com.luck.picture.lib.entity.LocalMedia endMedia;

    private int repairId;
    /**
     * Set to false by submitComplete and to true by submitFail just before each upload starts;
     * onSubmitted reads it to decide which of the two to call again once the uploaded path is
     * known.
     */
    private boolean failing; // the pending upload is for submitFail

    /**
     * Blocks a second loadVideoFrame while one load is pending; both the result and the error
     * callback clear it.
     */
    private boolean loadingImage;

    /**
     * Kept from onRepairInfoLoaded so the problem image click can rebuild problemMedia; stays null
     * until a reply with code 1000 and data arrives.
     */
    private MdlRepairInfo repairInfo;
    private com.luck.picture.lib.entity.LocalMedia problemMedia;

    private TextView faultTypeView;

    private LinearLayout faultTypeLayout;
    /**
     * Only grows and is never decremented on removal, so each row gets a fresh key into
     * selectedFaults. Example: rows get keys 1, 2, 3; removing row 2 and adding again gives key 4,
     * not 2.
     */
    private int faultRowCount; // 故障类型行指针
    private ArrayList<MdlRepairEquipmentfault> faultTypes = new ArrayList<>();
    /**
     * Maps a row key to that row's chosen fault type, so its size is the number of live rows.
     * addFaultRow caps it at three, removeFaultRow keeps at least one, and submitComplete sends
     * its values.
     */
    private Map<Integer, MdlRepairEquipmentfault> selectedFaults = new HashMap<>();

    /**
     * One shared instance serves all fixed buttons. It carries no phone, so its dial case does
     * nothing; person rows get their own instances with a phone.
     */
    private ActionClickListener clickListener = new ActionClickListener();

    /**
     * popupWindow and faultAdapter are created on the first showFaultPopup call and reused by
     * every row, with anchor, listener and items bound again each time the popup opens.
     */
    private ListPopupWindow popupWindow;//故障选取框
    private SimpleListAdapter<MdlRepairEquipmentfault> faultAdapter;

    /**
     * Later casts of presenter to MaintenanceStatePresenter rely on this returning that type.
     */
    protected BasePresenter newPresenter() {
        return createPresenter();
    }

    protected MaintenanceStatePresenter createPresenter() {
        return new MaintenanceStatePresenter(this);
    }

    @Override
    protected void initViews() {
        // Defaults to -1 when no extra was passed; loadRepairInfo then makes no request,
        // submitComplete refuses with a toast, and submitFail returns silently on its final pass.
        repairId = getIntent().getIntExtra("id", -1);

        infoView = findView(R.id.tvInfo);
        applicantLayout = findView(R.id.llApplicant);
        repairerLayout = findView(R.id.llRepairer);
        commentLayout = findView(R.id.llComment);
        operationLayout = findView(R.id.llOperation);
        remarksEdit = findView(R.id.edRemarks);
        problemImageView = findView(R.id.image);
        faultTypeLayout = findView(R.id.layoutType);
        endImageView = findView(R.id.imageEnd);
        faultTypeView = findView(R.id.tvEquipmentFault);
        problemLabelView = findView(R.id.tvImage);
        // Both image views share the click listener, which dispatches on the view id.
        endImageView.setOnClickListener(clickListener);
        problemImageView.setOnClickListener(clickListener);

        findView(R.id.btnFail).setOnClickListener(clickListener);
        findView(R.id.btnComplete).setOnClickListener(clickListener);
        findView(R.id.btnImageEnd).setOnClickListener(clickListener);
        findView(R.id.btnTypeAdd).setOnClickListener(clickListener);
        // The two loads do not wait for each other. No fault row exists until the add button is
        // tapped, and a row added before faultTypes is filled starts with an empty-named fault.
        loadRepairInfo();
        loadFaultTypes();
    }

    /**
     * 增加故障类型
     */
    private void addFaultRow(MdlRepairEquipmentfault repairType) {
        if (selectedFaults == null) {
            selectedFaults = new HashMap<>();
        }

        // Ignores the add silently once three rows exist, so at most three fault types are
        // submitted.
        if (selectedFaults.size() >= 3) {
            return;
        }

        // The incremented counter becomes this row's key. The click listeners capture it, and it
        // is also stored as the row's tag so removeFaultRow can find the map entry.
        faultRowCount++;

        final int rowIndex = faultRowCount;

        final View row = inflateView(R.layout.item_repair_type);
        final View removeButton = row.findViewById(R.id.btnRemove);
        final View typeButton = row.findViewById(R.id.btnType);
        final EditText typeEdit = row.findViewById(R.id.edType);

        // A row added with no type starts with the first loaded fault type, or an empty-named one
        // if none are loaded yet, so every row has an entry in selectedFaults from the start.
        if (repairType == null) {
            if (faultTypes.size() > 0) {
                repairType = faultTypes.get(0);
            } else {
                repairType = new MdlRepairEquipmentfault("");
            }
        }

        if (repairType != null) {
            typeEdit.setText(repairType.getFaultName());
            selectedFaults.put(rowIndex, repairType);
        }

        removeButton.setOnClickListener(new DebounceClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                removeFaultRow(row);
            }
        });


        typeButton.setOnClickListener(new DebounceClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The item handler reads faultTypes by position, and the same list is given to the
                // adapter, so the positions match. An out-of-range position just closes the popup
                // and changes nothing.
                showFaultPopup(typeEdit, faultTypes, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        popupWindow.dismiss();
                        if (faultTypes == null || faultTypes.isEmpty() || faultTypes.size() <= position)
                            return;
                        MdlRepairEquipmentfault repairType = faultTypes.get(position);
                        typeEdit.setText(String.valueOf(repairType.getFaultName()));
                        // The shown name and the map entry change together, so what the row
                        // displays is what gets submitted.
                        updateFaultRow(repairType, rowIndex);
                    }
                });
            }
        });
        row.setTag(R.dimen.view_tag_repair_type, rowIndex);
        faultTypeLayout.addView(row);
    }

    /**
     * 移除故障
     */
    private void removeFaultRow(final View row) {
        // Refuses to remove the last row and shows a toast, so once a row exists the list never
        // drops to zero.
        if (selectedFaults.size() <= 1) {
            MessageUtils.showToast(getActivity(), "至少需要一条故障类型！");
            return;
        }

        // The tag holds the Integer key set in addFaultRow. It is unboxed here, and remove boxes
        // it back to the same key.
        int index = (int) row.getTag(R.dimen.view_tag_repair_type);

        if (row != null) {
            faultTypeLayout.removeView(row);
        }

        selectedFaults.remove(index);
    }

    /**
     * 更新故障类型
     */
    private void updateFaultRow(MdlRepairEquipmentfault repairType, int index) {
        if (repairType == null) return;
        // Updates only keys still in the map, so a late pick from a removed row cannot add its key
        // back.
        if (selectedFaults.containsKey(index)) {
            selectedFaults.remove(index);
            selectedFaults.put(index, repairType);
        }
    }

    /**
     * 显示故障类型弹出框
     */
    private void showFaultPopup(View anchor, List<MdlRepairEquipmentfault> types,
                                AdapterView.OnItemClickListener clickListener) {

        // The first call builds the popup with WRAP_CONTENT size and makes it modal; later calls
        // reuse it.
        if (popupWindow == null) {
            popupWindow = new ListPopupWindow(this);

            faultAdapter = new SimpleListAdapter<>(this, R.layout.widgets_popup_item, new SimpleListAdapter.ItemRenderer<MdlRepairEquipmentfault>() {
                @Override
                public View render(int position, MdlRepairEquipmentfault mode, View convertView) {
                    TextView labelView = convertView.findViewById(R.id.widgets_popup_item_text);
                    labelView.setText(String.valueOf(mode.getFaultName()));
                    return convertView;
                }
            });

            popupWindow.setAdapter(faultAdapter);
            popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.widget_popup_tips_bg));
            popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
            popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            popupWindow.setModal(true);
        }

        // Works as a toggle: a tap while the popup is open closes it instead of opening it again.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            popupWindow.setAnchorView(anchor);
            popupWindow.setOnItemClickListener(clickListener);
            faultAdapter.setItems(types);
            popupWindow.show();
        }
    }

    /**
     * 加载视频预览图
     */
    private void loadVideoFrame(String path, final ImageView target) {
        // Only one frame load runs at a time; a call made while another is pending is dropped, not
        // queued.
        if (loadingImage) return;
        loadingImage = true;
        ImageLoader.loadBitmap(path, new ResultCallback<Bitmap>() {
            @Override
            public void onResult(Bitmap bitmap) {
                target.setImageBitmap(bitmap);
                loadingImage = false;
            }

            @Override
            public void onError(Throwable cause) {
                loadingImage = false;
            }
        });
    }


    private class ActionClickListener extends DebounceClickListener {

        /**
         * Null for the shared listener; set only on the per-person instances made for phone rows.
         */
        private String phone;

        public ActionClickListener() {
        }

        public ActionClickListener(String phone) {
            this.phone = phone;
        }

        @Override
        public void onDebouncedClick(View v) {
            switch (v.getId()) {
                case R.id.btnImageEnd://选择维修结果图片
                    pickEndImage();
                    break;
                case R.id.btnComplete://维修完成
                    submitComplete();
                    break;
                case R.id.btnFail://维修失败
                    submitFail();
                    break;
                case R.id.image://查看故障图片
                    // Rebuilds problemMedia on each tap, preferring the picture over the video in
                    // the same order as onRepairInfoLoaded. If neither is set or no info has
                    // loaded, the earlier value (null at first) is used, and previewMedia ignores
                    // null.
                    if (repairInfo != null) {
                        if (!TextUtils.isEmpty(repairInfo.getPicDescription())) {
                            problemMedia = new com.luck.picture.lib.entity.LocalMedia();
                            problemMedia.setPath(repairInfo.getPicDescription());
                            problemMedia.setMimeType(com.luck.picture.lib.config.PictureMimeType.MIME_TYPE_IMAGE);
                        } else if (!TextUtils.isEmpty(repairInfo.getVideo())) {
                            problemMedia = new com.luck.picture.lib.entity.LocalMedia();
                            problemMedia.setPath(repairInfo.getVideo());
                            problemMedia.setMimeType(com.luck.picture.lib.config.PictureMimeType.MIME_TYPE_VIDEO);
                        }
                    }
                    previewMedia(problemMedia);
                    break;
                // Reached only from phone views built in onRepairInfoLoaded and addRepairers; an
                // empty phone does nothing.
                case R.id.tvPerson1://电话联系
                    if (!TextUtils.isEmpty(phone)) {
                        dialPhone(2001, phone);
                    }
                    break;
                case R.id.btnTypeAdd://添加其他的故障
                    addFaultRow(null);
                    break;
                // endMedia is null until a file is picked, so tapping the empty result image does
                // nothing.
                case R.id.imageEnd:
                    previewMedia(endMedia);
                    break;
            }
        }
    }

    /**
     * 拨打电话
     */
    private void dialPhone(int requestCode, final String phone) {
        // When a runtime permission request is needed, the call is placed only from onGranted
        // under request code 2001; otherwise it is placed at once.
        if (PermissionChecker.needsRequest()) {
            PermissionRequest.with(this).withRequestCode(requestCode).withPermissions(
                    new String[]{Manifest.permission.CALL_PHONE})
                    .withCallback(new PermissionCallback() {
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
     * 展示媒体文件
     */
    private void previewMedia(com.luck.picture.lib.entity.LocalMedia localMedia) {
        // Accepts null so callers can pass media that was never set.
        if (localMedia != null) {
            ImageLoader.getInstance().preview(getActivity(), localMedia);
        }
    }

    /**
     * 选择维修结果图片
     */
    private void pickEndImage() {
        ImageLoader.getInstance().pickMedia(getActivity(), new OnResultCallbackListener<com.luck.picture.lib.entity.LocalMedia>() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onResult(List<com.luck.picture.lib.entity.LocalMedia> localMedia) {
                // Each returned item overwrites the last, so with several picked only the final
                // one is kept. Clearing repairResult forces that file to be uploaded on the next
                // submit.
                if (localMedia == null) return;
                for (com.luck.picture.lib.entity.LocalMedia media : localMedia) {
                    endMedia = media;
                    repairResult = null;
                    endImagePath = ImageLoader.getPath(endMedia);
                    loadImage(endImagePath, endImageView);
                }
            }
        });
    }

    /**
     * 加载维修单
     */
    private void loadRepairInfo() {
        // Without a valid id no request is made and the info area stays blank.
        if (repairId == -1) return;
        Map<String, Object> params = new HashMap<>();
        params.put("id", repairId);
        ((MaintenanceStatePresenter) presenter).submitRecordForm(params);
    }

    /**
     * 加载故障类型
     */
    private void loadFaultTypes() {
        Map<String, Object> params = new HashMap<>();
        // Fault types are requested for the current team's tid; if presenter is null, no list
        // loads and new rows fall back to an empty-named fault.
        params.put("tid", MyApp.getInstance().getTeamConfig().getTid());
        if (presenter != null) {
            ((MaintenanceStatePresenter) presenter).loadEquipmentFaults(params);
        }
    }

    @Override
    public void onRepairInfoLoaded(MdlBaseHttpResp<MdlRepairInfo> repairInfoMdlBaseHttpResp) {
        int code = repairInfoMdlBaseHttpResp.getCode();
        // Any code other than 1000, or missing data, leaves the screen unchanged.
        if (code == 1000 && repairInfoMdlBaseHttpResp.data != null) {
            repairInfo = repairInfoMdlBaseHttpResp.data;

            StringBuilder infoBuilder = new StringBuilder();
            infoBuilder.append("编号:").append(repairInfoMdlBaseHttpResp.data.getMaintenanceNo())//编号
                    .append("\n紧急级别:").append(repairInfoMdlBaseHttpResp.data.getEmergencyName())
                    .append("\n申请完成:");

            // Each time label is always written, but its formatted value is added only for a
            // non-null, positive timestamp, so a null or 0 value leaves the label with nothing
            // after it.
            if (repairInfoMdlBaseHttpResp.data.getApplyFinishTime() != null && repairInfoMdlBaseHttpResp.data.getApplyFinishTime() > 0) {
                infoBuilder.append(CommonUtils.formatDateMinutes(repairInfoMdlBaseHttpResp.data.getApplyFinishTime()));
            }

            infoBuilder.append("\n预计完成:");

            if (repairInfoMdlBaseHttpResp.data.getEstimatedFinishTime() != null
                    && repairInfoMdlBaseHttpResp.data.getEstimatedFinishTime() > 0) {
                infoBuilder.append(CommonUtils.formatDateMinutes(repairInfoMdlBaseHttpResp.data.getEstimatedFinishTime()));//预计完成
            }

            // The actual start and finish lines appear only when the status is 5 or 6.
            if (repairInfoMdlBaseHttpResp.data.getStatus() == 5 || repairInfoMdlBaseHttpResp.data.getStatus() == 6) {
                infoBuilder.append("\n实际开始:");
                if (repairInfoMdlBaseHttpResp.data.getActualStartTime() != null
                        && repairInfoMdlBaseHttpResp.data.getActualStartTime() > 0) {
                    infoBuilder.append(CommonUtils.formatDateMinutes(repairInfoMdlBaseHttpResp.data.getActualStartTime()));
                }

                infoBuilder.append("\n实际完成:");
                if (repairInfoMdlBaseHttpResp.data.getActualFinishTime() != null
                        && repairInfoMdlBaseHttpResp.data.getActualFinishTime() > 0) {
                    infoBuilder.append(CommonUtils.formatDateMinutes(repairInfoMdlBaseHttpResp.data.getActualFinishTime()));
                }
            }

            infoBuilder.append("\n设备:").append(repairInfoMdlBaseHttpResp.data.getWorkshopName())
                    .append("/").append(repairInfoMdlBaseHttpResp.data.getProductionLineName())
                    .append("/").append(repairInfoMdlBaseHttpResp.data.getCoding())
                    .append("\n错误代码:").append(repairInfoMdlBaseHttpResp.data.getErrorCode())
                    .append("\n故障描述:").append(repairInfoMdlBaseHttpResp.data.getFaultDescription())
                    .append("\n故障类型:");

            infoView.setText(infoBuilder);//信息

            // Fault names are numbered from 1, one per line; for example a list [A, B] gives
            // "1.A\n2.B\n". A null list leaves the view as it was.
            if (repairInfoMdlBaseHttpResp.data.getEquipmentFaultTypeList() != null) {
                StringBuilder faultBuilder = new StringBuilder();
                for (int i = 0; i < repairInfoMdlBaseHttpResp.data.getEquipmentFaultTypeList().size(); i++) {
                    faultBuilder.append((i + 1)).append(".")
                            .append(repairInfoMdlBaseHttpResp.data.getEquipmentFaultTypeList().get(i).getFaultName())
                            .append("\n");

                }
                faultTypeView.setText(faultBuilder);
            }

            // A picture takes precedence over a video, the same order the problem image click
            // uses.
            if (!TextUtils.isEmpty(repairInfoMdlBaseHttpResp.data.getPicDescription())) {//图片
                problemLabelView.setText("故障图片:");
                loadImage(repairInfoMdlBaseHttpResp.data.getPicDescription(), problemImageView);
            } else if (!TextUtils.isEmpty(repairInfoMdlBaseHttpResp.data.getVideo())) {//加载视频缩略图
                problemLabelView.setText("故障视频:");
                loadVideoFrame(repairInfoMdlBaseHttpResp.data.getVideo(), problemImageView);
            } else {
                problemLabelView.setText("故障图片/视频:未设置");
            }

            // The applicant row gets its own listener carrying the phone, so tapping the number
            // dials through dialPhone. Views here and below are appended and never cleared, so a
            // second successful load would add a second set.
            StringBuilder personBuilder = new StringBuilder();
            View personView;

            personView = inflateView(R.layout.item_maintenance_person);
            personBuilder
                    .append(repairInfoMdlBaseHttpResp.data.getApplicantInfo().getPhone())
                    .append(" (点击拨打)");

            TextView nameView = personView.findViewById(R.id.tvPerson0);
            TextView phoneView = personView.findViewById(R.id.tvPerson1);

            nameView.setText(repairInfoMdlBaseHttpResp.data.getApplicantInfo().getName());//申请人
            phoneView.setText(personBuilder);
            phoneView.setOnClickListener(new ActionClickListener(repairInfoMdlBaseHttpResp.data.getApplicantInfo().getPhone()));
            applicantLayout.addView(personView);

            if (repairInfoMdlBaseHttpResp.data.getRepairTaskComments() != null) {
                addComments(repairInfoMdlBaseHttpResp.data.getRepairTaskComments());
            }

            if (repairInfoMdlBaseHttpResp.data.getRepairerList() != null) {
                addRepairers(repairInfoMdlBaseHttpResp.data.getRepairerList());
            }

            if (repairInfoMdlBaseHttpResp.data.getRepairOperationRecord() != null) {
                addOperationRecords(repairInfoMdlBaseHttpResp.data.getRepairOperationRecord());
            }
        }
    }


    /**
     * 添加维修师
     */
    private void addRepairers(List<MdlPerson> mdlPeople) {

        StringBuilder personBuilder;

        // Null entries are skipped; each repairer row gets a listener with that person's phone.
        for (int i = 0; i < mdlPeople.size(); i++) {
            if (mdlPeople.get(i) == null) {
                continue;
            }
            personBuilder = new StringBuilder();
            personBuilder.append(mdlPeople.get(i).getPhone())
                    .append(" (点击拨打)");

            View personView = inflateView(R.layout.item_maintenance_person);
            TextView nameView = personView.findViewById(R.id.tvPerson0);
            TextView phoneView = personView.findViewById(R.id.tvPerson1);

            nameView.setText(mdlPeople.get(i).getName());
            phoneView.setText(personBuilder);
            phoneView.setOnClickListener(new ActionClickListener(mdlPeople.get(i).getPhone()));

            repairerLayout.addView(personView);
        }
    }

    /**
     * 添加评论
     */
    private void addComments(List<MdlRepairComment> comments) {
        if (comments == null) {
            return;
        }

        // Null entries are skipped. The label is the formatted creation time, a space, then the
        // user name; the body is the comment text.
        for (int i = 0; i < comments.size(); i++) {
            if (comments.get(i) == null) {
                continue;
            }

            View commentView = inflateView(R.layout.item_text_v);
            TextView labelView = commentView.findViewById(R.id.tvItem0);
            TextView textView = commentView.findViewById(R.id.tvItem1);
            labelView.setText(
                    new StringBuilder(CommonUtils.formatDateMinutes(comments.get(i).getCreateTime())).append(" ").append(comments.get(i).getUname()));
            textView.setText(comments.get(i).getComment());
            commentLayout.addView(commentView);
        }
    }

    /**
     * 添加维修记录
     */
    private void addOperationRecords(List<MdlRepairOperationItem> records) {
        if (records == null) {
            return;
        }

        // Same pattern as addComments but with the item_text_h layout: record time and changer
        // name as the label, operation text as the body.
        for (int i = 0; i < records.size(); i++) {
            if (records.get(i) == null) {
                continue;
            }

            View commentView = inflateView(R.layout.item_text_h);
            TextView labelView = commentView.findViewById(R.id.tvItem0);
            TextView textView = commentView.findViewById(R.id.tvItem1);
            labelView.setText(
                    new StringBuilder(CommonUtils.formatDateMinutes(records.get(i).getRecordTime())).append(" ").append(records.get(i).getChangerName()));
            textView.setText(records.get(i).getOperate());
            operationLayout.addView(commentView);
        }
    }

    /**
     * 维修完成提交
     */
    private void submitComplete() {
        // Checks run in order: the id, at least one fault row, then the upload state. A first pass
        // with only a local file uploads it, and the pass started from onSubmitted finds
        // repairResult set and sends the form.
        if (repairId == -1) {
            MessageUtils.showToast(getActivity(), "未获取到维修信息!");
            return;
        }

        if (selectedFaults == null || selectedFaults.size() < 1) {
            MessageUtils.showToast(getActivity(), "必须添加一个故障类型!");
            return;
        }

        if (!TextUtils.isEmpty(repairResult)) {//维修完成提交
            String remarks = remarksEdit.getText().toString();
            if (TextUtils.isEmpty(remarks)) {
                remarks = "";
            }

            Map<String, Object> params = new HashMap<>();
            params.put("id", repairId);
            params.put("remark", remarks);
            params.put("repairResult", repairResult);
            // The fault types go out as a HashSet built from the map values, not keyed by row.
            params.put("equipmentFaultTypeList", new HashSet<MdlRepairEquipmentfault>(selectedFaults.values()));
            ((MaintenanceStatePresenter) presenter).loadRecordOwners(params);
        } else if (!TextUtils.isEmpty(endImagePath)) {//提交图片或视频
            // The upload type is "10" when getMimeType returns 2 for the picked file and "6"
            // otherwise; onSubmitted continues only for these two. submitFail uses the same rule.
            failing = false;

            if (com.luck.picture.lib.config.PictureMimeType.getMimeType(endMedia.getMimeType()) == 2) {
                ((MaintenanceStatePresenter) presenter).submitRecord("10", endImagePath);
            } else {
                ((MaintenanceStatePresenter) presenter).submitRecord("6", endImagePath);
            }
        } else {
            MessageUtils.showToast(getActivity(), "还未选择图片");
        }
    }

    /**
     * 维修失败,提交
     */
    private void submitFail() {
        // Like submitComplete, a picked file is uploaded first and onSubmitted comes back here.
        if (!TextUtils.isEmpty(repairResult)) {
            // Unlike submitComplete, the id is checked only once a server path exists, and there
            // is no fault-type check; the form carries only the id, remark and repairResult.
            if (repairId == -1) {
                return;
            }

            String remarks = remarksEdit.getText().toString();
            if (TextUtils.isEmpty(remarks)) {
                remarks = "";
            }

            Map<String, Object> params = new HashMap<>();
            params.put("id", repairId);
            params.put("remark", remarks);
            params.put("repairResult", repairResult);
            ((MaintenanceStatePresenter) presenter).loadRecordStatuses(params);
        } else if (!TextUtils.isEmpty(endImagePath)) {
            failing = true;
            ((MaintenanceStatePresenter) presenter).submitRecord(com.luck.picture.lib.config.PictureMimeType.getMimeType(endMedia.getMimeType()) == 2 ? "10" : "6", endImagePath);
        } else {
            MessageUtils.showToast(getActivity(), "还未选择图片");
        }
    }

    /*******************************************
     *              listeners
     *******************************************/

    @Override
    public void onEquipmentFaultsLoaded(MdlBaseHttpResp<List<MdlRepairEquipmentfault>> listMdlBaseHttpResp) {
        int code = listMdlBaseHttpResp.getCode();
        if (code == 1000 && listMdlBaseHttpResp.data != null) {
            // Cleared and refilled in place, so the rows' popup handlers, which hold this same
            // list object, see the new items.
            faultTypes.clear();
            faultTypes.addAll(listMdlBaseHttpResp.data);
        }
    }

    @Override
    public void onSubmitted(MdlBaseHttpResp<HashMap<String, String>> integerMdlBaseHttpResp) {
        int code = integerMdlBaseHttpResp.getCode();
        if (code == 1000) {
            HashMap<String, String> dataMap = integerMdlBaseHttpResp.data;
            if (dataMap == null) return;
            String type = dataMap.get("type");
            // Only upload types "6" and "10" lead back into submitComplete or submitFail. Any other type, a null
            // data map or a code other than 1000 leaves the form unsent.
            if ("6".equals(type) || "10".equals(type)) {
                repairResult = dataMap.get("path");
                if (failing) submitFail();
                else submitComplete();
            }
        }
    }

    @Override
    public void onStatusesLoaded(MdlBaseHttpResp baseHttpResp) {
        int code = baseHttpResp.getCode();
        if (code == 1000) {
            // The result is set before finish so the caller receives it; any other code keeps the
            // screen open so the user can submit again.
            finishWithResult();
            finish();
        }
    }

    @Override
    public void onOwnersLoaded(MdlBaseHttpResp baseHttpResp) {
        int code = baseHttpResp.getCode();
        if (code == 1000) {
            // Same handling for the completion form: a 1000 reply sets the result and closes;
            // other codes leave the screen open.
            finishWithResult();
            finish();
        }
    }

    /**
     * Sets result code 2135, not RESULT_OK, with the repair id, so the caller has to compare
     * against 2135.
     */
    private void finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra("id", repairId);
        setResult(2135, intent);
    }

    /**
     * Resource ids for the screen title, the layout and the back label.
     */
    @Override
    protected int getTitleResId() {
        return R.string.repair_end;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_maintenance_repair_end;
    }

    @Override
    protected int getLeftTextResId() {
        return R.string.back;
    }
}
