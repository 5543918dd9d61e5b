/*
 * Shows a screen built from its layout resource and sets a fixed title text when initData is
 * called. It sends no requests of its own, so the two request callbacks it must implement are left
 * empty.
 */
package com.norreza.mistakescol.android.ui.businessModule;

import android.os.Bundle;

import com.caltezo.http.ApiCallback;
import com.caltezo.entity.ResultBO;
import com.norreza.mistakescol.android.R;
import com.norreza.mistakescol.android.base.BaseRxActivity;

public class ReveHotelActivity extends BaseRxActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_reve_hotel;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setTitleText("示例酒店");
    }

    @Override
    public void onSuccess2(int requestCode, String responseBody, String msg, ResultBO resultBo, ApiCallback.RequestCallback jsonCallback, String requestSign) {

    }

    @Override
    public void onFailure2(int requestCode, ApiCallback.ErrorCallback errorCallback, ApiCallback.RequestCallback jsonCallback, String errorMsg) {

    }
}
