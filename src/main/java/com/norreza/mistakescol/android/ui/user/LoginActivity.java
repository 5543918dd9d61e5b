/*
 * Runs a two-tab sign-in screen: password login by account or phone number, or SMS-code login by
 * phone number. onViewClicked checks the input and starts UserApi requests tagged with the integer
 * codes declared below, and onSuccess2 and onFailure2 switch on the same codes to carry the flow
 * on. A successful login stores the access token, then either fetches user info at once or, on a
 * first login, shows a tip dialog whose dismissal fetches it. The user-info response always
 * finishes the activity with result 100. The SMS countdown's send time and length are kept in
 * userManager, so restoreCountdown() can resume it when the screen reopens.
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

import com.caltezo.entity.ResultBO;
import com.caltezo.http.ApiCallback.ErrorCallback;
import com.caltezo.http.ApiCallback.RequestCallback;
import com.caltezo.http.JsonUtils;
import com.caltezo.http.ResponseUtil;
import com.caltezo.util.AppUtils;
import com.caltezo.util.event.EventBusUtils;
import com.caltezo.utils.event.LoginEvent;
import com.caltezo.widget.ClearEditText;
import com.caltezo.widget.TitleBarLayout;
import com.norreza.mistakescol.android.R;
import com.norreza.mistakescol.android.api.UserApi;
import com.norreza.mistakescol.android.base.BaseRxActivity;
import com.norreza.mistakescol.android.dialog.TipDialog;
import com.norreza.mistakescol.android.entity.HelperEntity;
import com.norreza.mistakescol.android.entity.LoginEntity;
import com.norreza.mistakescol.android.entity.UserEntity;
import com.norreza.mistakescol.android.profile.UserProfileFiller;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录
 */

public class LoginActivity extends BaseRxActivity {

    /**
     * These views are assigned by LoginActivity_ViewBinding from the activity_login layout, and
     * its unbind() sets every one of them back to null.
     */
    @BindView(R.id.account_phone_et)
    ClearEditText accountPhoneEt;
    @BindView(R.id.account_pwd_et)
    ClearEditText accountPwdEt;
    @BindView(R.id.account_register_tv)
    TextView accountRegisterTv;
    @BindView(R.id.account_forget_pwd_tv)
    TextView accountForgetPwdTv;
    @BindView(R.id.account_login_tv)
    TextView accountLoginTv;
    @BindView(R.id.layout_account)
    LinearLayout layoutAccount;
    @BindView(R.id.phone_phone_et)
    ClearEditText phonePhoneEt;
    @BindView(R.id.phone_code_et)
    ClearEditText phoneCodeEt;
    @BindView(R.id.phone_get_code_tv)
    TextView phoneGetCodeTv;
    @BindView(R.id.phone_countdownview)
    CountdownView phoneCountdownview;
    @BindView(R.id.phone_register_tv)
    TextView phoneRegisterTv;
    @BindView(R.id.phone_forget_pwd_tv)
    TextView phoneForgetPwdTv;
    @BindView(R.id.phone_login_tv)
    TextView phoneLoginTv;
    @BindView(R.id.layout_phone)
    LinearLayout layoutPhone;
    @BindView(R.id.tabLayout)
    CommonTabLayout mCommonTabLayout;

    /**
     * Each request passes one of these codes to UserApi, and the code decides which branch handles
     * the response in onSuccess2 and onFailure2, so each value must stay unique.
     */
    private final int codeAccountLogin = 1;//登录
    private final int codeSendSms = 2;//获取短信验证码
    private final int codePhoneLogin = 3;//手机号登录
    private final int codeHelperInfo = 4;//获取帮助信息
    private final int codeUserInfo = 5;//获取用户信息
    /**
     * The order of entries fixes the tab positions that onTabSelect receives: position 0 is the
     * password form and position 1 is the SMS form.
     */
    private ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
    /**
     * First-login tip text taken from helper info by applyHelperInfo(); when it is null or empty,
     * a first login fetches helper info again with requestHelperInfo(true).
     */
    private String pendingFirstLoginTip;

    //默认发送短信间隔时间 60 秒
    private int countdownMillis = 60 * 1000;

    //是否是首次登录提示检查
    private boolean isFirstLoginCheck = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setTitleBarActionType(TitleBarLayout.ActionType.ONLY_TITLE);
        setTitleText("登录");

        // Title order decides the tab index: index 0 is password login and index 1 is SMS login,
        // matching the branches in onTabSelect.
        String[] mTitles = {"账号密码登录", "短信验证登录"};
        for (int i = 0; i < mTitles.length; i++) {
            tabEntities.add(new com.caltezo.entity.TabEntity(mTitles[i], 0, 0));
        }
        mCommonTabLayout.setTabData(tabEntities);
        mCommonTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Both forms stay in the layout and only their visibility swaps, so text typed in
                // the hidden form is kept; focus moves to the shown form's phone field with the
                // cursor at its end.
                if (position == 0) {
                    layoutAccount.setVisibility(View.VISIBLE);
                    layoutPhone.setVisibility(View.GONE);
                    accountPhoneEt.requestFocus();
                    accountPhoneEt.setSelection(accountPhoneEt.length());

                } else {
                    layoutAccount.setVisibility(View.GONE);
                    layoutPhone.setVisibility(View.VISIBLE);
                    phonePhoneEt.requestFocus();
                    phonePhoneEt.setSelection(phonePhoneEt.length());
                }
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        // When the countdown reaches zero the get-code button comes back and the countdown view
        // hides, so a new code can be requested.
        phoneCountdownview.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
            @Override
            public void onEnd(CountdownView cv) {
                phoneGetCodeTv.setVisibility(View.VISIBLE);
                phoneCountdownview.setVisibility(View.GONE);
            }
        });
        // Resumes a countdown still running from an earlier send, for example after the screen was
        // closed and reopened within the 60 seconds.
        restoreCountdown();
        // Cached helper JSON saves a network call. An empty cache, or JSON that does not parse,
        // falls back to requestHelperInfo(false), which only refreshes the cache and the pending
        // tip.
        String helperJson = userManager.getHelperInfo();
        if (!TextUtils.isEmpty(helperJson)) {
            HelperEntity helper = JsonUtils.fromJson(helperJson, HelperEntity.class);
            if (helper != null) {
                applyHelperInfo(helper);
            } else {
                requestHelperInfo(false);
            }
        } else {
            requestHelperInfo(false);
        }
    }

    @Override
    public void onSuccess2(int requestCode, String res, String requestTag, ResultBO jsonResult,
                           RequestCallback requestCallback, String note) {
        // A status of 1 means success in every branch below; the server message is shown as a
        // toast in most of them.
        int code = ResponseUtil.getStatus(res);
        String message = ResponseUtil.getMessage(res);
        switch (requestCode) {
            case codeAccountLogin:
                if (code == 1) {
                    LoginEntity loginEntity = JsonUtils.fromJson(ResponseUtil.getData(res), LoginEntity.class);
                    if (loginEntity != null) {
                        // The login event is posted and the token stored before any follow-up
                        // request is sent.
                        EventBusUtils.post(new LoginEvent(1));
                        showToast(message);
                        userManager.setAccessToken(loginEntity.getAccess_token());
                        // Only first_login == 1 counts as a first login; any other value goes
                        // straight to the user-info request.
                        if (loginEntity.getFirst_login() != 1) {
                            //登录后直接获取用户信息
                            UserApi
                                    .getUserInfo(codeUserInfo, activity.hashCode());
                            // This break leaves the switch early and skips dismissLoadingDialog(),
                            // so the loading dialog stays up until the user-info response
                            // dismisses it.
                            break;
                        } else {
                            //首次登陆提示
                            if (!TextUtils.isEmpty(pendingFirstLoginTip)) {
                                showFirstLoginTip(pendingFirstLoginTip);
                            } else {
                                // With no cached tip, helper info is fetched with the first-login
                                // flag, so its response either shows the tip or moves straight on
                                // to user info.
                                requestHelperInfo(true);
                            }
                        }
                    } else {
                        showToast("获取数据失败");
                    }
                } else {
                    showToast(message);
                }
                dismissLoadingDialog();
                break;
            case codeSendSms:
                dismissLoadingDialog();
                if (code == 1) {
                    // Send time and length are stored together. restoreCountdown() then finds
                    // elapsed near 0 and starts close to the full 60000 ms countdown.
                    userManager.setCodeSendTime(System.currentTimeMillis());
                    userManager.setCountdownMillis(countdownMillis);
                    restoreCountdown();
                }
                showToast(message);
                break;
            // Same flow as codeAccountLogin, step for step, so the two branches must be changed
            // together.
            case codePhoneLogin:
                if (code == 1) {
                    LoginEntity loginEntity = JsonUtils.fromJson(ResponseUtil.getData(res), LoginEntity.class);
                    if (loginEntity != null) {
                        EventBusUtils.post(new LoginEvent(1));
                        showToast(message);
                        userManager.setAccessToken(loginEntity.getAccess_token());
                        if (loginEntity.getFirst_login() != 1) {
                            //登录后直接获取用户信息
                            UserApi
                                    .getUserInfo(codeUserInfo, activity.hashCode());
                            break;
                        } else {
                            //首次登陆提示
                            if (!TextUtils.isEmpty(pendingFirstLoginTip)) {
                                showFirstLoginTip(pendingFirstLoginTip);
                            } else {
                                requestHelperInfo(true);
                            }

                        }
                    } else {
                        showToast("获取数据失败");
                    }
                } else {
                    showToast(message);
                }
                dismissLoadingDialog();
                break;
            case codeHelperInfo:
                dismissLoadingDialog();
                if (code == 1) {
                    // The raw data is cached before parsing, so initData() can reuse it the next
                    // time the screen opens.
                    userManager.saveHelperInfo(ResponseUtil.getData(res));
                    HelperEntity helper =
                            JsonUtils.fromJson(ResponseUtil.getData(res), HelperEntity.class);
                    if (helper != null) {
                        // Only a first-login check carries the flow on here. A tip opens the
                        // dialog; with no tip, user info is fetched directly so the login still
                        // completes.
                        if (isFirstLoginCheck) {
                            if (helper.getTips() != null && !TextUtils.isEmpty(helper.getTips().getFirst_login())) {
                                showFirstLoginTip(helper.getTips().getFirst_login());
                            } else {
                                UserApi.getUserInfo(codeUserInfo, activity.hashCode());
                            }
                        }
                        // Runs whether or not this was a first-login check, so
                        // pendingFirstLoginTip is refreshed for later logins.
                        applyHelperInfo(helper);
                    } else {
                        showToast("获取数据失败");
                        // Even when the helper data cannot be parsed, a first-login check still
                        // goes on to user info instead of leaving the screen stuck.
                        if (isFirstLoginCheck) {
                            UserApi.getUserInfo(codeUserInfo, activity.hashCode());
                        }
                    }
                } else {
                    showToast(message);
                }
                break;
            case codeUserInfo:
                dismissLoadingDialog();
                if (code == 1) {
                    UserEntity userEntity =
                            JsonUtils.fromJson(ResponseUtil.getData(res), UserEntity.class);
                    if (userEntity != null) {
                        UserProfileFiller.fillUserInfo(userManager,userEntity);
                        // Checked after fillUserInfo() has copied the profile into userManager;
                        // when it is false, UserInfoActivity is opened with the entity before this
                        // screen closes.
                        if (!hasUserName()) {
                            Intent intent = new Intent(context, UserInfoActivity.class);
                            intent.putExtra("userEntity",
                                    userEntity);
                            goToIntent(intent);
                        }
                    }
                    // Result 100 is set on every user-info outcome, including a failure status
                    // here and a failure in onFailure2, because the token is already stored by
                    // this point.
                    setResult(100);
                    finishActivity(context);
                } else {
                    setResult(100);
                    finishActivity(context);
                }
                break;
        }
    }

    @Override
    public void onFailure2(int requestCode, ErrorCallback errorCallback, RequestCallback requestCallback, String note) {
        // Every failure dismisses the loading dialog. Only a user-info failure also closes the
        // screen, since the login itself succeeded before that request was sent.
        switch (requestCode) {
            case codeAccountLogin:
                dismissLoadingDialog();
                showToast(note);
                break;
            case codeSendSms:
                dismissLoadingDialog();
                showToast(note);
                break;
            case codePhoneLogin:
                dismissLoadingDialog();
                showToast(note);
                break;
            case codeHelperInfo:
                dismissLoadingDialog();
                showToast(note);
                break;
            case codeUserInfo:
                dismissLoadingDialog();
                setResult(100);
                finishActivity(context);
                break;
        }
    }

    @OnClick({R.id.account_forget_pwd_tv, R.id.account_login_tv, R.id.phone_get_code_tv,
            R.id.phone_login_tv, R.id.phone_forget_pwd_tv, R.id.account_register_tv, R.id.phone_register_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.account_forget_pwd_tv:
                goTo(ForgetPwdActivity.class);
                break;
            case R.id.account_login_tv:
                // Checks stop at the first empty field and show a toast; no request or permission
                // prompt happens until both fields have text.
                final String accountStr = accountPhoneEt.getText().toString();
                if (TextUtils.isEmpty(accountStr)) {
                    showToast("请输入手机号码或会员号");
                    return;
                }
                final String pwdStr = accountPwdEt.getText().toString();
                if (TextUtils.isEmpty(pwdStr)) {
                    showToast("请输入您的登录密码");
                    return;
                }
                // The login call sends AppUtils.getDeviceId(context), and it runs only after
                // READ_PHONE_STATE is granted; the loading dialog is shown only on that path.
                AndPermission.with(context).permission("android.permission.READ_PHONE_STATE").onGranted(new
                        Action() {
                    @Override
                    public void onAction(List<String> list) {
                        showLoading();
                        //登录
                        UserApi
                                .accountLogin(AppUtils.getDeviceId(context),
                                        accountStr, pwdStr, codeAccountLogin, activity.hashCode());
                    }
                }).onDenied(new Action() {
                    @Override
                    public void onAction(List<String> list) {
                        // On denial only a toast is shown, built from the permission_err string
                        // with the permission name, and no login request is sent.
                        showToast(getString(R.string.permission_err,
                                "手机状态"));
                    }
                }).start();

                break;
            case R.id.account_register_tv:
                // Registration is opened with request code 11; onActivityResult only calls super,
                // so no result from it is handled in this class.
                goToForResult(RegisterActivity.class, 11);
                break;
            case R.id.phone_get_code_tv:
                final String phoneStr = phonePhoneEt.getText().toString();
                if (TextUtils.isEmpty(phoneStr)) {
                    showToast("请输入您的手机号码");
                    return;
                }
                // Only the length is checked: any 11 characters pass, for example "1380013800a"
                // passes while a 10-digit number does not.
                if (phoneStr.length() != 11) {
                    showToast("您输入的手机号码格式不正确，请重新输入");
                    return;
                }
                showLoading();
                UserApi
                        .sendSmsCode(phoneStr, "login_mobile", codeSendSms, activity.hashCode());

                break;
            case R.id.phone_forget_pwd_tv:
                goTo(ForgetPwdActivity.class);
                break;
            case R.id.phone_register_tv:
                goToForResult(RegisterActivity.class, 11);
                break;
            case R.id.phone_login_tv:
                // Same phone checks as sending a code, plus a non-empty SMS code; the code is not
                // checked locally in any other way.
                final String phoneStr2 = phonePhoneEt.getText().toString();
                if (TextUtils.isEmpty(phoneStr2)) {
                    showToast("请输入手机号码");
                    return;
                }
                if (phoneStr2.length() != 11) {
                    showToast("您输入的手机号码格式不正确，请重新输入");
                    return;
                }
                final String phoneCode = phoneCodeEt.getText().toString();
                if (TextUtils.isEmpty(phoneCode)) {
                    showToast("请输入短信验证码");
                    return;
                }
                AndPermission.with(context).permission("android.permission.READ_PHONE_STATE").onGranted(new
                        Action() {
                    @Override
                    public void onAction(List<String> list) {
                        showLoading();
                        //登录
                        UserApi
                                .phoneLogin(AppUtils.getDeviceId(context),
                                        phoneStr2, phoneCode, codePhoneLogin, activity.hashCode());
                    }
                }).onDenied(new Action() {
                    @Override
                    public void onAction(List<String> list) {
                        showToast(getString(R.string.permission_err,
                                "手机状态"));
                    }
                }).start();

                break;
        }
    }

    /**
     * Only onKnow() does anything: it shows loading and fetches user info, whose response always
     * closes the screen; the other three callbacks are empty.
     */
    private void showFirstLoginTip(String content) {
        TipDialog tipDialog = new TipDialog(context);
        tipDialog.setTitleText("温馨提示").setContentText(content)
                .setListener(new TipDialog.TipDialogListener() {
            @Override
            public void onKnow() {
                showLoading();
                UserApi
                        .getUserInfo(codeUserInfo, activity.hashCode());
            }

            @Override
            public void onYes() {

            }

            @Override
            public void onNo() {

            }

            @Override
            public void onNoAgainChanged(boolean isNoAgain) {

            }
        }).show();
    }

    /**
     * The flag is stored before the request is sent, so the codeHelperInfo branch knows whether it
     * must carry on the login flow.
     */
    private void requestHelperInfo(boolean isFirstLoginCheckFlag) {
        isFirstLoginCheck = isFirstLoginCheckFlag;
        showLoading();
        UserApi
                .getHelperInfo(codeHelperInfo, activity.hashCode());
    }

    /**
     * Only the tips change state here: their first_login text, which may be null or empty,
     * replaces pendingFirstLoginTip for the next first login.
     */
    private void applyHelperInfo(HelperEntity helper) {
        if (helper.getService() != null) {
        }
        if (helper.getTips() != null) {
            pendingFirstLoginTip = helper.getTips().getFirst_login();
        }
    }

    //根据上次发送时间恢复验证码倒计时
    private void restoreCountdown() {
        // Example: a code sent at time t with 60000 ms stored, screen reopened at t + 25000:
        // elapsed is 25000 < 60000, so the button hides and the countdown starts at 35000 ms; at
        // 60000 ms or more the button shows instead.
        long old = userManager.getCodeSendTime();
        long curr = System.currentTimeMillis();
        long elapsed = curr - old;
        int totalMillis = userManager.getCountdownMillis();
        if (elapsed < totalMillis) {
            phoneGetCodeTv.setVisibility(View.GONE);
            phoneCountdownview.setVisibility(View.VISIBLE);
            phoneCountdownview.start(totalMillis - elapsed);
        } else {
            phoneGetCodeTv.setVisibility(View.VISIBLE);
            phoneCountdownview.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
