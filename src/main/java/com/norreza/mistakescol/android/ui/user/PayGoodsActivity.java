/*
 * Runs a goods purchase: it shows the amount passed in the intent and lets the user pick WeChat or
 * Alipay. It then asks the server to create an order and hands the returned signature to the
 * chosen payment SDK. Server replies come back through onSuccess2 and onFailure2, with request
 * code 1 for order creation and 2 for the payment result check. payType and orderId are the shared
 * state: the click handler sets payType, the order reply sets orderId, and the result check reads
 * both. Alipay reports through a callback that starts the check, while a WeChat payment is checked
 * from onResume.
 */
package com.norreza.mistakescol.android.ui.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.caltezo.entity.ResultBO;
import com.caltezo.http.ApiCallback;
import com.caltezo.http.JsonUtils;
import com.caltezo.http.ResponseUtil;
import com.caltezo.util.ErrorReporter;
import com.norreza.mistakescol.android.R;
import com.norreza.mistakescol.android.api.AppConfig;
import com.norreza.mistakescol.android.api.UserApi;
import com.norreza.mistakescol.android.base.BaseRxActivity;
import com.norreza.mistakescol.android.entity.PayAliEntity;
import com.norreza.mistakescol.android.entity.PayWeChatEntity;
import com.norreza.mistakescol.android.pay.alipay.AlipayTask;
import com.norreza.mistakescol.android.ui.BrowserActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.List;

public class PayGoodsActivity extends BaseRxActivity {

    @BindView(R.id.money_tv)
    TextView moneyTv;
    @BindView(R.id.wechat_iv)
    ImageView wechatIv;
    @BindView(R.id.wechat_layout)
    LinearLayout wechatLayout;
    @BindView(R.id.zhifubao_iv)
    ImageView zhifubaoIv;
    @BindView(R.id.zhifubao_layout)
    LinearLayout zhifubaoLayout;
    @BindView(R.id.buy_rule_tv)
    TextView buyRuleTv;
    @BindView(R.id.pay_tv)
    TextView payTv;

    private int goodsNumber;
    private double amount;
    private final int payTypeAlipay = 1;//支付宝
    private final int payTypeWechat = 2;//微信
    /**
     * 0 means no method has been chosen yet, and pay_tv refuses to create an order until this is 1
     * or 2.
     */
    private int payType = 0;
    /**
     * Set from the order reply just before the payment SDK is called and empty until then, so
     * onResume skips the check on first display.
     */
    private String orderId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay_goods;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setTitleText("支付");
        // Missing extras fall back to 0 and 0.0, and those values are still shown and sent to
        // createOrder unchanged.
        goodsNumber = getIntent().getIntExtra("number", 0);
        amount = getIntent().getDoubleExtra("amount", 0.0);
        moneyTv.setText(ErrorReporter.formatMoney(amount));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both conditions are needed because onResume also runs on first display, when no WeChat
        // order exists yet.
        if (payType == payTypeWechat && !TextUtils.isEmpty(orderId)) {
            showLoading();
            UserApi.checkPayResult(orderId, 2, activity.hashCode());
        }
    }

    @Override
    public void onSuccess2(int requestCode, String json, String path, ResultBO bo, ApiCallback.RequestCallback requestCallback, String tag) {
        // Status and message are read before the switch so both request codes share them, and
        // status 1 is the only value taken as success.
        int status = ResponseUtil.getStatus(json);
        String info = ResponseUtil.getMessage(json);
        switch (requestCode) {
            // Reply to checkPayResult: on success the result code 1111 is set before finishing, so
            // it reaches the starting activity. The message toast is shown whether or not the
            // payment succeeded.
            case 2:
                dismissLoadingDialog();
                if (status == 1) {
                    setResult(1111);
                    finishActivity(context);
                }
                showToast(info);
                break;
            // Reply to createOrder: the data part is parsed with the entity type that matches the
            // currently selected payType.
            case 1:
                dismissLoadingDialog();
                if (status == 1) {
                    if (payType == payTypeAlipay) {
                        PayAliEntity aliEntity = JsonUtils.fromJson(ResponseUtil.getData(json), PayAliEntity.class);
                        if (aliEntity != null) {
                            orderId = aliEntity.getOrder_id();
                            startAlipay(aliEntity.getSign());
                        } else {
                            showToast("获取数据失败");
                        }
                    } else if (payType == payTypeWechat) {
                        PayWeChatEntity wxEntity = JsonUtils.fromJson(ResponseUtil.getData(json), PayWeChatEntity.class);
                        if (wxEntity != null) {
                            // Unlike the Alipay branch, the WeChat entity also needs a non-null
                            // sign object, since its fields fill the PayReq.
                            if (wxEntity.getSign() != null) {
                                orderId = wxEntity.getOrder_id();
                                startWechatPay(wxEntity.getSign());
                            } else {
                                showToast("获取数据失败");
                            }
                        } else {
                            showToast("获取数据失败");
                        }
                    }
                } else {
                    showToast(info);
                }
                break;
        }
    }

    @Override
    public void onFailure2(int requestCode, ApiCallback.ErrorCallback errorCallback, ApiCallback.RequestCallback requestCallback, String info) {
        // Both request codes fail the same way: the loading dialog is hidden and the error text is
        // shown.
        switch (requestCode) {
            case 2:
                dismissLoadingDialog();
                showToast(info);
                break;
            case 1:
                dismissLoadingDialog();
                showToast(info);
                break;
        }
    }

    @OnClick({R.id.wechat_layout, R.id.zhifubao_layout, R.id.buy_rule_tv, R.id.pay_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.wechat_layout:
                // Reselecting the current method does nothing; otherwise the two icons swap so
                // that only one looks selected.
                if (payType != payTypeWechat) {
                    payType = payTypeWechat;
                    wechatIv.setImageResource(R.mipmap.select_oval_64x64_icon);
                    zhifubaoIv.setImageResource(R.mipmap.unselect_oval_64x64_icon);
                }
                break;
            case R.id.zhifubao_layout:
                if (payType != payTypeAlipay) {
                    payType = payTypeAlipay;
                    wechatIv.setImageResource(R.mipmap.unselect_oval_64x64_icon);
                    zhifubaoIv.setImageResource(R.mipmap.select_oval_64x64_icon);
                }
                break;
            case R.id.buy_rule_tv:
                BrowserActivity.start(context, "购买协议", AppConfig.getInstance().getBuyAgreementUrl());
                break;
            case R.id.pay_tv:
                if (payType == 0) {
                    showToast("请选择支付方式");
                } else if (payType == payTypeAlipay) {
                    // Alipay asks for phone-state and storage permissions first. The order is
                    // created only once they are granted, and a denial just shows a toast.
                    AndPermission.with(context)
                            .permission("android.permission.READ_PHONE_STATE", "android.permission.READ_EXTERNAL_STORAGE",
                                    "android.permission.WRITE_EXTERNAL_STORAGE")
                            .onGranted(new Action() {
                                @Override
                                public void onAction(List<String> permissions) {
                                    showLoading();
                                    // Numbers are sent as strings by concatenation: 3 goods and an
                                    // amount of 12.5 give "3" and "12.5", while 10.0 gives "10.0".
                                    // Request code 1 routes the reply to the order case.
                                    UserApi.createOrder(goodsNumber + "", "alipay", "buy_page", amount + "", 1, activity.hashCode());
                                }
                            })
                            .onDenied(new Action() {
                                @Override
                                public void onAction(List<String> permissions) {
                                    showToast(getString(R.string.permission_err, "文件读取和手机状态"));
                                }
                            })
                            .start();
                } else if (payType == payTypeWechat) {
                    showLoading();
                    // WeChat needs no permissions here, so the order is requested at once.
                    UserApi.createOrder(goodsNumber + "", "wxpay", "buy_page", amount + "", 1, activity.hashCode());
                }
                break;
        }
    }

    //使用支付宝支付
    private void startAlipay(String str) {
        AlipayTask.pay(str, activity, new AlipayTask.PayCallback() {
            @Override
            public void onSuccess() {
                // Success and failure both ask the server with request code 2, because the
                // server's status, not the SDK callback, decides whether the activity closes.
                showLoading();
                UserApi.checkPayResult(orderId, 2, activity.hashCode());
            }

            @Override
            public void onFailure() {
                showLoading();
                UserApi.checkPayResult(orderId, 2, activity.hashCode());
            }
        });
    }

    //使用微信支付
    private void startWechatPay(PayWeChatEntity.SignBean wxPayBean) {
        // The API is created without an app ID and registered afterwards, and sendReq comes last
        // so that the PayReq is fully filled first.
        final IWXAPI api = WXAPIFactory.createWXAPI(activity, null);
        // 将该app注册到微信
        api.registerApp("YOUR_WECHAT_APP_ID");
        PayReq request = new PayReq();
        request.appId = wxPayBean.getAppId();
        request.partnerId = wxPayBean.getPartnerId();
        request.prepayId = wxPayBean.getPrepayId();
        request.nonceStr = wxPayBean.getNonceStr();
        // PayReq takes text fields, so the timestamp is turned into a string by concatenation.
        request.timeStamp = wxPayBean.getTimeStamp()+"";
        request.packageValue =wxPayBean.getPackageX();
        request.sign = wxPayBean.getSign();
        api.sendReq(request);
    }
}
