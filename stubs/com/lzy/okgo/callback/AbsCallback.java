// Stand-in for OkGo 3's callback base (com.lzy.okgo.callback): the reply is converted on OkHttp's
// thread, onSuccess/onError are called on the Android main thread.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

/**
 * OkGo 3's onStart, onFinish and progress callbacks are absent here.
 */
public abstract class AbsCallback<T> {

    /** Turns the OkHttp reply (2xx) into the body type; runs off the main thread. */
    public abstract T convertResponse(okhttp3.Response response) throws Throwable;

    public abstract void onSuccess(Response<T> response);

    /** A failed call (after the retries), a non-2xx reply or a reply that could not be read. */
    public void onError(Response<T> response) {
    }
}
