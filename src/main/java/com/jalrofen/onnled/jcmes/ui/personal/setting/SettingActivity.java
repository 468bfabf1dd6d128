/*
 * Settings menu that only navigates. The toolbar shows a back label, each public click method
 * opens one destination screen, and the exit method asks for confirmation before logging out.
 */
package com.jalrofen.onnled.jcmes.ui.personal.setting;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.dialog.ConfirmDialog;
import com.jalrofen.onnled.jcmes.ui.base.BaseActivity;
import com.jalrofen.onnled.jcmes.ui.personal.help.HelpActivity;
import com.jalrofen.onnled.jcmes.ui.personal.help.HelpFeedback2FeedbackActivity;
import com.jalrofen.onnled.jcmes.utils.CommonUtils;

public class SettingActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal_setting;
    }

    @Override
    protected void initData() {
        initToolbar();
    }

    private void initToolbar() {
        TextView leftText = (TextView) findView(R.id.toolbarLeft);
        leftText.setVisibility(View.VISIBLE);
        leftText.setText(R.string.back);
    }

    /**
     * Public with a single View parameter, the form Android needs for a method named by a layout's
     * android:onClick attribute; the other click methods here share that form.
     */
    public void clickModifyInfo(View view) {
        startActivity(new Intent(this, ModifyInfoActivity.class));
    }

    public void clickBindAccount(View view) {
        startActivity(new Intent(this, BindAccountActivity.class));
    }

    public void clickModifyPwd(View view) {
        startActivity(new Intent(this, ModifyPwdActivity.class));
    }

    public void clickAbout(View view) {
        AboutActivity.start(this);
    }

    public void clickContact(View view) {
        AboutActivity.start(this, 1);
    }

    public void clickHelp(View view) {
        HelpActivity.start(this);
    }

    public void clickFeedback(View view) {
        HelpFeedback2FeedbackActivity.start(this);
    }

    public void clickExit(View view) {
        // Confirming calls logoutToLogin with this activity; cancelling runs nothing here.
        new ConfirmDialog(this, getString(R.string.exit_notice), null, new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                CommonUtils.logoutToLogin(SettingActivity.this);
            }

            @Override
            public void onCancel() {
            }
        }).show();
    }

    @Override
    protected int getTitleResId() {
        return R.string.setting;
    }

}
