package com.jalrofen.onnled.jcmes.data.api2;

import android.text.TextUtils;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.MdlUser;
import com.jalrofen.onnled.jcmes.ui.MyApp;
import com.jalrofen.onnled.jcmes.utils.GsonUtils;
import com.jalrofen.onnled.jcmes.utils.MessageUtils;
import com.jalrofen.onnled.jcmes.utils.PreferenceStore;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Retries a request once with a freshly obtained token when isUnauthorized matches and a password
 * is stored.
 */
public class TokenRefreshInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        // With no stored password, no re-login is attempted and the original response is returned.
        if (isUnauthorized(response) && !TextUtils.isEmpty(PreferenceStore.getPassword())) {
            MessageUtils.logLong("token", response + "");
            String token = refreshToken();
            // When the re-login fails, the original response is returned.
            if (token == null) return response;
            // OkHttp refuses a second proceed() while the first response is still open.
            response.close();
            // OkHttp header names are case-insensitive, so this replaces the "Token" header set by
            // the header interceptor.
            request = request.newBuilder()
                    .header("token", token)
                    .header("Cookie", "JSESSIONID=" + token)
                    .build();
            Request newRequest = request;
            // The retry's response is returned as it is. A second failure triggers no further
            // refresh.
            return chain.proceed(newRequest);
        }

        return response;
    }

    private boolean isUnauthorized(Response response) throws IOException {
        // 2001 is the code of the JSON body, not the HTTP status. Only JSON bodies are peeked, so
        // streamed file downloads are left unread.
        MediaType type = response.body().contentType();
        if (type == null || !"json".equals(type.subtype())) return false;
        MdlBaseHttpResp resp = GsonUtils.fromJsonClass(response.peekBody(Long.MAX_VALUE).string(), MdlBaseHttpResp.class);
        return resp != null && resp.code == 2001;
    }

    private String refreshToken() throws IOException {
        // Logs in with the stored account, or with the stored phone when the account is empty.
        String phone = TextUtils.isEmpty(PreferenceStore.getAccount()) ? PreferenceStore.getPhone() : PreferenceStore.getAccount();
        Map map = new HashMap();
        map.put("type", "2");
        map.put("password", PreferenceStore.getPassword());
        map.put("account", phone);
        MdlBaseHttpResp resp = UserApi.getInstance().executeSync(map);
        MdlUser user = resp == null ? null : (MdlUser) resp.data;
        if (user == null) return null;
        MyApp.getInstance().setUser(user);
        MessageUtils.logLong("------token拦截器刷新---:%s", user.toString());
        String token = user.getToken();
        // The app user, the stored token and the header token are replaced before the retry.
        PreferenceStore.setApiToken(token);
        HttpClientManager.getInstance().setToken(token);
        return token;
    }

}
