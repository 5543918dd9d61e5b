/*
 * Shows the user's page balances in three rows: pages received, pages bought and their combined
 * total. Each row has a total, used and remaining count. Page data loads into a LoadDataLayout
 * that switches between loading, content, empty and error states, and a reload retries the same
 * request. Buying and returning first refresh the user info. The chosen action is held in
 * pendingAction until that reply arrives, and then the buy or return screen opens with the
 * relevant remaining count. When that screen reports success, the balances load again.
 */
package com.norreza.mistakescol.android.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.caltezo.util.ErrorReporter;
import com.caltezo.entity.ResultBO;
import com.caltezo.http.ApiCallback;
import com.caltezo.http.JsonUtils;
import com.caltezo.http.ResponseUtil;
import com.caltezo.widget.loadDataLayout.LoadDataLayout;
import com.norreza.mistakescol.android.R;
import com.norreza.mistakescol.android.dialog.TipDialog;
import com.norreza.mistakescol.android.base.BaseRxActivity;
import com.norreza.mistakescol.android.api.UserApi;
import com.norreza.mistakescol.android.entity.HelperEntity;
import com.norreza.mistakescol.android.entity.MyPagesEntity;
import com.norreza.mistakescol.android.entity.UserEntity;
import com.norreza.mistakescol.android.profile.UserProfileFiller;

public class MyPagesActivity extends BaseRxActivity {
    @BindView(R.id.get_all_tv)
    TextView getAllTv;
    @BindView(R.id.get_usered_tv)
    TextView getUseredTv;
    @BindView(R.id.get_leave_tv)
    TextView getLeaveTv;
    @BindView(R.id.buy_all_tv)
    TextView buyAllTv;
    @BindView(R.id.buy_usered_tv)
    TextView buyUseredTv;
    @BindView(R.id.buy_leave_tv)
    TextView buyLeaveTv;
    @BindView(R.id.heji_all_tv)
    TextView hejiAllTv;
    @BindView(R.id.heji_usered_tv)
    TextView hejiUseredTv;
    @BindView(R.id.heji_leave_tv)
    TextView hejiLeaveTv;
    @BindView(R.id.buy_tv)
    TextView buyTv;
    @BindView(R.id.buy_detail_tv)
    TextView buyDetailTv;
    @BindView(R.id.get_detail_tv)
    TextView getDetailTv;
    @BindView(R.id.apply_return_tv)
    TextView applyReturnTv;
    @BindView(R.id.loadDataView)
    LoadDataLayout loadDataView;

    /**
     * Replaced on every successful load. showPages() then fills in its derived remaining and
     * combined fields.
     */
    private MyPagesEntity pagesEntity;
    /**
     * Read only from the cached helper JSON and never fetched here. When it is null, the return
     * tip dialog shows empty text.
     */
    private HelperEntity helperEntity;
    /**
     * Request codes that the callbacks switch on. They are kept apart from the activity-result
     * codes 11 and 22.
     */
    private final int fetchPagesCode = 0x01;
    private final int fetchUserCode = 0x02;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_pages;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setTitleText("我的页数");
        String helperJson = userManager.getHelperInfo();
        if(!TextUtils.isEmpty(helperJson)) {
            helperEntity = JsonUtils.fromJson(helperJson, HelperEntity.class);
        }
        // Tapping reload in the error or empty state repeats the same page request.
        loadDataView.setOnReloadListener(new LoadDataLayout.OnReloadListener() {
            @Override
            public void onReload(View v, int type) {
                loadPages();
            }
        });
        loadPages();
    }

    public void loadPages(){
        // Progress shows in the layout rather than in a dialog. Each callback replaces it with
        // content, empty or error.
        loadDataView.showLoading();
        UserApi.fetchPages(fetchPagesCode,activity.hashCode());
    }

    @Override
    public void onSuccess2(int type, String result, String msg, ResultBO resultBO, ApiCallback.RequestCallback tag, String code) {
        int status = ResponseUtil.getStatus(result);
        String message = ResponseUtil.getMessage(result);
        switch (type) {
            case fetchPagesCode:
                if (status == 1) {
                    // When status is 1 but parsing gives null, the screen closes after the toast.
                    // Any other status shows the empty state.
                    pagesEntity = JsonUtils.fromJson(ResponseUtil.getData(result), MyPagesEntity.class);
                    if (pagesEntity != null) {
                        loadDataView.showContent();
                        showPages();
                    }else{
                        showToast("获取数据失败");
                        finishActivity(context);
                    }
                } else {
                    loadDataView.showEmpty();
                }
                break;
            case fetchUserCode:
                // Closes the dialog opened by startAction().
                dismissLoadingDialog();
                if (status == 1) {
                    String data = ResponseUtil.getData(result);
                    UserEntity userEntity = JsonUtils.fromJson(data, UserEntity.class);
                    if (userEntity != null) {
                        // Storing the fresh profile first means userManager's remaining counts,
                        // passed as extras below, are current.
                        UserProfileFiller.fillUserInfo(userManager,userEntity);
                        // pendingAction 1 opens the buy screen with request 22, and 2 opens the
                        // return screen with request 11. Any other value opens nothing. The value
                        // is not reset here; the next startAction() overwrites it.
                        if (pendingAction == 1) {
                            Intent intent=new Intent(context,BuyGoodsActivity.class);
                            intent.putExtra("allPagesLeave",userManager.getAllPagesLeave());
                            goToIntentForResult(intent,22);
                        } else if (pendingAction == 2) {
                            Intent intent=new Intent(context,ReturnGoodsActivity.class);
                            intent.putExtra("buyPagesLeave",userManager.getBuyPagesLeave());
                            goToIntentForResult(intent,11);
                        }
                    } else {
                        showToast("获取数据失败");
                    }
                } else {
                    showToast(message);
                }
                break;
        }
    }

    @Override
    public void onFailure2(int requestCode, ApiCallback.ErrorCallback tag, ApiCallback.RequestCallback call, String msg) {
        switch (requestCode) {
            case fetchPagesCode:
                // Shows the error state so the reload listener can retry.
                loadDataView.showError();
                showToast(msg);
                break;
            case fetchUserCode:
                dismissLoadingDialog();
                showToast(msg);
                break;
        }
    }

    private void showPages() {
        // Each remaining count is derived from total and used, and the combined row from the two
        // sources. If subtract and add give plain differences and sums, then received 100/30 and
        // bought 50/20 make the remaining counts 70 and 30, and the combined row 150, 50 and 100.
        pagesEntity.setGiving_pages_leave(ErrorReporter.subtract(pagesEntity.getGiving_pages_total(), pagesEntity.getGiving_pages_used()));
        pagesEntity.setBuy_pages_leave(ErrorReporter.subtract(pagesEntity.getBuy_pages_total(), pagesEntity.getBuy_pages_used()));
        pagesEntity.setTotal_cal(ErrorReporter.add(pagesEntity.getGiving_pages_total(), pagesEntity.getBuy_pages_total()));
        pagesEntity.setUserd_cal(ErrorReporter.add(pagesEntity.getGiving_pages_used(), pagesEntity.getBuy_pages_used()));
        pagesEntity.setLeave_cal(ErrorReporter.add(pagesEntity.getGiving_pages_leave(), pagesEntity.getBuy_pages_leave()));

        getAllTv.setText(ErrorReporter.formatNumber(pagesEntity.getGiving_pages_total()));
        getUseredTv.setText(ErrorReporter.formatNumber(pagesEntity.getGiving_pages_used()));
        getLeaveTv.setText(ErrorReporter.formatNumber(pagesEntity.getGiving_pages_leave()));
        buyAllTv.setText(ErrorReporter.formatNumber(pagesEntity.getBuy_pages_total()));
        buyUseredTv.setText(ErrorReporter.formatNumber(pagesEntity.getBuy_pages_used()));
        buyLeaveTv.setText(ErrorReporter.formatNumber(pagesEntity.getBuy_pages_leave()));
        hejiAllTv.setText(ErrorReporter.formatNumber(pagesEntity.getTotal_cal()));
        hejiUseredTv.setText(ErrorReporter.formatNumber(pagesEntity.getUserd_cal()));
        hejiLeaveTv.setText(ErrorReporter.formatNumber(pagesEntity.getLeave_cal()));
        // The return action is hidden whenever no bought pages remain.
        if(pagesEntity.getBuy_pages_leave()==0){
            applyReturnTv.setVisibility(View.GONE);
        }else{
            applyReturnTv.setVisibility(View.VISIBLE);
        }
    }

    @OnClick({R.id.buy_detail_tv, R.id.get_detail_tv, R.id.apply_return_tv,R.id.buy_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.buy_tv:
                startAction(1);
                break;
            case R.id.buy_detail_tv:
            // Both detail links open the same detail screen.
            case R.id.get_detail_tv:
                goTo(PagesDetailActivity.class);
                break;
            case R.id.apply_return_tv:
                // A return flag of 1 skips the notice. Otherwise a tip dialog shows the return
                // explanation. Checking its "don't show again" box sets the flag to 1, and
                // unchecking sets it to 0. Only "continue" starts the return.
                if(userManager.getReturnFlag()==1) {
                    startAction(2);
                }else{
                    String explain = "";
                    if(helperEntity!=null&&helperEntity.getTips()!=null){
                        explain = helperEntity.getTips().getReturn_goods_explain();
                    }
                    new TipDialog(context).setTitleText("退货须知")
                            .setContentText(explain)
                            .setNoText("取消")
                            .setYesText("继续退货")
                            .setListener(new TipDialog.TipDialogListener() {
                                @Override
                                public void onKnow() {

                                }

                                @Override
                                public void onNoAgainChanged(boolean isChecked) {
                                    if(isChecked){
                                        userManager.setReturnFlag(1);
                                    }else{
                                        userManager.setReturnFlag(0);
                                    }
                                }

                                @Override
                                public void onNo() {

                                }

                                @Override
                                public void onYes() {
                                    startAction(2);
                                }
                            }).setMode(1)
                            .setShowNoAgain(true)
                            .show();
                }
                break;
        }
    }
    // 1 = buy pages, 2 = return pages; acted on once the user info is refreshed.
    private int pendingAction = 0;
    private void startAction(int action) {
        // Set before the request is sent, because the reply handler decides which screen to open
        // from this value.
        pendingAction = action;
        showLoading();
        UserApi.getUserInfo(fetchUserCode,activity.hashCode());
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 11 is the return screen and reloads on result 1111. Request 22 is the buy screen
        // and reloads on 2222. Any other result leaves the shown balances unchanged.
        switch (requestCode) {
            case 11:
                if(resultCode==1111) {
                    loadPages();
                }
                break;
            case 22:
                if(resultCode==2222) {
                    loadPages();
                }
                break;
        }
    }
}
