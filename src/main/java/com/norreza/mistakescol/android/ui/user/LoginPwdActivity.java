/*
 * Collects name, email, a password typed twice and an optional invite code, then registers with
 * the mobile number, verification code and role taken from the launching intent. Helper text (a
 * reward tip, a default success message and a service line) comes from a cached JSON payload or,
 * when that is absent or does not parse, from a request whose raw data is cached on success. Both
 * requests go through UserApi, and their replies come back to onSuccess2 or onFailure2, routed by
 * request code. A successful registration shows a dialog whose acknowledgement sets result 1111
 * and closes the activity.
 */
package com.norreza.mistakescol.android.ui.user;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.caltezo.util.StringUtils;
import com.caltezo.entity.ResultBO;
import com.caltezo.http.ApiCallback;
import com.caltezo.http.JsonUtils;
import com.caltezo.http.ResponseUtil;
import com.caltezo.widget.ClearEditText;
import com.norreza.mistakescol.android.R;
import com.norreza.mistakescol.android.dialog.TipDialog;
import com.norreza.mistakescol.android.base.BaseRxActivity;
import com.norreza.mistakescol.android.api.UserApi;
import com.norreza.mistakescol.android.entity.HelperEntity;
import com.norreza.mistakescol.android.entity.RegisterEntity;

import java.util.regex.Pattern;

/**
 * 登录密码设置
 */

public class LoginPwdActivity extends BaseRxActivity {

    @BindView(R.id.reward_layout)
    LinearLayout rewardLayout;
    @BindView(R.id.name_et)
    ClearEditText nameEt;
    @BindView(R.id.email_et)
    ClearEditText emailEt;
    @BindView(R.id.pwd_et)
    ClearEditText pwdEt;
    @BindView(R.id.pwd_again_et)
    ClearEditText pwdAgainEt;
    @BindView(R.id.invite_code_et)
    ClearEditText inviteCodeEt;
    @BindView(R.id.register_tv)
    TextView registerTv;
    @BindView(R.id.kefu_tv)
    TextView kefuTv;
    @BindView(R.id.tip_tv)
    TextView tipTv;

    private String mobile;//手机号
    private String verifyCode;//验证码
    /**
     * Set first from the helper tips, then overwritten by the tip in the register response when
     * that response parses. Whichever was set last becomes the dialog body, and it stays null if
     * neither source set it.
     */
    private String registerSuccessTip;//注册成功后弹出提示
    private int role;//角色

    /**
     * Request codes sent with each UserApi call and matched in onSuccess2 and onFailure2 to tell
     * the helper reply from the register reply, so the two must stay distinct.
     */
    private final int helperRequestCode = 1;
    private final int registerRequestCode = 2;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_pwd;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setTitleText("登录密码");
        limitPasswordInput();

        // Extras are read without checks: a missing mobile or code stays null and is passed to
        // UserApi.register as null, and a missing role becomes 0.
        mobile = getIntent().getStringExtra("mobile");
        verifyCode = getIntent().getStringExtra("code");
        role = getIntent().getIntExtra("role", 0);

        // A cached helper payload fills the tip and service lines without a request. Only when
        // nothing is cached, or the cache does not parse, is it fetched through requestHelperInfo.
        String jsonData = userManager.getHelperInfo();
        if (!TextUtils.isEmpty(jsonData)) {
            HelperEntity entity = JsonUtils.fromJson(jsonData, HelperEntity.class);
            if (entity != null) {
                showHelperInfo(entity);
            } else {
                requestHelperInfo();
            }
        } else {
            requestHelperInfo();
        }
    }

    /**
     * Installs the same filter on both password fields. After each edit, the last character is
     * kept only if it is a digit, an ASCII letter or an underscore; otherwise it is deleted.
     */
    private void limitPasswordInput() {
        //设置输入限制
        pwdEt.setOnTextChangedListener(new ClearEditText.OnTextChangedListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    String text = editable.toString();
                    // On empty text, substring(-1, 0) throws and the catch below swallows it, so
                    // clearing the field is allowed. Only the last character is examined: typing
                    // 'ab#' drops '#' and leaves 'ab'.
                    String str = text.substring(text.length() - 1, text.length());
                    if (!Pattern.compile("[0-9]*").matcher(str).matches() && !Pattern.compile("[a-zA-Z]").matcher(str).matches() && !str.equals("_")) {
                        // The delete fires afterTextChanged again. The new last character ('b' in
                        // the example) passes, so nothing more is removed.
                        editable.delete(text.length() - 1, text.length());
                    }
                } catch (Exception ignored) {
                }
            }
        });
        pwdAgainEt.setOnTextChangedListener(new ClearEditText.OnTextChangedListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    String text = editable.toString();
                    String str = text.substring(text.length() - 1, text.length());
                    if (!Pattern.compile("[0-9]*").matcher(str).matches() && !Pattern.compile("[a-zA-Z]").matcher(str).matches() && !str.equals("_")) {
                        editable.delete(text.length() - 1, text.length());
                    }
                } catch (Exception ignored) {
                }
            }
        });
    }

    @Override
    public void onSuccess2(int requestCode, String response, String jsonData, ResultBO resultBO, ApiCallback.RequestCallback callback, String flag) {
        // Status 1 is the only success value checked here; any other status shows the server's
        // message instead.
        int state = ResponseUtil.getStatus(response);
        String message = ResponseUtil.getMessage(response);
        switch (requestCode) {
            case helperRequestCode:
                dismissLoadingDialog();
                if (state == 1) {
                    // The raw data string is cached before parsing, so the next initData can skip
                    // the request. It is cached even when the parse below fails, and initData then
                    // falls back to a new request because it checks the parse.
                    userManager.saveHelperInfo(ResponseUtil.getData(response));
                    HelperEntity entity = JsonUtils.fromJson(ResponseUtil.getData(response), HelperEntity.class);
                    if (entity != null) {
                        showHelperInfo(entity);
                    } else {
                        showToast("获取数据失败");
                    }
                } else {
                    showToast(message);
                }
                break;
            case registerRequestCode:
                dismissLoadingDialog();
                if (state == 1) {
                    RegisterEntity registerEntity = JsonUtils.fromJson(ResponseUtil.getData(response), RegisterEntity.class);
                    if (registerEntity != null) {
                        registerSuccessTip = registerEntity.getSuccess_tip();
                    }
                    TipDialog tipDialog = new TipDialog(context);
                    tipDialog.setTitleText("恭喜注册成功").setContentText(registerSuccessTip).setListener(new TipDialog.TipDialogListener() {
                        @Override
                        public void onYes() {
                        }

                        @Override
                        public void onNo() {
                        }

                        @Override
                        public void onNoAgainChanged(boolean checked) {
                        }

                        // Only the acknowledge button acts: it returns result code 1111 to the
                        // caller and closes this screen. The other callbacks are empty.
                        @Override
                        public void onKnow() {
                            setResult(1111);
                            finishActivity(context);
                        }
                    }).show();
                } else {
                    showToast(message);
                }
                break;
        }
    }

    @Override
    public void onFailure2(int requestCode, ApiCallback.ErrorCallback error, ApiCallback.RequestCallback callback, String message) {
        // Both failures only hide the loading dialog shown before the request and show the
        // message; nothing is retried.
        switch (requestCode) {
            case helperRequestCode:
                dismissLoadingDialog();
                showToast(message);
                break;
            case registerRequestCode:
                dismissLoadingDialog();
                showToast(message);
                break;
        }
    }

    @OnClick({R.id.reward_layout, R.id.register_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.register_tv:
                // Checks run in a fixed order and stop at the first failure: name, email present,
                // email format, first password at least 6 characters, second at least 6, then
                // equality. The invite code is not checked and may be empty.
                String name = nameEt.getText().toString();
                if (TextUtils.isEmpty(name)) {
                    showToast("请输入您的姓名");
                    return;
                }
                String email = emailEt.getText().toString();
                if (TextUtils.isEmpty(email)) {
                    showToast("请输入您的邮箱");
                    return;
                }
                if (!StringUtils.isEmail(email)) {
                    showToast("请输入正确的邮箱格式");
                    return;
                }
                String pwd = pwdEt.getText().toString();
                if (TextUtils.isEmpty(pwd) || pwd.length() < 6) {
                    showToast("请设置6-12位登录密码");
                    return;
                }
                String pwdAgain = pwdAgainEt.getText().toString();
                if (TextUtils.isEmpty(pwdAgain) || pwdAgain.length() < 6) {
                    showToast("请再次输入6-12位登录密码");
                    return;
                }

                if (!pwd.equals(pwdAgain)) {
                    showToast("两个输入密码不一致，请重新设置");
                    return;
                }

                String inviteCode = inviteCodeEt.getText().toString();
                //注册
                showLoading();
                // Both password entries are sent, along with the intent's mobile, code and role.
                // The loading dialog shown just before is dismissed in onSuccess2 or onFailure2
                // under registerRequestCode.
                UserApi.register(mobile, email, verifyCode, role, pwd, pwdAgain, name, inviteCode, registerRequestCode, activity.hashCode());
                break;
        }
    }

    private void requestHelperInfo() {
        showLoading();
        UserApi.getHelperInfo(helperRequestCode, activity.hashCode());
    }

    /**
     * Each section is applied only when present, so a payload without tips leaves tipTv and
     * registerSuccessTip unchanged.
     */
    private void showHelperInfo(HelperEntity entity) {
        if (entity.getTips() != null) {
            tipTv.setText(entity.getTips().getRegister_reward());
            registerSuccessTip = entity.getTips().getRegister_success();
        }
        if (entity.getService() != null) {
            kefuTv.setText("客服电话：" + entity.getService().getService_tel() + "    " + entity.getService().getService_time());
        }
    }
}
