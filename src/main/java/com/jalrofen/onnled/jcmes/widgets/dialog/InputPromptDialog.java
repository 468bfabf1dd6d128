/*
 * Collects one line of free text in a centered, full-width dialog. newInstance stores a title and
 * the starting text in the arguments, onCreateDialog builds the window, and initViews copies those
 * strings into the title view and the edit field. The confirm button hands the current field
 * contents to the OnInputConfirmListener and then dismisses; cancel only dismisses. show and
 * dismiss check getDialog() first so duplicate calls are dropped, and onAttachContext is the
 * single attach hook for subclasses.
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
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.jalrofen.onnled.jcmes.R;

@SuppressLint("ValidFragment")
public class InputPromptDialog extends DialogFragment implements View.OnClickListener {

    protected EditText  inputEdit;
    protected TextView cancelView, confirmView;
    protected TextView titleView;
    /**
     * Overwritten from the arguments in initViews. prompt becomes the editable starting content of
     * the field, not a hint.
     */
    protected String title = "原因", prompt = "";

    /**
     * Not saved in the arguments, so after the fragment is recreated the confirm button only
     * dismisses until setListener is called again.
     */
    protected OnInputConfirmListener listener;

    public InputPromptDialog() {
    }

    public static InputPromptDialog newInstance(String title, String prompt) {
        InputPromptDialog dialog = new InputPromptDialog();
        Bundle bundle = new Bundle();
        bundle.putString("titleStr",title);
        bundle.putString("promptStr",prompt);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Returns this so it can be chained onto newInstance before show.
     */
    public InputPromptDialog setListener(OnInputConfirmListener listener){
        this.listener = listener;
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.Dialog_fragment);
        // Must come before setContentView, because window features are fixed once content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(getLayoutResId());
        // Outside touches are ignored, but the back key still cancels through setCancelable(true).
        // That path reaches neither onClick nor the listener.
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

    protected void initViews(Dialog dialog){
        // Needs the arguments set by newInstance, because getArguments() is null after a bare
        // constructor. A missing or null promptStr falls back to "", so the field starts empty
        // rather than showing the word null.
        Bundle bundle = getArguments();
        title = bundle.getString("titleStr","原因");
        prompt = bundle.getString("promptStr","");

        // In dialog_prompt this id must be an EditText, or the generic findViewById result fails
        // with a ClassCastException on assignment.
        inputEdit = dialog.findViewById(R.id.dialog_tvRight);
        cancelView = dialog.findViewById(R.id.prompt_dialog_cancle);
        confirmView = dialog.findViewById(R.id.prompt_dialog_confirm);
        titleView = dialog.findViewById(R.id.dialog_tvTitle);

        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
        inputEdit.setText(prompt+"");
        titleView.setText(title+"");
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
                // Unlike the reason dialogs, empty input is accepted. Without a listener, confirm
                // only reaches dismiss().
                if(listener!=null){
                    // Reads the field at click time, so edited text is what gets sent; e.g. a
                    // starting "abc" changed to "abd" is passed as "abd".
                    String inputStr = inputEdit.getText().toString();
                    listener.onConfirm(TextUtils.isEmpty(inputStr) ? "" : inputStr);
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
        // A null manager, or a dialog that is already showing, makes this do nothing. An
        // IllegalStateException from super.show is swallowed, so the caller gets no sign that
        // nothing appeared.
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
     * Dismisses only while the dialog is showing, so repeated calls after the window closes do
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
     * onAttach(Activity) when an activity hosts the fragment. The opposite version checks stop
     * onAttachContext from running twice.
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
     * Can be overridden to supply another layout, which must keep the four ids that initViews
     * looks up.
     */
    public int getLayoutResId() {
        return R.layout.dialog_prompt;
    }

    public interface OnInputConfirmListener {
        void onConfirm(String text);
    }
}
