/*
 * Shows the detail of one maintenance task whose id arrives as the "id" intent extra. initViews
 * reads that id, wires the click handler and calls loadData, which hands a taskId map to three
 * presenter calls. The presenter answers through the MaintenanceView callbacks, each of which
 * checks for code 1000 before building rows into the layout containers. showInfoDetail caches the
 * task in maintainInfo, which the click handler later reads for image previews and the toolbar's
 * right-hand action. A confirmed comment is sent through the presenter, and a successful reply is
 * put at the top of the comment list.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.maintenance;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.format.CycleUnitLabel;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.MdlPerson;
import com.jalrofen.onnled.jcmes.entity.maintenance.MdlMaintainComment;
import com.jalrofen.onnled.jcmes.entity.maintenance.MdlMaintainInfo;
import com.jalrofen.onnled.jcmes.entity.maintenance.MdlMaintainKeepItem;
import com.jalrofen.onnled.jcmes.entity.maintenance.MdlMaintainOperationItem;
import com.jalrofen.onnled.jcmes.listener.DebounceClickListener;
import com.jalrofen.onnled.jcmes.ui.MyApp;
import com.jalrofen.onnled.jcmes.ui.base.BaseMvpActivity;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.console.menu.maintenance.machinerecord.MachineMaitenanceStateActivity;
import com.jalrofen.onnled.jcmes.ui.console.menu.maintenance.contract.MaintenancePresenter;
import com.jalrofen.onnled.jcmes.ui.console.menu.maintenance.contract.MaintenanceView;
import com.jalrofen.onnled.jcmes.utils.CommonUtils;
import com.jalrofen.onnled.jcmes.utils.image.ImageLoader;
import com.jalrofen.onnled.jcmes.utils.permission.PermissionCallback;
import com.jalrofen.onnled.jcmes.utils.permission.PermissionChecker;
import com.jalrofen.onnled.jcmes.utils.permission.PermissionRequest;
import com.jalrofen.onnled.jcmes.widgets.dialog.InputPromptDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every presenter reply arrives on the main flow through the MaintenanceView callbacks, and each
 * one appends to its container without clearing it first, so a second reply of the same kind adds
 * duplicate rows.
 */
public class MaintainInfoActivity extends BaseMvpActivity implements MaintenanceView {

    /**
     * Holds -1 when the intent has no "id" extra, and loadData treats -1 as "nothing to load".
     */
    private int maintainId;
    /**
     * Stays null until showInfoDetail accepts a reply, so the image and toolbar click branches
     * check it before use.
     */
    private MdlMaintainInfo maintainInfo;

    private LinearLayout endContainer;
    private TextView remarkText;
    private ImageView endImageView;
    private TextView infoText;
    private ImageView schemeImageView;
    private LinearLayout maintainerContainer;
    private LinearLayout commentContainer;
    private LinearLayout operationContainer;
    private LinearLayout maintainItemContainer;
    /**
     * Created on the first submitted comment and reused afterwards, with both of its keys
     * overwritten on each submit.
     */
    private Map<String, Object> commentParams;

    /**
     * Built from the task's image URL on the first preview click and reused after that; it stays
     * null while the URL is empty, so a later click tries again.
     */
    private com.luck.picture.lib.entity.LocalMedia schemeImagePicker;
    private com.luck.picture.lib.entity.LocalMedia endImagePicker;

    /**
     * Shared by the fixed views; each maintainer phone row gets its own ClickHandler that carries
     * that row's number.
     */
    private ClickHandler clickHandler = new ClickHandler();

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * A null context is ignored. The id goes under the same "id" key that initViews reads back.
     */
    public static void start(Context context, int id) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, MaintainInfoActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    /**
     * createPresenter delegates here, so the presenter type can be swapped by overriding this one
     * method.
     */
    protected MaintenancePresenter newPresenter() {
        return new MaintenancePresenter(this);
    }

    @Override
    protected void initViews() {
        // Views must be found before loadData runs, because the replies fill these containers.
        maintainId = getIntent().getIntExtra("id", -1);

        endContainer = findView(R.id.llEnd);
        remarkText = findView(R.id.tvRemark);
        endImageView = findView(R.id.imageEnd);

        infoText = findView(R.id.tvInfo);
        schemeImageView = findView(R.id.image);

        maintainerContainer = findView(R.id.llMaintainer);
        commentContainer = findView(R.id.llComment);
        operationContainer = findView(R.id.llOperation);

        maintainItemContainer = findView(R.id.llMaintainItem);

        schemeImageView.setOnClickListener(clickHandler);
        endImageView.setOnClickListener(clickHandler);
        // The toolbar's right view is routed to the shared handler, which is why clickRight below
        // stays empty.
        toolbarRightView.setOnClickListener(clickHandler);
        findView(R.id.btnComment).setOnClickListener(clickHandler);
        loadData();
    }

    private void previewPicture(com.luck.picture.lib.entity.LocalMedia picker) {
        if (picker != null) {
            ImageLoader.getInstance().preview(getActivity(), picker);
        }
    }

    /**
     * When PermissionChecker says a runtime request is needed, the call is placed only from
     * onGranted. Otherwise it is placed straight away. permissionCode is passed through as the
     * request code, 2000 from the handler.
     */
    private void callPhone(final int permissionCode, final String phone) {
        if (PermissionChecker.needsRequest()) {
            PermissionRequest.with(this)
                    .withRequestCode(permissionCode).withPermissions(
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
     * The listener fires with the typed text, and ClickHandler routes it to submitComment.
     */
    protected void showCommentDialog(InputPromptDialog.OnInputConfirmListener listener) {
        InputPromptDialog.newInstance("评论", "")
                .setListener(listener).show(getSupportFragmentManager(), tag);
    }

    /**
     * The same params map, holding only taskId, is passed to all three presenter calls. Nothing is
     * requested when the id is -1 or no presenter exists.
     */
    private void loadData() {
        if (maintainId == -1) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("taskId", maintainId);
        if (presenter != null) {
            ((MaintenancePresenter) presenter).loadStatus(params);
            ((MaintenancePresenter) presenter).saveOperation(params);
            ((MaintenancePresenter) presenter).loadSummary(params);
        }
    }

    /**
     * Null or empty input is dropped before any request is made. On success the reply comes back
     * through showAddResult.
     */
    private void submitComment(String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        if (commentParams == null) {
            commentParams = new HashMap<>();
        }
        commentParams.put("taskId", maintainId);
        commentParams.put("comment", data);
        if (presenter != null) {
            ((MaintenancePresenter) presenter).removeItem(commentParams);
        }
    }

    @Override
    public void showItems(MdlBaseHttpResp<List<MdlMaintainOperationItem>> resp) {
        // Rows are added only for code 1000 with non-null data, and any other reply is ignored.
        if (resp.getCode() == 1000 && resp.data != null) {
            addOperationViews(resp.data);
        }
    }

    @Override
    public void showComments(MdlBaseHttpResp<List<MdlMaintainComment>> resp) {
        if (resp.getCode() == 1000 && resp.data != null) {
            addCommentViews(resp.data);
        }
    }

    @Override
    public void showAddResult(MdlBaseHttpResp resp) {
        // The server's otherData must be a String. It becomes the comment text, stamped with the
        // device's current time and the logged-in user's id and name rather than values from the
        // server.
        if (resp.getCode() == 1000 && resp.getOtherData() != null && resp.getOtherData() instanceof String) {
            addCommentView(new MdlMaintainComment(resp.getOtherData().toString(), System.currentTimeMillis(),
                    MyApp.getInstance().getLoginUser().getId(), MyApp.getInstance().getLoginUser().getName()));
        }
    }

    @Override
    public void showInfoDetail(MdlBaseHttpResp<MdlMaintainInfo> resp) {
        if (resp.getCode() == 1000 && resp.data != null) {
            // Cached before the views are built so that clicks on the images and the toolbar can
            // use the task afterwards.
            this.maintainInfo = resp.data;
            // status 20: task finished, also show end time, remark and end image
            if (resp.data.getStatus() == 20) {
                showInfoWithEnd(resp.data);
            } else {
                showInfo(resp.data);
            }
            if (resp.data.getMaintainerInfoList() != null) {
                addMaintainerViews(resp.data.getMaintainerInfoList());
            }
            if (resp.data.getItemList() != null) {
                addKeepItemViews(resp.data.getItemList());
            }
        }
    }

    /**
     * Null entries are skipped. The phone is shown with a suffix label, and each row's tvPerson1
     * gets a handler holding the raw number, which the handler's tvPerson1 case dials.
     */
    private void addMaintainerViews(List<MdlPerson> persons) {

        for (int i = 0; i < persons.size(); i++) {
            if (persons.get(i) == null) {
                continue;
            }
            StringBuilder phone = new StringBuilder()
                    .append(persons.get(i).getPhone())
                    .append(" (点击拨打)");
            View itemLayout = inflateView(R.layout.item_maintenance_person);

            TextView personTv0 = itemLayout.findViewById(R.id.tvPerson0);
            TextView personTv1 = itemLayout.findViewById(R.id.tvPerson1);
            personTv0.setText(persons.get(i).getName());
            personTv1.setText(phone);
            // A per-row handler is needed because the shared one has no phone and would ignore the
            // click.
            personTv1.setOnClickListener(new ClickHandler(persons.get(i).getPhone()));
            maintainerContainer.addView(itemLayout);
        }
    }

    /**
     * The number in the left cell comes from the list index, so null entries leave gaps. For
     * example, items [a, null, b] show rows numbered 1 and 3.
     */
    private void addKeepItemViews(List<MdlMaintainKeepItem> items) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) == null) {
                continue;
            }
            View itemLayout = inflateView(R.layout.item_maintenance_maintainitem);
            TextView leftTv = itemLayout.findViewById(R.id.tvLeft);
            TextView rightTv = itemLayout.findViewById(R.id.tvRight);
            TextView bottomTv = itemLayout.findViewById(R.id.tvBottom);
            leftTv.setText(new StringBuilder("" + (i + 1)));
            rightTv.setText(items.get(i).getItemName());
            // The bottom line is hidden when the detail is null or empty, so rows without detail
            // collapse to a single line.
            if (TextUtils.isEmpty(items.get(i).getDetail())) {
                bottomTv.setVisibility(View.GONE);
            } else {
                bottomTv.setVisibility(View.VISIBLE);
                bottomTv.setText(items.get(i).getDetail());
            }
            maintainItemContainer.addView(itemLayout);
        }
    }

    /**
     * Used for tasks with any status other than 20. The start-time line is added only when it is
     * non-empty, and the scheme image loads only when its URL is non-empty.
     */
    private void showInfo(MdlMaintainInfo info) {
        StringBuilder builder = new StringBuilder();
        builder.append("编号:").append(info.getSchemeCoding())
                .append("\n类型:").append(CycleUnitLabel.getCycleUnitSymbol(info.getCycleType()))
                .append("\n保养日期:").append(info.getMaintainDate());
        if (!TextUtils.isEmpty(info.getStartTime())) {
            builder.append("\n实际开始:").append(info.getStartTime());
        }
        builder.append("\n保养设备:").append(info.getWorkshopName()).append("/").append(info.getLineName()).append("/")
                .append(info.getMtCoding())
                .append("\n描述:").append(info.getSchemeDescribe())
                .append("\n\n图片:");
        // The text ends with an image label, so the scheme image view sits under it in the layout.
        infoText.setText(builder);
        if (!TextUtils.isEmpty(info.getSchemeImage())) {
            loadImage(info.getSchemeImage(), schemeImageView);
        }
    }

    /**
     * Unlike showInfo, this always appends the start and end time lines and makes the end section
     * visible. The remark and the end image are filled only when non-empty, so otherwise they keep
     * their layout defaults.
     */
    private void showInfoWithEnd(MdlMaintainInfo info) {
        endContainer.setVisibility(View.VISIBLE);
        StringBuilder plainBuilder = new StringBuilder()
                .append("编号:").append(info.getSchemeCoding())
                .append("\n类型:").append(CycleUnitLabel.getCycleUnitSymbol(info.getCycleType()))
                .append("\n保养日期:").append(info.getMaintainDate())
                .append("\n实际开始:").append(info.getStartTime())
                .append("\n实际结束:").append(info.getEndTime())
                .append("\n保养设备:").append(info.getWorkshopName()).append("/").append(info.getLineName()).append("/")
                .append(info.getMtCoding())
                .append("\n描述:").append(info.getSchemeDescribe())
                .append("\n\n图片:");
        infoText.setText(plainBuilder);
        if (!TextUtils.isEmpty(info.getDescribe())) {         // 显示备注信息
            StringBuilder remarkBuilder = new StringBuilder();
            remarkBuilder.append("备注:").append(info.getDescribe());
            remarkText.setText(remarkBuilder);
        }
        if (!TextUtils.isEmpty(info.getSchemeImage())) {
            loadImage(info.getSchemeImage(), schemeImageView);
        }
        if (!TextUtils.isEmpty(info.getImage())) {
            loadImage(info.getImage(), endImageView);
        }
    }

    /**
     * The header cell joins the creation time string and the user name with a space, and the
     * second cell holds the operation content.
     */
    private void addOperationViews(List<MdlMaintainOperationItem> data) {
        if (data == null) {
            return;
        }
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i) == null) {
                continue;
            }
            View itemLayout = inflateView(R.layout.item_text_h);
            TextView tv0 = itemLayout.findViewById(R.id.tvItem0);
            TextView tv1 = itemLayout.findViewById(R.id.tvItem1);
            tv0.setText(new StringBuilder(data.get(i).getGmtCreated())
                    .append(" ")
                    .append(data.get(i).getUserName()));
            tv1.setText(data.get(i).getOperateContent());
            operationContainer.addView(itemLayout);
        }
    }

    /**
     * The time is formatted to minutes by CommonUtils. Rows keep the list's order, and null
     * entries are skipped.
     */
    private void addCommentViews(List<MdlMaintainComment> comments) {
        if (comments == null) {
            return;
        }
        for (int i = 0; i < comments.size(); i++) {
            if (comments.get(i) == null) {
                continue;
            }
            View itemLayout = inflateView(R.layout.item_text_v);
            TextView tv0 = itemLayout.findViewById(R.id.tvItem0);
            TextView tv1 = itemLayout.findViewById(R.id.tvItem1);
            tv0.setText(new StringBuilder(CommonUtils.formatDateMinutes(comments.get(i).getCreateTime()))
                    .append(" ")
                    .append(comments.get(i).getUname()));
            tv1.setText(comments.get(i).getComment());
            commentContainer.addView(itemLayout);
        }
    }

    /**
     * Inserted at index 0, so a newly posted comment appears above the ones loaded earlier.
     */
    private void addCommentView(MdlMaintainComment comment) {
        if (comment == null) {
            return;
        }
        View itemLayout = inflateView(R.layout.item_text_v);
        TextView tv0 = itemLayout.findViewById(R.id.tvItem0);
        TextView tv1 = itemLayout.findViewById(R.id.tvItem1);
        tv0.setText(new StringBuilder(CommonUtils.formatDateMinutes(comment.getCreateTime()))
                .append(" ")
                .append(comment.getUname()));
        tv1.setText(comment.getComment());
        commentContainer.addView(itemLayout, 0);
    }

    @Override
    protected int getTitleResId() {
        return R.string.maintain_info;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_maintenance_maintain;
    }

    /**
     * Left empty because the right toolbar view's clicks go to ClickHandler, which was attached in
     * initViews.
     */
    @Override
    public void clickRight(View v) {
    }

    @Override
    protected int getLeftTextResId() {
        return R.string.back;
    }

    @Override
    protected int getRightTextResId() {
        return R.string.repair_history;
    }

    /**
     * Dispatches on the clicked view's id. The phone field is set only by the one-argument
     * constructor used for maintainer rows, so the tvPerson1 case does nothing for the shared
     * instance.
     */
    private class ClickHandler extends DebounceClickListener {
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
                    // A cached picker is previewed directly. Otherwise one is built from the
                    // scheme image URL when that URL is non-empty. With an empty URL the picker
                    // stays null and the preview does nothing.
                    if (schemeImagePicker != null) {
                        previewPicture(schemeImagePicker);
                    } else if (maintainInfo != null) {
                        if (!TextUtils.isEmpty(maintainInfo.getSchemeImage())) {
                            schemeImagePicker = new com.luck.picture.lib.entity.LocalMedia();
                            schemeImagePicker.setPath(maintainInfo.getSchemeImage());
                            schemeImagePicker.setMimeType(com.luck.picture.lib.config.PictureMimeType.MIME_TYPE_IMAGE);
                        }
                        previewPicture(schemeImagePicker);
                    }
                    break;
                case R.id.imageEnd:
                    // Mirrors the scheme image branch, using the task's end image URL and its own
                    // cached picker.
                    if (endImagePicker != null) {
                        previewPicture(endImagePicker);
                    } else if (maintainInfo != null) {
                        if (!TextUtils.isEmpty(maintainInfo.getImage())) {
                            endImagePicker = new com.luck.picture.lib.entity.LocalMedia();
                            endImagePicker.setPath(maintainInfo.getImage());
                            endImagePicker.setMimeType(com.luck.picture.lib.config.PictureMimeType.MIME_TYPE_IMAGE);
                        }
                        previewPicture(endImagePicker);
                    }
                    break;
                case R.id.btnComment:
                    showCommentDialog(new InputPromptDialog.OnInputConfirmListener() {
                        @Override
                        public void onConfirm(String data) {
                            submitComment(data);
                        }
                    });
                    break;
                // The value 2000 is the permission request code handed to callPhone.
                case R.id.tvPerson1:
                    if (!TextUtils.isEmpty(phone)) {
                        callPhone(2000, phone);
                    }
                    break;
                case R.id.toolbarRight:
                    // Ignored until task info has loaded, since the machine id comes from it. The
                    // id is then passed with the constant 1 to MachineMaitenanceStateActivity.
                    if (maintainInfo == null) {
                        return;
                    }
                    MachineMaitenanceStateActivity.start(getActivity(), maintainInfo.getMtId(), 1);
                    break;
                default:
                    break;
            }
        }
    }
}
