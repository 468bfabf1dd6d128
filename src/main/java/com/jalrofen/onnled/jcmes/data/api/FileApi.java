/*
 * Retrofit endpoints for file transfer: a multipart upload that returns a string map in the shared
 * response envelope, and streaming downloads from URLs the caller supplies.
 */
package com.jalrofen.onnled.jcmes.data.api;

import io.reactivex.Observable;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;

import java.util.HashMap;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface FileApi {

    @Multipart
    @POST("productionbase/app/AppFileController/uploadFile")
    Observable<MdlBaseHttpResp<HashMap<String, String>>> uploadFile(
            @Part("type") RequestBody type,
            @Part MultipartBody.Part file);

    @Streaming
    @GET
    Observable<ResponseBody> downloadFile(@Url String fileUrl);

    @Streaming
    @GET
    io.reactivex.Flowable<ResponseBody> downloadFileCall(@Url String fileUrl);
}
