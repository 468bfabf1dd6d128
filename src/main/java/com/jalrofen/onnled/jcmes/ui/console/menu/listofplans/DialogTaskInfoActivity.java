/*
 * Shows one machine-process task as a dialog-style screen and lets the user act on it. initViews
 * reads the launch extras, wires the buttons and asks PlansPresenter for the task.
 * onTaskInfoLoaded then stores the task in taskInfo and calls refreshView, which builds the text
 * and picks the visible buttons from the task's status, its operation flag and whether the
 * logged-in user is among its mechanics, changers or station managers. Clicks either call the
 * presenter, whose PlansView callbacks update taskInfo or close the screen, or open a picker whose
 * result returns through onActivityResult.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.listofplans;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.dialog.ConfirmDialog;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.MdlPerson;
import com.jalrofen.onnled.jcmes.entity.machine.MdlClassInfo;
import com.jalrofen.onnled.jcmes.entity.machine.MdlMachine;
import com.jalrofen.onnled.jcmes.entity.plan.MdlPanlsTaskInfo;
import com.jalrofen.onnled.jcmes.format.OrderStatusText;
import com.jalrofen.onnled.jcmes.listener.DebounceClickListener;
import com.jalrofen.onnled.jcmes.ui.MyApp;
import com.jalrofen.onnled.jcmes.ui.base.BaseMvpActivity;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.console.menu.listofplans.mvp.PlansPresenter;
import com.jalrofen.onnled.jcmes.ui.console.menu.listofplans.mvp.PlansView;
import com.jalrofen.onnled.jcmes.ui.console.menu.operation.EndProduceActivity;
import com.jalrofen.onnled.jcmes.ui.console.menu.operation.MachineOperationEndReplaceMouldActivity;
import com.jalrofen.onnled.jcmes.ui.console.menu.process.ProcessActivity;
import com.jalrofen.onnled.jcmes.utils.CommonUtils;
import com.jalrofen.onnled.jcmes.utils.MessageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DialogTaskInfoActivity extends BaseMvpActivity implements PlansView {
    private TextView tvContent, btnChangeMachiner, btnChangeChanger, btnUptop, btnChangeMachineAndClass, btnOperation, btnInto, btnBack;
    /**
     * Hidden whenever a picker activity is opened from this screen and made visible again in
     * onResume, so it reappears when the user comes back.
     */
    private View layoutGroup;
    private ButtonClickListener clickListener = new ButtonClickListener();
    /**
     * Each request map is created on first use and then reused; every request overwrites its own
     * keys before it is sent.
     */
    private Map<String, Object> startProduceParams, startMouldChangeParams, taskInfoParams,
            changeParams, staffParams;
    /**
     * uid and tid come from the logged-in user and the team config in initViews; processId is the
     * id passed to start, or -1 if the extra is missing.
     */
    private long tid, uid, processId;
    /**
     * Defaults to 5 when the extra is missing; it is only forwarded to ProcessActivity.
     */
    private int machineStatus;
    /**
     * Stays null until onTaskInfoLoaded gets a code-1000 response with data; refreshView and the
     * button handlers return early while it is null.
     */
    private MdlPanlsTaskInfo taskInfo;

    public static void start(Context context, long mpid, int status) {
        // A null context returns without launching; the two extras are read back in initViews
        // under the same keys.
        if (context == null) return;
        Intent intent = new Intent(context, DialogTaskInfoActivity.class);
        intent.putExtra("_MACHINE_PROCESS_ID", mpid);
        intent.putExtra("_MACHINE_STATUS", status);
        context.startActivity(intent);
    }

    @Override
    protected BasePresenter createPresenter() {
        return createPlansPresenter();
    }

    /**
     * Kept separate so createPresenter returns a PlansPresenter, the type every request method
     * casts presenter to.
     */
    protected PlansPresenter createPlansPresenter() {
        return new PlansPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dialog_task_info;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Undoes the hiding done by the button handlers before a picker activity is opened.
        layoutGroup.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initViews() {
        uid = MyApp.getInstance().getLoginUser().getId();
        tid = MyApp.getInstance().getTeamConfig().getTid();
        // Status defaults to 5 and the process id to -1 when the launching intent lacks these
        // extras.
        machineStatus = getIntent().getIntExtra("_MACHINE_STATUS", 5);
        processId = getIntent().getLongExtra("_MACHINE_PROCESS_ID", -1L);
        layoutGroup = findView(R.id.layoutGroup);
        tvContent = (TextView) findView(R.id.tvContent);
        btnChangeMachiner = (TextView) findView(R.id.btnChangeMachiner);
        btnChangeChanger = (TextView) findView(R.id.btnChangeChanger);
        btnUptop = (TextView) findView(R.id.btnUptop);
        btnChangeMachineAndClass = (TextView) findView(R.id.btnChangeMachineAndClass);
        btnOperation = (TextView) findView(R.id.btnOperation);
        btnInto = (TextView) findView(R.id.btnInto);
        btnBack = (TextView) findView(R.id.btnBack);

        btnChangeMachiner.setOnClickListener(clickListener);
        btnChangeChanger.setOnClickListener(clickListener);
        btnUptop.setOnClickListener(clickListener);
        btnChangeMachineAndClass.setOnClickListener(clickListener);
        btnOperation.setOnClickListener(clickListener);
        btnInto.setOnClickListener(clickListener);
        btnBack.setOnClickListener(clickListener);

        // This only starts the request. On first creation taskInfo is still null, so refreshView
        // returns at once and the real render happens in onTaskInfoLoaded.
        loadTaskInfo();
        refreshView();
    }

    /**
     * Rebuilds the whole text block and all button visibility from taskInfo, so any local change
     * to taskInfo only shows after this is called again.
     */
    private void refreshView() {
        if (taskInfo == null) return;
        StringBuilder stringBuilder = new StringBuilder(taskInfo.getWorkOrderNo());
        // The material line appears only when mno is non-empty; name and norm are appended after
        // slashes when present, e.g. "M1" and norm "N8" give "M1/N8".
        if (!TextUtils.isEmpty(taskInfo.getMno())) {
            stringBuilder.append("\n物料:");
            stringBuilder.append(taskInfo.getMno());
            if (!TextUtils.isEmpty(taskInfo.getMname())) {
                stringBuilder.append("/");
                stringBuilder.append(taskInfo.getMname());
            }
            if (!TextUtils.isEmpty(taskInfo.getNorm())) {
                stringBuilder.append("/");
                stringBuilder.append(taskInfo.getNorm());
            }
        }
        if (!TextUtils.isEmpty(taskInfo.getPno())) {
            stringBuilder.append("\n工序:");
            stringBuilder.append(taskInfo.getPno());
            if (!TextUtils.isEmpty(taskInfo.getPname())) {
                stringBuilder.append("/");
                stringBuilder.append(taskInfo.getPname());
            }
        }

        // Progress depends on status. Status 7 shows good amount over total, status 6 shows
        // finished amount over total, and any other status shows only the total, each formatted by
        // CommonUtils.formatTwoDigits; e.g. status 6 with finished 12 and amount 40 shows "12/40"
        // in that format.
        if (taskInfo.getStatus() == 7) {
            stringBuilder.append("\n进度:");
            stringBuilder.append(CommonUtils.formatTwoDigits(taskInfo.getGoodAmount()));
            stringBuilder.append("/");
            stringBuilder.append(CommonUtils.formatTwoDigits(taskInfo.getAmount()));
        } else if (taskInfo.getStatus() == 6) {
            stringBuilder.append("\n进度:");
            stringBuilder.append(CommonUtils.formatTwoDigits(taskInfo.getFinishedAmount()));
            stringBuilder.append("/");
            stringBuilder.append(CommonUtils.formatTwoDigits(taskInfo.getAmount()));
        } else {
            stringBuilder.append("\n进度:");
            stringBuilder.append(CommonUtils.formatTwoDigits(taskInfo.getAmount()));
        }

        stringBuilder.append("\n状态:");
        stringBuilder.append(OrderStatusText.getOrderStatus(taskInfo.getStatus()));
        stringBuilder.append("\n设备:");
        // When the task has no machine tool, the machine label is left with nothing after it.
        if (taskInfo.getMachineTool() != null) {
            stringBuilder.append(taskInfo.getMachineTool().getCoding());
            stringBuilder.append("/");
            stringBuilder.append(taskInfo.getMachineTool().getMachineToolName());
        }
        stringBuilder.append("\n任务排序:");
        stringBuilder.append(taskInfo.getSequence());
        stringBuilder.append("\n机械师:");
        stringBuilder.append(taskInfo.getMechanicNames());
        stringBuilder.append("\n换模师:");
        stringBuilder.append(taskInfo.getChangerNames());
        stringBuilder.append("\n班组长:");
        stringBuilder.append(taskInfo.getStationManagerNames());
        tvContent.setText(stringBuilder);

        // Hidden first so that a button left over from an earlier status disappears. It is shown
        // only when operation is 1 and a branch matches, e.g. status 5 with uid among the
        // mechanics or station managers.
        btnOperation.setVisibility(View.GONE);
        if (taskInfo.getOperation() == 1) {
            if (taskInfo.getStatus() == 3
                    && (taskInfo.isChanger(uid) || taskInfo.isStationManager(uid))) {//开始换模
                btnOperation.setVisibility(View.VISIBLE);
                btnOperation.setText("开始换模");
            } else if (taskInfo.getStatus() == 4
                    && (taskInfo.isChanger(uid) || taskInfo.isStationManager(uid))) {//结束换模
                btnOperation.setVisibility(View.VISIBLE);
                btnOperation.setText("结束换模");
            } else if (taskInfo.getStatus() == 5
                    && (taskInfo.isMechanic(uid) || taskInfo.isStationManager(uid))) {//开始加工
                btnOperation.setVisibility(View.VISIBLE);
                btnOperation.setText("开始加工");
            } else if (taskInfo.getStatus() == 6
                    && (taskInfo.isMechanic(uid) || taskInfo.isStationManager(uid))) {//结束加工
                btnOperation.setVisibility(View.VISIBLE);
                btnOperation.setText("结束加工");
            } else if (taskInfo.getStatus() == 0
                    || taskInfo.getStatus() == 1) {
                // Statuses 0 and 1 show the button with no role check.
                btnOperation.setVisibility(View.VISIBLE);
                btnOperation.setText("开始加工");
            }
        }

        // The staffing, move-to-top and machine/class buttons are shown only for statuses 2, 3 and
        // 5 and hidden for every other status.
        if (taskInfo.getStatus() == 3
                || taskInfo.getStatus() == 5
                || taskInfo.getStatus() == 2) {
            btnChangeMachiner.setVisibility(View.VISIBLE);//更改机械师
            btnChangeChanger.setVisibility(View.VISIBLE);//更改换模师
            btnUptop.setVisibility(View.VISIBLE);//上位
            btnChangeMachineAndClass.setVisibility(View.VISIBLE);//其他设备和班次
        } else {
            btnChangeMachiner.setVisibility(View.GONE);
            btnChangeChanger.setVisibility(View.GONE);
            btnUptop.setVisibility(View.GONE);
            btnChangeMachineAndClass.setVisibility(View.GONE);
        }
    }

    public void showUptopDialog() {
        // Only confirming sends the request; cancelling does nothing.
        new ConfirmDialog(this, getString(R.string.uptop_notice), null, new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                requestUptop();
            }

            @Override
            public void onCancel() {

            }
        }).show();
    }

    private void requestUptop() {
        // Same checks as the move-to-top click handler, since every one of these values is read
        // below.
        if (taskInfo == null || taskInfo.getMachineTool() == null || taskInfo.getNowShiftsInfo() == null)
            return;

        if (changeParams == null)
            changeParams = new HashMap<>();
        // Both change requests fill the same eight keys. Here the source and target machine are
        // both the task's current machine, sourceMpId holds only this process id, and the target
        // time is the current shift's start. The response goes to onClassListLoaded, which closes
        // the screen on success.
        changeParams.put("startDay", "");
        changeParams.put("endDay", "");
        changeParams.put("sourceMid", taskInfo.getMachineTool().getId());
        changeParams.put("sourceMpId", new long[]{processId});
        changeParams.put("targetMid", taskInfo.getMachineTool().getId());
        changeParams.put("targetMpId", "");
        changeParams.put("targetTime", taskInfo.getNowShiftsInfo().getStartTime());
        changeParams.put("wid", taskInfo.getMachineTool().getWid());
        ((PlansPresenter) presenter).loadClassList(changeParams);
    }

    /**
     * Builds the same request as requestUptop, but the target machine and time come from the
     * machine and class returned with result code 16. The request goes through loadTaskList, whose
     * callback closes this screen on success.
     */
    private void requestChangeMachineClass(MdlMachine machine, MdlClassInfo classInfo) {
        if (taskInfo == null || taskInfo.getMachineTool() == null
                || taskInfo.getNowShiftsInfo() == null
                || machine == null || classInfo == null)
            return;

        if (changeParams == null)
            changeParams = new HashMap<>();
        changeParams.put("startDay", "");
        changeParams.put("endDay", "");
        changeParams.put("sourceMid", taskInfo.getMachineTool().getId());
        changeParams.put("sourceMpId", new long[]{processId});
        changeParams.put("targetMid", machine.getId());
        changeParams.put("targetMpId", "");
        changeParams.put("targetTime", classInfo.getStartTime());
        changeParams.put("wid", taskInfo.getMachineTool().getWid());
        ((PlansPresenter) presenter).loadTaskList(changeParams);
    }

    public void loadTaskInfo() {
        if (taskInfoParams == null)
            taskInfoParams = new HashMap<>();
        // The process id from the launch intent, not taskInfo, is used, because this runs before
        // any task is loaded.
        taskInfoParams.put("mpid", processId);
        taskInfoParams.put("uid", uid);
        taskInfoParams.put("tid", tid);
        ((PlansPresenter) presenter).loadTaskInfo(taskInfoParams);
    }

    /**
     * Sends the chosen people for the role through the presenter's loadWorkShopTree, then writes
     * them into taskInfo and redraws without waiting for the reply. Role 8 replaces the mechanic
     * list and any other role replaces the changer list. A null list returns after the first
     * redraw, with nothing sent.
     */
    private void updateStaff(int role, List<MdlPerson> personList) {
        refreshView();
        if (staffParams == null)
            staffParams = new HashMap<>();
        if (personList == null)
            return;
        // Ids are boxed as Long, e.g. people with ids 3 and 7 send userIdList [3, 7] along with
        // rid and mpid.
        List ids = new ArrayList();
        for (int i = 0; i < personList.size(); i++) {
            ids.add(Long.valueOf(personList.get(i).getId()));
        }
        staffParams.put("rid", role);
        staffParams.put("mpid", processId);
        staffParams.put("userIdList", ids);
        ((PlansPresenter) presenter).loadWorkShopTree(staffParams);

        if (role == 8) {
            taskInfo.setMechanicidsName(personList);
        } else {
            taskInfo.setChangeridName(personList);
        }
        refreshView();
    }

    private void startMouldChange(long mpid) {
        if (startMouldChangeParams == null)
            startMouldChangeParams = new HashMap<>();
        // The id is sent as a string. On success, onPlanSaved sets status 4 locally.
        startMouldChangeParams.put("mpid", String.valueOf(mpid));
        ((PlansPresenter) presenter).saveTeamPlan(startMouldChangeParams);
    }

    private void startProduce(long mpid) {
        if (startProduceParams == null)
            startProduceParams = new HashMap<>();
        // The id is sent as a string. On success, onPlanSubmitted sets status 6 locally.
        startProduceParams.put("mpid", String.valueOf(mpid));
        ((PlansPresenter) presenter).submitPlans(startProduceParams);
    }

    private void endMouldChange(long mpid) {
        // Ending is completed on another screen, so this one hands over the id and closes.
        MachineOperationEndReplaceMouldActivity.start(getActivity(), mpid, -1);
        finish();
    }

    private void endProduce(long mpid) {
        EndProduceActivity.start(getActivity(), mpid, -1, false);
        finish();
    }

    @Override
    public void onTaskInfoLoaded(MdlBaseHttpResp<MdlPanlsTaskInfo> resp) {
        // Only code 1000 with data replaces taskInfo. Any other reply leaves the screen unchanged
        // and shows no message.
        if (resp.getCode() == 1000
                && resp.getData() != null) {
            taskInfo = resp.getData();
            refreshView();
        }
    }

    @Override
    public void onPlanSaved(MdlBaseHttpResp resp) {
        // The server message is always shown. On success the status is set to 4 locally, so
        // refreshView shows the status-4 button without reloading.
        MessageUtils.showToast(getActivity(), resp.message);
        if (resp.getCode() == 1000) {
            taskInfo.setStatus(4);
            refreshView();
        }
    }

    @Override
    public void onPlanSubmitted(MdlBaseHttpResp resp) {
        MessageUtils.showToast(getActivity(), resp.message);
        if (resp.getCode() == 1000) {
            // The status is set to 6 locally so the button switches without a reload.
            taskInfo.setStatus(6);
            refreshView();
        }
    }

    @Override
    public void onWorkShopTreeLoaded(MdlBaseHttpResp resp) {
        // Only shows the message, because updateStaff already applied the staff change locally.
        MessageUtils.showToast(getActivity(), resp.message);
    }

    @Override
    public void onClassListLoaded(MdlBaseHttpResp resp) {
        MessageUtils.showToast(getActivity(), resp.message);
        // A code of 1000 closes the screen, since the task has moved; any other code keeps it open
        // after the message.
        if (resp.getCode() == 1000) {
            finish();
        }
    }

    @Override
    public void onTaskListLoaded(MdlBaseHttpResp resp) {
        MessageUtils.showToast(getActivity(), resp.message);
        if (resp.getCode() == 1000) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 5 carries a "persons" list. Request code 8 is mapped to role 8 and any other
        // request code to role 6.
        if (resultCode == 5) {
            if (data == null)
                return;
            int role;
            if (requestCode == 8) {
                role = 8;
            } else {
                role = 6;
            }
            updateStaff(role, data.getParcelableArrayListExtra("persons"));
        } else if (resultCode == 16) {
            if (data == null)
                return;
            MdlMachine machine = data.getParcelableExtra("machine");
            MdlClassInfo classInfo = data.getParcelableExtra("classinfo");
            requestChangeMachineClass(machine, classInfo);
        }
    }

    /**
     * Debounced handler shared by every button, which dispatches on the view id.
     */
    private class ButtonClickListener extends DebounceClickListener {

        @Override
        public void onDebouncedClick(View v) {
            switch (v.getId()) {
                case R.id.btnChangeMachiner://换机械师
                    // Needs a loaded task, its current mechanic list and its machine, all of which
                    // are passed to the picker.
                    if (taskInfo == null || taskInfo.getMechanicidsName() == null || taskInfo.getMachineTool() == null)
                        return;
                    DialogChangePersonMachineActivity.start(getActivity(), 8,
                            6, taskInfo.getMachineTool().getWid(), taskInfo.getMachineTool().getId(),
                            taskInfo.getEstimatedStartTime(), (ArrayList<MdlPerson>) taskInfo.getMechanicidsName());
                    // Hidden while the picker is open; onResume shows it again.
                    layoutGroup.setVisibility(View.GONE);
                    break;
                case R.id.btnChangeChanger://换换模师
                    if (taskInfo == null || taskInfo.getChangeridName() == null || taskInfo.getMachineTool() == null) {
                        return;
                    }
                    DialogChangePersonMachineActivity.start(getActivity(), 9,
                            7, taskInfo.getMachineTool().getWid(), taskInfo.getMachineTool().getId(),
                            taskInfo.getEstimatedStartTime(), (ArrayList<MdlPerson>) taskInfo.getChangeridName());
                    layoutGroup.setVisibility(View.GONE);
                    break;
                case R.id.btnUptop:
                    // These are the same checks requestUptop makes, so the confirmation is offered
                    // only when the request can be built.
                    if (taskInfo == null || taskInfo.getMachineTool() == null
                            || taskInfo.getNowShiftsInfo() == null)
                        return;
                    showUptopDialog();
                    break;
                case R.id.btnChangeMachineAndClass://修改其他设备，班次信息
                    if (taskInfo == null || taskInfo.getMachineTool() == null) {
                        return;
                    }
                    DialogChangeClassMachineActivity.start(getActivity(), taskInfo.getMpid(), taskInfo.getMachineTool());
                    layoutGroup.setVisibility(View.GONE);
                    break;
                case R.id.btnOperation:
                    if (taskInfo == null) return;
                    // Uses the same status values refreshView used to label the button. Statuses 3
                    // and 5 call the presenter, 4 and 6 move to an end screen (6 only when a
                    // machine is set), and any other status does nothing.
                    if (taskInfo.getOperation() == 1) {
                        if (taskInfo.getStatus() == 3) {
                            startMouldChange(taskInfo.getMpid());
                        } else if (taskInfo.getStatus() == 4) {
                            endMouldChange(taskInfo.getMpid());
                        } else if (taskInfo.getStatus() == 5) {
                            startProduce(taskInfo.getMpid());
                        } else if (taskInfo.getStatus() == 6) {
                            if (taskInfo.getMachineTool() != null) {
                                endProduce(taskInfo.getMpid());
                            }
                        } else if (taskInfo.getStatus() != 0) {
                            taskInfo.getStatus();
                        }
                    }
                    break;
                case R.id.btnInto:
                    // Uses the launch values rather than taskInfo, so this works before the task
                    // has loaded.
                    ProcessActivity.start(getActivity(), processId, machineStatus);
                    break;
                case R.id.btnBack:
                    finish();
                    break;
                default:
                    break;
            }
        }
    }
}
