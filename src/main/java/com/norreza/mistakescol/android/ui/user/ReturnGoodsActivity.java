/*
 * Lets the user return part of a purchase by entering a page count, choosing a refund option and
 * submitting it through UserApi.submitReturn with request tag 1. A TextWatcher keeps the
 * page-count text to a plain number with at most two decimals. onViewClicked validates the form
 * before any request is sent. The reply comes back through onSuccess2 or onFailure2 under tag 1,
 * and status 1 closes the screen with result 1111. For the wechat option (payType 2) the submit
 * waits until LoginHelper's loginWeixin callback supplies an openid and name, and that callback
 * reads payType and returnPages from the fields when the login finishes.
 */
package com.norreza.mistakescol.android.ui.user;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.caltezo.util.ErrorReporter;
import com.caltezo.util.ParseUtil;
import com.caltezo.http.ApiCallback;
import com.caltezo.http.ResponseUtil;
import com.caltezo.entity.ResultBO;
import com.caltezo.widget.ClearEditText;
import com.norreza.mistakescol.android.R;
import com.norreza.mistakescol.android.base.BaseRxActivity;
import com.norreza.mistakescol.android.api.AppConfig;
import com.norreza.mistakescol.android.api.UserApi;
import com.norreza.mistakescol.android.f.LoginHelper;
import com.norreza.mistakescol.android.ui.BrowserActivity;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * Description：退货
 */
public class ReturnGoodsActivity extends BaseRxActivity {

    @BindView(R.id.return_know_layout)
    LinearLayout returnKnowLayout;
    @BindView(R.id.return_page_et)
    ClearEditText returnPageEt;
    @BindView(R.id.wechat_et)
    ClearEditText wechatEt;
    @BindView(R.id.zhifubao_et)
    ClearEditText zhifubaoEt;
    @BindView(R.id.wechat_iv)
    ImageView wechatIv;
    @BindView(R.id.wechat_layout)
    LinearLayout wechatLayout;
    @BindView(R.id.zhifubao_iv)
    ImageView zhifubaoIv;
    @BindView(R.id.zhifubao_layout)
    LinearLayout zhifubaoLayout;
    @BindView(R.id.return_tv)
    TextView returnTv;

    /**
     * Upper bound for the entered count, read from the "buyPagesLeave" extra; with the default of
     * 0, every positive entry is rejected on submit.
     */
    private double maxReturnPages;//最大可退页数
    private final int payTypeAlipay = 1;
    /**
     * 0 means no refund option is chosen yet; the zhifubao row sets 1 (payTypeAlipay) and the
     * wechat row sets 2, and submit stops while it is still 0.
     */
    private int payType = 0;
    /**
     * Holds the validated count in normalized form; it is a field so the deferred login callback
     * can read it.
     */
    private String returnPages;//退货页数

    @Override
    protected int getLayoutId() {
        return R.layout.activity_return_goods;
    }

    @Override
    public void initData(Bundle state) {
        maxReturnPages = getIntent().getDoubleExtra("buyPagesLeave", 0);
        setTitleText("退货");
        returnPageEt.setHint("最多可退" + ErrorReporter.formatNumber(maxReturnPages) + "页");
        returnPageEt.addTextChangedListener(new TextWatcher() {//最多两位小数，去除多余的前导0
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Changes made to s here fire the watcher again, so each pass removes one character
            // and the rules below repeat until the text stops changing.
            @Override
            public void afterTextChanged(Editable s) {
                try {
                    String editable = s.toString();
                    int dian = editable.indexOf(".");
                    // Example: for "1.234", dian is 1 and there are 3 decimals, so the char at
                    // index 4 is removed, leaving "1.23".
                    if (dian > 0) {
                        if (editable.length() - dian - 1 > 2) {
                            s.delete(dian + 3, dian + 4);
                        }
                    } else if (dian == 0) {
                        s.delete(0, 1);
                    } else {
                        // Without a dot, leading zeros are trimmed: "00" becomes "0", "05" loses
                        // its first char to become "5", and "007" needs two passes. Empty or
                        // non-numeric text, or a value beyond int range, makes Integer.valueOf
                        // throw and is left as typed.
                        try {
                            int num = Integer.valueOf(editable);
                            if (editable.length() > 1 && num == 0) {
                                s.delete(1, s.length());
                            } else {
                                if (editable.length() != String.valueOf(num).length()) {
                                    s.delete(0, 1);
                                }
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Prefills the zhifubao account from userManager, which comes from the base activity.
        zhifubaoEt.setText(userManager.getAlipay());
    }


    @Override
    public void onSuccess2(int type, String json, String msg, ResultBO result, ApiCallback.RequestCallback rCallback, String errorMsg) {
        int status = ResponseUtil.getStatus(json);
        String message = ResponseUtil.getMessage(json);
        // Type 1 is the tag passed to UserApi.submitReturn; the server message is shown whether or
        // not status is 1.
        switch (type) {
            case 1:
                dismissLoadingDialog();
                if (status == 1) {
                    // Result code 1111 tells the calling screen that the return went through.
                    setResult(1111);
                    finishActivity(context);
                }
                showToast(message);
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailure2(int type, ApiCallback.ErrorCallback error, ApiCallback.RequestCallback rCallback, String errorMsg) {
        switch (type) {
            case 1:
                dismissLoadingDialog();
                showToast(errorMsg);
                break;
            default:
                break;
        }
    }

    @OnClick({R.id.return_know_layout, R.id.wechat_layout, R.id.zhifubao_layout, R.id.return_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.return_know_layout:
                BrowserActivity.start(context, "退货须知", AppConfig.getInstance().getReturnNoticeUrl());
                break;
            case R.id.zhifubao_layout:
                if (payType != payTypeAlipay) {
                    payType = payTypeAlipay;
                    wechatIv.setImageResource(R.mipmap.unselect_oval_64x64_icon);
                    zhifubaoIv.setImageResource(R.mipmap.select_oval_64x64_icon);
                }
                break;
            case R.id.wechat_layout:
                if (payType != 2) {
                    payType = 2;
                    wechatIv.setImageResource(R.mipmap.select_oval_64x64_icon);
                    zhifubaoIv.setImageResource(R.mipmap.unselect_oval_64x64_icon);
                }
                break;
            case R.id.return_tv:
                // Checks run in this order and stop at the first failure: option chosen, count
                // present, count above 0, count within maxReturnPages, then the account for the
                // chosen option.
                if (payType == 0) {
                    showToast("请选择退款方式");
                    break;
                }
                returnPages = returnPageEt.getText().toString();
                if (TextUtils.isEmpty(returnPages)) {
                    showToast("请输入退货页数");
                    break;
                }
                if (ParseUtil.parseDouble(returnPages) <= 0) {
                    showToast("退货页数必须大于0");
                    break;
                }
                if (ParseUtil.parseDouble(returnPages) > maxReturnPages) {
                    showToast("最多可退" + ErrorReporter.formatNumber(maxReturnPages) + "页");
                    break;
                }
                // Stores the count as the parsed double's text, e.g. "5" becomes "5.0" and "1.50"
                // becomes "1.5".
                returnPages = ParseUtil.parseDouble(returnPages) + "";
                final String wechatAccount = wechatEt.getText().toString();
                final String alipayAccount = zhifubaoEt.getText().toString();
                if (payType == payTypeAlipay) {
                    if (TextUtils.isEmpty(alipayAccount)) {
                        showToast("请输入您的支付宝账号");
                        break;
                    }
                    showLoading();
                    // Both account fields are sent; openid and nickname are empty strings for this
                    // option.
                    UserApi.submitReturn(payType, returnPages, alipayAccount, wechatAccount, "", "", 1, activity.hashCode());
                } else if (payType == 2) {
                    if (TextUtils.isEmpty(wechatAccount)) {
                        showToast("请输入您的微信账号");
                        break;
                    }
                    showLoading();
                    // The listener is set before loginWeixin so the login result reaches this
                    // screen; the return is only submitted in onSuccess.
                    LoginHelper.getInstance().setListener(new LoginHelper.LoginCallback() {
                        @Override
                        public void onSuccess(SHARE_MEDIA media, Map<String, String> map) {
                            dismissLoadingDialog();
                            // openid and name from the login result map are passed on; a missing
                            // key gives null.
                            String openId = map.get("openid");
                            String nickname = map.get("name");
                            showLoading();
                            UserApi.submitReturn(payType, returnPages, alipayAccount, wechatAccount, openId, nickname, 1, activity.hashCode());
                            // Clears the stored WEIXIN authorization through UMShareAPI once the
                            // request has been sent.
                            UMShareAPI.get(activity).deleteOauth(activity, SHARE_MEDIA.WEIXIN, null);
                        }

                        @Override
                        public void onCancel() {
                            dismissLoadingDialog();
                            showToast("授权取消");
                        }

                        @Override
                        public void onFailure() {
                            dismissLoadingDialog();
                            showToast("授权失败");
                        }

                        @Override
                        public void onStart() {
                            // Hides the loading dialog while the login UI is up; onSuccess shows
                            // it again for the request.
                            dismissLoadingDialog();
                        }
                    });
                    LoginHelper.getInstance().loginWeixin(activity);
                }
                break;
        }
    }
}
