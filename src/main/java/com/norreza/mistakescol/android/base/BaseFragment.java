/*
 * Base for the app's support fragments. The root view is inflated once from getLayoutId(), bound
 * with ButterKnife and handed to initView, then cached and returned on later onCreateView calls.
 * The context from onAttach and the session from onCreate back the toast, navigation, login-check
 * and loading-dialog helpers. Analytics page start and end are reported per class name.
 */
package com.norreza.mistakescol.android.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.caltezo.util.ActivityUtils;
import com.caltezo.util.SessionManager;
import com.caltezo.widget.LoadingDialog;
import com.norreza.mistakescol.android.R;
import com.norreza.mistakescol.android.f.ToastUtils;
import com.norreza.mistakescol.android.ui.user.LoginActivity;
import com.gyf.barlibrary.ImmersionBar;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseFragment extends Fragment {
    protected String pageName;
    protected Context context;
    protected SessionManager userManager;
    protected ImmersionBar immersionBar;
    public View rootView;
    Unbinder unbinder;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Set before onCreate and onCreateView; used for inflation and toasts.
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate follows onAttach, so the host activity is available here.
        userManager = SessionManager.getInstance(getActivity());
        pageName = this.getClass().getSimpleName();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Built once per fragment instance; a later onCreateView, such as after a back-stack
        // return, reuses the view without rebinding or calling initView again.
        if (rootView == null) {
            // A layout id of 0 fails fast with a RuntimeException.
            if (getLayoutId() == 0) {
                throw new RuntimeException("layoutResID==-1 " +
                        "have u create your layout?");
            }
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            rootView = LayoutInflater.from(context).inflate(getLayoutId(), container, false);
            unbinder = ButterKnife.bind(this, rootView);
            initView(rootView);
        }
        return rootView;
    }

    /**
     * Not called here; subclasses call it, and onHiddenChanged reapplies it.
     */
    protected void initImmersionBar() {
        immersionBar = ImmersionBar.with(this);
        immersionBar
                .keyboardEnable(true)
                .navigationBarWithKitkatEnable(false)
                .init();
    }

    protected abstract void initView(View view);

    public abstract int getLayoutId();

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageName);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The dialog, status bar and binding are released after the superclass teardown.
        dismissLoadingDialog();
        if (immersionBar != null)
            immersionBar.destroy();
        if (unbinder != null)
            unbinder.unbind();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reapplies the status bar only when the fragment becomes visible and a subclass has
        // created it.
        if (!hidden && immersionBar != null) {
            immersionBar.init();
        }
    }

    /**
     * Public and mutable, default 15, for subclasses that page their lists.
     */
    public int pageSize = 15;

    public void showToast(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.showToast(msg);
        }
    }

    protected void showToast(int msgId) {
        if (msgId > 0) {
            ToastUtils.showToast(msgId);
        }
    }

    protected void showToastWithIcon(String msg, int id) {
        if (!TextUtils.isEmpty(msg) && id > 0) {
            ToastUtils.showIconToast(context, msg, id);
        }
    }

    protected void showSuccessToast() {
        ToastUtils.showIconToast(context, "", R.mipmap.ic_toast_success);
    }

    protected void showShareToast() {
        ToastUtils.showIconToast(context, "", R.mipmap.btn_top_share_w);
    }

    public void goTo(Class<?> cls) {
        // Passes the fragment itself to ActivityUtils, not its host activity.
        ActivityUtils.startActivity(BaseFragment.this, cls);
    }

    public void goToForResult(Class<?> cls, int requestCode) {
        ActivityUtils.startActivityForResult(BaseFragment.this, cls, requestCode);
    }

    public void goToIntent(Intent intent) {
        ActivityUtils.startActivity(BaseFragment.this, intent);
    }

    public void goToIntentForResult(Intent intent, int requestCode) {
        ActivityUtils.startActivityForResult(BaseFragment.this, intent, requestCode);
    }

    /**
     * Same rule as the activity: a null or empty access token means logged out.
     */
    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(userManager.getAccessToken());
    }

    public void goToLogin() {
        ActivityUtils.startActivity(BaseFragment.this, LoginActivity.class);
    }

    public void goToLoginForResult(int requestCode) {
        ActivityUtils.startActivityForResult(BaseFragment.this, LoginActivity.class, requestCode);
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
     * Created lazily against the host activity with the first call's text and flag; later calls
     * show it again and update the text.
     */
    public void showLoadingDialog(String txt, boolean canceledOnTouchOutside) {
        try {
            if (loadingDialog == null) {
                loadingDialog = LoadingDialog.create(getActivity(), txt, canceledOnTouchOutside);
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
}
