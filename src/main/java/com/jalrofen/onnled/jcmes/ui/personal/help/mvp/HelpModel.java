/*
 * Connects the help screens to CustomerApi. Each method starts one request, forwards the single
 * response or error to a ResultCallback tagged with the caller's request code, and adds the
 * subscription to the inherited DisposableHolder so all pending requests can be disposed together.
 * Three loaders report back; the view-count call only tracks its subscription.
 */
package com.jalrofen.onnled.jcmes.ui.personal.help.mvp;

import com.jalrofen.onnled.jcmes.data.api2.CustomerApi;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.listener.ResultCallback;
import com.jalrofen.onnled.jcmes.ui.base.presenter.DisposableHolder;

import java.util.Map;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class HelpModel extends DisposableHolder {

    /**
     * The query map goes to the API untouched, and requestCode is echoed back unchanged so one
     * callback can tell its concurrent requests apart.
     */
    public void loadHelpMenu(final int requestCode, Map queryMap, final ResultCallback callback) {
        CustomerApi.getInstance().getHelpMenuTypes(queryMap, new Observer<MdlBaseHttpResp>() {
            @Override
            public void onNext(MdlBaseHttpResp resp) {
                callback.onSuccess(requestCode, resp);
            }

            @Override
            public void onError(Throwable throwable) {
                callback.onFailure(requestCode, throwable);
            }

            @Override
            public void onSubscribe(Disposable d) {
                // Every subscription is collected here so that disposing the holder cancels the
                // request and stops later callbacks.
                addDisposable(d);
            }

            // Nothing to do on completion, because the response was already delivered through
            // onNext.
            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Same pattern as loadHelpMenu but against getHelpMenu; HelpPresenter uses it for searches,
     * with a query map built by its caller.
     */
    public void loadHelpIssues(final int requestCode, Map queryMap, final ResultCallback callback) {
        CustomerApi.getInstance().getHelpMenu(queryMap, new Observer<MdlBaseHttpResp>() {
            @Override
            public void onNext(MdlBaseHttpResp resp) {
                callback.onSuccess(requestCode, resp);
            }
            @Override
            public void onError(Throwable throwable) {
                callback.onFailure(requestCode, throwable);
            }
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }
            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Takes no query parameters; the result comes back through the same success or failure path as
     * the other loaders.
     */
    public void loadHelpTypes(final int requestCode, final ResultCallback callback) {
        CustomerApi.getInstance().fetchHotProblems(new Observer<MdlBaseHttpResp>() {
            @Override
            public void onNext(MdlBaseHttpResp resp) {
                callback.onSuccess(requestCode, resp);
            }
            @Override
            public void onError(Throwable throwable) {
                callback.onFailure(requestCode, throwable);
            }
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }
            @Override
            public void onComplete() {

            }
        });
    }

    public void submitFeedback(int resultCode, Map queryMap, ResultCallback callback) {
        CustomerApi.getInstance().addHelpViewCount(queryMap, new Observer<MdlBaseHttpResp>() {
            @Override
            public void onNext(MdlBaseHttpResp resp) {

            }

            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
