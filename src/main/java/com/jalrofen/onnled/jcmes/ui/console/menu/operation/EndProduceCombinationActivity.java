/*
 * Runs the end-of-production screen for one machine process. It loads bad-produce reasons,
 * exception reasons and combination details through NetworkPresenter. It then builds one editable
 * row per product entry and lists the wait exceptions, which can be edited through another
 * activity. Bad-amount rows the user adds are tracked in badAmountMap, keyed by product pid and a
 * per-row counter, and the edit fields are copied back into those records only when confirm is
 * pressed. Submission builds submitParams, uploads the photo first if one is chosen, and then
 * sends the end-produce request. The records callback shows a summary dialog whose dismissal
 * returns the result and finishes the screen.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.operation;

import android.app.Activity;
import android.content.Intent;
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
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.MdlEndProduce;
import com.jalrofen.onnled.jcmes.entity.MdlPerson;
import com.jalrofen.onnled.jcmes.entity.board.MalExceptionInfo;
import com.jalrofen.onnled.jcmes.entity.operation.MdlBadProduceReason;
import com.jalrofen.onnled.jcmes.entity.operation.MdlCombinationInfo;
import com.jalrofen.onnled.jcmes.entity.operation.MdlCombinationPinfo;
import com.jalrofen.onnled.jcmes.entity.operation.MdlEndProduceProgramUpInfo;
import com.jalrofen.onnled.jcmes.entity.operation.MdlExceptionReason;
import com.jalrofen.onnled.jcmes.entity.operation.MdlRecordCheckBadAmout;
import com.jalrofen.onnled.jcmes.entity.operation.parse.MdlOperationTaskProgramParsed;
import com.jalrofen.onnled.jcmes.listener.DebounceClickListener;
import com.jalrofen.onnled.jcmes.ui.MyApp;
import com.jalrofen.onnled.jcmes.ui.base.BaseMvpActivity;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.console.menu.andonreport.DialogExceptionReportActivity;
import com.jalrofen.onnled.jcmes.ui.console.presenter.NetworkPresenter;
import com.jalrofen.onnled.jcmes.ui.console.callback.ProduceReasonCallback;
import com.jalrofen.onnled.jcmes.utils.CommonUtils;
import com.jalrofen.onnled.jcmes.utils.eventbus.EventBusUtils;
import com.jalrofen.onnled.jcmes.utils.eventbus.MdlEventBus;
import com.jalrofen.onnled.jcmes.utils.glide.GlideLoader;
import com.jalrofen.onnled.jcmes.utils.image.ImageLoader;
import com.jalrofen.onnled.jcmes.widgets.dialog.StringListDialog;
import com.jalrofen.onnled.jcmes.widgets.picker.OptionPickerDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 组合单结束生产
 */
public class EndProduceCombinationActivity extends BaseMvpActivity implements View.OnTouchListener, ProduceReasonCallback {

    /**
     * Static, so every instance shares it; finish sets it to null after the activity finishes.
     */
    public static MdlOperationTaskProgramParsed parsedTask;
    /**
     * Full copy of the wait list from the combination info. A shown row's tag is an index into
     * this list, and submit sends the list as waitList.
     */
    private List<MalExceptionInfo> waitExceptions = new ArrayList<>();
    /**
     * Filled by onExceptionReasonList when its isProcess flag is false; processExceptionReasons
     * below takes the true case.
     */
    private ArrayList<MdlExceptionReason> exceptionReasons = new ArrayList<>();
    private ArrayList<MdlExceptionReason> processExceptionReasons = new ArrayList<>();

    /**
     * Read from the intent with -1 as the default; onWaitExceptionClick does nothing while it is
     * -1.
     */
    private long machineProcessId;
    private String simStatus;
    /**
     * Starts as an empty string, which passes the null check in onWaitExceptionClick.
     */
    private String statusText = "";

    private ImageView photoImage;
    private TextView  photoLabel;
    /**
     * selectedPhoto decides whether a tap on the image picks a new photo or previews the current
     * one. photoPath decides whether submit uploads a file before submitting.
     */
    private LocalMedia selectedPhoto;
    private String     photoPath;

    /**
     * Null until onBadProduceReason stores a response. While it is null, new bad rows get no
     * default reason and the reason buttons do nothing.
     */
    private MdlBadProduceReason badProduceReason;
    /**
     * Null until onCombinationInfo runs. submit returns early, and the person pickers do nothing,
     * while it is null.
     */
    private MdlCombinationInfo combinationInfo;

    private LinearLayout produceListLayout;
    private LinearLayout waitReasonLayout;
    private LinearLayout waitReasonListLayout;

    /**
     * Echoed back unchanged in every result intent so the caller can tell which of its entries
     * this screen handled.
     */
    private int handlePosition;

    private ButtonClickListener clickHandler = new ButtonClickListener();

    /**
     * Outer key is the product pid and inner key is the id from that product's
     * BadLabelClickListener counter. For example, on product 7 a process click gives id 0 and a
     * later incoming click gives id 1, so both kinds share one numbering and never overwrite each
     * other within a listener.
     */
    private Map<Integer, Map<Integer, MdlRecordCheckBadAmout>> badAmountMap = new HashMap<>();
    /**
     * Built in submit, then extended with fileType and fileUrl by onStringMapResponse before
     * uploadEndProduce sends it.
     */
    Map<String, Object> submitParams = new HashMap<>();
    Map<String, Object> cacheParams  = new HashMap<>();

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }


    /**
     * Starts the screen for a result. The simStatus extra is not put here, so simStatus is null
     * when the screen is opened through this method.
     */
    public static void start(Activity context, int requestCode, long machineProcessId, int handlePosition) {
        Intent starter = new Intent(context, EndProduceCombinationActivity.class);
        starter.putExtra("_MACHINE_PROCESS_ID", machineProcessId);
        starter.putExtra("_HANDLE_POSITION", handlePosition);
        context.startActivityForResult(starter, requestCode);
    }

    @Override
    protected void initViews() {
        initToolbar8();

        // The -1 defaults mark a missing extra; handlePosition is returned as -1 in that case.
        this.machineProcessId = getIntent().getLongExtra("_MACHINE_PROCESS_ID", -1);
        this.simStatus = getIntent().getStringExtra("_MACHINE_PROCESS_SIMSTATUS");
        this.handlePosition = getIntent().getIntExtra("_HANDLE_POSITION", -1);

        photoImage = (ImageView) findView(R.id.imageView);
        photoLabel = (TextView) findView(R.id.tvImage);
        waitReasonLayout = (LinearLayout) findView(R.id.llWaitReason);
        waitReasonListLayout = (LinearLayout) findView(R.id.listWaitReason);

        produceListLayout = (LinearLayout) findView(R.id.produceListLayout);

        findView(R.id.btnConfirm).setOnClickListener(clickHandler);
        findView(R.id.btnCancel).setOnClickListener(clickHandler);
        photoImage.setOnClickListener(clickHandler);
        photoLabel.setOnClickListener(clickHandler);

        // These three requests are independent, and each response callback fills only its own
        // field. The product rows depend on combinationInfo alone, not on the reasons.
        loadOperators();

        //获取不良记录数据
        ((NetworkPresenter) presenter).loadExceptionReasons();

        loadCombinationInfo(machineProcessId);
    }

    /**
     * Shows the staff names and a processing period running from the start date to the moment of
     * binding. It then rebuilds one product row per pinfo entry.
     */
    private void bindCombinationInfo() {
        if (combinationInfo == null) {
            return;
        }
        String order = "\u73ed\u7ec4\u957f:" + combinationInfo.getStationManagerNames() + "\n" +
                "\u673a\u68b0\u5e08:" + combinationInfo.getMechanicNames() + "\n" +
                "\u6362\u6a21\u5e08:" + combinationInfo.getChangerNames() + "\n" +
                "\u5907\u6599\u5e08:" + combinationInfo.getReserverNames() + "\n\n" +
                "\u52a0\u5de5\u65f6\u95f4:" + CommonUtils.formatDateMinutes(combinationInfo.getStartDate()) + " \u81f3 " + CommonUtils.formatDateMinutes(System.currentTimeMillis());
        ((TextView) findView(R.id.tvLeft)).setText(order);


        if (combinationInfo.getPinfoList() == null) {
            return;
        }
        // Clearing first keeps a repeated combination response from duplicating rows. badAmountMap
        // is left as it is.
        produceListLayout.removeAllViews();

        for (int i = 0; i < combinationInfo.getPinfoList().size(); i++) {
            addProduceItem(combinationInfo.getPinfoList().get(i));
        }
    }

    /**
     * Inflates one product row, tags it with its pid and finished amount for later lookup, and
     * fills the progress bar, the labels and the good-count input.
     */
    private void addProduceItem(MdlCombinationPinfo pinfo) {
        if (pinfo == null) {
            return;
        }

        View itemView = inflateView(R.layout.item_end_produce_edit);

        // The plain tag lets removeBadAmountItem and BadLabelClickListener find this row again by
        // pid.
        itemView.setTag(pinfo.getPid());
        // submit reads these two tags back. The finished amount is cast to Double there, so it
        // must be stored boxed as a Double.
        itemView.setTag(R.dimen.view_tag_badamout_mpid, pinfo.getPid());
        itemView.setTag(R.dimen.view_tag_badamout_finishamount, pinfo.getFinishedAmount());

        TextView tvPnameLeft = itemView.findViewById(R.id.tvPnameLeft);
        TextView tvPnameRight = itemView.findViewById(R.id.tvPnameRight);
        EditText etInput = itemView.findViewById(R.id.etPnameGoodProduceCount);

        SeekBar sbPnameComplete = itemView.findViewById(R.id.sbPnameComplete);

        // One listener serves both buttons of the row, so its clickCount numbers process and
        // incoming bad rows together.
        BadLabelClickListener badLabelClickListener = new BadLabelClickListener(pinfo);
        itemView.findViewById(R.id.btnProcessBadLabel).setOnClickListener(badLabelClickListener);
        itemView.findViewById(R.id.btnIncomingBadLabel).setOnClickListener(badLabelClickListener);

        tvPnameLeft.setText("\u7269\u6599:" + pinfo.getMno() + "\n" +
                "\u5de5\u5e8f:" + pinfo.getPname());
        // Amounts are scaled by 100 so that two decimals survive the integer SeekBar. For example,
        // 12.5 finished of 40 gives progress 1250 with max 4000. The bar is disabled, so it only
        // displays progress.
        int progress = (int) (pinfo.getFinishedAmount() * 100);
        sbPnameComplete.setEnabled(false);
        sbPnameComplete.setMax((int) (pinfo.getAmount() * 100));
        sbPnameComplete.setProgress(progress);

        tvPnameRight.setText("\u673a\u5668\u8fdb\u5ea6:" + CommonUtils.formatTwoDigits(pinfo.getFinishedAmount()) + "/" + CommonUtils.formatTwoDigits(pinfo.getAmount()) + "\n" +
                "\u6bd4\u4f8b:" + CommonUtils.formatTwoDigits(pinfo.getSingleProcessingAmount()));

        // Prefills the good-count input with the finished amount. submit sends whatever the user
        // leaves in this field as the good output.
        etInput.setText(CommonUtils.formatTwoDigits(pinfo.getFinishedAmount()));

        produceListLayout.addView(itemView);
    }

    /**
     * Opens a preview of the chosen image only. The file is sent by submit through the presenter.
     */
    private void uploadPhoto(LocalMedia localMedia) {
        if (localMedia != null) {
            ImageLoader.getInstance().preview(getActivity(), localMedia);
        }
    }

    /**
     * Opens the image picker. The picked image becomes the selected photo and is shown in
     * photoImage.
     */
    private void pickPhoto() {
        ImageLoader.getInstance().pickImage(getActivity(), new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onResult(List<LocalMedia> imageList) {
                if (imageList != null) {
                    // Every returned item overwrites the selection, so when several are returned
                    // the last one stays selected.
                    for (LocalMedia media : imageList) {
                        selectedPhoto = media;
                        photoPath = ImageLoader.getPath(selectedPhoto);
                        EndProduceCombinationActivity.this.loadImage(photoPath, photoImage);
                    }
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * An empty path restores the add-photo label and the logo placeholder. Otherwise the label
     * switches to the replace text and Glide loads the file center-cropped, falling back to the
     * same logo on error.
     */
    @Override
    protected void loadImage(String filePath, ImageView imageView) {
        if (TextUtils.isEmpty(filePath)) {
            photoLabel.setText("\u6dfb\u52a0\u73b0\u573a\u7167\u7247");
            imageView.setImageResource(R.drawable.ic_logo_white_notext2);
        } else {
            photoLabel.setText("\u66f4\u6362\u73b0\u573a\u7167\u7247");
            GlideLoader.with(this).load(filePath).centerCrop().placeholder(R.drawable.ic_logo_white_notext2).error(R.drawable.ic_logo_white_notext2).into(imageView);
        }

    }

    /**
     * Registers a bad-amount record under badAmountMap[mpId][id] and creates a default record when
     * none is passed. It then inflates the row, tags the row and its buttons with isProcess, id
     * and mpId, and wires the remove, person and reason buttons.
     */
    private void addBadAmountItem(int mpId, int id, LinearLayout container, boolean isProcess, MdlRecordCheckBadAmout recordCheckBadAmout) {
        Map<Integer, MdlRecordCheckBadAmout> currentMap = null;

        // The inner map is created on first use, so a product without bad rows has no entry at
        // all, and mapValuesToList then receives null.
        if (badAmountMap.containsKey(mpId)) {
            currentMap = badAmountMap.get(mpId);
        } else {
            currentMap = new HashMap<>();
            badAmountMap.put(mpId, currentMap);
        }

        View itemView = inflateView(R.layout.item_rejects_edit);

        View btnRemove = itemView.findViewById(R.id.btnRemove);
        TextView etRejectsMan = itemView.findViewById(R.id.etRejectsMan);
        View btnRejectsMan = itemView.findViewById(R.id.btnRejectsMan);
        EditText etRejectsReason = itemView.findViewById(R.id.etRejectsReason);
        View btnRejectsReason = itemView.findViewById(R.id.btnRejectsReason);
        EditText etRejectsCount = itemView.findViewById(R.id.etRejectsCount);

        // Default records are type 1 for process rows, owned by the logged-in user with the first
        // process reason. They are type 2 for incoming rows, owned by the first reserver (or the
        // logged-in user if there is none) with the first material reason.
        if (recordCheckBadAmout == null) {
            if (isProcess) {
                recordCheckBadAmout = new MdlRecordCheckBadAmout(1);
                recordCheckBadAmout.setUserId(MyApp.getInstance().getLoginUser().getId());
                recordCheckBadAmout.setUserName(MyApp.getInstance().getLoginUser().getName());
                if (badProduceReason != null && badProduceReason.getBadProcess().size() > 0) {
                    recordCheckBadAmout.setReason(badProduceReason.getBadProcess().get(0).getReason());
                }
            } else {
                recordCheckBadAmout = new MdlRecordCheckBadAmout(2);

                if (combinationInfo != null && combinationInfo.getReservers() != null && !combinationInfo.getReservers().isEmpty()) {
                    recordCheckBadAmout.setUserId(this.combinationInfo.getReservers().get(0).getId());
                    recordCheckBadAmout.setUserName(this.combinationInfo.getReservers().get(0).getName());
                } else {
                    recordCheckBadAmout.setUserId(MyApp.getInstance().getLoginUser().getId());
                    recordCheckBadAmout.setUserName(MyApp.getInstance().getLoginUser().getName());
                }
                if (badProduceReason != null && badProduceReason.getBadMaterial().size() > 0) {
                    recordCheckBadAmout.setReason(badProduceReason.getBadMaterial().get(0).getReason());
                }
            }
            recordCheckBadAmout.setMpId(mpId);
        }


        // The record enters the map as soon as the row exists, even if the user never edits it.
        // saveBadAmountItem fills the amount at submit time.
        currentMap.put(id, recordCheckBadAmout);

        etRejectsCount.setText(recordCheckBadAmout.getAmount() + "");
        etRejectsMan.setText(recordCheckBadAmout.getUserName());
        etRejectsReason.setText(recordCheckBadAmout.getReason());

        // The plain tag is the id alone, which lets removeBadAmountItem find this row in its
        // container with findViewWithTag(id).
        itemView.setTag(id);
        itemView.setTag(R.dimen.view_tag_badamout_mpid, mpId);
        itemView.setTag(R.dimen.view_tag_badamout_position, id);

        // The handlers read isProcess, id and mpId from the clicked view's tags instead of the
        // captured locals, so the same code works for any row.
        btnRemove.setTag(R.dimen.view_tag_badamout, isProcess);
        btnRemove.setTag(R.dimen.view_tag_badamout_position, id);
        btnRemove.setTag(R.dimen.view_tag_badamout_mpid, mpId);
        btnRemove.setOnClickListener(new DebounceClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                EndProduceCombinationActivity.this.removeBadAmountItem(v);
            }
        });

        btnRejectsMan.setTag(R.dimen.view_tag_badamout, isProcess);
        btnRejectsMan.setTag(R.dimen.view_tag_badamout_mpid, mpId);
        btnRejectsMan.setTag(R.dimen.view_tag_badamout_position, id);
        btnRejectsMan.setOnClickListener(new DebounceClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                boolean isProcess = (boolean) v.getTag(R.dimen.view_tag_badamout);
                int id = (int) v.getTag(R.dimen.view_tag_badamout_position);
                int mpId = (int) v.getTag(R.dimen.view_tag_badamout_mpid);
                if (combinationInfo == null) {
                    return;
                }
                // A process row lists the machine persons. A process row whose machine list is
                // null falls through to the reserver list, like an incoming row.
                if (isProcess && combinationInfo.getMachines() != null) {
                    EndProduceCombinationActivity.this.showPersonPicker(mpId, id, etRejectsMan, EndProduceCombinationActivity.this.combinationInfo.getMachines(), new OptionPickerDialog.PersonPickCallback() {
                        @Override
                        public void onPersonPicked(String personName, int personIndex, int mpId, int positionId) {
                            etRejectsMan.setText(personName);
                            EndProduceCombinationActivity.this.setBadAmountPerson(mpId, positionId, EndProduceCombinationActivity.this.combinationInfo.getMachines().get(personIndex));
                        }
                    });
                } else if (combinationInfo.getReservers() != null) {
                    EndProduceCombinationActivity.this.showPersonPicker(mpId, id, etRejectsMan, EndProduceCombinationActivity.this.combinationInfo.getReservers(), new OptionPickerDialog.PersonPickCallback() {
                        @Override
                        public void onPersonPicked(String personName, int personIndex, int mpId, int positionId) {
                            etRejectsMan.setText(personName);
                            EndProduceCombinationActivity.this.setBadAmountPerson(mpId, positionId, EndProduceCombinationActivity.this.combinationInfo.getReservers().get(personIndex));
                        }
                    });
                }
            }
        });

        // The reason only goes into the EditText here. saveBadAmountItem copies it into the record
        // at submit, and only when the amount is above zero.
        btnRejectsReason.setTag(R.dimen.view_tag_badamout, isProcess);
        btnRejectsReason.setTag(R.dimen.view_tag_badamout_position, id);
        btnRejectsReason.setOnClickListener(new DebounceClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                boolean isProcess = (boolean) v.getTag(R.dimen.view_tag_badamout);
                if (badProduceReason == null) {
                    return;
                }
                if (isProcess && badProduceReason.getBadProcess() != null) {
                    EndProduceCombinationActivity.this.showReasonPicker(etRejectsReason, badProduceReason.getBadProcess(), new OptionPickerDialog.OnOptionSelectedListener() {
                        @Override
                        public void onOptionSelected(String option, int optionIndex, int position) {
                            etRejectsReason.setText(option);
                        }
                    });
                } else if (badProduceReason.getBadMaterial() != null) {
                    EndProduceCombinationActivity.this.showReasonPicker(etRejectsReason, badProduceReason.getBadMaterial(), new OptionPickerDialog.OnOptionSelectedListener() {
                        @Override
                        public void onOptionSelected(String option, int optionIndex, int position) {
                            etRejectsReason.setText(option);
                        }
                    });
                }
            }
        });

        container.addView(itemView);
    }

    /**
     * Finds the product row by mpId, picks the process or incoming container from the isProcess
     * tag, and removes the child tagged with id. It then drops the record so it is no longer
     * submitted.
     */
    private void removeBadAmountItem(View view) {
        boolean isProcess = (boolean) view.getTag(R.dimen.view_tag_badamout);
        int id = (int) view.getTag(R.dimen.view_tag_badamout_position);
        int mpId = (int) view.getTag(R.dimen.view_tag_badamout_mpid);

        View itemView = findProduceRow(mpId);
        if (itemView == null) {
            return;
        }


        LinearLayout container = null;
        if (isProcess) {
            container = itemView.findViewById(R.id.llProcessBadLabel);
        } else {
            container = itemView.findViewById(R.id.llIncomingBadLabel);
        }

        View itemView2 = container.findViewWithTag(id);
        if (container != null) {
            container.removeView(itemView2);
        }
        if (!badAmountMap.containsKey(mpId)) {
            return;
        }
        if (badAmountMap.get(mpId).containsKey(id)) {
            badAmountMap.get(mpId).remove(id);
        }
    }

    /**
     * Linear search over the product rows by their plain tag. Integer.equals matches only when the
     * tag is an Integer of the same value.
     */
    private View findProduceRow(int mpId) {
        for (int i = 0; i < produceListLayout.getChildCount(); i++) {
            View child = produceListLayout.getChildAt(i);
            if (Integer.valueOf(mpId).equals(child.getTag())) {
                return child;
            }
        }
        return null;
    }

    /**
     * Does nothing when the record is absent, for example when the row was removed while the
     * picker was still open.
     */
    private void setBadAmountPerson(int mpId, int id, MdlPerson person) {
        if (badAmountMap.containsKey(mpId)) {
            if (badAmountMap.get(mpId).containsKey(id)) {
                MdlRecordCheckBadAmout recordCheckBadAmout = badAmountMap.get(mpId).get(id);
                recordCheckBadAmout.setUserId(person.getId());
                recordCheckBadAmout.setUserName(person.getName());
            }

        }
    }

    /**
     * Copies one bad row's count and reason into its record in badAmountMap. An empty count counts
     * as "0". Text that Double.parseDouble cannot read throws NumberFormatException, which is not
     * caught in this method.
     */
    private void saveBadAmountItem(View itemView) {
        Integer id = (Integer) itemView.getTag(R.dimen.view_tag_badamout_position);
        Integer mpId = (Integer) itemView.getTag(R.dimen.view_tag_badamout_mpid);

        EditText etRejectsCount = itemView.findViewById(R.id.etRejectsCount);
        EditText etRejectsReason = itemView.findViewById(R.id.etRejectsReason);

        String amountStr = etRejectsCount.getText().toString();
        String reasonStr = etRejectsReason.getText().toString();

        if (TextUtils.isEmpty(amountStr)) {
            amountStr = "0";
        }
        if (TextUtils.isEmpty(reasonStr)) {
            reasonStr = "";
        }
        if (!badAmountMap.containsKey(mpId)) {
            return;
        }
        if (badAmountMap.get(mpId).containsKey(id)) {
            /**
             * amount 为0时不上传该item信息
             */
            Double amount = Double.parseDouble(amountStr);
            // Zero or negative amounts keep the record, and mapValuesToList leaves such entries
            // out of the submitted list.
            if (amount <= 0) {
                badAmountMap.get(mpId).get(id).setAmount(amount);
                return;
            }

            // A positive amount also replaces the record's reason with the text field's content,
            // which can be an empty string.
            MdlRecordCheckBadAmout recordCheckBadAmout = badAmountMap.get(mpId).get(id);
            recordCheckBadAmout.setAmount(amount);
            recordCheckBadAmout.setReason(reasonStr);
        }
    }

    /**
     * Returns the records of one product whose amount is above zero. A product with no bad rows
     * passes a null map and gets an empty list.
     */
    private List mapValuesToList(Map map) {
        if (map == null || map.values() == null) {
            return new ArrayList();
        }
        List list = new ArrayList();
        for (Object value : map.values()) {
            if (((MdlRecordCheckBadAmout) value).getAmount() > 0) {
                list.add(value);
            }
        }
        return list;
    }


    private void cancel() {
        finish();
    }

    /**
     * Does nothing until combinationInfo has arrived. It builds the header fields, then one
     * MdlEndProduceProgramUpInfo per product row, and finally submits directly or after a photo
     * upload.
     */
    private void submit() {
        if (combinationInfo == null) {
            return;
        }
        if (submitParams == null) {
            submitParams = new HashMap<>();
        }
        submitParams.put("mpid", machineProcessId);
        submitParams.put("endTime", System.currentTimeMillis());
        submitParams.put("startTime", combinationInfo.getStartDate());
        submitParams.put("finishedamount", 0);
        // waitList is always present in the request, as an empty list when there are no wait
        // exceptions.
        if (waitExceptions != null && waitExceptions.size() > 0) {
            submitParams.put("waitList", waitExceptions);
        } else {
            submitParams.put("waitList", new ArrayList<>());
        }
        List<MdlEndProduceProgramUpInfo> machineProduceParams = new ArrayList<>();

        for (int i = 0; i < produceListLayout.getChildCount(); i++) {
            View itemView = produceListLayout.getChildAt(i);
            LinearLayout selectProcessLabelsLayout = itemView.findViewById(R.id.llProcessBadLabel);
            LinearLayout selectIncomingLabelsLayout = itemView.findViewById(R.id.llIncomingBadLabel);
            EditText etInput = itemView.findViewById(R.id.etPnameGoodProduceCount);
            EditText etRemake = itemView.findViewById(R.id.etRemake);
            String remark = CommonUtils.getTrimmedText(etRemake);
            if (TextUtils.isEmpty(remark)) remark = "";

            // Each bad row must be saved before mapValuesToList runs below. Otherwise the records
            // still hold the amount they were created with, and rows the user filled in could be
            // filtered out.
            for (int j = 0; j < selectProcessLabelsLayout.getChildCount(); j++) {
                saveBadAmountItem(selectProcessLabelsLayout.getChildAt(j));

            }
            for (int j = 0; j < selectIncomingLabelsLayout.getChildCount(); j++) {
                saveBadAmountItem(selectIncomingLabelsLayout.getChildAt(j));
            }

            int mpId = (int) itemView.getTag(R.dimen.view_tag_badamout_mpid);
            // The finished amount from the progress tag is sent next to the user-entered good
            // count; the two can differ.
            Double amount = (Double) itemView.getTag(R.dimen.view_tag_badamout_finishamount);

            String goodAmount = etInput.getText().toString();
            if (TextUtils.isEmpty(goodAmount)) {
                goodAmount = "0";
            }

            List removeBadAmountList = mapValuesToList(badAmountMap.get(mpId));

            Double dGoodOut = Double.parseDouble(goodAmount);
            // Negative input is clamped to 0, and empty input was already turned into "0". For
            // example, "-3" becomes 0.0 and "8.5" stays 8.5.
            dGoodOut = dGoodOut < 0 ? 0 : dGoodOut;
            machineProduceParams.add(new MdlEndProduceProgramUpInfo(removeBadAmountList, amount, dGoodOut, mpId, 0, 0, remark));
        }
        submitParams.put("machineProduceParams", machineProduceParams);

        // Without a photo the request goes out now. With a photo, submission continues in
        // onStringMapResponse, and it happens only if that response has code 1000 and a "path"
        // entry.
        if (TextUtils.isEmpty(photoPath)) {
            uploadEndProduce();
        } else {
            ((NetworkPresenter) this.presenter).uploadFile("13", photoPath);
        }


    }

    /**
     * Adds the uploaded file's path and fileType to submitParams and then sends the end-produce
     * request. Any other response leaves the request unsent.
     */
    @Override
    public void onStringMapResponse(MdlBaseHttpResp<HashMap<String, String>> stringMapResponse) {

        if (stringMapResponse.getCode() == 1000) {
            if (stringMapResponse.getData() != null && stringMapResponse.getData().containsKey("path")) {
                if (submitParams == null) {
                    submitParams = new HashMap<>();
                }
                submitParams.put("fileType", 1);
                submitParams.put("fileUrl", stringMapResponse.getData().get("path"));
                uploadEndProduce();
            }
        }
    }

    private void uploadEndProduce() {
        ((NetworkPresenter) presenter).submitEndProduce(submitParams);
    }

    /**
     * Requests the bad-produce reasons for the current team's tid; the result arrives in
     * onBadProduceReason.
     */
    private void loadOperators() {
        Map<String, Object> param = new HashMap<>();
        param.put("tid", MyApp.getInstance().getTeamConfig().getTid());
        ((NetworkPresenter) presenter).loadBadProduceReasons(param);
    }

    private void loadCombinationInfo(long mpId) {
        Map<String, Object> param = new HashMap<>();
        param.put("mpid", mpId);
        ((NetworkPresenter) presenter).getCombinationInfo(param);
    }

    private void initToolbar8() {
        TextView leftText = (TextView) findView(R.id.toolbarLeft);
        leftText.setVisibility(View.VISIBLE);
        leftText.setText(R.string.back);
    }

    @Override
    protected int getTitleResId() {
        return R.string.end_produce;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_machine_operation_end_produce_pulse;
    }

    protected NetworkPresenter newPresenter() {
        return new NetworkPresenter(this);
    }

    /**
     * Stores the reasons only when the code is 1000 and the data is non-null, so any earlier value
     * is kept otherwise.
     */
    @Override
    public void onBadProduceReason(MdlBaseHttpResp<MdlBadProduceReason> badProduceReasonBaseHttpResp) {
        if (badProduceReasonBaseHttpResp.getCode() == 1000) {
            if (badProduceReasonBaseHttpResp.data != null) {
                this.badProduceReason = badProduceReasonBaseHttpResp.data;
            }

        }

    }

    /**
     * With code 1000 and data present, fills the code and machine name, rebuilds the product rows
     * and shows the wait exceptions.
     */
    @Override
    public void onCombinationInfo(MdlBaseHttpResp<MdlCombinationInfo> combinationInfoBaseHttpResp) {
        if (combinationInfoBaseHttpResp.getCode() == 1000) {
            if (combinationInfoBaseHttpResp.data != null) {
                combinationInfo = combinationInfoBaseHttpResp.data;
                TextView mpcodingView = (TextView) findView(R.id.tvNum);
                mpcodingView.setText(combinationInfo.getMtcoding());

                TextView machineNameTextView = (TextView) findView(R.id.tvMachineName);
                machineNameTextView.setText(this.combinationInfo.getMachineToolName());

                bindCombinationInfo();


                showWaitExceptions(combinationInfo.getWaitList());
            }
        }
    }

    /**
     * Uses the first record whose uid equals the logged-in user's id and shows its four figures,
     * formatted to two decimals, in a dialog.
     */
    @Override
    public void onEndProduceRecords(MdlBaseHttpResp<List<MdlEndProduce>> endProduceRecordsBaseHttpResp) {
        if (endProduceRecordsBaseHttpResp.getCode() == 1000) {
            if (endProduceRecordsBaseHttpResp.data != null) {
                for (int i = 0; i < endProduceRecordsBaseHttpResp.data.size(); i++) {
                    if (endProduceRecordsBaseHttpResp.data.get(i) != null && endProduceRecordsBaseHttpResp.data.get(i).uid == MyApp.getInstance().getLoginUser().getId()) {
                        String outManHour = String.format("%.2f", endProduceRecordsBaseHttpResp.data.get(i).standardOutputHours);
                        String wiringHour = String.format("%.2f", endProduceRecordsBaseHttpResp.data.get(i).actualWorkingHours);
                        String outCombHour = String.format("%.2f", endProduceRecordsBaseHttpResp.data.get(i).comprehensiveOutputManHour);
                        String incentive = String.format("%.2f", endProduceRecordsBaseHttpResp.data.get(i).manMachineRewardPunishment);

                        confirmAndFinish(outManHour, wiringHour, outCombHour, incentive);
                        break;
                    }
                }
            }
        }
        // Set whether or not a record matched. If the dialog was shown, dismissing it later sets a
        // new result that also carries the mpid and then finishes the screen.
        Intent intent = new Intent();
        intent.putExtra("_HANDLE_POSITION", handlePosition);
        setResult(Activity.RESULT_OK, intent);
    }

    /**
     * Copies the whole list into waitExceptions but shows only entries where isTimeDifferenceLarge
     * holds. Each row is tagged with its index in the full list, so skipped entries don't shift
     * indexes. For example, with entry 1 skipped, the rows are tagged 0 and 2.
     */
    private void showWaitExceptions(List<MalExceptionInfo> waitExceptionInfoList) {
        if (waitExceptionInfoList == null) {
            return;
        }
        // 点击条目时按下标从该列表取数据
        waitExceptions.clear();
        waitExceptions.addAll(waitExceptionInfoList);
        waitReasonListLayout.removeAllViews();

        for (int i = 0; i < waitExceptionInfoList.size(); i++) {
            MalExceptionInfo info = waitExceptionInfoList.get(i);
            if (!CommonUtils.isTimeDifferenceLarge(info.getStartTime(), info.getEndTime())) {
                continue;
            }
            // The section is made visible only once at least one entry passes the filter;
            // otherwise its visibility is left as it was.
            waitReasonLayout.setVisibility(View.VISIBLE);
            View itemView = inflateView(R.layout._item_record_check_exception_expand_modify);

            ImageView imgLight = itemView.findViewById(R.id.imgLight);
            TextView tvHaveTime = itemView.findViewById(R.id.tvHaveTime);
            TextView tvPerson = itemView.findViewById(R.id.tvPerson);
            TextView tvReason = itemView.findViewById(R.id.tvReason);

            //显示图标
            imgLight.setImageResource("010".equals(info.getWaitLightColor()) ? R.drawable.ic_light_yellow_mini : R.drawable.ic_light_red_mini);
            //显示时间差
            tvHaveTime.setText(CommonUtils.formatTimeSpan(info.getStartTime(), info.getEndTime()));
            //显示责任人
            if (info.getPersonliable() != null && !TextUtils.isEmpty(info.getPersonliable().getName())) {
                tvPerson.setText(info.getPersonliable().getName());
            } else {
                tvPerson.setText("");
            }
            //显示原因
            if (info.getLightWaitReason() != null && !TextUtils.isEmpty(info.getLightWaitReason().getReason())) {
                tvReason.setText(info.getLightWaitReason().getReason());
            } else {
                tvReason.setText("");
            }
            // onWaitExceptionClick and updateWaitException both use this index into
            // waitExceptions.
            itemView.setTag(R.dimen.exception_info, i);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onWaitExceptionClick(v);
                }
            });
            waitReasonListLayout.addView(itemView);
        }
    }

    /**
     * Replaces the list entry at the row's index with info and refreshes the person and reason
     * texts. A row without the index tag is left unchanged.
     */
    private void updateWaitException(View itemView, MalExceptionInfo info) {
        Integer index = (Integer) itemView.getTag(R.dimen.exception_info);

        if (index != null) {
            waitExceptions.set(index, info);
            TextView tvPerson = itemView.findViewById(R.id.tvPerson);
            TextView tvReason = itemView.findViewById(R.id.tvReason);
            //显示责任人
            if (info.getPersonliable() != null && !TextUtils.isEmpty(info.getPersonliable().getName())) {
                tvPerson.setText(info.getPersonliable().getName());
            } else {
                tvPerson.setText("");
            }
            //显示原因
            if (info.getLightWaitReason() != null && !TextUtils.isEmpty(info.getLightWaitReason().getReason())) {
                tvReason.setText(info.getLightWaitReason().getReason());
            } else {
                tvReason.setText("");
            }
        }
    }


    /**
     * The row last clicked; onActivityResult refreshes this view when the report screen returns.
     */
    private View pendingExceptionView;

    /**
     * Opens the exception report screen for the clicked entry. Nothing happens if any required
     * value is missing or the start time is 0.
     */
    private void onWaitExceptionClick(View v) {
        Integer index = (Integer) v.getTag(R.dimen.exception_info);
        MalExceptionInfo info = this.waitExceptions.get(index);
        if (combinationInfo == null || TextUtils.isEmpty(combinationInfo.getMtId()) || info == null || TextUtils.isEmpty(info.getWaitLightColor()) || info.getStartTime() == 0 || this.statusText == null || this.machineProcessId == -1) {
            return;
        }
        pendingExceptionView = v;
        DialogExceptionReportActivity.startForResult(getActivity(), combinationInfo.getMtId(), info.getWaitLightColor(), info.getStartTime(), machineProcessId);
    }

    /**
     * Returns false, so touch events are never consumed by this listener.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        v.getId();
        return false;
    }

    /**
     * With code 1000 and data present, replaces either the process list or the general list with
     * the response, chosen by isProcess.
     */
    @Override
    public void onExceptionReasonList(MdlBaseHttpResp<List<MdlExceptionReason>> exceptionReasonBaseHttpResp, boolean isProcess) {
        if (exceptionReasonBaseHttpResp.code == 1000) {
            if (exceptionReasonBaseHttpResp.data != null) {
                if (isProcess) {
                    processExceptionReasons.clear();
                    processExceptionReasons.addAll(exceptionReasonBaseHttpResp.data);
                } else {
                    exceptionReasons.clear();
                    exceptionReasons.addAll(exceptionReasonBaseHttpResp.data);
                }
            }

        }
    }

    /**
     * Builds the name list in the order of persons and passes mpId and currentId as group and
     * position, which come back in PersonPickCallback.
     */
    private void showPersonPicker(int mpId, int currentId, View v, List<MdlPerson> persons, OptionPickerDialog.PersonPickCallback personPickCallback) {
        List<String> nameList = new ArrayList<>();
        for (int i = 0; i < persons.size(); i++) {
            nameList.add(persons.get(i).getName());
        }

        OptionPickerDialog optionPickerDialog = new OptionPickerDialog(this, v, persons.size());
        optionPickerDialog.setPersonPickCallback(personPickCallback)
                .setPosition(currentId)
                .setGroupId(mpId)
                .setOptions(nameList)
                .show(v);
    }

    /**
     * Option indexes follow the order of reasons; the listener only receives the chosen reason
     * text.
     */
    private void showReasonPicker(View v, List<MdlBadProduceReason.BadProduceReason> reasons, OptionPickerDialog.OnOptionSelectedListener onOptionSelectedListener) {
        List<String> nameList = new ArrayList<>();
        for (int i = 0; i < reasons.size(); i++) {
            nameList.add(reasons.get(i).getReason());
        }
        OptionPickerDialog optionPickerDialog = new OptionPickerDialog(this, v, reasons.size());
        optionPickerDialog.setOnOptionSelectedListener(onOptionSelectedListener)
                .setOptions(nameList)
                .show(v);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this request code, this result code and a non-null intent are handled; all other
        // results are ignored.
        if (requestCode == 2456 && resultCode == 2457 && data != null) {
            MalExceptionInfo exceptionInfo = data.getParcelableExtra("exceptionInfo");
            if (exceptionInfo != null && waitExceptions != null && pendingExceptionView != null) {

                for (int i = 0; i < waitExceptions.size(); i++) {
                    // Entries are matched by lightWaitListId when both ids exist, and otherwise by
                    // equal start time. Each match copies the person and reason and refreshes
                    // pendingExceptionView.
                    if (exceptionInfo.getLightWaitListId() != null && waitExceptions.get(i).getLightWaitListId() != null && exceptionInfo.getLightWaitListId().intValue() == waitExceptions.get(i).getLightWaitListId().intValue()) {
                        waitExceptions.get(i).setPersonliable(exceptionInfo.getPersonliable());
                        waitExceptions.get(i).setLightWaitReason(exceptionInfo.getLightWaitReason());
                        updateWaitException(pendingExceptionView, waitExceptions.get(i));
                    } else if (exceptionInfo.getStartTime() != null && exceptionInfo.getStartTime().longValue() == waitExceptions.get(i).getStartTime().longValue()) {
                        //解决异常没有id的情况
                        waitExceptions.get(i).setPersonliable(exceptionInfo.getPersonliable());
                        waitExceptions.get(i).setLightWaitReason(exceptionInfo.getLightWaitReason());
                        updateWaitException(pendingExceptionView, waitExceptions.get(i));
                    }
                }
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Cleared after super.finish, so it happens on every finish path, including cancel and the
        // dialog dismissal.
        parsedTask = null;
    }

    /**
     * A tap on the image picks a photo if none is chosen, otherwise it previews the current one. A
     * tap on the label always picks, which replaces the photo.
     */
    private class ButtonClickListener extends DebounceClickListener {
        @Override
        public void onDebouncedClick(View v) {
            switch (v.getId()) {
                case R.id.btnCancel:
                    cancel();
                    break;
                case R.id.btnConfirm:
                    submit();
                    break;
                case R.id.imageView:
                    if (selectedPhoto == null) {
                        pickPhoto();
                    } else {
                        uploadPhoto(selectedPhoto);
                    }
                    break;
                case R.id.tvImage:
                    pickPhoto();
                    break;
            }
        }
    }

    /**
     * Adds process or incoming bad rows for one product. clickCount supplies each new row's id and
     * starts at 0 for each listener.
     */
    private class BadLabelClickListener extends DebounceClickListener {
        private MdlCombinationPinfo combinationPinfo;
        private int                 clickCount = 0;

        public BadLabelClickListener(MdlCombinationPinfo combinationPinfo) {
            this.combinationPinfo = combinationPinfo;
        }

        @Override
        public void onDebouncedClick(View v) {
            // Looks the row up by pid at click time instead of holding a view reference, and
            // returns before counting if the row is gone.
            View itemView = findProduceRow(combinationPinfo.getPid());
            if (itemView == null) {
                return;
            }
            switch (v.getId()) {
                case R.id.btnProcessBadLabel:
                    LinearLayout selectBadLabelLayout = itemView.findViewById(R.id.llProcessBadLabel);
                    EndProduceCombinationActivity.this.addBadAmountItem(combinationPinfo.getPid(), clickCount, selectBadLabelLayout, true, null);
                    break;
                case R.id.btnIncomingBadLabel:
                    LinearLayout selectIncomingBadLabelLayout = itemView.findViewById(R.id.llIncomingBadLabel);
                    EndProduceCombinationActivity.this.addBadAmountItem(combinationPinfo.getPid(), clickCount, selectIncomingBadLabelLayout, false, null);
                    break;
            }
            // Increments after every handled click, so ids keep rising and a removed row's id is
            // not reused by this listener.
            clickCount++;
        }
    }

    /**
     * Shows the summary strings. On dismissal it returns RESULT_OK with the handled position and
     * mpid, posts the 45075 event and finishes the screen.
     */
    private void confirmAndFinish(String... info) {
        StringListDialog.newInstance(info).setDismissListener(new StringListDialog.DismissListener() {
            @Override
            public void onDismissed() {
                Intent intent = new Intent();
                intent.putExtra("_HANDLE_POSITION", handlePosition);
                intent.putExtra("_PROCESS_END_MPID", machineProcessId);
                setResult(Activity.RESULT_OK, intent);
                EventBusUtils.post(new MdlEventBus(45075));
                finish();
            }
        }).show(getSupportFragmentManager(), tag);
    }
}
