/*
 * Runs a screen for editing one maintenance task: it reads the task id from its launching intent,
 * sends requests, and fills an info panel, a description field, an image and two editable lists of
 * rows from the replies. Maintainer rows and item rows each take a number from their own counter,
 * and that number keys the map entry holding the row's person or item, so row views and map
 * entries are added and removed together. Submitting uploads a newly picked file first; the upload
 * reply stores the returned path and calls submit again, which then sends the whole record.
 * showStatus closes the screen on a reply with code 1000.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.maintenance;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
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
import com.jalrofen.onnled.jcmes.entity.maintenance.MdlMaintainInfo;
import com.jalrofen.onnled.jcmes.entity.maintenance.MdlMaintainKeepItem;
import com.jalrofen.onnled.jcmes.format.CycleUnitLabel;
import com.jalrofen.onnled.jcmes.listener.DebounceClickListener;
import com.jalrofen.onnled.jcmes.ui.MyApp;
import com.jalrofen.onnled.jcmes.ui.base.BaseMvpActivity;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.console.menu.maintenance.contract.MaintenancePresenter;
import com.jalrofen.onnled.jcmes.ui.console.menu.maintenance.contract.MaintenanceView;
import com.jalrofen.onnled.jcmes.utils.MessageUtils;
import com.jalrofen.onnled.jcmes.utils.image.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class MaintainEditActivity extends BaseMvpActivity implements MaintenanceView {

    /**
     * Opens the editor for the given task id from a fragment, expecting a result under request
     * code 2136; a null fragment does nothing.
     */
    public static void start(Fragment target, int id) {
        if (target == null) {
            return;
        }
        Intent intent = new Intent(target.getActivity(), MaintainEditActivity.class);
        // The "id" key must match the one read in loadTaskStatus, where a missing extra becomes
        // -1.
        intent.putExtra("id", id);
        target.startActivityForResult(intent, 2136);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_maintenance_maintain_edit;
    }

    @Override
    protected int getTitleResId() {
        return R.string.maintain_edit;
    }

    @Override
    protected int getLeftTextResId() {
        return R.string.back;
    }

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * createPresenter delegates here, and the whole screen casts the presenter to
     * MaintenancePresenter before calling it.
     */
    protected MaintenancePresenter newPresenter() {
        return new MaintenancePresenter(this);
    }

    private TextView infoText;
    private EditText describeEdit;
    private ImageView imageView;
    private LinearLayout maintainerLayout;
    private LinearLayout itemLayout;

    private ClickHandler clickHandler = new ClickHandler();
    private SimpleListAdapter<MdlPerson> personAdapter;
    private ListPopupWindow popupWindow;
    /**
     * Holds -1 until a task id has been read; submit refuses to run while it is -1, which lasts
     * for good when the intent carried no id.
     */
    private int taskId;
    /**
     * Last task details received; showPersons uses them to build maintainer rows that could not be
     * built before the person list arrived.
     */
    private MdlMaintainInfo maintainInfo;

    @Override
    protected void initViews() {
        infoText = (TextView) findView(R.id.tvMaintainInfo);
        describeEdit = (EditText) findView(R.id.edMaintainSchemeDescribe);
        imageView = (ImageView) findView(R.id.image);
        maintainerLayout = (LinearLayout) findView(R.id.layoutMaintainerAdd);
        itemLayout = (LinearLayout) findView(R.id.layoutItemAdd);
        findView(R.id.image).setOnClickListener(clickHandler);
        findView(R.id.btnImage).setOnClickListener(clickHandler);
        findView(R.id.btnMaintainerAdd).setOnClickListener(clickHandler);
        findView(R.id.btnItemAdd).setOnClickListener(clickHandler);
        findView(R.id.btnComplete).setOnClickListener(clickHandler);
        // Runs after the views above are found, since the replies fill them.
        loadTaskStatus();
    }

    private com.luck.picture.lib.entity.LocalMedia localMedia;
    /**
     * localPath is the picked file on the device, imagePath the server path; a non-empty imagePath
     * means submit sends the record without uploading first.
     */
    private String localPath, imagePath;

    /**
     * Previews the current media, which is either the last picked file or the server image wrapped
     * in fillInfo; with neither, nothing happens.
     */
    private void applyImage(com.luck.picture.lib.entity.LocalMedia selected) {
        if (selected != null) {
            ImageLoader.getInstance().preview(getActivity(), selected);
        }
    }

    private void pickImage() {
        ImageLoader.getInstance().pickImage(getActivity(), new OnResultCallbackListener<com.luck.picture.lib.entity.LocalMedia>() {
            @Override
            public void onResult(List<com.luck.picture.lib.entity.LocalMedia> results) {
                if (results != null) {
                    // Each result overwrites the fields, so with several results only the last one
                    // is kept and shown.
                    for (com.luck.picture.lib.entity.LocalMedia media : results) {
                        localMedia = media;
                        // Clearing the server path makes the next submit upload this new file
                        // instead of reusing the old image.
                        imagePath = null;
                        localPath = ImageLoader.getPath(localMedia);
                        loadImage(localPath, imageView);
                    }
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Grows with every maintainer row and never goes back, so keys stay unique after removals:
     * rows 0, 1, 2 with row 1 removed leave keys 0 and 2, and the next row gets 3.
     */
    private int maintainerIndex;

    /**
     * Maps a row's key to its chosen person; removal and submit check its size, not the child
     * count of maintainerLayout.
     */
    private Map<Integer, MdlPerson> maintainers = new HashMap<>();

    /**
     * Builds one maintainer row showing the given person, or the first known person when called
     * with null from the add button.
     */
    private void addMaintainerRow(MdlPerson selected) {
        if (maintainers == null) {
            maintainers = new HashMap<>();
        }
        // Without a loaded person list no row is added at all, which is why task maintainers that
        // arrive early are added later from showPersons.
        if (persons == null || persons.isEmpty()) {
            return;
        }
        final View row = inflateView(R.layout.item_repair_type);
        final int index = maintainerIndex++;
        final View btnRemove = row.findViewById(R.id.btnRemove);
        final View btnType = row.findViewById(R.id.btnType);
        final EditText text = row.findViewById(R.id.edType);
        // The name field is display-only; the person changes only through the popup.
        text.setEnabled(false);
        final MdlPerson person;
        if (selected != null) {
            person = selected;
        } else {
            if (persons.size() <= 0) {
                return;
            }
            person = persons.get(0);
        }
        if (person != null) {
            text.setText(person.getName());
            maintainers.put(index, person);
        }
        btnRemove.setOnClickListener(new DebounceClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                removeMaintainerRow(row);
            }
        });
        btnType.setOnClickListener(new DebounceClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                // The listener is rebuilt on each click so it captures this row's text field and
                // key.
                showPersonPopup(text, persons, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        popupWindow.dismiss();
                        if (persons == null || persons.isEmpty()) {
                            return;
                        }
                        // Ignores a position past the end of the current person list.
                        if (persons.size() <= position) {
                            return;
                        }
                        MdlPerson mdlPerson = persons.get(position);
                        text.setText(String.valueOf(mdlPerson.getName()));
                        updateMaintainer(mdlPerson, index);
                    }
                });
            }
        });
        // The key is stored on the row itself so removeMaintainerRow can find the map entry from
        // the row view.
        row.setTag(R.dimen.view_tag_repair_type, index);
        maintainerLayout.addView(row);
    }

    private void removeMaintainerRow(View row) {
        // At least one maintainer must remain; the toast says so and nothing is removed.
        if (maintainers.size() <= 1) {
            MessageUtils.showToast(getActivity(), "至少需要一位保养人员！");
            return;
        }
        int index = (int) row.getTag(R.dimen.view_tag_repair_type);
        if (row != null) {
            maintainerLayout.removeView(row);
        }
        maintainers.remove(index);
    }

    private void updateMaintainer(MdlPerson mdlPerson, int index) {
        if (mdlPerson == null || !maintainers.containsKey(index)) {
            return;
        }
        // Replacing under the same key keeps the row and its map entry paired; a key no longer in
        // the map is ignored.
        maintainers.remove(index);
        maintainers.put(index, mdlPerson);
    }

    /**
     * Shows the person list under the anchor, or hides it if already showing, so a second tap on a
     * row's button closes it.
     */
    private void showPersonPopup(View anchor, List<MdlPerson> persons, AdapterView.OnItemClickListener listener) {
        // The popup and adapter are created once and reused; only the anchor, listener and items
        // change per call.
        if (popupWindow == null) {
            popupWindow = new ListPopupWindow(this);
            personAdapter = new SimpleListAdapter<MdlPerson>(MaintainEditActivity.this, R.layout.widgets_popup_item, new SimpleListAdapter.ItemRenderer<MdlPerson>() {
                @Override
                public View render(int position, MdlPerson data, View view) {
                    final TextView text = view.findViewById(R.id.widgets_popup_item_text);
                    text.setText(String.valueOf(data.getName()));
                    return view;
                }
            });
            popupWindow.setAdapter(personAdapter);
            popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.widget_popup_tips_bg));
            popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setModal(true);
        }
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            popupWindow.setAnchorView(anchor);
            popupWindow.setOnItemClickListener(listener);
            personAdapter.setItems(persons);
            popupWindow.show();
        }
    }

    /**
     * Counter for item row keys, working like maintainerIndex.
     */
    private int itemIndex;

    /**
     * Maps an item row's key to its item object; this map, not the row count, is checked on
     * removal and submit.
     */
    private Map<Integer, MdlMaintainKeepItem> items = new HashMap<>();

    /**
     * Adds an editable item row; a null item from the add button becomes an empty-named one so
     * every row has a map entry.
     */
    private void addItemRow(MdlMaintainKeepItem keepItem) {
        if (items == null) {
            items = new HashMap<>();
        }
        int index = itemIndex++;
        final View row = inflateView(R.layout.item_repair_type);
        final View btnRemove = row.findViewById(R.id.btnRemove);
        final View btnType = row.findViewById(R.id.btnType);
        final EditText text = row.findViewById(R.id.edType);
        // Items are free text, so the person picker button is hidden.
        btnType.setVisibility(View.GONE);
        // This plain tag holds the key for submit and for findViewWithTag, while the keyed tag on
        // the remove button carries the same key to removeItemRow.
        row.setTag(index);
        if (keepItem == null) {
            keepItem = new MdlMaintainKeepItem("");
        }
        text.setHint("请输入保养项描述");
        text.setText(keepItem.getItemName());
        // The map holds the item object itself; its name is copied from the text field only at
        // submit time, so edits live in the view until then.
        items.put(index, keepItem);
        btnRemove.setTag(R.dimen.view_tag_repair_type, index);
        btnRemove.setOnClickListener(new DebounceClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                removeItemRow(view);
            }
        });
        itemLayout.addView(row);
    }

    private void removeItemRow(View view) {
        if (items.size() <= 1) {
            MessageUtils.showToast(getActivity(), "至少需要一条保养项！");
            return;
        }
        int index = (int) view.getTag(R.dimen.view_tag_repair_type);
        // findViewWithTag compares tags with equals, so the boxed key finds the row tagged with
        // the same number.
        View row = itemLayout.findViewWithTag(index);
        if (row != null) {
            itemLayout.removeView(row);
        }
        items.remove(index);
    }

    /**
     * Submitting is two-stage when a new file was picked: the first call only uploads it, and
     * showSummary calls back here with the server path so the second call sends the record.
     */
    private void submit() {
        if (taskId == -1) {
            MessageUtils.showToast(getActivity(), "正在获取信息中！");
            return;
        }
        if (items.size() < 1) {
            MessageUtils.showToast(getActivity(), "至少需要一条保养项！");
            return;
        }
        if (maintainers.size() < 1) {
            MessageUtils.showToast(getActivity(), "至少需要一位保养人员！");
            return;
        }
        // Branch order matters: an existing server path wins over a local file, so an image the
        // task already had is not uploaded again.
        Editable text = describeEdit.getText();
        if (text == null || TextUtils.isEmpty(text.toString())) {
            MessageUtils.showToast(getActivity(), "请输入描述！");
        } else if (!TextUtils.isEmpty(imagePath)) {
            // Typed item names are read back from their rows before sending.
            for (int i = 0; i < itemLayout.getChildCount(); i++) {
                View row = itemLayout.getChildAt(i);
                // row.getTag() is the Integer key set in addItemRow, the same key the items map
                // uses.
                items.get(row.getTag()).setItemName(((EditText) row.findViewById(R.id.edType)).getText().toString());
            }
            // Maintainers and items are sent as sets built from the map values, so their order
            // follows the sets rather than the rows on screen.
            Map map = new HashMap<>();
            map.put("id", taskId);
            map.put("schemeDescribe", text.toString());
            map.put("schemeImage", imagePath);
            map.put("maintainerInfoList", new HashSet<>(maintainers.values()));
            map.put("itemList", new HashSet<>(items.values()));
            ((MaintenancePresenter) presenter).updateRecord(map);
        } else if (!TextUtils.isEmpty(localPath)) {
            // 2 denotes a video file, which is uploaded as type "10"
            if (com.luck.picture.lib.config.PictureMimeType.getMimeType(localMedia.getMimeType()) == 2) {
                ((MaintenancePresenter) presenter).uploadFile("10", localPath);
            } else {
                ((MaintenancePresenter) presenter).uploadFile("6", localPath);
            }
        } else {
            // Reached when there is neither a server path nor a picked file.
            MessageUtils.showToast(getActivity(), "还未选择图片");
        }
    }

    //根据传入的任务ID请求数据
    private void loadTaskStatus() {
        // A missing extra leaves -1, and then no request is sent.
        taskId = getIntent().getIntExtra("id", -1);
        if (taskId == -1) {
            return;
        }
        Map map = new HashMap<>();
        map.put("taskId", taskId);
        if (presenter != null) {
            ((MaintenancePresenter) presenter).loadStatus(map);
        }
        // Both requests go out at once, without waiting for a reply.
        searchTaskInfo();
    }

    private void searchTaskInfo() {
        Map info = new HashMap<>();
        // Searches with the team id from the app config and a fixed rid of 17.
        info.put("tid", MyApp.getInstance().getTeamConfig().getTid());
        info.put("rid", 17);
        ((MaintenancePresenter) presenter).searchInfo(info);
    }

    /**
     * Handles an upload reply: only code 1000 with type 6 or 10, the two types submit uploads
     * with, stores the returned path and resubmits.
     */
    @Override
    public void showSummary(MdlBaseHttpResp<HashMap<String, String>> respBody) {
        if (respBody.getCode() == 1000) {
            HashMap<String, String> data = respBody.data;
            if (data == null) {
                return;
            }
            String type = data.get("type");
            if ("6".equals(type) || "10".equals(type)) {
                imagePath = data.get("path");
                // Re-entering submit now takes the imagePath branch and sends the record, running
                // all its checks again.
                submit();
            }
        }
    }

    /**
     * Filled by showPersons; every maintainer row and its popup listener read this field at click
     * time.
     */
    private List<MdlPerson> persons = new ArrayList<>();

    @Override
    public void showPersons(MdlBaseHttpResp<List<MdlPerson>> respBody) {
        if (respBody.getCode() == 1000) {
            if (respBody.data != null) {
                // Refilled in place rather than replaced, so code holding this list sees the new
                // contents.
                persons.clear();
                persons.addAll(respBody.data);
                // The task may have come first: its maintainer rows wait for the persons.
                if (maintainInfo != null && maintainInfo.getMaintainerInfoList() != null && maintainers.isEmpty())
                    addMaintainers(maintainInfo.getMaintainerInfoList());
            }
        }
    }

    /**
     * Stores the task, fills the panel and builds its rows; maintainer rows are built here only if
     * persons are already loaded.
     */
    @Override
    public void showInfoDetail(MdlBaseHttpResp<MdlMaintainInfo> respBody) {
        if (respBody.getCode() == 1000) {
            if (respBody.data != null) {
                maintainInfo = respBody.data;
                fillInfo(respBody.data);
                if (respBody.data.getMaintainerInfoList() != null) {
                    addMaintainers(respBody.data.getMaintainerInfoList());
                }
                if (respBody.data.getItemList() != null) {
                    addItems(respBody.data.getItemList());
                }
            }
        }
    }

    @Override
    public void showStatus(MdlBaseHttpResp respBody) {
        // Any code other than 1000 leaves the screen open.
        if (respBody.getCode() == 1000) {
            finish();
        }
    }

    /**
     * Fills the read-only summary with the task code, cycle type label, date,
     * workshop/line/machine path and status name.
     */
    private void fillInfo(MdlMaintainInfo info) {
        StringBuilder builder = new StringBuilder();
        // getCycleType() is unboxed here, so it must not be null.
        builder.append("任务编号:").append(info.getSchemeCoding())
                .append("\n保养类型:").append(CycleUnitLabel.getCycleUnitSymbol(info.getCycleType().intValue()))
                .append("\n保养日期:").append(info.getMaintainDate())
                .append("\n保养设备:").append(info.getWorkshopName()).append("/").append(info.getLineName()).append("/").append(info.getMtCoding())
                .append("\n保养状态:").append(info.getStatusName());
        infoText.setText(builder);
        describeEdit.setText(info.getSchemeDescribe() == null ? "" : String.valueOf(info.getSchemeDescribe()));
        if (!TextUtils.isEmpty(info.getSchemeImage())) {
            loadImage(info.getSchemeImage(), imageView);
            // Keeping the server path lets submit send the record without an upload unless a new
            // file is picked.
            imagePath = info.getSchemeImage();
            // Wraps the server image as image media so tapping the picture can preview it; a file
            // picked earlier is kept.
            if (localMedia == null && info != null && !TextUtils.isEmpty(info.getSchemeImage())) {
                localMedia = new com.luck.picture.lib.entity.LocalMedia();
                localMedia.setPath(info.getSchemeImage());
                localMedia.setMimeType(com.luck.picture.lib.config.PictureMimeType.MIME_TYPE_IMAGE);
            }
        }
    }

    private void addMaintainers(List<MdlPerson> maintainerInfoList) {
        for (int i = 0; i < maintainerInfoList.size(); i++) {
            // Null entries are skipped.
            if (maintainerInfoList.get(i) != null) {
                addMaintainerRow(maintainerInfoList.get(i));
            }
        }
    }

    private void addItems(List<MdlMaintainKeepItem> itemList) {
        for (int i = 0; i < itemList.size(); i++) {
            if (itemList.get(i) != null) {
                addItemRow(itemList.get(i));
            }
        }
    }

    /**
     * One debounced listener for all five buttons, dispatching on view id.
     */
    private class ClickHandler extends DebounceClickListener {

        @Override
        public void onDebouncedClick(View view) {
            switch (view.getId()) {
                case R.id.image:
                    // Tapping the picture previews it; the button beside it picks a new one.
                    applyImage(localMedia);
                    break;
                case R.id.btnImage:
                    pickImage();
                    break;
                case R.id.btnMaintainerAdd:
                    addMaintainerRow(null);
                    break;
                case R.id.btnItemAdd:
                    addItemRow(null);
                    break;
                case R.id.btnComplete:
                    submit();
                    break;
            }
        }
    }
}
