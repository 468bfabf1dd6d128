package com.jalrofen.onnled.jcmes.data.api2;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;

import java.io.File;

import c.a.d.d_2;
import c.a.d.e_2;
import c.a.i;
import c.a.m;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * reset goes through SingletonHolder.reset, so only the holder writes instance.
 */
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

    private com.jalrofen.onnled.jcmes.data.api.service.FileApi fileService;

    public FileApi() {
        fileService = createService(com.jalrofen.onnled.jcmes.data.api.service.FileApi.class);
    }

    public void reset() {
        SingletonHolder.reset();
    }

    /**
     * The part is always declared image/png, whatever the file really is. The form field is "file"
     * and the upload name is the file's own name. A missing path is not checked here; the body
     * reads the file only when the request is written.
     */
    public void uploadImage(String type, String filePath, m<MdlBaseHttpResp> observer) {
        File file = new File(filePath);
        RequestBody imgBody = RequestBody.create(MediaType.parse("image/png"), file);
        MultipartBody.Part multipartBody =
                MultipartBody.Part.createFormData("file", file.getName(), imgBody);
        // type travels as its own text/plain part, passed before the file part.
        RequestBody strBody = RequestBody.create(MediaType.parse("text/plain"), type);
        i<MdlBaseHttpResp> observable = fileService.uploadFile(strBody, multipartBody);
        subscribe(observable, observer);
    }

    /**
     * mapper gets each ResponseBody before callback does. A body stream can be read only once, so
     * reading it in mapper leaves callback an exhausted body.
     */
    public void downloadFile(String url, d_2<ResponseBody> mapper, m<ResponseBody> callback) {
        i<ResponseBody> observable = fileService.downloadFile(url);
        subscribeWithConsumer(observable, mapper, callback);
    }

    public void downloadFileWithMap(String url, e_2<ResponseBody, MdlBaseHttpResp> mapper, m<MdlBaseHttpResp> callback) {

        i<ResponseBody> observable = fileService.downloadFile(url);
        subscribeWithMap(observable, mapper, callback);
    }


}
