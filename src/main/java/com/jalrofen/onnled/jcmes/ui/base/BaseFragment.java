package com.jalrofen.onnled.jcmes.ui.base;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.utils.CommonUtils;
import com.jalrofen.onnled.jcmes.utils.eventbus.EventBusUtils;
import com.jalrofen.onnled.jcmes.utils.eventbus.MdlEventBus;
import com.jalrofen.onnled.jcmes.utils.glide.GlideLoader;
import com.jalrofen.onnled.jcmes.utils.permission.PermissionHelper;
import com.jalrofen.onnled.jcmes.utils.permission.PermissionResultListener;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.j;

/**
 * func: Fragment基类
 */
public abstract class BaseFragment extends androidx.fragment.app.d_2 implements PermissionResultListener {

    /**
     * 0 before attach, 1 after attach or resume, 2 after pause, 3 after unregistering from
     * EventBus.
     */
    protected int state = 0;

    protected String tag = "" + this.getClass().getSimpleName();
    /**
     * created is true from view inflation until k(). firstLoad is false only between d(Bundle) and
     * k().
     */
    protected boolean created = false, firstLoad = true, visibleToUser;
    protected int layoutRes, ordinal, pageCount = 1;
    protected View rootView = null;
    private boolean landscapeFlag, portraitFlag;
    protected TextView toolbarTitle;
    protected LayoutInflater inflater;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Stores whether the new orientation is landscape into portraitFlag.
        portraitFlag = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public void refresh() {
        this.onRefresh(true);
    }

    protected void initToolbar() {
        toolbarTitle = findView(R.id.toolbarTitle);
        // A title resource id takes priority over getTitleText.
        if (toolbarTitle != null && getTitleResId() != 0) {
            toolbarTitle.setText(getTitleResId());
        } else if (toolbarTitle != null && getTitleText() != null) {
            toolbarTitle.setText(getTitleText());
        }
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int resId) {
        // Uses rootView, so it is only valid after the view has been inflated.
        return (T) rootView.findViewById(resId);
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T inflateView(int resId) {
        // Inflates with no parent, so the root's layout_ attributes are not applied. inflater is
        // only set once the view has been created.
        return (T) inflater.inflate(resId, null);
    }

    public void onRefresh(boolean clear) {

    }

    protected int getTitleResId() {
        return 0;
    }

    protected String getTitleText() {
        return null;
    }

    @SuppressWarnings("WeakerAccess")
    protected abstract void initViews(View rootView);

    protected abstract int getLayoutId();

    @j(a = ThreadMode.MAIN)
    public void onEventBusMessage(MdlEventBus event) {

    }

    /**
     * 根据Fragment可见状态和父Fragment可见状态获取最终可见状态
     */
    private void updateVisibility(boolean isVisibleToUser, boolean parentVisible) {
        // The ready flag is true only when both this fragment and its parent are visible. When y()
        // is non-null, y().E() and y().A() must also both be true.
        if (isVisibleToUser && parentVisible) {
            if (y() != null) {
                setReadyFlag(y().E() && y().A());
            } else {
                setReadyFlag(true);
            }
        } else {
            setReadyFlag(false);
        }
    }

    protected void setReadyFlag(boolean isVisible) {
        this.visibleToUser = isVisible;
    }

    @Override
    public void d(boolean isVisibleToUser) {
        super.d(isVisibleToUser);
        updateVisibility(isVisibleToUser, this.A());
        // onVisibleLoad runs only after the view exists, so an early visibility change does not
        // touch missing views.
        if (isVisibleToUser && created) {
            onVisibleLoad();
        }
    }

    protected void onVisibleLoad() {

    }

    public void loadLazyData() {
        if (this.firstLoad) {
            return;
        }
    }

    @Override
    public void a(Context context) {
        super.a(context);
        state = 1;
    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        // Paired with unregister in J().
        EventBusUtils.register(this);
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        // Attached later by the caller, so attachToRoot is false.
        rootView = inflater.inflate(getLayoutId(), container, false);
        created = true;
        return rootView;
    }

    @Override
    public void d(Bundle savedInstanceState) {
        super.d(savedInstanceState);
        // The toolbar is set up before initViews. firstLoad is cleared only after both have
        // finished.
        initToolbar();
        initViews(rootView);
        landscapeFlag = CommonUtils.isTablet(this.p());
        portraitFlag = CommonUtils.isLandscape(this.p());
        firstLoad = false;
    }

    @Override
    public void i() {
        super.i();
    }


    @Override
    public void H() {
        super.H();
        state = 1;
        // Resume and pause recompute readiness with the parent treated as visible and not visible,
        // respectively.
        updateVisibility(this.E(), true);
    }

    @Override
    public void I() {
        super.I();
        state = 2;
        updateVisibility(this.E(), false);
    }

    @Override
    public void J() {
        super.J();
        EventBusUtils.unregister(this);
        state = 3;
    }

    @Override
    public void k() {
        super.k();
        created = false;
        // Resetting these lets the next view creation repeat the first-load path.
        firstLoad = true;
    }

    @Override
    public void h() {
        super.h();
    }

    @Override
    public void j() {
        super.j();
    }

    @Override
    public void a(int requestCode, String[] permissions, int[] grantResults) {
        super.a(requestCode, permissions, grantResults);
        PermissionHelper.handleResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onRationaleResult(int requestCode, boolean accept) {

    }

    @Override
    public void onGranted(int requestCode) {

    }

    public int getState() {
        return state;
    }

    public boolean isLandscape() {
        return landscapeFlag;
    }

    public boolean isPortrait() {
        return portraitFlag;
    }


    protected void loadLogo(String url, final ImageView iv) {
        if (TextUtils.isEmpty(url)) {
            iv.setImageResource(R.drawable.ic_logo_white_notext2);
            return;
        }
        GlideLoader.with(this)
                .b(url)
                .K()
                .c(R.drawable.ic_logo_white_notext2)
                .d(R.drawable.ic_logo_white_notext2)
                .a(iv);
    }

    protected androidx.fragment.app.d_2 getFragmentParent() {
        return this;
    }
}
