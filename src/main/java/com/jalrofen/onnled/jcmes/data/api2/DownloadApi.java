package com.jalrofen.onnled.jcmes.data.api2;

import com.jalrofen.onnled.jcmes.data.api.service.FileApi;
import com.jalrofen.onnled.jcmes.data.net.config.ApiService;

import okhttp3.ResponseBody;

/**
 * Has no reset, so the service built on first use stays for the life of the process.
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
     * Uses the flowable helper, so callback is an org.a.b_2 and gets ResponseBody with no mapping
     * step.
     */
    public void downloadReport(String fileUrl, ApiService apiService, org.a.b_2<ResponseBody> callback) {
        c.a.d_2<ResponseBody> observable = service.downloadFileCall(fileUrl);
        subscribeFlowable(observable, callback);
    }
}
