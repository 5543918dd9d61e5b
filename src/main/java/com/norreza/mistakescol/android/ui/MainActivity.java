/*
 * Hosts the bottom-navigation tabs through NavFragment and serves as the landing point for
 * deferred navigation requests. Other components, such as the push receiver, set static
 * App.pending* fields. onResume applies the pending tab, refreshes messages for tab 2 when the
 * user is logged in, launches a pending activity and refreshes the index after a forced logout,
 * then resets those fields. It also handles double-back exit, the animated showing and hiding of
 * the navigation bar, an EventBus sound event, and the response to request code 1, which opens
 * profile completion.
 */
package com.norreza.mistakescol.android.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.caltezo.entity.ResultBO;
import com.caltezo.http.ApiCallback;
import com.caltezo.http.JsonUtils;
import com.caltezo.http.ResponseUtil;
import com.caltezo.util.AppManager;
import com.caltezo.util.event.EventBusUtils;
import com.caltezo.util.event.MessageEvent;
import com.caltezo.widget.TitleBarLayout;
import com.norreza.mistakescol.android.R;
import com.norreza.mistakescol.android.base.App;
import com.norreza.mistakescol.android.base.BaseRxActivity;
import com.norreza.mistakescol.android.callback.OnTabReselectListener;
import com.norreza.mistakescol.android.entity.UserEntity;
import com.norreza.mistakescol.android.profile.UserProfileFiller;
import com.norreza.mistakescol.android.ui.main.NavFragment;
import com.norreza.mistakescol.android.ui.user.UserInfoActivity;
import com.norreza.mistakescol.android.f.ActivityLauncher;
import com.norreza.mistakescol.android.f.MediaUtils;
import com.norreza.mistakescol.android.widget.NavigationButton;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主页面
 */
public class MainActivity extends BaseRxActivity implements NavFragment.TabReselectListener {

    private final int defaultTab = 1;
    /**
     * Tab 下标
     */
    public static final int TAB_INDEX_0 = 0;
    public static final int TAB_INDEX_1 = 1;
    public static final int TAB_INDEX_2 = 2;
    public static final int TAB_INDEX_3 = 3;
    public static final int TAB_INDEX_4 = 4;
    /**
     * Read from the launch intent's gotoOther extra; a value of 1 calls handleGotoOther after
     * navigation is set up.
     */
    private int gotoOtherType = 0;
    /**
     * 选中的Tab
     */
    private int selectedTab = TAB_INDEX_0;
    /**
     * 底部导航栏
     */
    private NavFragment navFragment;
    /**
     * 再按一次退出程序
     */
    private boolean exitConfirmPending = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Marks the main screen as running; the double-back exit path here clears it.
        App.isMainRunning = true;
        gotoOtherType = getIntent().getIntExtra("gotoOther", 0);
        initNavigation();

        if (gotoOtherType == 1) {
            handleGotoOther();
        }
        // Registered after navigation setup and unregistered in onDestroy, so onMessageEvent fires
        // only while the activity is alive.
        EventBusUtils.register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // A pendingTab outside 0..4 (the reset value is -1) means there is no request. Everything
        // below, including the pending activity launch and the forced-logout refresh, runs only
        // when a tab is pending. For example, a tapped push sets 2: tab 2 is selected and, when
        // the user is logged in, messages refresh.
        if (App.pendingTab >= 0 && App.pendingTab <= 4) {
            selectNavTab(App.pendingTab);
            if (isLoggedIn()){
                if(App.pendingTab == TAB_INDEX_2){
                    refreshMessages();
                }
            }
            App.pendingTab = -1;

            // A request code of -1 means no activity is pending. All four fields are reset after
            // the launch, so the next resume does not repeat it.
            if (App.pendingRequestCode >= 0){
                ActivityLauncher.startActivityWithFlags(this, App.pendingRequestCode,
                    App.pendingFlags, App.pendingClassName, App.pendingForResult);

                App.pendingRequestCode = -1;
                App.pendingFlags = -1;
                App.pendingClassName = "";
                App.pendingForResult = false;
            }
            // forcedLogout is consumed once: it is reset to 0 before the index refresh.
            if (App.forcedLogout == 1){
                App.forcedLogout = 0;
                refreshIndex();
            }
        }
    }

    private void initNavigation() {
        setTitleBarVisible(false);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // The layout must contain a NavFragment with id fag_nav, because setup is called on it
        // without a null check.
        navFragment = (NavFragment) fragmentManager.findFragmentById(R.id.fag_nav);

        navFragment.setup(this, fragmentManager, R.id.main_container, this,
            new NavFragment.TabSwitchListener() {

            @Override
            public void onLoginRequired(int index) {
                // Remembers the tab that required login and starts login with request code 11.
                selectedTab = index;
                MainActivity.this.goToLoginForResult(11);
            }

            @Override
            public boolean canSwitchTab(int index) {
                // Tab switching is never blocked here.
                return true;
            }
        });
    }

    private void handleGotoOther() {

    }

    @Override
    public void onTabReselected(NavigationButton button) {
        Fragment fragment = button.getFragment();
        // Only fragments that implement OnTabReselectListener react to a second tap on their tab.
        if (fragment != null && fragment instanceof OnTabReselectListener) {
            OnTabReselectListener listener = (OnTabReselectListener) fragment;
            listener.onTabReselect();
        }
    }

    /**
     * 显示或隐藏NavigationButton
     *
     * @param visible
     */
    public void setNavigationVisible(boolean visible) {
        final View view = navFragment.getView();
        if (view == null) {
            return;
        }
        // Made visible first so the show animation can start from GONE. Hiding slides the bar down
        // by the view's height over 180 ms and then sets it GONE.
        view.setVisibility(View.VISIBLE);
        if (!visible) {
            view.animate()
                .translationY(view.getHeight())
                .setDuration(180)
                .setInterpolator(new LinearInterpolator())
                .setListener(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // Re-applies the end state explicitly so the bar stays off-screen and GONE
                        // after the slide.
                        view.setTranslationY(view.getHeight());
                        view.setVisibility(View.GONE);
                    }
                });
        } else {
            view.animate()
                .translationY(0)
                .setDuration(180)
                .setInterpolator(new LinearInterpolator())
                .setListener(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        view.setVisibility(View.VISIBLE);
                        view.setTranslationY(0);
                    }
                });
        }
    }

    /**
     * 选中Tab
     *
     * @param index tab下标
     */
    public void selectNavTab(int index) {
        // Ignored until navFragment has been set up.
        if (null != navFragment) {
            navFragment.selectTab(index);
        }
    }
    public void refreshIndex(){
        // Refreshes only if both the navigation fragment and its index fragment exist.
        if (null != navFragment && null != navFragment.getIndexFragment()){
            navFragment.getIndexFragment().refreshData();
        }
    }
    public void refreshMessages(){
        if (navFragment != null)
            if (navFragment.getMsgFragment() != null)
                navFragment.getMsgFragment().refreshData();
    }

    /**
     * 设置导航栏Badge
     */
    public void setMsgBadge(int count) {
        if (null != navFragment) {
            navFragment.setMsgBadge(count);
        }
    }

    /**
     * Reports 0 when navigation has not been set up.
     */
    public int getMsgCount() {
        return null != navFragment ? navFragment.getMsgCount() : 0;
    }

    @Override
    public void setTitleBarActionType(TitleBarLayout.ActionType
                                          actionType) {
        super.setTitleBarActionType(actionType);
    }

    @Override
    public void onBackPressed() {
        // The first press arms a 2.5 s window and shows a toast. A second press inside that window
        // notifies the Umeng agent and exits via AppManager. Presses at 0 s and 2 s exit; with
        // presses at 0 s and 3 s, the second one just re-arms the window.
        if (exitConfirmPending) {
            App.isMainRunning = false;
            MobclickAgent.onKillProcess(context);
            AppManager.getInstance().exitApp();
        } else {
            exitConfirmPending = true;
            showToast("再按一次退出程序");
            // The Handler binds to the main thread's looper, so the reset runs on the same thread
            // that reads the flag.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    exitConfirmPending = false;
                }
            }, 2500);
        }
    }

    @Override
    public void onSuccess2(int requestCode, String response, String jsondata, ResultBO rbo,
                           ApiCallback.RequestCallback requestCallback, String tag) {
        // Status and message are parsed from the raw response string, not from rbo.
        int status = ResponseUtil.getStatus(response);
        String message = ResponseUtil.getMessage(response);
        switch (requestCode) {
            case 1:
                dismissLoadingDialog();
                // Status 1 with a parsable user fills userManager and opens UserInfoActivity for
                // result 22 with school, grade and class shown. Any other status shows the
                // server's message.
                if (status == 1){
                    UserEntity ue = JsonUtils.fromJson(ResponseUtil.getData(response), UserEntity.class);
                    if (ue != null) {
                        UserProfileFiller.fillUserInfo(userManager, ue);
                        Intent intent = new Intent(context, UserInfoActivity.class);
                        intent.putExtra("userEntity", ue);
                        intent.putExtra("bShowSchoolGradeClass", true);
                        goToIntentForResult(intent, 22);
                        showToast("请补充完整您的个人信息");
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
    public void onFailure2(int requestCode, ApiCallback.ErrorCallback errorCallback,
                           ApiCallback.RequestCallback requestCallback, String msg) {
        switch (requestCode) {
            case 1:
                // The loading dialog is dismissed on both success and failure for request 1.
                dismissLoadingDialog();
                showToast(msg);
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        switch (event.getCode()) {
            case 1:
                // Code 1 plays the prompt sound; all other codes are ignored.
                MediaUtils.playRawSound(this, R.raw.prompt);
                break;
        }
    }
}
