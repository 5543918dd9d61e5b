/*
 * Screen for changing the login password. On start it shows the customer-service phone number and
 * hours, read from cached helper JSON or, when that cache is empty or does not parse, fetched from
 * the server. Each of the three password fields drops a newly typed character unless it is a
 * digit, letter or underscore. The confirm tap checks the inputs before calling
 * UserApi.changePassword. Replies from both requests come back through onSuccess2/onFailure2 and
 * are told apart by the request code passed when the call was made.
 */
package com.norreza.mistakescol.android.ui.user;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.caltezo.entity.ResultBO;
import com.caltezo.http.ApiCallback;
import com.caltezo.http.JsonUtils;
import com.caltezo.http.ResponseUtil;
import com.caltezo.widget.ClearEditText;
import com.norreza.mistakescol.android.R;
import com.norreza.mistakescol.android.base.BaseRxActivity;
import com.norreza.mistakescol.android.api.UserApi;
import com.norreza.mistakescol.android.entity.HelperEntity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 修改密码
 */

public class ModifyPwdActivity extends BaseRxActivity {
    @BindView(R.id.comfirm_tv)
    TextView comfirmTv;
    @BindView(R.id.kefu_tv)
    TextView kefuTv;
    @BindView(R.id.new_pwd_again_et)
    ClearEditText newPwdAgainEt;
    @BindView(R.id.new_pwd_et)
    ClearEditText newPwdEt;
    @BindView(R.id.old_pwd_et)
    ClearEditText oldPwdEt;

    /**
     * Request codes passed to UserApi together with activity.hashCode(). The switches in
     * onSuccess2 and onFailure2 pick the branch by this value.
     */
    private final int fetchInfoCode = 0x01;
    private final int changePwdCode = 0x02;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modify_pwd;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setTitleText("修改登录密码");
        limitPasswordInput();
        // The helper info is shared through userManager. requestHelperInfo() runs when the cache
        // is empty and also when the JSON gives no entity.
        String helperJson = userManager.getHelperInfo();
        if (!TextUtils.isEmpty(helperJson)) {
            HelperEntity entity = JsonUtils.fromJson(helperJson, HelperEntity.class);
            if (entity != null) {
                showService(entity);
            } else {
                requestHelperInfo();
            }
        } else {
            requestHelperInfo();
        }
    }

    // Restricts each password field to digits, letters and underscores.
    private void limitPasswordInput() {
        // afterTextChanged looks only at the last character. Typing "ab#" leaves "#" as the last
        // character; it matches neither pattern and is not "_", so it is deleted and "ab" remains.
        // When the text becomes empty, substring(-1, 0) throws, and the empty catch ignores it, so
        // the field is left as it is.
        oldPwdEt.setOnTextChangedListener(new ClearEditText.OnTextChangedListener() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    String editable = s.toString();
                    String str = editable.substring(editable.length() - 1, editable.length());
                    // The pattern is tested on a single character, so it matches exactly one
                    // digit.
                    String reg = "[0-9]*";
                    Pattern numPat = Pattern.compile(reg);
                    Matcher numMat = numPat.matcher(str);
                    String reg2 = "[a-zA-Z]";
                    Pattern letterPat = Pattern.compile(reg2);
                    Matcher letterMat = letterPat.matcher(str);
                    if (!numMat.matches() && !letterMat.matches() && !str.equals("_")) {
                        s.delete(editable.length() - 1, editable.length());
                    }
                } catch (Exception e) {

                }
            }
        });
        // Same last-character filter as oldPwdEt, applied to the new password.
        newPwdEt.setOnTextChangedListener(new ClearEditText.OnTextChangedListener() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    String editable = s.toString();
                    String str = editable.substring(editable.length() - 1, editable.length());
                    String reg = "[0-9]*";
                    Pattern numPat = Pattern.compile(reg);
                    Matcher numMat = numPat.matcher(str);
                    String reg2 = "[a-zA-Z]";
                    Pattern letterPat = Pattern.compile(reg2);
                    Matcher letterMat = letterPat.matcher(str);
                    if (!numMat.matches() && !letterMat.matches() && !str.equals("_")) {
                        s.delete(editable.length() - 1, editable.length());
                    }
                } catch (Exception e) {

                }
            }
        });
        // Same filter again, for the confirmation field.
        newPwdAgainEt.setOnTextChangedListener(new ClearEditText.OnTextChangedListener() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    String editable = s.toString();
                    String str = editable.substring(editable.length() - 1, editable.length());
                    String reg = "[0-9]*";
                    Pattern numPat = Pattern.compile(reg);
                    Matcher numMat = numPat.matcher(str);
                    String reg2 = "[a-zA-Z]";
                    Pattern letterPat = Pattern.compile(reg2);
                    Matcher letterMat = letterPat.matcher(str);
                    if (!numMat.matches() && !letterMat.matches() && !str.equals("_")) {
                        s.delete(editable.length() - 1, editable.length());
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    @Override
    public void onSuccess2(int type, String result, String msg, ResultBO resultBO, ApiCallback.RequestCallback tag, String code) {
        // Status and message are read once here and used by both cases. A status of 1 means
        // success.
        int status = ResponseUtil.getStatus(result);
        String message = ResponseUtil.getMessage(result);
        switch (type) {
            case fetchInfoCode:
                // The loading dialog was opened by requestHelperInfo(), so it is closed before
                // either outcome.
                dismissLoadingDialog();
                if (status == 1) {
                    String data = ResponseUtil.getData(result);
                    // The raw data string is cached before parsing, so the next initData can skip
                    // the request.
                    userManager.saveHelperInfo(data);
                    HelperEntity entity = JsonUtils.fromJson(ResponseUtil.getData(result),HelperEntity.class);
                    if(entity!=null){
                        showService(entity);
                    }else {
                        showToast("获取数据失败");
                    }
                } else {
                    showToast(message);
                }
                break;
            case changePwdCode:
                dismissLoadingDialog();
                if (status == 1) {
                    // Result code 1111 tells the calling activity that the change succeeded. The
                    // toast after this block shows the server message on success and on failure
                    // alike.
                    setResult(1111);
                    finishActivity(context);
                }
                showToast(message);
                break;
        }
    }

    @Override
    public void onFailure2(int requestCode, ApiCallback.ErrorCallback tag, ApiCallback.RequestCallback call, String msg) {
        // A network failure in either request closes the dialog and shows the error text. The
        // screen stays open.
        switch (requestCode) {
            case fetchInfoCode:
                dismissLoadingDialog();
                showToast(msg);
                break;
            case changePwdCode:
                dismissLoadingDialog();
                showToast(msg);
                break;
        }
    }

    @OnClick(R.id.comfirm_tv)
    public void onViewClicked() {
        // The checks run in order and stop at the first one that fails: old password not empty,
        // new password at least 6 characters, confirmation at least 6 characters, then the two new
        // values equal. For example, "abc12" has 5 characters and is rejected before the
        // comparison.
        String oldPwd = oldPwdEt.getText().toString();
        if (TextUtils.isEmpty(oldPwd)) {
            showToast("请输入原密码");
            return;
        }
        String newPwd = newPwdEt.getText().toString();
        if (TextUtils.isEmpty(newPwd) || newPwd.length() < 6) {
            showToast("请设置6-12位登录密码");
            return;
        }
        String newPwd2 = newPwdAgainEt.getText().toString();
        if (TextUtils.isEmpty(newPwd2) || newPwd2.length() < 6) {
            showToast("请再次输入6-12位登录密码");
            return;
        }
        if (newPwd.equals(newPwd2)) {
            showLoading();
            // Both new values are sent, even though they are already known to be equal at this
            // point.
            UserApi.changePassword(oldPwd,newPwd,newPwd2, changePwdCode,activity.hashCode());
        } else {
            showToast("两个输入密码不一致，请重新设置");
        }
    }

    private void requestHelperInfo() {
        // This dialog is closed by the fetchInfoCode branch of either callback.
        showLoading();
        UserApi.getHelperInfo(fetchInfoCode,activity.hashCode());
    }
    private void showService(HelperEntity entity) {
        // When the entity has no service section, kefuTv keeps whatever text the layout gave it.
        if(entity.getService()!=null) {
            kefuTv.setText("客服电话：" + entity.getService().getService_tel() + "    " + entity.getService().getService_time());
        }
    }
}
