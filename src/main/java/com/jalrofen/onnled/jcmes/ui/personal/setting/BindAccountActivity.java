/*
 * Account screen that shows masked forms of the stored email and phone; its public clickPhone and
 * clickEmail methods open the matching binding screens.
 */
package com.jalrofen.onnled.jcmes.ui.personal.setting;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.ui.base.BaseActivity;
import com.jalrofen.onnled.jcmes.utils.PreferenceStore;

/**
 * 帐号管理
 */
public class BindAccountActivity extends BaseActivity {
    private TextView emailView;
    private TextView mobileView;
    @Override
    protected int getTitleResId() {
        return R.string.bind_account;
    }

    @Override
    protected void initData() {
        initToolbar();
        emailView = (TextView) findView(R.id.tvEmail);
        mobileView = (TextView) findView(R.id.tvMobile);
    }

    /**
     * Masking runs on every resume, so an email or number saved by a binding screen shows on
     * return. Values of 8 characters or fewer leave the views as laid out.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (PreferenceStore.getEmail().length()>8){
            emailView.setText(PreferenceStore.getEmail().substring(0, 3) + "***" + PreferenceStore.getEmail().substring(6));
        }
        if (PreferenceStore.getPhone().length()>8){
            // Keeps characters 0–2 and everything from index 7, e.g. 12345678901 becomes
            // 123****8901.
            mobileView.setText(PreferenceStore.getPhone().substring(0, 3) + "****" + PreferenceStore.getPhone().substring(7));
        }

    }

    private void initToolbar() {
        TextView toolbarLeft = (TextView) findView(R.id.toolbarLeft);
        toolbarLeft.setVisibility(View.VISIBLE);
        toolbarLeft.setText(R.string.setting);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal_setting_bind_account;
    }

    public void clickPhone(View view) {
        startActivity(new Intent(this,BindAccount2PhoneActivity.class));
    }

    public void clickEmail(View view) {
        startActivity(new Intent(this,BindAccount2EmailActivity.class));
    }
}
