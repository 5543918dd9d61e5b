/*
 * Shows a menu of miscellaneous actions: calling customer service, clearing caches, and opening
 * the make-money, operation-guide and suggestion screens. initData fills serviceTel from helper
 * JSON kept by userManager, and the call action later reads that field; if initData found no
 * number, serviceTel stays null. All five rows are routed to onViewClicked, which switches on the
 * view id. Cache clearing deletes files on a new thread and posts its completion back to the UI
 * thread through a view.
 */
package com.norreza.mistakescol.android.ui.user;

import android.Manifest;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.caltezo.http.ApiCallback;
import com.caltezo.http.JsonUtils;
import com.caltezo.util.AppUtils;
import com.caltezo.utils.CachePaths;
import com.caltezo.utils.CacheUtils;
import com.caltezo.entity.ResultBO;
import com.norreza.mistakescol.android.R;
import com.norreza.mistakescol.android.base.BaseRxActivity;
import com.norreza.mistakescol.android.api.AppConfig;
import com.norreza.mistakescol.android.entity.HelperEntity;
import com.norreza.mistakescol.android.ui.BrowserActivity;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.util.List;

/**
 * @name 其他
 */
public class OtherActivity extends BaseRxActivity {

    @BindView(R.id.make_money_layout)
    LinearLayout makeMoneyLayout;
    @BindView(R.id.oper_read_layout)
    LinearLayout operReadLayout;
    @BindView(R.id.suggest_report_layout)
    LinearLayout suggestReportLayout;
    @BindView(R.id.clear_rom_layout)
    LinearLayout clearRomLayout;
    @BindView(R.id.call_us_tv)
    TextView callUsTv;
    @BindView(R.id.call_us_layout)
    LinearLayout callUsLayout;
    /**
     * Set only by showServiceTel; stays null when no helper info or service section is available.
     */
    private String serviceTel;
    private HelperEntity helperEntity;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_other;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setTitleText("其他");
        String helperString = userManager.getHelperInfo();
        // Skips parsing when nothing is stored, which leaves helperEntity null and the displayed
        // number unchanged.
        if (!TextUtils.isEmpty(helperString)) {
            helperEntity = JsonUtils.fromJson(helperString, HelperEntity.class);
            showServiceTel();
        }
    }

    @Override
    public void onSuccess2(int what, String result, String tag, ResultBO resultBO, ApiCallback.RequestCallback requestCallback, String msg) {
    }


    @Override
    public void onFailure2(int what, ApiCallback.ErrorCallback callback, ApiCallback.RequestCallback requestCallback, String message) {

    }

    private void showServiceTel() {
        // Both levels are checked, so a helper entry without a service section leaves the text
        // view untouched.
        if (helperEntity != null) {
            if (helperEntity.getService() != null) {
                serviceTel = helperEntity.getService().getService_tel();
                callUsTv.setText(serviceTel);
            }
        }
    }

    @OnClick({R.id.call_us_layout, R.id.clear_rom_layout, R.id.make_money_layout, R.id.oper_read_layout, R.id.suggest_report_layout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.call_us_layout:
                // The call is placed only in onGranted, after both phone permissions are granted;
                // a denial shows a toast and dials nothing.
                AndPermission.with(context)
                        .permission(Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE)
                        .onGranted(new Action() {
                            @Override
                            public void onAction(List<String> grantedPermissions) {
                                AppUtils.callPhone(context, null, serviceTel);
                            }
                        })
                        .onDenied(new Action() {
                            @Override
                            public void onAction(List<String> deniedPermissions) {
                                showToast(getString(R.string.permission_err, "手机状态"));
                            }
                        })
                        .start();
                break;
            case R.id.clear_rom_layout:
                // The dialog is shown on the UI thread before the worker starts, so it stays up
                // while the deletions run.
                showLoading();
                // Deleting cache directories is file I/O, so it runs on a separate thread instead
                // of blocking the UI thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        CacheUtils.clearInternalCache(context);
                        CacheUtils.clearExternalCache(context);
                        CacheUtils.deleteDir(new File(CachePaths.CACHE_DIR));
                        CacheUtils.deleteDir(new File(CachePaths.TEMP_DIR));
                        // View.post queues this runnable on the UI thread, where the dialog and
                        // toast have to be handled, and it is queued only after all four deletions
                        // have returned.
                        clearRomLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoadingDialog();
                                showToast("清除缓存成功");
                            }
                        });
                    }
                }).start();
                break;
            case R.id.make_money_layout:
                goTo(MakeMoneyActivity.class);
                break;
            case R.id.oper_read_layout:
                // Opens the guide as a web page at the URL held by AppConfig, titled for the
                // browser screen.
                BrowserActivity.start(context,"操作必读",AppConfig.getInstance().getOperationReadUrl());
                break;
            case R.id.suggest_report_layout:
                goTo(SuggestionReportActivity.class);
                break;
            default:
                break;
        }
    }
}
