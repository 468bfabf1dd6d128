/*
 * Base for the app's activities. onCreate sets the layout from getLayoutId, styles the status bar,
 * runs initViews and then initData, and registers on the event bus last. Lifecycle callbacks keep
 * a state number and a resumed flag, and onDestroy unregisters and clears toasts and progress. An
 * event of type 2 finishes the activity, and both the back key and clickLeft route to
 * closeActivity, which subclasses can override.
 */
package com.jalrofen.onnled.jcmes.ui.base;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.utils.CommonUtils;
import com.jalrofen.onnled.jcmes.utils.MessageUtils;
import com.jalrofen.onnled.jcmes.utils.PreferenceStore;
import com.jalrofen.onnled.jcmes.utils.eventbus.EventBusUtils;
import com.jalrofen.onnled.jcmes.utils.eventbus.MdlEventBus;
import com.jalrofen.onnled.jcmes.utils.glide.GlideLoader;
import com.jalrofen.onnled.jcmes.utils.permission.PermissionHelper;
import com.jalrofen.onnled.jcmes.utils.permission.PermissionResultListener;
import com.jalrofen.onnled.jcmes.utils.statusbar.StatusBarUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * func:Activity基类
 */
public abstract class BaseActivity extends AppCompatActivity implements PermissionResultListener {

    /**
     * 0 before onCreate, 1 after onCreate or onRestart, 2 after onPause and 3 after onDestroy;
     * onResume leaves it unchanged.
     */
    private int state = 0;

    protected String tag = "" + this.getClass().getSimpleName();
    protected SharedPreferences prefs;
    protected int titleResId = 1;
    protected boolean resumed;
    private boolean landscape, portrait;
    protected TextView toolbarTitle, logoView;


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Recomputed on every configuration change, so the flag tracks the current orientation
        // rather than the orientation at creation.
        landscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        state = 2;
        resumed = false;
    }

    protected void setToolbarTitle(String title) {
        if (toolbarTitle != null) {
            toolbarTitle.setText(title);
        }
    }

    protected abstract int getLayoutId();

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusMessage(MdlEventBus event) {
        if (event.eventType == 2) {
            this.finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to PermissionHelper, with this activity passed in as the listener.
        PermissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onRationaleResult(int requestCode, boolean accept) {

    }

    @Override
    public void onGranted(int requestCode) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        setContentView(getLayoutId());
        portrait = CommonUtils.isTablet(this);
        landscape = CommonUtils.isLandscape(this);
        state = 1;
        // Mode 0 is Context.MODE_PRIVATE, so the Jcmes preferences file is private to the app.
        prefs = this.getSharedPreferences("Jcmes", 0);
        StatusBarUtils.setStatusBarLightMode(this, true);
        StatusBarUtils.setTranslucentStatus(this);
        StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.colorPrimary));
        // initViews runs before initData, and event-bus registration comes after both, so
        // subclasses have their views in place before any message can reach them.
        initViews();
        initData();
        EventBusUtils.register(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        state = 1;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @SuppressWarnings("WeakerAccess")
    protected abstract void initData();

    /**
     * Sets the toolbar title only when getTitleResId is non-zero, and fills tvLogo with the stored
     * logo name; layouts missing either view are skipped.
     */
    protected void initViews() {
        toolbarTitle = findView(R.id.toolbarTitle);
        if (toolbarTitle != null && getTitleResId() != 0) {
            toolbarTitle.setText(getTitleResId());
        }
        logoView = findView(R.id.tvLogo);
        if (logoView != null) {
            logoView.setText(PreferenceStore.getLogoName());
        }
    }


    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int resId) {
        return (T) findViewById(resId);
    }

    protected int getTitleResId() {
        return 0;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        state = 3;
        MessageUtils.cancelToast();
        MessageUtils.dismissProgress(this);
        EventBusUtils.unregister(this);
    }

    protected void closeActivity() {
        this.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and routed to closeActivity; every other key returns false without
        // calling the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeActivity();
            return true;
        }
        return false;
    }

    public void clickRight(View view) {

    }

    public void clickLeft(View view) {
        this.closeActivity();
    }

    protected void loadLogo(String url, final ImageView iv) {
        // A null or empty URL sets the bundled logo directly. Otherwise Glide loads the URL
        // center-cropped, showing the same drawable while loading and on error.
        if (TextUtils.isEmpty(url)) {
            iv.setImageResource(R.drawable.ic_logo_white_notext2);
            return;
        }
        GlideLoader.with(this)
                .load(url)
                .centerCrop()
                .placeholder(R.drawable.ic_logo_white_notext2)
                .error(R.drawable.ic_logo_white_notext2)
                .into(iv);
    }

    protected Activity getActivityContext() {
        return this;
    }

}
