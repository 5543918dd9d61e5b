/*
 * Activity base that registers with App as an HTTP response listener keyed by its hash code, and
 * unregisters and cancels that key's requests on destroy. onResult watches responses for one
 * status that clears the session and reopens MainActivity. Subclasses can collect RxJava
 * disposables and dispose them together.
 */
package com.norreza.mistakescol.android.base;

import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.caltezo.http.ApiCallback;
import com.caltezo.http.HttpManager;
import com.caltezo.http.ResponseUtil;
import com.norreza.mistakescol.android.ui.MainActivity;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public abstract class BaseRxActivity extends BaseActivity implements HttpManager.ResponseListener {

    private int listenerId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same id is used to register here and to cancel requests in onDestroy.
        listenerId = hashCode();
        App.registerCallback(this, listenerId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        App.unregisterCallback(this);
        App.cancelRequests(listenerId);
    }

    private CompositeDisposable disposables;

    /**
     * Created on first use; after disposeRequests, any disposable added later is disposed at once.
     */
    public void addDisposable(Disposable disposable) {
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        this.disposables.add(disposable);
    }

    public void disposeRequests() {
        if (disposables != null)
            disposables.dispose();
    }

    @Override
    public void onResult(ApiCallback callback) {
        // Code -10086 forces a logout and a return to the main screen
        if (ResponseUtil.getStatus(callback.getRawBody()) == -10086) {
            showToast(ResponseUtil.getMessage(callback.getRawBody()));
            // The alias is removed with the sequence still held in the session, before clear()
            // runs.
            JPushInterface.deleteAlias(App.getAppContext(), userManager.getAliasSequence());
            userManager.clear();
            App.pendingTab = MainActivity.TAB_INDEX_0;
            App.forcedLogout = 1;
            goTo(MainActivity.class);
        }
    }
}
