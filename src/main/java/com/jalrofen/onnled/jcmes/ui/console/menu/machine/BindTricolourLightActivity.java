/*
 * Shows the tricolour light identified by a scanned SIM and the machine it would be bound to, then
 * offers bind, add-machine, repair or maintain actions. initViews reads the machine id, machine
 * item and scanned SIM from the intent and hides every action. It then asks the ServicePresenter
 * for data by SIM and, where needed, by id. The presenter answers through the MachineInfoCallback
 * methods, which fill the text views and reveal only the buttons that fit the loaded state. The
 * fields machineInfo, machineId and qrCodeContent are shared by the loaders, the callbacks and the
 * click handler, and later responses can overwrite them.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.machine;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.format.DeviceStatus;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.MdlThricolourlight;
import com.jalrofen.onnled.jcmes.entity.machine.MdlMachineInfo;
import com.jalrofen.onnled.jcmes.listener.DebounceClickListener;
import com.jalrofen.onnled.jcmes.ui.MyApp;
import com.jalrofen.onnled.jcmes.ui.base.BaseMvpActivity;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.console.callback.MachineInfoCallback;
import com.jalrofen.onnled.jcmes.ui.console.presenter.ServicePresenter;
import com.jalrofen.onnled.jcmes.ui.console.menu.maintenance.machinerecord.MachineMaitenanceStateActivity;
import com.jalrofen.onnled.jcmes.utils.CommonUtils;
import com.jalrofen.onnled.jcmes.utils.MessageUtils;
import com.jalrofen.onnled.jcmes.utils.eventbus.EventBusUtils;
import com.jalrofen.onnled.jcmes.utils.eventbus.MdlEventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 绑定三色灯与设备
 *
 */
public class BindTricolourLightActivity extends BaseMvpActivity implements MachineInfoCallback {
    /**
     * Machine to be bound. It stays null until passed in or loaded, and showMachineInfo replaces
     * it with each non-null result.
     */
    private MdlMachineInfo machineInfo;
    private ImageView machinePicView;
    private TextView tricolourNumView;
    private TextView tricolourInfoView;
    private TextView machineInfoView;
    private Button bindButton;//绑定操作
    private Button addMachineButton;//新增设备
    private Button repairButton;//设备维修
    private Button maintainButton;//设备保养
    /**
     * Scanned text, used as the SIM number everywhere in this screen. Empty or null means nothing
     * was recognised.
     */
    private String qrCodeContent;
    /**
     * Id of the machine the actions act on, with -1 meaning unknown. Repair and maintain do
     * nothing while it is -1.
     */
    private long machineId;

    /**
     * One debounced handler serves all four buttons, dispatching on the view id.
     */
    private ClickHandler clickHandler = new ClickHandler();

    @Override
    protected int getTitleResId() {
        return R.string.bind_tricolour_light;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_tricolour_light;
    }

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected void initViews() {
        // The -1 default marks a missing extra, matching the -1 checks used throughout this class.
        machineId = getIntent().getLongExtra("_MACHINE_ID", -1);
        machineInfo = getIntent().getParcelableExtra("_MACHINE_MANAGER_ITEM");
        qrCodeContent = getIntent().getStringExtra("_QR_CODE_CONTENT");
        // Without an explicit id, the id of the passed item is used instead.
        if (machineId == -1 && machineInfo != null)
            machineId = machineInfo.getId();
        initToolbar5();

        machinePicView = findView(R.id.ivMachinePic);
        tricolourNumView = findView(R.id.tvTricolourLightNum);
        tricolourInfoView = findView(R.id.tvTricolourLightInfo);
        machineInfoView = findView(R.id.tvMachineInfo);
        addMachineButton = findView(R.id.btnAddMachine);
        bindButton = findView(R.id.btnBind);
        repairButton = findView(R.id.btnRepair);
        maintainButton = findView(R.id.btnMaintain);

        bindButton.setOnClickListener(clickHandler);
        addMachineButton.setOnClickListener(clickHandler);
        repairButton.setOnClickListener(clickHandler);
        maintainButton.setOnClickListener(clickHandler);

        //初始化隐藏
        machineInfoView.setVisibility(View.GONE);
        addMachineButton.setVisibility(View.GONE);
        bindButton.setVisibility(View.GONE);
        repairButton.setVisibility(View.GONE);
        maintainButton.setVisibility(View.GONE);

        // With no scanned SIM, no lookup by SIM is made and only a placeholder is shown. Otherwise
        // the SIM is copied into any passed item so that bindMachine sends it.
        if (TextUtils.isEmpty(qrCodeContent)) {
            tricolourNumView.setText(String.valueOf("未识别的SIM"));
        } else {
            tricolourNumView.setText(qrCodeContent);
            if (machineInfo != null)
                machineInfo.setSim(qrCodeContent);

            loadMachineBySim(qrCodeContent);
        }

        // A passed item takes priority over an id lookup. With neither, showMachineInfo(null)
        // keeps the machine text and bind button hidden.
        if (machineInfo != null) {
            showMachineInfo(machineInfo);
        } else if (machineId != -1) {
            loadMachineById(machineId);
        } else {
            showMachineInfo(null);
        }
    }

    /**
     * The id is sent as a string together with the current team id from the app config.
     */
    private void loadMachineById(long machineId) {
        Map<Object, Object> params = new HashMap<>();
        params.put("id", String.valueOf(machineId));
        params.put("tid", MyApp.getInstance().getTeamConfig().getTid());
        ((ServicePresenter) presenter).loadMachineById(params);
    }

    private void loadMachineBySim(String sim) {
        Map<Object, Object> params = new HashMap<>();
        params.put("sim", sim);
        ((ServicePresenter) presenter).loadMachineBySim(params);
    }

    /**
     * Binding needs a machine. Without one the screen reports failure and closes instead of
     * sending a request. The sim comes from machineInfo, which initViews or showMachineInfo set to
     * the scanned value.
     */
    private void bindMachine() {
        if (machineInfo == null) {
            MessageUtils.showToast(this, "绑定失败");
            finish();
            return;
        }

        Map<Object, Object> params = new HashMap<>();
        params.put("id", String.valueOf(machineInfo.getId()));
        params.put("sim", machineInfo.getSim());
        ((ServicePresenter) presenter).bindMachine(params);
    }

    /**
     * The screen closes in either case, but the add screen is started with the SIM only when
     * qrCodeContent is non-null.
     */
    private void openAddMachine() {
        if (qrCodeContent != null)
            AddModifyMachineActivity.startWithSim(this, qrCodeContent);
        finish();
    }

    private void initToolbar5() {
        TextView leftBackView = findView(R.id.toolbarLeft);
        leftBackView.setVisibility(View.VISIBLE);
        leftBackView.setText(R.string.back);
    }

    protected ServicePresenter newPresenter() {
        return new ServicePresenter(this);
    }


    /**
     * Code 1000 means success. An event with code 45057 carrying the bound SIM is then posted
     * before closing, and any other code shows the server message.
     */
    @Override
    public void onBaseResponse(MdlBaseHttpResp response) {
        if (response.getCode() == 1000) {
            MessageUtils.showToast(this, "绑定成功");
            EventBusUtils.post(new MdlEventBus(45057, machineInfo.getSim()));
            finish();
        } else {
            MessageUtils.showToast(this, response.message);
        }
    }

    /**
     * Code 1000 passes the data on even if it is null, in which case showMachineInfo hides the
     * machine view. Other codes only show a toast with the code.
     */
    @Override
    public void onMachineInfo(MdlBaseHttpResp<MdlMachineInfo> response) {
        if (response.code == 1000) {
            showMachineInfo(response.data);
        } else {
            MessageUtils.showToast(this, "服务器异常:" + response.code);
        }
    }

    /**
     * A failed or empty light lookup hides the bind button.
     */
    @Override
    public void onThricolourlightInfo(MdlBaseHttpResp<MdlThricolourlight> response) {
        if (response.code == 1000 && response.data != null) {
            showTricolourLightInfo(response.data);
        } else {
            bindButton.setVisibility(View.GONE);
        }
    }

    /**
     * The bind button appears only when both a machine and a scanned SIM exist. The SIM is written
     * into the machine before it becomes this.machineInfo, and the picture is loaded only for a
     * non-empty image path.
     */
    private void showMachineInfo(MdlMachineInfo machineInfo) {
        if (machineInfo != null) {
            if (!TextUtils.isEmpty(qrCodeContent)) {
                machineInfo.setSim(qrCodeContent);
                bindButton.setVisibility(View.VISIBLE);
            }
            this.machineInfo = machineInfo;
            StringBuilder sb = new StringBuilder("设备信息:")
                    .append("\n设备编号:").append(machineInfo.getCoding())
                    .append("\n设备名称:").append(machineInfo.getMachineToolName())
                    .append("\n型号:").append(machineInfo.getMachineType())
                    .append("\n品牌:").append(machineInfo.getMachineBrand())
                    .append("\n类型:").append(machineInfo.getMachineFunction())
                    .append("\n车间:").append(machineInfo.getWorkshopName())
                    .append("\n产线:").append(machineInfo.getProductionLineName());
            machineInfoView.setVisibility(View.VISIBLE);
            machineInfoView.setText(sb);
            if (!TextUtils.isEmpty(machineInfo.getMachineImage())) {
                loadImage(machineInfo.getMachineImage(), machinePicView);
            }
        } else {
            machineInfoView.setVisibility(View.GONE);
            bindButton.setVisibility(View.GONE);
        }
    }


    /**
     * Builds the light summary from the scanned SIM plus the light record. Firmware version falls
     * back to an empty string.
     */
    private void showTricolourLightInfo(MdlThricolourlight thricolourlight) {
        if (thricolourlight != null) {
            StringBuilder sb = new StringBuilder("三色灯信息:")
                    .append("\nSIM:").append(qrCodeContent)
                    .append("\n运营商:").append(thricolourlight.getOperator())
                    .append("\n出厂时间:").append(CommonUtils.formatDateMinutes(thricolourlight.getCreatetime()))
                    .append("\n状态:").append(DeviceStatus.getDeviceStatusText(thricolourlight.getSimStatus()))
                    .append("\n版本:").append(TextUtils.isEmpty(thricolourlight.getFirmwareVersion()) ? "" : thricolourlight.getFirmwareVersion())
                    .append("\n锁定:").append(thricolourlight.isLock() ? "是" : "否");
            tricolourInfoView.setVisibility(View.VISIBLE);
            tricolourInfoView.setText(sb);

            // Add-machine is offered only for an unlocked light that is not attached to any
            // machine (mtid -1) while this screen also knows no machine.
            if (!thricolourlight.isLock() && machineId == -1 && machineInfo == null && thricolourlight.getMtid() == -1)
                addMachineButton.setVisibility(View.VISIBLE);
            else
                addMachineButton.setVisibility(View.GONE);

            // A light already attached to a machine, with no machine known here, and only within
            // the current team: the summary comes from the light record, machineId is taken from
            // it, and repair/maintain are revealed. Example: mtid 42 with matching team gives
            // machineId 42, so repair opens the state screen with (42, 2).
            if (machineId == -1 && machineInfo == null && thricolourlight.getMtid() != -1) {
                // A null team id skips this branch, so foreign or unassigned lights never unlock
                // repair or maintain.
                if (thricolourlight.getTeamId() != null && thricolourlight.getTeamId() == MyApp.getInstance().getTeamConfig().getTid()) {
                    if (!TextUtils.isEmpty(thricolourlight.getCoding())) {
                        sb = new StringBuilder("设备信息:")
                                .append("\n设备编号:").append(thricolourlight.getCoding())
                                .append("\n设备名称:").append(thricolourlight.getMachineToolName())
                                .append("\n车间:").append(thricolourlight.getWorkshopName())
                                .append("\n产线:").append(thricolourlight.getProductionLineName());
                        machineInfoView.setVisibility(View.VISIBLE);
                        machineInfoView.setText(sb);
                    }
                    machineId = thricolourlight.getMtid();
                    repairButton.setVisibility(View.VISIBLE);
                    maintainButton.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Repair and maintain open the same state screen, distinguished by the mode values 2 and 3.
     * Both are ignored while machineId is -1.
     */
    private class ClickHandler extends DebounceClickListener {

        @Override
        public void onDebouncedClick(View v) {
            switch (v.getId()) {
                case R.id.btnAddMachine:
                    openAddMachine();
                    break;
                case R.id.btnBind:
                    bindMachine();
                    break;
                case R.id.btnRepair:
                    if (machineId != -1)
                        MachineMaitenanceStateActivity.start(getActivity(), machineId, 2);
                    break;
                case R.id.btnMaintain:
                    if (machineId != -1)
                        MachineMaitenanceStateActivity.start(getActivity(), machineId, 3);
                    break;
                default:
                    break;
            }
        }
    }
}
