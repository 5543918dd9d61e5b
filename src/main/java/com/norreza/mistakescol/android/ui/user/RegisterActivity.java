/*
 * First step of registration: the user enters a phone number, requests an SMS code, types it in
 * and picks a role. The server then checks the code, and on success the activity opens
 * LoginPwdActivity with the mobile, code and role. Role choices and the support phone line come
 * from "helper info", which is cached as JSON in userManager and fetched only when the cache is
 * missing or does not parse. The resend countdown is kept in userManager as a send time plus a
 * duration, so it picks up where it left off when the screen is reopened. Three request ids route
 * each server response to its handler.
 */
package com.norreza.mistakescol.android.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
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
import com.norreza.mistakescol.android.dialog.TypeSelectDialog;
import com.norreza.mistakescol.android.base.BaseRxActivity;
import com.norreza.mistakescol.android.api.AppConfig;
import com.norreza.mistakescol.android.api.UserApi;
import com.norreza.mistakescol.android.entity.CommonTypeEntity;
import com.norreza.mistakescol.android.entity.HelperEntity;
import com.norreza.mistakescol.android.ui.BrowserActivity;

import java.util.ArrayList;
import java.util.List;

public class RegisterActivity extends BaseRxActivity {

    @BindView(R.id.phone_et)
    ClearEditText phoneEt;
    @BindView(R.id.code_et)
    ClearEditText codeEt;
    @BindView(R.id.get_code_tv)
    TextView getCodeTv;
    @BindView(R.id.countdownview)
    CountdownView countdownview;
    @BindView(R.id.identified_tv)
    TextView identifiedTv;
    @BindView(R.id.identified_layout)
    LinearLayout identifiedLayout;
    @BindView(R.id.user_rule_tv)
    TextView userRuleTv;
    @BindView(R.id.next_tv)
    TextView nextTv;
    @BindView(R.id.kefu_tv)
    TextView kefuTv;

    /**
     * Ids that let onSuccess2 and onFailure2 tell apart the helper-info, SMS-send and code-check
     * responses.
     */
    private final int requestCodeHelper = 1;
    private final int requestCodeSms = 2;
    private final int requestCodeRegister = 3;

    /**
     * 60 * 1000 = 60,000 ms, a 60-second wait before another code can be requested.
     */
    private int countdownDuration = 60 * 1000;

    /**
     * 0 means no role has been chosen yet, and the next button refuses to continue while it is 0;
     * the role dialog sets it.
     */
    private int roleId = 0;
    /**
     * mobile and smsCode are captured when the next button passes its checks, and forwarded to
     * LoginPwdActivity after the server accepts the code.
     */
    private String mobile;
    private String smsCode;

    private TypeSelectDialog roleDialog;
    /**
     * Built once from the first helper entity shown and reused by the role dialog.
     */
    private List<CommonTypeEntity> roleList;

    /**
     * Set by requestHelperInfo: true when a tap on the role row started the fetch, so the role
     * dialog opens once the response arrives; false for the silent load at startup.
     */
    private boolean showRoleOnLoad = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setTitleText("注册");
        // When the countdown reaches zero the get-code button comes back and the timer is hidden.
        countdownview.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
            @Override
            public void onEnd(CountdownView cv) {
                getCodeTv.setVisibility(View.VISIBLE);
                countdownview.setVisibility(View.GONE);
            }
        });

        // Runs before any request, so a countdown started on an earlier visit still blocks
        // resending.
        restoreCountdown();

        // The cached JSON is used if it parses; an empty cache or a null parse result leads to a
        // fetch that does not open the dialog.
        String helperStr = userManager.getHelperInfo();
        if (!TextUtils.isEmpty(helperStr)) {
            HelperEntity helperEntity = JsonUtils.fromJson(helperStr, HelperEntity.class);
            if (helperEntity != null) {
                showServiceInfo(helperEntity);
            } else {
                requestHelperInfo(false);
            }
        } else {
            requestHelperInfo(false);
        }
    }

    @Override
    public void onSuccess2(int id, String responseInfo, String data, ResultBO resultBO, ApiCallback.RequestCallback requestCallback, String msg) {
        int code = ResponseUtil.getStatus(responseInfo);
        String message = ResponseUtil.getMessage(responseInfo);
        switch (id) {
            case requestCodeHelper:
                dismissLoadingDialog();
                if (code == 1) {
                    // The raw data is cached before it is parsed. If it fails to parse, a toast
                    // appears now, and the next read of the cache also gets null and fetches
                    // again.
                    userManager.saveHelperInfo(ResponseUtil.getData(responseInfo));
                    HelperEntity helperEntity = JsonUtils.fromJson(ResponseUtil.getData(responseInfo), HelperEntity.class);
                    if (helperEntity != null) {
                        // The dialog appears only if the user asked for it; the support line is
                        // updated either way.
                        if (showRoleOnLoad) {
                            showRoleDialog(helperEntity);
                        }
                        showServiceInfo(helperEntity);
                    } else {
                        showToast("获取数据失败");
                    }
                } else {
                    showToast(message);
                }

                break;
            case requestCodeSms:
                dismissLoadingDialog();
                if (code == 1) {
                    // Send time and duration are persisted so the countdown survives leaving and
                    // reopening the screen. restoreCountdown then switches the button to the
                    // countdown.
                    userManager.setCodeSendTime(System.currentTimeMillis());
                    userManager.setCountdownMillis(countdownDuration);
                    restoreCountdown();
                }
                // The server message is shown on both success and failure status.
                showToast(message);
                break;
            case requestCodeRegister:
                dismissLoadingDialog();
                if (code == 1) {
                    // A code accepted by the server moves the flow to the password step. Its
                    // result comes back under request code 11 in onActivityResult.
                    Intent intent = new Intent(context, LoginPwdActivity.class);
                    intent.putExtra("mobile", mobile);
                    intent.putExtra("code", smsCode);
                    intent.putExtra("role", roleId);
                    goToIntentForResult(intent, 11);
                } else {
                    showToast(message);
                }
                break;
        }
    }

    @Override
    public void onFailure2(int id, ApiCallback.ErrorCallback errorCallback, ApiCallback.RequestCallback requestCallback, String msg) {
        switch (id) {
            case requestCodeHelper:
                dismissLoadingDialog();
                showToast(msg);
                break;
            case requestCodeSms:
                dismissLoadingDialog();
                showToast(msg);
                break;
            case requestCodeRegister:
                dismissLoadingDialog();
                showToast(msg);
                break;
        }
    }

    @OnClick({R.id.get_code_tv, R.id.identified_layout, R.id.user_rule_tv, R.id.next_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.get_code_tv:
                // Unlike the receive-info screen, the number is not trimmed, so spaces count
                // toward the 11-character check.
                String phone = phoneEt.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    showToast("请输入您的手机号码");
                    return;
                }
                if (phone.length() != 11) {
                    showToast("手机号码格式错误");
                    return;
                }
                showLoading();
                // The same "register_mobile" scene string is sent again with checkSmsCode, so the
                // code is checked for the purpose it was issued for.
                UserApi.sendSmsCode(phone, "register_mobile", requestCodeSms, context.hashCode());
                break;
            case R.id.identified_layout:
                // Same cache-or-fetch choice as initData, except a fetch here opens the role
                // dialog once it finishes.
                String helperStr = userManager.getHelperInfo();
                if (!TextUtils.isEmpty(helperStr)) {
                    HelperEntity helperEntity = JsonUtils.fromJson(helperStr, HelperEntity.class);
                    if (helperEntity != null) {
                        showRoleDialog(helperEntity);
                    } else {
                        requestHelperInfo(true);
                    }
                } else {
                    requestHelperInfo(true);
                }
                break;
            case R.id.user_rule_tv:
                BrowserActivity.start(activity, "注册协议", AppConfig.getInstance().getUserAgreementUrl());
                break;
            case R.id.next_tv:
                mobile = phoneEt.getText().toString();
                if (TextUtils.isEmpty(mobile)) {
                    showToast("请输入您的手机号码");
                    return;
                }
                if (mobile.length() != 11) {
                    showToast("手机号码格式错误");
                    return;
                }
                // Only emptiness is checked locally; whether the code is right is decided by the
                // server.
                smsCode = codeEt.getText().toString();
                if (TextUtils.isEmpty(smsCode)) {
                    showToast("请输入短信验证码");
                    return;
                }

                // Checked last, so phone and code messages come before the role prompt.
                if (roleId == 0) {
                    showToast("请选择您的身份");
                    return;
                }
                showLoading();
                UserApi.checkSmsCode(mobile, smsCode, "register_mobile", requestCodeRegister, context.hashCode());
                break;
        }
    }

    //获取身份与客服信息
    private void requestHelperInfo(boolean isShowDialog) {
        // The flag is stored before the request because it is read only when the response reaches
        // onSuccess2.
        showRoleOnLoad = isShowDialog;
        showLoading();
        UserApi.getHelperInfo(requestCodeHelper, context.hashCode());
    }

    private void showServiceInfo(HelperEntity helperEntity) {
        // Without a service section the support text is left as it is.
        if (helperEntity.getService() != null) {
            kefuTv.setText("客服电话：" + helperEntity.getService().getService_tel() + "   " + helperEntity.getService().getService_time());
        }
    }

    private void showRoleDialog(HelperEntity helperEntity) {
        // A null or empty role list shows the same failure toast as an unparsable response, and no
        // dialog opens.
        if (helperEntity.getRole() == null || helperEntity.getRole().size() <= 0) {
            showToast("获取数据失败");
        } else {
            // Roles are turned into CommonTypeEntity items only once; later calls reuse this list
            // even if given a different helper entity.
            if (roleList == null) {
                roleList = new ArrayList<>();
                for (HelperEntity.RoleBean roleBean : helperEntity.getRole()) {
                    CommonTypeEntity typeEntity = new CommonTypeEntity();
                    typeEntity.setId(roleBean.getId());
                    typeEntity.setName(roleBean.getName());
                    roleList.add(typeEntity);
                }
            }
            if (roleDialog == null) {
                roleDialog = new TypeSelectDialog(activity, roleList)
                        .setOnTypeSelectListener(new TypeSelectDialog.OnTypeSelectListener() {
                            @Override
                            public void onItemSelected(int position) {
                                // Any exception from a bad position is logged and swallowed, and
                                // roleId keeps whatever value it had before.
                                try {
                                    identifiedTv.setText(roleList.get(position).getName());
                                    roleId = roleList.get(position).getId();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            }
            roleDialog.show();
        }
    }

    //根据上次发送验证码的时间恢复倒计时
    private void restoreCountdown() {
        // Example: a code sent 20,000 ms ago with a stored countdown of 60,000 gives duration
        // 20,000 < 60,000, so the timer shows and starts at 40,000 ms. Once 60,000 ms or more have
        // passed, the get-code button is shown again.
        long lastTime = userManager.getCodeSendTime();
        long curTime = System.currentTimeMillis();
        long duration = curTime - lastTime;
        int countdown = userManager.getCountdownMillis();
        if (duration < countdown) {
            getCodeTv.setVisibility(View.GONE);
            countdownview.setVisibility(View.VISIBLE);
            countdownview.start(countdown - duration);
        } else {
            getCodeTv.setVisibility(View.VISIBLE);
            countdownview.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Request code 11 is the password step. If it reports 1111, this screen passes 1111 on
            // to its own caller and closes, so registration closes step by step.
            case 11:
                if (resultCode == 1111) {
                    RegisterActivity.this.setResult(1111);
                    finishActivity(activity);
                }
                break;
        }
    }
}
