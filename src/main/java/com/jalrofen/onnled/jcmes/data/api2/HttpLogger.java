/*
 * Forwards each line from OkHttp's logging interceptor to MessageUtils.logLong under the tag
 * okhttprequest. Concatenating with "" turns a null line into the text null.
 */
package com.jalrofen.onnled.jcmes.data.api2;

import com.jalrofen.onnled.jcmes.utils.MessageUtils;

import okhttp3.logging.HttpLoggingInterceptor;

public class HttpLogger implements HttpLoggingInterceptor.Logger {
    @Override
    public void log(String message) {
        MessageUtils.logLong("okhttprequest",""+message);
    }
}
