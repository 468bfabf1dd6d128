/*
 * Shows one andon request as a dialog and lets the logged-in user close, take over, complete or
 * reassign it. The two static starters open it in request or handle mode with the record id.
 * initViews reads the login user, team id and extras, then loadDetail asks the presenter for the
 * record. Callbacks store the record in andonInfo, and refreshView rebuilds the text and button
 * visibility from it; action callbacks either patch andonInfo and refresh, or close the screen.
 * Child dialogs hide the root layout, and their results come back through onActivityResult to
 * update receivers or reload.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.andonreport;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.MdlPerson;
import com.jalrofen.onnled.jcmes.entity.operation.MdlAndonInfo;
import com.jalrofen.onnled.jcmes.format.TaskStatusText;
import com.jalrofen.onnled.jcmes.listener.DebounceClickListener;
import com.jalrofen.onnled.jcmes.ui.MyApp;
import com.jalrofen.onnled.jcmes.ui.base.BaseMvpActivity;
import com.jalrofen.onnled.jcmes.ui.console.menu.andonreport.mvp.AndonReportPresenter;
import com.jalrofen.onnled.jcmes.ui.console.menu.andonreport.mvp.AndonReportView;
import com.jalrofen.onnled.jcmes.ui.console.menu.listofplans.DialogChangePersonActivity;
import com.jalrofen.onnled.jcmes.ui.console.menu.schedule.MachineStateActivity;
import com.jalrofen.onnled.jcmes.utils.CommonUtils;
import com.jalrofen.onnled.jcmes.utils.MessageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description: 安灯请求/处理
 */

public class DialogAndonInfoActivity extends BaseMvpActivity<AndonReportView, AndonReportPresenter> implements AndonReportView {

    private TextView closeButton, handleButton, changeReceiverButton, machineInfoButton, changeConfigButton;
    private TextView contentText, bottomText;
    private View rootLayout;

    /**
     * Mode codes sent as the "type" extra. Request mode (0) is also the fallback when the extra is
     * absent, and only handle mode (1) shows the handle and machine-info buttons.
     */
    private static int typeRequest = 0;
    private static int typeHandle = 1;
    private int type;
    private Map<String, Object> detailParams;
    /**
     * operationParams is shared by take-over, complete and close, so a close after a take-over
     * still carries the andonReceiverId key set earlier.
     */
    private Map<String, Object> operationParams;
    private Map<String, Object> configParams;
    private int andonInfoId;
    private MdlAndonInfo andonInfo;
    private long userId, tid;
    private String userName;
    /**
     * Working copy of the configured receivers. refreshView refills it from the record,
     * updateConfigUsers replaces it with the picked list, and onMaterialsLoaded copies it into the
     * record.
     */
    private List<MdlPerson> persons = new ArrayList<>();


    /**
     * Opens the dialog in request mode for the given record id; a null context is ignored.
     */
    public static void startRequest(Context context, int andonInfoId) {
        if (context == null) return;
        Intent starter = new Intent(context, DialogAndonInfoActivity.class);
        starter.putExtra("andonInfoId", andonInfoId);
        starter.putExtra("type", typeRequest);
        context.startActivity(starter);
    }

    public static void startHandle(Context context, int andonInfoId) {
        if (context == null) return;
        Intent starter = new Intent(context, DialogAndonInfoActivity.class);
        starter.putExtra("andonInfoId", andonInfoId);
        starter.putExtra("type", typeHandle);
        context.startActivity(starter);
    }

    @Override
    protected AndonReportPresenter createPresenter() {
        return new AndonReportPresenter(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows the dialog again after a child screen hid it when opening.
        rootLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initViews() {
        // The ids read here go into every request map; userId and userName are also used for
        // ownership checks and for stamping a local take-over.
        userId = MyApp.getInstance().getLoginUser().getId();
        userName = MyApp.getInstance().getLoginUser().getName();
        tid = MyApp.getInstance().getTeamConfig().getTid();
        // -1 marks a missing id and is sent to the server unchanged.
        andonInfoId = getIntent().getIntExtra("andonInfoId", -1);
        type = getIntent().getIntExtra("type", typeRequest);
        rootLayout = findView(R.id.layoutAndon);
        contentText = (TextView) findView(R.id.tvContent);
        bottomText = (TextView) findView(R.id.tvBottom);
        closeButton = (TextView) findView(R.id.btnClose);
        handleButton = (TextView) findView(R.id.btnHandle);
        changeConfigButton = (TextView) findView(R.id.btnChangeConfig);
        changeReceiverButton = (TextView) findView(R.id.btnChangeReciver);
        machineInfoButton = (TextView) findView(R.id.btnMachineInfo);
        closeButton.setOnClickListener(new AndonButtonClickListener());
        handleButton.setOnClickListener(new AndonButtonClickListener());
        changeReceiverButton.setOnClickListener(new AndonButtonClickListener());
        machineInfoButton.setOnClickListener(new AndonButtonClickListener());
        changeConfigButton.setOnClickListener(new AndonButtonClickListener());

        findView(R.id.btnCancel).setOnClickListener(new AndonButtonClickListener());
        // Fetching starts only after all views are bound, because the reply path ends in
        // refreshView, which writes to them.
        loadDetail();
    }


    private void loadDetail() {
        if (detailParams == null) detailParams = new HashMap<>();
        detailParams.put("tid", tid);
        detailParams.put("id", andonInfoId);
        detailParams.put("uid", userId);
        // Asks for the record of this team and user through presenter.loadAndonHistory.
        presenter.loadAndonHistory(detailParams);
    }

    private void handleAndon() {
        if (operationParams == null) operationParams = new HashMap<>();
        operationParams.put("tid", tid);
        operationParams.put("id", andonInfoId);
        operationParams.put("andonReceiverId", userId);
        // Take-over: sends team, record id and the current user as receiver through
        // presenter.loadExceptionTypes.
        presenter.loadExceptionTypes(operationParams);
    }

    private void completeAndon() {
        if (operationParams == null) operationParams = new HashMap<>();
        operationParams.put("tid", tid);
        operationParams.put("id", andonInfoId);
        operationParams.put("andonReceiverId", userId);
        // Complete: sends the same keys as take-over, but through presenter.loadPersons.
        presenter.loadPersons(operationParams);
    }


    private void closeAndon() {
        if (operationParams == null) operationParams = new HashMap<>();
        operationParams.put("tid", tid);
        operationParams.put("id", andonInfoId);
        // Close: sends only team and record id, through presenter.loadAndonInfo.
        presenter.loadAndonInfo(operationParams);
    }

    private void updateConfigUsers(List<MdlPerson> perns) {
        // An empty or null pick only shows a toast and sends nothing.
        if (perns == null || perns.size() < 1) {
            MessageUtils.showToast(getActivity(), "至少选择一位接手人!");
            return;
        }
        persons = perns;
        if (configParams == null) configParams = new HashMap<>();
        List<Long> userIds = new ArrayList<>();
        // Only the ids are sent as configUserList; for example, picks with ids 7 and 12 give [7,
        // 12].
        for (int i = 0; i < perns.size(); i++) {
            userIds.add(perns.get(i).getId());
        }
        configParams.put("tid", tid);
        configParams.put("id", andonInfoId);
        configParams.put("configUserList", userIds);
        presenter.loadMaterials(configParams);
    }

    /**
     * Rebuilds the dialog from andonInfo, which must already be set.
     */
    private void refreshView() {
        if (andonInfo.getAndonSystemConfig() != null) {
            contentText.setText(andonInfo.getAndonSystemConfig().getAndonConfig());
            // The config colour must be a string that Color.parseColor accepts, such as "#FF0000";
            // otherwise parseColor throws.
            contentText.setTextColor(Color.parseColor(andonInfo.getAndonSystemConfig().getColor()));
        }

        // Each line is added only when its value exists, so without a submitter the text starts
        // with a newline.
        StringBuilder builder = new StringBuilder();
        if (andonInfo.getSubmit() != null) {
            builder.append("申请人:");
            builder.append(andonInfo.getSubmit().getName());
        }
        if (andonInfo.getCreateTime() != null) {
            builder.append("\n申请时间:");
            builder.append(CommonUtils.formatDateMinutes(andonInfo.getCreateTime()));
        }
        if (andonInfo.getAndonReceiver() != null) {
            builder.append("\n接手人:");
            builder.append(andonInfo.getAndonReceiver().getName());
        }
        if (andonInfo.getReceiveTime() != null) {
            builder.append("\n接手时间:");
            builder.append(CommonUtils.formatDateMinutes(andonInfo.getReceiveTime()));
        }
        if (andonInfo.getCreateTime() != null && andonInfo.getReceiveTime() != null) {
            builder.append("\n响应时长:");
            // Millisecond timestamps are turned into seconds. For example, created at 1,000,000
            // and received at 1,090,000 gives 90 seconds.
            builder.append(CommonUtils.formatElapsedTime((andonInfo.getReceiveTime() - andonInfo.getCreateTime()) / 1000));
        }
        if (andonInfo.getFinishTime() != null) {
            builder.append("\n完成时间:");
            builder.append(CommonUtils.formatDateMinutes(andonInfo.getFinishTime()));
        }
        if (andonInfo.getReceiveTime() != null && andonInfo.getFinishTime() != null) {
            builder.append("\n处理时长:");
            builder.append(CommonUtils.formatElapsedTime((andonInfo.getFinishTime() - andonInfo.getReceiveTime()) / 1000));
        }
        builder.append("\n状态:");
        builder.append(TaskStatusText.getStatusText(andonInfo.getAndonStatus()));
        bottomText.setText(builder);

        // The close button shows for the submitter, or when the server sets canClose to 1.
        if ((andonInfo.getSubmit() != null && userId == andonInfo.getSubmit().getId()) ||
                andonInfo.getCanClose() == 1) {
            closeButton.setVisibility(View.VISIBLE);
            closeButton.setText("关闭请求");
        } else {
            closeButton.setVisibility(View.GONE);
        }

        // This method only ever makes the change buttons visible; it never hides them again.
        if (andonInfo.getCanChange() == 1) {
            changeReceiverButton.setVisibility(View.VISIBLE);
            changeReceiverButton.setText("更换接手人");
            changeConfigButton.setVisibility(View.VISIBLE);
            changeConfigButton.setText("更换请求内容");
        }

        // In handle mode, status 1 offers take-over to any user the record lists as a receiver,
        // and status 2 offers completion only to the user who took it over. Other statuses leave
        // the button hidden.
        if (type == typeHandle) {
            handleButton.setVisibility(View.GONE);
            if (andonInfo.getAndonStatus() == 1) {
                if (andonInfo.isReceiver(userId)) {
                    handleButton.setVisibility(View.VISIBLE);
                    handleButton.setText("接手请求");
                }
            } else if (andonInfo.getAndonStatus() == 2) {
                if (andonInfo.getAndonReceiver() != null && userId == andonInfo.getAndonReceiver().getId()) {
                    handleButton.setVisibility(View.VISIBLE);
                    handleButton.setText("完成请求");
                }
            }
            machineInfoButton.setVisibility(View.VISIBLE);
            machineInfoButton.setText("设备状态详情");
        }
        // Resyncs the working receiver list with the record whenever the record has one.
        if (andonInfo.getConfigUserList() != null) {
            persons.clear();
            persons.addAll(andonInfo.getConfigUserList());
        }
    }


    @Override
    public void onAndonInfoLoaded(MdlBaseHttpResp<MdlAndonInfo> resp) {
        // Code 1000 with a body counts as success; anything else leaves the screen unchanged.
        if (resp.getCode() == 1000 && resp.data != null) {
            andonInfo = resp.data;
            refreshView();
        }
    }

    @Override
    public void onExceptionTypesLoaded(MdlBaseHttpResp resp) {
        //接手安灯请求 点击接手按钮
        MessageUtils.showToast(getActivity(), resp.message);
        // On success, the local record is patched to status 2, with this user as receiver and now
        // as receive time, instead of being reloaded. This switches the handle button to
        // completion. Without a loaded record, the dialog just closes.
        if (resp.getCode() == 1000) {
            if (andonInfo != null) {
                andonInfo.setAndonReceiver(new MdlPerson(userId, userName));
                andonInfo.setAndonStatus(2);
                andonInfo.setReceiveTime(System.currentTimeMillis());
                refreshView();
            } else {
                finish();
            }
        }
    }

    @Override
    public void onApprovalPersonsLoaded(MdlBaseHttpResp resp) {
        // Shows the server message and closes the dialog on success.
        MessageUtils.showToast(getActivity(), resp.message);
        if (resp.getCode() == 1000) {
            finish();
        }
    }

    @Override
    public void onExceptionSetDetailLoaded(MdlBaseHttpResp resp) {
        MessageUtils.showToast(getActivity(), resp.message);
        if (resp.getCode() == 1000) {
            finish();
        }
    }

    @Override
    public void onMaterialsLoaded(MdlBaseHttpResp resp) {
        MessageUtils.showToast(getActivity(), resp.message);
        // Copies the picked persons into the record only on success and when the record and the
        // pick both exist, then redraws.
        if (resp.getCode() == 1000 && andonInfo != null
                && persons != null && persons.size() > 0) {
            andonInfo.getConfigUserList().clear();
            andonInfo.getConfigUserList().addAll(persons);
            refreshView();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 5 carries a "persons" list from the receiver picker. Code 9 shows the dialog
        // and reloads the record. Other codes only run the base handling.
        if (resultCode == 5) {
            if (data != null) {
                ArrayList<MdlPerson> cPersons = data.getParcelableArrayListExtra("persons");
                if (cPersons != null) {
                    updateConfigUsers(cPersons);
                }
            }
        } else if (resultCode == 9) {
            rootLayout.setVisibility(View.VISIBLE);
            loadDetail();
        }
    }

    /**
     * All buttons share this debounced listener class, each button with its own instance.
     */
    private class AndonButtonClickListener extends DebounceClickListener {

        @Override
        public void onDebouncedClick(View v) {
            switch (v.getId()) {
                case R.id.btnCancel:
                    finish();
                    break;
                case R.id.btnClose://关闭安灯请求
                    closeAndon();
                    break;
                case R.id.btnHandle://接手安灯请求或完成请求
                    // The action depends on the status (1 takes over, 2 completes) and also needs
                    // a machine tool on the record.
                    if (andonInfo != null && andonInfo.getMachineTool() != null) {
                        if (andonInfo.getAndonStatus() == 1) {
                            handleAndon();
                        } else if (andonInfo.getAndonStatus() == 2) {
                            completeAndon();
                        }
                    }
                    break;
                case R.id.btnChangeReciver:
                    if (andonInfo != null && andonInfo.getConfigUserList() != null) {
                        DialogChangePersonActivity.start(getActivity(), (ArrayList) andonInfo.getConfigUserList());
                        // Hides the dialog while the picker is open; onResume or result 9 shows it
                        // again.
                        rootLayout.setVisibility(View.GONE);
                    }
                    break;
                case R.id.btnChangeConfig:
                    if (andonInfo != null && andonInfo.getMachineTool() != null) {
                        rootLayout.setVisibility(View.GONE);
                        // The machine id is passed as a string, together with the record id.
                        DialogAndonConfigListActivity.startForResult(getActivity(), andonInfo.getMachineTool().getId() + "", andonInfo.getId());
                    }
                    break;
                case R.id.btnMachineInfo:
                    if (andonInfo != null && andonInfo.getMachineTool() != null) {
                        MachineStateActivity.start(getActivity(), andonInfo.getMachineTool().getId() + "", andonInfo.getMachineTool().getCoding(), MachineStateActivity.TYPE_WEEK);
                        // Closes this dialog after opening the weekly machine state screen.
                        finish();
                    }
                    break;
            }
        }

    }



    @Override
    protected int getLayoutId() {
        return R.layout.activity_dialog_andon_info;
    }

}
