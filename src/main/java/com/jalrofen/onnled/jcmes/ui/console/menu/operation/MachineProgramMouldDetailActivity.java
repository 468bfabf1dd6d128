/*
 * Edits one machine's program template: a name plus a list of rows, each pairing a material number
 * with one of its procedures and a per-run processing amount. Row beans live in itemMap under an
 * ever-increasing counter. The same counter is set as the tag on each row view and on its buttons,
 * so each button handler can find both the view and the bean from the tag. Rows for an existing
 * template are built only after the material list arrives in onMnoListLoaded, because each row
 * needs its index into mnoList. Saving first copies the typed amounts into the beans, then sends
 * the rows and the template to the presenter; a successful save returns result 2 to the caller.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.operation;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.operation.MdlMachineProgramMould;
import com.jalrofen.onnled.jcmes.entity.operation.MdlMno;
import com.jalrofen.onnled.jcmes.entity.operation.MdlProcedure;
import com.jalrofen.onnled.jcmes.listener.DebounceClickListener;
import com.jalrofen.onnled.jcmes.ui.base.BaseMvpActivity;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.console.menu.schedule.mvp.presenter.ScheduleListPresenter;
import com.jalrofen.onnled.jcmes.ui.console.menu.schedule.view.ScheduleView;
import com.jalrofen.onnled.jcmes.utils.CommonUtils;
import com.jalrofen.onnled.jcmes.utils.MessageUtils;
import com.jalrofen.onnled.jcmes.widgets.picker.OptionPickerDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MachineProgramMouldDetailActivity extends BaseMvpActivity implements ScheduleView {
    private String machineId;
    /**
     * Template being edited, or null when creating one. Its detail list seeds the rows, and its
     * programMould bean is reused on save.
     */
    private MdlMachineProgramMould data;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * Opens the editor for a result with request code 1, which the caller's onActivityResult
     * matches on. Passing null data opens it in create mode.
     */
    public static void start(Activity activity, String machineId, MdlMachineProgramMould data) {
        if (activity == null) return;
        Intent intent = new Intent(activity, MachineProgramMouldDetailActivity.class);
        intent.putExtra("_MACHINE_ID", machineId);
        intent.putExtra("_MACHINEPROGRAMMOULD", data);
        activity.startActivityForResult(intent, 1);
    }

    protected ScheduleListPresenter newPresenter() {
        return new ScheduleListPresenter(this);
    }

    private LinearLayout itemContainer;
    private EditText mouldNameInput;
    /**
     * Only ever incremented, so a removed row's key is never reused and a stale tag cannot match a
     * newer row.
     */
    private Integer itemCounter = 0;
    /**
     * Row beans keyed by the Integer counter; that same value is the view tag of the row and of
     * its three buttons.
     */
    private Map<Object, MdlMachineProgramMould.DetailListBean> itemMap = new HashMap<>();
    /**
     * Material numbers with their procedure lists. It stays null until onMnoListLoaded succeeds,
     * and every add or pick returns early while it is null or empty.
     */
    private List<MdlMno> mnoList;
    private boolean isNew;

    private Map<String, Object> queryParams;
    private int selectedIndex = -1;

    @Override
    protected void initViews() {
        // Result 1 is the default and means nothing was saved; only a successful onSaveResult
        // switches it to 2.
        setResult(1);
        machineId = getIntent().getStringExtra("_MACHINE_ID");
        data = getIntent().getParcelableExtra("_MACHINEPROGRAMMOULD");
        // Create mode is decided only by whether a template bean was passed in the intent.
        isNew = (data == null);
        itemContainer = (LinearLayout) findView(R.id.llProgramMouldMnoList);
        mouldNameInput = (EditText) findView(R.id.etMouldName);

        toolbarLeftView.setVisibility(View.VISIBLE);
        toolbarLeftView.setText(R.string.back);

        toolbarRightView.setVisibility(View.VISIBLE);
        toolbarRightView.setText("保存");

        setToolbarTitle(isNew ? "创建模板" : "模板编辑");

        if (!isNew) {
            mouldNameInput.setText(data.getProgramMould().getMouldName());
        }

        findView(R.id.btnAdd).setOnClickListener(new AddButtonListener(0));

        // Sends the request for the material list; the existing rows are drawn later, from the
        // response.
        loadMouldDetail();
    }

    @Override
    public void clickRight(View v) {
        //保存单次加工量
        for (int i = 0; i < itemContainer.getChildCount(); i++) {
            View itemView = itemContainer.getChildAt(i);
            EditText etamount = (EditText) itemView.findViewById(R.id.ed3);
            // Any blank, non-numeric or non-positive entry falls back to 1. For example, "" or
            // "abc" throw NumberFormatException and give 1, and "-3" parses but fails the check
            // below and gives 1. "2.5" is kept as 2.5.
            Double amount = 1d;
            if (etamount != null && etamount.getText() != null) {
                try {
                    amount = Double.parseDouble(etamount.getText().toString());
                } catch (NumberFormatException e) {
                    amount = 1d;
                }
            }
            if (amount <= 0) {
                amount = 1d;
            }
            // The row view's tag is the itemMap key set in addItemRow, so the typed amount lands
            // on that row's bean.
            Integer tag = (Integer) itemView.getTag();
            if (itemMap.containsKey(tag)) {
                itemMap.get(tag).setSingleProcessingAmount(amount);
            }
        }

        // Amounts must be copied before saving, because saveMould sends the beans and never reads
        // the EditTexts itself.
        saveMould();
    }

    private class AddButtonListener extends DebounceClickListener {
        private int position;

        public AddButtonListener(int position) {
            this.position = position;
        }

        @Override
        public void onDebouncedClick(View v) {
            switch (v.getId()) {
                case R.id.btnAdd:
                    addItemRow(null);
                    break;
            }
        }
    }

    /**
     * Adds one row, either for an existing bean or, with null, for a new bean that defaults to the
     * first material number and its first procedure. Nothing is added while mnoList is empty. A
     * new row is also not added when the first material has no procedures.
     */
    private void addItemRow(MdlMachineProgramMould.DetailListBean data) {
        if (data != null) {
            if (mnoList == null || mnoList.size() <= 0) return;

            // Stores the position of the bean's material in mnoList so pickProcedure can list that
            // material's procedures. If no mid matches, mnosIndex keeps whatever value the bean
            // already had.
            for (int i = 0; i < mnoList.size(); i++) {
                if (data.getMid() == mnoList.get(i).getMid()) {
                    data.setMnosIndex(i);
                    break;
                }
            }
        } else {
            if (mnoList == null || mnoList.size() <= 0) return;

            if (mnoList.get(0).getProcedureList() == null || mnoList.get(0).getProcedureList().size() <= 0)
                return;

            // New rows start with material index 0 and that material's first procedure and its
            // per-run amount.
            data = new MdlMachineProgramMould.DetailListBean(mnoList.get(0).getMid(), mnoList.get(0).getMno(),
                    mnoList.get(0).getProcedureList().get(0).getPid(), mnoList.get(0).getProcedureList().get(0).getPname(), mnoList.get(0).getProcedureList().get(0).getSingleProcessingAmount(), 0);
        }
        // The counter is bumped before use, so the first row gets key 1.
        itemCounter++;

        itemMap.put(itemCounter, data);

        View itemView = inflateView(R.layout.item_machine_program_detail);

        TextView etMno = (TextView) itemView.findViewById(R.id.tvMno);
        TextView etPname = (TextView) itemView.findViewById(R.id.tvPname);
        EditText etAmount = (EditText) itemView.findViewById(R.id.ed3);
        View btnMno = itemView.findViewById(R.id.btnMno);
        View btnPname = itemView.findViewById(R.id.btnPname);
        View btnRemove = itemView.findViewById(R.id.btnRemove);

        // Tagging the row and its buttons with one value lets each handler reach its bean in
        // itemMap and its row through findViewWithTag.
        itemView.setTag(itemCounter);
        btnMno.setTag(itemCounter);
        btnPname.setTag(itemCounter);
        btnRemove.setTag(itemCounter);

        btnMno.setOnClickListener(new DebounceClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                pickMno(v);
            }
        });
        btnPname.setOnClickListener(new DebounceClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                pickProcedure(v);
            }
        });
        btnRemove.setOnClickListener(new DebounceClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                removeItemRow(v);
            }
        });

        etMno.setText(data.getMno() + "");
        etPname.setText(data.getPname() + "");
        // The amount is shown in two-digit format; clickRight parses it back from this field on
        // save.
        etAmount.setText(CommonUtils.formatTwoDigits(data.getSingleProcessingAmount()));
        itemContainer.addView(itemView);
    }

    /**
     * Shows the material picker for this row. On selection, the row's material changes and its
     * procedure resets to the new material's first procedure, since the old one belonged to the
     * previous material. A chosen material without procedures changes nothing.
     */
    private void pickMno(final View v) {
        final Integer tag = (Integer) v.getTag();

        if (!itemMap.containsKey(tag)) return;

        if (mnoList == null || mnoList.size() <= 0) return;

        final View itemView = itemContainer.findViewWithTag(tag);
        if (itemView == null) return;
        showMnoPicker(tag, itemView.findViewById(R.id.tvMno), mnoList, new OptionPickerDialog.OnOptionSelectedListener() {
            @Override
            public void onOptionSelected(String option, int optionIndex, int tag) {
                List<MdlProcedure> procedures = mnoList.get(optionIndex).getProcedureList();
                if (itemMap.containsKey(tag) && procedures != null && procedures.size() > 0) {
                    itemMap.get(tag).setMname(mnoList.get(optionIndex).getMno());
                    itemMap.get(tag).setMid(mnoList.get(optionIndex).getMid());
                    itemMap.get(tag).setMnosIndex(optionIndex);
                    itemMap.get(tag).setPname(mnoList.get(optionIndex).getProcedureList().get(0).getPname());
                    itemMap.get(tag).setPid(mnoList.get(optionIndex).getProcedureList().get(0).getPid());
                    updateItemTexts(tag, option, mnoList.get(optionIndex).getProcedureList().get(0).getPname());
                }
            }
        });
    }

    /**
     * Lists only the procedures of the row's current material, found through the mnosIndex stored
     * on the bean.
     */
    private void pickProcedure(final View v) {
        final Integer tag = (Integer) v.getTag();
        if (itemMap.containsKey(tag)) {
            int mnosIndex = itemMap.get(tag).getMnosIndex();
            if (mnoList == null || mnoList.size() <= 0) return;

            if (mnoList.get(mnosIndex).getProcedureList() == null || mnoList.get(mnosIndex).getProcedureList().size() <= 0)
                return;
            final View itemView = itemContainer.findViewWithTag(tag);
            if (itemView == null) return;
            showProcedurePicker(tag, itemView.findViewById(R.id.tvPname), mnoList.get(mnosIndex).getProcedureList(), new OptionPickerDialog.OnOptionSelectedListener() {
                @Override
                public void onOptionSelected(String option, int optionIndex, int tag) {
                    if (itemMap.containsKey(tag)) {
                        int mnosIndex = itemMap.get(tag).getMnosIndex();
                        // optionIndex indexes the same procedure list that was shown, because it
                        // is looked up again through the row's mnosIndex.
                        MdlProcedure bean = mnoList.get(mnosIndex).getProcedureList().get(optionIndex);
                        itemMap.get(tag).setPname(bean.getPname());
                        itemMap.get(tag).setPid(bean.getPid());
                    }
                    updateProcedureText(tag, option);
                }
            });
        }
    }

    /**
     * Drops both the row view and its bean, so the row reaches neither clickRight nor saveMould.
     */
    private void removeItemRow(final View v) {
        final Integer tag = (Integer) v.getTag();
        itemContainer.removeView(itemContainer.findViewWithTag(tag));
        if (itemMap.containsKey(tag)) {
            itemMap.remove(tag);
        }
    }

    private void updateItemTexts(Integer tag, CharSequence itemCode, CharSequence pname) {
        final View itemView = itemContainer.findViewWithTag(tag);
        if (itemView == null) return;

        TextView textView = (TextView) itemView.findViewById(R.id.tvMno);
        if (textView != null) {
            textView.setText(itemCode);
        }
        textView = (TextView) itemView.findViewById(R.id.tvPname);
        if (textView != null) {
            textView.setText(pname);
        }
    }

    private void updateProcedureText(Integer tag, CharSequence pname) {
        final View itemView = itemContainer.findViewWithTag(tag);
        if (itemView == null) return;

        TextView textView = (TextView) itemView.findViewById(R.id.tvPname);
        if (textView != null) {
            textView.setText(pname);
        }
    }

    private void loadMouldDetail() {
        // The parameter map is created once and reused; each call overwrites mtId.
        if (queryParams == null) {
            queryParams = new HashMap<>();
        }
        queryParams.put("mtId", machineId);
        ((ScheduleListPresenter) presenter).disableSchedule(queryParams);
    }

    private Map<String, Object> saveParams;

    private void saveMould() {
        // Saving is refused with a toast when there are no rows or the name is empty, and nothing
        // is sent.
        if (itemMap.size() <= 0) {
            MessageUtils.showGlobalToast("没有设置物料工序!");
            return;
        }

        String mouldName = mouldNameInput.getText().toString();

        if (TextUtils.isEmpty(mouldName)) {
            MessageUtils.showGlobalToast("模板名称不能为空!");
            return;
        }

        if (saveParams == null) {
            saveParams = new HashMap<>();
        }
        saveParams.put("detailList", collectItems(itemMap));

        if (isNew) {
            // A new template is built from the machine id, which must be a numeric string or
            // parseInt throws. An existing template keeps its bean with only the name replaced.
            saveParams.put("programMould", new MdlMachineProgramMould.ProgramMouldBean(Integer.parseInt(machineId), mouldName));
        } else {
            data.getProgramMould().setMouldName(mouldName);
            saveParams.put("programMould", data.getProgramMould());
        }
        ((ScheduleListPresenter) presenter).copySchedule(saveParams);
    }

    /**
     * Copies the beans into a list, skipping any bean that containsValue already finds in the
     * copy. The order follows HashMap iteration, not the on-screen row order. A null map gives
     * null.
     */
    private List<MdlMachineProgramMould.DetailListBean> collectItems(Map<Object, MdlMachineProgramMould.DetailListBean> dataMap) {
        if (dataMap == null || dataMap.values() == null) return null;
        Map<Object, MdlMachineProgramMould.DetailListBean> items = new HashMap<>();
        for (Object tag : dataMap.keySet()) {
            if (!items.containsValue(dataMap.get(tag))) {
                items.put(tag, dataMap.get(tag));
            }
        }
        return new ArrayList<MdlMachineProgramMould.DetailListBean>(items.values());
    }

    @Override
    public void onMnoListLoaded(MdlBaseHttpResp<List<MdlMno>> result) {
        // Code 1000 marks success. On any other code, mnoList stays null and no rows can be added.
        if (result.code == 1000 && result.data != null) {//网络请求成功
            mnoList = result.data;
            // In edit mode, one row is built per saved detail, now that mnoList exists for
            // addItemRow to index into.
            if (data != null) {
                for (int i = 0; i < data.getDetailList().size(); i++) {
                    addItemRow(data.getDetailList().get(i));
                }
            }
        }
    }

    @Override
    public void onSaveResult(MdlBaseHttpResp result) {
        MessageUtils.showGlobalToast(result.message);
        // Result 2 makes the list screen reload its first page when this screen closes.
        if (result.code == 1000) {
            //保存成功。关闭窗口，返回时刷新数据
            setResult(2);
            finish();
        }
    }

    /////////////////////////////////////////////////////////////////////////////////////////
    //region 页面通用方法和类
    private void showMnoPicker(int tag, View anchor, List<MdlMno> mnoList, OptionPickerDialog.OnOptionSelectedListener listener) {
        // With a null list or anchor, no picker opens and the listener is never called.
        if (mnoList == null || anchor == null) return;
        List<String> options = new ArrayList<>();
        for (int i = 0; i < mnoList.size(); i++) {
            options.add(mnoList.get(i).getMno());
        }
        showPicker(tag, anchor, options, listener);
    }

    private void showProcedurePicker(int tag, View anchor, List<MdlProcedure> mnoList, OptionPickerDialog.OnOptionSelectedListener listener) {
        if (mnoList == null || anchor == null) return;
        List<String> options = new ArrayList<>();
        for (int i = 0; i < mnoList.size(); i++) {
            options.add(mnoList.get(i).getPname());
        }
        showPicker(tag, anchor, options, listener);
    }

    /**
     * The tag is stored with setPosition, and the option count is passed to the dialog's
     * constructor.
     */
    private void showPicker(int tag, View anchor, List<String> options, OptionPickerDialog.OnOptionSelectedListener listener) {
        new OptionPickerDialog(this, anchor, options.size())
                .setOnOptionSelectedListener(listener)
                .setPosition(tag)
                .setOptions(options)
                .show(anchor);
    }
    //endregion

    //region Activity生命周期
    @Override
    protected int getLayoutId() {
        return R.layout.activity_machine_program_mould_detail;
    }
    //endregion
}
