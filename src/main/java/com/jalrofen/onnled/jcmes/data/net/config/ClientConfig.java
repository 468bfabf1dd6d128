/*
 * Holds an OkHttp client builder and a Retrofit builder, set up with 30-second timeouts, retries
 * on connection failure and, in debug mode, body logging. The constructor configures the client
 * first and then Retrofit. reconfigure repeats both steps, replacing the earlier builders.
 */
package com.jalrofen.onnled.jcmes.data.net.config;

import com.jalrofen.onnled.jcmes.api.ServerConfig;
import com.jalrofen.onnled.jcmes.data.api2.HttpLogger;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class ClientConfig {

    /**
     * 30 * 1000 = 30000 ms each, applied as milliseconds in configureClient.
     */
    private static long connectTimeout = 30 * 1000L;
    private static long readTimeout = 30 * 1000L;
    private static long writeTimeout = 30 * 1000L;

    private OkHttpClient.Builder clientBuilder;

    public static ClientConfig getInstance() {
        return InstanceHolder.instance;
    }

    private Retrofit.Builder retrofitBuilder;

    private ClientConfig() {
        configureClient();
        configureRetrofit();
    }

    private void configureClient() {
        clientBuilder = new OkHttpClient.Builder();
        clientBuilder.connectTimeout(connectTimeout, TimeUnit.MILLISECONDS);
        clientBuilder.readTimeout(readTimeout, TimeUnit.MILLISECONDS);
        clientBuilder.writeTimeout(writeTimeout, TimeUnit.MILLISECONDS);
        clientBuilder.retryOnConnectionFailure(true);

        if (ServerConfig.debugMode) {
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLogger());
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            clientBuilder.addInterceptor(loggingInterceptor);
        }
    }

    private void configureRetrofit() {
        retrofitBuilder = new Retrofit.Builder();
        // A null or malformed base URL makes Retrofit's baseUrl throw, so ServerConfig must hold a
        // valid URL before this runs.
        retrofitBuilder.baseUrl(ServerConfig.getBaseUrl());
        retrofitBuilder.addConverterFactory(GsonConverterFactory.create());
        retrofitBuilder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
    }

    /**
     * The base URL comes from ServerConfig.getBaseUrl(), which HttpClientManager.switchAccount
     * sets before calling here.
     */
    public void reconfigure(String url) {
        configureClient();
        configureRetrofit();
    }

    private static final class InstanceHolder {
        private static final ClientConfig instance = new ClientConfig();
    }

}
