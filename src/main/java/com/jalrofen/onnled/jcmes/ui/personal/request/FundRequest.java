/*
 * Issues two customer API calls, the customer list with the caller's map and the gift card with no
 * parameters, and reports each outcome to a ResultCallback under the caller's request id. Each
 * call passes an anonymous Observer whose onSubscribe adds the Disposable to this holder. Its
 * onNext casts the emission to MdlBaseHttpResp and forwards it as a success, its onError forwards
 * the Throwable as a failure, and its onComplete does nothing.
 */
package com.jalrofen.onnled.jcmes.ui.personal.request;

import io.reactivex.Observer;

import com.jalrofen.onnled.jcmes.data.api2.CustomerApi;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.MdlPFundCostomer;
import com.jalrofen.onnled.jcmes.entity.MdlPGiftCard;
import com.jalrofen.onnled.jcmes.listener.ResultCallback;
import com.jalrofen.onnled.jcmes.ui.base.presenter.DisposableHolder;

import java.util.Map;

import io.reactivex.disposables.Disposable;

public class FundRequest extends DisposableHolder {

    public void loadFundCustomer(final int requestId, Map<String, String> map, final ResultCallback callback) {
        CustomerApi.getInstance().getCustomerList(map, new Observer() {
            @Override
            public void onNext(Object o) {
                // A value that is not an MdlBaseHttpResp throws ClassCastException here instead of
                // reaching the callback.
                onData((MdlBaseHttpResp) o);
            }

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            // The type argument is not checked at runtime, and the response is passed on
            // unchanged.
            public void onData(MdlBaseHttpResp<MdlPFundCostomer> data) {
                callback.onSuccess(requestId, data);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(requestId, e);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    public void loadGiftCard(final int requestId, final ResultCallback callback) {
        CustomerApi.getInstance().fetchGiftCard(new Observer() {
            @Override
            public void onNext(Object o) {
                onData((MdlBaseHttpResp) o);
            }

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            public void onData(MdlBaseHttpResp<MdlPGiftCard> data) {
                callback.onSuccess(requestId, data);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(requestId, e);
            }

            @Override
            public void onComplete() {
            }
        });
    }
}
