/*
 * Asks for a free-text reason plus a responsible person chosen from a spinner. newInstance stores
 * a title and a Parcelable list in the arguments, and initViews binds that list to the spinner
 * through BoundListAdapter, showing each entry's getPersonLiableName(). Confirm rejects an empty
 * reason, then passes the reason with the selected person's name and id to
 * OnPersonSelectedListener and dismisses; cancel only dismisses. The adapter is built over the
 * same personList that onClick indexes, so a spinner position maps straight to a list element.
 * show and dismiss check getDialog() first, and onAttachContext is the one attach hook.
 */
package com.jalrofen.onnled.jcmes.widgets.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.adapter.BoundListAdapter;
import com.jalrofen.onnled.jcmes.entity.MdlCPersonLiableInfo;
import com.jalrofen.onnled.jcmes.utils.MessageUtils;

import java.util.ArrayList;

/**
 * 负责人选择
 */
@SuppressLint("ValidFragment")
public class PersonLiableDialog<T extends MdlCPersonLiableInfo> extends DialogFragment implements View.OnClickListener{

    private EditText reasonEdit;
    private Button cancelButton, confirmButton;
    private TextView titleView;
    /**
     * Backs both the spinner adapter and the lookup in onClick, so an index from
     * getSelectedItemPosition() maps directly to an element here.
     */
    private ArrayList<T> personList;

    private Spinner spinner;
    private BoundListAdapter<T> adapter;

    /**
     * Not kept in the arguments, so a recreated fragment has no listener, and confirm then only
     * dismisses after the reason check.
     */
    private OnPersonSelectedListener listener;

    public PersonLiableDialog() {
    }

    /**
     * Takes a raw ArrayList whose elements are later read as T and asked for getPersonLiableName,
     * so each must be a Parcelable MdlCPersonLiableInfo.
     */
    public static PersonLiableDialog newInstance(String title, ArrayList data) {
        PersonLiableDialog dialog = new PersonLiableDialog();
        Bundle bundle = new Bundle();
        bundle.putString("title",title);
        bundle.putParcelableArrayList("data",data);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Returns this so it can be chained onto newInstance before show.
     */
    public PersonLiableDialog setListener(OnPersonSelectedListener listener){
        this.listener = listener;
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.Dialog_fragment);
        // Must come before setContentView, since window features are fixed once content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_hangup);
        // Outside touches are ignored; the back key still cancels via setCancelable(true), without
        // reaching onClick or the listener.
        dialog.setCanceledOnTouchOutside(false);

        initViews(dialog);

        setCancelable(true);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        return dialog;
    }

    private void initViews(Dialog dialog){
        // Needs the arguments from newInstance. A missing "data" key yields null, which is
        // replaced with an empty list so the adapter and onClick always have a list to use.
        personList = getArguments().getParcelableArrayList("data");
        if (personList==null){
            personList = new ArrayList<>();
        }

        reasonEdit = dialog.findViewById(R.id.dialog_tvRight);
        cancelButton = dialog.findViewById(R.id.prompt_dialog_cancle);
        confirmButton = dialog.findViewById(R.id.prompt_dialog_confirm);
        titleView  = dialog.findViewById(R.id.dialog_tvTitle);
        spinner = dialog.findViewById(R.id.spinner);

        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        // A missing title becomes the text "null" through the + "" concatenation.
        titleView.setText(getArguments().getString("title")+"");

        TextView textView = dialog.findViewById(R.id.spinnerTv);
        // setDropDownVerticalOffset needs API 16. measure(0, 0) measures the label unconstrained,
        // and the drop-down is shifted down by that height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            textView.measure(0, 0);
            int height = textView.getMeasuredHeight();
            spinner.setDropDownVerticalOffset(height);
        }

        // The binder reuses convertView when one is supplied and inflates _item_spinner only for
        // new rows; a null name shows as "null" because of the + "".
        adapter  = new BoundListAdapter<>(personList, new BoundListAdapter.ViewBinder<T>() {
            @Override
            public View bind(int position, T data, View convertView) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(PersonLiableDialog.this.getContext()).
                            inflate(R.layout._item_spinner, null);
                }
                TextView idView = convertView.findViewById(R.id.tvName);
                idView.setText(data.getPersonLiableName()+"");
                return convertView;
            }
        });
        spinner.setAdapter(adapter);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.prompt_dialog_cancle:
                dismiss();
                break;
            case R.id.prompt_dialog_confirm:
                // Read at click time, so the text sent is whatever is in the field at that moment.
                String reason = reasonEdit.getText().toString();
                // An empty reason stops here with a toast, before the listener or dismiss() runs.
                if(TextUtils.isEmpty(reason)){
                    MessageUtils.showToast(v.getContext(),"原因不能为空");
                    return;
                }
                if(listener!=null){
                    // With an empty list the spinner has no selection and
                    // getSelectedItemPosition() returns -1, so the else branch runs. With three
                    // people and the second selected, position 1 supplies that element's name and
                    // id.
                    if (personList!=null && spinner.getSelectedItemPosition() >= 0){
                        listener.onPersonSelected(reason,personList.get(spinner.getSelectedItemPosition()).getPersonLiableName()+"",
                                personList.get(spinner.getSelectedItemPosition()).getPersonLiableId());
                    }else {
                        // An empty name with id -1 tells the listener that no person was selected.
                        listener.onPersonSelected(reason,"",-1);
                    }
                }
                dismiss();
                break;
        }
    }

    /**
     * A false condition skips show; otherwise the fragment is added with an empty tag.
     */
    public void showConditionally(FragmentManager manager, boolean condition) {
        if (condition) {
            show(manager, "");
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        if (manager != null) {
            if (getDialog() == null || !getDialog().isShowing()) {
                try {
                    super.show(manager, tag);
                    //avoid crash on IllegalStateException
                } catch (IllegalStateException ignored) {
                }
            }
        }
    }

    /**
     * Dismisses only while the dialog is showing, so a call after the window has closed does
     * nothing.
     */
    @Override
    public void dismiss() {
        if (getDialog() != null && getDialog().isShowing())
            super.dismiss();
    }

    @Override
    public void dismissAllowingStateLoss() {
        if (getDialog() != null && getDialog().isShowing())
            super.dismissAllowingStateLoss();
    }

    /**
     * Called from onAttach(Context) on API 23 and above,
     * or from onAttach(Activity) below API 23.
     */
    protected void onAttachContext(Context activity) {
    }

    /**
     * androidx onAttach(Context) also calls onAttach(Activity) when an activity hosts the
     * fragment. The complementary version checks keep onAttachContext from running twice.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            onAttachContext(context);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            onAttachContext(activity);
        }
    }

    /**
     * text is always a non-empty reason; personName is "" and personId is -1 when nothing is
     * selected.
     */
    public interface OnPersonSelectedListener {
        void onPersonSelected(String text,String personName,long personId);
    }
}
