/*
 * Wraps the MessageApi service behind the shared holder and reset pattern. queryList and
 * queryWithMap post the same params to getMessages. queryWithMap runs mapper on the IO thread
 * before the callback sees the result, and queryDetail posts to updateMessage.
 */
package com.jalrofen.onnled.jcmes.data.api2;

import com.jalrofen.onnled.jcmes.data.api.MessageApi;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;

import java.util.Map;

import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.Observer;
import okhttp3.RequestBody;

public class GeneralApi extends BaseApi {
    protected static class SingletonHolder {
        public static GeneralApi instance = new GeneralApi();

        public static void reset() {
            instance = new GeneralApi();
        }
    }

    public static GeneralApi getInstance() {
        return SingletonHolder.instance;
    }

    private MessageApi service;

    public GeneralApi() {
        service = createService(MessageApi.class);
    }

    public void reset() {
        SingletonHolder.reset();
    }

    public void queryList(Map<String, String> paras, Observer<MdlBaseHttpResp> callback) {
        RequestBody requestBody = buildRequestBody(paras);
        Observable<? extends MdlBaseHttpResp> observable = service.getMessages(requestBody);
        subscribe(observable, callback);
    }

    /**
     * mapper takes and returns MdlBaseHttpResp, so it can reshape the payload but cannot change
     * the callback's type. If it throws, the error arrives as onError.
     */
    public void queryWithMap(Map paras, Function<MdlBaseHttpResp, MdlBaseHttpResp> mapper, Observer<MdlBaseHttpResp> callback) {
        RequestBody requestBody = buildRequestBody(paras);
        Observable<? extends MdlBaseHttpResp> observable = service.getMessages(requestBody);
        subscribeWithMap(observable, mapper, callback);
    }

    /**
     * Posts paras to service.updateMessage and passes the response to callback on the main thread.
     */
    public void queryDetail(Map paras, Observer<MdlBaseHttpResp> callback) {
        RequestBody requestBody = buildRequestBody(paras);
        Observable<MdlBaseHttpResp> observable = service.updateMessage(requestBody);
        subscribe(observable, callback);
    }
}
