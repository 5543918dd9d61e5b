/*
 * Runs BrowserActivity as the screens open it, starting from the register screen's agreement link.
 * It checks that the WebView client answers the agreement page itself and passes other requests on
 * to the network, and that the progress bar follows the chrome client. It also checks that back
 * steps through WebView history before the activity finishes. A second test shows an empty URL
 * closes the browser at once.
 */
package com.norreza.mistakescol.android;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.norreza.mistakescol.android.api.AppConfig;
import com.norreza.mistakescol.android.ui.BrowserActivity;
import com.norreza.mistakescol.android.ui.user.RegisterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The in-app browser, opened by BrowserActivity.start as the screens call it. */
@RunWith(RobolectricTestRunner.class)
public class BrowserJobTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.backend();
    }

    @Test
    public void registerAgreementOpensInBrowserThroughSonicAndBackGoesThroughHistory() throws Exception {
        Activity register = TestSupport.start(new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class));
        TestSupport.tap(register.findViewById(R.id.user_rule_tv));
        // TestSupport.next(0) yields the screen that the tap started.
        Activity browser = TestSupport.next(0);
        assertTrue(browser instanceof BrowserActivity);
        assertTrue(TestSupport.screenText(browser.getWindow().getDecorView()).contains("注册协议"));

        String url = AppConfig.getInstance().getUserAgreementUrl();
        WebView web = browser.findViewById(R.id.webview);
        ShadowWebView shadow = shadowOf(web);
        assertEquals(url, shadow.getLastLoadedUrl());

        // the WebView asks for the page: the Sonic session hands it the page the server serves
        WebResourceResponse page = (WebResourceResponse) shadow.getWebViewClient().shouldInterceptRequest(web, url);
        assertNotNull(page);
        assertEquals(read(new URL(url).openStream()), read(page.getData()));
        // other requests of the page go to the network as usual
        assertEquals(null, shadow.getWebViewClient().shouldInterceptRequest(web, url + "?x=1"));

        ProgressBar bar = browser.findViewById(R.id.myProgressBar);
        // Below 100 the bar is visible and shows the value, and at 100 it is hidden.
        shadow.getWebChromeClient().onProgressChanged(web, 40);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(40, bar.getProgress());
        shadow.getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, bar.getVisibility());

        // a link inside the page, then back: back first returns to the agreement, then leaves
        shadow.pushEntryToHistory(url);
        shadow.pushEntryToHistory(AppConfig.getInstance().getOperationReadUrl());
        browser.onBackPressed();
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(browser.isFinishing());
        browser.onBackPressed();
        assertEquals(1, shadow.getGoBackInvocations());
        assertTrue(browser.isFinishing());
    }

    @Test
    public void emptyUrlClosesTheBrowser() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The title is set but the URL is empty, and the browser is expected to finish without
        // loading anything.
        BrowserActivity.start(caller, "操作必读", "");
        Activity browser = TestSupport.next(0);
        assertTrue(browser.isFinishing());
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        // Reads until end of stream and closes it, so both sides compare as whole strings.
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
