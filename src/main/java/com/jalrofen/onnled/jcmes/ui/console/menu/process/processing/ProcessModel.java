package com.jalrofen.onnled.jcmes.ui.console.menu.process.processing;

import c.a.b.b_2;
import c.a.m;

import com.jalrofen.onnled.jcmes.data.api2.ApiClient;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.MdlProcessingAnalysis;
import com.jalrofen.onnled.jcmes.entity.MdlProcessingProfile;
import com.jalrofen.onnled.jcmes.listener.ResultCallback;
import com.jalrofen.onnled.jcmes.ui.base.presenter.DisposableHolder;

import java.util.Map;

/**
 * Holds the subscriptions of the processing requests. The presenter hands this object out through
 * createDisposables, so everything added here belongs to it.
 */
public class ProcessModel extends DisposableHolder {

    /**
     * 加工档案
     */
    public void fetchProfile(int requestId, Map params, ResultCallback callback) {
        ApiClient.getInstance().queryProcessingProfile(params, new m<MdlBaseHttpResp<MdlProcessingProfile>>() {
            @Override
            public void a(b_2 d) {
                // Each request is registered on subscribe so it is kept together with this
                // holder's other subscriptions.
                addDisposable(d);
            }

            @Override
            public void a_(MdlBaseHttpResp<MdlProcessingProfile> value) {
                onSuccess(value);
            }

            @Override
            public void a(Throwable e) {
                // Failures carry the same requestId as successes, so the caller can tell which
                // request failed.
                callback.onFailure(requestId, e);
            }

            public void onSuccess(MdlBaseHttpResp<MdlProcessingProfile> value) {
                // Profile replies go through onSuccessWithFlag with true; analysis replies use
                // plain onSuccess.
                callback.onSuccessWithFlag(true, requestId, value);
            }

            @Override
            public void i_() {

            }
        });
    }

    /**
     * 加工档案分析
     */
    public void fetchAnalysis(int requestId, Map params, ResultCallback callback) {
        ApiClient.getInstance().queryProcessingAnalysis(params, new m<MdlBaseHttpResp<MdlProcessingAnalysis>>() {
            @Override
            public void a(b_2 d) {
                addDisposable(d);
            }

            @Override
            public void a_(MdlBaseHttpResp<MdlProcessingAnalysis> value) {
                onSuccess(value);
            }

            @Override
            public void a(Throwable e) {
                callback.onFailure(requestId, e);
            }

            public void onSuccess(MdlBaseHttpResp<MdlProcessingAnalysis> value) {
                callback.onSuccess(requestId, value);
            }

            @Override
            public void i_() {

            }
        });
    }
}
