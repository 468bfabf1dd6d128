/*
 * Edits one short text value and returns it to the caller with a position. The title, starting
 * text and position come in as intent extras. On confirm, the trimmed text must be 1 to 15
 * characters long. It is then returned with the unchanged position as RESULT_OK, and the screen
 * closes.
 */
package com.jalrofen.onnled.jcmes.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.ui.base.BaseActivity;
import com.jalrofen.onnled.jcmes.utils.CommonUtils;
import com.jalrofen.onnled.jcmes.utils.MessageUtils;

public class SetContentActivity extends BaseActivity {

    private EditText nameEditText;
    private int handlePosition;

    @Override
    protected void initData() {
        String title = getIntent().getStringExtra("_TITLE");
        setupToolbar(title);
        String content = getIntent().getStringExtra("_CONTENT");
        // Defaults to -1 when the extra is absent. It is returned as is, so the caller can match
        // the result to the item it edited.
        handlePosition = getIntent().getIntExtra("_HANDLE_POSITION", -1);
        nameEditText = findView(R.id.etName);
        if (!TextUtils.isEmpty(content)) {
            nameEditText.setText(content);
            // Puts the cursor at the end of the existing text.
            nameEditText.setSelection(content.length());
        }
    }

    private void setupToolbar(String title) {
        TextView tvLeft = findView(R.id.toolbarLeft);
        tvLeft.setVisibility(View.VISIBLE);
        tvLeft.setText(R.string.back);
        TextView tvRight = findView(R.id.toolbarRight);
        setToolbarTitle(title);
    }

    public void clickNameChange(View view) {
        String content = CommonUtils.getTrimmedText(nameEditText);
        // An empty value after trimming shows a toast and keeps the screen open.
        if (TextUtils.isEmpty(content)) {
            MessageUtils.showResToast(this, R.string.content_can_not_null);
            return;
        }
        // length() counts UTF-16 units, so 16 characters are rejected while 15 pass.
        if(content.length()>15){
            MessageUtils.showToast(this, "请输入1-15位名称");
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("_CONTENT", content);
        intent.putExtra("_HANDLE_POSITION", handlePosition);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_content;
    }


}
