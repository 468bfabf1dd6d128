/*
 * Provides three one-call wrappers around ApiClient. Each passes the caller's parameter map
 * unchanged to one endpoint, adds the subscription with addDisposable and forwards the reply or
 * error to the ResultCallback under the same what code. The methods share no state besides the
 * inherited disposable holder, so none depends on another having been called first.
 */
package com.jalrofen.onnled.jcmes.ui.console.device;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import com.jalrofen.onnled.jcmes.data.api2.ApiClient;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.listener.ResultCallback;
import com.jalrofen.onnled.jcmes.ui.base.presenter.DisposableHolder;

import java.util.Map;

public class TriColorLightPresenter extends DisposableHolder {

    /**
     * Sends params to getWorkOrderPrepareMaterialByWoid; the response goes to onSuccess without
     * its code being inspected, so callers must check it themselves.
     */
    public void saveLightSettings(final int what, Map params, final ResultCallback callback) {
        ApiClient.getInstance().getWorkOrderPrepareMaterialByWoid(params, new Observer<MdlBaseHttpResp>() {
            @Override
            public void onNext(MdlBaseHttpResp mdlBaseHttpResp) {
                callback.onSuccess(what, mdlBaseHttpResp);
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                addDisposable(disposable);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(what, e);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Sends params to updateStopChangeMaterialRecord and reports through onSuccess or onFailure,
     * like the other two methods.
     */
    public void updateLightSettings(final int what, Map params, final ResultCallback callback) {
        ApiClient.getInstance().updateStopChangeMaterialRecord(params, new Observer<MdlBaseHttpResp>() {
            @Override
            public void onNext(MdlBaseHttpResp mdlBaseHttpResp) {
                callback.onSuccess(what, mdlBaseHttpResp);
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                addDisposable(disposable);

            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(what, e);

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Sends params to getEmptyWorkOrderById; onComplete calls nothing, so the callback hears only
     * from onNext or onError.
     */
    public void deleteLightSettings(final int what, Map params, final ResultCallback callback) {
        ApiClient.getInstance().getEmptyWorkOrderById(params, new Observer<MdlBaseHttpResp>() {
            @Override
            public void onNext(MdlBaseHttpResp mdlBaseHttpResp) {
                callback.onSuccess(what, mdlBaseHttpResp);
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                addDisposable(disposable);

            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(what, e);
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
