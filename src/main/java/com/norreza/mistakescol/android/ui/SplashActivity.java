/*
 * Runs startup: it asks for phone, camera and storage permissions, then goes to MainActivity
 * whatever the answer. Without an access token it goes after 100 ms. With one, it shows a skip
 * label that counts down from 5, once a second. Tapping the skip label or the welcome image goes
 * at once, and the image tap also passes gotoOther = 1. When the login state is 0, openMain clears
 * the stored user and the push alias before starting MainActivity.
 */
package com.norreza.mistakescol.android.ui;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.caltezo.entity.ResultBO;
import com.caltezo.http.ApiCallback;
import com.norreza.mistakescol.android.R;
import com.norreza.mistakescol.android.base.App;
import com.norreza.mistakescol.android.base.BaseRxActivity;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.List;

public class SplashActivity extends BaseRxActivity{
    @BindView(R.id.image_welcome)
    ImageView imageWelcome;
    @BindView(R.id.jump_tv)
    TextView jumpTv;

    private Handler handler = new Handler();
    private int countdown = 5;
    private final int delayMs = 100;
    /**
     * Set by either tap. A countdown tick that runs after this is set does nothing and posts no
     * further tick.
     */
    private boolean jumpClicked = false;

    /**
     * Sent to MainActivity as the "gotoOther" extra: 1 after a tap on the welcome image, otherwise
     * 0.
     */
    private int gotoOther = 0;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setTitleBarVisible(false);

        // Both the granted and the denied callbacks continue to scheduleOpenMain, so startup
        // proceeds whatever the user answers.
        AndPermission.with(context).permission(new String[]{Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}).onGranted(new Action() {
            @Override
            public void onAction(List<String> grantedPermissions) {
                scheduleOpenMain();
            }
        }).onDenied(new Action() {
            @Override
            public void onAction(List<String> deniedPermissions) {
                scheduleOpenMain();
            }
        }).start();

    }

    @Override
    protected void onDestroy() {
        // Drops pending runnables so that no countdown tick calls openMain after destroy.
        if (null != handler) handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * The countdown runnable reposts itself. With countdown at 5, the ticks at 1, 2, 3 and 4
     * seconds show 4, 3, 2 and 1, and the tick at 5 seconds brings it to 0 and calls openMain.
     */
    private void scheduleOpenMain() {
        if (TextUtils.isEmpty(userManager.getAccessToken())){
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    openMain();
                }
            }, delayMs);

        }else {
            // Shows the starting value before the first tick, because the runnable only updates
            // the label after it decrements.
            jumpTv.setText("跳过" + countdown);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!jumpClicked){
                        countdown --;
                        if (countdown > 0){
                            jumpTv.setText("跳过" + countdown);
                            handler.postDelayed(this, 1000);
                        }else {
                            openMain();
                        }
                    }
                }
            }, 1000);
        }

    }

    /**
     * A failure while clearing login data is only printed, so it does not stop the move to
     * MainActivity.
     */
    private void openMain(){
        try {
            if (userManager.getLoginState() == 0){
                JPushInterface.deleteAlias(App.getAppContext(), userManager.getAliasSequence());
                userManager.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("gotoOther", gotoOther);
        goToIntentAndFinish(intent);
    }

    @OnClick({R.id.image_welcome, R.id.jump_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.image_welcome:
                jumpClicked = true;
                gotoOther = 1;
                openMain();
                break;
            case R.id.jump_tv:
                jumpClicked = true;
                openMain();
                break;
        }
    }

    @Override
    public void onSuccess2(int method, String url, String key, ResultBO resultBO, ApiCallback.RequestCallback requestCallback, String unique) {

    }

    @Override
    public void onFailure2(int method, ApiCallback.ErrorCallback errorCallback, ApiCallback.RequestCallback requestCallback, String unique) {

    }
}
