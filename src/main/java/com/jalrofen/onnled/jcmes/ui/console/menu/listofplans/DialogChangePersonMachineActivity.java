/*
 * Lets the user pick machinists (type 6) or die changers (type 7) for a plan and returns the picks
 * to the calling activity. start packs the type, workshop id, machine team id, estimated start
 * time and the currently assigned persons into the intent, and initViews reads them back and asks
 * PlansPresenter for candidates. onTeamUserLoaded fills two rows of chips: the primary candidates,
 * and a secondary row of extra candidates with primary ones removed. Taps toggle a person in that
 * row's selection list and restyle only the tapped chip. Confirm merges both selections into the
 * result intent under "persons".
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.listofplans;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.MdlPerson;
import com.jalrofen.onnled.jcmes.entity.plan.MalTeamUser;
import com.jalrofen.onnled.jcmes.listener.DebounceClickListener;
import com.jalrofen.onnled.jcmes.ui.MyApp;
import com.jalrofen.onnled.jcmes.ui.base.BaseMvpActivity;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.console.menu.listofplans.mvp.PlansPresenter;
import com.jalrofen.onnled.jcmes.ui.console.menu.listofplans.mvp.PlansView;
import com.jalrofen.onnled.jcmes.utils.MessageUtils;
import com.jalrofen.onnled.jcmes.utils.ResourceUtils;
import com.jalrofen.onnled.jcmes.widgets.layout.FlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 调换机械师或模师
 */
public class DialogChangePersonMachineActivity extends BaseMvpActivity implements PlansView {

    /**
     * Candidates for the first row, filled only by onTeamUserLoaded; chip i in primaryFlowLayout
     * shows element i, so click positions index this list directly.
     */
    private ArrayList<MdlPerson> primaryPersons;
    private ArrayList<MdlPerson> selectedPrimaryPersons;
    private ArrayList<MdlPerson> secondaryPersons;
    private ArrayList<MdlPerson> selectedSecondaryPersons;
    /**
     * Persons already assigned when the screen opened, read from the "persons" extra; used only to
     * preselect matching candidates when the candidate lists arrive.
     */
    private ArrayList<MdlPerson> selectedPersons;

    private long userId;
    private long teamId;
    private int workshopId;
    private int machineTeamId;
    private int changeType;//要转换的类型，6 机械师，7 模师
    private long estimatedStartTime;

    /**
     * Request parameters built lazily by the request methods: the machine-team map carries mtid
     * and the start time, the workshop map carries wid and the start time.
     */
    private Map<String, Object> machineParams;
    private Map<String, Object> workshopParams;

    //View
    private FlowLayout primaryFlowLayout;
    private FlowLayout secondaryFlowLayout;
    private TextView titleView;
    private TextView confirmButton;
    private TextView cancelButton;

    /**
     * Shared listener for the confirm and cancel buttons; built with the no-argument constructor,
     * so its listType and position stay 0 and only the view id decides what happens.
     */
    private DialogChangePersonMachineActivity.ClickHandler clickHandler = new DialogChangePersonMachineActivity.ClickHandler();

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * Returns silently when activity is null; the caller receives the picks in onActivityResult
     * under requestCode, with result code 5 on confirm.
     */
    public static void start(Activity activity, int requestCode, int type, int wId, int mTeamId, long estimatedStartTime, ArrayList<MdlPerson> persons) {
        if (activity == null) return;
        Intent intent = new Intent(activity, DialogChangePersonMachineActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("wid", wId);
        intent.putExtra("mtid", mTeamId);
        intent.putExtra("estimatedStartTime", estimatedStartTime);
        intent.putExtra("persons", persons);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Parameters shadow the fields of the same names; the merged list puts all primary picks
     * before the secondary ones, for example [A] and [C, D] give [A, C, D].
     */
    private void returnResult(ArrayList<MdlPerson> primaryPersons, ArrayList<MdlPerson> secondaryPersons) {
        ArrayList<MdlPerson> selectedPersons = new ArrayList<>();
        selectedPersons.addAll(primaryPersons);
        selectedPersons.addAll(secondaryPersons);
        Intent intent = new Intent();
        intent.putExtra("persons", selectedPersons);
        // Uses result code 5 rather than RESULT_OK, so callers must check for 5; cancel sets no
        // result and Android reports RESULT_CANCELED.
        setResult(5, intent);
    }

    protected PlansPresenter newPresenter() {
        return new PlansPresenter(this);
    }

    @Override
    protected void initViews() {
        primaryPersons = new ArrayList<>();
        selectedPrimaryPersons = new ArrayList<>();
        secondaryPersons = new ArrayList<>();
        selectedSecondaryPersons = new ArrayList<>();
        // Absent int extras fall back to -1, which requestMachinists and requestDieChangers treat
        // as "no workshop yet".
        selectedPersons = getIntent().getParcelableArrayListExtra("persons");
        workshopId = getIntent().getIntExtra("wid", -1);
        machineTeamId = getIntent().getIntExtra("mtid", -1);
        changeType = getIntent().getIntExtra("type", -1);
        estimatedStartTime = getIntent().getLongExtra("estimatedStartTime", -1);

        // The login user and team config must already be set on MyApp before this screen opens,
        // otherwise these calls throw.
        userId = MyApp.getInstance().getLoginUser().getId();
        teamId = MyApp.getInstance().getTeamConfig().getTid();

        primaryFlowLayout = (FlowLayout) findView(R.id.flowLayout1);
        secondaryFlowLayout = (FlowLayout) findView(R.id.flowLayout2);
        titleView = (TextView) findView(R.id.tvTitlePerson);
        confirmButton = (TextView) findView(R.id.btnConfirm);
        cancelButton = (TextView) findView(R.id.btnCancel);

        confirmButton.setOnClickListener(clickHandler);
        cancelButton.setOnClickListener(clickHandler);

        // Any type other than 6 or 7 leaves the default title and sends no request, so both rows
        // stay empty.
        if (changeType == 6) {//机械师
            titleView.setText("调机械师");
            requestMachinists();
        } else if (changeType == 7) {//模师
            titleView.setText("调换模师");
            requestDieChangers();
        }

    }

    /**
     * 渲染选项
     */
    private void renderPersons(int type, FlowLayout flowLayout, List<MdlPerson> persons, List<MdlPerson> selectedPersons) {
        // Clears old chips first so a second call rebuilds the row rather than appending to it.
        flowLayout.removeAllViews();
        if (persons == null) return;
        TextView textView;
        // A null selection is treated as "nothing selected" so every chip gets the gray style.
        if (selectedPersons == null) selectedPersons = new ArrayList<>();

        for (int i = 0; i < persons.size(); i++) {
            textView = (TextView) inflateView(R.layout.item_report_text);
            textView.setText(persons.get(i).getName());
            // Matching uses List.contains, so it depends on MdlPerson.equals, not on object
            // identity.
            if (selectedPersons.contains(persons.get(i))) {//标记已选定的
                textView.setBackgroundResource(R.drawable.bg_item_report_solid_yellow);
                textView.setTextColor(ResourceUtils.getColor(R.color.black_report));
            } else {
                textView.setBackgroundResource(R.drawable.bg_item_report_stroke_gray);
                textView.setTextColor(ResourceUtils.getColor(R.color.gray));
            }
            // Each chip gets its own handler holding its row (0 primary, 1 secondary) and its
            // index, which is how a tap finds the person it stands for.
            textView.setOnClickListener(new ClickHandler(type, i));
            flowLayout.addItemView(textView);
        }
    }

    private void setItemSelected(FlowLayout flowLayout, int position, boolean isSelected) {
        // Ignores positions past the last child or children that are not TextViews, so the restyle
        // is skipped instead of throwing.
        if (position >= flowLayout.getChildCount() || !(flowLayout.getChildAt(position) instanceof TextView))
            return;
        TextView textView = (TextView) flowLayout.getChildAt(position);
        if (isSelected) {
            textView.setBackgroundResource(R.drawable.bg_item_report_solid_yellow);
            textView.setTextColor(ResourceUtils.getColor(R.color.black_report));
        } else {
            textView.setBackgroundResource(R.drawable.bg_item_report_stroke_gray);
            textView.setTextColor(ResourceUtils.getColor(R.color.gray));
        }
    }

    /**
     * 获取车间的机械师
     */
    private void requestMachinists() {
        if (machineParams == null) machineParams = new HashMap<>();
        if (workshopParams == null) workshopParams = new HashMap<>();
        // Shows a toast and returns before any request when the workshop id never arrived, so no
        // candidates load and the rows stay empty.
        if (workshopId == -1) {
            MessageUtils.showToast(getActivity(), "还未获取车间信息！请稍后重试");
            return;
        }
        machineParams.put("mtid", machineTeamId);
        machineParams.put("estimatedStartTime", estimatedStartTime);
        // Both maps carry the same estimatedStartTime; a missing start time stays -1 and is sent
        // as is.
        workshopParams.put("wid", workshopId);
        workshopParams.put("estimatedStartTime", estimatedStartTime);
        ((PlansPresenter) presenter).loadTeamUser(machineParams, workshopParams);
    }

    /**
     * 获取车间的模师
     */
    private void requestDieChangers() {
        if (machineParams == null) machineParams = new HashMap<>();
        if (workshopParams == null) workshopParams = new HashMap<>();
        if (workshopId == -1) {
            MessageUtils.showToast(getActivity(), "还未获取车间信息！请稍后重试");
            return;
        }
        machineParams.put("mtid", machineTeamId);
        machineParams.put("estimatedStartTime", estimatedStartTime);
        workshopParams.put("wid", workshopId);
        workshopParams.put("estimatedStartTime", estimatedStartTime);
        ((PlansPresenter) presenter).saveTeamUser(machineParams, workshopParams);
    }

    @Override
    public void onTeamUserLoaded(MdlBaseHttpResp<MalTeamUser> resp, boolean isReq) {
        // Only code 1000 fills the rows; any other code leaves the screen with empty rows and no
        // message.
        if (resp.getCode() == 1000) {
            if (isReq) {//获取机械师（及更多机械师）
                if (resp.getData().getMachinist() != null)
                    primaryPersons.addAll(resp.getData().getMachinist());
                // Removing the primary persons from the "more" list keeps each person in one row:
                // machinists [A, B] with more [B, C] give primary [A, B] and secondary [C]. The
                // response's own list is changed in place.
                if (resp.getData().getMachinMore() != null) {
                    if (resp.getData().getMachinist() != null)
                        resp.getData().getMachinMore().removeAll(resp.getData().getMachinist());
                    secondaryPersons.addAll(resp.getData().getMachinMore());
                }
            } else {//获取模师（及更多模师）
                if (resp.getData().getDieChanger() != null)
                    primaryPersons.addAll(resp.getData().getDieChanger());
                if (resp.getData().getChangerMore() != null) {
                    if (resp.getData().getDieChanger() != null)
                        resp.getData().getChangerMore().removeAll(resp.getData().getDieChanger());
                    secondaryPersons.addAll(resp.getData().getChangerMore());
                }
            }
            //获取已经选中人员集合
            for (int i = 0; i < primaryPersons.size(); i++) {
                // Selections start as the intersection of each row with the persons passed in, so
                // previously assigned people appear highlighted.
                if (selectedPersons.contains(primaryPersons.get(i))) {
                    selectedPrimaryPersons.add(primaryPersons.get(i));
                }
            }
            for (int i = 0; i < secondaryPersons.size(); i++) {
                if (selectedPersons.contains(secondaryPersons.get(i))) {
                    selectedSecondaryPersons.add(secondaryPersons.get(i));
                }
            }

            // The 0 and 1 passed here are the listType values the item handlers later compare
            // against.
            renderPersons(0, primaryFlowLayout, primaryPersons, selectedPrimaryPersons);
            renderPersons(1, secondaryFlowLayout, secondaryPersons, selectedSecondaryPersons);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dialog_cahnge_person_machine;
    }

    private class ClickHandler extends DebounceClickListener {

        /**
         * Row of the tapped chip: 0 for primaryPersons, 1 for secondaryPersons.
         */
        private int listType;
        private int position;

        /**
         * Used for the buttons, whose cases read no listType or position.
         */
        public ClickHandler() {
            super();
        }

        public ClickHandler(int listType, int position) {
            this.listType = listType;
            this.position = position;
        }

        @Override
        public void onDebouncedClick(View v) {
            // Clicks are debounced by DebounceClickListener before reaching here, so rapid double
            // taps do not toggle a chip twice.
            switch (v.getId()) {
                case R.id.itemReport:
                    if (listType == 0) {
                        // Toggles by membership: a selected person is removed and grayed, an
                        // unselected one is added and highlighted, and only that chip is restyled,
                        // not the whole row.
                        if (selectedPrimaryPersons.contains(primaryPersons.get(position))) {
                            selectedPrimaryPersons.remove(primaryPersons.get(position));
                            setItemSelected(primaryFlowLayout, position, false);
                        } else {
                            selectedPrimaryPersons.add(primaryPersons.get(position));
                            setItemSelected(primaryFlowLayout, position, true);
                        }
                    } else if (listType == 1) {
                        if (selectedSecondaryPersons.contains(secondaryPersons.get(position))) {
                            selectedSecondaryPersons.remove(secondaryPersons.get(position));
                            setItemSelected(secondaryFlowLayout, position, false);
                        } else {
                            selectedSecondaryPersons.add(secondaryPersons.get(position));
                            setItemSelected(secondaryFlowLayout, position, true);
                        }
                    }
                    break;
                case R.id.btnConfirm:
                    // Confirm needs at least one pick across both rows; with none it shows a toast
                    // and keeps the screen open.
                    if (selectedPrimaryPersons.size() == 0 && selectedSecondaryPersons.size() == 0) {
                        MessageUtils.showToast(getActivity(), "至少选择一位!");
                        return;
                    }
                    // The result must be set before finish so it reaches the caller.
                    returnResult(selectedPrimaryPersons, selectedSecondaryPersons);
                    finish();
                    break;
                // Closing without setResult hands the caller no persons.
                case R.id.btnCancel:
                    finish();
                    break;
            }
        }
    }
}
