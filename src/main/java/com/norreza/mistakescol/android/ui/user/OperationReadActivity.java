/*
 * Shows a static screen from its layout under the title set in initData; it sends no requests, so
 * its two network callbacks have nothing to handle.
 */
package com.norreza.mistakescol.android.ui.user;

import android.os.Bundle;

import com.caltezo.http.ApiCallback;
import com.caltezo.entity.ResultBO;
import com.norreza.mistakescol.android.R;
import com.norreza.mistakescol.android.base.BaseRxActivity;

/**
 * @name 操作必读
 */
public class OperationReadActivity extends BaseRxActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_operation_read;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setTitleText("操作必读");
    }

    /**
     * Left empty because this screen issues no request whose reply could arrive here.
     */
    @Override
    public void onSuccess2(int what, String result, String tag, ResultBO resultBO, ApiCallback.RequestCallback requestCallback, String msg) {

    }

    @Override
    public void onFailure2(int what, ApiCallback.ErrorCallback callback, ApiCallback.RequestCallback requestCallback, String message) {

    }
}
