/*
 * Base for the app's fragments. onCreate registers on the event bus, onCreateView inflates
 * getLayoutId into rootView, and onActivityCreated sets the toolbar title and calls initViews
 * before clearing firstLoad. setUserVisibleHint, onResume and onPause combine visibility into
 * visibleToUser through the overridable setReadyFlag. onVisibleLoad is called when the fragment
 * becomes visible after its view exists.
 */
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

import androidx.fragment.app.Fragment;

import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.utils.CommonUtils;
import com.jalrofen.onnled.jcmes.utils.eventbus.EventBusUtils;
import com.jalrofen.onnled.jcmes.utils.eventbus.MdlEventBus;
import com.jalrofen.onnled.jcmes.utils.glide.GlideLoader;
import com.jalrofen.onnled.jcmes.utils.permission.PermissionHelper;
import com.jalrofen.onnled.jcmes.utils.permission.PermissionResultListener;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * func: Fragment基类
 */
public abstract class BaseFragment extends Fragment implements PermissionResultListener {

    /**
     * 0 until onAttach, then 1 on attach and resume, 2 on pause and 3 on destroy; exposed through
     * getState.
     */
    protected int state = 0;

    protected String tag = "" + this.getClass().getSimpleName();
    /**
     * created is true from view inflation until onDestroyView(). firstLoad is false only between
     * onActivityCreated(Bundle) and onDestroyView().
     */
    protected boolean created = false, firstLoad = true, visibleToUser;
    protected int layoutRes, ordinal, pageCount = 1;
    protected View rootView = null;
    private boolean tabletFlag, landscapeFlag;
    protected TextView toolbarTitle;
    protected LayoutInflater inflater;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Stores whether the new orientation is landscape.
        landscapeFlag = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public void refresh() {
        // Subclasses put reload logic in onRefresh; refresh always asks for a clearing reload by
        // passing true.
        this.onRefresh(true);
    }

    /**
     * A title resource id takes precedence, and getTitleText is used only when the id is 0 and the
     * text is non-null. It reads from rootView, so it runs from onActivityCreated.
     */
    protected void initToolbar() {
        toolbarTitle = findView(R.id.toolbarTitle);
        if (toolbarTitle != null && getTitleResId() != 0) {
            toolbarTitle.setText(getTitleResId());
        } else if (toolbarTitle != null && getTitleText() != null) {
            toolbarTitle.setText(getTitleText());
        }
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int resId) {
        // rootView is null before onCreateView, so calling this earlier throws a
        // NullPointerException.
        return (T) rootView.findViewById(resId);
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T inflateView(int resId) {
        // Inflates with no parent, so the layout params on the resource's root are not applied;
        // the inflater is only stored in onCreateView.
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusMessage(MdlEventBus event) {

    }

    /**
     * 根据Fragment可见状态和父Fragment可见状态获取最终可见状态
     */
    private void updateVisibility(boolean isVisibleToUser, boolean parentVisible) {
        // The ready flag is true only when both this fragment and its parent are visible. With a
        // parent fragment, its getUserVisibleHint() and isVisible() must also both be true.
        if (isVisibleToUser && parentVisible) {
            if (getParentFragment() != null) {
                setReadyFlag(getParentFragment().getUserVisibleHint() && getParentFragment().isVisible());
            } else {
                setReadyFlag(true);
            }
        } else {
            setReadyFlag(false);
        }
    }

    protected void setReadyFlag(boolean isVisible) {
        // Subclasses can override this to react to visibility changes; the base only records the
        // value.
        this.visibleToUser = isVisible;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The fragment's own isVisible() stands in for parent visibility here, so a hint that
        // arrives before the view is shown gives false; onResume later recomputes the flag.
        updateVisibility(isVisibleToUser, this.isVisible());
        // onVisibleLoad runs each time the hint turns true once the view exists, not only on the
        // first time.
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
    public void onAttach(Context context) {
        super.onAttach(context);
        state = 1;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy().
        EventBusUtils.register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(getLayoutId(), container, false);
        created = true;
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initToolbar runs before initViews, so subclass setup sees the toolbar title already set.
        initToolbar();
        initViews(rootView);
        tabletFlag = CommonUtils.isTablet(this.getContext());
        landscapeFlag = CommonUtils.isLandscape(this.getContext());
        firstLoad = false;
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    @Override
    public void onResume() {
        super.onResume();
        state = 1;
        // On resume the parent side counts as visible, so the result depends on the user-visible
        // hint and, if there is one, the parent fragment's hint and visibility. On pause the flag
        // is always forced to false.
        updateVisibility(this.getUserVisibleHint(), true);
    }

    @Override
    public void onPause() {
        super.onPause();
        state = 2;
        updateVisibility(this.getUserVisibleHint(), false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
        state = 3;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Resetting both flags makes the next onCreateView and onActivityCreated pair behave as a
        // fresh first load.
        created = false;
        firstLoad = true;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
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

    public boolean isTablet() {
        return tabletFlag;
    }

    public boolean isLandscape() {
        return landscapeFlag;
    }


    protected void loadLogo(String url, final ImageView iv) {
        // Same fallback as the activity version, but this fragment is the argument passed to
        // GlideLoader.with.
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

    protected Fragment getFragmentParent() {
        return this;
    }
}
