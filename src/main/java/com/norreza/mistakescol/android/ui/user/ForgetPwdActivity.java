/*
 * Runs the forgotten-password screen: the user enters a phone number, asks for an SMS code, then
 * types a new password twice and submits it. Clicks validate the input and start a request tagged
 * with one of three request-type constants; results come back through onSuccess2 and onFailure2,
 * which switch on that tag to close the loading dialog and update the screen. The time of the last
 * successful code send and the countdown length are stored in userManager, so restoreCountdown can
 * resume the resend countdown whenever the screen is built again. Customer-service contact text
 * comes from a copy cached in userManager or, failing that, from a request.
 */
package com.norreza.mistakescol.android.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.iwgang.countdownview.CountdownView;

import com.caltezo.http.ApiCallback;
import com.caltezo.http.JsonUtils;
import com.caltezo.http.ResponseUtil;
import com.caltezo.entity.ResultBO;
import com.caltezo.widget.ClearEditText;
import com.norreza.mistakescol.android.R;
import com.norreza.mistakescol.android.base.BaseRxActivity;
import com.norreza.mistakescol.android.api.UserApi;
import com.norreza.mistakescol.android.entity.HelperEntity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ForgetPwdActivity extends BaseRxActivity {

    @BindView(R.id.phone_et)
    ClearEditText phoneEt;
    @BindView(R.id.code_et)
    ClearEditText codeEt;
    @BindView(R.id.get_code_tv)
    TextView getCodeTv;
    @BindView(R.id.countdownview)
    CountdownView countdownview;
    @BindView(R.id.pwd_et)
    ClearEditText pwdEt;
    @BindView(R.id.pwd_again_et)
    ClearEditText pwdAgainEt;
    @BindView(R.id.comfirm_tv)
    TextView comfirmTv;
    @BindView(R.id.kefu_tv)
    TextView kefuTv;

    /**
     * Tags sent with each request and matched in the result callbacks; they must stay final with
     * constant initializers, because they serve as case labels in those switches.
     */
    private final int helpRequestType = 1;
    private final  int sendCodeRequestType = 2;
    private final int resetPwdRequestType = 3;

    /**
     * 默认倒计时时间
     */
    private int countdownMillis = 60 * 1000;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forget_pwd;
    }

    @Override
    public void initData(Bundle bundle) {
        setTitleText("忘记密码");
        limitPasswordInput();
        // When the countdown finishes, the send-code button comes back in place of the countdown
        // view.
        countdownview.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
            @Override
            public void onEnd(CountdownView cv) {
                getCodeTv.setVisibility(View.VISIBLE);
                countdownview.setVisibility(View.GONE);
            }
        });
        // Runs after the end listener is set, so a countdown resumed here still swaps the views
        // back when it ends.
        restoreCountdown();
        String service = userManager.getHelperInfo();
        // Falls back to a network request when the cache is empty or its JSON does not parse.
        if(!TextUtils.isEmpty(service)){
            HelperEntity entity = JsonUtils.fromJson(service, HelperEntity.class);
            if(entity != null){
                showServiceInfo(entity);
            }else {
                requestHelperInfo();
            }
        }else {
            requestHelperInfo();
        }
    }

    private void limitPasswordInput() {
        //限制数字+字母+下划线组合
        pwdEt.setOnTextChangedListener(new ClearEditText.OnTextChangedListener() {
            @Override
            public void afterTextChanged(Editable s) {
                // Checks only the last character after each change: a digit, ASCII letter or
                // underscore stays, anything else is deleted. For example typing 'ab#' removes the
                // '#', leaving 'ab'. When the text becomes empty, substring throws on index -1 and
                // the catch leaves the text as it is.
                try {
                    String temp = s.toString();
                    String lastChar = temp.substring(temp.length() - 1, temp.length());
                    Pattern pattern = Pattern.compile("[0-9]*");
                    Matcher matcher = pattern.matcher(lastChar);
                    Pattern pattern2 = Pattern.compile("[a-zA-Z]");
                    Matcher matcher2 = pattern2.matcher(lastChar);
                    if (!matcher.matches() && !matcher2.matches() && !lastChar.equals("_")) {
                        s.delete(temp.length() - 1, temp.length());
                        return;
                    }

                } catch (Exception ignored) {
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {

            }
        });
        //限制数字+字母+下划线组合
        pwdAgainEt.setOnTextChangedListener(new ClearEditText.OnTextChangedListener() {
            @Override
            public void afterTextChanged(Editable s) {
                // Same last-character rule as the first password field, applied to the
                // confirmation field.
                try {
                    String temp = s.toString();
                    String lastChar = temp.substring(temp.length() - 1, temp.length());
                    Pattern pattern = Pattern.compile("[0-9]*");
                    Matcher matcher = pattern.matcher(lastChar);
                    Pattern pattern2 = Pattern.compile("[a-zA-Z]");
                    Matcher matcher2 = pattern2.matcher(lastChar);
                    if (!matcher.matches() && !matcher2.matches() && !lastChar.equals("_")) {
                        s.delete(temp.length() - 1, temp.length());
                        return;
                    }

                } catch (Exception ignored) {
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {

            }
        });
    }

    @Override
    public void onSuccess2(int reqType, String resultStr, String objResult, ResultBO result, ApiCallback.RequestCallback callback, String responseHandler) {
        // Status and message are read from the raw response string; a status of 1 is treated as
        // success in every branch below.
        int status = ResponseUtil.getStatus(resultStr);
        String info = ResponseUtil.getMessage(resultStr);

        switch (reqType){
            case helpRequestType:
                dismissLoadingDialog();
                if(status == 1){
                    // The raw data is stored before it is parsed, so the next time this screen is
                    // built initData reads it from userManager instead of requesting it.
                    userManager.saveHelperInfo(ResponseUtil.getData(resultStr));
                    HelperEntity entity = JsonUtils.fromJson(ResponseUtil.getData(resultStr), HelperEntity.class);
                    if(entity != null){
                       showServiceInfo(entity);
                    }else {
                        showToast("获取数据失败");
                    }
                }else {
                    showToast(info);
                }
                break;
            case sendCodeRequestType:
                dismissLoadingDialog();
                if(status == 1){
                    // Records the send time and countdown length, so restoreCountdown sees a fresh
                    // send and starts a countdown of about 60000 ms.
                    userManager.setCodeSendTime(System.currentTimeMillis());
                    userManager.setCountdownMillis(countdownMillis);
                    restoreCountdown();
                }
                // The server message is shown whether or not the send succeeded.
                showToast(info);
                break;
            case resetPwdRequestType:
                dismissLoadingDialog();
                //找回密码成功后
                if(status == 1){
                   // Only a successful reset closes the screen; the message is shown either way.
                   finishActivity(context);
                }
                showToast(info);
                break;
        }

    }

    @Override
    public void onFailure2(int reqType, ApiCallback.ErrorCallback errResult, ApiCallback.RequestCallback callback, String message) {
        switch (reqType){
            case helpRequestType:
                dismissLoadingDialog();
                // Failures of every request type only close the loading dialog and show
                // the message.
                showToast(message);
                break;
            case sendCodeRequestType:
                dismissLoadingDialog();
                showToast(message);
                break;
            case resetPwdRequestType:
                dismissLoadingDialog();
                showToast(message);
                break;
        }
    }

    @OnClick({R.id.get_code_tv, R.id.comfirm_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.get_code_tv:
                // Requires a non-empty phone number of exactly 11 characters; its characters are
                // not otherwise checked.
                String phoneNum = phoneEt.getText().toString();
                if (TextUtils.isEmpty(phoneNum)) {
                    showToast("请输入您的手机号码");
                    return;
                }
                if (phoneNum.length() != 11) {
                    showToast("您输入的手机号码格式不正确，请重新输入");
                    return;
                }
                showLoading();
                UserApi.sendSmsCode(phoneNum, "find_password_mobile", sendCodeRequestType, activity.hashCode());
                break;
            case R.id.comfirm_tv:
                String phone = phoneEt.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    showToast("请输入您的手机号码");
                    return;
                }
                if (phone.length() != 11) {
                    showToast("您输入的手机号码格式不正确，请重新输入");
                    return;
                }
                String code = codeEt.getText().toString();
                if (TextUtils.isEmpty(code)) {
                    showToast("请输入短信验证码");
                    return;
                }
                String pwd = pwdEt.getText().toString();
                // Each password must be non-empty and at least 6 characters long, and the two must
                // match before the reset request is sent; the confirmation value is sent as well.
                if (TextUtils.isEmpty(pwd) || pwd.length() < 6) {
                    showToast("请设置6-12位登录密码");
                    return;
                }
                String pwd_again = pwdAgainEt.getText().toString();
                if (TextUtils.isEmpty(pwd_again) || pwd_again.length() < 6) {
                    showToast("请再次输入6-12位登录密码");
                    return;
                }
                if (!pwd.equals(pwd_again)) {
                    showToast("两个输入密码不一致，请重新设置");
                    return;
                }
                showLoading();
                UserApi.resetPassword(phone,code, pwd, pwd_again, resetPwdRequestType, activity.hashCode());
                break;
        }
    }
    /***
     * 初始化页面信息
     */
    private void requestHelperInfo(){
        showLoading();
        UserApi.getHelperInfo(helpRequestType, activity.hashCode());
    }

    /**
     * Leaves the text unchanged when the entity has no service object.
     */
    private void showServiceInfo(HelperEntity entity){
        if(entity.getService() != null){
            // 客服电话
            kefuTv.setText("客服电话："+entity.getService().getService_tel()+"    "+entity.getService().getService_time());
        }
    }
    //每次回来后恢复倒计时
    private void restoreCountdown(){
        // The time elapsed since the last successful send decides the state. For example, with a
        // 60000 ms countdown and a send 15000 ms ago, 15000 < 60000, so the countdown view starts
        // from the remaining 45000 ms; at 60000 ms or later the send-code button shows instead.
        long lastTime = userManager.getCodeSendTime();
        long countdownTime = System.currentTimeMillis() - lastTime;
        int totalCountdownTime = userManager.getCountdownMillis();
        if(countdownTime < totalCountdownTime){
            getCodeTv.setVisibility(View.GONE);
            countdownview.setVisibility(View.VISIBLE);
            countdownview.start(totalCountdownTime - countdownTime);
        }else{
            getCodeTv.setVisibility(View.VISIBLE);
            countdownview.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            // A result code of 1111 for request 11 is passed on to this activity's caller before
            // it finishes.
            case 11:
                if(resultCode == 1111){
                    setResult(1111);
                    finishActivity(context);
                }
                break;
        }
    }

}
