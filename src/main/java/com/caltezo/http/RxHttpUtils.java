package com.caltezo.http;

import com.google.gson.Gson;
import com.lzy.okgo.model.HttpParams;

import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Requests as RxJava Observables: a GET of the url with the params as query, the JSON body parsed
 * as the given type, on the io scheduler.
 */
public class RxHttpUtils {
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();
    private static final Gson GSON = new Gson();

    /** A raw Observable: the caller's operators name the element type that the Type token gives. */
    public static Observable request(final Type type, final String url, final HttpParams params) {
        return Observable.fromCallable(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
                if (params != null) {
                    for (Map.Entry<String, String> entry : params.urlParamsMap.entrySet()) {
                        builder.addQueryParameter(entry.getKey(), entry.getValue());
                    }
                }
                Response response = CLIENT.newCall(new Request.Builder().url(builder.build()).get().build()).execute();
                try {
                    if (!response.isSuccessful() || response.body() == null) {
                        throw new java.io.IOException("HTTP " + response.code());
                    }
                    Object result = GSON.fromJson(response.body().string(), type);
                    if (result == null) {
                        throw new java.io.IOException("empty body");
                    }
                    return result;
                } finally {
                    response.close();
                }
            }
        }).subscribeOn(Schedulers.io());
    }
}
