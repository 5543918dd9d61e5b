/*
 * Collects free-text feedback, submits it through UserApi, and handles the reply in two callbacks
 * keyed by request type. A click on the post view trims and checks the text, shows a loading
 * indicator, and submits it with feedbackType, the value both callbacks match on. onSuccess2 and
 * onFailure2 then hide the indicator and show a toast.
 */
package com.norreza.mistakescol.android.ui.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.caltezo.entity.ResultBO;
import com.caltezo.http.ApiCallback;
import com.caltezo.http.ResponseUtil;
import com.norreza.mistakescol.android.R;
import com.norreza.mistakescol.android.base.BaseRxActivity;
import com.norreza.mistakescol.android.api.UserApi;

public class SuggestionReportActivity extends BaseRxActivity {


    /**
     * Must stay a compile-time constant because both callbacks use it as a case label.
     */
    private final int feedbackType = 1;
    @BindView(R.id.content_et)
    EditText contentEt;
    @BindView(R.id.post_tv)
    TextView postTv;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_suggestion_report;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setTitleText("意见反馈");

    }

    @Override
    public void onSuccess2(int requestType, String jsonString, String message, ResultBO resultBO, ApiCallback.RequestCallback requestCallback, String tag) {
        int status = ResponseUtil.getStatus(jsonString);
        String msg = ResponseUtil.getMessage(jsonString);
        switch (requestType) {
            case feedbackType:
                dismissLoadingDialog();
                // A status of 1 closes the screen, while any other status keeps the text open for
                // editing. The server message is toasted in both cases.
                if (status == 1) {
                    finishActivity(context);
                }
                showToast(msg);
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailure2(int requestType, ApiCallback.ErrorCallback errorCallback, ApiCallback.RequestCallback requestCallback, String message) {
        switch (requestType) {
            case feedbackType:
                dismissLoadingDialog();
                // On failure the message argument becomes the toast text.
                showToast(message);
                break;
            default:
                break;
        }
    }

    @OnClick(R.id.post_tv)
    public void onViewClicked() {
        String content = contentEt.getText().toString().trim();
        // Whitespace-only input trims to empty and is rejected before any loading indicator
        // appears.
        if (TextUtils.isEmpty(content)) {
            showToast("请填写意见反馈内容");
            return;
        }
        showLoading();
        UserApi.submitSuggestion(content, feedbackType, activity.hashCode());
    }
}
