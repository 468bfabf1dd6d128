/*
 * Wraps two requests as a DisposableHolder: queryMembers passes its string map to
 * TeamApi.createTeam, and uploadImage passes a file path and type string to FileApi.uploadImage.
 * Both subscribe an Observer that gives its Disposable to addDisposable and reports each response
 * through callback.onSuccess and any error through callback.onFailure, tagged with the caller's
 * requestCode.
 */
package com.jalrofen.onnled.jcmes.ui.team.mvp.model;

import com.jalrofen.onnled.jcmes.data.api2.FileApi;
import com.jalrofen.onnled.jcmes.data.api2.TeamApi;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.listener.ResultCallback;
import com.jalrofen.onnled.jcmes.ui.base.presenter.DisposableHolder;

import java.util.Map;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class ShopManagerFragment extends DisposableHolder {

    public void queryMembers(final int requestCode, Map<String, String> params, final ResultCallback callback) {
        TeamApi.getInstance()
                .createTeam(params, new Observer<MdlBaseHttpResp>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(MdlBaseHttpResp resp) {
                        deliverResult(resp);
                    }

                    private void deliverResult(MdlBaseHttpResp resp) {
                        callback.onSuccess(requestCode, resp);
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onFailure(requestCode, e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * filePath and type are handed to FileApi unchanged; this method opens no file itself.
     */
    public void uploadImage(final int requestCode, String filePath, String type, final ResultCallback callback) {
        FileApi.getInstance()
                .uploadImage(filePath, type, new Observer<MdlBaseHttpResp>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registered on subscribe, before any upload response or error arrives.
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(MdlBaseHttpResp resp) {
                        deliverResult(resp);
                    }

                    private void deliverResult(MdlBaseHttpResp resp) {
                        callback.onSuccess(requestCode, resp);
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onFailure(requestCode, e);
                    }

                    // Completion adds no callback, so an upload that ends without a response
                    // reports nothing.
                    @Override
                    public void onComplete() {

                    }
                });
    }
}
