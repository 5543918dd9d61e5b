/*
 * Base for the app's activities. onCreate runs a fixed chain: window flags, the initPrepare hook,
 * a shared title-bar frame with the subclass layout inside it, view binding, the subclass's
 * initData, then the status bar. Toast, navigation, session-check and loading-dialog helpers build
 * on the fields set by that chain and null-check them. onDestroy undoes the registration, the
 * dialog, the status bar and the view binding.
 */
package com.norreza.mistakescol.android.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.caltezo.util.ActivityUtils;
import com.caltezo.util.AppManager;
import com.caltezo.util.DensityUtils;
import com.caltezo.util.ErrorReporter;
import com.caltezo.util.KeyboardUtils;
import com.caltezo.util.SessionManager;
import com.caltezo.widget.LoadingDialog;
import com.caltezo.widget.TitleBarLayout;
import com.norreza.mistakescol.android.R;
import com.norreza.mistakescol.android.f.ToastUtils;
import com.norreza.mistakescol.android.ui.MainActivity;
import com.norreza.mistakescol.android.ui.SplashActivity;
import com.norreza.mistakescol.android.ui.user.LoginActivity;
import com.gyf.barlibrary.ImmersionBar;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Simple class name, used as the analytics page key in onResume and onPause.
     */
    protected String pageName;
    protected Activity activity;
    protected Context context;
    /**
     * Filled from the default display in onCreate; null before that.
     */
    public DisplayMetrics displayMetrics;
    Unbinder unbinder;
    protected SessionManager userManager;
    protected ImmersionBar immersionBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = activity = this;
        pageName = this.getClass().getSimpleName();
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        userManager = SessionManager.getInstance(this);
        // initWindow must come before initTitleBar, because requestWindowFeature throws once
        // content has been set.
        initWindow();
        initPrepare();
        initTitleBar();
        // Binding comes after initTitleBar, so the subclass layout is already in the content frame
        // and its views can be found.
        unbinder = ButterKnife.bind(this);
        // Runs after binding, so subclasses can use bound views; savedInstanceState is null on a
        // fresh start.
        initData(savedInstanceState);
        initImmersionBar();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same pageName.
        MobclickAgent.onPageStart(pageName);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
        MobclickAgent.onPause(this);
    }

    protected void initImmersionBar() {
        if (this instanceof MainActivity || this instanceof SplashActivity) {
            immersionBar = ImmersionBar.with(this);
            immersionBar.keyboardEnable(true);
            immersionBar.init();
        } else {
            immersionBar = ImmersionBar.with(this);
            immersionBar.keyboardEnable(true);
            immersionBar.init();
        }
    }

    private void initTitleBar() {
        // The superclass setContentView makes the shared title layout the activity's content; the
        // subclass layout is inflated into its content frame below.
        super.setContentView(R.layout.activity_abstract_title);
        contentLayout = findViewById(R.id.layout_content);
        contentLayout.removeAllViews();
        titleBar = findViewById(R.id.titlebar);
        titleBarContainer = findViewById(R.id.titlebar_layout);
        // 79 dp in pixels minus the status bar height; for example, if 79 dp is 237 px and the
        // status bar is 72 px, the bar gets 165 px.
        int titleBarHeight = DensityUtils.dp2px(context, 79.0F) - ImmersionBar.getStatusBarHeight(this);
        // Below API 19 the container gets the same height too; from 19 on only the inner bar is
        // resized.
        if (Build.VERSION.SDK_INT < 19) {
            LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) titleBarContainer.getLayoutParams();
            linearLayoutParams.height = titleBarHeight;
        }
        // The params are changed in place before the first layout pass, so no explicit relayout is
        // requested.
        RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) titleBar.getLayoutParams();
        relativeLayoutParams.height = titleBarHeight;
        View.inflate(this, getLayoutId(), contentLayout);
        // Notifies again now that the subclass content is inside the frame.
        onContentChanged();

        titleBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The subclass hook runs first, then the normal back handling, which also hides
                // the keyboard.
                onLeftClick();
                onBackPressed();
            }
        });
        titleBar.setOnCloseRClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCloseRightClick();
            }
        });
        titleBar.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRightClick();
            }
        });
        // Sets the same color on all three texts; subclasses can restyle later through
        // getTitleBar(), for example in initData.
        getTitleBar().setLeftSideTxtColor(R.color.titlebar_txt_color);
        getTitleBar().setTitleTxtColor(R.color.titlebar_txt_color);
        getTitleBar().setRightSideTxtColor(R.color.titlebar_txt_color);
    }

    private void initWindow() {
        // Registers with AppManager; onDestroy removes it again.
        AppManager.getInstance().addActivity(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Runs before the title bar and layout exist, so no views are available here.
     */
    public void initPrepare() {

    }

    public abstract void initData(Bundle savedInstanceState);

    protected abstract int getLayoutId();

    /**
     * Null or empty text is skipped. An Exception only prints its trace; an Error also calls
     * ErrorReporter.releaseMemory() instead of propagating.
     */
    protected void showToast(String msg) {
        try {
            if (!TextUtils.isEmpty(msg)) {
                ToastUtils.showToast(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
            ErrorReporter.releaseMemory();
        }
    }

    /**
     * Only positive resource ids are shown.
     */
    protected void showToast(int msgId) {
        if (msgId > 0) {
            ToastUtils.showToast(msgId);
        }
    }

    protected void showToastWithIcon(String msg, int id) {
        if (!TextUtils.isEmpty(msg) && id > 0) {
            ToastUtils.showIconToast(this, msg, id);
        }
    }

    /**
     * Icon-only toast; it has none of the checks the other overloads apply.
     */
    protected void showSuccessToast() {
        ToastUtils.showIconToast(this, "", R.mipmap.ic_toast_success);
    }

    protected void showShareToast() {
        ToastUtils.showIconToast(this, "", R.mipmap.btn_top_share_w);
    }

    public void goTo(Class<?> cls) {
        ActivityUtils.startActivity(BaseActivity.this, cls);
    }

    public void goToForResult(Class<?> cls, int requestCode) {
        ActivityUtils.startActivityForResult(BaseActivity.this, cls, requestCode);
    }

    public void goToIntent(Intent intent) {
        ActivityUtils.startActivity(this, intent);
    }

    public void goToIntentForResult(Intent intent, int requestCode) {
        ActivityUtils.startActivityForResult(this, intent, requestCode);
    }

    /**
     * Starts the target, then finishes this activity through context, which is this.
     */
    public void goToAndFinish(Class<?> cls) {
        ActivityUtils.startActivity(BaseActivity.this, cls);
        finishActivity(context);
    }

    public void goToAndFinishForResult(Class<?> cls, int requestCode) {
        ActivityUtils.startActivityForResult(BaseActivity.this, cls, requestCode);
        finishActivity(context);
    }

    public void goToIntentAndFinish(Intent intent) {
        ActivityUtils.startActivity(BaseActivity.this, intent);
        finishActivity(context);
    }

    public void goToIntentAndFinishForResult(Intent intent, int requestCode) {
        ActivityUtils.startActivityForResult(BaseActivity.this, intent, requestCode);
        finishActivity(context);
    }

    /**
     * Casts to Activity, so a non-Activity Context throws ClassCastException.
     */
    public void finishActivity(Context context) {
        ActivityUtils.finish((Activity) context);
    }

    /**
     * TextUtils.isEmpty treats null as empty, so a missing token also means logged out.
     */
    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(userManager.getAccessToken());
    }

    public void goToLogin() {
        ActivityUtils.startActivity(BaseActivity.this, LoginActivity.class);
    }

    public void goToLoginForResult(int requestCode) {
        ActivityUtils.startActivityForResult(BaseActivity.this, LoginActivity.class, requestCode);
    }

    /**
     * Any nonzero id counts, negatives included.
     */
    public boolean hasUserId() {
        return userManager.getUserId() != 0;
    }

    public boolean hasUserName() {
        return !TextUtils.isEmpty(userManager.getUsername());
    }

    /**
     * True only when username, grade and school are all non-empty.
     */
    public boolean hasFullProfile() {
        return !(TextUtils.isEmpty(userManager.getUsername())
                || TextUtils.isEmpty(userManager.getGrade())
                || TextUtils.isEmpty(userManager.getSchool()));
    }

    /**
     * Assigned in initTitleBar; the setters null-check them for calls made before that.
     */
    private RelativeLayout titleBarContainer;
    private TitleBarLayout titleBar;
    private FrameLayout contentLayout;

    public void setTitleBarActionType(TitleBarLayout.ActionType actionType) {
        if (titleBar != null) {
            titleBar.setActionType(actionType);
        }
    }

    public void setTitleBarVisible(boolean show) {
        if (titleBarContainer != null
                && titleBar != null) {
            // GONE rather than INVISIBLE, so the content takes the freed space.
            titleBarContainer.setVisibility(show ? View.VISIBLE : View.GONE);
            titleBar.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Called before onBackPressed when the left title-bar button is clicked.
     */
    public void onLeftClick() {

    }

    public void onCloseRightClick() {

    }

    public void onRightClick() {

    }

    public void setTitleText(String title) {
        if (titleBar != null && title != null) {
            titleBar.setTitleTxt(title);
        }
    }

    public TitleBarLayout getTitleBar() {
        return titleBar;
    }

    @Override
    public void onBackPressed() {
        KeyboardUtils.hideKeyboard(this);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Dismissed before the superclass teardown, then dropped so a later create starts fresh.
        dismissLoadingDialog();
        loadingDialog = null;
        AppManager.getInstance().removeActivity(this);
        // Null if onCreate stopped before initImmersionBar.
        if (immersionBar != null)
            immersionBar.destroy();
        super.onDestroy();
        if (unbinder != null)
            unbinder.unbind();
    }

    public void replaceFragment(int layoutId, Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(layoutId, fragment);
        // The back stack entry lets Back restore the previous fragment. commit is asynchronous and
        // throws if state is already saved.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    ///////////////////////////////////loadingDialog///////////////////////////////////////////////

    private LoadingDialog loadingDialog;

    public void showLoading() {
        showLoadingDialog("", false);
    }

    public void showLoading(String msg) {
        showLoadingDialog(msg, false);
    }

    /**
     * The dialog is created on the first call with that text and flag. Later calls reuse it, so
     * their cancel flag has no effect, but the message is set every time.
     */
    public void showLoadingDialog(String txt, boolean canceledOnTouchOutside) {
        try {
            if (loadingDialog == null) {
                loadingDialog = LoadingDialog.create(BaseActivity.this, txt, canceledOnTouchOutside);
            }
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
            loadingDialog.setMessage(txt);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismissLoadingDialog() {
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Forwards every result to UMShareAPI after the superclass; exceptions from it are
            // only printed.
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
