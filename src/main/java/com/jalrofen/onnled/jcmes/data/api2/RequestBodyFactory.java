/*
 * Turns a map into JSON through GsonUtils, logs it, and wraps it as an application/json OkHttp
 * body; if creating the body throws, it returns null instead.
 */
package com.jalrofen.onnled.jcmes.data.api2;

import com.jalrofen.onnled.jcmes.utils.GsonUtils;
import com.jalrofen.onnled.jcmes.utils.MessageUtils;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class RequestBodyFactory {

    public static RequestBody toJsonRequestBody(Map map) {
        String json = GsonUtils.toJson2(map);
        MessageUtils.logLong("httppostp", json.toString());
        try {
            return RequestBody.create(MediaType.parse("application/json"), json);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
