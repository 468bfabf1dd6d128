/*
 * Four wrappers around UserApi requests, each forwarding responses and errors to a ResultCallback
 * tagged with the caller's requestId. Every subscription is registered with the inherited
 * addDisposable, and completion is ignored. postDeviceList reports errors through
 * onFailureWithFlag with true, while the other three use plain onFailure.
 */
package com.jalrofen.onnled.jcmes.ui.basis.model;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import com.jalrofen.onnled.jcmes.data.api2.UserApi;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.MdlUser;
import com.jalrofen.onnled.jcmes.listener.ResultCallback;
import com.jalrofen.onnled.jcmes.ui.base.presenter.DisposableHolder;

import java.util.Map;

public class DeviceListApi extends DisposableHolder {
    /**
     * Sends params to fetchUserDetail and forwards each MdlUser-typed response.
     */
    public void postDeviceList(int requestId, Map params, ResultCallback callback) {
        UserApi.getInstance().fetchUserDetail(params, new Observer<MdlBaseHttpResp<MdlUser>>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }
            @Override
            public void onNext(MdlBaseHttpResp<MdlUser> resp) {
                callback.onSuccess(requestId, resp);
            }

            @Override
            public void onError(Throwable e) {
                // Unlike the other methods here, errors go through onFailureWithFlag with the flag
                // set to true.
                callback.onFailureWithFlag(true, requestId, e);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Sends params to fetchUserInfo; responses are typed with MdlUser and forwarded unchanged.
     */
    public void updateDeviceList(int requestId, Map params,ResultCallback callback) {
        UserApi.getInstance().fetchUserInfo(params, new Observer<MdlBaseHttpResp<MdlUser>>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(MdlBaseHttpResp<MdlUser> resp) {
                callback.onSuccess(requestId, resp);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(requestId,e);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Sends params to updateUser and forwards the untyped response.
     */
    public void deleteDeviceList(int requestId,Map params,ResultCallback callback) {
        UserApi.getInstance().updateUser(params, new Observer<MdlBaseHttpResp>() {

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(MdlBaseHttpResp resp) {
                callback.onSuccess(requestId, resp);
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

    /**
     * Sends params to deleteUser; the response and any error are forwarded with the requestId.
     */
    public void queryDeviceList(int requestId,Map params, ResultCallback callback){
        UserApi.getInstance().deleteUser(params, new Observer<MdlBaseHttpResp>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(MdlBaseHttpResp resp) {
                callback.onSuccess(requestId,resp);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(requestId,e);
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
