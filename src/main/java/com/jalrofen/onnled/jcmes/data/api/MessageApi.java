/*
 * Retrofit endpoints for the message centre: one POST lists messages and another updates them,
 * each with a request body the caller builds.
 */
package com.jalrofen.onnled.jcmes.data.api;

import io.reactivex.Observable;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.message.MdlMessageItem;

import java.util.List;

import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * <p>消息接口</p>
 */
public interface MessageApi {

    @POST("user/app/MessageCenterController/getMessageCenterByUid")
    Observable<MdlBaseHttpResp<List<MdlMessageItem<String>>>> getMessages(@Body RequestBody requestBody);

    /**
     * Raw envelope type, so the caller gets only the response status and no typed payload.
     */
    @POST("user/app/MessageCenterController/updateMessage")
    Observable<MdlBaseHttpResp> updateMessage(@Body RequestBody requestBody);

}
