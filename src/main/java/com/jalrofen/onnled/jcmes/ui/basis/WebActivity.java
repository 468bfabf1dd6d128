/*
 * Shows a URL from the intent in a Tencent smtt WebView with a progress bar and opens links inside
 * that same view. startWeb and startWebWithType put the title, url and optional type into the
 * intent; initViews reads them, sets up the view and loads the URL. Type 1 puts a share icon in
 * the toolbar's right slot, and any other type puts an open-in-browser icon there; clickRight runs
 * the matching action. onTokenResult can replace the page with HTML from a response, and onDestroy
 * detaches and destroys the WebView.
 */
package com.jalrofen.onnled.jcmes.ui.basis;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ProgressBar;

import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.ui.MyApp;
import com.jalrofen.onnled.jcmes.ui.base.BaseMvpActivity;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.basis.callback.TokenCallback;
import com.jalrofen.onnled.jcmes.ui.basis.presenter.QueryPresenter;
import com.jalrofen.onnled.jcmes.utils.CommonUtils;
import com.jalrofen.onnled.jcmes.utils.MessageUtils;
import com.jalrofen.onnled.jcmes.utils.permission.PermissionHelper;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class WebActivity extends BaseMvpActivity implements TokenCallback {

    private WebView webView;
    private ProgressBar progressBar;
    private String pageUrl;
    private String pageTitle;
    /**
     * Read from the type extra with a default of 0; only the value 1 changes behaviour.
     */
    private int webType;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    public static void startWeb(Context context, String title, String url) {
        // A null or empty url means no activity is started.
        if (TextUtils.isEmpty(url)) return;

        Intent starter = new Intent(context, WebActivity.class);
        starter.putExtra("title", title);
        starter.putExtra("url", url);
        context.startActivity(starter);
    }

    public static void startWebWithType(Context context, String title, String url, int type) {
        if (TextUtils.isEmpty(url)) return;

        Intent starter = new Intent(context, WebActivity.class);
        starter.putExtra("title", title);
        starter.putExtra("url", url);
        starter.putExtra("type", type);
        context.startActivity(starter);
    }

    protected QueryPresenter newPresenter() {
        return new QueryPresenter(this);
    }

    @Override
    protected void initViews() {
        // On Jelly Bean and later, storage permissions are requested with code 100; older versions
        // call onGranted(100) directly, which only defers to the base class.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            PermissionHelper.requestPermissions2(this, 100, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            onGranted(100);
        }
        pageTitle = getIntent().getStringExtra("title");
        webType = getIntent().getIntExtra("type", 0);
        pageUrl = getIntent().getStringExtra("url");
        setToolbarTitle(pageTitle);
        webView = findView(R.id.webView);
        progressBar = findView(R.id.progressBar);
        configureWebView();
        // Both branches load the same URL; only the right-hand icon differs.
        if (webType == 1) {
            webView.loadUrl(pageUrl);
            setRightText("", R.drawable.ic_share);
        } else {
            webView.loadUrl(pageUrl);
            setRightText("", R.drawable.ic_browser);
        }
    }

    @Override
    public void clickRight(View view) {
        super.clickRight(view);
        if (webType == 1) {
            // Sharing passes the logged-in user's name with the page title and URL.
            CommonUtils.shareHelpDocument(getActivity(), MyApp.getInstance().getLoginUser().getName(), pageTitle, pageUrl, true);
        } else {
            openInBrowser(pageUrl);
        }
    }

    private void configureWebView() {
        MessageUtils.logLong("okhttp:tbs", MyApp.x5Initialized + "");
        MessageUtils.logLong("okhttp:url", pageUrl + "");

        WebSettings webSettings = webView.getSettings();
        webView.requestFocusFromTouch();
        webSettings.setJavaScriptEnabled(true);//支持网页中的脚本
        webSettings.setPluginsEnabled(true);//支持插件
        webSettings.setAllowFileAccess(true);//允许访问文件
        // File access is allowed, but scripts in file URLs may not read other file URLs or any
        // other origin.
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.supportMultipleWindows();
        // Pages are always loaded from the network rather than the cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setNeedInitialFocus(true);//当webview调用requestFocus时为webview设置节点
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true); //支持通过js打开新窗口
        webSettings.setLoadsImagesAutomatically(true); //支持自动加载图片
        webSettings.setDefaultTextEncodingName("utf-8");//设置编码格式
        webSettings.setStandardFontFamily("");
        webSettings.setDefaultFontSize(16);
        webSettings.setMinimumFontSize(12);  //设置 WebView 支持的最小字体大小
        webSettings.setGeolocationEnabled(true);//启用地理定位
        webSettings.setDomStorageEnabled(true);//启用DOM存储
        webSettings.setDatabaseEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
                // Each navigation is loaded back into this same view, and returning true stops the
                // default handling, so links open inside this view.
                webView.loadUrl(request.getUrl().toString());
                return true;
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                //开始加载网页
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                //网页加载完成
                progressBar.setVisibility(View.GONE);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int i) {
                //网页加载中
                progressBar.setProgress(i);
            }
        });
    }

    private void openInBrowser(String url) {
        // The page URL is handed to whichever app handles ACTION_VIEW for it.
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    @Override
    public void onGranted(int requestCode) {
        super.onGranted(requestCode);
    }

    @Override
    public void onTokenResult(MdlBaseHttpResp<String> resp) {
        if (resp.getCode() == 1000 && !TextUtils.isEmpty(resp.getData())) {
            // Code 1000 with non-empty data renders that data as HTML with no base URL; anything
            // else falls back to loading pageUrl.
            webView.loadDataWithBaseURL(null, resp.getData(), "text/html", "utf-8", null);
        } else {
            webView.loadUrl(pageUrl);
        }
    }

    @Override
    protected int getLeftTextResId() {
        return R.string.back;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // The WebView is removed from its parent before destroy and the field is nulled, so
            // the null check makes a second pass a no-op.
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web;
    }
}
