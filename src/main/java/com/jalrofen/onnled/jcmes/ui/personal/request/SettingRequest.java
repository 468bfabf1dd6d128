/*
 * Fetches data through CustomerApi.fetchProcessRecords with the caller's map and reports it to a
 * ResultCallback under the caller's request id. The Observer adds its Disposable to this holder on
 * subscribe, casts each emission to MdlBaseHttpResp and forwards it as a success, and forwards any
 * error as a failure. Completion does nothing.
 */
package com.jalrofen.onnled.jcmes.ui.personal.request;

import io.reactivex.Observer;

import com.jalrofen.onnled.jcmes.data.api2.CustomerApi;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.listener.ResultCallback;
import com.jalrofen.onnled.jcmes.ui.base.presenter.DisposableHolder;

import java.util.Map;

import io.reactivex.disposables.Disposable;

public class SettingRequest extends DisposableHolder {

    /**
     * 获取用户的设置信息
     *
     * @param requestId 请求Id
     * @param map       参数
     * @param callback  数据回调
     */
    public void loadSetting(final int requestId, Map map, final ResultCallback callback) {
        CustomerApi.getInstance().fetchProcessRecords(map, new Observer() {
            @Override
            public void onNext(Object o) {
                // An emission that is not an MdlBaseHttpResp throws ClassCastException here.
                onData((MdlBaseHttpResp) o);
            }

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            public void onData(MdlBaseHttpResp data) {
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
