/*
 * Builds a form for recording one quality inspection. On start it asks the presenter for the mode
 * detail. onModeDetailLoaded then adds one row per item (numeric, yes/no, or text with an option
 * list) plus a remarks row. Input widgets write answers straight into each MdlQualityModeItem via
 * setMyValue, so the loaded modeDetail list is the shared state and each row's index must match
 * its item's position in that list. Confirm checks required items, packs answers into submitParams
 * and hands them to the presenter. Code 1000 in onModeDeleted returns result 137 with id and
 * modeType, then finishes.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.qualitytest;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.adapter.SimpleListAdapter;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.qualitytest.MdlQualityModeDetail;
import com.jalrofen.onnled.jcmes.entity.qualitytest.MdlQualityModeItem;
import com.jalrofen.onnled.jcmes.entity.qualitytest.MdlQualityOption;
import com.jalrofen.onnled.jcmes.entity.qualitytest.UpModeItem4Report;
import com.jalrofen.onnled.jcmes.format.InspectionType;
import com.jalrofen.onnled.jcmes.listener.DebounceClickListener;
import com.jalrofen.onnled.jcmes.ui.MyApp;
import com.jalrofen.onnled.jcmes.ui.base.BaseMvpActivity;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.console.menu.qualitytest.mvp.QualityTestPresenter;
import com.jalrofen.onnled.jcmes.ui.console.menu.qualitytest.mvp.QualityTestView;
import com.jalrofen.onnled.jcmes.utils.MessageUtils;
import com.jalrofen.onnled.jcmes.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 添加质检记录界面
 */
public class QualityTestAddReportActivity extends BaseMvpActivity implements QualityTestView {

    /**
     * Receives item rows in list order, with the remarks row appended last.
     */
    private LinearLayout layoutGroup;
    private View confirmButton;

    /**
     * Created on the first option-button tap and shared by every text row; anchor, listener and
     * items are replaced on each show.
     */
    private ListPopupWindow popupWindow;
    private SimpleListAdapter<MdlQualityOption> optionAdapter;
    /**
     * Stays null until the detail loads and addRemarksItem runs; until then submitReport sends an
     * empty note.
     */
    private EditText remarkEdit;

    /**
     * Returned unchanged in the result intent; -1 when the extra is missing.
     */
    private int id;
    /**
     * Sent as "id" when loading the detail and as "modeId" when submitting; -1 blocks both.
     */
    private int modeId;
    private Map<String, Object> addParams;

    /**
     * Set only by a successful load; its items carry the user's answers until submission.
     */
    private MdlQualityModeDetail modeDetail;

    /**
     * A single cached instance reused for every row.
     */
    private LinearLayout.LayoutParams itemLayoutParams;

    /**
     * Reused across attempts, so each put overwrites the previous attempt's value.
     */
    private Map<String, Object> submitParams;

    /**
     * userId and tid are read once in initViews and added to every submission.
     */
    private long userId;
    private long tid;

    /**
     * Both start overloads use request code 136; the caller gets result code 137 only after a
     * successful submission.
     */
    public static void start(Fragment fragment, int id, int modeId) {
        Intent intent = new Intent(fragment.getContext(), QualityTestAddReportActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("modeId", modeId);
        fragment.startActivityForResult(intent, 136);
    }

    public static void start(Activity activity, int id, int modeId) {
        Intent intent = new Intent(activity, QualityTestAddReportActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("modeId", modeId);
        activity.startActivityForResult(intent, 136);
    }

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected void initViews() {
        setToolbarTitle("添加检测记录");
        setLeftText("返回");

        // A missing extra yields -1, which requestModeDetail and submitReport treat as "nothing to
        // do".
        id = getIntent().getIntExtra("id", -1);
        modeId = getIntent().getIntExtra("modeId", -1);

        userId = MyApp.getInstance().getLoginUser().getId();
        tid = MyApp.getInstance().getTeamConfig().getTid();

        layoutGroup = (LinearLayout) findView(R.id.layoutGroup);
        confirmButton = findView(R.id.btnConfirm);
        // The no-argument listener is only meaningful for the btnConfirm branch of
        // onDebouncedClick.
        confirmButton.setOnClickListener(new ItemClickListener());

        // Rows appear only later, when onModeDetailLoaded receives a successful response.
        requestModeDetail();
    }

    private void submitReport() {
        // A tap before the detail has loaded is ignored without any message.
        if (modeId == -1 || modeDetail == null || modeDetail.getItemList() == null)
            return;
        if (submitParams == null)
            submitParams = new HashMap<>();
        String note = "";
        if (remarkEdit != null) {
            note = remarkEdit.getText().toString();
            // An empty remark is normalised to "", so note is never null in the map.
            if (TextUtils.isEmpty(note)) {
                note = "";
            }
        }
        submitParams.put("modeId", modeId);
        submitParams.put("userId", userId);
        submitParams.put("tid", tid);
        submitParams.put("note", note);
        List<UpModeItem4Report> list = new ArrayList<>();
        // Stops at the first required item whose value is null or empty, toasting its content plus
        // ":不能为空" and sending nothing. For example, with item 3 required and untouched, filling
        // items 1 and 2 is not enough.
        for (int i = 0; i < modeDetail.getItemList().size(); i++) {
            MdlQualityModeItem item = modeDetail.getItemList().get(i);
            if (item.getRequired() && TextUtils.isEmpty(item.getMyValue())) {
                MessageUtils.showToast(getActivity(), item.getContent() + ":不能为空");
                return;
            }
            // Optional items are sent even when unanswered. Yes/no answers travel as "1" or "0",
            // and all other answers as the typed or chosen text.
            list.add(new UpModeItem4Report(item.getId(), item.getItemType(), item.getMyValue()));
        }
        submitParams.put("itemList", list);
        ((QualityTestPresenter) presenter).deleteQualityMode(submitParams);
    }

    private void requestModeDetail() {
        if (modeId == -1) return;
        if (addParams == null) {
            addParams = new HashMap<>();
        }
        // The detail request carries modeId under the key "id".
        addParams.put("id", modeId);
        ((QualityTestPresenter) presenter).loadModeDetail(addParams);
    }

    @Override
    public void onModeDetailLoaded(MdlBaseHttpResp<MdlQualityModeDetail> detailResp) {
        // Only code 1000 with non-null data is accepted; any other response leaves the form empty
        // with no message. On success the title becomes "添加" + inspection type name + "记录".
        if (detailResp.getCode() == 1000 && detailResp.data != null) {
            modeDetail = detailResp.data;
            setToolbarTitle(new StringBuilder("添加").append(InspectionType.getInspectionTypeName(detailResp.data.getModeType()))
                    .append("记录"));
            if (detailResp.data.getItemList() != null) {
                addItems(modeDetail.getItemList());
            }
        }
    }

    private void addItems(List<MdlQualityModeItem> list) {
        if (list == null) return;
        // The loop index is passed to each row builder and used for both numbering and write-back.
        // An item type other than 1–3 gets no row but still uses up its index, so the visible
        // numbering skips it.
        for (int i = 0; i < list.size(); i++) {
            MdlQualityModeItem item = list.get(i);
            if (item.getItemType() == 1) {
                addNumberItem(item, i);
            } else if (item.getItemType() == 2) {
                addBooleanItem(item, i);
            } else if (item.getItemType() == 3) {
                addStringItem(item, i);
            }
        }
        // 添加备注
        addRemarksItem();
    }


    /**
     * The EditText's text is mirrored into the item by ItemTextWatcher. The label shows content,
     * standard value and tolerance on three lines.
     */
    private void addNumberItem(MdlQualityModeItem item, int index) {
        View numberItem = inflateView(R.layout.item_quality_test_add_report_number);

        TextView indexText = numberItem.findViewById(R.id.tvIndex);
        TextView contentText = numberItem.findViewById(R.id.tvContent);
        ((EditText) (numberItem.findViewById(R.id.edNumber)))
                .addTextChangedListener(new ItemTextWatcher(index));
        // Index 0 is shown as "1.".
        indexText.setText((index + 1) + ".");
        contentText.setText(new StringBuilder(item.getContent())
                .append("\n标准值:").append(item.getStandardValue())
                .append("\n公差+-:").append(item.getTolerance()));
        if (item.getRequired()) {
            // A red star as the right-hand drawable marks a required item.
            ResourceUtils.setDrawables(contentText, 0, 0, R.drawable.ic_red_star, 0);
        } else {
            ResourceUtils.setDrawables(contentText, 0, 0, 0, 0);
        }

        layoutGroup.addView(numberItem, createItemParams());
    }

    /**
     * Each true-side widget is given the false image and vice versa. Tapping either side selects
     * the tapped view, clears the opposite image, and stores "1" or "0".
     */
    private void addBooleanItem(MdlQualityModeItem item, int index) {
        View boolItem = inflateView(R.layout.item_quality_test_add_report_boolean);

        TextView indexText = boolItem.findViewById(R.id.tvIndex);
        TextView contentText = boolItem.findViewById(R.id.tvContent);
        TextView trueText = boolItem.findViewById(R.id.tvTrue);
        TextView falseText = boolItem.findViewById(R.id.tvFalse);
        ImageView trueImage = boolItem.findViewById(R.id.btnTrue);
        ImageView falseImage = boolItem.findViewById(R.id.btnFalse);

        trueImage.setOnClickListener(new ItemClickListener(index, falseImage));
        trueText.setOnClickListener(new ItemClickListener(index, falseImage));
        falseImage.setOnClickListener(new ItemClickListener(index, trueImage));
        falseText.setOnClickListener(new ItemClickListener(index, trueImage));

        indexText.setText((index + 1) + ".");
        contentText.setText(item.getContent());
        trueText.setText(item.getTrueContent());
        falseText.setText(item.getFalseContent());

        if (item.getRequired()) {
            ResourceUtils.setDrawables(contentText, 0, 0, R.drawable.ic_red_star, 0);
        } else {
            ResourceUtils.setDrawables(contentText, 0, 0, 0, 0);
        }

        layoutGroup.addView(boolItem, createItemParams());
    }

    /**
     * The value comes either from typing or from picking an option; the option button anchors its
     * popup to this row's EditText.
     */
    private void addStringItem(MdlQualityModeItem item, int i) {
        View stringItem = inflateView(R.layout.item_quality_test_add_report_string);

        TextView indexText = stringItem.findViewById(R.id.tvIndex);
        TextView contentText = stringItem.findViewById(R.id.tvContent);
        EditText stringEdit = stringItem.findViewById(R.id.edString);
        ImageView optionButton = stringItem.findViewById(R.id.btnSearch);
        stringEdit.addTextChangedListener(new ItemTextWatcher(i));
        optionButton.setOnClickListener(new ItemClickListener(i, stringEdit));

        indexText.setText((i + 1) + ".");
        contentText.setText(item.getContent());
        if (item.getRequired()) {
            ResourceUtils.setDrawables(contentText, 0, 0, R.drawable.ic_red_star, 0);
        } else {
            ResourceUtils.setDrawables(contentText, 0, 0, 0, 0);
        }

        layoutGroup.addView(stringItem, createItemParams());
    }


    /**
     * Added after all items, so the remarks row is always last.
     */
    private void addRemarksItem() {
        View remarkItem = inflateView(R.layout.item_quality_test_add_report_remarks);
        remarkEdit = remarkItem.findViewById(R.id.edRemark);
        layoutGroup.addView(remarkItem, createItemParams());
    }

    /**
     * Each option is rendered with its content and "Y" or "N" taken from getRight.
     */
    private void showOptionPopup(View gravityTarget, List<MdlQualityOption> options
            , AdapterView.OnItemClickListener clickListener) {
        if (popupWindow == null) {
            popupWindow = new ListPopupWindow(this);
            optionAdapter = new SimpleListAdapter<>(this, R.layout.widgets_popup_operator_item2, new SimpleListAdapter.ItemRenderer<MdlQualityOption>() {
                @Override
                public View render(int position, MdlQualityOption option, View itemView) {
                    TextView contentText = itemView.findViewById(R.id.tvAccount);
                    TextView rightText = itemView.findViewById(R.id.tvEnd);
                    rightText.setVisibility(View.VISIBLE);
                    contentText.setText(String.valueOf(option.getOptionContent()));
                    rightText.setText(option.getRight().booleanValue() ? "Y" : "N");
                    return itemView;
                }
            });
            popupWindow.setAdapter(optionAdapter);
            popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.widget_popup_tips_bg));
            popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setModal(true);
        }
        // The anchor and listener are reset on every call because one popup serves every text row.
        popupWindow.setAnchorView(gravityTarget);
        popupWindow.setOnItemClickListener(clickListener);
        optionAdapter.setItems(options);
        popupWindow.show();
    }

    @Override
    public void onModeDeleted(MdlBaseHttpResp resp) {
        // Any code other than 1000 leaves the screen open with the answers intact.
        if (resp.getCode() == 1000) {
            sendResult();
            finish();
        }
    }

    /**
     * If modeDetail is null, no result is set, so the caller gets the default canceled result.
     */
    private void sendResult() {
        if (modeDetail == null) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("id", id);
        intent.putExtra("modeType", modeDetail.getModeType());
        setResult(137, intent);
    }


    /**
     * Copies a row's text into the item at index after each edit, storing "" when the field is
     * cleared.
     */
    private class ItemTextWatcher implements TextWatcher {

        private int index;

        public ItemTextWatcher(int index) {
            this.index = index;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Guards against edits that arrive before the detail loads or with an index outside
            // the list.
            if (modeDetail != null && modeDetail.getItemList() != null
                    && modeDetail.getItemList().size() > index) {
                if (TextUtils.isEmpty(editable)) {
                    modeDetail.getItemList().get(index).setMyValue("");
                } else {
                    modeDetail.getItemList().get(index).setMyValue(editable.toString());
                }
            }
        }
    }


    /**
     * One class serves the confirm, option and yes/no clicks by switching on the clicked view's
     * id. The constructor used decides whether position is paired with an EditText or with the
     * opposite ImageView.
     */
    private class ItemClickListener extends DebounceClickListener {
        private int position;
        private EditText editText;
        private ImageView imageView; // 成对出现

        public ItemClickListener() {
        }

        public ItemClickListener(int position, EditText editText) {
            this.position = position;
            this.editText = editText;
        }

        public ItemClickListener(int position, ImageView imageView) {
            this.position = position;
            this.imageView = imageView;
        }

        @Override
        public void onDebouncedClick(View view) {
            switch (view.getId()) {
                case R.id.btnConfirm:
                    submitReport();
                    break;
                case R.id.btnSearch:
                    if (modeDetail != null && modeDetail.getItemList() != null
                            && modeDetail.getItemList().size() > position){
                        if (modeDetail.getItemList().get(position).getItemOptionList() != null) {
                            // Inside onItemClick, position is the tapped option's index, while
                            // ItemClickListener.this.position is the row. Setting the EditText
                            // text also fires its ItemTextWatcher, which stores the same value.
                            showOptionPopup(editText, modeDetail.getItemList().get(position).getItemOptionList()
                                    , new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                            String optionContent = modeDetail.getItemList().get(ItemClickListener.this.position)
                                                    .getItemOptionList().get(position).getOptionContent();
                                            editText.setText(optionContent);
                                            modeDetail.getItemList().get(ItemClickListener.this.position).setMyValue(optionContent);
                                            if (popupWindow != null) popupWindow.dismiss();
                                        }
                                    });
                        }
                    }
                    break;
                case R.id.btnTrue:
                case R.id.tvTrue:
                    view.setSelected(true);
                    if (imageView != null)
                        imageView.setSelected(false);
                    if (modeDetail != null && modeDetail.getItemList() != null
                            && modeDetail.getItemList().size() > position) {
                        // "1" marks the true side; the false branch below stores "0".
                        modeDetail.getItemList().get(position).setMyValue("1");
                    }
                    break;
                case R.id.btnFalse:
                case R.id.tvFalse:
                    view.setSelected(true);
                    if (imageView != null)
                        imageView.setSelected(false);
                    if (modeDetail != null && modeDetail.getItemList() != null
                            && modeDetail.getItemList().size() > position) {
                        modeDetail.getItemList().get(position).setMyValue("0");
                    }
                    break;
            }
        }
    }

    /**
     * Every row shares one LayoutParams: full width, wrapped height, and a 32 px top margin.
     */
    private LinearLayout.LayoutParams createItemParams() {
        if (itemLayoutParams == null) {
            itemLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            itemLayoutParams.setMargins(0, 32, 0, 0); // 单位px,按照像素尺寸作为margin
        }
        return itemLayoutParams;
    }

    protected QualityTestPresenter newPresenter() {
        return new QualityTestPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_quality_test_add_report;
    }
}
