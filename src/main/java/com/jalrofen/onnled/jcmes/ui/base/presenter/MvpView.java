/*
 * Gives Fragment and Activity views a default progress dialog. Both methods post their work
 * through MainHandler instead of running it inline, and they do nothing for views of any other
 * type.
 */
package com.jalrofen.onnled.jcmes.ui.base.presenter;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.utils.MainHandler;
import com.jalrofen.onnled.jcmes.utils.MessageUtils;
import com.jalrofen.onnled.jcmes.utils.ResourceUtils;

/**
 * View接口，提供加载框的显示与隐藏
 * 以及请求出错时的回调
 */
public interface MvpView {

    default void showLoading() {
        if (this instanceof Fragment) {
            MainHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    // The fragment's context is read when the post runs, not when showLoading is
                    // called.
                    MessageUtils.showProgress(((Fragment) MvpView.this).getContext(), ResourceUtils.getString2(R.string.loading));
                }
            });
        } else if (this instanceof Activity) {
            MainHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    MessageUtils.showProgress(((Activity) MvpView.this), ResourceUtils.getString2(R.string.loading));
                }
            });
        }
    }

    default void hideLoading() {
        if (this instanceof Fragment) {
            MainHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    MessageUtils.dismissProgress(((Fragment) MvpView.this).getContext());
                }
            });
        } else if (this instanceof Activity) {
            MainHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    MessageUtils.dismissProgress(((Activity) MvpView.this));
                }
            });
        }
    }

    /**
     * Empty by default. BasePresenter calls it on each failure that reaches a set view, before
     * hiding the dialog and deciding on a message.
     */
    default void onError(final boolean showToast, final int type, final Throwable e) {
    }
}
