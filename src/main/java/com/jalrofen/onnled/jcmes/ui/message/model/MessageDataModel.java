/*
 * Runs three network requests through singleton APIs: the message list, a team looked up by the
 * given params, and the gift card. Each request's Disposable is registered with the inherited
 * DisposableHolder, so the owner can cancel all of them together. Each response goes to the
 * caller's ResultCallback together with the requestCode the caller passed in. A value goes to
 * onSuccess and an error goes to onFailure. onComplete is empty, so a stream that completes
 * without emitting a value produces no callback at all.
 */
package com.jalrofen.onnled.jcmes.ui.message.model;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import com.jalrofen.onnled.jcmes.data.api2.CustomerApi;
import com.jalrofen.onnled.jcmes.data.api2.GeneralApi;
import com.jalrofen.onnled.jcmes.data.api2.TeamApi;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.MdlPGiftCard;
import com.jalrofen.onnled.jcmes.entity.MdlTeam;
import com.jalrofen.onnled.jcmes.listener.ResultCallback;
import com.jalrofen.onnled.jcmes.ui.base.presenter.DisposableHolder;

import java.util.Map;

public class MessageDataModel extends DisposableHolder {

    public void loadMessages(int requestCode, Map params, final ResultCallback callback){
        GeneralApi.getInstance().queryList(params, new Observer<MdlBaseHttpResp>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Registering the subscription here gives the holder the handle it needs to cancel
                // the request; without this line nothing could stop it early.
                addDisposable(d);
            }

            @Override
            public void onNext(MdlBaseHttpResp value) {
                deliver(value);
            }

            @Override
            public void onError(Throwable e) {
                // The same requestCode is passed back so the callback can tell which of several
                // concurrent requests failed.
                callback.onFailure(requestCode, e);
            }

            @Override
            public void onComplete() {}

            private void deliver(MdlBaseHttpResp resp){
                callback.onSuccess(requestCode, resp);
            }
        });
    }

    /**
     * Works the same way as loadMessages. The Observer is typed with MdlTeam, but deliver takes
     * the raw MdlBaseHttpResp, as the other loaders do.
     */
    public void loadTeam(int requestCode, Map params, final ResultCallback callback){
        TeamApi.getInstance().fetchTeamByTid(params, new Observer<MdlBaseHttpResp<MdlTeam>>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(MdlBaseHttpResp<MdlTeam> value) {
                deliver(value);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(requestCode, e);
            }

            @Override
            public void onComplete() {}

            private void deliver(MdlBaseHttpResp resp){
                callback.onSuccess(requestCode, resp);
            }
        });
    }
    /**
     * 请求代金券
     */
    public void loadGiftCard(int requestCode, final ResultCallback callback){
        // Unlike the other loaders it sends no params. requestCode is only passed through to the
        // callback.
        CustomerApi.getInstance().fetchGiftCard(new Observer<MdlBaseHttpResp<MdlPGiftCard>>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(MdlBaseHttpResp<MdlPGiftCard> value) {
                deliver(value);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(requestCode, e);
            }

            @Override
            public void onComplete() {

            }

            private void deliver(MdlBaseHttpResp value){
                callback.onSuccess(requestCode, value);
            }
        });
    }
}
