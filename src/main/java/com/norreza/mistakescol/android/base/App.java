/*
 * An Android Application subclass that sets up process-wide services when the app starts and
 * offers static helpers that send every request through one shared HttpManager. attachBaseContext
 * installs MultiDex first. onCreate then stores the instance, creates the HttpManager, starts
 * push, initialises sharing, configures the OkGo HTTP client and sets the nine-grid image loader.
 * The request helpers prefix a relative path with the configured base URL and reject non-positive
 * listener ids before delegating. Because instance and netHelper are assigned only in onCreate,
 * every static accessor and helper needs onCreate to have run first.
 */
package com.norreza.mistakescol.android.base;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.support.multidex.MultiDex;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.caltezo.http.HttpManager;
import com.caltezo.http.ApiCallback;
import com.caltezo.util.LogUtil;
import com.caltezo.widget.glideimageview.GlideImageLoader;
import com.norreza.mistakescol.android.R;
import com.norreza.mistakescol.android.api.AppConfig;
import com.norreza.mistakescol.android.f.ShareHelper;
import com.lzy.ninegrid.NineGridView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cookie.CookieJarImpl;
import com.lzy.okgo.cookie.store.SPCookieStore;
import com.lzy.okgo.https.HttpsUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class App extends Application {
	/**
	 * Assigned in onCreate, so getAppContext returns null and getAppResources throws
	 * NullPointerException if called before then.
	 */
	private static App instance;
    /**
     * The single HttpManager behind every static request helper; those helpers dereference it
     * without a null check.
     */
    private static HttpManager netHelper;
    /**
     * Public mutable process-wide flags with no synchronisation; -1, an empty string, 0 and false
     * are their defaults.
     */
    public static int pendingRequestCode = -1;
    public static int pendingFlags = -1;
    public static String pendingClassName = "";
	public static int pendingTab = -1;
    public static int forcedLogout = 0;
    public static boolean pendingForResult = false;
    public static boolean isMainRunning = false;
	public static boolean isDownloading = false;
	public static boolean isReady = false;

	public static Context getAppContext() {
		return instance;
	}

	public static Resources getAppResources() {
		return instance.getResources();
	}

    @Override
	public void onCreate() {
		super.onCreate();
		// Assigned before the rest of initialisation so the static accessors work from this point
		// on.
		instance = this;
        netHelper = HttpManager.getInstance(this);
        LogUtil.isDebug = false;
        // Push setup is wrapped so that a failure is only printed and the rest of onCreate still
        // runs.
        try {
            JPushInterface.setDebugMode(false);
            JPushInterface.init(this);
        }catch (Exception e){
            e.printStackTrace();
        }
        ShareHelper.getInstance().initSdk(getApplicationContext());
        initNetwork();

        // Rows in nine-grid views load through Glide with a placeholder colour; getCacheImage
        // returns null, so no cached bitmap is ever offered.
        NineGridView.setImageLoader(new NineGridView.ImageLoader() {
            @Override
            public void onDisplayImage(Context context, ImageView imageView, String url) {
                GlideImageLoader.create(imageView).loadImage(url, R.color.placeholder_color);
            }

            @Override
            public Bitmap getCacheImage(String url) {
                return null;
            }
        });
	}

    /**
     * Builds an OkHttpClient with 60-second read, write and connect timeouts and cookies kept in
     * SharedPreferences, then hands it to OkGo. Any exception skips the OkGo init and is only
     * printed.
     */
    private void initNetwork(){
        try{
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            //全局的读取超时时间
            builder.readTimeout(60000, TimeUnit.MILLISECONDS);
            //全局的写入超时时间
            builder.writeTimeout(60000, TimeUnit.MILLISECONDS);
            //全局的连接超时时间
            builder.connectTimeout(60000, TimeUnit.MILLISECONDS);


            //使用sp保持cookie
            builder.cookieJar(new CookieJarImpl(new SPCookieStore(this)));

            // If the certificate asset is missing or unreadable, the error is printed and the
            // client keeps its default SSL settings.
            try {
                HttpsUtils.SSLParams sslParams = HttpsUtils.getSslSocketFactory(getAssets().open("epwk.com.cer"));
                builder.sslSocketFactory(sslParams.sSLSocketFactory, sslParams.trustManager);
            }catch (Exception e){
                e.printStackTrace();
            }

            // Failed requests are retried up to 3 times through OkGo's retry setting.
            OkGo.getInstance().init(this)
                    .setOkHttpClient(builder.build())
                    .setRetryCount(3);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Installed in attachBaseContext so classes in secondary dex files can be loaded before
		// onCreate runs.
		MultiDex.install(this);
	}

    /**
     * listenerId groups listeners and requests, so cancelRequests with the same id targets that
     * group.
     */
    public static void registerCallback(HttpManager.ResponseListener responseListener, int listenerId) {
        netHelper.addListener(responseListener, listenerId);
    }

    public static void unregisterCallback(HttpManager.ResponseListener responseListener) {
        netHelper.removeListener(responseListener);
    }

    public static void cancelRequests(int listenerId){
        netHelper.cancelRequests(listenerId);
    }

    /**
     * Convenience overloads like this one pass a null callback and an empty extra to the full
     * form.
     */
    public static void get(String url, HashMap<String, String> params, int listenerId, int requestCode) throws Exception{
        get(url, params, listenerId, requestCode, null, "");
    }

    public static void get(String url, HashMap<String, String> params, int listenerId, int requestCode, ApiCallback.RequestCallback callback, String extra) throws Exception {
        // Ids must be greater than 0; 0 or a negative id throws before any request is made.
        if (listenerId <= 0) {
            throw new Exception("id必须大于0");
        }
        // url is a path relative to the configured base URL.
        netHelper.get(buildUrl(url), params, listenerId, requestCode, callback, extra);
    }

    public static void upload(String url, HashMap<String, String> params, LinkedHashMap<String, String> files, boolean isImages, int listenerId, int requestCode) throws Exception {
        if (listenerId <= 0) {
            throw new Exception("id必须大于0");
        }
        netHelper.postWithFiles(buildUrl(url), params, files, isImages, listenerId, requestCode);
    }

    public static void post(String url, HashMap<String, String> params, int listenerId, int requestCode) throws Exception{
        post(url, params, listenerId, requestCode, null, "");
    }

    public static void post(String url, HashMap<String, String> params, int listenerId, int requestCode, ApiCallback.RequestCallback callback, String extra) throws Exception {
        if (listenerId <= 0) {
            throw new Exception("id必须大于0");
        }
        netHelper.post(buildUrl(url), params, listenerId, requestCode, callback, extra);
    }

    public static void put(String url, HashMap<String, String> params, int listenerId, int requestCode) throws Exception{
        put(url, params, listenerId, requestCode, null, "");
    }

    public static void put(String url, HashMap<String, String> params, int listenerId, int requestCode, ApiCallback.RequestCallback callback, String extra) throws Exception {
        if (listenerId <= 0) {
            throw new Exception("id必须大于0");
        }
        netHelper.put(buildUrl(url), params, listenerId, requestCode, callback, extra);
    }

    public static void delete(String url, HashMap<String, String> params, int listenerId, int requestCode) throws Exception{
        delete(url, params, listenerId, requestCode, null, "");
    }

    public static void delete(String url, HashMap<String, String> params, int listenerId, int requestCode, ApiCallback.RequestCallback callback, String extra) throws Exception {
        if (listenerId <= 0) {
            throw new Exception("id必须大于0");
        }
        netHelper.delete(buildUrl(url), params, listenerId, requestCode, callback, extra);
    }

    /**
     * Unlike the other helpers, the url is used as given, without the base URL, and no listener id
     * is checked.
     */
    public static void download(String url, String path, String fileName, String type, HttpManager.DownloadListener l) {
        netHelper.download(url, path, fileName, type, l);
    }

    /**
     * Plain concatenation with no slash handling. A base of "A/" with "b" gives "A/b", while "A"
     * with "b" gives "Ab".
     */
    private static String buildUrl(String url) {
        return AppConfig.getInstance().baseUrl + url;
    }
}
