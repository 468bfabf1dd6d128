/*
 * Shares one lazily created Gson instance for parsing and writing JSON. The parse helpers catch
 * any exception, log it and return null, so callers must handle null. toJson2 lets exceptions
 * through.
 */
package com.jalrofen.onnled.jcmes.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalrofen.onnled.jcmes.entity.login.MalAccount;

import java.lang.reflect.Type;
import java.util.List;

public class GsonUtils {

    private static Gson gson = null;

    /**
     * Built on first use and reused for all later calls.
     */
    private static Gson getGson() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }

    public static <T> T fromJson2(String json, Type type) {
        try {
            return getGson().fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
            MessageUtils.logDebug("json parse error");
            return null;
        }
    }

    public static <T> T fromJsonClass(String json, Class<T> clazz) {
        try {
            return getGson().fromJson(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            MessageUtils.logDebug("json parse error");
            return null;
        }
    }

    /**
     * The TypeToken subclass keeps the element type MalAccount, which a plain List class would
     * lose to erasure.
     */
    public static List<MalAccount> fromJsonAccountList(String json) {
        try {
            return getGson().fromJson(json, new TypeToken<List<MalAccount>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
            MessageUtils.logDebug("json parse error");
            return null;
        }
    }

    public static String toJson2(Object object) {
        return getGson().toJson(object);
    }
}
