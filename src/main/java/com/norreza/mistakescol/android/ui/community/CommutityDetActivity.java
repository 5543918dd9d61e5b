/*
 * Shows a detail screen that requests the index data once when it is created and switches its
 * load-state layout between loading, content and error. The request is a reactive chain:
 * subscribing shows loading, map unwraps the response envelope to its data, results are delivered
 * on the main thread, and the subscription goes to addDisposable so that the disposeRequests call
 * in onDestroy can reach it. The received data is never displayed; only the layout state changes.
 */
package com.norreza.mistakescol.android.ui.community;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import android.os.Bundle;

import butterknife.BindView;

import com.caltezo.http.ApiCallback;
import com.caltezo.http.RxHttpUtils;
import com.caltezo.http.model.BaseResponse;
import com.caltezo.entity.ResultBO;
import com.caltezo.widget.loadDataLayout.LoadDataLayout;
import com.norreza.mistakescol.android.R;
import com.norreza.mistakescol.android.api.AppConfig;
import com.norreza.mistakescol.android.base.BaseRxActivity;
import com.norreza.mistakescol.android.entity.IndexEntity;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpParams;

import java.lang.reflect.Type;

public class CommutityDetActivity extends BaseRxActivity {
    @BindView(R.id.loadDataView)
    LoadDataLayout mLoadDataView;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_commutity_det;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        getTitleBar().setTitleTxt("详情");
        loadDetail();
    }
    public void loadDetail() {
        // The type token keeps the full generic type at runtime, so the reply can be parsed as a
        // BaseResponse that wraps an IndexEntity.
        Type type = new TypeToken<BaseResponse<IndexEntity>>() {}.getType();
        HttpParams params = new HttpParams();
        RxHttpUtils.request(type, AppConfig.INDEX_URL, params)
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(@NonNull Disposable disposable) throws Exception {
                        // This runs when the chain is subscribed, so the loading state appears
                        // before any reply arrives.
                        mLoadDataView.showLoading();
                    }
                })
                .map(new Function<BaseResponse<IndexEntity>, IndexEntity>() {
                    @Override
                    public IndexEntity apply(@NonNull BaseResponse<IndexEntity> response)
                            throws Exception {
                        // Only the data field is passed on. If it is null, RxJava 2 rejects the
                        // null result of map and the stream ends in onError, which shows the error
                        // state.
                        return response.data;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<IndexEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Handing the subscription to addDisposable is what lets disposeRequests
                        // in onDestroy reach this request.
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(@NonNull IndexEntity result) {
                        mLoadDataView.showContent();
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        mLoadDataView.showError();
                    }

                    // Completion needs no action because onNext has already switched the layout to
                    // content.
                    @Override
                    public void onComplete() {

                    }
                });

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        disposeRequests();
    }

    @Override
    public void onSuccess2(int requestCode, String responseBody, String msg, ResultBO resultBo, ApiCallback.RequestCallback jsonCallback, String requestSign) {

    }

    @Override
    public void onFailure2(int requestCode, ApiCallback.ErrorCallback errorCallback, ApiCallback.RequestCallback jsonCallback, String errorMsg) {

    }
}
