/*
 * Shows a modal question built from a title and optional body text, and reports which of its two
 * buttons was pressed before closing. The constructor only stores the strings and the listener.
 * onCreate runs when the dialog is first shown: it inflates the layout, fills the text views and
 * routes both buttons to onClick, which calls the listener and then dismisses.
 */
package com.jalrofen.onnled.jcmes.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.jalrofen.onnled.jcmes.R;

/**
 * Plain confirmation dialog: a title (the question), optional content, and confirm/cancel buttons
 * that tell the listener and close the dialog.
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {

    private final String title;
    private final String content;
    /**
     * May be null; the buttons then only close the dialog.
     */
    private final ConfirmListener listener;

    public ConfirmDialog(Context context, String title, String content, ConfirmListener listener) {
        super(context, R.style.dialog);
        this.title = title;
        this.content = content;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirm);
        ((TextView) findViewById(R.id.tvTitle)).setText(title);
        TextView contentView = findViewById(R.id.tvContent);
        // Null or empty content hides the view with GONE so it takes no space; ("Delete?", "")
        // shows only the title and buttons.
        if (TextUtils.isEmpty(content)) {
            contentView.setVisibility(View.GONE);
        } else {
            contentView.setText(content);
        }
        findViewById(R.id.btnConfirm).setOnClickListener(this);
        findViewById(R.id.btnCancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // Any click that is not btnConfirm counts as cancel; only the two buttons are wired to
            // this handler.
            if (v.getId() == R.id.btnConfirm) {
                listener.onConfirm();
            } else {
                listener.onCancel();
            }
        }
        // Runs whether or not a listener exists, so every button press closes the dialog.
        dismiss();
    }

    public interface ConfirmListener {
        void onConfirm();

        void onCancel();
    }
}
