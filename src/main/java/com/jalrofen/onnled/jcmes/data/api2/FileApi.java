/*
 * Wraps the data.api.FileApi service for multipart image upload and file download, using the same
 * holder and reset pattern as the other wrappers. Both download methods call the same downloadFile
 * endpoint. They differ only in whether the caller's function runs as a side step or as a mapping
 * on the IO thread.
 */
package com.jalrofen.onnled.jcmes.data.api2;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;

import java.io.File;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.Observer;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public class FileApi extends BaseApi {
    protected static class SingletonHolder {
        public static FileApi instance = new FileApi();

        public static void reset() {
            instance = new FileApi();
        }
    }

    public static FileApi getInstance() {
        return SingletonHolder.instance;
    }

    private com.jalrofen.onnled.jcmes.data.api.FileApi fileService;

    public FileApi() {
        fileService = createService(com.jalrofen.onnled.jcmes.data.api.FileApi.class);
    }

    public void reset() {
        SingletonHolder.reset();
    }

    public void uploadImage(String type, String filePath, Observer<MdlBaseHttpResp> observer) {
        File file = new File(filePath);
        // The file is read when the request is written, not here, so a bad path surfaces in
        // observer.onError. The part is always labelled image/png: "/x/b.jpg" is sent as b.jpg
        // with type image/png.
        RequestBody imgBody = RequestBody.create(MediaType.parse("image/png"), file);
        MultipartBody.Part multipartBody =
                MultipartBody.Part.createFormData("file", file.getName(), imgBody);
        RequestBody strBody = RequestBody.create(MediaType.parse("text/plain"), type);
        Observable<? extends MdlBaseHttpResp> observable = fileService.uploadFile(strBody, multipartBody);
        subscribe(observable, observer);
    }

    /**
     * A ResponseBody can be read only once. If the consumer reads it on the IO thread, the
     * callback receives a drained body.
     */
    public void downloadFile(String url, Consumer<ResponseBody> mapper, Observer<ResponseBody> callback) {
        Observable<ResponseBody> observable = fileService.downloadFile(url);
        subscribeWithConsumer(observable, mapper, callback);
    }

    public void downloadFileWithMap(String url, Function<ResponseBody, MdlBaseHttpResp> mapper, Observer<MdlBaseHttpResp> callback) {

        Observable<ResponseBody> observable = fileService.downloadFile(url);
        subscribeWithMap(observable, mapper, callback);
    }


}
