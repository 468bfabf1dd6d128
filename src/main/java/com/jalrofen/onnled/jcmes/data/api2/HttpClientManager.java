/*
 * Builds and holds the app's shared Retrofit instance and moves it to another server on request.
 * initRetrofit assembles an OkHttp client whose interceptors run in the order added. The header
 * interceptor stamps User-Agent, Token and Version. TokenRefreshInterceptor then retries after a
 * re-login. In debug mode a body-level logger runs last. switchAccount rebuilds everything for a
 * new base URL, resets the API singletons and saves the URL, which the constructor reads back on
 * the next launch.
 */
package com.jalrofen.onnled.jcmes.data.api2;

import com.jalrofen.onnled.jcmes.api.ServerConfig;
import com.jalrofen.onnled.jcmes.data.net.config.ClientConfig;
import com.jalrofen.onnled.jcmes.ui.MyApp;
import com.jalrofen.onnled.jcmes.utils.CommonUtils;
import com.jalrofen.onnled.jcmes.utils.PreferenceStore;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

public class HttpClientManager {

    /**
     * All three are milliseconds, matching the TimeUnit.MILLISECONDS used in initRetrofit: 6 *
     * 1000 = 6000 ms to connect, and 60000 ms each for reads and writes.
     */
    private static long connectTimeout = 6 * 1000L;
    private static long readTimeout = 60 * 1000L;
    private static long writeTimeout = 60 * 1000L;
    private static final String userAgent = CommonUtils.getUserAgent();
    /**
     * Computed once when the class loads, so MyApp's instance must already exist by then.
     * Appending "" turns a null version name into the text "null", so the header value is never a
     * null reference.
     */
    private static final String appVersion = CommonUtils.getVersionName(MyApp.getInstance().getApplicationContext()) + "";
    private String token = PreferenceStore.getApiToken();

    /**
     * TokenRefreshInterceptor calls this after a re-login. The header interceptor reads the field
     * on every request, so the new value applies to later calls without rebuilding the client.
     */
    public void setToken(String token) {
        this.token = token;

    }

    private HttpClientManager() {
        // A server chosen by switchAccount() survives a restart.
        ServerConfig.setBaseUrl(PreferenceStore.getUrl());
    }

    public static HttpClientManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Null until initRetrofit runs, so getRetrofit must not be relied on before that.
     */
    private Retrofit retrofit;

    public Retrofit getRetrofit() {
        return retrofit;
    }


    public void initRetrofit() {

        // A new jar is made on each initRetrofit call, so switching servers starts with no
        // cookies. Cookies live in memory per host, and each save replaces that host's whole list
        // rather than merging. Both methods are synchronized because requests on different threads
        // share the jar.
        CookieJar cookieJar = new CookieJar() {
            private final Map<String, List<Cookie>> cookieStore = new HashMap<>();

            @Override
            public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                String host = url.host();
                if(cookieStore.get(host)!=null){
                    cookieStore.remove(host);
                }
                cookieStore.put(host, cookies);
            }

            @Override
            public synchronized List<Cookie> loadForRequest(HttpUrl url) {
                List<Cookie> cookies = cookieStore.get(url.host());
                // An unknown host gets an empty list, since the jar must not hand OkHttp a null
                // list.
                return cookies != null ? cookies : new ArrayList<Cookie>();
            }
        };



        Interceptor headerInterceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                // header() replaces any existing header of the same name. token is read here at
                // request time, not captured when the client is built.
                request = request.newBuilder()
                        .header("User-Agent", userAgent)
                        .header("Token", token)
                        .header("Version", appVersion)
                        .method(request.method(), request.body())
                        .build();
                return chain.proceed(request);
            }
        };

        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder()
                .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                .writeTimeout(writeTimeout, TimeUnit.MILLISECONDS)
                .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                .addInterceptor(headerInterceptor)
                .addInterceptor(new TokenRefreshInterceptor())
                .cookieJar(cookieJar);
        if (ServerConfig.debugMode) {
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLogger());
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            clientBuilder.addInterceptor(loggingInterceptor);
        }
        OkHttpClient client = clientBuilder.build();

        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        retrofit = retrofitBuilder.baseUrl(ServerConfig.getBaseUrl())
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }


    /**
     * The base URL is set before initRetrofit reads it. The APIs are reset only after the new
     * Retrofit exists. The URL is persisted last, from ServerConfig, so the stored value matches
     * what was applied.
     */
    public void switchAccount(String url) {
        ServerConfig.setBaseUrl(url);
        initRetrofit();
        //重新配置apis
        UserApi.getInstance().reset();
        FileApi.getInstance().reset();
        ApiClient.getInstance().reset();
        CustomerApi.getInstance().reset();
        StatisticApi.getInstance().reset();
        TeamApi.getInstance().reset();
        GeneralApi.getInstance().reset();
        MiscApi.getInstance().reset();
        DownloadApi.SingletonHolder.instance = new DownloadApi();
        ClientConfig.getInstance().reconfigure(url);
        PreferenceStore.setUrl(ServerConfig.getBaseUrl());
    }

    private static final class InstanceHolder {
        private static final HttpClientManager instance = new HttpClientManager();
    }
}
