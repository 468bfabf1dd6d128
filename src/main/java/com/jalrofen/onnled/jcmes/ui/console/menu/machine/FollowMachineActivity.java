/*
 * Edits one user's alarm settings for one machine. Each of four thresholds (off, green, yellow,
 * red) has a switch, a minutes field and a layout the switch shows or hides, and notification goes
 * by message and/or email. launch passes the machine id, and initViews wires the listeners and
 * asks the ConfigPresenter for the current user's saved settings. onAlarmInfo fills the form. The
 * save button validates the form into a reused parameter map and sends it. A code 1000 answer in
 * onErrorResponse flags the machine board for reload and closes the screen. alarmId, set only by a
 * loaded record, decides whether an "id" is sent with the save.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.machine;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.machine.MdlMachineAlarmInfo;
import com.jalrofen.onnled.jcmes.listener.DebounceClickListener;
import com.jalrofen.onnled.jcmes.ui.MyApp;
import com.jalrofen.onnled.jcmes.ui.base.BaseMvpActivity;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.console.callback.WorkshopAlarmCallback;
import com.jalrofen.onnled.jcmes.ui.console.menu.board.machine.MachineBoardPresenter;
import com.jalrofen.onnled.jcmes.ui.console.presenter.ConfigPresenter;
import com.jalrofen.onnled.jcmes.utils.MessageUtils;
import com.jalrofen.onnled.jcmes.utils.ValidateUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 设备跟台
 */
public class FollowMachineActivity extends BaseMvpActivity implements WorkshopAlarmCallback {
    /**
     * Each switch pairs with the time input and layout of the same colour below.
     */
    private Switch offSwitch;
    private Switch redSwitch;
    private Switch greenSwitch;
    private Switch yellowSwitch;
    private EditText offTimeInput;
    private EditText greenTimeInput;
    private EditText yellowTimeInput;
    private EditText redTimeInput;
    private EditText emailInput;
    /**
     * These two TextViews act as checkboxes: their selected state is the checked state, toggled by
     * clickHandler and read by saveAlarmInfo.
     */
    private TextView mailCheckBox;
    private TextView messageCheckBox;
    private LinearLayout offLayout;
    private LinearLayout greenLayout;
    private LinearLayout yellowLayout;
    private LinearLayout redLayout;

    private long machineId;
    private long userId;
    /**
     * Stays -1 until a saved record is loaded; saveAlarmInfo sends it as "id" only after that.
     */
    private int alarmId = -1;
    /**
     * Both maps are created lazily and reused across calls, so keys from an earlier save remain
     * unless overwritten or removed.
     */
    Map<Object, Object> queryParams;
    Map<Object, Object> saveParams;

    /**
     * Use this to open the screen; the "mtId" key must match the one read in initViews.
     */
    public static void launch(Context context, long mtId) {
        Intent starter = new Intent(context, FollowMachineActivity.class);
        starter.putExtra("mtId", mtId);
        context.startActivity(starter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_follow_machine;
    }

    @Override
    protected int getTitleResId() {
        return R.string.machine_follow;
    }

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected void initViews() {
        this.offSwitch = findView(R.id.swOffFollow);
        this.greenSwitch = findView(R.id.swGreenFollow);
        this.yellowSwitch = findView(R.id.swYellowFollow);
        this.redSwitch = findView(R.id.swRedFollow);
        this.offTimeInput = findView(R.id.etOffFollow1);
        this.greenTimeInput = findView(R.id.etGreenFollow1);
        this.yellowTimeInput = findView(R.id.etYellowFollow1);
        this.redTimeInput = findView(R.id.etRedFollow1);
        this.emailInput = findView(R.id.etMail);
        this.messageCheckBox = findView(R.id.checkBoxMessage);
        this.mailCheckBox = findView(R.id.checkBoxMail);
        this.offLayout = findView(R.id.llOffFollow2);
        this.greenLayout = findView(R.id.llGreenFollow2);
        this.yellowLayout = findView(R.id.llYellowFollow2);
        this.redLayout = findView(R.id.llRedFollow2);

        messageCheckBox.setOnClickListener(clickHandler);
        mailCheckBox.setOnClickListener(clickHandler);
        findView(R.id.btnSave).setOnClickListener(clickHandler);
        offSwitch.setOnCheckedChangeListener(checkedChangeHandler);
        greenSwitch.setOnCheckedChangeListener(checkedChangeHandler);
        yellowSwitch.setOnCheckedChangeListener(checkedChangeHandler);
        redSwitch.setOnCheckedChangeListener(checkedChangeHandler);

        initToolbar6();

        // A missing extra gives machine id 0, not -1.
        this.machineId = getIntent().getLongExtra("mtId", 0L);
        this.userId = MyApp.getInstance().getLoginUser().getId();

        loadAlarmInfo(this.machineId, this.userId);
    }

    private void initToolbar6() {
        TextView leftBackView = findView(R.id.toolbarLeft);
        leftBackView.setVisibility(View.VISIBLE);
        leftBackView.setText(R.string.back);
    }

    /**
     * Field initialisers run at construction, so this listener already exists when initViews
     * attaches it, even though it is declared later.
     */
    private DebounceClickListener clickHandler = new DebounceClickListener() {
        @Override
        public void onDebouncedClick(View v) {
            switch (v.getId()) {
                case R.id.btnSave:
                    saveAlarmInfo();
                    break;
                case R.id.checkBoxMessage:
                    v.setSelected(!v.isSelected());
                    break;
                case R.id.checkBoxMail:
                    v.setSelected(!v.isSelected());
                    break;
            }
        }
    };

    /**
     * INVISIBLE keeps the hidden row's space, so the form does not shift when a switch is toggled.
     */
    private CompoundButton.OnCheckedChangeListener checkedChangeHandler = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (buttonView.getId()) {
                case R.id.swOffFollow:
                    offLayout.setVisibility(isChecked ? View.VISIBLE : View.INVISIBLE);
                    break;
                case R.id.swGreenFollow:
                    greenLayout.setVisibility(isChecked ? View.VISIBLE : View.INVISIBLE);
                    break;
                case R.id.swYellowFollow:
                    yellowLayout.setVisibility(isChecked ? View.VISIBLE : View.INVISIBLE);
                    break;
                case R.id.swRedFollow:
                    redLayout.setVisibility(isChecked ? View.VISIBLE : View.INVISIBLE);
                    break;
            }
        }
    };

    /**
     * A null record (nothing saved yet) only prefills the login user's email and leaves every
     * control at its layout default.
     */
    private void showAlarmInfo(MdlMachineAlarmInfo alarmInfo) {
        if (alarmInfo == null) {
            if (!TextUtils.isEmpty(MyApp.getInstance().getLoginUser().getEmail()))
                emailInput.setText(MyApp.getInstance().getLoginUser().getEmail());
            return;
        }
        this.alarmId = alarmInfo.getId();
        offSwitch.setChecked(alarmInfo.isCloseAlarm());
        greenSwitch.setChecked(alarmInfo.isGreenAlarm());
        yellowSwitch.setChecked(alarmInfo.isYellowAlarm());
        redSwitch.setChecked(alarmInfo.isRedAlarm());

        // The minutes are shown as stored, so a disabled threshold saved as 0 appears as "0".
        offTimeInput.setText("" + alarmInfo.getCloseTime());
        greenTimeInput.setText("" + alarmInfo.getGreenTime());
        yellowTimeInput.setText("" + alarmInfo.getYellowTime());
        redTimeInput.setText("" + alarmInfo.getRedTime());

        // Email preference order: the saved address, then the login user's address, otherwise
        // cleared.
        if (!TextUtils.isEmpty(alarmInfo.getEmail()))
            emailInput.setText(alarmInfo.getEmail());
        else if (!TextUtils.isEmpty(MyApp.getInstance().getLoginUser().getEmail()))
            emailInput.setText(MyApp.getInstance().getLoginUser().getEmail());
        else
            emailInput.setText("");

        messageCheckBox.setSelected(alarmInfo.isMessageAlarm());
        mailCheckBox.setSelected(alarmInfo.isEmailAlarm());

        // Visibility is set directly because setChecked notifies the listener only when the
        // checked state actually changes.
        offLayout.setVisibility(alarmInfo.isCloseAlarm() ? View.VISIBLE : View.INVISIBLE);
        greenLayout.setVisibility(alarmInfo.isGreenAlarm() ? View.VISIBLE : View.INVISIBLE);
        yellowLayout.setVisibility(alarmInfo.isYellowAlarm() ? View.VISIBLE : View.INVISIBLE);
        redLayout.setVisibility(alarmInfo.isRedAlarm() ? View.VISIBLE : View.INVISIBLE);
    }

    protected ConfigPresenter newPresenter() {
        return new ConfigPresenter(this);
    }

    /**
     * The same map is reused, and both keys are overwritten on each call.
     */
    private void loadAlarmInfo(long mtId, long userId) {
        if (queryParams == null)
            queryParams = new HashMap<>();
        queryParams.put("mtId", mtId);
        queryParams.put("userId", userId);

        ((ConfigPresenter) presenter).loadAlarmInfo(queryParams);
    }

    /**
     * Returns null instead of throwing: "30" gives 30, while "abc", " 30" or "99999999999" give
     * null. "-5" parses and is rejected by the caller's check.
     */
    private Integer parseMinutes(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private void saveAlarmInfo() {
        if (saveParams == null)
            saveParams = new HashMap<>();

        // The map is reused, so a stale "id" must be removed explicitly when no record was loaded.
        if (this.alarmId == -1)
            saveParams.remove("id");
        else
            saveParams.put("id", this.alarmId);
        saveParams.put("mtId", this.machineId);
        saveParams.put("userId", this.userId);

        // An enabled threshold must be non-empty and a positive whole number, and the first
        // failure toasts and aborts the whole save. Example: green on with "30" sends greenAlarm
        // true and greenTime 30. A disabled threshold always sends false and 0 regardless of its
        // field.
        if (offSwitch.isChecked()) {
            String offTimeStr = offTimeInput.getText().toString();
            if (TextUtils.isEmpty(offTimeStr)) {
                MessageUtils.showToast(this, "关机告警线不能为空");
                return;
            }
            // parseMinutes returns null for text that is not a whole number in int range. Each
            // enabled threshold must be at least 1 minute.
            Integer offTime = parseMinutes(offTimeStr);
            if (offTime == null || offTime <= 0) {
                MessageUtils.showToast(this, "关机告警线不能小等于0分钟");
                return;
            }
            saveParams.put("closeAlarm", offSwitch.isChecked());
            saveParams.put("closeTime", offTime);
        } else {
            saveParams.put("closeAlarm", false);
            saveParams.put("closeTime", 0);
        }

        // The same validation as the off threshold, applied to green.
        if (greenSwitch.isChecked()) {
            String greenTimeStr = greenTimeInput.getText().toString();
            if (TextUtils.isEmpty(greenTimeStr)) {
                MessageUtils.showToast(this, "绿灯告警线不能为空");
                return;
            }

            Integer greenTime = parseMinutes(greenTimeStr);
            if (greenTime == null || greenTime <= 0) {
                MessageUtils.showToast(this, "绿灯告警线不能小等于0分钟");
                return;
            }
            saveParams.put("greenAlarm", greenSwitch.isChecked());
            saveParams.put("greenTime", greenTime);
        } else {
            saveParams.put("greenAlarm", false);
            saveParams.put("greenTime", 0);
        }

        // The same validation, applied to yellow.
        if (yellowSwitch.isChecked()) {
            String yellowTimeStr = yellowTimeInput.getText().toString();
            if (TextUtils.isEmpty(yellowTimeStr)) {
                MessageUtils.showToast(this, "黄灯告警线不能为空");
                return;
            }

            Integer yellowTime = parseMinutes(yellowTimeStr);
            if (yellowTime == null || yellowTime <= 0) {
                MessageUtils.showToast(this, "黄灯告警线不能小等于0分钟");
                return;
            }
            saveParams.put("yellowAlarm", yellowSwitch.isChecked());
            saveParams.put("yellowTime", yellowTime);
        } else {
            saveParams.put("yellowAlarm", false);
            saveParams.put("yellowTime", 0);
        }

        // The same validation, applied to red.
        if (redSwitch.isChecked()) {
            String redTimeStr = redTimeInput.getText().toString();
            if (TextUtils.isEmpty(redTimeStr)) {
                MessageUtils.showToast(this, "红灯告警线不能为空");
                return;
            }

            Integer redTime = parseMinutes(redTimeStr);
            if (redTime == null || redTime <= 0) {
                MessageUtils.showToast(this, "红灯告警线不能小等于0分钟");
                return;
            }
            saveParams.put("redAlarm", redSwitch.isChecked());
            saveParams.put("redTime", redTime);
        } else {
            saveParams.put("redAlarm", false);
            saveParams.put("redTime", 0);
        }

        // At least one notification channel is required before anything is sent.
        if (!messageCheckBox.isSelected() && !mailCheckBox.isSelected()) {
            MessageUtils.showToast(this, "通知方式至少选择一种");
            return;
        }

        // The email is required and format-checked only when mail notification is selected.
        if (mailCheckBox.isSelected()) {
            String email = emailInput.getText().toString();
            if (TextUtils.isEmpty(email)) {
                MessageUtils.showToast(this, "选择邮箱通知，则邮箱不能为空");
                return;
            }
            if (!ValidateUtils.isEmail(email)) {
                MessageUtils.showToast(this, "邮箱格式不正确");
                return;
            }
            saveParams.put("emailAlarm", true);
            saveParams.put("email", email);
        } else {
            saveParams.put("emailAlarm", false);
        }

        // Message notification needs no extra data, so its selected state is sent directly.
        saveParams.put("messageAlarm", messageCheckBox.isSelected());

        ((ConfigPresenter) presenter).saveAlarmInfo(saveParams);
    }

    /**
     * Non-1000 codes are ignored silently, leaving the form at its defaults.
     */
    @Override
    public void onAlarmInfo(MdlBaseHttpResp<MdlMachineAlarmInfo> response) {
        if (response.getCode() == 1000) {
            showAlarmInfo(response.data);
        }
    }

    /**
     * A 1000 reply is handled as a successful save: it sets the static forceReload flag on
     * MachineBoardPresenter and closes. Any other code leaves the screen open with no message.
     */
    @Override
    public void onErrorResponse(MdlBaseHttpResp response) {
        if (response.getCode() == 1000) {
            MachineBoardPresenter.forceReload = true;
            finish();
        }
    }
}
