/*
 * Ties a presenter to the fragment's lifecycle and runs a self-repeating check on a Handler while
 * the fragment is ready. onCreate builds the presenter through createPresenter and attaches this
 * fragment, and onDestroy drops the handler and detaches the presenter. setReadyFlag(true) starts
 * the loop, with the first check after 500 ms. Each run of loadingRunnable reposts itself through
 * setLoadingVisible and scheduleLoading, and setReadyFlag(false) cancels it.
 */
package com.jalrofen.onnled.jcmes.ui.base;

import android.os.Bundle;
import android.os.Handler;

import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.base.presenter.MvpView;
import com.jalrofen.onnled.jcmes.utils.permission.PermissionResultListener;

public abstract class BaseMvpFragment2<MVP_V extends MvpView, MVP_P extends BasePresenter<MVP_V>> extends BaseFragment implements PermissionResultListener {
    protected int showDelayMs = Integer.parseInt("10");
    protected int hideDelayMs = Integer.parseInt("40");
    /**
     * Handler() binds to the Looper of the thread that constructs the fragment; releaseHandler
     * sets it to null in onDestroy and scheduleLoading rebuilds it when needed.
     */
    protected Handler handler = new Handler();
    //没有父Fragment，或父Fragment的getUserVisibleHint()和isVisible()都为true时按getShowDelay()继续调度，否则500ms后重试
    protected Runnable loadingRunnable = new Runnable() {
        @Override
        public void run() {
            boolean visible = (getParentFragment() != null) ? (getParentFragment().getUserVisibleHint() && getParentFragment().isVisible()) : true;
            setLoadingVisible(visible);
        }
    };
    /**
     * Shows nothing itself: true reposts the check after getShowDelay() and false after 500 ms, so
     * the loop runs until it is cancelled or a delay of zero or less ends it.
     */
    private void setLoadingVisible(boolean visible) {
        if (visible) {
            scheduleLoading(getShowDelay());
        } else {
            hideLoadingSoon();
        }
    }
    @Override
    public void onRefresh(boolean visible) {
        super.onRefresh(visible);

        // Ready only when visible, getUserVisibleHint() and isVisible() all hold.
        boolean flag = (visible && getUserVisibleHint() && isVisible());
        setReadyFlag(flag);
    }
    /**
     * False removes every pending post, which stops the loop until the next call with true.
     */
    @Override
    protected void setReadyFlag(boolean visible) {
        super.setReadyFlag(visible);
        if (visible) {
            hideLoadingSoon();
        } else {
            cancelPendingLoading();
        }
    }
    private void hideLoadingSoon() {
        scheduleLoading(500);
    }
    /**
     * Recreates the handler and runnable if released, so scheduling still works after onDestroy().
     */
    private void scheduleLoading(long delay) {
        if (handler == null) {
            handler = new Handler();
        }
        if (loadingRunnable == null) {
            loadingRunnable = new Runnable() {
                @Override
                public void run() {
                    boolean visible = (getParentFragment() != null) ? (getParentFragment().getUserVisibleHint() && getParentFragment().isVisible()) : true;
                    setLoadingVisible(visible);
                }
            };
        }
        // Clearing first keeps calls from stacking: three calls within 500 ms leave one pending
        // post, and a delay of zero or less only cancels.
        handler.removeCallbacksAndMessages(null);
        if (delay > 0) {
            handler.postDelayed(loadingRunnable, delay);
        }
    }
    private void cancelPendingLoading() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
    private void releaseHandler() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler.removeCallbacks(loadingRunnable);
            handler = null;
        }
    }
    protected MVP_P presenter;

    /**
     * 获取presenter的实现对象
     * 在onCreate(Bundle)方法中自动调用
     */
    protected abstract MVP_P createPresenter();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // createPresenter must not return null. The cast is checked only against MvpView at
        // runtime, and attachView keeps just a weak reference.
        presenter = createPresenter();
        presenter.attachView((MVP_V) this);
    }

    /**
     * Interval in ms between checks while the parent stays visible.
     */
    protected abstract long getShowDelay();

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseHandler();
        if (presenter != null) {
            presenter.detachView();
        }
    }
}
