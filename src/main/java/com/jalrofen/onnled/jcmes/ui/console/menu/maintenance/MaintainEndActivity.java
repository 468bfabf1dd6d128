/*
 * Lets a user finish a maintenance task. It loads the task's details, operations and comments
 * through the presenter, requires every maintenance item to be ticked, takes one picture and
 * submits the record. The presenter answers through the MaintenanceView callbacks, which fill the
 * layout's containers and set maintainInfo. The item checkboxes, note fields and submit check all
 * read and change that shared state. Submitting runs in two passes: a picked picture that is not
 * yet uploaded is uploaded first, then the upload answer stores its path and calls submitComplete
 * again to send the record.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.maintenance;

import android.Manifest;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.MdlPerson;
import com.jalrofen.onnled.jcmes.entity.maintenance.MdlMaintainComment;
import com.jalrofen.onnled.jcmes.entity.maintenance.MdlMaintainInfo;
import com.jalrofen.onnled.jcmes.entity.maintenance.MdlMaintainKeepItem;
import com.jalrofen.onnled.jcmes.entity.maintenance.MdlMaintainOperationItem;
import com.jalrofen.onnled.jcmes.format.CycleUnitLabel;
import com.jalrofen.onnled.jcmes.listener.DebounceClickListener;
import com.jalrofen.onnled.jcmes.ui.base.BaseMvpActivity;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.console.menu.maintenance.contract.MaintenancePresenter;
import com.jalrofen.onnled.jcmes.ui.console.menu.maintenance.contract.MaintenanceView;
import com.jalrofen.onnled.jcmes.utils.CommonUtils;
import com.jalrofen.onnled.jcmes.utils.MessageUtils;
import com.jalrofen.onnled.jcmes.utils.image.ImageLoader;
import com.jalrofen.onnled.jcmes.utils.permission.PermissionCallback;
import com.jalrofen.onnled.jcmes.utils.permission.PermissionChecker;
import com.jalrofen.onnled.jcmes.utils.permission.PermissionRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Opened from a Fragment through start. Once the record is saved, the caller gets result code 2136
 * and the task id.
 */
public class MaintainEndActivity extends BaseMvpActivity implements MaintenanceView {
    private ImageView endImage;
    private EditText remarksEdit;
    /**
     * Last picture chosen in the picker. Its mime type decides the upload tag in submitComplete,
     * and the end image preview shows it.
     */
    private com.luck.picture.lib.entity.LocalMedia selectedMedia;
    /**
     * Local file path of selectedMedia. When this is set and uploadedPath is empty, an upload is
     * still needed before the record can be sent.
     */
    private String localPath;
    private View completeButton;
    private TextView infoText;
    private LinearLayout maintainerContainer;
    private LinearLayout itemContainer;
    private LinearLayout commentContainer;
    private LinearLayout operationContainer;
    private ClickHandler clickListener = new ClickHandler();
    private int maintainId;
    /**
     * Built on the first tap of the scheme picture from the scheme image address, then reused on
     * later taps.
     */
    private com.luck.picture.lib.entity.LocalMedia schemeMedia;
    private ImageView schemeImageView;
    /**
     * Null until showInfoDetail gets a successful answer, and submitComplete refuses to run until
     * then. The checkboxes and note fields edit its item list in place, and that list is sent as
     * it is on submit.
     */
    private MdlMaintainInfo maintainInfo;
    /**
     * Server path of the uploaded picture, set by showSummary. It is cleared on every new pick, so
     * a changed picture is uploaded again.
     */
    private String uploadedPath;

    /**
     * A null fragment is ignored. The task id travels as the "id" extra and is read back in
     * initViews.
     */
    public static void start(Fragment fragment, int id) {
        if (fragment == null) {
            return;
        }

        Intent intent = new Intent(fragment.getActivity(), MaintainEndActivity.class);
        intent.putExtra("id", id);
        // The same 2136 is used as the result code in returnResult.
        fragment.startActivityForResult(intent, 2136);
    }

    /**
     * Returns the concrete MaintenancePresenter, which the rest of the class gets by casting the
     * base presenter field.
     */
    protected MaintenancePresenter newPresenter() {
        return new MaintenancePresenter(this);
    }

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected int getTitleResId() {
        return R.string.maintain_end;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_maintenance_maintain_end;
    }

    @Override
    protected int getLeftTextResId() {
        return R.string.back;
    }

    @Override
    protected void initViews() {
        // Falls back to -1 when no id was passed. loadDetails then requests nothing, maintainInfo
        // stays null, and submitting only shows a toast.
        maintainId = getIntent().getIntExtra("id", -1);
        infoText = (TextView) findView(R.id.tvInfo);
        schemeImageView = (ImageView) findView(R.id.image);
        remarksEdit = (EditText) findView(R.id.edRemarks);
        endImage = (ImageView) findView(R.id.imageEnd);
        maintainerContainer = (LinearLayout) findView(R.id.llMaintainer);
        itemContainer = (LinearLayout) findView(R.id.llMaintainItem);
        commentContainer = (LinearLayout) findView(R.id.llComment);
        operationContainer = (LinearLayout) findView(R.id.llOperation);
        completeButton = findView(R.id.btnComplete);
        completeButton.setOnClickListener(clickListener);
        endImage.setOnClickListener(clickListener);
        schemeImageView.setOnClickListener(clickListener);
        // Stays hidden until showInfo makes it visible after the task details arrive.
        completeButton.setVisibility(View.GONE);
        findView(R.id.btnImageEnd).setOnClickListener(clickListener);
        // Runs last so that infoText and the containers are bound before any presenter callback
        // fills them.
        loadDetails();
    }

    /**
     * 拨打电话
     */
    private void callPhone(int reqCode, String phone) {
        // When runtime permission is needed, dialing waits for CALL_PHONE to be granted. Only
        // onGranted is handled, so nothing is dialed otherwise.
        if (PermissionChecker.needsRequest()) {
            PermissionRequest.with(this).withRequestCode(reqCode).withPermissions(new String[]{Manifest.permission.CALL_PHONE}).withCallback(new PermissionCallback() {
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
     * Null media, such as no picture picked yet or no scheme image, shows no preview.
     */
    private void previewImage(com.luck.picture.lib.entity.LocalMedia media) {
        if (media != null) {
            ImageLoader.getInstance().preview(getActivity(), media);
        }
    }

    /**
     * Cancelling the picker leaves the current picture and paths unchanged.
     */
    private void selectImage() {
        ImageLoader.getInstance().pickImage(getActivity(), new OnResultCallbackListener<com.luck.picture.lib.entity.LocalMedia>() {
            @Override
            public void onResult(List<com.luck.picture.lib.entity.LocalMedia> list) {
                if (list != null) {
                    // If several pictures are returned, each one overwrites the previous, so only
                    // the last is kept and shown.
                    for (com.luck.picture.lib.entity.LocalMedia local :
                            list) {
                        selectedMedia = local;
                        // Clearing this forces submitComplete to upload the new picture instead of
                        // reusing an earlier upload.
                        uploadedPath = null;
                        localPath = ImageLoader.getPath(selectedMedia);
                        loadImage(localPath, endImage);
                    }
                }

            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Called by the complete button and again from showSummary after an upload. For example, on
     * the first tap a picked picture leads to uploadFile. The upload answer then sets uploadedPath
     * and re-enters here, and this time submitRecord is reached.
     */
    private void submitComplete() {
        if (maintainInfo == null) {
            MessageUtils.showToast(getActivity(), "还未获取到保养信息！");
            return;
        }

        // Null entries are skipped, and any other item not marked completed by its checkbox blocks
        // the submit. A null or empty list passes this check.
        if (maintainInfo.getItemList() != null) {
            for (int i = 0; i < maintainInfo.getItemList().size(); i++) {
                if (maintainInfo.getItemList().get(i) == null) {
                    continue;
                }

                if (!maintainInfo.getItemList().get(i).isCompleted()) {
                    MessageUtils.showToast(getActivity(), "保养项必须全勾选！");
                    return;
                }
            }
        }

        // An uploaded path takes priority over a local one, so the second pass sends the record
        // without uploading again.
        if (!TextUtils.isEmpty(uploadedPath)) {
            String remarks = remarksEdit.getText().toString();

            if (TextUtils.isEmpty(remarks)) {
                remarks = "";
            }
            // The item list carries each item's completed flag and detail note, both set by the
            // views built in showKeepItems.
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("id", maintainId);
            params.put("describe", remarks);
            params.put("image", uploadedPath);
            params.put("itemList", maintainInfo.getItemList());

            ((MaintenancePresenter) presenter).submitRecord(params);
        } else if (!TextUtils.isEmpty(localPath)) {
            // Upload the selected file first; the upload result triggers the submit
            if (com.luck.picture.lib.config.PictureMimeType.getMimeType(selectedMedia.getMimeType()) == 2) {
                ((MaintenancePresenter) presenter).uploadFile("10", localPath);
            } else {
                ((MaintenancePresenter) presenter).uploadFile("6", localPath);
            }
        } else {
            // Reached only when no picture has been picked.
            MessageUtils.showToast(getActivity(), "还未选择图片");
        }
    }

    /**
     * The three requests share one params map holding taskId. Nothing is requested when the id is
     * -1 or the presenter is missing.
     */
    private void loadDetails() {
        if (maintainId == -1) {
            return;
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("taskId", maintainId);

        if (presenter != null) {
            ((MaintenancePresenter) presenter).loadStatus(params);
            ((MaintenancePresenter) presenter).saveOperation(params);
            ((MaintenancePresenter) presenter).loadSummary(params);
        }
    }

    /**
     * Handles the upload answer. It acts only on code 1000 with a non-null map whose type is "6"
     * or "10", the same tags submitComplete uploads with. It then stores the returned path and
     * resumes the submit.
     */
    @Override
    public void showSummary(MdlBaseHttpResp<HashMap<String, String>> result) {
        if (result.getCode() == 1000) {
            HashMap<String, String> map = result.data;
            if (map == null) {
                return;
            }

            String type = map.get("type");
            if ("6".equals(type) || "10".equals(type)) {
                uploadedPath = map.get("path");
                submitComplete();
            }
        }
    }

    /**
     * Only a successful save returns the result and closes the screen. Any other code keeps the
     * screen open with the inputs intact.
     */
    @Override
    public void showSaveResult(MdlBaseHttpResp result) {
        if (result.getCode() == 1000) {
            returnResult();
            finish();
        }
    }

    @Override
    public void showItems(MdlBaseHttpResp<List<MdlMaintainOperationItem>> result) {
        if (result.getCode() == 1000 && result.data != null) {
            showOperations(result.data);
        }
    }

    @Override
    public void showComments(MdlBaseHttpResp<List<MdlMaintainComment>> result) {
        if (result.getCode() == 1000 && result.data != null) {
            showCommentList(result.data);
        }
    }

    /**
     * Stored before rendering so the checkboxes and note fields built in showInfo write into this
     * same item list.
     */
    @Override
    public void showInfoDetail(MdlBaseHttpResp<MdlMaintainInfo> result) {
        if (result.getCode() == 1000 && result.data != null) {
            maintainInfo = result.data;
            showInfo(result.data);
        }
    }

    /**
     * Rows are appended to the containers without clearing them, so each call adds to whatever is
     * already shown.
     */
    private void showInfo(MdlMaintainInfo info) {
        completeButton.setVisibility(View.VISIBLE);
        StringBuilder sb = new StringBuilder();
        sb.append("编号:").append(info.getSchemeCoding())
                .append("\n类型:").append(CycleUnitLabel.getCycleUnitSymbol(info.getCycleType()))
                .append("\n保养日期:").append(info.getMaintainDate());
        if (!TextUtils.isEmpty(info.getStartTime())) {
            sb.append("\n实际开始:").append(info.getStartTime());
        }
        sb.append("\n保养设备:").append(info.getWorkshopName())
                .append("/").append(info.getLineName()).append("/").append(info.getMtCoding())
                .append("\n描述:").append(info.getSchemeDescribe())
                .append("\n" + "\n图片:");

        infoText.setText(sb);

        // A blank scheme image leaves the picture empty, and tapping it then previews nothing.
        if (!TextUtils.isEmpty(info.getSchemeImage())) {
            loadImage(info.getSchemeImage(), schemeImageView);
        }

        if (info.getMaintainerInfoList() != null) {
            showMaintainers(info.getMaintainerInfoList());
        }

        if (info.getItemList() != null) {
            showKeepItems(info.getItemList());
        }
    }

    /**
     * Each non-null maintainer becomes a row with the name and the phone number plus a tap-to-call
     * hint.
     */
    private void showMaintainers(List<MdlPerson> list) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) == null) {
                continue;
            }
            StringBuilder countView = new StringBuilder().append(list.get(i).getPhone()).append(" (点击拨打)");
            View view = inflateView(R.layout.item_maintenance_person);
            TextView nameView = (TextView) view.findViewById(R.id.tvPerson0);
            TextView phoneView = (TextView) view.findViewById(R.id.tvPerson1);

            nameView.setText(list.get(i).getName());
            phoneView.setText(countView);
            // Each phone view gets its own handler holding that number, which the tvPerson1 case
            // dials.
            phoneView.setOnClickListener(new ClickHandler(list.get(i).getPhone()));
            maintainerContainer.addView(view);
        }
    }

    private void showKeepItems(List<MdlMaintainKeepItem> list) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) == null) {
                continue;
            }

            View view = inflateView(R.layout.item_maintenance_maintainenditem);
            TextView indexView = (TextView) view.findViewById(R.id.tvLeft);
            TextView itemNameView = (TextView) view.findViewById(R.id.tvRight);
            ImageView checkbox = (ImageView) view.findViewById(R.id.imCheckbox);
            EditText detailEdit = (EditText) view.findViewById(R.id.edRemarks);

            itemNameView.setText(list.get(i).getItemName());
            // The shown number is the item's position in the full list, nulls included. For
            // example, items [A, null, C] are shown as 1 and 3.
            indexView.setText(new StringBuilder("" + (i + 1)));

            // The tag keeps the item's list position so the click writes back to the matching item
            // in maintainInfo.
            checkbox.setTag(new Integer(i));
            checkbox.setOnClickListener(new DebounceClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    // Ticking marks the item completed and shows its note field. Unticking hides
                    // the field but leaves any typed note stored on the item.
                    v.setSelected(!v.isSelected());
                    if (v.isSelected()) {
                        detailEdit.setVisibility(View.VISIBLE);
                    } else {
                        detailEdit.setVisibility(View.GONE);
                    }

                    int index = (Integer) v.getTag();
                    if (index > -1 && index < maintainInfo.getItemList().size()) {
                        maintainInfo.getItemList().get(index).setCompleted(v.isSelected());
                    }
                }
            });

            detailEdit.setTag(new Integer(i));
            detailEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    String remarks = s.toString();
                    if (TextUtils.isEmpty(remarks)) {
                        remarks = "";
                    }
                    // The text is stored on the item at the tagged position, with empty text
                    // stored as "".
                    int index = (Integer) detailEdit.getTag();
                    if (index > -1 && index < maintainInfo.getItemList().size()) {
                        maintainInfo.getItemList().get(index).setDetail(remarks);
                    }
                }
            });

            itemContainer.addView(view);
        }
    }

    /**
     * The result carries the task id back to the fragment that started this screen.
     */
    private void returnResult() {
        Intent intent = new Intent();
        intent.putExtra("id", maintainId);
        setResult(2136, intent);
    }

    /**
     * Each operation row shows the creation time and user name above the operation content. A null
     * list shows nothing, and null entries are skipped.
     */
    private void showOperations(List<MdlMaintainOperationItem> list) {
        if (list == null) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) == null) {
                continue;
            }
            View view = inflateView(R.layout.item_text_h);
            TextView timeView = (TextView) view.findViewById(R.id.tvItem0);
            TextView contentView = (TextView) view.findViewById(R.id.tvItem1);

            timeView.setText(new StringBuilder(list.get(i).getGmtCreated()).append(" ")
                    .append(list.get(i).getUserName()));

            contentView.setText(list.get(i).getOperateContent());

            operationContainer.addView(view);
        }
    }

    /**
     * Comments follow the same pattern, with the creation time formatted by
     * CommonUtils.formatDate.
     */
    private void showCommentList(List<MdlMaintainComment> list) {
        if (list == null) {
            return;
        }

        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) == null) {
                continue;
            }
            View view = inflateView(R.layout.item_text_v);
            TextView timeView = (TextView) view.findViewById(R.id.tvItem0);
            TextView contentView = (TextView) view.findViewById(R.id.tvItem1);

            timeView.setText(new StringBuilder(CommonUtils.formatDate(list.get(i).getCreateTime())).append(" ")
                    .append(list.get(i).getUname()));

            contentView.setText(list.get(i).getComment());

            commentContainer.addView(view);
        }
    }

    /**
     * One shared instance serves the fixed buttons and pictures. Each phone row gets its own
     * instance created with a number.
     */
    private class ClickHandler extends DebounceClickListener {
        // Phone number to dial when a maintainer entry is clicked
        private String phone;

        public ClickHandler() {

        }

        public ClickHandler(String phone) {
            this.phone = phone;
        }

        @Override
        public void onDebouncedClick(View v) {
            switch (v.getId()) {
                case R.id.image:
                    // Set up only once, and only when details exist with a scheme image. Later
                    // taps reuse it.
                    if (schemeMedia == null && maintainInfo != null) {
                        if (!TextUtils.isEmpty(maintainInfo.getSchemeImage())) {
                            schemeMedia = new com.luck.picture.lib.entity.LocalMedia();
                            schemeMedia.setPath(maintainInfo.getSchemeImage());
                            schemeMedia.setMimeType(com.luck.picture.lib.config.PictureMimeType.MIME_TYPE_IMAGE);
                        }
                    }
                    previewImage(schemeMedia);
                    break;
                case R.id.btnImageEnd:
                    selectImage();
                    break;
                case R.id.imageEnd:
                    previewImage(selectedMedia);
                    break;
                case R.id.btnComplete:
                    submitComplete();
                    break;
                // Only instances created with a non-empty phone number dial. Request code 2000 is
                // passed to the permission request.
                case R.id.tvPerson1:
                    if (!TextUtils.isEmpty(phone)) {
                        callPhone(2000, phone);
                    }
                default:
                    break;
            }
        }
    }

}
