package com.jalrofen.onnled.jcmes.widgets.echart;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;

import com.github.abel533.echarts.json.GsonOption;
import com.google.gson.Gson;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.json.JSONObject;

import java.util.EnumMap;
import java.util.Map;

/**
 * X5 WebView showing the chart page from assets. The option JSON the code builds is kept and handed to
 * the page once it has loaded; events from the page reach the callbacks bound to their type.
 */
public class TEChartWebView extends WebView {

    private static final String PAGE = "file:///android_asset/echart/chart.html";

    private String optionJson;
    private boolean pageLoaded;
    private InitCallback initCallback;
    private final Map<ChartEventType, BridgeCallback> callbacks = new EnumMap<>(ChartEventType.class);

    public TEChartWebView(Context context) {
        this(context, null);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public TEChartWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new PageBridge(), "ChartBridge");
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                pageLoaded = true;
                if (initCallback != null) initCallback.onInit(view, url);
                if (optionJson != null) render();
            }
        });
        loadUrl(PAGE);
    }

    public void setInitData(InitCallback callback) {
        initCallback = callback;
    }

    public void setOption(GsonOption option) {
        setOption(option.toString());
    }

    public void setOption(String json) {
        optionJson = json;
        if (pageLoaded) render();
    }

    /**
     * The option JSON last handed to the chart.
     */
    public String getOptionJson() {
        return optionJson;
    }

    public void addBridgeCallback(ChartEventType type, BridgeCallback callback) {
        callbacks.put(type, callback);
    }

    private void render() {
        evaluateJavascript("setOption(" + JSONObject.quote(optionJson) + ")", null);
    }

    private class PageBridge {
        /**
         * Called by the page (off the main thread) with the event name, the data index and the
         * event values as a JSON array.
         */
        @JavascriptInterface
        public void onCall(final String event, final int index, final String argsJson) {
            post(new Runnable() {
                @Override
                public void run() {
                    ChartEventType type = ChartEventType.valueOf(event);
                    BridgeCallback callback = callbacks.containsKey(type) ? callbacks.get(type) : callbacks.get(ChartEventType.DEFAULT);
                    if (callback != null) {
                        callback.onCall(event, index, new Gson().fromJson(argsJson, Object[].class));
                    }
                }
            });
        }
    }

    public interface InitCallback {
        void onInit(WebView webView, String url);
    }

    public interface BridgeCallback {
        void onCall(String event, Integer index, Object... args);
    }
}
