/*
 * Lets an operator finish production on one machine process and report good and bad counts, a
 * remark and an optional site photo. initViews reads the process id, a list position and a
 * continue flag from the launching intent, then fires three presenter requests whose answers
 * arrive in the on* callbacks in any order. Those callbacks fill the header texts and progress
 * bar, add a default process row and incoming row once both the bad reasons and the machine item
 * have arrived, and list long waits that can be opened for reporting. On confirm, submitProduce
 * gathers everything into requestParams; when a photo was picked it is uploaded first and the
 * record is sent from the upload callback, otherwise it is sent at once. badAmountMap, keyed by an
 * ever-increasing row number that also tags each row view, is the state linking the rows on screen
 * to the records sent.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.operation;

import android.content.Context;
import android.content.Intent;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.format.ProductionTexts;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.MdlEndProduce;
import com.jalrofen.onnled.jcmes.entity.MdlMachineItem;
import com.jalrofen.onnled.jcmes.entity.MdlPerson;
import com.jalrofen.onnled.jcmes.entity.board.MalExceptionInfo;
import com.jalrofen.onnled.jcmes.entity.operation.MdlBadProduceReason;
import com.jalrofen.onnled.jcmes.entity.operation.MdlExceptionReason;
import com.jalrofen.onnled.jcmes.entity.operation.MdlRecordCheckBadAmout;
import com.jalrofen.onnled.jcmes.listener.DebounceClickListener;
import com.jalrofen.onnled.jcmes.ui.MyApp;
import com.jalrofen.onnled.jcmes.ui.base.BaseMvpActivity;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.console.callback.ProduceReasonCallback;
import com.jalrofen.onnled.jcmes.ui.console.presenter.NetworkPresenter;
import com.jalrofen.onnled.jcmes.ui.console.menu.andonreport.DialogExceptionReportActivity;
import com.jalrofen.onnled.jcmes.utils.CommonUtils;
import com.jalrofen.onnled.jcmes.utils.MessageUtils;
import com.jalrofen.onnled.jcmes.utils.eventbus.EventBusUtils;
import com.jalrofen.onnled.jcmes.utils.eventbus.MdlEventBus;
import com.jalrofen.onnled.jcmes.utils.glide.GlideLoader;
import com.jalrofen.onnled.jcmes.utils.filter.NumberInputFilter;
import com.jalrofen.onnled.jcmes.utils.image.ImageLoader;
import com.jalrofen.onnled.jcmes.widgets.picker.OptionPickerDialog;
import com.jalrofen.onnled.jcmes.widgets.dialog.ConfirmDialog;
import com.jalrofen.onnled.jcmes.widgets.dialog.StringListDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 结束加工界面
 */
public class EndProduceActivity extends BaseMvpActivity implements View.OnTouchListener, ProduceReasonCallback {

    /**
     * Filled from the machine item's start time in onMachineItem and sent as startTime; stays
     * empty when that response never brings an item.
     */
    private String startTimeText = "";

    /**
     * Read from the intent with -1 as default; openExceptionReport refuses -1, and each new bad
     * row stores it cast to int as its mpId.
     */
    private long machineProcessId;
    /**
     * Only carried back to the caller in the result intent, -1 when the extra was absent.
     */
    private int handlePosition;
    /**
     * Read only in sendProduceRecord, where it picks endProduceAndContinue over endProduce.
     */
    private boolean processEndNext;         //结束加工后继续请求加工

    /**
     * Shown as the responsible person on a wait row whose record has no named person.
     */
    private String operatorName;

    /**
     * Replaced by the machine item's own list in onMachineItem; each wait row's exception_info tag
     * is an index into this list, so the two must stay in step.
     */
    private List<MalExceptionInfo> lightWaitList = new ArrayList<>();
    private MdlMachineItem machineItem;
    private View processBadLabelButton;
    private View incomingBadLabelButton;
    private View remarkClearButton;
    private View clearGoodCountButton;
    private EditText goodCountEdit;
    private LinearLayout processBadLabelLayout;
    private LinearLayout incomingBadLabelLayout;
    private LinearLayout exceptionLayout;
    private EditText remarkEdit;

    private TextView imageHintText;
    private ImageView imageView;
    private LocalMedia selectedImage;
    private String imagePath;

    /**
     * Key is the row number from badAmountCounter, which is also the row view's plain tag and the
     * position tag on its buttons; entries leave on delete or when a count of zero or less is
     * saved.
     */
    private Map<Integer, MdlRecordCheckBadAmout> badAmountMap = new HashMap<>();
    /**
     * Only ever incremented, so a number is never reused even after its row is deleted, and
     * findViewWithTag matches at most one row.
     */
    private int badAmountCounter = 0;

    /**
     * Both reason lists are cleared and refilled by onExceptionReasonList, chosen by its isProcess
     * flag.
     */
    private ArrayList<MdlExceptionReason> incomingExceptionReasons = new ArrayList<>();
    private ArrayList<MdlExceptionReason> processExceptionReasons = new ArrayList<>();

    /**
     * Set by onBadProduceReason; gives each new row its default reason and the options of the
     * reason picker.
     */
    private MdlBadProduceReason badProduceReason;
    private double completeValue;
    /**
     * Copied from the machine item; decides number formatting of copied counts and whether the
     * good count field takes decimals.
     */
    private boolean isBigMachine;

    /**
     * One debounced instance serves every button of the screen and dispatches by view id.
     */
    private EndProduceActivity.ClickHandler clickHandler = new EndProduceActivity.ClickHandler();

    /**
     * Shared between submitProduce and onStringMapResponse so the upload result can be added
     * before sending; submitProduce removes remark and badAmountRecords before refilling them, so
     * a second attempt does not resend old values.
     */
    Map<String, Object> requestParams = new HashMap<>();
    Map<String, Object> extraParams = new HashMap<>();

    /**
     * Routes clicks by view id; all buttons registered in initViews come here.
     */
    private class ClickHandler extends DebounceClickListener {

        @Override
        public void onDebouncedClick(View v) {
            switch (v.getId()) {
                // Tapping the good count field puts the cursor after the last character.
                case R.id.etGoodProduceCount:
                    goodCountEdit.setSelection(goodCountEdit.getText().length());
                    break;

                // Copies the machine counter into the good count field; ignored until the machine
                // item has loaded.
                case R.id.tvCompletenessCopy:
                    if(machineItem != null) {
                        goodCountEdit.setText(CommonUtils.formatNumber(isBigMachine,machineItem.getComplete()));
                        goodCountEdit.setSelection(goodCountEdit.getText().length());
                    }
                    break;

                // Same as above with the planned amount instead of the machine counter.
                case R.id.tvAmountCopy:
                    if(machineItem != null) {
                        goodCountEdit.setText(CommonUtils.formatNumber(isBigMachine,machineItem.getMax()));
                        goodCountEdit.setSelection(goodCountEdit.getText().length());
                    }
                    break;
                case R.id.btnProcessBadLabel:
                    addBadAmountRow(true, null);
                    break;

                case R.id.btnIncomingBadLabel:
                    addBadAmountRow(false, null);
                    break;

                case R.id.btnRemarkClear:
                    remarkEdit.setText("");
                    break;

                case R.id.btnClearGoodProduceCount:
                    goodCountEdit.setText("");
                    break;

                case R.id.btnCancel:
                    closeActivity();
                    break;
                // Checks run in order: empty good count first, then a missing machine item, then
                // the overrun check.
                case R.id.btnConfirm:
                    String goodCountText = CommonUtils.getTrimmedText(goodCountEdit);
                    if (TextUtils.isEmpty(goodCountText)) {
                        MessageUtils.showToast(getActivity(), "请输入良品数!");
                        return;
                    }

                    if (machineItem == null) {
                        MessageUtils.showToast(getActivity(), "正在获取信息，请稍后!");
                        return;
                    }

                    // The overrun is the entered count minus the planned amount: with max 500,
                    // entering 520 gives 20 and asks for confirmation first, while 500 or less
                    // submits at once.
                    double goodCount = Double.parseDouble(goodCountText);
                    double dValue = goodCount - machineItem.max;
                    if (dValue > 0) {
                        // Cancelling the dialog sends nothing and leaves the entered values in
                        // place.
                        showConfirmDialog("温馨提示", "报工数量超过任务数量，请确认。", new ConfirmDialog.OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                submitProduce();
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                        return;
                    }

                    submitProduce();
                    break;

                // The image area opens the picker while nothing is chosen and previews the chosen
                // image afterwards; the hint text always opens the picker.
                case R.id.imageView:
                    if (selectedImage == null) {
                        pickImage();
                    } else {
                        addImage(selectedImage);
                    }
                    break;
                case R.id.tvImage:
                    pickImage();
                    break;
            }
        }
    }

    /**
     * Does nothing for a null context; the three extra keys must match the ones initViews reads.
     */
    public static void start(Context context, long machineProcessId, int handlePosition, boolean processEndNext) {
        if (context == null) {
            return;
        }

        Intent intent = new Intent(context, EndProduceActivity.class);
        intent.putExtra("_MACHINE_PROCESS_ID", machineProcessId);
        intent.putExtra("_HANDLE_POSITION", handlePosition);
        intent.putExtra("_PROCESS_END_NEXT", processEndNext);
        context.startActivity(intent);
    }

    @Override
    protected BasePresenter createPresenter() {
        return createNetworkPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_machine_operation_end_produce;
    }

    @Override
    protected int getTitleResId() {
        return R.string.end_produce;
    }

    /**
     * Views and listeners are set up before the three requests so the response callbacks find
     * their views; the callbacks check for null because the replies can come back in any order.
     */
    @Override
    protected void initViews() {
        setupToolbar();
        machineProcessId = getIntent().getLongExtra("_MACHINE_PROCESS_ID", -1);

        handlePosition = getIntent().getIntExtra("_HANDLE_POSITION", -1);
        processEndNext = getIntent().getBooleanExtra("_PROCESS_END_NEXT", false);  //结束加工后继续请求加工

        operatorName = MyApp.getInstance().getLoginUser().getName();
        imageView = findView(R.id.imageView);
        imageHintText = findView(R.id.tvImage);
        processBadLabelButton = findView(R.id.btnProcessBadLabel);
        incomingBadLabelButton = findView(R.id.btnIncomingBadLabel);
        remarkClearButton = findView(R.id.btnRemarkClear);
        clearGoodCountButton = findView(R.id.btnClearGoodProduceCount);
        remarkEdit = findView(R.id.edRemark);

        processBadLabelLayout = findView(R.id.llProcessBadLabel);
        incomingBadLabelLayout = findView(R.id.llIncomingBadLabel);
        exceptionLayout = findView(R.id.llException);
        goodCountEdit = findView(R.id.etGoodProduceCount);
        goodCountEdit.setOnClickListener(clickHandler);

        findView(R.id.btnConfirm).setOnClickListener(clickHandler);
        findView(R.id.btnCancel).setOnClickListener(clickHandler);

        findView(R.id.tvCompletenessCopy).setOnClickListener(clickHandler);
        findView(R.id.tvAmountCopy).setOnClickListener(clickHandler);

        processBadLabelButton.setOnClickListener(clickHandler);
        incomingBadLabelButton.setOnClickListener(clickHandler);
        remarkClearButton.setOnClickListener(clickHandler);
        clearGoodCountButton.setOnClickListener(clickHandler);
        imageView.setOnClickListener(clickHandler);
        imageHintText.setOnClickListener(clickHandler);

        requestEndProduceCheck();
        requestProcessInfo(machineProcessId);
        ((NetworkPresenter) presenter).loadExceptionReasons();
    }

    /**
     * Opens a preview of the already chosen image; a null image is ignored.
     */
    private void addImage(LocalMedia image) {
        if (image != null) {
            ImageLoader.getInstance().preview(getActivity(), image);
        }
    }

    /**
     * Each item of the result overwrites the previous one, so with two items picked only the
     * second is kept, loaded and later uploaded.
     */
    private void pickImage() {
        ImageLoader.getInstance().pickImage(getActivity(), new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onResult(List<LocalMedia> result) {
                if (result != null && result.size() > 0) {
                    for (LocalMedia media : result) {
                        selectedImage = media;
                        imagePath = ImageLoader.getPath(selectedImage);
                        loadImage(imagePath, imageView);
                    }
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    @Override
    protected void loadImage(String path, ImageView mImage) {
        if (TextUtils.isEmpty(path)) {
            imageHintText.setText("添加现场照片");
            mImage.setImageResource(R.drawable.ic_logo_white_notext2);
        } else {
            imageHintText.setText("更换现场照片");
            GlideLoader.with(this).load(path).centerCrop().placeholder(R.drawable.ic_logo_white_notext2).error(R.drawable.ic_logo_white_notext2).into(mImage);
        }
    }

    /**
     * Called from both onBadProduceReason and onMachineItem and returns until both have arrived,
     * so the pair of default rows is added when the second of the two responses comes in.
     */
    private void refreshBadLabels() {
        if (machineItem == null || badProduceReason == null) {
            return;
        }

        addBadAmountRow(false, null);
        addBadAmountRow(true, null);
    }

    /**
     * Builds one bad-count row from item_rejects_edit, registers its record in badAmountMap under
     * a new row number and adds it to the process or incoming list; a null record means a default
     * record is created.
     */
    private void addBadAmountRow(boolean isProcess, MdlRecordCheckBadAmout badAmout) {
        // The counter is bumped before use, so the first row is number 1.
        badAmountCounter++;

        final int position = badAmountCounter;
        View badLabelView = inflateView(R.layout.item_rejects_edit);
        View deleteView = badLabelView.findViewById(R.id.btnRemove);
        final TextView personEdit = badLabelView.findViewById(R.id.etRejectsMan);
        View personButton = badLabelView.findViewById(R.id.btnRejectsMan);
        final EditText reasonEdit = badLabelView.findViewById(R.id.etRejectsReason);
        View reasonButton = badLabelView.findViewById(R.id.btnRejectsReason);
        EditText countEdit = badLabelView.findViewById(R.id.etRejectsCount);

        // A process record is constructed with 1 and gets the logged-in user and the first process
        // reason; an incoming record is constructed with 2 and gets the first reserver, or the
        // logged-in user when none is listed, and the first material reason.
        if (badAmout == null) {
            //设置操作员信息
            if (isProcess) {
                badAmout = new MdlRecordCheckBadAmout(1);
                badAmout.setUserId(MyApp.getInstance().getLoginUser().getId());
                badAmout.setUserName(MyApp.getInstance().getLoginUser().getName());
                if (badProduceReason != null && badProduceReason.getBadProcess().size() > 0) {
                    badAmout.setReason(badProduceReason.getBadProcess().get(0).getReason());
                }
            } else {
                badAmout = new MdlRecordCheckBadAmout(2);
                if (machineItem != null && machineItem.reserveridName!=null && machineItem.reserveridName.size() > 0) {
                    //默认使用第一个备料员
                    badAmout.setUserId(machineItem.reserveridName.get(0).getId());
                    badAmout.setUserName(machineItem.reserveridName.get(0).getName());
                } else {
                    badAmout.setUserId(MyApp.getInstance().getLoginUser().getId());
                    badAmout.setUserName(MyApp.getInstance().getLoginUser().getName());
                }
                if (badProduceReason != null && badProduceReason.getBadMaterial().size() > 0) {
                    badAmout.setReason(badProduceReason.getBadMaterial().get(0).getReason());
                }
            }

            //设置工序主键
            badAmout.setMpId((int) machineProcessId);
        }

        // The entry is stored before the fields are filled, so a row on screen always has an entry
        // until it is deleted or saved with a zero count.
        badAmountMap.put(position, badAmout);
        countEdit.setText(badAmout.getAmount() + "");
        personEdit.setText(badAmout.getUserName());
        reasonEdit.setText(badAmout.getReason());
        // The plain tag is the Integer row number that removeBadAmountRow searches for; the keyed
        // tag holds the record so saveBadAmountRow can restore a missing map entry.
        badLabelView.setTag(position);
        badLabelView.setTag(R.dimen.view_tag_badamout, badAmout);

        // On buttons the same tag key holds the Boolean process flag instead of a record, next to
        // the row number under the position key.
        deleteView.setTag(R.dimen.view_tag_badamout, isProcess);
        deleteView.setTag(R.dimen.view_tag_badamout_position, position);
        deleteView.setOnClickListener(new DebounceClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                removeBadAmountRow(v);
            }
        });

        // Process rows choose among mechanics and other rows among reservers; a process row whose
        // machine has no mechanic list falls through to the reservers. The row number goes through
        // the picker and comes back in the callback, so the matching map entry gets the chosen
        // person.
        personButton.setTag(R.dimen.view_tag_badamout, isProcess);
        personButton.setTag(R.dimen.view_tag_badamout_position, position);
        personButton.setOnClickListener(new DebounceClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                final boolean isProcess = (Boolean) v.getTag(R.dimen.view_tag_badamout);
                final int position = (Integer) v.getTag(R.dimen.view_tag_badamout_position);
                if (machineItem == null) return;
                if (isProcess && machineItem.mechanicidsName != null) {
                    //工序问题显示机械师
                    showPersonPicker(position, personEdit, machineItem.mechanicidsName,
                            new OptionPickerDialog.OnOptionSelectedListener() {
                                @Override
                                public void onOptionSelected(String value, int optionIndex, int position) {
                                    personEdit.setText(value);
                                    setBadAmountPerson(position, machineItem.mechanicidsName.get(optionIndex));
                                }
                            });
                } else if (machineItem.reserveridName != null) {
                    //物料显示备料员
                    showPersonPicker(position, personEdit, machineItem.reserveridName,
                            new OptionPickerDialog.OnOptionSelectedListener() {
                                @Override
                                public void onOptionSelected(String value, int optionIndex, int position) {
                                    personEdit.setText(value);
                                    setBadAmountPerson(position, machineItem.reserveridName.get(optionIndex));
                                }
                            });
                }
            }
        });

        // Choosing a reason only changes the text field; the record takes the text when
        // saveBadAmountRow runs at submit time.
        reasonButton.setTag(R.dimen.view_tag_badamout, isProcess);
        reasonButton.setTag(R.dimen.view_tag_badamout_position, position);
        reasonButton.setOnClickListener(new DebounceClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                final boolean isProcess = (Boolean) v.getTag(R.dimen.view_tag_badamout);
                if (badProduceReason == null) return;
                if (isProcess && badProduceReason.getBadProcess() != null) {
                    showReasonPicker(reasonEdit, badProduceReason.getBadProcess(), new OptionPickerDialog.OnOptionSelectedListener() {
                        @Override
                        public void onOptionSelected(String value, int optionIndex, int position) {
                            reasonEdit.setText(value);
                        }
                    });
                } else if (badProduceReason.getBadMaterial() != null) {
                    showReasonPicker(reasonEdit, badProduceReason.getBadMaterial(), new OptionPickerDialog.OnOptionSelectedListener() {
                        @Override
                        public void onOptionSelected(String value, int optionIndex, int position) {
                            reasonEdit.setText(value);
                        }
                    });
                }
            }
        });

        if (isProcess) {
            processBadLabelLayout.addView(badLabelView);
        } else {
            incomingBadLabelLayout.addView(badLabelView);
        }
    }

    /**
     * Looks up the row by its number in the process list first and then in the incoming list, and
     * drops the map entry even when no view was found.
     */
    private void removeBadAmountRow(View view) {
        int position = (int) view.getTag(R.dimen.view_tag_badamout_position);
        View badItemView = processBadLabelLayout.findViewWithTag(position);
        if (badItemView != null) {
            processBadLabelLayout.removeView(badItemView);
        } else {
            badItemView = incomingBadLabelLayout.findViewWithTag(position);
            if (badItemView != null) {
                incomingBadLabelLayout.removeView(badItemView);
            }
        }

        badAmountMap.remove(position);
    }

    /**
     * Does nothing when the row has already been removed from the map.
     */
    private void setBadAmountPerson(int position, MdlPerson person) {
        if (badAmountMap.containsKey(position)) {
            MdlRecordCheckBadAmout badAmount = badAmountMap.get(position);
            badAmount.setUserId(person.getId());
            badAmount.setUserName(person.getName());
        }
    }

    /**
     * Copies a row's count and reason text into its record; an empty count counts as 0.
     */
    private void saveBadAmountRow(View byEditRow) {
        EditText countEdit = byEditRow.findViewById(R.id.etRejectsCount);
        EditText reasonEdit = byEditRow.findViewById(R.id.etRejectsReason);

        Integer position = (Integer) byEditRow.getTag();
        String countText = countEdit.getText().toString();
        String reasonText = reasonEdit.getText().toString();

        if (TextUtils.isEmpty(countText)) {
            countText = "0";
        }
        if (TextUtils.isEmpty(reasonText)) {
            reasonText = "";
        }

        // Restores an entry dropped by an earlier zero-count save while the row stays on screen,
        // so raising the count and confirming again sends it.
        if (!badAmountMap.containsKey(position) && byEditRow.getTag(R.dimen.view_tag_badamout) != null) {
            badAmountMap.put(position, (MdlRecordCheckBadAmout) byEditRow.getTag(R.dimen.view_tag_badamout));
        }

        // A count of 0 or less drops the entry, so an empty field sends nothing for that row; a
        // count of 3 sets amount 3.0 and the current reason text.
        if (badAmountMap.containsKey(position)) {
            Double count = Double.parseDouble(countText);
            if (count.doubleValue() <= 0) {
                badAmountMap.remove(position);
                return;
            }
            MdlRecordCheckBadAmout badAmount = badAmountMap.get(position);
            badAmount.setAmount(count);
            badAmount.setReason(reasonText);
        }
    }

    /**
     * Returns a new list of the map's values in HashMap iteration order, not in the order the rows
     * appear.
     */
    private List mapValuesToList(Map valueMap) {
        if (valueMap == null || valueMap.values() == null) {
            return null;
        }
        return new ArrayList<>(valueMap.values());
    }

    private void closeActivity() {
        finish();
    }

    /**
     * Fills requestParams from the screen and the machine item and then either sends the record or
     * uploads the photo first; the good count is sent as the trimmed text.
     */
    private void submitProduce() {
        String goodProduceCount = CommonUtils.getTrimmedText(goodCountEdit);
        if (TextUtils.isEmpty(goodProduceCount)) {
            MessageUtils.showGlobalToast("请输入良品数!");
            return;
        }
        if(machineItem == null) machineItem = new MdlMachineItem();
        requestParams.put("goodAmount", goodProduceCount);
        requestParams.put("description", "");//报工的描述，现在默认是空的
        // Removed first so that clearing the remark between attempts leaves no old remark in the
        // request.
        requestParams.remove("remark");
        String remark=CommonUtils.getTrimmedText(remarkEdit);
        if(!TextUtils.isEmpty(remark)){
            requestParams.put("remark",remark);
        }
        requestParams.put("mpid", String.valueOf(machineProcessId));
        requestParams.put("startTime", startTimeText);
        // The end time is the moment of submission, formatted to seconds.
        requestParams.put("endTime", CommonUtils.formatDateSeconds(System.currentTimeMillis()));
        // Both durations are truncated to whole numbers by the int cast, so 12.7 is sent as 12.
        requestParams.put("changeMaterialTime", (int) machineItem.getChangeMaterialTime().doubleValue());
        requestParams.put("processingCycle", (int) machineItem.getProcessingCycle().doubleValue());
        requestParams.put("amount", String.valueOf(machineItem.max));
        requestParams.put("finishedamount", String.valueOf(machineItem.complete));
        // Rows are saved while the map has entries or rows are shown. Saving can remove zero-count
        // entries, so the list put below may end up shorter, or empty.
        requestParams.remove("badAmountRecords");
        if (badAmountMap.size() > 0 || processBadLabelLayout.getChildCount() > 0 || incomingBadLabelLayout.getChildCount() > 0) {
            for (int i = 0, l = processBadLabelLayout.getChildCount(); i < l; i++) {
                View view = processBadLabelLayout.getChildAt(i);
                saveBadAmountRow(view);
            }
            for (int i = 0, l = incomingBadLabelLayout.getChildCount(); i < l; i++) {
                View view = incomingBadLabelLayout.getChildAt(i);
                saveBadAmountRow(view);
            }
            requestParams.put("badAmountRecords", mapValuesToList(badAmountMap));
        }

        // With a photo the record is sent only from onStringMapResponse after the upload returns;
        // "13" is passed to the upload unchanged.
        if (TextUtils.isEmpty(imagePath)) {
            sendProduceRecord();
        } else {
            ((NetworkPresenter) presenter).uploadFile("13", imagePath);
        }
    }

    /**
     * Only a reply with code 1000 and a path adds fileType 1 and the returned path to the request
     * and sends it; any other reply leaves the screen open and nothing is sent.
     */
    @Override
    public void onStringMapResponse(MdlBaseHttpResp<HashMap<String, String>> response) {
        if (response.getCode() == 1000 && response.getData() != null && response.getData().containsKey("path")) {
            if (requestParams == null) {
                requestParams = new HashMap<>();
            }

            requestParams.put("fileType", 1);
            requestParams.put("fileUrl", response.getData().get("path"));
            sendProduceRecord();
        }
    }

    /**
     * Sends the already built requestParams; the reply comes back in onEndProduceList.
     */
    private void sendProduceRecord() {
        if (processEndNext) {
            ((NetworkPresenter) presenter).endProduceAndContinue(requestParams);
        } else {
            ((NetworkPresenter) presenter).endProduce(requestParams);
        }
    }

    /**
     * Asks for the bad reasons of the configured team; the reply is handled by onBadProduceReason.
     */
    private void requestEndProduceCheck() {
        Map<String, String> params = new HashMap<>();
        params.put("tid", String.valueOf(MyApp.getInstance().getTeamConfig().getTid()));
        ((NetworkPresenter) presenter).loadBadProduceReasons(params);
    }

    /**
     * Asks for the details of the given machine process; the reply is handled by onMachineItem.
     */
    private void requestProcessInfo(long showProcessPrimaryKey) {
        Map<String, String> params = new HashMap<>();
        params.put("mpid", String.valueOf(showProcessPrimaryKey));
        ((NetworkPresenter) presenter).loadMachineProcess(params);
    }

    /**
     * Shows the left toolbar text with the back label.
     */
    private void setupToolbar() {
        TextView backView = findView(R.id.toolbarLeft);
        backView.setVisibility(View.VISIBLE);
        backView.setText(R.string.back);
    }

    /**
     * The presenter is cast to NetworkPresenter throughout, so this factory has to keep returning
     * one.
     */
    protected NetworkPresenter createNetworkPresenter() {
        return new NetworkPresenter(this);
    }

    /**
     * Replies with a code other than 1000 are ignored, and null data keeps any earlier reasons.
     */
    @Override
    public void onBadProduceReason(MdlBaseHttpResp<MdlBadProduceReason> response) {
        if (response.code != 1000) {
            return;
        }
        if (response.data != null) {
            badProduceReason = response.data;
            refreshBadLabels();
        }
    }

    /**
     * Replaces the process or incoming list only on code 1000 with data.
     */
    @Override
    public void onExceptionReasonList(MdlBaseHttpResp<List<MdlExceptionReason>> response, boolean isProcess) {
        if (response.code != 1000) {
            return;
        }
        if (response.data != null) {
            if (isProcess) {
                processExceptionReasons.clear();
                processExceptionReasons.addAll(response.data);
            } else {
                incomingExceptionReasons.clear();
                incomingExceptionReasons.addAll(response.data);
            }
        }
    }

    /**
     * The field is assigned before the null check, so a 1000 reply without data clears an item
     * loaded earlier and the screen stays blank.
     */
    @Override
    public void onMachineItem(MdlBaseHttpResp<MdlMachineItem> response) {
        if (response.code != 1000) {
            return;
        }
        this.machineItem = response.data;
        if (machineItem == null) {
            return;
        }
        isBigMachine = machineItem.isBig();
        // Large machines switch the good count field to decimal input with NumberInputFilter;
        // otherwise the input type from the layout stays.
        if(isBigMachine) {
            //如果是大机器，那么设置混合输入状态
            goodCountEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            InputFilter[] filters = {new NumberInputFilter()};
            goodCountEdit.setFilters(filters);
        }
        ((TextView) findView(R.id.tvNum)).setText(machineItem.machineNum);
        ((TextView) findView(R.id.tvMachineName)).setText(machineItem.machineName);

        StringBuilder managerText = new StringBuilder();
        managerText.append("班组长:").append(machineItem.getStationManagers());
        String machineInfo = CommonUtils.formatString("班组长:%s\n机械师:%s\n换模师:%s\n备料员:%s\n状态:%s",
                machineItem.getStationManagers(), machineItem.getMechanicNames(), machineItem.getChangerNames(), machineItem.getReserversNames(),
                ProductionTexts.getMachineStatus(machineItem.status));

        String processInfo = CommonUtils.formatString("工单编号:%s\n料号:%s\n品名:%s\n工序名称:%s\n工序号:%s",
                machineItem.workNum, machineItem.productionMaterialNum, machineItem.productionName, machineItem.process, machineItem.processNum);
        ((TextView) findView(R.id.tvLeft)).setText(machineInfo);
        ((TextView) findView(R.id.tvRight)).setText(processInfo);

        // Max and progress are scaled by 100 so two decimals survive the int conversion: max 12.5
        // becomes 1250 and a count of 3.75 becomes 375. The bar is disabled and only displays
        // progress.
        SeekBar progressBar = (SeekBar) findView(R.id.sbComplete);
        completeValue = machineItem.complete;
        progressBar.setEnabled(false);
        progressBar.setMax((int) (machineItem.max * 100));
        progressBar.setProgress((int) (completeValue * 100));

        TextView percentView = (TextView) findView(R.id.tvCompletePercent);
        ((TextView)(findView(R.id.tvAmount))).setText(new StringBuilder("计划数量:").append(CommonUtils.formatTwoDigits(machineItem.max)));

        // Percent of plan with one decimal: 375 done of 500 gives 75.0%.
        String percentText = CommonUtils.formatString("%.1f%%", completeValue * 100 / machineItem.max);
        percentView.setText(percentText);

        ((TextView) findView(R.id.tvCompleteness)).setText(new StringBuilder("机器计数:").append(CommonUtils.formatNumber(isBigMachine,completeValue)));
        ((TextView) findView(R.id.tvWaitTime)).setText(new StringBuilder(CommonUtils.formatDateMinutes(machineItem.startProcessingTime)).append("\n").append(CommonUtils.formatDateMinutes(machineItem.stopProcessingTime)));

        // Kept in seconds format because it is sent as the startTime of the record.
        startTimeText = CommonUtils.formatDateSeconds(machineItem.startProcessingTime);
        refreshBadLabels();
        // From here the wait rows index into the machine item's own list.
        lightWaitList = machineItem.lightWaitList;
        showLightWaitList(lightWaitList);
    }

    /**
     * The result with the list position is set before the reply is checked, so the caller sees
     * RESULT_OK even when the screen stays open on a failed reply.
     */
    @Override
    public void onEndProduceList(MdlBaseHttpResp<List<MdlEndProduce>> responseList) {
        Intent intent = new Intent();
        intent.putExtra("_HANDLE_POSITION", handlePosition);
        setResult(RESULT_OK, intent);

        // Looks for the first non-null entry whose uid equals the logged-in user's id and shows
        // its four values, each with two decimals; without such an entry it shows a plain success
        // toast and closes.
        if (responseList.code == 1000 && responseList.data != null) {
            for (int i = 0; i < responseList.data.size(); i++) {
                if(responseList.data.get(i) == null)continue;
                if (responseList.data.get(i).uid == MyApp.getInstance().getLoginUser().getId()) {
                    showSuccessDialog(CommonUtils.formatTwoDigits(responseList.data.get(i).standardOutputHours),
                            CommonUtils.formatTwoDigits(responseList.data.get(i).actualWorkingHours),
                            CommonUtils.formatTwoDigits(responseList.data.get(i).comprehensiveOutputManHour),
                            CommonUtils.formatTwoDigits(responseList.data.get(i).manMachineRewardPunishment));
                    return;
                }
            }
            //没有当前用户的数据，直接提示成功
            MessageUtils.showToast(this, "结束加工成功!");
            finish();
        }
    }

    /**
     * A null list leaves the area as it is; otherwise the area is cleared and a header is added
     * before the rows.
     */
    private void showLightWaitList(List<MalExceptionInfo> waitList) {
        if (waitList == null) {
            return;
        }

        exceptionLayout.removeAllViews();
        exceptionLayout.addView(inflateView(R.layout._item_record_check_exception));
        for (int i = 0; i < waitList.size(); i++) {
            MalExceptionInfo exceptionInfo = waitList.get(i);
            boolean seriousException = CommonUtils.isTimeDifferenceLarge(exceptionInfo.getStartTime(), exceptionInfo.getEndTime());
            // Each row's tag is its index in the full list, so skipped short waits do not shift
            // the indexes of later rows.
            if (!seriousException) continue;    //不展示非严重异常信息

            View lightWaitView = inflateView(R.layout._item_record_check_exception_expand_modify);
            ImageView lightView = lightWaitView.findViewById(R.id.imgLight);
            TextView timeView = lightWaitView.findViewById(R.id.tvHaveTime);
            TextView personView = lightWaitView.findViewById(R.id.tvPerson);
            TextView reasonView = lightWaitView.findViewById(R.id.tvReason);
            // A colour value equal to "010" shows the yellow icon; any other value shows the red
            // one.
            lightView.setImageResource("010".equals(exceptionInfo.getWaitLightColor()) ? R.drawable.ic_light_yellow_mini : R.drawable.ic_light_red_mini);
            timeView.setText(CommonUtils.formatTimeSpan(exceptionInfo.getStartTime(), exceptionInfo.getEndTime()));

            // Without a named person the operator is shown, and without a reason the text 其他 is
            // shown, the same fallbacks as updateLightWaitItem.
            if (exceptionInfo.getPersonliable() != null && !TextUtils.isEmpty(exceptionInfo.getPersonliable().getName())) {
                personView.setText(exceptionInfo.getPersonliable().getName());
            } else {
                personView.setText(operatorName);
            }

            if (exceptionInfo.getLightWaitReason() != null && !TextUtils.isEmpty(exceptionInfo.getLightWaitReason().getReason())) {
                reasonView.setText(exceptionInfo.getLightWaitReason().getReason());
            } else {
                reasonView.setText("其他");
            }

            lightWaitView.setTag(R.dimen.exception_info, i);
            lightWaitView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openExceptionReport(v);
                }
            });

            exceptionLayout.addView(lightWaitView);
        }
    }

    /**
     * Stores the record at the row's index in lightWaitList and refreshes that row's person and
     * reason; a row without an index is skipped.
     */
    private void updateLightWaitItem(View itemView, MalExceptionInfo exceptionInfo) {
        Integer position = (Integer) itemView.getTag(R.dimen.exception_info);
        if(position == null) return;

        lightWaitList.set(position, exceptionInfo);
        TextView personView = itemView.findViewById(R.id.tvPerson);
        TextView reasonView = itemView.findViewById(R.id.tvReason);
        if (exceptionInfo.getPersonliable() != null && !TextUtils.isEmpty(exceptionInfo.getPersonliable().getName())) {
            personView.setText(exceptionInfo.getPersonliable().getName());
        } else {
            personView.setText(operatorName);
        }

        if (exceptionInfo.getLightWaitReason() != null && !TextUtils.isEmpty(exceptionInfo.getLightWaitReason().getReason())) {
            reasonView.setText(exceptionInfo.getLightWaitReason().getReason());
        } else {
            reasonView.setText("其他");
        }
    }

    /**
     * Touching any view other than the good count field takes focus away from that field;
     * returning false lets the touch be handled as usual.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.etGoodProduceCount) {
        } else {
            goodCountEdit.clearFocus();
        }
        return false;
    }

    /**
     * Option texts are built in list order so the optionIndex in the callback indexes the same
     * person list; setPosition returns the row number with the choice.
     */
    private void showPersonPicker(int position, View view, List<MdlPerson> list, OptionPickerDialog.OnOptionSelectedListener listener) {
        List<String> optionList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            optionList.add(list.get(i).getName());
        }

        OptionPickerDialog pickerDialog = new OptionPickerDialog(this, view, list.size());
        pickerDialog.setOnOptionSelectedListener(listener)
                .setPosition(position)        //选择后随回调返回的条目位置
                .setOptions(optionList)
                .show(view);
    }

    /**
     * Same as the person picker without a row number, since the callbacks here only change the
     * text field.
     */
    private void showReasonPicker(View view, List<MdlBadProduceReason.BadProduceReason> list, OptionPickerDialog.OnOptionSelectedListener listener) {
        List<String> optionList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            optionList.add(list.get(i).getReason());
        }

        OptionPickerDialog pickerDialog = new OptionPickerDialog(this, view, list.size());
        pickerDialog.setOnOptionSelectedListener(listener)
                .setOptions(optionList)
                .show(view);
    }

    /**
     * The result is set again on dismissal, now also with the process id, an event with code 45075
     * is posted and the screen closes; showIf receives the resumed flag.
     */
    private void showSuccessDialog(String... contents) {
        StringListDialog.newInstance(contents)
                .setDismissListener(new StringListDialog.DismissListener() {
                    @Override
                    public void onDismissed() {
                        Intent intent = new Intent();
                        intent.putExtra("_HANDLE_POSITION", handlePosition);
                        intent.putExtra("_PROCESS_END_MPID", machineProcessId);
                        setResult(RESULT_OK, intent);
                        EventBusUtils.post(new MdlEventBus(45075));
                        EndProduceActivity.this.finish();
                    }
                })
                .showIf(getSupportFragmentManager(), resumed);
    }

    /**
     * Shows a dialog with confirm and cancel buttons, passing the resumed flag to
     * showConditionally.
     */
    protected void showConfirmDialog(String title, String message, ConfirmDialog.OnConfirmListener listener) {
        ConfirmDialog.newInstance(title, message, "确认", "取消")
                .setListener(listener)
                .showConditionally(getSupportFragmentManager(), resumed);
    }

    /**
     * The wait row opened last; onActivityResult refreshes this view with the returned record.
     */
    private View pendingExceptionView;
    /**
     * Opens the report screen only when the machine id, the wait's colour and start time and the
     * process id are all present; otherwise the tap does nothing.
     */
    private void openExceptionReport(View v) {
        Integer position = (Integer) v.getTag(R.dimen.exception_info);
        MalExceptionInfo exceptionInfo = lightWaitList.get(position);
        if (machineItem == null || TextUtils.isEmpty(machineItem.machineId) || exceptionInfo == null || TextUtils.isEmpty(exceptionInfo.getWaitLightColor()) || exceptionInfo.getStartTime() == 0 || startTimeText == null || machineProcessId == -1) {
            return;
        }
        this.pendingExceptionView = v;
        DialogExceptionReportActivity.startForResult(getActivity(), machineItem.machineId, exceptionInfo.getWaitLightColor(), exceptionInfo.getStartTime(), machineProcessId);
    }

    /**
     * Only request 2456 with result 2457 and data is handled. Each entry whose id matches, or else
     * whose start time matches, takes the returned person and reason, and the row opened last is
     * redrawn with it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2456 && resultCode == 2457 && data != null) {
            MalExceptionInfo exceptionInfo = data.getParcelableExtra("exceptionInfo");
            if (exceptionInfo == null) return;
            if (lightWaitList == null) return;
            if (pendingExceptionView == null) return;
            for (int i =0;i< lightWaitList.size();i++) {
                if (exceptionInfo.getLightWaitListId() != null && exceptionInfo.getLightWaitListId().intValue() == lightWaitList.get(i).getLightWaitListId().intValue()) {
                    lightWaitList.get(i).setPersonliable(exceptionInfo.getPersonliable());
                    lightWaitList.get(i).setLightWaitReason(exceptionInfo.getLightWaitReason());
                    updateLightWaitItem(pendingExceptionView, lightWaitList.get(i));
                } else if (exceptionInfo.getStartTime() != null && exceptionInfo.getStartTime().longValue() == lightWaitList.get(i).getStartTime().longValue()) {
                    lightWaitList.get(i).setPersonliable(exceptionInfo.getPersonliable());
                    lightWaitList.get(i).setLightWaitReason(exceptionInfo.getLightWaitReason());
                    updateLightWaitItem(pendingExceptionView, lightWaitList.get(i));
                }
            }
        }
    }
}
