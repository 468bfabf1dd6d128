/*
 * Shows the details of one machine, picked by the id passed to start, together with a QR code for
 * that id. initViews reads the intent extras, wires the buttons, draws the QR code locally and
 * asks the LogPresenter for the machine record. The presenter's onMachineInfo callback stores the
 * record in machineInfo, fills the text panels and enables the modify button and, for PMC users,
 * the tri-colour light binding. Binding starts a scan through QrScanHelper, and onActivityResult
 * launches the returned intent with the machine data added. Event-bus SIM messages update the
 * stored record and the SIM panel.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.machine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.machine.MdlMachineInfo;
import com.jalrofen.onnled.jcmes.listener.DebounceClickListener;
import com.jalrofen.onnled.jcmes.ui.MyApp;
import com.jalrofen.onnled.jcmes.ui.base.BaseMvpActivity;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.basis.PictureActivity;
import com.jalrofen.onnled.jcmes.ui.console.menu.maintenance.machinerecord.MachineMaitenanceStateActivity;
import com.jalrofen.onnled.jcmes.ui.console.presenter.LogPresenter;
import com.jalrofen.onnled.jcmes.ui.console.callback.MachineManagerCallback;
import com.jalrofen.onnled.jcmes.utils.CommonUtils;
import com.jalrofen.onnled.jcmes.utils.GsonUtils;
import com.jalrofen.onnled.jcmes.utils.MessageUtils;
import com.jalrofen.onnled.jcmes.utils.QrScanHelper;
import com.jalrofen.onnled.jcmes.utils.ResourceUtils;
import com.jalrofen.onnled.jcmes.utils.eventbus.MdlEventBus;

import java.util.HashMap;
import java.util.Map;

public class MachineManagerDetailActivity extends BaseMvpActivity implements MachineManagerCallback {

    /**
     * loadMachineInfo casts presenter to LogPresenter, so any override of this factory must still
     * return a LogPresenter or a subclass of it.
     */
    protected LogPresenter createLogPresenter() {
        return new LogPresenter(this);
    }

    @Override
    protected BasePresenter createPresenter() {
        return  createLogPresenter();
    }

    /**
     * A null context makes this return silently. The extra keys written here must match the ones
     * initViews reads back.
     */
    public static void start(Context context, long id, boolean bIsPMC) {
        if (context == null) return;
        Intent intent = new Intent(context, MachineManagerDetailActivity.class);
        intent.putExtra("_MACHINE_ID", id);
        intent.putExtra("_IS_PMC", bIsPMC);
        context.startActivity(intent);
    }

    private Button btnModify;
    private long machineId;
    private ImageView ivQrCode;
    private ImageView ivMachinePic;
    /**
     * Stays null until a response with code 1000 and non-null data arrives. Every use outside
     * onMachineInfo checks it first, except the inspection-image listener, which is only set after
     * it is assigned.
     */
    private MdlMachineInfo machineInfo;
    private TextView tvFollow;
    private TextView tvImage;
    private TextView btnImage;
    private TextView tvTri;
    /**
     * Created lazily, in bindTriColorLight or onActivityResult, and then reused for later scans.
     */
    private QrScanHelper scanHelper;
    private boolean isPmc;
    /**
     * Only assigned when isPmc is true, so it stays null for other users, and onMachineInfo checks
     * for null before enabling it.
     */
    private TextView tvBindLight;
    private TextView tvLeft;
    private TextView tvRight;
    /**
     * 界面元素的初始化
     */
    @Override
    protected void initViews() {
        // A missing id becomes -1, and that value is still encoded in the QR code and sent in the
        // request.
        machineId = getIntent().getLongExtra("_MACHINE_ID", -1);
        isPmc=getIntent().getBooleanExtra("_IS_PMC",false);
        tvLeft = (TextView) findView(R.id.tvLeft);
        tvRight = (TextView) findView(R.id.tvRight);
        ivMachinePic = (ImageView) findView(R.id.ivMachinePic);
        tvFollow = (TextView) findView(R.id.tvFollow);
        tvImage = (TextView) findView(R.id.tvImage);
        btnImage = (TextView) findView(R.id.btnImage);
        tvTri = (TextView) findView(R.id.tvTri);
        initTitleBar();
        ivQrCode = (ImageView) findView(R.id.ivQrCode);
        btnModify = (Button) findView(R.id.btnModify);
        btnModify.setOnClickListener(new DebounceClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                modifyMachine();
            }
        });
        // Kept disabled until onMachineInfo has stored a record, so modifyMachine normally never
        // sees a null machineInfo.
        btnModify.setEnabled(false);
        // For non-PMC users the button is hidden, but its listener is still attached.
        btnModify.setVisibility(isPmc?View.VISIBLE:View.GONE);

        // The QR code depends only on the id, so it is drawn at once without waiting for the
        // network response.
        createQrCode(String.valueOf(machineId));
        loadMachineInfo(machineId);
        findView(R.id.BtnFollow).setOnClickListener(new DebounceClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                FollowMachineActivity.launch(v.getContext(), machineId);
            }
        });

        findView(R.id.btnMaintenance).setOnClickListener(new DebounceClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                MachineMaitenanceStateActivity.start(v.getContext(), machineId,1);
            }
        });

        ivMachinePic.setOnClickListener(new DebounceClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Nothing opens until a record with a non-empty image address has been loaded.
                if (machineInfo != null && !TextUtils.isEmpty(machineInfo.getMachineImage())) {
                    PictureActivity.start(getActivity(), machineInfo.getMachineImage());
                }
            }
        });
    }

    private void loadMachineInfo(long machineId) {
        Map<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(machineId));
        // The request carries the machine id and the team id from the app's team config.
        params.put("tid", String.valueOf(MyApp.getInstance().getTeamConfig().getTid()));
        ((LogPresenter) presenter).requestMachineInfo(params);
    }

    private void modifyMachine() {
        if (machineInfo == null) {
            MessageUtils.showToast(getActivity(), "还未获取到设备信息");
            return;
        }
        AddModifyMachineActivity.startWithMachine(this, machineInfo);
        // The detail screen closes itself, so going back from the edit screen does not return to
        // this possibly outdated view.
        finish();
    }

    @Override
    protected int getTitleResId() {
        return R.string.machine_detail;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_machine_detail;
    }

    /*
     * 根据设备id生成二维码
     * */
    private void createQrCode(String content) {
        // The payload holds a "type" field set to "4" and a "content" field holding the id,
        // serialized to JSON before encoding.
        Map<String, String> map = new HashMap<>();
        map.put("type", "4");
        map.put("content", content);
        String json = GsonUtils.toJson2(map);

        DisplayMetrics metrics = CommonUtils.getDisplayMetrics2(this);
        // If the display metrics are unavailable, the QR image view is left empty.
        if (metrics == null) return;

        // The code is square, with each side 60% of the screen width; for example, a 1080 px wide
        // screen gives (int)(1080 × 0.6) = 648 px.
        Bitmap bitmap = com.lib.zxing.activity.QrCodeEncoder.encodeQrCode(json, (int) (metrics.widthPixels * 0.6F), (int) (metrics.widthPixels * 0.6F), null);
        ivQrCode.setImageBitmap(bitmap);
    }

    private void initTitleBar() {//初始化标题栏，PMC可绑定三色灯
        TextView tv = (TextView) findView(R.id.toolbarLeft);
        tv.setVisibility(View.VISIBLE);
        tv.setText(R.string.back);

        // Only PMC users get the right-hand toolbar action. It starts disabled and is enabled in
        // onMachineInfo once the record is known.
        if(isPmc) {
            tvBindLight = (TextView) findView(R.id.toolbarRight);
            tvBindLight.setEnabled(false);
            tvBindLight.setVisibility(View.VISIBLE);
            tvBindLight.setText("绑定三色灯");
            tvBindLight.setTextColor(ResourceUtils.getColorStateList(R.color.dc_text_selector));
            tvBindLight.setOnClickListener(new DebounceClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    bindTriColorLight();
                }
            });
        }
    }

    @Override
    public void onMachineInfo(MdlBaseHttpResp<MdlMachineInfo> resp) {
        // Any other code or empty data leaves the screen unchanged, with modify and bind still
        // disabled.
        if (resp.code == 1000 && resp.data != null) {
            machineInfo = resp.data;
            StringBuilder sb1 = new StringBuilder();
            sb1.append("设备编号:").append(machineInfo.getCoding()).append("\n");
            sb1.append("设备名称:").append(machineInfo.getMachineToolName()).append("\n");
            // Only the value 1 is shown as enabled; every other value is shown as disabled.
            sb1.append("是否启用:").append(machineInfo.getIsUsed() == 1 ? "启用" : "禁用").append("\n");
            sb1.append("隶属车间:").append(machineInfo.getWorkshopName()).append("\n");
            sb1.append("隶属产线:").append(machineInfo.getProductionLineName()).append("\n");
            // Only 0 shows as a fixed cycle, matching AddModifyMachineActivity; any other value shows as operator-dependent.
            sb1.append("生产节拍:").append(machineInfo.getLockingEfficiency() == 0 ? "固定节拍" : "与人有关").append("\n");
            sb1.append("维修师:").append(machineInfo.getRepairerNames()).append("\n");
            sb1.append("保养师:").append(machineInfo.getMaintainerNames());
            tvLeft.setText(sb1.toString());

            StringBuilder sb2 = new StringBuilder();
            sb2.append("品牌:").append(machineInfo.getMachineBrand()).append("\n");
            sb2.append("型号:").append(machineInfo.getMachineType()).append("\n");
            sb2.append("规格:").append(machineInfo.getNorm()).append("\n");
            sb2.append("类型:").append(machineInfo.getMachineFunction()).append("\n");
            sb2.append("序列号:").append(machineInfo.getSerialNumber()).append("\n");
            sb2.append("固定资产编码:").append(machineInfo.getFixedAssetsCode()).append("\n");
            sb2.append("供应商:").append(machineInfo.getSupplier()).append("\n");
            sb2.append("供应商联系方式:").append(machineInfo.getSupplierContact()).append("\n");
            sb2.append("出厂日期:").append(CommonUtils.formatDateMinutes(machineInfo.getProductionDate())).append("\n");
            sb2.append("入厂日期:").append(CommonUtils.formatDateMinutes(machineInfo.getEntryDate())).append("\n");
            sb2.append("首次启用日期:").append(CommonUtils.formatDateMinutes(machineInfo.getFirstUseTime())).append("\n");
            // Both flags follow the same rule: 0 maps to the first label and any other value to
            // the second.
            sb2.append("操作类型:").append(machineInfo.getMesType() == 0 ? "默认类型" : "非排产类型").append("\n");
            sb2.append("任务模式:").append(machineInfo.getMergeOperation() == 0 ? "不组合" : "组合");
            tvRight.setText(sb2.toString());

            // INVISIBLE, rather than GONE, keeps the button's layout space when no inspection
            // instructions are set.
            if (TextUtils.isEmpty(machineInfo.getIncomingInspectionInstructions())) {
                tvImage.setText("入厂检验说明:未设置");
                btnImage.setVisibility(View.INVISIBLE);
            } else {
                tvImage.setText("入厂检验说明:");
                btnImage.setVisibility(View.VISIBLE);
                // The click reads machineInfo when it fires, so a later record replacement is
                // picked up.
                btnImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PictureActivity.start(getActivity(), machineInfo.getIncomingInspectionInstructions());
                    }
                });
            }
            // Called only after machineInfo has been assigned, because showSimInfo dereferences it
            // without a null check.
            showSimInfo();
            loadImage(machineInfo.getMachineImage(), ivMachinePic);
            StringBuilder sb4 = new StringBuilder();
            sb4.append("告警:").append(machineInfo.getFollow() ? "已关注" : "未关注");
            tvFollow.setText(sb4);
            // A successful load unlocks the actions that need the record.
            btnModify.setEnabled(true);
            if (tvBindLight != null) tvBindLight.setEnabled(true);
        }
    }

    private void showSimInfo() {
        // An empty or null SIM shows a single line. Otherwise four lines are shown: SIM, status,
        // firmware version and lock state.
        if (TextUtils.isEmpty(machineInfo.getSim())) {
            StringBuilder sb = new StringBuilder();
            sb.append("sim:未绑定");
            tvTri.setText(sb.toString());
        } else {
            StringBuilder sb3 = new StringBuilder();
            sb3.append("sim:").append(machineInfo.getSim()).append("\n");
            sb3.append("状态:").append(machineInfo.getSimStatus()).append("\n");
            sb3.append("版本:").append(machineInfo.getFirmwareVersion()).append("\n");
            sb3.append("锁定:").append(machineInfo.getLock() ? "是" : "否");
            tvTri.setText(sb3.toString());
        }
    }

    private void bindTriColorLight() {
        if (scanHelper == null)
            scanHelper = new QrScanHelper();
        // The helper is kept in a field so that onGranted can resume the same scan after the
        // permission prompt.
        scanHelper.startScan(this,"3");
    }

    @Override
    public void onGranted(int reqcode) {
        super.onGranted(reqcode);
        // 101: 相机权限请求
        if (reqcode == 101) {
            // Restarts the scan on the helper that asked for the camera permission in
            // bindTriColorLight.
            scanHelper.startScan();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 40961: 扫码请求
        if (requestCode == 40961) {
            // The helper is created here if it is absent, so parsing does not depend on
            // bindTriColorLight having run on this instance.
            if (scanHelper == null)
                scanHelper = new QrScanHelper();
            Intent intent = scanHelper.parseResult(data);
            // If parseResult returns null, or no record has been loaded yet, the scan result is
            // dropped and nothing is launched.
            if (intent != null && machineInfo != null) {
                //传递设备数据
                intent.putExtra("_MACHINE_MANAGER_ITEM", machineInfo);
                intent.putExtra("_MACHINE_ID", machineId);
                startActivity(intent);
            }
        }
    }
    @Override
    public void onEventBusMessage(MdlEventBus event) {
        super.onEventBusMessage(event);
        // 45057: 扫描到sim卡号
        if (event.eventType == 45057) {
            // The event payload is cast straight to String, so it must carry the scanned SIM
            // number as text.
            String sim = (String) event.data;
            // Until a record has loaded, the event is ignored. Only the in-memory record and the
            // SIM panel are updated.
            if (machineInfo != null) {
                machineInfo.setSim(sim);
                showSimInfo();
            }
        }
    }
}
