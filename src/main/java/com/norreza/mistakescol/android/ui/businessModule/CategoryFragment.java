/*
 * Supplies an otherwise empty page for the category pager: it only names its layout resource,
 * leaves view setup empty, and ignores the replies and failures that arrive in its two request
 * callbacks.
 */
package com.norreza.mistakescol.android.ui.businessModule;

import android.view.View;

import com.caltezo.http.ApiCallback;
import com.caltezo.entity.ResultBO;
import com.norreza.mistakescol.android.R;
import com.norreza.mistakescol.android.base.BaseRxFragment;

public class CategoryFragment extends BaseRxFragment {
    @Override
    public int getLayoutId() {
        return R.layout.fragment_ruijie;
    }

    @Override
    protected void initView(View v) {

    }

    @Override
    public void onSuccess2(int requestCode, String responseBody, String msg, ResultBO resultBo, ApiCallback.RequestCallback jsonCallback, String requestSign) {

    }

    @Override
    public void onFailure2(int requestCode, ApiCallback.ErrorCallback errorCallback, ApiCallback.RequestCallback jsonCallback, String errorMsg) {

    }
}
