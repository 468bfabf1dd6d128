/*
 * Shows one machine process's details and lets the user report a waiting or repair reason for it.
 * initViews reads the Intent extras, sets up the two spinners and buttons, then asks
 * UpgradePresenter for the report info. The presenter answers through showGetReportInfoResult,
 * which stores machineItem, fills the read-only views, orders the responsible-person list and
 * preselects a saved reason. Confirm builds the request from machineItem, the spinners and the
 * text field, and showMachineReportResult returns the handled position and chosen reason to the
 * caller once the server accepts it.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.operation;

import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.adapter.BoundListAdapter;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.MdlMachineItem;
import com.jalrofen.onnled.jcmes.format.ProductionTexts;
import com.jalrofen.onnled.jcmes.listener.DebounceClickListener;
import com.jalrofen.onnled.jcmes.ui.MyApp;
import com.jalrofen.onnled.jcmes.ui.base.BaseMvpActivity;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.console.presenter.UpgradePresenter;
import com.jalrofen.onnled.jcmes.ui.console.callback.MachineItemCallback;
import com.jalrofen.onnled.jcmes.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class MachineOperationReportActivity extends BaseMvpActivity implements MachineItemCallback {

    /**
     * Read from the "0x01" extra. It picks the toolbar title in initViews and the lightStatus
     * value sent in submitReport.
     */
    private int lightStatus;
    private String sim;
    private EditText infoEdit;
    private MdlMachineItem machineItem;
    /**
     * 0 means nothing has been picked yet, and submitReport then falls back to the logged-in
     * user's id.
     */
    private long personLiableId; //选中责任人id
    private String personLiableName;    //选中责任人姓名
    /**
     * Set to the current time, formatted to minutes, when the report info arrives, and sent
     * unchanged on submit. It is null until then.
     */
    private String startTime;
    /**
     * Kept index-aligned with machineItem.personLiableInfoList, so a spinner position can look up
     * the matching id and name.
     */
    private ArrayList<String> personLiableNames = new ArrayList<>();
    /**
     * Reuses convertView when the spinner hands one back, and only inflates a new row otherwise.
     */
    private BoundListAdapter.ViewBinder<String> personLiableItemRenderer = new BoundListAdapter.ViewBinder<String>() {
        @Override
        public View bind(int position, String item, View convertView) {
            if (convertView == null) {
                convertView = LayoutInflater.from(MachineOperationReportActivity.this).inflate(R.layout._item_spinner, null);
            }
            TextView nameTv = (TextView) convertView.findViewById(R.id.tvName);
            nameTv.setGravity(Gravity.LEFT);
            nameTv.setText(item);
            return convertView;
        }
    };
    /**
     * Renders wait-reason rows the same way as the person renderer, with the text left-aligned.
     */
    private BoundListAdapter.ViewBinder<String> reasonItemRenderer = new BoundListAdapter.ViewBinder<String>() {
        @Override
        public View bind(int position, String item, View convertView) {
            if (convertView == null) {
                convertView = LayoutInflater.from(MachineOperationReportActivity.this).inflate(R.layout._item_spinner, null);
            }
            TextView nameTv = (TextView) convertView.findViewById(R.id.tvName);
            nameTv.setGravity(Gravity.LEFT);
            nameTv.setText(item);
            return convertView;
        }
    };
    private Spinner personLiableSpinner;
    private BoundListAdapter<String> personLiableAdapter;
    private Spinner reasonSpinner;
    private BoundListAdapter<String> reasonAdapter;
    /**
     * A field reused on every submit, so each confirm overwrites the same keys rather than
     * building a new map.
     */
    Map<String, String> requestParams = new HashMap<>();
    /**
     * Passed through from the launching Intent and handed back unchanged in the result.
     */
    private int handlePosition;


    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected int getTitleResId() {
        return R.string.wait_report;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_machine_operation_wait_report;
    }

    @Override
    protected void initViews() {
        setupToolbar();
        // -1 is used when the extra is missing, and it is still sent as mpid.
        final long machineProcessId = getIntent().getLongExtra("_MACHINE_PROCESS_ID", -1);
        handlePosition = getIntent().getIntExtra("_HANDLE_POSITION", -1);
        lightStatus = getIntent().getIntExtra("0x01", 0);
        sim = getIntent().getStringExtra("_MACHINE_PROCESS_SIM");
        if (toolbarTitleView != null) {
            // A lightStatus of 1 shows the repair-reason title, and every other value, 0 included,
            // shows the wait-reason title.
            toolbarTitleView.setText(lightStatus == 0 ? "填写等待原因" : lightStatus == 1 ? "填写报修原因" : "填写等待原因");
        }
        infoEdit = (EditText) findView(R.id.etInfo);

        TextView waitReasonLabelTv = (TextView) findView(R.id.tvWaitReasonLabel);
        // Measuring with unspecified specs gives the label a measured height before layout, which
        // the dropdown offsets below need.
        waitReasonLabelTv.measure(0, 0);
        personLiableSpinner = (Spinner) findView(R.id.spinnerReasonP);
        personLiableAdapter = new BoundListAdapter<>(personLiableNames);
        personLiableAdapter.setBinder(personLiableItemRenderer);

        reasonSpinner = (Spinner) findView(R.id.spinnerReason);
        // The reason choices come from a string resource array, copied into a mutable list for the
        // adapter.
        reasonAdapter = new BoundListAdapter<>(new ArrayList(Arrays.asList(getResources().getStringArray(R.array.wait_reason))));
        reasonAdapter.setBinder(reasonItemRenderer);

        // Dropdown offsets are only set on API 16 and above. For a label 40 px tall, each offset
        // is (int)(40 * 1.2) = 48 px.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            personLiableSpinner.setDropDownVerticalOffset((int) (waitReasonLabelTv.getMeasuredHeight() * 1.2f));
            reasonSpinner.setDropDownVerticalOffset((int) (waitReasonLabelTv.getMeasuredHeight() * 1.2f));
        }
        personLiableSpinner.setAdapter(personLiableAdapter);
        reasonSpinner.setAdapter(reasonAdapter);

        personLiableSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The bounds check skips positions that have no matching entry in the info list.
                if (machineItem.personLiableInfoList != null && machineItem.personLiableInfoList.size() > position) {
                    personLiableId = machineItem.personLiableInfoList.get(position).getPersonLiableId();
                    personLiableName = machineItem.personLiableInfoList.get(position).getPersonLiableName();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        findView(R.id.btnConfirm).setOnClickListener(new DebounceClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Confirm and cancel use DebounceClickListener so that quick repeated taps are
                // filtered out.
                submitReport(machineProcessId);
            }
        });
        findView(R.id.btnCancel).setOnClickListener(new DebounceClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                closeActivity();
            }
        });
        loadReportInfo(machineProcessId);
    }

    private void closeActivity() {
        finish();
    }

    private void submitReport(long machineProcessId) {
        // Submitting is ignored until showGetReportInfoResult has stored a non-null machineItem.
        if (machineItem == null) return;
        Log.d(tag, "clickConfirm: personLiableId:" + (personLiableId == 0 ? MyApp.getInstance().getLoginUser().getId() : personLiableId) + "               sim:"+ sim);
        // When no person was picked, the logged-in user's id is sent, and an empty
        // personLiableName is likewise replaced by the user's name.
        requestParams.put("personLiableId", String.valueOf(personLiableId == 0 ? MyApp.getInstance().getLoginUser().getId() : personLiableId));
        requestParams.put("personLiableName", TextUtils.isEmpty(personLiableName) ? MyApp.getInstance().getLoginUser().getName() : personLiableName);
        requestParams.put("sim", sim);
        // Only lightStatus 1 maps to "100", and every other value maps to "010".
        requestParams.put("lightStatus", lightStatus == 1 ? "100" : "010");
        requestParams.put("description", CommonUtils.getTrimmedText(infoEdit));
        requestParams.put("mpid", String.valueOf(machineProcessId));
        requestParams.put("startTime", startTime);
        // Sends whichever reason the spinner currently shows, so the first array entry goes out if
        // the user never changed it.
        requestParams.put("waitReason", (String) reasonSpinner.getSelectedItem());
        // The amount fields send the raw totals from the loaded item, not the percentage shown on
        // screen.
        requestParams.put("amount", String.valueOf(machineItem.max));
        requestParams.put("finishedamount", String.valueOf(machineItem.complete));

        ((UpgradePresenter) presenter).submitMachineReport(requestParams);
    }

    /**
     * Asks the presenter for this process's details. The reply comes back asynchronously in
     * showGetReportInfoResult.
     */
    private void loadReportInfo(long machineProcessId) {
        Map<String, String> param = new HashMap<>();
        param.put("mpid", String.valueOf(machineProcessId));
        ((UpgradePresenter) presenter).requestReportInfo(param);
    }

    private void setupToolbar() {
        TextView leftView = (TextView) findView(R.id.toolbarLeft);
        leftView.setVisibility(View.VISIBLE);
        leftView.setText(R.string.back);
    }

    protected UpgradePresenter newPresenter() {
        return new UpgradePresenter(this);
    }

    @Override
    public void showGetReportInfoResult(MdlBaseHttpResp<MdlMachineItem> netResp) {
        Log.d(tag, "showGetReportInfoResult: " + netResp);
        // Only code 1000 is handled, and any other response leaves the screen unfilled and submit
        // disabled.
        if (netResp.getCode() == 1000) {
            machineItem = netResp.data;
            if (machineItem == null) return;
            ((TextView) findView(R.id.tvNum)).setText(machineItem.machineNum);
            ((TextView) findView(R.id.tvMachineName)).setText(machineItem.machineName);

            // The left and right text blocks are each five labeled lines joined by newlines. The
            // labels are team leader, mechanic, mould changer, material preparer and status on the
            // left, and work order, material number, product name, process name and process number
            // on the right.
            String left = CommonUtils.formatString("班组长:%s\n机械师:%s\n换模师:%s\n备料员:%s\n状态:%s"
                    , machineItem.getStationManagers()
                    , machineItem.getMechanicNames()
                    , machineItem.getChangerNames()
                    , machineItem.getReserversNames()
                    , ProductionTexts.getMachineStatus(machineItem.status));

            String right = CommonUtils.formatString("工单编号:%s\n料号:%s\n品名:%s\n工序名称:%s\n工序号:%s"
                    , machineItem.workNum
                    , machineItem.productionMaterialNum
                    , machineItem.productionName
                    , machineItem.process
                    , machineItem.processNum);

            ((TextView) findView(R.id.tvLeft)).setText(left);
            ((TextView) findView(R.id.tvRight)).setText(right);
            // Disabled so it only shows progress. With max 200 and complete 50, the bar sits at a
            // quarter and the text reads the two formatted values joined by a slash.
            SeekBar completenessSb = (SeekBar) findView(R.id.sbComplete);
            completenessSb.setEnabled(false);
            completenessSb.setMax((int) machineItem.max);
            completenessSb.setProgress((int) machineItem.complete);
            ((TextView) findView(R.id.tvCompletePercent)).setText(CommonUtils.formatString("%.1f%%", Float.valueOf(machineItem.percent)));
            ((TextView) findView(R.id.tvCompleteness)).setText(CommonUtils.formatTwoDigits(Double.valueOf(machineItem.complete)) + "/" + CommonUtils.formatTwoDigits(Double.valueOf(machineItem.max)));
            TextView waitTimeTv = (TextView) findView(R.id.tvWaitTime);
            startTime = CommonUtils.formatDateMinutes(System.currentTimeMillis());
            waitTimeTv.setText(startTime);
            // Moves the matching person to the front of both lists. If the loaded item has a
            // person id, the match is by its personLiableName, and otherwise by the logged-in
            // user's name.
            if (machineItem.personLiableInfoList != null) {
                for (int i = 0; i < machineItem.personLiableInfoList.size(); i++) {

                    // A personLiableId of 0 means the server gave no preset person, so the else
                    // branch matches on the current user instead.
                    if (machineItem.personLiableId != 0) {
                        if (machineItem.personLiableName.equals(machineItem.personLiableInfoList.get(i).getPersonLiableName())) {
                            personLiableNames.add(0, machineItem.personLiableInfoList.get(i).getPersonLiableName());
                            // remove(i) followed by add(0) keeps the list the same size and shifts
                            // entries 0..i-1 up by one, so index i+1 is still the next unvisited
                            // entry. For example, [A,B,C] with a match at 1 becomes [B,A,C], and
                            // the loop then goes on to C at index 2.
                            machineItem.personLiableInfoList.add(0, machineItem.personLiableInfoList.remove(i));
                            continue;
                        }
                        personLiableNames.add(machineItem.personLiableInfoList.get(i).getPersonLiableName());

                    } else {
                        if (MyApp.getInstance().getLoginUser().getName().equals(machineItem.personLiableInfoList.get(i).getPersonLiableName())) {
                            personLiableNames.add(0, machineItem.personLiableInfoList.get(i).getPersonLiableName());
                            machineItem.personLiableInfoList.add(0, machineItem.personLiableInfoList.remove(i));
                            continue;
                        }
                        personLiableNames.add(machineItem.personLiableInfoList.get(i).getPersonLiableName());
                    }

                }
                // Rebinding the adapter after the loop puts position 0 on the preferred person.
                // The spinner then selects it, which sets personLiableId through the listener.
                personLiableAdapter.setItems(personLiableNames);
            }
            // Preselects the first reason whose text equals the saved waitReason. If none is
            // equal, the spinner stays on its current item.
            if (machineItem.waitReason != null) {
                for (int i = 0; i < reasonAdapter.getCount(); i++) {
                    if (machineItem.waitReason.equals(reasonAdapter.getItem(i))) {
                        reasonSpinner.setSelection(i, true);
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void showMachineReportResult(MdlBaseHttpResp netResp) {
        // On code 1000 the caller gets RESULT_OK with the position and the reason text, and this
        // screen closes. Any other code leaves the user on the screen.
        if (netResp.getCode() == 1000) {
            Intent intent = new Intent();
            intent.putExtra("_HANDLE_POSITION", handlePosition);
            intent.putExtra("_WAIT_REASON", (String) reasonSpinner.getSelectedItem());
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
