/*
 * Lets an operator pick the person responsible for an andon light wait and the reason for it, then
 * report the choice to the server. One of three static starters sets the mode: 1 saves a new
 * record, 2 submits one and returns a result, and 3 updates an existing record passed in.
 * initViews reads the extras and asks AndonReportPresenter for configuration, and the
 * AndonReportView callbacks fill two flow layouts of person and reason chips. Taps go through
 * ReportClickListener into the pending selection, which submit() sends with mode-specific
 * parameters, and a successful reply closes the screen.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.andonreport;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.adapter.recycler.BaseRecyclerAdapter;
import com.jalrofen.onnled.jcmes.adapter.recycler.CommonViewHolder;
import com.jalrofen.onnled.jcmes.adapter.recycler.ListDividerDecoration;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.MdlPerson;
import com.jalrofen.onnled.jcmes.entity.board.MalExceptionInfo;
import com.jalrofen.onnled.jcmes.entity.board.MdlExceptionTion;
import com.jalrofen.onnled.jcmes.entity.operation.MdlExceptionReason;
import com.jalrofen.onnled.jcmes.listener.DebounceClickListener;
import com.jalrofen.onnled.jcmes.ui.MyApp;
import com.jalrofen.onnled.jcmes.ui.base.BaseMvpActivity;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.console.menu.andonreport.mvp.AndonReportPresenter;
import com.jalrofen.onnled.jcmes.ui.console.menu.andonreport.mvp.AndonReportView;
import com.jalrofen.onnled.jcmes.utils.MessageUtils;
import com.jalrofen.onnled.jcmes.utils.ResourceUtils;
import com.jalrofen.onnled.jcmes.utils.keyboard.KeyboardUtils;
import com.jalrofen.onnled.jcmes.widgets.MyRecyclerView;
import com.jalrofen.onnled.jcmes.widgets.layout.FlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DialogExceptionReportActivity extends BaseMvpActivity implements AndonReportView {

    private TextView closeButton;//关闭按钮
    private TextView cancelButton, updateButton;//取消,更新异常 【两个按钮】

    private View responsibleMoreLayout;//查找负责人布局
    private MyRecyclerView responsibleRecyclerView;//查找负责人列表
    private BaseRecyclerAdapter<MdlPerson> personAdapter;
    private EditText responsibleEditText;//输入框
    private TextView cancelResponsibleButton;//取消查找负责人的按钮

    private View reasonMoreLayout;//更多原因布局
    private EditText reasonEditText;//输入框
    private TextView confirmReasonButton, cancelReasonButton;//确认、取消更多原因的按钮

    private View scrollLayout;//滑动的主布局

    /**
     * Chip rows. Each redraw removes every child and rebuilds the row, always ending with a
     * trailing "其他" chip.
     */
    private FlowLayout responsibleFlowLayout, reasonFlowLayout;

    /**
     * Holds 1, 2 or 3, set by whichever starter launched the screen, and falls back to 1 if the
     * extra is missing. It decides both which load request is sent and which presenter call
     * submit() makes.
     */
    private int mode2;//类型
    /**
     * pointId and startTime are -1 when their extras are absent, as in mode 3, which passes
     * neither.
     */
    private long pointId, startTime, tenantId;//当前工序,开始时间,租户ID
    /**
     * A lightColor of "010" picks the yellow-light reasons in onExceptionSetsLoaded. In mode 3 it
     * is replaced by the passed record's wait light color.
     */
    private String machineTypeId, lightColor;//机床类型ID,灯色

    /**
     * Each map is created on first use and then reused, so a later put overwrites the value under
     * the same key.
     */
    private Map<String, Object> baseParams, machineParams, pointParams;//基础参数,机型参数,工序参数
    private Map<String, Object> searchParams, submitParams;//查找责任人参数,提交参数

    private final int defaultPersonId = -1;//默认责任人的ID
    /**
     * Matches the id given to typed reasons at btnConfirmReson. onExceptionSetsLoaded uses it to
     * put a saved typed reason back into the list, because the server configuration does not hold
     * it.
     */
    private final int customReasonId = -2;//自定义异常的ID

    private List<MdlPerson> personList;//负责人列表
    private List<MdlExceptionReason> reasonList;//异常原因列表

    /**
     * current is the responsible person already on record and is drawn gray. pending is what the
     * update button will submit and is drawn yellow.
     */
    private MdlPerson currentPerson, pendingPerson;//当前负责人，待选中的负责人，预选中，选中
    private MdlExceptionReason currentReason, pendingReason;//当前异常原因，待选中的异常原因

    private MalExceptionInfo exceptionInfo;//正在处理异常的信息
    /**
     * True only when loading returned no exception info. In that case the close button submits a
     * default record instead of just closing.
     */
    private boolean isNewException;//是否是新异常

    private ReportClickListener clickListener;//按钮点击事件

    /**
     * The lists start empty, so redraws and click handlers work before the first load answers.
     */
    public DialogExceptionReportActivity() {
        reasonList = new ArrayList<>();
        personList = new ArrayList<>();
        clickListener = new ReportClickListener();
    }

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * Mode 1 uses a plain startActivity, so the caller gets no result back.
     */
    public static void start(Context context, String typeId, String lightStatus, long startTime, long pointId) {
        Intent intent = new Intent(context, DialogExceptionReportActivity.class);
        intent.putExtra("model", 1);
        intent.putExtra("mtid", typeId);
        intent.putExtra("lightStatus", lightStatus);
        intent.putExtra("startTime", startTime);
        intent.putExtra("mpid", pointId);
        context.startActivity(intent);
    }

    /**
     * Mode 2 uses request code 2456. On success the screen returns result code 2457 with the
     * exception info.
     */
    public static void startForResult(Activity activity, String typeId, String lightStatus, long startTime, long pointId) {
        Intent intent = new Intent(activity, DialogExceptionReportActivity.class);
        intent.putExtra("model", 2);
        intent.putExtra("mtid", typeId);
        intent.putExtra("lightStatus", lightStatus);
        intent.putExtra("startTime", startTime);
        intent.putExtra("mpid", pointId);
        activity.startActivityForResult(intent, 2456);
    }

    /**
     * Mode 3 passes no point id, light color or start time. The light color comes from info, and
     * submit() reads info's list id, so info must not be null.
     */
    public static void startWithExceptionInfo(Activity activity, String typeId, MalExceptionInfo info) {
        Intent intent = new Intent(activity, DialogExceptionReportActivity.class);
        intent.putExtra("model", 3);
        intent.putExtra("mtid", typeId);
        intent.putExtra("exceptionInfo", info);
        activity.startActivityForResult(intent, 2456);
    }

    protected AndonReportPresenter newPresenter() {
        return new AndonReportPresenter(this);
    }

    @Override
    protected void initViews() {
        tenantId = MyApp.getInstance().getTeamConfig().getTid();
        // The extras are read before any view setup or request, because requestExceptionDetail and
        // submit() depend on them. When a record was passed in, its wait light color overrides the
        // lightStatus extra.
        exceptionInfo = (MalExceptionInfo) getIntent().getParcelableExtra("exceptionInfo");
        mode2 = getIntent().getIntExtra("model", 1);
        pointId = getIntent().getLongExtra("mpid", -1L);
        startTime = getIntent().getLongExtra("startTime", -1L);
        machineTypeId = getIntent().getStringExtra("mtid");
        lightColor = getIntent().getStringExtra("lightStatus");
        if (exceptionInfo != null)
            lightColor = exceptionInfo.getWaitLightColor();

        scrollLayout = findView(R.id.layoutScrollview);//滑动的主布局
        responsibleMoreLayout = findView(R.id.layoutResponsibleMore);
        reasonMoreLayout = findView(R.id.layoutReasonMore);
        responsibleFlowLayout = (FlowLayout) findView(R.id.flowLayoutResponsible);
        reasonFlowLayout = (FlowLayout) findView(R.id.flowLayoutReason);

        responsibleEditText = (EditText) findView(R.id.edResponsibleMore);
        reasonEditText = (EditText) findView(R.id.edResonMoreMore);

        closeButton = (TextView) findView(R.id.btnClose);
        cancelButton = (TextView) findView(R.id.btnCancel);
        updateButton = (TextView) findView(R.id.btnUpdate);
        cancelResponsibleButton = (TextView) findView(R.id.btnCancelResponsible);
        confirmReasonButton = (TextView) findView(R.id.btnConfirmReson);
        cancelReasonButton = (TextView) findView(R.id.btnCancelReson);

        // All six buttons share one no-argument listener, which tells them apart by view id.
        cancelButton.setOnClickListener(clickListener);
        closeButton.setOnClickListener(clickListener);
        cancelResponsibleButton.setOnClickListener(clickListener);
        confirmReasonButton.setOnClickListener(clickListener);
        cancelReasonButton.setOnClickListener(clickListener);
        updateButton.setOnClickListener(clickListener);

        // Every text change sends a search with the whole current text. An empty box clears the
        // results instead of querying, and any exception thrown here is swallowed so typing cannot
        // end the screen.
        responsibleEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    if (TextUtils.isEmpty(s))
                        personAdapter.clear();
                    else
                        searchPersons(s.toString());
                } catch (Exception e) {

                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Builds the search result list, then starts the configuration load whose callback fills
        // both chip rows.
        initRecyclerView();
        requestExceptionDetail();
    }

    /**
     * Draws each person with one of three styles. The selected person is solid yellow,
     * currentPerson is solid gray, and everyone else is outlined gray. For example, with A on
     * record and B tapped, B turns yellow, A gray, and the rest stay outlined.
     */
    private void showPersons(List<MdlPerson> persons, MdlPerson selected) {
        responsibleFlowLayout.removeAllViews();
        if (persons != null) {
            for (int i = 0; i < persons.size(); i++) {
                TextView textView = (TextView) inflateView(R.layout.item_report_text);
                textView.setText(persons.get(i).getName());
                if (selected != null && selected.equals(persons.get(i))) {
                    textView.setBackgroundResource(R.drawable.bg_item_report_solid_yellow);
                    textView.setTextColor(ResourceUtils.getColor(R.color.black_report));
                } else if (currentPerson != null && currentPerson.equals(persons.get(i))) {
                    textView.setBackgroundResource(R.drawable.bg_item_report_solid_gray);
                    textView.setTextColor(ResourceUtils.getColor(R.color.black_report));
                } else {
                    textView.setBackgroundResource(R.drawable.bg_item_report_stroke_gray);
                    textView.setTextColor(ResourceUtils.getColor(R.color.gray));
                }
                // i indexes persons, but the click handler looks the person up in personList.
                // Callers therefore always pass personList so the indexes match.
                textView.setOnClickListener(new ReportClickListener(0, i));
                responsibleFlowLayout.addItemView(textView);
            }
        }
        // The trailing "其他" chip (action type 1) opens the search panel. Case 1 never reads its
        // position argument.
        TextView textView = (TextView) inflateView(R.layout.item_report_text);
        textView.setText("其他");
        textView.setOnClickListener(new ReportClickListener(1, responsibleFlowLayout.getChildCount()));
        responsibleFlowLayout.addItemView(textView);
    }

    /**
     * The contains check stops a second chip appearing when an already listed person is picked
     * from search. The row is then redrawn with that person highlighted.
     */
    private void addPerson(MdlPerson person) {
        if (!personList.contains(person))
            personList.add(person);
        showPersons(personList, person);
    }

    /**
     * Skips entries whose text is "其他" but keeps i as the index into the full list, so clicks
     * still resolve correctly. For example, [A, 其他, B] gives chips A at 0 and B at 2, and tapping
     * B looks up reasonList index 2. A single trailing "其他" chip is then added.
     */
    private void showReasons(List<MdlExceptionReason> resons, MdlExceptionReason selected) {
        reasonFlowLayout.removeAllViews();
        if (resons != null) {
            for (int i = 0; i < resons.size(); i++) {
                if (!resons.get(i).getReason().equals("其他")) {
                    TextView textView = (TextView) inflateView(R.layout.item_report_text);
                    textView.setText(resons.get(i).getReason());
                    if (selected != null && selected.equals(resons.get(i))) {
                        textView.setBackgroundResource(R.drawable.bg_item_report_solid_yellow);
                        textView.setTextColor(ResourceUtils.getColor(R.color.black_report));
                    } else if (currentReason != null && currentReason.equals(resons.get(i))) {
                        textView.setBackgroundResource(R.drawable.bg_item_report_solid_gray);
                        textView.setTextColor(ResourceUtils.getColor(R.color.black_report));
                    } else {
                        textView.setBackgroundResource(R.drawable.bg_item_report_stroke_gray);
                        textView.setTextColor(ResourceUtils.getColor(R.color.gray));
                    }
                    textView.setOnClickListener(new ReportClickListener(4, i));
                    reasonFlowLayout.addItemView(textView);
                }
            }
        }
        TextView textView = (TextView) inflateView(R.layout.item_report_text);
        textView.setText("其他");
        // The trailing chip is styled by reason text, not by equals. Any reason titled "其他" lights
        // it, including a typed reason whose text was left empty.
        if (selected != null && selected.getReason().equals("其他")) {
            textView.setBackgroundResource(R.drawable.bg_item_report_solid_yellow);
            textView.setTextColor(ResourceUtils.getColor(R.color.black_report));
        } else if (currentReason != null && currentReason.getReason().equals("其他")) {
            textView.setBackgroundResource(R.drawable.bg_item_report_solid_gray);
            textView.setTextColor(ResourceUtils.getColor(R.color.black_report));
        } else {
            textView.setBackgroundResource(R.drawable.bg_item_report_stroke_gray);
            textView.setTextColor(ResourceUtils.getColor(R.color.gray));
        }
        // Action type 5 opens the free-text reason panel. Its position argument is not read.
        textView.setOnClickListener(new ReportClickListener(5, reasonFlowLayout.getChildCount()));
        reasonFlowLayout.addItemView(textView);
    }

    /**
     * Appends without a duplicate check, so every confirmed typed reason adds one more chip.
     */
    private void addReason(MdlExceptionReason reason) {
        reasonList.add(reason);
        showReasons(reasonList, reason);
    }

    /**
     * Sets up the vertical search result list with pull-refresh and load-more both turned off. The
     * loading listener therefore does nothing.
     */
    private void initRecyclerView() {
        responsibleRecyclerView = (MyRecyclerView) findView(R.id.recyclerViewResponsibleMore);
        personAdapter = new BaseRecyclerAdapter<MdlPerson>(getActivity(), R.layout.item_report_user) {
            @Override
            public void convert(CommonViewHolder holder, MdlPerson bean, int position) {
                if (bean == null) return;
                // A row tap is dispatched by the layoutGroup id with the adapter position. The
                // matching person is then read back from personAdapter.
                holder.setOnClickListener2(R.id.layoutGroup, new ReportClickListener(position));
                holder.setText2(R.id.tvName, bean.getName());
                holder.setText2(R.id.tvPhone, bean.getPhone());
            }
        };
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(DialogExceptionReportActivity.this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        responsibleRecyclerView.setLayoutManager(linearLayoutManager);
        responsibleRecyclerView.setLoadingMoreEnabled(false);
        responsibleRecyclerView.setPullRefreshEnabled(false);
        responsibleRecyclerView.addItemDecoration(
                new ListDividerDecoration(getActivity(), 0, 8
                        , getResources().getColor(R.color.transparent)));//添加分割线
        responsibleRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {

            }
        });
        responsibleRecyclerView.setAdapter(personAdapter);
        responsibleRecyclerView.setPullRefreshEnabled(false);
    }

    /**
     * baseParams carries the tenant, and machineParams carries the tenant and machine type. Mode 3
     * has no point, so it calls loadAndonConfigs. Modes 1 and 2 also send the point id, light
     * color and start time.
     */
    private void requestExceptionDetail() {
        if (baseParams == null)
            baseParams = new HashMap<>();
        baseParams.put("tid", tenantId);
        if (machineParams == null)
            machineParams = new HashMap<>();
        machineParams.put("tid", tenantId);
        machineParams.put("mtid", machineTypeId);
        if (mode2 == 3) {
            ((AndonReportPresenter) presenter).loadAndonConfigs(baseParams, machineParams);
        } else {
            if (pointParams == null)
                pointParams = new HashMap<>();
            pointParams.put("mpid", pointId);
            pointParams.put("waitLightColor", lightColor);
            pointParams.put("startTime", startTime);
            ((AndonReportPresenter) presenter).loadAndonConfigsByLine(pointParams, baseParams, machineParams);
        }
    }

    /**
     * Reuses one map, so each keystroke overwrites the previous query before sending it.
     */
    private void searchPersons(String key) {
        if (searchParams == null)
            searchParams = new HashMap<>();
        searchParams.put("tid", tenantId);
        searchParams.put("query", key);
        ((AndonReportPresenter) presenter).loadExceptionSetDetail(searchParams);
    }

    /**
     * Only stores the pending choice. Callers redraw the chip row themselves.
     */
    private void setSelection(MdlPerson person, MdlExceptionReason reason) {
        pendingPerson = person;
        pendingReason = reason;
    }

    /**
     * A person is required, or a toast is shown and nothing is sent. A missing reason becomes (-1,
     * "其他"). exceptionInfo is updated in place, so setResultWithInfo later hands the chosen values
     * back to the caller.
     */
    private void submit(MdlPerson person, MdlExceptionReason reason) {
        if (person == null) {
            MessageUtils.showToast(getActivity(), "还未选择责任人");
            return;
        }
        if (reason == null) {
            reason = new MdlExceptionReason(-1, "其他");
        }
        if (submitParams == null)
            submitParams = new HashMap<>();
        if (exceptionInfo != null) {
            exceptionInfo.setPersonliable(person);
            exceptionInfo.setLightWaitReason(reason);
        }
        // Mode 1 sends point, light and the choice. Mode 2 adds the start time. Mode 3 sends only
        // the record's list id with the choice.
        if (mode2 == 1) {
            submitParams.put("mpid", pointId);
            submitParams.put("waitLightColor", lightColor);
            submitParams.put("personLiable", person);
            submitParams.put("lightWaitReason", reason);
            ((AndonReportPresenter) presenter).saveException(submitParams);
        } else if (mode2 == 2) {
            submitParams.put("mpid", pointId);
            submitParams.put("startTime", startTime);
            submitParams.put("waitLightColor", lightColor);
            submitParams.put("personLiable", person);
            submitParams.put("lightWaitReason", reason);
            ((AndonReportPresenter) presenter).submitException(submitParams);
        } else if (mode2 == 3) {
            // Relies on exceptionInfo being non-null, which the mode 3 starter provides through
            // the intent.
            submitParams.put("lightWaitListId", exceptionInfo.getLightWaitListId());
            submitParams.put("personLiable", person);
            submitParams.put("lightWaitReason", reason);
            ((AndonReportPresenter) presenter).updateException(submitParams);
        }
    }

    /**
     * Acts only on code 1000 with data present. A record passed in through the intent wins over
     * one returned by the server.
     */
    @Override
    public void onExceptionSetsLoaded(MdlBaseHttpResp<MdlExceptionTion> exceptionTionMdlBaseHttpResp) {
        if (exceptionTionMdlBaseHttpResp.getCode() == 1000 && exceptionTionMdlBaseHttpResp.data != null) {
            if (exceptionTionMdlBaseHttpResp.data.getExceptionInfo() != null && exceptionInfo == null)
                exceptionInfo = exceptionTionMdlBaseHttpResp.data.getExceptionInfo();
            if (exceptionInfo != null) {
                if (exceptionInfo.getPersonliable() != null) {
                    currentPerson = exceptionInfo.getPersonliable();
                    pendingPerson = currentPerson;
                }
                if (exceptionInfo.getLightWaitReason() != null) {
                    // Copies only id and reason into a fresh object, which becomes both the
                    // current and the pending reason.
                    currentReason = new MdlExceptionReason(exceptionInfo.getLightWaitReason().getId(), exceptionInfo.getLightWaitReason().getReason());
                    pendingReason = currentReason;
                }
                closeButton.setVisibility(View.VISIBLE);
                isNewException = false;
            } else {
                closeButton.setVisibility(View.VISIBLE);
                // For a new record, the pending person defaults to the logged-in user.
                // currentPerson stays null, so no chip is drawn gray.
                pendingPerson = new MdlPerson(MyApp.getInstance().getLoginUser().getId(), MyApp.getInstance().getLoginUser().getName());
                isNewException = true;
            }
            if (exceptionTionMdlBaseHttpResp.data.getPersons() != null) {
                // The server list replaces personList. The saved person is appended if missing, so
                // their chip exists and can be highlighted.
                personList = exceptionTionMdlBaseHttpResp.data.getPersons();
                if (currentPerson != null && !personList.contains(currentPerson))
                    personList.add(currentPerson);
                showPersons(personList, pendingPerson);
            } else {
                // Without a server list, the existing personList is kept and the saved person is
                // added to it.
                if (currentPerson != null)
                    personList.add(currentPerson);
                showPersons(personList, pendingPerson);
            }
            if (exceptionTionMdlBaseHttpResp.data.getExceptionSet() != null) {
                // "010" selects the yellow-light reason list. Any other value, null included,
                // selects the red one.
                if ("010".equals(lightColor)) {
                    reasonList = exceptionTionMdlBaseHttpResp.data.getExceptionSet().getYellowLightWaitReason();
                } else {
                    reasonList = exceptionTionMdlBaseHttpResp.data.getExceptionSet().getRedLightWaitReason();
                }
                // A saved typed reason (id -2) is not part of the server configuration. It is
                // appended so its chip appears.
                if (currentReason != null && currentReason.getId() == customReasonId)
                    reasonList.add(currentReason);
                // Reasons are drawn with currentReason as the selected one, while persons are
                // drawn with pendingPerson.
                showReasons(reasonList, currentReason);
            } else {
                if (currentReason != null && currentReason.getId() == customReasonId)
                    reasonList.add(currentReason);
                showReasons(reasonList, currentReason);
            }
        }
    }

    /**
     * Search results replace the adapter data. A non-1000 code or missing data empties the list
     * instead.
     */
    @Override
    public void onPersonsLoaded(MdlBaseHttpResp<List<MdlPerson>> mdlBaseHttpResp) {
        if (mdlBaseHttpResp.getCode() == 1000 && mdlBaseHttpResp.data != null) {
            personAdapter.setData(mdlBaseHttpResp.data);
        } else {
            personAdapter.clear();
        }
    }

    /**
     * Used in mode 1. The server message is always shown, but the screen closes only on 1000 and
     * sets no result. A failure leaves the screen open so the user can try again.
     */
    @Override
    public void onExceptionSaved(MdlBaseHttpResp mdlBaseHttpResp) {
        MessageUtils.showToast(getActivity(), mdlBaseHttpResp.message);
        if (mdlBaseHttpResp.getCode() == 1000) {
            finish();
        }
    }

    /**
     * The result is set before finish() so the mode 2 caller receives it.
     */
    @Override
    public void onExceptionSubmitted(MdlBaseHttpResp mdlBaseHttpResp) {
        MessageUtils.showToast(getActivity(), mdlBaseHttpResp.message);
        if (mdlBaseHttpResp.getCode() == 1000) {
            setResultWithInfo();
            finish();
        }
    }

    /**
     * Mode 3 reply, handled the same way: message, result and close, but only on code 1000.
     */
    @Override
    public void onExceptionUpdated(MdlBaseHttpResp mdlBaseHttpResp) {
        MessageUtils.showToast(getActivity(), mdlBaseHttpResp.message);
        if (mdlBaseHttpResp.getCode() == 1000) {
            setResultWithInfo();
            finish();
        }
    }

    /**
     * Always uses result code 2457. The exceptionInfo extra is added only when a record exists.
     */
    private void setResultWithInfo() {
        Intent data = new Intent();
        if (exceptionInfo != null) {
            data.putExtra("exceptionInfo", exceptionInfo);
        }
        setResult(2457, data);
    }

    /**
     * Back first closes whichever overlay panel is open and restores the main layout. It finishes
     * only when neither panel is showing.
     */
    @Override
    protected void goBack() {
        if (reasonMoreLayout.getVisibility() == View.VISIBLE) {
            reasonMoreLayout.setVisibility(View.GONE);
            scrollLayout.setVisibility(View.VISIBLE);
        } else if (responsibleMoreLayout.getVisibility() == View.VISIBLE) {
            responsibleMoreLayout.setVisibility(View.GONE);
            scrollLayout.setVisibility(View.VISIBLE);
        } else {
            finish();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dialog_report;
    }

    /**
     * The no-argument form serves the buttons, (type, position) serves the chips, and (position)
     * serves the search rows. Clicks arrive through the debounced base class.
     */
    private class ReportClickListener extends DebounceClickListener {
        /**
         * actionType defaults to 0. Position-only instances are dispatched by the layoutGroup id
         * and never reach the actionType switch.
         */
        private int position, actionType;

        public ReportClickListener() {
            super();
        }

        public ReportClickListener(int type, int position) {
            this.actionType = type;
            this.position = position;
        }

        public ReportClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onDebouncedClick(View v) {
            // Chip taps act only when the view's id is itemReport, so the root of item_report_text
            // must carry that id.
            switch (v.getId()) {
                case R.id.itemReport:
                    switch (actionType) {
                        case 0:
                            // The bounds check covers a list that was replaced after the chips
                            // were drawn. Tapping the already pending person returns early and
                            // skips the redraw.
                            if (personList.size() > position) {
                                MdlPerson person = personList.get(position);
                                if (pendingPerson != null && pendingPerson.equals(person))
                                    return;
                                setSelection(person, pendingReason);
                                showPersons(personList, person);
                            }
                            break;
                        case 1:
                            scrollLayout.setVisibility(View.GONE);
                            responsibleMoreLayout.setVisibility(View.VISIBLE);
                            reasonMoreLayout.setVisibility(View.GONE);
                            responsibleEditText.setText("");
                            KeyboardUtils.showKeyboard(getActivity(), responsibleEditText);
                            break;
                        // Selects the "忽略" placeholder person with id -1 and redraws. Equality
                        // with the pending person is checked first, as in case 0.
                        case 2:
                            MdlPerson person = new MdlPerson(-1L, "忽略");
                            if (pendingPerson != null && pendingPerson.equals(person))
                                return;
                            setSelection(person, pendingReason);
                            showPersons(personList, person);
                            break;
                        case 4:
                            // Same pattern as case 0, but for reasons, keeping the pending person
                            // unchanged.
                            if (reasonList.size() > position) {
                                MdlExceptionReason exceptionReason = reasonList.get(position);
                                if (pendingReason != null && pendingReason.equals(exceptionReason))
                                    return;
                                setSelection(pendingPerson, exceptionReason);
                                showReasons(reasonList, exceptionReason);
                            }
                            break;
                        case 5:
                            scrollLayout.setVisibility(View.GONE);
                            responsibleMoreLayout.setVisibility(View.GONE);
                            reasonMoreLayout.setVisibility(View.VISIBLE);
                            reasonEditText.setText("");
                            KeyboardUtils.showKeyboard(getActivity(), reasonEditText);
                            break;
                        case 6:
                            // Sets the "忽略" placeholder reason with id -1 and keeps the pending
                            // person.
                            MdlExceptionReason reason = new MdlExceptionReason(-1, "忽略");
                            if (pendingReason != null && pendingReason.equals(reason))
                                return;
                            setSelection(pendingPerson, reason);
                            showReasons(reasonList, reason);
                            break;
                    }
                    break;
                case R.id.btnUpdate:
                    submit(pendingPerson, pendingReason);
                    break;
                case R.id.btnCancel:
                    // Only sets the pending choice to the ignore person and the "其他" reason. It
                    // neither redraws nor submits, so the next update sends these values.
                    setSelection(new MdlPerson(-1L, "忽略"), new MdlExceptionReason(-1, "其他"));
                    break;
                case R.id.btnClose:
                    // For a new record, closing still reports one, using the logged-in user and
                    // the "其他" reason. A known record just closes.
                    if (isNewException)
                        submit(new MdlPerson(MyApp.getInstance().getLoginUser().getId(), MyApp.getInstance().getLoginUser().getName()), new MdlExceptionReason(-1, "其他"));
                    else
                        finish();
                    break;
                case R.id.btnCancelResponsible:
                case R.id.btnCancelReson:
                // All three panel buttons restore the main layout, but only confirm creates a
                // reason from the typed text.
                case R.id.btnConfirmReson:
                    scrollLayout.setVisibility(View.VISIBLE);
                    responsibleMoreLayout.setVisibility(View.GONE);
                    reasonMoreLayout.setVisibility(View.GONE);
                    if (v.getId() == R.id.btnConfirmReson && reasonEditText.getText() != null) {
                        String s = reasonEditText.getText().toString();
                        // Empty text becomes "其他", which also makes the trailing chip turn yellow
                        // through its text check.
                        if (TextUtils.isEmpty(s))
                            s = "其他";
                        MdlExceptionReason exceptionReason = new MdlExceptionReason(-2, s);
                        setSelection(pendingPerson, exceptionReason);
                        addReason(exceptionReason);
                    }
                    break;
                // A search row tap closes the panels, makes that person pending and adds them as a
                // highlighted chip.
                case R.id.layoutGroup:
                    scrollLayout.setVisibility(View.VISIBLE);
                    responsibleMoreLayout.setVisibility(View.GONE);
                    reasonMoreLayout.setVisibility(View.GONE);
                    if (personAdapter.getItemCount() > position) {
                        MdlPerson mdlPerson = personAdapter.getItem(position);
                        setSelection(mdlPerson, pendingReason);
                        addPerson(mdlPerson);
                    }
                    break;
            }
        }
    }
}
