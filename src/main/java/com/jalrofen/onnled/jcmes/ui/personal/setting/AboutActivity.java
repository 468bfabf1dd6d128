/*
 * Shows app version details and a single button whose role depends on the int "type" extra: it
 * either checks for and downloads an update, or opens the official website in the in-app browser.
 * initData reads the extra before building the views, because the button wiring depends on it.
 */
package com.jalrofen.onnled.jcmes.ui.personal.setting;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.ui.base.BaseActivity;
import com.jalrofen.onnled.jcmes.ui.basis.DownLoadApkActivity;
import com.jalrofen.onnled.jcmes.ui.basis.WebActivity;
import com.jalrofen.onnled.jcmes.utils.CommonUtils;
import com.jalrofen.onnled.jcmes.utils.PreferenceStore;

public class AboutActivity extends BaseActivity {

    private int type;
    public static void start(Context context){
        context.startActivity(new Intent(context,AboutActivity.class));
    }

    /**
     * Any nonzero type switches the button to the website link; the one-argument start leaves the
     * extra absent, which initData reads as 0.
     */
    public static  void start(Context context,int type){
        Intent intent = new Intent(context,AboutActivity.class);
        intent.putExtra("type",type);
        context.startActivity(intent);
    }

    @Override
    protected int getTitleResId() {
        return R.string.versioni_nformation;
    }

    @Override
    protected void initData() {
        type = getIntent().getIntExtra("type",0);
        initAboutViews();
    }

    private void initAboutViews(){
        TextView toolbarLeft = (TextView) findView(R.id.toolbarLeft);
        toolbarLeft.setVisibility(View.VISIBLE);
        toolbarLeft.setText(R.string.back);

        TextView versionNum = (TextView) findView(R.id.tvVersion);
        versionNum.setText("版本:"+ CommonUtils.getVersionName(this));
        TextView versionDate = (TextView) findView(R.id.tvUpdataDate);
        // The date label is a fixed literal, not read from the build or from preferences.
        versionDate.setText("版本日期:2021-03-03 01:00");

        Button btnDownload = (Button) findView(R.id.btnDownload);
        if (type == 0) {
            // isUpdateRequired is given the version and version date stored in PreferenceStore.
            // When it returns false, the button gets no click listener, so tapping it does
            // nothing.
            if (CommonUtils.isUpdateRequired(PreferenceStore.getVersion(), PreferenceStore.getVersionDate(), this)) {
                btnDownload.setText("有新版本!点击更新");
                btnDownload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        downloadUpdate();
                    }
                });
            } else {
                btnDownload.setText("已是最新版");
            }
        }else {
            btnDownload.setText("lightMES官方网站");
            btnDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openOfficialSite();
                }
            });
        }
    }

    private void openOfficialSite(){
        WebActivity.startWeb(this,"官方网站","http://www.mes-vendor.example");
    }

    private void downloadUpdate() {
        // Downloads from the version URL held in PreferenceStore rather than from a fixed address.
        DownLoadApkActivity.openDownloadUrl(this, PreferenceStore.getVersionUrl());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal_setting_about;
    }
}
