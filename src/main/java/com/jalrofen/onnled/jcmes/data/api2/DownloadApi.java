package com.jalrofen.onnled.jcmes.data.api2;

import com.jalrofen.onnled.jcmes.data.api.FileApi;
import com.jalrofen.onnled.jcmes.data.net.config.ApiService;

import okhttp3.ResponseBody;

/**
 * Has no reset of its own; switchAccount replaces the holder's instance.
 */
public class DownloadApi extends BaseApi {
    protected static class SingletonHolder {
        public static DownloadApi instance = new DownloadApi();
    }

    public static DownloadApi getInstance() {
        return SingletonHolder.instance;
    }

    private FileApi service;

    public DownloadApi() {
        service = createService(FileApi.class);
    }

    /**
     * Uses the flowable helper, so callback is a Subscriber and gets ResponseBody with no mapping
     * step.
     */
    public void downloadReport(String fileUrl, ApiService apiService, org.reactivestreams.Subscriber<ResponseBody> callback) {
        io.reactivex.Flowable<ResponseBody> observable = service.downloadFileCall(fileUrl);
        subscribeFlowable(observable, callback);
    }
}
