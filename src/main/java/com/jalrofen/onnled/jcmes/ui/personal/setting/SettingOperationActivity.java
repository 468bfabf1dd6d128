/*
 * Screen for the logged-in user's operation settings: two feature switches, a master switch and
 * thirteen switches choosing which fields are shown. A configuration reply from the presenter
 * arrives in onOperationConfig, which copies it into the switches and keeps it for saving.
 * Pressing save builds a map from the switch states and passes it to the presenter, whose reply in
 * onOperationFailed closes the screen on success. SwitchCheckedListener keeps the master and field
 * switches in step and keeps at least one field switch on.
 */
package com.jalrofen.onnled.jcmes.ui.personal.setting;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.user.MdlSettingOperationConfig;
import com.jalrofen.onnled.jcmes.listener.DebounceClickListener;
import com.jalrofen.onnled.jcmes.ui.MyApp;
import com.jalrofen.onnled.jcmes.ui.base.BaseMvpActivity;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.console.device.OperationListPresenter;
import com.jalrofen.onnled.jcmes.ui.personal.setting.callback.SettingOperationCallback;
import com.jalrofen.onnled.jcmes.ui.personal.setting.presenter.DeviceSettingPresenter;
import com.jalrofen.onnled.jcmes.utils.MessageUtils;

import java.util.HashMap;
import java.util.Map;

public class SettingOperationActivity extends BaseMvpActivity implements SettingOperationCallback {

    /**
     * Quick operation gets no change listener, so its state only matters when it is loaded or
     * saved.
     */
    private Switch quickOperationSwitch;
    private Switch voiceSwitch;

    /**
     * Master switch: it drives the thirteen field switches but is neither counted nor saved
     * itself.
     */
    private Switch showSwitch;
    private Switch workOrderNoSwitch;
    private Switch mnoSwitch;
    private Switch mnameSwitch;
    private Switch normSwitch;
    private Switch workPnoSwitch;
    private Switch processingStartTimeSwitch;
    private Switch processingUsedTimeSwitch;
    private Switch outputTimeSwitch;
    private Switch actualOutputTimeSwitch;
    private Switch changerSwitch;
    private Switch mechanicSwitch;
    private Switch grouperSwitch;
    private Switch deadlineSwitch;

    /**
     * Created on the first save and reused, so a key put by an earlier save, such as uid or id,
     * stays in the map for later saves.
     */
    private Map<String, Object> params;
    /**
     * Null until a configuration reply with code 1000 arrives; saveConfig sends its id when set
     * and the logged-in user's id otherwise.
     */
    private MdlSettingOperationConfig config;
    private SwitchCheckedListener checkedListener;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal_setting_operation;
    }

    @Override
    protected BasePresenter createPresenter() {
        return buildPresenter();
    }

    public static void start(Context context) {
        Intent starter = new Intent(context, SettingOperationActivity.class);
        context.startActivity(starter);
    }

    protected DeviceSettingPresenter buildPresenter() {
        return new DeviceSettingPresenter(this);
    }

    @Override
    protected void initViews() {
        checkedListener = new SettingOperationActivity.SwitchCheckedListener();

        quickOperationSwitch = (Switch) findView(R.id.swFastMode);
        voiceSwitch = (Switch) findView(R.id.swVoice);

        showSwitch = (Switch) findView(R.id.swShowSet);
        workOrderNoSwitch = (Switch) findView(R.id.swShowSetWorkOrderNo);
        mnoSwitch = (Switch) findView(R.id.swShowSetMno);
        mnameSwitch = (Switch) findView(R.id.swShowSetMname);
        normSwitch = (Switch) findView(R.id.swShowSetNorm);
        workPnoSwitch = (Switch) findView(R.id.swShowSetWorkPno);
        processingStartTimeSwitch = (Switch) findView(R.id.swShowSetProcessingStartTime);
        processingUsedTimeSwitch = (Switch) findView(R.id.swShowSetProcessingUsedTime);
        outputTimeSwitch = (Switch) findView(R.id.swShowSetOutputTime);
        actualOutputTimeSwitch = (Switch) findView(R.id.swShowSetActualOutputTime);
        changerSwitch = (Switch) findView(R.id.swShowSetChanger);
        mechanicSwitch = (Switch) findView(R.id.swShowSetMechanice);
        grouperSwitch = (Switch) findView(R.id.swShowSetGrouper);
        deadlineSwitch = (Switch) findView(R.id.swShowSetDeadline);

        // Listeners are attached before any configuration reply, so switches set in
        // onOperationConfig also pass through the listener's rules.
        showSwitch.setOnCheckedChangeListener(checkedListener);
        voiceSwitch.setOnCheckedChangeListener(checkedListener);
        workOrderNoSwitch.setOnCheckedChangeListener(checkedListener);
        mnoSwitch.setOnCheckedChangeListener(checkedListener);
        mnameSwitch.setOnCheckedChangeListener(checkedListener);
        normSwitch.setOnCheckedChangeListener(checkedListener);
        workPnoSwitch.setOnCheckedChangeListener(checkedListener);
        processingStartTimeSwitch.setOnCheckedChangeListener(checkedListener);
        processingUsedTimeSwitch.setOnCheckedChangeListener(checkedListener);
        outputTimeSwitch.setOnCheckedChangeListener(checkedListener);
        actualOutputTimeSwitch.setOnCheckedChangeListener(checkedListener);
        changerSwitch.setOnCheckedChangeListener(checkedListener);
        mechanicSwitch.setOnCheckedChangeListener(checkedListener);
        grouperSwitch.setOnCheckedChangeListener(checkedListener);
        deadlineSwitch.setOnCheckedChangeListener(checkedListener);

        // clickListener is a field initializer, so it already exists when initViews runs.
        findView(R.id.btnSave).setOnClickListener(clickListener);

        ((DeviceSettingPresenter) presenter).clearDevices();
    }

    /**
     * Counts only the thirteen field switches; the master, quick operation and voice switches are
     * left out. Example: with only mno and deadline on, the result is 2.
     */
    private int countCheckedSwitches() {
        int count = 0;
        if (workOrderNoSwitch.isChecked()) {
            count++;
        }
        if (mnoSwitch.isChecked()) {
            count++;
        }
        if (mnameSwitch.isChecked()) {
            count++;
        }
        if (normSwitch.isChecked()) {
            count++;
        }
        if (workPnoSwitch.isChecked()) {
            count++;
        }
        if (processingStartTimeSwitch.isChecked()) {
            count++;
        }
        if (processingUsedTimeSwitch.isChecked()) {
            count++;
        }
        if (outputTimeSwitch.isChecked()) {
            count++;
        }
        if (actualOutputTimeSwitch.isChecked()) {
            count++;
        }
        if (changerSwitch.isChecked()) {
            count++;
        }
        if (mechanicSwitch.isChecked()) {
            count++;
        }
        if (grouperSwitch.isChecked()) {
            count++;
        }
        if (deadlineSwitch.isChecked()) {
            count++;
        }
        return count;
    }

    private void saveConfig() {
        if (params == null) {
            params = new HashMap<>();
        }
        int count = countCheckedSwitches();
        // Refuses to save when no field is shown, stopping before anything is put into params;
        // this repeats the rule the listener enforces.
        if (count == 0) {
            MessageUtils.showToast(getActivity(), "显示至少需要保留一个");
            return;
        }
        if (config == null) {
            params.put("uid", MyApp.getInstance().getLoginUser().getId());
        } else {
            params.put("id", config.getId());
        }
        // Switch states travel as 1 or 0.
        params.put("openQuickOperation", quickOperationSwitch.isChecked() ? 1 : 0);
        params.put("openBeep", voiceSwitch.isChecked() ? 1 : 0);

        params.put("openWorkOrderNo", workOrderNoSwitch.isChecked() ? 1 : 0);
        params.put("openMno", mnoSwitch.isChecked() ? 1 : 0);
        params.put("openMname", mnameSwitch.isChecked() ? 1 : 0);
        params.put("openNorm", normSwitch.isChecked() ? 1 : 0);
        // One switch sets both the pno and pname flags, so the two are always saved equal.
        params.put("openPno", workPnoSwitch.isChecked() ? 1 : 0);
        params.put("openPname", workPnoSwitch.isChecked() ? 1 : 0);
        params.put("openProcessingStartTime", processingStartTimeSwitch.isChecked() ? 1 : 0);
        params.put("openDeadline", deadlineSwitch.isChecked() ? 1 : 0);
        params.put("openOutputTime", outputTimeSwitch.isChecked() ? 1 : 0);
        params.put("openProcessingUsedTime", processingUsedTimeSwitch.isChecked() ? 1 : 0);
        params.put("openChanger", changerSwitch.isChecked() ? 1 : 0);
        params.put("openMechanice", mechanicSwitch.isChecked() ? 1 : 0);
        params.put("openGrouper", grouperSwitch.isChecked() ? 1 : 0);
        params.put("openActualOutputTime", actualOutputTimeSwitch.isChecked() ? 1 : 0);


        // Without a presenter the save is skipped with no message.
        if (presenter != null) {
            ((DeviceSettingPresenter) presenter).saveDevices(params);
        }
    }

    /**
     * Only code 1000 updates anything; the loaded object replaces config, so the next save carries
     * its id. Each switch whose state changes here runs through SwitchCheckedListener, and the
     * master switch is not set from the configuration.
     */
    @Override
    public void onOperationConfig(MdlBaseHttpResp<MdlSettingOperationConfig> resp) {
        if (resp.getCode() == 1000) {
            config = resp.data;
            quickOperationSwitch.setChecked(config.getOpenQuickOperation());
            voiceSwitch.setChecked(config.getOpenBeep());

            workOrderNoSwitch.setChecked(config.getOpenWorkOrderNo());
            mnoSwitch.setChecked(config.getOpenMno());
            mnameSwitch.setChecked(config.getOpenMname());
            normSwitch.setChecked(config.getOpenNorm());
            workPnoSwitch.setChecked(config.getOpenPno());
            processingStartTimeSwitch.setChecked(config.getOpenProcessingStartTime());
            processingUsedTimeSwitch.setChecked(config.getOpenProcessingUsedTime());
            outputTimeSwitch.setChecked(config.getOpenOutputTime());
            actualOutputTimeSwitch.setChecked(config.getOpenActualOutputTime());
            changerSwitch.setChecked(config.getOpenChanger());
            mechanicSwitch.setChecked(config.getOpenMechanice());
            grouperSwitch.setChecked(config.getOpenGrouper());
            deadlineSwitch.setChecked(config.getOpenDeadline());
        }
    }

    /**
     * Shows the reply message for any code; on 1000 it sets the static dirty flag on
     * OperationListPresenter and closes.
     */
    @Override
    public void onOperationFailed(MdlBaseHttpResp resp) {
        MessageUtils.showToast(getActivity(), resp.message);
        if (resp.getCode() == 1000) {
            OperationListPresenter.setConfigDirty(true);
            finish();
        }
    }

    @Override
    protected int getTitleResId() {
        return R.string.setting_operation;
    }

    /**
     * Dispatches by view id; only btnSave is handled.
     */
    private DebounceClickListener clickListener = new DebounceClickListener() {
        @Override
        public void onDebouncedClick(View v) {
            switch (v.getId()) {
                case R.id.btnSave:
                    saveConfig();
                    break;
            }
        }
    };

    @Override
    protected int getLeftTextResId() {
        return R.string.back;
    }

    public class SwitchCheckedListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Turning the master on or off sets every field switch to match, except work order
            // number, which is set on first. Because it is set before the others, each later
            // switch turned off sees a count of at least one, so the at-least-one rule never
            // reverses them, and turning the master off leaves only work order number shown.
            // Setting a switch to its current state fires no callback.
            switch (buttonView.getId()) {
                case R.id.swShowSet:
                    workOrderNoSwitch.setChecked(true);
                    mnoSwitch.setChecked(isChecked);
                    mnameSwitch.setChecked(isChecked);
                    normSwitch.setChecked(isChecked);
                    workPnoSwitch.setChecked(isChecked);
                    processingStartTimeSwitch.setChecked(isChecked);
                    processingUsedTimeSwitch.setChecked(isChecked);
                    outputTimeSwitch.setChecked(isChecked);
                    actualOutputTimeSwitch.setChecked(isChecked);
                    changerSwitch.setChecked(isChecked);
                    mechanicSwitch.setChecked(isChecked);
                    grouperSwitch.setChecked(isChecked);
                    deadlineSwitch.setChecked(isChecked);
                    break;
                case R.id.swShowSetWorkOrderNo:
                case R.id.swShowSetMno:
                case R.id.swShowSetMname:
                case R.id.swShowSetNorm:
                case R.id.swShowSetWorkPno:
                case R.id.swShowSetProcessingStartTime:
                case R.id.swShowSetProcessingUsedTime:
                case R.id.swShowSetOutputTime:
                case R.id.swShowSetActualOutputTime:
                case R.id.swShowSetChanger:
                case R.id.swShowSetMechanice:
                case R.id.swShowSetGrouper:
                case R.id.swShowSetDeadline:
                    // Runs after the change, so the count already excludes this switch; if it was
                    // the last one on, it is switched back on. Example: with only mno on, turning
                    // it off gives count 0, so it is rechecked and a toast is shown. The recheck
                    // calls this listener again with isChecked true, which does nothing.
                    if (!isChecked) {
                        int count = countCheckedSwitches();
                        if (count == 0) {
                            buttonView.setChecked(true);
                            MessageUtils.showToast(getActivity(), "显示至少需要保留一个");

                        }
                    }
                    break;
            }
        }
    }
}
