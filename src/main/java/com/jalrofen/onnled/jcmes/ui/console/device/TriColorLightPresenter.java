package com.jalrofen.onnled.jcmes.ui.console.device;

import c.a.m;
import c.a.b.b_2;
import com.jalrofen.onnled.jcmes.data.api2.ApiClient;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.listener.ResultCallback;
import com.jalrofen.onnled.jcmes.ui.base.presenter.DisposableHolder;

import java.util.Map;

/**
 * Save, update and delete all send params unchanged and report through the plain onSuccess and
 * onFailure, tagged with the caller's what. Each request handle goes to addDisposable.
 */
public class TriColorLightPresenter extends DisposableHolder {

    /**
     * No response code is checked here. A response with any code reaches onSuccess, and only the
     * a(Throwable) path reaches onFailure.
     */
    public void saveLightSettings(final int what, Map params, final ResultCallback callback) {
        ApiClient.getInstance().saveLightSettings(params, new m<MdlBaseHttpResp>() {
            @Override
            public void a_(MdlBaseHttpResp mdlBaseHttpResp) {
                callback.onSuccess(what, mdlBaseHttpResp);
            }

            @Override
            public void a(b_2 disposable) {
                addDisposable(disposable);
            }

            @Override
            public void a(Throwable e) {
                callback.onFailure(what, e);
            }

            @Override
            public void i_() {
            }
        });
    }

    /**
     * Same flow as saveLightSettings; only the ApiClient call differs.
     */
    public void updateLightSettings(final int what, Map params, final ResultCallback callback) {
        ApiClient.getInstance().updateLightSettings(params, new m<MdlBaseHttpResp>() {
            @Override
            public void a_(MdlBaseHttpResp mdlBaseHttpResp) {
                callback.onSuccess(what, mdlBaseHttpResp);
            }

            @Override
            public void a(b_2 disposable) {
                addDisposable(disposable);

            }

            @Override
            public void a(Throwable e) {
                callback.onFailure(what, e);

            }

            @Override
            public void i_() {

            }
        });
    }

    public void deleteLightSettings(final int what, Map params, final ResultCallback callback) {
        ApiClient.getInstance().deleteLightSettings(params, new m<MdlBaseHttpResp>() {
            @Override
            public void a_(MdlBaseHttpResp mdlBaseHttpResp) {
                callback.onSuccess(what, mdlBaseHttpResp);
            }

            @Override
            public void a(b_2 disposable) {
                addDisposable(disposable);

            }

            @Override
            public void a(Throwable e) {
                callback.onFailure(what, e);
            }

            @Override
            public void i_() {

            }
        });
    }
}
