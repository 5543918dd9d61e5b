/*
 * Lets the user choose how many pages to buy, shows the live price, and starts payment. initData
 * reads the remaining page count from the intent, takes the unit price from stored helper info
 * when present, and adds a text watcher that keeps pageCount and the price label in step with the
 * edit box. The minus and plus buttons change the count in steps of ten within minPages and
 * maxPages. The buy button first refreshes the user profile through UserApi; onSuccess2 then opens
 * PayGoodsActivity for a result if the profile is complete, or UserInfoActivity otherwise, and a
 * 1111 result for request 11 closes this screen with 2222.
 */
package com.norreza.mistakescol.android.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.caltezo.util.ErrorReporter;
import com.caltezo.util.ParseUtil;
import com.caltezo.entity.ResultBO;
import com.caltezo.http.ApiCallback;
import com.caltezo.http.JsonUtils;
import com.caltezo.http.ResponseUtil;
import com.norreza.mistakescol.android.R;
import com.norreza.mistakescol.android.base.BaseRxActivity;
import com.norreza.mistakescol.android.api.AppConfig;
import com.norreza.mistakescol.android.api.UserApi;
import com.norreza.mistakescol.android.entity.HelperEntity;
import com.norreza.mistakescol.android.entity.UserEntity;
import com.norreza.mistakescol.android.profile.UserProfileFiller;
import com.norreza.mistakescol.android.ui.BrowserActivity;

public class BuyGoodsActivity extends BaseRxActivity {

    @BindView(R.id.buy_know_layout)
    LinearLayout buyKnowLayout;
    @BindView(R.id.allpage_tv)
    TextView allpageTv;
    @BindView(R.id.page_detail_tv)
    TextView pageDetailTv;
    @BindView(R.id.jian_layout)
    LinearLayout jianLayout;
    @BindView(R.id.buy_page_et)
    EditText buyPageEt;
    @BindView(R.id.jia_layout)
    TextView jiaLayout;
    @BindView(R.id.money_tv)
    TextView moneyTv;
    @BindView(R.id.page_money_tv)
    TextView pageMoneyTv;
    @BindView(R.id.buy_rule_tv)
    TextView buyRuleTv;
    @BindView(R.id.buy_tv)
    TextView buyTv;

    /**
     * Request code passed to UserApi.getUserInfo and matched as case 1 in onSuccess2 and
     * onFailure2.
     */
    private final int requestType = 1;

    private double allPages;
    /**
     * Price kept when no helper info is stored or the stored JSON yields no entity.
     */
    private double unitPrice = 0.6;//页码单价
    /**
     * Current number of pages to buy; kept in step with buyPageEt by the text watcher and by the
     * minus and plus buttons.
     */
    private int pageCount = 50;

    private HelperEntity helperEntity;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_buy_goods;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Defaults to 0 when the extra is missing; it is only displayed and plays no part in
        // pricing.
        allPages = getIntent().getDoubleExtra("allPagesLeave", 0d);

        setTitleText("购买");

        String json = userManager.getHelperInfo();
        if (!TextUtils.isEmpty(json)) {
            // A non-null entity replaces the default unit price before any price is shown, since
            // the watcher and label code below read unitPrice.
            helperEntity = JsonUtils.fromJson(json, HelperEntity.class);
            if (helperEntity != null) {
                unitPrice = helperEntity.getPage_buy_unit_price();
            }
        }

        allpageTv.setText("账户剩余页码：" + ErrorReporter.formatNumber(allPages) + "页");


        buyPageEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any exception is printed and ignored, so a failing step leaves pageCount or the
                // label as they were before it.
                try {
                    String str = s.toString();
                    if (!TextUtils.isEmpty(str)) {
                        // A typed count is used as it stands, with no clamping to minPages or
                        // maxPages, and the label shows the formatted product of pageCount and
                        // unitPrice.
                        pageCount = ParseUtil.parseInt(str);
                        moneyTv.setText(ErrorReporter.formatMoney(ErrorReporter.formatNumber(ErrorReporter.multiply(pageCount, unitPrice)), false));
                    } else {
                        // An empty box counts as zero pages; the buy button catches the empty text
                        // before checking the minimum.
                        pageCount = 0;
                        moneyTv.setText(ErrorReporter.formatMoney("0.00", false));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Set only after the watcher is attached, so the watcher fills the price label for the
        // default 50 pages.
        buyPageEt.setText(pageCount + "");

        // Builds the per-page price label: 0.6 gives the text "0.6", whose fraction part has one
        // digit, so formatNumber's result is used instead; a price such as 0.65 keeps its own
        // text.
        String pageMoney = unitPrice + "";
        try {
            String[] strings = pageMoney.split("\\.");
            if (strings[1].length() < 2) {
                pageMoney = ErrorReporter.formatNumber(unitPrice) + "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            pageMoney = ErrorReporter.formatNumber(unitPrice) + "";
        }
        pageMoneyTv.setText(pageMoney);

    }

    @Override
    public void onSuccess2(int requestType, String json, String plus, ResultBO resultBO, ApiCallback.RequestCallback requestCallback, String token) {
        // Status 1 marks success; otherwise the server message is shown.
        int status = ResponseUtil.getStatus(json);
        String msg = ResponseUtil.getMessage(json);
        switch (requestType) {
            case 1:
                dismissLoadingDialog();
                if(status == 1){
                    // The refreshed profile is stored through UserProfileFiller before
                    // hasFullProfile is called, so the completeness check runs after the update.
                    UserEntity userEntity = JsonUtils.fromJson(ResponseUtil.getData(json), UserEntity.class);
                    if(userEntity != null){
                        UserProfileFiller.fillUserInfo(userManager, userEntity);
                        if(hasFullProfile()){
                            Intent intent = new Intent(context, PayGoodsActivity.class);
                            intent.putExtra("number", pageCount);
                            // The amount passed to payment comes from the same pageCount and
                            // unitPrice as the label, without formatting.
                            intent.putExtra("amount", ErrorReporter.multiply(pageCount, unitPrice));
                            // Request code 11 is the one onActivityResult waits for.
                            goToIntentForResult(intent, 11);
                        }else {
                            Intent intent = new Intent(context, UserInfoActivity.class);
                            intent.putExtra("userEntity", userEntity);
                            goToIntent(intent);
                            showToast("请补充完整您的个人信息");
                        }

                    }else {
                        showToast("获取数据失败");
                    }

                }else {
                    showToast(msg);
                }
                break;
        }
    }

    @Override
    public void onFailure2(int requestType, ApiCallback.ErrorCallback callback, ApiCallback.RequestCallback requestCallback, String token) {
        switch (requestType) {
            case 1:
                dismissLoadingDialog();
                // The string received as token is shown directly as the error toast.
                showToast(token);
                break;
        }
    }

    @OnClick({R.id.buy_know_layout, R.id.page_detail_tv, R.id.jian_layout, R.id.jia_layout, R.id.buy_rule_tv, R.id.buy_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.buy_know_layout://购买须知
                BrowserActivity.start(context, "购买须知", AppConfig.getInstance().getBuyNoticeUrl());
                break;
            case R.id.buy_rule_tv://购买协议
                BrowserActivity.start(context, "购买协议", AppConfig.getInstance().getBuyAgreementUrl());
                break;
            case R.id.jian_layout:

                // Steps down by ten and floors at minPages; for example 55 becomes 45, which is
                // raised to 50 with a toast.
                pageCount -= 10;
                if(pageCount < minPages){
                    pageCount = minPages;
                    showToast("最少购买" + minPages + "页");
                }
                // Setting the text also runs the watcher, which reparses the same count;
                // setSelection keeps the cursor at the end of the box.
                buyPageEt.setText(pageCount+"");
                buyPageEt.setSelection(buyPageEt.length());
                moneyTv.setText(ErrorReporter.formatMoney(ErrorReporter.formatNumber(ErrorReporter.multiply(pageCount, unitPrice)), false));

                break;
            case R.id.jia_layout:

                // Steps up by ten and caps at maxPages; for example 99995 becomes 100005, which is
                // lowered to 99999 with a toast.
                pageCount += 10;
                if(pageCount > maxPages){
                    pageCount = maxPages;
                    showToast("最多购买" + maxPages + "页");
                }
                buyPageEt.setText(pageCount+"");
                buyPageEt.setSelection(buyPageEt.length());
                moneyTv.setText(ErrorReporter.formatMoney(ErrorReporter.formatNumber(ErrorReporter.multiply(pageCount, unitPrice)), false));

                break;
            case R.id.buy_tv:
                // Checks for an empty box first, then the minimum page count.
                String pageStr = buyPageEt.getText().toString();
                if(TextUtils.isEmpty(pageStr)){
                    showToast("请输入购买页数");
                    break;
                }
                if(pageCount < minPages){
                    showToast("购买页数不能小于" + minPages);
                    break;
                }

                showLoading();
                // Payment does not start here: the profile is fetched first and onSuccess2 decides
                // which screen opens.
                UserApi.getUserInfo(requestType, activity.hashCode());

                break;
            case R.id.page_detail_tv:
                goTo(PagesDetailActivity.class);
                break;
        }
    }

    /**
     * Bounds for the minus and plus buttons and the buy check; field initializers run at
     * construction, so placing them after the methods changes nothing.
     */
    private int minPages = 50;
    private int maxPages = 99999;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case 11:
                // Only result code 1111 from request 11 ends this screen; any other result leaves
                // it open.
                if(resultCode == 1111){
                    setResult(2222);
                    finishActivity(context);
                }
                break;
        }
    }
}
