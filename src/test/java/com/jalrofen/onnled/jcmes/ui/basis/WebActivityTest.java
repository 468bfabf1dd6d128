/*
 * Opens the web screen through its start helper with a title and a URL served by the test server.
 * It then checks the toolbar title and the URL the web view loaded, and that the toolbar's right
 * button fires a view intent for the same URL.
 */
package com.jalrofen.onnled.jcmes.ui.basis;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.jalrofen.onnled.jcmes.AppTestBase;
import com.jalrofen.onnled.jcmes.R;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** A13: a web page (a discover news item) with its title, and the button that opens it in the browser. */
public class WebActivityTest extends AppTestBase {

    @Test
    public void loadsThePageAndOpensItInTheBrowser() {
        String url = server.url("news/1");
        WebActivity.startWeb(caller(), "新闻一", url);
        Activity page = launchNext("the web page");

        assertEquals("新闻一", ((TextView) page.findViewById(R.id.toolbarTitle)).getText().toString());
        assertEquals(url, ((WebView) page.findViewById(R.id.webView)).getUrl());
        page.findViewById(R.id.toolbarRight).performClick();
        // The browser intent is the next activity the application started, read from its shadow.
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(url, browser.getDataString());
    }
}
