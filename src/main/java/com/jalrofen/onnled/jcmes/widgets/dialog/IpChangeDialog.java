/*
 * Lets the user pick or type a server address. initViews fills a spinner from a fixed list of
 * addresses and shows the current address from newInstance in both a label and an editable field;
 * later spinner picks are copied into that field. Confirm reads the field and refuses an empty
 * value with a toast; otherwise it passes the value to OnIpSelectedListener and dismisses. The
 * field is the only source of the result, so typed and picked values reach the listener the same
 * way. show and dismiss check getDialog() first, and onAttachContext is the single attach hook.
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
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.adapter.BoundListAdapter;
import com.jalrofen.onnled.jcmes.utils.MessageUtils;

import java.util.ArrayList;

/**
 * ip地址选择
 */
@SuppressLint("ValidFragment")
public class IpChangeDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Holds the value that confirm returns; it starts as the current address and is replaced on
     * each spinner pick after the first.
     */
    private EditText ipEdit;
    private TextView currentIpView;
    private Spinner spinner;
    private BoundListAdapter<String> adapter;
    /**
     * Starts as the argument value and is reassigned on later picks, but confirm reads ipEdit, not
     * this field.
     */
    private String currentIp;
    /**
     * Rebuilt on each initViews call, so the choices are always the three entries added there, in
     * that order.
     */
    private ArrayList<String> ipList;

    /**
     * Lives only in this field, so a recreated fragment has no listener, and confirm then just
     * dismisses after the empty check.
     */
    private OnIpSelectedListener listener;

    public IpChangeDialog() {
    }

    public static IpChangeDialog newInstance(String currentIp) {
        IpChangeDialog dialog = new IpChangeDialog();
        Bundle bundle = new Bundle();
        bundle.putString("currentIp",currentIp);
        dialog.setArguments(bundle);
        return dialog;
    }

    public IpChangeDialog setListener(OnIpSelectedListener listener){
        this.listener = listener;
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.Dialog_fragment);
        // Must come before setContentView, since window features are fixed once content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A fixed layout; this dialog has no getLayoutResId hook for subclasses.
        dialog.setContentView(R.layout.dialog_ipchange);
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
        // getArguments() must be non-null, so create this dialog through newInstance.
        currentIp = getArguments().getString("currentIp");

        ipList = new ArrayList<>();
        ipList.add("http://prod.server.example/");
        ipList.add("http://test.server.example/");
        ipList.add("http://192.168.0.199/");

        currentIpView = dialog.findViewById(R.id.tvCurrent);
        ipEdit = dialog.findViewById(R.id.dialog_tvRight);
        spinner = dialog.findViewById(R.id.spinner);
        TextView textView = dialog.findViewById(R.id.spinnerTv);

        dialog.findViewById(R.id.btnCancle).setOnClickListener(this);
        dialog.findViewById(R.id.btnConfirm).setOnClickListener(this);

        // setDropDownVerticalOffset needs API 16. measure(0, 0) passes UNSPECIFIED for both
        // dimensions, so the label's natural height is measured and the drop-down is shifted down
        // by that amount.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            textView.measure(0, 0);
            int height = textView.getMeasuredHeight();
            spinner.setDropDownVerticalOffset(height);
        }

        // The binder reuses convertView when one is supplied and inflates _item_spinner only for a
        // new row, then writes the address into tvName.
        adapter  = new BoundListAdapter<>(ipList, new BoundListAdapter.ViewBinder<String>() {
            @Override
            public View bind(int position, String data, View convertView) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(IpChangeDialog.this.getContext()).inflate(R.layout._item_spinner, null);
                }
                TextView idView = convertView.findViewById(R.id.tvName);
                idView.setText(data+"");
                return convertView;
            }
        });
        spinner.setAdapter(adapter);

        // Both views show the starting address; a null currentIp becomes the text "null" through
        // the + "" concatenation.
        currentIpView.setText(currentIp+"");
        ipEdit.setText(currentIp+"");

        // This also runs for the spinner's initial selection once it is laid out. That first call
        // is skipped so the text set above stays, and every later pick overwrites anything typed.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            private boolean initialSelection = true;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (initialSelection) {
                    initialSelection = false;
                    return;
                }
                // position indexes ipList through the adapter, so position 2 yields the third
                // address added in initViews.
                currentIp = adapter.getItem(position).toString();
                ipEdit.setText(currentIp+"");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnCancle:
                dismiss();
                break;
            case R.id.btnConfirm:
                // Only an empty string is refused. A value such as " " passes to the listener
                // unchanged, as does any text that is not in the list.
                String ipStr = ipEdit.getText().toString();
                if(TextUtils.isEmpty(ipStr)){
                    MessageUtils.showToast(v.getContext(),"ip地址不能为空");
                    return;
                }
                // Without a listener, a non-empty value only leads to dismiss().
                if(listener!=null){
                    listener.onIpSelected(ipStr);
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
        // A null manager, or an getDialog() that is already showing, makes this a no-op. A swallowed
        // IllegalStateException gives the caller no signal either.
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
     * Both overloads run on attach, because androidx onAttach(Context) forwards to
     * onAttach(Activity) when an activity hosts the fragment. The version checks let only one of
     * them call onAttachContext.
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
     * Receives the raw field text, already checked to be non-empty.
     */
    public interface OnIpSelectedListener {
        void onIpSelected(String ip);
    }
}
