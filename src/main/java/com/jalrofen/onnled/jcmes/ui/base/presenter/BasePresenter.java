/*
 * Base for presenters that receive request results through ResultCallback and pass them to a view.
 * Successes go through handleResponse, which hides the progress dialog and drops results for a
 * BaseMvpFragment or BaseMvpActivity whose getState() is not 1. It then calls
 * CommonUtils.logoutFromPage on code 2001, or else the subclass's dispatchResult followed by an
 * optional message. Failures go to the view's onError and may show the exception message. Both
 * paths read the view field, which attachView does not set, so a subclass assigns it itself.
 */
package com.jalrofen.onnled.jcmes.ui.base.presenter;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.listener.ResultCallback;
import com.jalrofen.onnled.jcmes.ui.base.BaseMvpActivity;
import com.jalrofen.onnled.jcmes.ui.base.BaseMvpFragment;
import com.jalrofen.onnled.jcmes.utils.CommonUtils;
import com.jalrofen.onnled.jcmes.utils.MessageUtils;
import com.jalrofen.onnled.jcmes.utils.NetworkUtils;

import java.lang.ref.WeakReference;

/**
 * presenter的基类
 * 定义了一些基础方法
 *
 * @param <MVP_V> view接口，泛型继承MvpView
 */
public abstract class BasePresenter<MVP_V extends MvpView> implements ResultCallback {
    protected MVP_V view;
    protected WeakReference<MVP_V> viewRef;
    protected boolean showLoading = true;
    /**
     * Supplied by the subclass. detachView clears its subscriptions, and CompositeDisposable.clear
     * leaves it able to take new ones.
     */
    protected DisposableHolder disposables;

    @Override
    public void onSuccess(int type, Object response) {
        onSuccess(type, (MdlBaseHttpResp) response);
    }

    @Override
    public void onSuccessWithFlag(boolean showToast, int type, Object response) {
        onResponse(showToast, type, (MdlBaseHttpResp) response);
    }

    public void attachView(MVP_V view) {
        this.viewRef = new WeakReference<>(view);
    }

    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
    }

    public void detachView() {
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
        if (disposables == null) {
            disposables = createDisposables();
        }
        if (disposables != null) {
            disposables.dispose();
        }
    }

    /**
     * Always passes showToast as true.
     */
    public void onSuccess(int type, MdlBaseHttpResp response) {
        handleResponse(true, type, response);
    }

    public void onResponse(boolean showToast, int type, MdlBaseHttpResp response) {
        handleResponse(showToast, type, response);
    }

    protected String tag = this.getClass().getSimpleName() + "";

    protected abstract void dispatchResult(int type, MdlBaseHttpResp response);

    public abstract DisposableHolder createDisposables();

    private void handleResponse(boolean showToast, int type, MdlBaseHttpResp response) {
        if (this.view == null) return;
        // Hiding comes before the state checks, so the dialog closes even when the result is
        // dropped.
        if (showLoading) {
            this.view.hideLoading();
        }

        boolean fragment = this.view instanceof BaseMvpFragment;
        if (fragment && ((BaseMvpFragment) view).getState() != 1) {
            return;
        }
        boolean active = this.view instanceof BaseMvpActivity;
        if (active && ((BaseMvpActivity) view).getState() != 1) {
            return;
        }
        // Code 2001 goes to logoutFromPage and skips both dispatch and message. Code 1000 with
        // showToast dispatches with no message, and any other code dispatches and then shows
        // response.message.
        if (response.getCode() == 2001) {
            CommonUtils.logoutFromPage(this.view);
        } else {
            dispatchResult(type, response);
            if (showToast && response.getCode() != 1000) {
                MessageUtils.showMessage(this.view, response.message);
            }
        }
    }

    @Override
    public void onFailure(int type, Throwable e) {
        // Never shows a message.
        onFailureWithFlag(false, type, e);
    }

    @Override
    public void onFailureWithFlag(boolean showToast, int type, Throwable e) {
        if (this.view != null) {
            MVP_V mvp_v = this.view;
            mvp_v.onError(showToast, type, e);

            Context ctx = null;
            if (view instanceof Fragment) {
                ctx = ((Fragment) view).getContext();
            } else if (view instanceof Activity) {
                ctx = (Activity) view;
            }

            // The network counts as available when the view is neither a Fragment nor an Activity,
            // or is a fragment without a context.
            boolean network = ctx != null ? NetworkUtils.isNetworkAvailable(ctx) : true;
            if (showLoading) {
                view.hideLoading();
            }
            if (e != null && showToast && network) {
                MessageUtils.showMessage(this.view, e.getMessage());
            }
        }
    }
}
