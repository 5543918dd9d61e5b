/*
 * Shows a URL in a WebView backed by a Sonic session that can serve the page and its
 * sub-resources. initPrepare reads the URL and title and closes the activity on an empty URL. It
 * then makes sure the Sonic engine exists and creates a session with page caching off. initData
 * relies on the intent, url and sonicClient set there: it routes page-finished and resource
 * requests through the session, then either hands the WebView to the Sonic client or loads the URL
 * directly. onDestroy releases the session before the WebView.
 */
package com.norreza.mistakescol.android.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import butterknife.BindView;

import com.caltezo.entity.ResultBO;
import com.caltezo.http.ApiCallback;
import com.caltezo.util.sonic.SonicJsInterface;
import com.caltezo.util.sonic.SonicRuntimeImpl;
import com.caltezo.util.sonic.SonicSessionClientImpl;
import com.norreza.mistakescol.android.R;
import com.norreza.mistakescol.android.base.BaseRxActivity;
import com.tencent.sonic.sdk.SonicCacheInterceptor;
import com.tencent.sonic.sdk.SonicConfig;
import com.tencent.sonic.sdk.SonicEngine;
import com.tencent.sonic.sdk.SonicSession;
import com.tencent.sonic.sdk.SonicSessionConfig;
import com.tencent.sonic.sdk.SonicSessionConnection;
import com.tencent.sonic.sdk.SonicSessionConnectionInterceptor;

/**
 * 浏览器
 */
public class BrowserActivity extends BaseRxActivity {
    /**
     * Extra keys written by start and read back in initPrepare.
     */
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_URL = "param_url";

    @BindView(R.id.myProgressBar)
    ProgressBar mProgressBar;

    WebView webView ;

    /**
     * Non-null only when a session was created; initData uses it to choose between Sonic-driven
     * loading and a plain loadUrl.
     */
    SonicSessionClientImpl sonicClient = null;
    private SonicSession sonicSession;
    private String title = "";
    Intent intent = null;
    String url = "";

    public static void start(Context context, String title, String url) {
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra("clickTime", System.currentTimeMillis());
        context.startActivity(intent);
    }

    @Override
    public void initPrepare() {
        super.initPrepare();
        intent = getIntent();
        url = intent.getStringExtra(EXTRA_URL);
        title = intent.getStringExtra(EXTRA_TITLE);
        // An empty or missing URL closes the activity before any Sonic setup.
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        // The engine is process-wide, so it is created the first time and reused by later
        // activities.
        if (!SonicEngine.isGetInstanceAllowed())
            SonicEngine.createInstance(new SonicRuntimeImpl(getApplication()), new SonicConfig.Builder().build());


        SonicSessionConfig.Builder sessionConfigBuilder = new SonicSessionConfig.Builder();
        sessionConfigBuilder.setSupportLocalServer(true);

        // Returning null from getCacheData gives the session no cached page to start from, so it
        // fetches through the default connection below.
        sessionConfigBuilder.setCacheInterceptor(new SonicCacheInterceptor(null) {
            @Override
            public String getCacheData(SonicSession session) {
                return null;
            }
        });
        sessionConfigBuilder.setConnectionInterceptor(new SonicSessionConnectionInterceptor() {
            @Override
            public SonicSessionConnection getConnection(SonicSession session, Intent intent) {
                return new SonicSessionConnection.DefaultImpl(session, intent);
            }
        });

        //创建sonic session
        sonicSession = SonicEngine.getInstance().createSession(url, sessionConfigBuilder.build());
        // If createSession returns null, sonicClient stays null and initData falls back to
        // loadUrl.
        if (null != sonicSession) {
            sonicSession.bindClient(sonicClient = new SonicSessionClientImpl());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_broswer;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        if (!TextUtils.isEmpty(title)) {
            // Titles longer than 15 characters are cut to the first 14, e.g. a 20-character title
            // shows characters 0 to 13; a title of exactly 15 characters shows in full.
            if (title.length() > 15) {
                setTitleText(title.substring(0, 14));
            } else {
                setTitleText(title);
            }
        }
        webView = findViewById(R.id.webview);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (null != sonicSession) {
                    sonicSession.getSessionClient().pageFinish(url);
                }
            }

            @Override
            @TargetApi(21)
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // Forwards to the string-URL overload, so both API paths share one session lookup.
                return shouldInterceptRequest(view, request.getUrl().toString());
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // Null lets the WebView fetch the resource itself; with a session, the Sonic
                // client may supply the response instead.
                return null != sonicSession ? (WebResourceResponse) sonicSession.getSessionClient().requestResource(url) : null;
            }
        });

        WebSettings webSettings = webView.getSettings();
        // 进行一些base设置：
        webSettings.setJavaScriptEnabled(true); // 可用JS
        // Removes a bridge object that some older WebView versions expose to page scripts.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");

        //之后如果要用到JS调用Android的本地方法的话这里要加上这段，以及实现相关的JAVA本地方法
        intent.putExtra("loadUrlTime", System.currentTimeMillis());
        // The interface receives the same intent, now carrying loadUrlTime, along with
        // sonicClient, which may be null.
        webView.addJavascriptInterface(new SonicJsInterface(sonicClient, intent), "sonic");

        webSettings.setAllowContentAccess(true); //内容可访问
        webSettings.setDatabaseEnabled(true); //设置可以访问数据库
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheEnabled(true); //可用应用的缓存
        webSettings.setSavePassword(false); //密码可不保存
        webSettings.setSaveFormData(false); //表单数据可不保存
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        //初始化完成
        if (null != sonicClient) {
            // The client is bound and marked ready only after the settings above, so the page it
            // delivers loads with JavaScript and DOM storage already on.
            sonicClient.bindWebView(webView);
            sonicClient.clientReady();
        } else  {
            webView.loadUrl(url);
        }

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                // At 100 the bar hides; any later progress, such as following a link, shows it
                // again.
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                } else {
                    if (View.GONE == mProgressBar.getVisibility()) {
                        mProgressBar.setVisibility(View.VISIBLE);
                    }
                    mProgressBar.setProgress(newProgress);
                }
                super.onProgressChanged(webView, newProgress);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back steps through WebView history first and closes the activity only when no history is
        // left.
        if (null != webView && webView.canGoBack())
            webView.goBack();
        else
            super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // The session is released before the WebView, and both fields are nulled so that late
        // callbacks such as onPageFinished skip session work.
        if (null != sonicSession) {
            sonicSession.destroy();
            sonicSession = null;
        }
        if (null != webView){
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onSuccess2(int requestCode, String url, String jsondata, ResultBO rbo, ApiCallback.RequestCallback requestCallback, String tag) {

    }

    @Override
    public void onFailure2(int requestCode, ApiCallback.ErrorCallback errorCallback, ApiCallback.RequestCallback requestCallback, String msg) {

    }


}
