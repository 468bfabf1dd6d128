/*
 * Abstract MVP activity base. onCreate records device type and orientation, then runs initParams
 * and initBundle and sets the layout and status bar. It then creates and attaches the presenter,
 * fills the toolbar and calls initViews, and registers on the event bus last. lifecycleState and
 * resumed track the activity's phase, and resumed also gates the tap-outside keyboard hiding in
 * dispatchTouchEvent. Helpers cover toolbar text, Glide image loading and custom TabLayout tab
 * views. onDestroy detaches the presenter, clears MessageUtils toasts and progress, and
 * unregisters from the event bus.
 */
package com.jalrofen.onnled.jcmes.ui.base;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.bumptech.glide.request.target.SimpleTarget;
import com.google.android.material.tabs.TabLayout;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.adapter.FragmentTabAdapter;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.base.presenter.MvpView;
import com.jalrofen.onnled.jcmes.utils.CommonUtils;
import com.jalrofen.onnled.jcmes.utils.MessageUtils;
import com.jalrofen.onnled.jcmes.utils.ResourceUtils;
import com.jalrofen.onnled.jcmes.utils.PreferenceStore;
import com.jalrofen.onnled.jcmes.utils.eventbus.EventBusUtils;
import com.jalrofen.onnled.jcmes.utils.eventbus.MdlEventBus;
import com.jalrofen.onnled.jcmes.utils.glide.GlideLoader;
import com.jalrofen.onnled.jcmes.utils.keyboard.KeyboardUtils;
import com.jalrofen.onnled.jcmes.utils.permission.PermissionHelper;
import com.jalrofen.onnled.jcmes.utils.permission.PermissionResultListener;
import com.jalrofen.onnled.jcmes.utils.statusbar.StatusBarUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**

 * description: Activity基类
 */

public abstract class BaseMvpActivity<MVP_V extends MvpView,
        MVP_P extends BasePresenter<MVP_V>> extends AppCompatActivity implements PermissionResultListener, ViewFinder {

    /**
     * Phase marker: 0 before onCreate, 1 after onCreate, onRestart or onResume, 2 after onPause, 3
     * after onDestroy. getState exposes it.
     */
    private int lifecycleState = 0;
    protected MVP_P presenter;

    protected TextView toolbarTitleView;
    protected TextView toolbarLeftView;
    protected TextView toolbarRightView;
    protected TextView logoView;

    protected String tag = "" + this.getClass().getSimpleName();


    protected int mode;

    /**
     * True between onResume and onPause. dispatchTouchEvent hides the keyboard only while it is
     * true.
     */
    protected boolean resumed;

    protected int startPage = 1;

    protected String dialogTag = "dialog";

    /**
     * Both values are set in onCreate. landscape is refreshed in onConfigurationChanged, which the
     * platform calls only when the activity handles configuration changes itself.
     */
    private boolean isTablet;   //平板
    private boolean landscape;  //横屏


    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected abstract MVP_P createPresenter();


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        landscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    protected void setToolbarTitle(int resId) {
        if (toolbarTitleView != null) {
            toolbarTitleView.setText(resId);
        }
    }

    protected void setToolbarTitle(CharSequence sequence) {
        if (toolbarTitleView != null) {
            toolbarTitleView.setText(sequence);
        }
    }

    /**
     * Setting text also makes the view visible. Nothing happens when the layout lacks the view.
     */
    protected void setLeftText(CharSequence text) {
        if (toolbarLeftView != null) {
            toolbarLeftView.setVisibility(View.VISIBLE);
            toolbarLeftView.setText(text);
        }
    }


    protected void setRightText(CharSequence text) {
        if (toolbarRightView != null) {
            toolbarRightView.setVisibility(View.VISIBLE);
            toolbarRightView.setText(text);
        }
    }

    /**
     * Same as the one-argument setRightText, and it also passes resourceId to
     * ResourceUtils.setDrawables for the right view.
     */
    protected void setRightText(CharSequence text, int resourceId) {
        if (toolbarRightView != null) {
            toolbarRightView.setVisibility(View.VISIBLE);
            toolbarRightView.setText(text);
            ResourceUtils.setDrawables(toolbarRightView, 0, 0, resourceId, 0);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        // Read before initParams, so overrides of the later hooks can rely on them.
        isTablet = CommonUtils.isTablet(this);
        landscape = CommonUtils.isLandscape(this);

        lifecycleState = 1;
        initParams();
        // savedInstanceState is null on a fresh start. initBundle runs before setContentView, so
        // views are not available yet.
        initBundle(savedInstanceState);
        setContentView(getLayoutId());
        StatusBarUtils.setStatusBarLightMode(this, true);
        StatusBarUtils.setTranslucentStatus(this);
        StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.colorPrimary));
        // Created after the layout and before initToolbar and initViews, so both can use the
        // presenter. The cast is unchecked, so the subclass must itself implement MVP_V.
        presenter = createPresenter();
        presenter.attachView((MVP_V) this);

        initToolbar();
        initViews();
        // Registered last and unregistered in onDestroy, which bounds when onEventBusMessage can
        // run.
        EventBusUtils.register(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        lifecycleState = 1;
    }

    protected void initParams() {


    }

    protected void initBundle(Bundle bundle) {


    }


    /**
     * Each toolbar view is found by a fixed id and may be null. Text is applied only for non-zero
     * resource ids, and the side views become visible only in that case.
     */
    protected void initToolbar() {

        toolbarTitleView = findView(R.id.toolbarTitle);
        if (toolbarTitleView != null && getTitleResId() != 0)
            toolbarTitleView.setText(getTitleResId());

        toolbarLeftView = findView(R.id.toolbarLeft);
        toolbarRightView = findView(R.id.toolbarRight);

        if (null != toolbarLeftView && 0 != getLeftTextResId()) {
            toolbarLeftView.setVisibility(View.VISIBLE);
            toolbarLeftView.setText(getLeftTextResId());
        }

        if (null != toolbarRightView && 0 != getRightTextResId()) {
            toolbarRightView.setVisibility(View.VISIBLE);
            toolbarRightView.setText(getRightTextResId());
        }


        this.logoView = (TextView) findView(R.id.tvLogo);
        if (logoView != null) {

            logoView.setText(PreferenceStore.getLogoName());

        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        lifecycleState = 1;
        resumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        lifecycleState = 2;
        resumed = false;
    }


    protected <T extends View> T inflateView(int resId) {
        return (T) LayoutInflater.from(this).inflate(resId, null);
    }


    protected int getTitleResId() {
        return 0;
    }


    protected int getLeftTextResId() {
        return 0;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusMessage(MdlEventBus mdlEventBus) {
        if (mdlEventBus.eventType == 2) {

            finish();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onRationaleResult(int requestCode, boolean hasNeverAskAgain) {

    }

    /**
     * 授权成功
     */
    @Override
    public void onGranted(int requestCode) {

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        lifecycleState = 3;
        if (presenter != null) {

            presenter.detachView();
        }


        MessageUtils.cancelToast();
        MessageUtils.dismissProgress(this);


        // Paired with the register call at the end of onCreate.
        EventBusUtils.unregister(this);
    }

    protected Activity getActivity() {

        return this;
    }


    protected int getRightTextResId() {
        return 0;
    }

    protected void goBack() {

        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {

            goBack();

            return true;
        }

        return false;
    }


    public void clickLeft(View view) {

        goBack();
    }

    public void clickRight(View view) {

    }


    /**
     * An empty or null url shows the logo, not placeHolder. Otherwise Glide loads the url without
     * cropping, showing placeHolder while loading and the logo on error.
     */
    protected void loadImage(String url, ImageView imageView, int placeHolder) {

        if (TextUtils.isEmpty(url)) {

            imageView.setImageResource(R.drawable.ic_logo_white_notext2);
        } else {

            GlideLoader.with(this)
                    .load(url)

                    .error(R.drawable.ic_logo_white_notext2)
                    .placeholder(placeHolder)
                    .into(imageView);
        }
    }


    /**
     * An empty or null url sets the logo directly. Otherwise the image is loaded center-cropped,
     * with the logo as both placeholder and error image.
     */
    protected void loadImage(String url, ImageView imageView) {

        if (TextUtils.isEmpty(url)) {

            imageView.setImageResource(R.drawable.ic_logo_white_notext2);
        } else {

            GlideLoader.with(this)
                    .load(url)
                    .centerCrop()
                    .error(R.drawable.ic_logo_white_notext2)
                    .placeholder(R.drawable.ic_logo_white_notext2)
                    .into(imageView);
        }
    }

    /**
     * Same pattern as loadImage, using the avatar drawable as the fallback, placeholder and error
     * image, and with no cropping.
     */
    protected void loadAvatar(String avatarUrl, ImageView imageView) {
        if (TextUtils.isEmpty(avatarUrl)) {

            imageView.setImageDrawable(getResources().getDrawable(R.drawable.avatar));
        } else {

            GlideLoader.with(this).load(avatarUrl).error(R.drawable.avatar).placeholder(R.drawable.avatar).into(imageView);
        }
    }

    /**
     * An empty url returns without touching the target, so its callbacks never run. Otherwise the
     * url goes through CommonUtils.passThrough and is loaded as a Bitmap into the target.
     */
    protected void loadBitmap(String url, SimpleTarget<Bitmap> view) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        GlideLoader.with(this).asBitmap().load(CommonUtils.passThrough(url)).into(view);
    }

    /**
     * Callers can check the phase here; for example, 3 means onDestroy has already run.
     */
    public int getState() {

        return lifecycleState;
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Keyboard hiding applies only while the activity is resumed. All other touches go
        // straight to the superclass.
        if (resumed) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {  //把操作放在用户点击的时候
                View v = getCurrentFocus();      //得到当前页面的焦点,ps:有输入框的页面焦点一般会被输入框占据

                if (isTouchOutside(v, ev)) {

                    if (KeyboardUtils.hideKeyboard(this, v)) {

                        return true;
                    }

                }
            }
        }


        return super.dispatchTouchEvent(ev);    //必不可少，否则所有的组件都不会有TouchEvent了
    }

    /**
     * True only for a focused EditText when the touch lies strictly outside its window rectangle.
     * For example, with top 50 and height 40, a y of 90 counts as outside.
     */
    public boolean isTouchOutside(View view, MotionEvent event) {

        if (null != view && view instanceof EditText) {

            int[] leftTop = {0, 0};

            //获取输入框当前的location位置
            view.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();

            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }

        return false;
    }

    /**
     * Replaces each existing tab's view with a custom view titled from the adapter. The tabs must
     * already be added, and tabAdapter must supply a title for every index below getTabCount.
     */
    protected void setupTabs(final TabLayout tabs, final FragmentTabAdapter tabAdapter) {
        for (int i = 0; i < tabs.getTabCount(); i++) {
            TabLayout.Tab tab = tabs.getTabAt(i);
            if (tab != null)
                tab.setCustomView(createTabView(i, tabAdapter.getPageTitle(i)));
        }

    }

    private View createTabView(int position, CharSequence title) {

        View tabView = inflateView(R.layout.tab_item_menu);

        TextView titleView = tabView.findViewById(R.id.tv_tab_item);
        titleView.setText(title);
        // Storing the tab index as the view id lets a handler recover the position from the view.
        tabView.setId(position);
        return tabView;
    }
}
