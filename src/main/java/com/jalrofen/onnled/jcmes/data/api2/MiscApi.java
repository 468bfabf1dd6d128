/*
 * Exposes two endpoints through a shared instance that reset can replace. fetchDefault sends no
 * body to getEnterpriseAdvert. fetchWithMap posts paras to getWechatMaterial, applies mapper on
 * the IO thread and delivers the result on the main thread.
 */
package com.jalrofen.onnled.jcmes.data.api2;

import com.jalrofen.onnled.jcmes.data.api.ThirdPartyApi;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;

import java.util.Map;

import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.Observer;
import okhttp3.RequestBody;

/**
 * Wraps ThirdPartyApi from data.api.
 */
public class MiscApi extends BaseApi {
    private ThirdPartyApi service;

    protected static class SingletonHolder {
        public static MiscApi instance = new MiscApi();

        public static void reset() {
            instance = new MiscApi();
        }
    }

    public static MiscApi getInstance() {
        return SingletonHolder.instance;
    }

    public MiscApi() {
        service = createService(ThirdPartyApi.class);
    }

    /**
     * Swaps the holder's instance. The receiver and any earlier references keep the old service
     * proxy.
     */
    public void reset() {
        SingletonHolder.reset();
    }

    public void fetchDefault(Observer<MdlBaseHttpResp> observer) {
        Observable<? extends MdlBaseHttpResp> observable = service.getEnterpriseAdvert();
        subscribe(observable, observer);
    }

    /**
     * paras is a raw Map and goes as it is to buildRequestBody.
     */
    public void fetchWithMap(Map paras, Function<MdlBaseHttpResp, MdlBaseHttpResp> mapper, Observer<MdlBaseHttpResp> callback) {
        RequestBody requestBody = buildRequestBody(paras);
        Observable<? extends MdlBaseHttpResp> observable = service.getWechatMaterial(requestBody);
        subscribeWithMap(observable, mapper, callback);
    }

}
