/*
 * Sends signed HTTP requests through OkGo and downloads files over HttpURLConnection, handing the
 * outcomes back on the thread that built the manager. Each request method checks connectivity,
 * attaches fresh headers from buildHeaders, tags the call with its requestCode so cancelRequests
 * can stop it, and wraps the outcome in an ApiCallback that sendResult posts to resultHandler.
 * resultHandler sends a result with tag 0 to the single responseListener, and a result with any
 * other tag to the listener that addListener registered for that tag. Downloads run on the
 * executor pool and report progress or errors through downloadHandler to the DownloadListener
 * carried in each DownloadProgress.
 */
package com.caltezo.http;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.caltezo.R;
import com.caltezo.entity.ResultBO;
import com.caltezo.util.AppUtils;
import com.caltezo.util.DeviceUtils;
import com.caltezo.util.ErrorReporter;
import com.caltezo.util.LogUtil;
import com.caltezo.util.SessionManager;
import com.caltezo.utils.SignUtils;
import com.caltezo.util.StringUtils;
import com.luck.picture.lib.compress.Luban;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Both the public constructor and getInstance create managers, and each instance has its own
 * listener map, handlers and pool, so listeners added on one instance never see results of
 * another.
 */
public class HttpManager
{
    /**
     * Used for string resources, connectivity checks, header values and compression; the shared
     * instance keeps the context of the first getInstance caller.
     */
    private Context context;

    /**
     * Message codes read by downloadHandler: MSG_PROGRESS carries a percent in DownloadProgress,
     * MSG_ERROR carries a message text.
     */
    private static final int MSG_PROGRESS = 1;

    private static final int MSG_ERROR = 2;
    private static HttpManager instance;

    /**
     * Maps a nonzero result tag to its listener; results with tag 0 never look here.
     */
    private HashMap<Integer,ResponseListener> listeners;

    /**
     * Receives results whose tag is 0; while it is null those results are dropped.
     */
    private ResponseListener responseListener;
    /**
     * Cached pool used only by download; postWithFiles starts its own thread instead.
     */
    private ExecutorService executor;

    /**
     * The field initializers create both handlers before this body runs, and a no-argument Handler
     * binds to the current thread's Looper, so the manager must be built on a thread that has one,
     * and all listener callbacks then run on that thread.
     */
    public HttpManager(Context context)
    {
        super();
        this.context = context;
        initialize();
    }


    /**
     * Creates the shared manager on the first call; later calls return the same object and their
     * context argument has no effect.
     */
    public static HttpManager getInstance(Context context)
    {
        synchronized (context)
        {
            if (instance == null)
            {
                instance = new HttpManager(context);
            }
            return instance;
        }
    }

    private void initialize()
    {
        listeners = new HashMap<>();
        executor = Executors.newCachedThreadPool();
    }

    /**
     * Built again for every request, so Request-Id and access-token reflect the moment of sending;
     * each step that can throw is wrapped on its own, so a failure only leaves its own header out.
     */
    private HttpHeaders buildHeaders()
    {
        HttpHeaders header = new HttpHeaders();

        try
        {
            header.put(HttpHeaders.HEAD_KEY_USER_AGENT, ""
                    + DeviceUtils.getAppVersion(context)
                    + " " + System.getProperty("http.agent"));
        }catch (Exception e)
        {
            e.printStackTrace();
        }

        try
        {
            // Request-Id is the device id followed directly by the current time in milliseconds,
            // so two requests in different milliseconds get different ids.
            header.put("Request-Id", AppUtils.getDeviceId(context)
                    + System.currentTimeMillis());
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        header.put("", DeviceUtils.getAppVersion(context));
        header.put("device-os", "android");
        header.put("", DeviceUtils.getDeviceModel());
        header.put("device-ver", DeviceUtils.getOsVersion());
        // The string to sign joins the version, OS and model values in a fixed order; any change
        // to this concatenation changes the sign header.
        String parame = "" + DeviceUtils.getAppVersion(context)
                + "&device-os=" + "android"
                + "&device-ver=" + DeviceUtils.getOsVersion() +
                "" + DeviceUtils.getDeviceModel();
        try
        {
            header.put("sign",  new SignUtils().sign(parame));
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        // The token is read from SessionManager on each call, so a refreshed token applies to the
        // next request without rebuilding anything.
        header.put("access-token", SessionManager.getInstance(context).getAccessToken());
        return header;
    }

    /**
     * post请求
     */
    public void post(String url, HashMap<String, String> params, int tag, int requestCode,  ApiCallback.RequestCallback requestCallback, String key)
    {
        // Note the parameter order: here requestCode comes before the callback, while the full
        // overload takes it last; code is fixed at Integer.MIN_VALUE.
        post(url, params, tag, requestCallback, Integer.MIN_VALUE, key,requestCode);
    }

    /**
     * Three outcomes: no network gives NET_ERROR without sending, OkGo onError gives
     * SERVICE_ERROR, and onSuccess gives SUCCESS only for a non-empty body; each path copies code,
     * key, callback, requestCode and tag into the ApiCallback before sendResult.
     */
    public void post(String url, HashMap<String, String> params, final int tag, final ApiCallback.RequestCallback requestCallback, final int code, final String key,final int requestCode)
    {
        if (NetworkUtils.isNetworkAvailable(context))
        {
            // Tagging by requestCode rather than tag is what lets cancelRequests find and cancel
            // this call.
            OkGo.<String>post(url).tag(requestCode).headers(buildHeaders()).params(params).execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    ApiCallback callbackMsg = new ApiCallback();
                    try
                    {
                        String str = response.body();
                        // A null or empty body is still delivered, marked as a service error; for
                        // a null body decodeUnicodeEscapes catches its own failure and returns an
                        // empty body.
                        if (!TextUtils.isEmpty(str)) {
                            callbackMsg.setErrorCallback(ApiCallback.ErrorCallback.SUCCESS);
                            callbackMsg.setMessage("");
                        } else {
                            callbackMsg.setErrorCallback(ApiCallback.ErrorCallback.SERVICE_ERROR);
                            callbackMsg.setMessage(context.getString(R.string.lib_net_errors));
                        }
                        callbackMsg.setRawBody(str);
                        callbackMsg.setBody(StringEscapes.decodeUnicodeEscapes(str));
                    } catch (Exception e)
                    {
                        // Any exception while filling the result downgrades it to a service error;
                        // the routing fields below are still set so the result reaches its
                        // listener.
                        callbackMsg.setErrorCallback(ApiCallback.ErrorCallback.SERVICE_ERROR);
                        callbackMsg.setMessage(context.getString(R.string.lib_net_errors));
                        e.printStackTrace();
                    }
                    callbackMsg.setCode(code);
                    callbackMsg.setKey(key);
                    callbackMsg.setRequestCallback(requestCallback);
                    callbackMsg.setRequestCode(requestCode);
                    callbackMsg.setTag(tag);

                    sendResult(callbackMsg);
                }

                @Override
                public void onError(Response<String> response) {
                    super.onError(response);
                    ApiCallback callbackMsg = new ApiCallback();
                    callbackMsg.setErrorCallback(ApiCallback.ErrorCallback.SERVICE_ERROR);
                    callbackMsg.setMessage(context.getString(R.string.lib_net_errors));
                    callbackMsg.setCode(code);
                    callbackMsg.setKey(key);
                    callbackMsg.setRequestCallback(requestCallback);
                    callbackMsg.setRequestCode(requestCode);
                    callbackMsg.setTag(tag);

                    sendResult(callbackMsg);
                }
            });
        }else
        {
            // With no network nothing is sent; the result is still posted through sendResult, so
            // the listener is called later on the handler thread, not inside this call.
            ApiCallback callbackMsg = new ApiCallback();
            callbackMsg.setErrorCallback(ApiCallback.ErrorCallback.NET_ERROR);
            callbackMsg.setMessage(context.getString(R.string.lib_net_conn_error));
            callbackMsg.setCode(code);
            callbackMsg.setKey(key);
            callbackMsg.setRequestCallback(requestCallback);
            callbackMsg.setRequestCode(requestCode);
            callbackMsg.setTag(tag);

            sendResult(callbackMsg);
        }
    }

    /**
     * 上传文件
     */
    public void postWithFiles(final String url, final HashMap<String, String> formParams, final LinkedHashMap<String, String> fileParams, final boolean isCompress, final int tag, final int requestCode)
    {
        // Builds the parameters on a new thread, so compression and file access stay off the
        // caller's thread; each call starts one thread.
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                HttpParams requestParams = new HttpParams();
                // Form fields are copied first; a null map simply adds none.
                if (formParams != null)
                {
                    for (Map.Entry<String, String> entry: formParams.entrySet())
                    {
                        requestParams.put(entry.getKey(), entry.getValue());
                    }
                }

                if (fileParams != null)
                {
                    // Files are visited in the LinkedHashMap's insertion order; entries whose path
                    // is empty are skipped.
                    for (Map.Entry<String, String> param: fileParams.entrySet())
                    {
                        if (StringUtils.isNotEmpty(param.getValue()))
                        {
                            try {
                                File file = new File(param.getValue());
                                if (isCompress) {
                                    // With isCompress the file goes through Luban and only the
                                    // first returned file is sent; if that throws, including on an
                                    // empty result list, the catch sends the original file under
                                    // the same key.
                                    List<File> files = Luban.with(context).load(file).get();
                                    requestParams.put(param.getKey(), files.get(0));
                                }else
                                {
                                    requestParams.put(param.getKey(), file);
                                }
                            }catch (Exception e)
                            {
                                e.printStackTrace();
                                requestParams.put(param.getKey(), new File(param.getValue()));
                            }
                        }
                    }
                }
                // Connectivity is checked only after the parameters, and any compressed files,
                // have been prepared.
                if (NetworkUtils.isNetworkAvailable(context))
                {

                    OkGo.<String>post(url).tag(requestCode).headers(buildHeaders()).params(requestParams).execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            ApiCallback callbackMsg = new ApiCallback();
                            try
                            {
                                String str = response.body();
                                if (!TextUtils.isEmpty(str)) {
                                    callbackMsg.setErrorCallback(ApiCallback.ErrorCallback.SUCCESS);
                                    callbackMsg.setMessage("");
                                } else {
                                    callbackMsg.setErrorCallback(ApiCallback.ErrorCallback.SERVICE_ERROR);
                                    callbackMsg.setMessage(context.getString(R.string.lib_net_errors));
                                }
                                callbackMsg.setRawBody(str);
                                callbackMsg.setBody(StringEscapes.decodeUnicodeEscapes(str));
                            } catch (Exception e)
                            {
                                callbackMsg.setErrorCallback(ApiCallback.ErrorCallback.SERVICE_ERROR);
                                callbackMsg.setMessage(context.getString(R.string.lib_net_errors));
                                e.printStackTrace();
                            }
                            // Unlike the other request methods, these results set only status,
                            // message, bodies, requestCode and tag; code, key and requestCallback
                            // are never set here.
                            callbackMsg.setRequestCode(requestCode);
                            callbackMsg.setTag(tag);
                            sendResult(callbackMsg);
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            ApiCallback callbackMsg = new ApiCallback();
                            callbackMsg.setErrorCallback(ApiCallback.ErrorCallback.SERVICE_ERROR);
                            callbackMsg.setMessage(context.getString(R.string.lib_net_errors));
                            callbackMsg.setRequestCode(requestCode);
                            callbackMsg.setTag(tag);
                            sendResult(callbackMsg);
                        }
                    });
                }else
                {
                    // The no-network result is built on the worker thread and reaches listeners
                    // through resultHandler.
                    ApiCallback callbackMsg = new ApiCallback();
                    callbackMsg.setErrorCallback(ApiCallback.ErrorCallback.NET_ERROR);
                    callbackMsg.setMessage(context.getString(R.string.lib_net_conn_error));
                    callbackMsg.setRequestCode(requestCode);
                    callbackMsg.setTag(tag);
                    sendResult(callbackMsg);
                }
            }
        }).start();
    }

    /**
     * get 请求
     */
    public void get(String url, HashMap<String, String> params, int tag, int requestCode, ApiCallback.RequestCallback requestCallback, String key)
    {
        get(url, params, tag, requestCallback, Integer.MIN_VALUE, key,requestCode);
    }

    /**
     * Same outcome rules and routing fields as the full post overload; only the HTTP method
     * differs.
     */
    public void get(String url, HashMap<String, String> params, final int tag, final ApiCallback.RequestCallback requestCallback,
                    final int code, final String key,final int requestCode)
    {
        if (NetworkUtils.isNetworkAvailable(context))
        {
            // params go to OkGo's GET request, and the call is tagged by requestCode for
            // cancelRequests.
            OkGo.<String>get(url).tag(requestCode).headers(buildHeaders()).params(params).execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    ApiCallback callbackMsg = new ApiCallback();
                    try
                    {
                        String str = response.body();
                        if (!TextUtils.isEmpty(str)) {
                            callbackMsg.setErrorCallback(ApiCallback.ErrorCallback.SUCCESS);
                            callbackMsg.setMessage("");
                        } else {
                            callbackMsg.setErrorCallback(ApiCallback.ErrorCallback.SERVICE_ERROR);
                            callbackMsg.setMessage(context.getString(R.string.lib_net_errors));
                        }
                        callbackMsg.setRawBody(str);
                        callbackMsg.setBody(StringEscapes.decodeUnicodeEscapes(str));
                    } catch (Exception e)
                    {
                        callbackMsg.setErrorCallback(ApiCallback.ErrorCallback.SERVICE_ERROR);
                        callbackMsg.setMessage(context.getString(R.string.lib_net_errors));
                        e.printStackTrace();
                    }
                    callbackMsg.setCode(code);
                    callbackMsg.setKey(key);
                    callbackMsg.setRequestCallback(requestCallback);
                    callbackMsg.setRequestCode(requestCode);
                    callbackMsg.setTag(tag);
                    sendResult(callbackMsg);
                }

                @Override
                public void onError(Response<String> response) {
                    super.onError(response);
                    ApiCallback callbackMsg = new ApiCallback();
                    callbackMsg.setErrorCallback(ApiCallback.ErrorCallback.SERVICE_ERROR);
                    callbackMsg.setMessage(context.getString(R.string.lib_net_errors));
                    callbackMsg.setCode(code);
                    callbackMsg.setKey(key);
                    callbackMsg.setRequestCallback(requestCallback);
                    callbackMsg.setRequestCode(requestCode);
                    callbackMsg.setTag(tag);
                    sendResult(callbackMsg);
                }
            });
        }else
        {
            ApiCallback callbackMsg = new ApiCallback();
            callbackMsg.setErrorCallback(ApiCallback.ErrorCallback.NET_ERROR);
            callbackMsg.setMessage(context.getString(R.string.lib_net_conn_error));
            callbackMsg.setCode(code);
            callbackMsg.setKey(key);
            callbackMsg.setRequestCallback(requestCallback);
            callbackMsg.setRequestCode(requestCode);
            callbackMsg.setTag(tag);
            sendResult(callbackMsg);
        }
    }

    /**
     * put 请求
     */
    public void put(String url, HashMap<String, String> params, int tag, int requestCode, ApiCallback.RequestCallback requestCallback, String key)
    {
        // Same argument reordering as the short post form, with code fixed at Integer.MIN_VALUE.
        put(url, params, tag, requestCallback, Integer.MIN_VALUE, key,requestCode);
    }

    /**
     * Same outcome rules and routing fields as the full post overload, sent as a PUT.
     */
    public void put(String url, HashMap<String, String> params, final int tag, final ApiCallback.RequestCallback requestCallback,
                    final int code, final String key,final int requestCode)
    {
        if (NetworkUtils.isNetworkAvailable(context))
        {
            OkGo.<String>put(url).tag(requestCode).headers(buildHeaders()).params(params).execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    ApiCallback callbackMsg = new ApiCallback();
                    try
                    {
                        String str = response.body();
                        if (!TextUtils.isEmpty(str)) {
                            callbackMsg.setErrorCallback(ApiCallback.ErrorCallback.SUCCESS);
                            callbackMsg.setMessage("");
                        } else {
                            callbackMsg.setErrorCallback(ApiCallback.ErrorCallback.SERVICE_ERROR);
                            callbackMsg.setMessage(context.getString(R.string.lib_net_errors));
                        }
                        callbackMsg.setRawBody(str);
                        callbackMsg.setBody(StringEscapes.decodeUnicodeEscapes(str));
                    } catch (Exception e)
                    {
                        callbackMsg.setErrorCallback(ApiCallback.ErrorCallback.SERVICE_ERROR);
                        callbackMsg.setMessage(context.getString(R.string.lib_net_errors));
                        e.printStackTrace();
                    }
                    callbackMsg.setCode(code);
                    callbackMsg.setKey(key);
                    callbackMsg.setRequestCallback(requestCallback);
                    callbackMsg.setRequestCode(requestCode);
                    callbackMsg.setTag(tag);
                    sendResult(callbackMsg);
                }

                @Override
                public void onError(Response<String> response) {
                    super.onError(response);
                    ApiCallback callbackMsg = new ApiCallback();
                    callbackMsg.setErrorCallback(ApiCallback.ErrorCallback.SERVICE_ERROR);
                    callbackMsg.setMessage(context.getString(R.string.lib_net_errors));
                    callbackMsg.setCode(code);
                    callbackMsg.setKey(key);
                    callbackMsg.setRequestCallback(requestCallback);
                    callbackMsg.setRequestCode(requestCode);
                    callbackMsg.setTag(tag);
                    sendResult(callbackMsg);
                }
            });
        }else
        {
            ApiCallback callbackMsg = new ApiCallback();
            callbackMsg.setErrorCallback(ApiCallback.ErrorCallback.NET_ERROR);
            callbackMsg.setMessage(context.getString(R.string.lib_net_conn_error));
            callbackMsg.setCode(code);
            callbackMsg.setKey(key);
            callbackMsg.setRequestCallback(requestCallback);
            callbackMsg.setRequestCode(requestCode);
            callbackMsg.setTag(tag);
            sendResult(callbackMsg);
        }
    }

    /**
     * delete 请求
     */
    public void delete(String url, HashMap<String, String> params, int tag, int requestCode, ApiCallback.RequestCallback requestCallback, String key)
    {
        // Same argument reordering as the short post form, with code fixed at Integer.MIN_VALUE.
        delete(url, params, tag, requestCallback, Integer.MIN_VALUE, key,requestCode);
    }

    /**
     * Same outcome rules and routing fields as the full post overload, sent as a DELETE.
     */
    public void delete(String url, HashMap<String, String> params, final int tag, final ApiCallback.RequestCallback requestCallback,
                       final int code, final String key,final int requestCode)
    {
        if (NetworkUtils.isNetworkAvailable(context))
        {
            OkGo.<String>delete(url).tag(requestCode).headers(buildHeaders()).params(params).execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    ApiCallback callbackMsg = new ApiCallback();
                    try
                    {
                        String str = response.body();
                        if (!TextUtils.isEmpty(str)) {
                            callbackMsg.setErrorCallback(ApiCallback.ErrorCallback.SUCCESS);
                            callbackMsg.setMessage("");
                        } else {
                            callbackMsg.setErrorCallback(ApiCallback.ErrorCallback.SERVICE_ERROR);
                            callbackMsg.setMessage(context.getString(R.string.lib_net_errors));
                        }
                        callbackMsg.setRawBody(str);
                        callbackMsg.setBody(StringEscapes.decodeUnicodeEscapes(str));
                    } catch (Exception e)
                    {
                        callbackMsg.setErrorCallback(ApiCallback.ErrorCallback.SERVICE_ERROR);
                        callbackMsg.setMessage(context.getString(R.string.lib_net_errors));
                        e.printStackTrace();
                    }
                    callbackMsg.setCode(code);
                    callbackMsg.setKey(key);
                    callbackMsg.setRequestCallback(requestCallback);
                    callbackMsg.setRequestCode(requestCode);
                    callbackMsg.setTag(tag);
                    sendResult(callbackMsg);
                }

                @Override
                public void onError(Response<String> response) {
                    super.onError(response);
                    ApiCallback callbackMsg = new ApiCallback();
                    callbackMsg.setErrorCallback(ApiCallback.ErrorCallback.SERVICE_ERROR);
                    callbackMsg.setMessage(context.getString(R.string.lib_net_errors));
                    callbackMsg.setCode(code);
                    callbackMsg.setKey(key);
                    callbackMsg.setRequestCallback(requestCallback);
                    callbackMsg.setRequestCode(requestCode);

                    callbackMsg.setTag(tag);
                    sendResult(callbackMsg);
                }
            });
        }else
        {
            ApiCallback callbackMsg = new ApiCallback();
            callbackMsg.setErrorCallback(ApiCallback.ErrorCallback.NET_ERROR);
            callbackMsg.setMessage(context.getString(R.string.lib_net_conn_error));
            callbackMsg.setCode(code);
            callbackMsg.setKey(key);
            callbackMsg.setRequestCallback(requestCallback);
            callbackMsg.setRequestCode(requestCode);

            callbackMsg.setTag(tag);
            sendResult(callbackMsg);
        }
    }

    /**
     * 文件下载
     */
    public void download(final String url, final String filePath, final String fileName, final String tag, final DownloadListener downloadListener)
    {
        // With a null or empty fileName nothing is started and the listener is never called.
        if (!TextUtils.isEmpty(fileName))
        {
            // Runs on the cached pool, so several downloads can proceed at once, each with its own
            // DownloadProgress.
            executor.execute(new Runnable()
            {
                @Override
                public void run() {
                startDownload(url, filePath, fileName, tag, downloadListener);
                }
            });
        }
    }

    /**
     * Protected hook that runs on the pool thread; a subclass can override it to wrap or replace
     * doDownload.
     */
    protected void startDownload(String url, String filePath, String fileName, String tag, DownloadListener downloadListener)
    {
        doDownload(url, filePath, fileName, tag, downloadListener);
    }

    /**
     * Streams the URL into filePath/fileName with a 1 KB buffer and posts progress, completion or
     * failure messages to downloadHandler; it blocks its pool thread until the transfer ends.
     */
    private void doDownload(String urlStr, String filePath, String fileName, String tag, DownloadListener downloadListener)
    {
        // One DownloadProgress is reused for every message of this download and carries the
        // listener that downloadHandler calls.
        DownloadProgress progress = new DownloadProgress();
        progress.setListener(downloadListener);
        long total = 0;
        long count = 0;
        // Last percent posted, so a progress message goes out only when the whole-number percent
        // rises.
        int lastPercent=0;
        HttpURLConnection httpConnection = null;
        InputStream inputStream = null;
        RandomAccessFile downloadedFile = null;
        if (NetworkUtils.isNetworkAvailable(context))
        {
            try
            {
                byte buf[] = new byte[1024];

                httpConnection = (HttpURLConnection) new URL(urlStr).openConnection();
                // Connect timeout is 10 seconds and each read may wait up to 200 seconds; a
                // timeout lands in the Exception branch.
                httpConnection.setConnectTimeout(10000);
                httpConnection.setReadTimeout(200000);

                httpConnection.setRequestMethod("GET");
                // identity asks the server for the body uncompressed, so Content-Length matches
                // the number of bytes this loop reads.
                httpConnection.setRequestProperty("Accept-Encoding", "identity");

                // Only 200 counts as success; any other status is posted as an error whose message
                // is the numeric code.
                if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_OK)
                {
                    // getContentLength returns -1 when the server sends no length, which turns off
                    // intermediate progress below.
                    total = httpConnection.getContentLength();
                    inputStream = httpConnection.getInputStream();

                    // Mode rw creates the file if needed and writes from offset zero; a missing
                    // directory makes this throw, which is reported through the Exception branch.
                    downloadedFile = new RandomAccessFile(filePath + "/" + fileName, "rw");
                    while (true) {
                        int numread = inputStream.read(buf);
                        if (numread == -1) {
                            break;
                        }
                        downloadedFile.write(buf, 0, numread);
                        count += numread;
                        // 进度百分比增加时才通知（长度未知时不报进度）
                        if (total > 0 && lastPercent < (count * 100) / total) {
                            Message msg = downloadHandler.obtainMessage();
                            msg.what = MSG_PROGRESS;
                            lastPercent = (int) ((count * 100) / total);
                            progress.setProgress(lastPercent);
                            progress.setTag(tag);
                            progress.setFileName(fileName);
                            progress.setFilePath(filePath + "/" + fileName);
                            msg.obj = progress;
                            downloadHandler.sendMessage(msg);
                        }
                    }
                    downloadedFile.close();
                    // 长度未知（-1）时读到流末尾即完成
                    if (count == total || total < 0) {
                        Message msg = downloadHandler.obtainMessage();
                        msg.what = MSG_PROGRESS;

                        progress.setProgress(100);
                        progress.setTag(tag);
                        progress.setFileName(fileName);
                        progress.setFilePath(filePath + "/" + fileName);
                        msg.obj = progress;
                        downloadHandler.sendMessage(msg);
                    }

                    LogUtil.debug("", "");
                }else
                {
                    Message msg = downloadHandler.obtainMessage();
                    msg.what = MSG_ERROR;
                    fillDownloadProgress(progress, fileName, "" + httpConnection.getResponseCode(), tag);
                    msg.obj = progress;
                    downloadHandler.sendMessage(msg);
                    System.out.println("" + httpConnection.getResponseCode());
                    LogUtil.debug("", "");
                }
            }catch (Error e)
            {
                ErrorReporter.releaseMemory();
                Message msg = downloadHandler.obtainMessage();
                msg.what = MSG_ERROR;
                fillDownloadProgress(progress, fileName, e.getMessage(), tag);
                msg.obj = progress;
                downloadHandler.sendMessage(msg);
                System.out.println("" + e.toString());
                e.printStackTrace();
            }catch (Exception e)
            {
                Message msg = downloadHandler.obtainMessage();
                msg.what = MSG_ERROR;
                fillDownloadProgress(progress, fileName, e.getMessage(), tag);
                msg.obj = progress;
                downloadHandler.sendMessage(msg);
                e.printStackTrace();
                System.out.println("" + e.toString());
            }finally
            {
                // Streams and connection are released on every path; closing the file a second
                // time after the normal close has no effect.
                try {
                    if (downloadedFile != null) downloadedFile.close();
                    if (inputStream != null) inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (httpConnection != null) httpConnection.disconnect();
            }
        }else
        {
            // Without a network no connection is opened and an error is posted straight away.
            Message msg = downloadHandler.obtainMessage();
            msg.what = MSG_ERROR;
            fillDownloadProgress(progress, fileName, "", tag);
            msg.obj = progress;
            downloadHandler.sendMessage(msg);
        }
    }

    /**
     * Sets only the fields downloadHandler reads for MSG_ERROR; progress and filePath keep
     * whatever they held before.
     */
    private void fillDownloadProgress(DownloadProgress progress, String fileName, String msg, String tag)
    {
        progress.setMessage(msg);
        progress.setFileName(fileName);
        progress.setTag(tag);
    }

    /**
     * Runs on the Looper of the thread that built the manager; a message without a
     * DownloadProgress carrying a listener is ignored.
     */
    @SuppressLint("HandlerLeak")
    private Handler downloadHandler = new Handler()
    {
        @Override
        public void handleMessage(Message message)
        {
            DownloadListener downloadListener = message.obj instanceof DownloadProgress ? ((DownloadProgress) message.obj).getListener() : null;
            if (downloadListener != null)
            {
                switch (message.what)
                {
                    case MSG_PROGRESS:
                        if (message.obj instanceof DownloadProgress)
                        {
                            DownloadProgress progress = (DownloadProgress) message.obj;
                            downloadListener.onDownloadProgress(progress.getProgress(), progress.getFilePath(), progress.getFileName(), progress.getTag());
                        }
                        break;

                    case MSG_ERROR:
                        if (message.obj instanceof DownloadProgress)
                        {
                            DownloadProgress progress = (DownloadProgress) message.obj;
                            downloadListener.onDownloadError(progress.getMessage(), progress.getFileName(), progress.getTag());
                        }
                        break;

                    default:
                        break;
                }
                super.handleMessage(message);
            }
        }
    };



    /**
     * Called on the handler thread; filePath is the full path filePath/fileName and progress is
     * the whole percent last computed.
     */
    public interface DownloadListener
    {
        void onDownloadProgress(int progress, String filePath, String fileName, String tag);

        void onDownloadError(String msg, String fileName, String tag);
    }


    /**
     * Cancels OkGo calls tagged with this requestCode; every request method here tags by
     * requestCode, not tag, and downloads are not affected.
     */
    public void cancelRequests(int requestCode)
    {
        OkGo.getInstance().cancelTag(requestCode);
    }

    /**
     * For each result onResult is called first, then onSuccess2 for SUCCESS or onFailure2 for
     * NET_ERROR and SERVICE_ERROR; a tag 0 result with no responseListener is dropped.
     */
    @SuppressLint("HandlerLeak")
    private Handler resultHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);

            ApiCallback apiCallback = (ApiCallback)msg.obj;

            int tag = apiCallback.getTag();
            if (tag == 0 && responseListener != null)
            {
                responseListener.onResult(apiCallback);
                if (apiCallback.getErrorCallback() == ApiCallback.ErrorCallback.SUCCESS)
                {
                    LogUtil.debug("strbody", apiCallback.getBody()+"");
                    // ResultBO is parsed from the raw body, not the escape-decoded one, on this
                    // handler thread.
                    responseListener.onSuccess2(apiCallback.getRequestCode(), apiCallback.getRawBody(),
                            apiCallback.getBody(), JsonUtils.fromJson(apiCallback.getRawBody(),ResultBO.class),
                            apiCallback.getRequestCallback(), apiCallback.getKey());
                }else if (apiCallback.getErrorCallback() == ApiCallback.ErrorCallback.NET_ERROR || apiCallback.getErrorCallback() == ApiCallback.ErrorCallback.SERVICE_ERROR)
                {
                    responseListener.onFailure2(apiCallback.getRequestCode(), apiCallback.getErrorCallback(), apiCallback.getRequestCallback(), apiCallback.getMessage());
                }
            }else if (listeners != null && tag != 0)
            {
                // Any exception here, including one caused by a tag with no registered listener,
                // is caught and printed, and that result goes no further.
                try {
                    ResponseListener listener = listeners.get(tag);
                    listener.onResult(apiCallback);

                    if (apiCallback.getErrorCallback() == ApiCallback.ErrorCallback.SUCCESS) {
                        LogUtil.debug("strbody", apiCallback.getBody()+"");
                        listener.onSuccess2(apiCallback.getRequestCode(), apiCallback.getRawBody(),
                                apiCallback.getBody(),  JsonUtils.fromJson(apiCallback.getRawBody(),ResultBO.class),
                                apiCallback.getRequestCallback(), apiCallback.getKey());
                    } else if (apiCallback.getErrorCallback() == ApiCallback.ErrorCallback.NET_ERROR || apiCallback.getErrorCallback() == ApiCallback.ErrorCallback.SERVICE_ERROR) {
                        listener.onFailure2(apiCallback.getRequestCode(), apiCallback.getErrorCallback(), apiCallback.getRequestCallback(), apiCallback.getMessage());
                    }
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    };
    public static final int SUCCESS_CODE = 0;
    /**
     * Hands every request result to resultHandler, so listeners always run on its Looper thread,
     * whichever thread produced the result.
     */
    private void sendResult(ApiCallback res)
    {
        Message msg = new Message();
        msg.obj = res;
        resultHandler.sendMessage(msg);
    }


    /**
     * The first listener added for a tag is kept; adding another for the same tag is ignored until
     * removeListener drops the first.
     */
    public void addListener(ResponseListener responseListener,int tag)
    {
        if (!listeners.containsKey(tag))
        {
            listeners.put(tag, responseListener);
        }
    }

    /**
     * Removes one map entry whose value equals the listener; if the same listener was added under
     * several tags, the other entries remain.
     */
    public void removeListener(ResponseListener responseListener)
    {
        listeners.values().remove(responseListener);
    }

    /**
     * Replaces the tag 0 listener; passing null stops delivery of tag 0 results.
     */
    public void setResponseListener(ResponseListener responseListener)
    {
        this.responseListener = responseListener;
    }

    /**
     * onResult receives each delivered result; onSuccess2 gets rawJsonBody as received and
     * jsonBody with escapes decoded.
     */
    public interface ResponseListener
    {
        void onSuccess2(int requestCode, String rawJsonBody, String jsonBody, ResultBO jsonResult, ApiCallback.RequestCallback requestCallback, String key);

        void onFailure2(int requestCode, ApiCallback.ErrorCallback errorCallback, ApiCallback.RequestCallback requestCallback, String msg);

        void onResult(ApiCallback apiCallback);
    }
}
