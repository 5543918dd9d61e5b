/*
 * Drives the home page: a pull-to-refresh list of flow records under an inflated header that holds
 * a carousel, a gonggao notice row, a remaining-pages text and shortcut buttons. Requests go out
 * through UserApi with one of three request codes plus this fragment's hash code, and their
 * replies arrive in onSuccess2 and onFailure2, where the code tells them apart. The helper reply,
 * requested on every resume, starts the update check once; the index reply fills the header and
 * the list; the user reply opens the buy screen. An update that still needs the
 * install-unknown-apps permission is parked in fields and resumed in onResume after the settings
 * screen returns.
 */
package com.norreza.mistakescol.android.ui.main;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.caltezo.http.ApiCallback;
import com.caltezo.http.JsonUtils;
import com.caltezo.http.ResponseUtil;
import com.caltezo.util.AppManager;
import com.caltezo.util.DeviceUtils;
import com.caltezo.util.ErrorReporter;
import com.caltezo.entity.ResultBO;
import com.caltezo.widget.RecycleViewDivider;
import com.caltezo.widget.WkSwipeRefreshLayout;
import com.caltezo.util.DensityUtils;
import com.norreza.mistakescol.android.R;
import com.norreza.mistakescol.android.adapter.IndexAdapter;
import com.norreza.mistakescol.android.api.AppConfig;
import com.norreza.mistakescol.android.api.UserApi;
import com.norreza.mistakescol.android.base.App;
import com.norreza.mistakescol.android.base.BaseRxFragment;
import com.norreza.mistakescol.android.dialog.TipDialog;
import com.norreza.mistakescol.android.entity.HelperEntity;
import com.norreza.mistakescol.android.entity.IndexEntity;
import com.norreza.mistakescol.android.entity.UserEntity;
import com.norreza.mistakescol.android.profile.UserProfileFiller;
import com.norreza.mistakescol.android.service.UpdateService;
import com.norreza.mistakescol.android.ui.BrowserActivity;
import com.norreza.mistakescol.android.ui.MainActivity;
import com.norreza.mistakescol.android.ui.user.BuyGoodsActivity;
import com.norreza.mistakescol.android.ui.user.MakeMoneyActivity;
import com.norreza.mistakescol.android.f.BannerImageLoader;
import com.gyf.barlibrary.ImmersionBar;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页
 */
public class IndexFragment extends BaseRxFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    @BindView(R.id.swipe_refresh_layout)
    WkSwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.top_v)
    View topV;
    /**
     * These three codes are the case labels in onSuccess2 and onFailure2, so they must stay
     * distinct compile-time constants.
     */
    private final int helperRequestCode = 1;
    private final int indexRequestCode = 2;
    private final int userRequestCode = 3;
    private IndexAdapter mIndexAdapter;
    private HeaderAndFooterWrapper headerAdapter;
    /**
     * This is the same list object IndexAdapter was built with, so replies refill it in place with
     * clear and addAll and never replace it.
     */
    private List<IndexEntity.FlowListBean> flowList = new ArrayList<>();
    private int pageIndex = 0;
    private Banner bannerView;
    private LinearLayout gonggaoLayout;
    private TextView gonggaoText;
    private TextView buyPageText;
    private LinearLayout uploadRecordLayout;
    /**
     * initView sets this to 189 dp converted to pixels, which is about 567 px on a screen of
     * density 3.
     */
    private float bannerHeight = 0;
    /**
     * apkUrl and upgradeVersion hold the parked update from the dialog so onResume can start the
     * download after the permission screen; an empty upgradeVersion means the update is not
     * forced.
     */
    private String apkUrl;
    private String upgradeVersion;
    /**
     * 首次进入前台标记
     */
    private boolean firstResume = true;
    /**
     * 更新提示只显示一次的标记
     */
    private boolean helperShown = false;
    /** 等待开启安装权限后继续更新的标记（0/1） */
    private int installPending = 0;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_index;
    }

    @Override
    protected void initView(View v) {
        bannerHeight = DensityUtils.dp2px(getActivity(), 189.0f);
        // initRecyclerView inflates the header and sends the first index request, so the header
        // views exist before any index reply can arrive.
        initTopView();
        mSwipeRefreshLayout.setOnRefreshListener(this);
        initRecyclerView();
        initImmersionBar();
    }

    private void initTopView() {
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearParams.height = ImmersionBar.getStatusBarHeight(getActivity());
        topV.setLayoutParams(linearParams);//使线性布局高度为状态栏高度
    }

    private void initRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.addItemDecoration(new RecycleViewDivider(getActivity(), LinearLayoutManager.VERTICAL,DensityUtils.dp2px(getActivity(),0.5f)));
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // The header is inflated with no parent; its child views are looked up once here and kept
        // in fields that onSuccess2 updates later.
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.index_header, null, false);
        bannerView = headerView.findViewById(R.id.banner);
        gonggaoLayout = headerView.findViewById(R.id.gonggao_layout);
        gonggaoText = headerView.findViewById(R.id.gonggao_tv);
        buyPageText = headerView.findViewById(R.id.buy_page_tv);
        uploadRecordLayout = headerView.findViewById(R.id.upload_record_layout);
        gonggaoLayout.setOnClickListener(this);
        headerView.findViewById(R.id.takeap_mistakes_layout).setOnClickListener(this);
        headerView.findViewById(R.id.mistakecol_layout).setOnClickListener(this);
        headerView.findViewById(R.id.operator_layout).setOnClickListener(this);
        headerView.findViewById(R.id.make_money_layout).setOnClickListener(this);//赚取页费按钮
        headerView.findViewById(R.id.buy_page_layout).setOnClickListener(this);
        mIndexAdapter = new IndexAdapter(getActivity(), flowList);
        // The wrapper places the header row ahead of the adapter rows, which is why list changes
        // are announced on headerAdapter and not on mIndexAdapter.
        headerAdapter = new HeaderAndFooterWrapper<>(mIndexAdapter);
        headerAdapter.addHeaderView(headerView);
        mRecyclerView.setAdapter(headerAdapter);
        headerAdapter.notifyDataSetChanged();
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged( RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled( RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);


            }
        });
        // The first index request is sent here, and firstResume makes onResume skip the index
        // request on the first resume so it is not sent twice.
        UserApi.getIndex(indexRequestCode,hashCode());
    }

    /**
     * 加载首页头部图片
     */
    public void loadBanners(List<String> bannerList) {
        // Each successful index reply calls this again, so the carousel restarts with the new
        // image list and a new loader; clicking an image does nothing.
        bannerView.setImages(bannerList)
                .setImageLoader(new BannerImageLoader())
                .start();
        bannerView.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only later resumes of a logged-in user reload the index, since initRecyclerView already
        // sent the first request; firstResume is cleared after the check in either case.
        if (isLoggedIn() && !firstResume) {
            UserApi.getIndex(indexRequestCode,hashCode());
        }
        firstResume = false;
        // The helper info is requested on every resume, but helperShown lets only the first
        // successful reply that parses into an entity start the update check.
        UserApi.getHelperInfo(helperRequestCode, hashCode());
        // 从未知来源安装权限设置回来后继续更新
        if (installPending > 0) {
            // canRequestPackageInstalls exists only from Android 8.0 (API 26), hence the version
            // check; on older systems the flag is simply cleared.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (getActivity().getPackageManager().canRequestPackageInstalls()) {
                    // With the permission now granted and a saved URL, this sends the same service
                    // intent as showUpdateDialog, with force_update 1 when upgradeVersion is
                    // non-empty.
                    if (!TextUtils.isEmpty(apkUrl)) {
                        App.isDownloading = true;
                        Intent service = new Intent(context, UpdateService.class);
                        service.putExtra("appurl", apkUrl);
                        service.putExtra("logo", R.mipmap.ic_launcher);
                        service.putExtra("appname", DeviceUtils.getAppName(context));
                        service.putExtra("dirname", "msctApp");
                        service.putExtra("force_update", TextUtils.isEmpty(upgradeVersion) ? 0 : 1);
                        context.startService(service);
                    }
                } else if (!TextUtils.isEmpty(upgradeVersion)) {
                    MobclickAgent.onKillProcess(context);
                    AppManager.getInstance().exitApp();
                }
            }
            // Clearing the flag stops later resumes from repeating this check.
            installPending = 0;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // bannerView stays null until initRecyclerView has run, hence the null check; auto-play
        // runs only while the fragment is started.
        if (bannerView != null) {
            bannerView.startAutoPlay();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (bannerView != null) {
            bannerView.stopAutoPlay();
        }
    }

    @Override
    public void onSuccess2(int requestCode, String responseBody, String msg, ResultBO resultBo, ApiCallback.RequestCallback jsonCallback,
                  String requestSign) {
        // Status and message are read from the raw body before the switch; in every branch a
        // status of 1 marks success.
        int status = ResponseUtil.getStatus(responseBody);
        String error = ResponseUtil.getMessage(responseBody);
        switch (requestCode) {
            case helperRequestCode:
                if (status == 1) {
                    // The raw data is saved before it is parsed, so it is kept even when it does
                    // not parse into a HelperEntity.
                    userManager.saveHelperInfo(ResponseUtil.getData(responseBody));
                    HelperEntity entity = JsonUtils.fromJson(ResponseUtil.getData(responseBody), HelperEntity.class);
                    if (entity != null && !helperShown) {
                        helperShown = true;
                        checkUpdate(entity);
                    }
                }
                break;
            case indexRequestCode:
                // The spinner is stopped whatever the status, so a rejected reply does not leave
                // it spinning.
                mSwipeRefreshLayout.setRefreshing(false);
                if (status == 1) {
                    IndexEntity indexEntity = JsonUtils.fromJson(ResponseUtil.getData(responseBody), IndexEntity.class);
                    if (indexEntity != null) {
                        loadBanners(indexEntity.getBanner());
                        // An empty message still shows the gonggao row, but with fixed placeholder
                        // text.
                        if (!TextUtils.isEmpty(indexEntity.getMessage())) {
                            gonggaoLayout.setVisibility(View.VISIBLE);
                            gonggaoText.setText(indexEntity.getMessage());
                        } else {
                            gonggaoLayout.setVisibility(View.VISIBLE);
                            gonggaoText.setText("暂无消息");
                        }
                        // A logged-out user sees fixed text instead of the remaining page count.
                        if (isLoggedIn()) {
                            buyPageText.setText("剩余页数：" + ErrorReporter.formatNumber(indexEntity.getPage_remain()) + "页");
                        } else {
                            buyPageText.setText("暂无剩余页数");
                        }
                        // A null or empty flow list hides the record section and empties flowList;
                        // both paths notify the wrapper so the displayed rows match the list.
                        if (indexEntity.getFlow_list() != null && indexEntity.getFlow_list().size() > 0) {
                            uploadRecordLayout.setVisibility(View.VISIBLE);
                            flowList.clear();
                            flowList.addAll(indexEntity.getFlow_list());
                            headerAdapter.notifyDataSetChanged();
                        } else {
                            uploadRecordLayout.setVisibility(View.GONE);
                            flowList.clear();
                            headerAdapter.notifyDataSetChanged();
                        }
                        // The unread count reaches the badge only when the host is MainActivity;
                        // instanceof is false for null, so the null test adds nothing.
                        if (context != null && context instanceof MainActivity) {
                            ((MainActivity) context).setMsgBadge(indexEntity.getMsg_unread_count());
                        }
                    }
                } else {
                    showToast(error);
                }
                break;
            case userRequestCode:
                // Each user reply, like a user failure in onFailure2, calls dismissLoadingDialog
                // to pair with the showLoading call in onBuyPageClick.
                dismissLoadingDialog();
                if (status == 1) {
                    UserEntity userEntity = JsonUtils.fromJson(ResponseUtil.getData(responseBody), UserEntity.class);
                    if (userEntity != null) {
                        // 保存用户信息
                        UserProfileFiller.fillUserInfo(userManager, userEntity);
                        // The buy screen opens only after the user info has been stored, and it
                        // receives the remaining page count read back from userManager.
                        Intent intent = new Intent(context, BuyGoodsActivity.class);
                        intent.putExtra("allPagesLeave", userManager.getAllPagesLeave());
                        goToIntentForResult(intent, 22);
                    } else {
                        showToast("获取数据失败");
                    }
                } else {
                    showToast(error);
                }
                break;
        }

    }


    @Override
    public void onFailure2(int requestCode, ApiCallback.ErrorCallback errorCallback, ApiCallback.RequestCallback jsonCallback,
                  String errorMsg) {
        // Only index and user failures are handled; a failed helper request is ignored, and the
        // next resume asks again.
        switch (requestCode) {
            case indexRequestCode:
                mSwipeRefreshLayout.setRefreshing(false);
                showToast(errorMsg);
                break;
            case userRequestCode:
                dismissLoadingDialog();
                showToast(errorMsg);
                break;
        }
    }

    /**
     *
     *点击购买页费
     */
    private void onBuyPageClick() {
        showLoading();
        UserApi.getUserInfo(userRequestCode, hashCode());
    }

    @Override
    public void onClick(View v) {
        // gonggao_layout, takeap_mistakes_layout, make_money_layout and buy_page_layout need a
        // login and otherwise act at once, while mistakecol_layout switches its tab without one;
        // each login start uses its own request code.
        switch (v.getId()) {
            case R.id.gonggao_layout:
                if (!isLoggedIn()) {
                    goToLoginForResult(11);
                } else {
                    if (context != null && context instanceof MainActivity) {
                        ((MainActivity) context).selectNavTab(2);
                    }
                }
                break;
            case R.id.takeap_mistakes_layout:
                if (!isLoggedIn()) {
                    goToLoginForResult(33);
                } else {
                    if (context != null && context instanceof MainActivity) {
                        ((MainActivity) context).selectNavTab(1);
                    }
                }
                break;
            case R.id.mistakecol_layout:
                if (context != null && context instanceof MainActivity) {
                    ((MainActivity) context).selectNavTab(3);
                }
                break;
            case R.id.make_money_layout://赚取页费
                if (isLoggedIn()) {
                    goTo(MakeMoneyActivity.class);
                } else {
                    goToLoginForResult(44);
                }
                break;
            case R.id.buy_page_layout://购买页费
                if (isLoggedIn()) {
                    onBuyPageClick();
                } else {
                    goToLoginForResult(55);
                }
                break;
            case R.id.operator_layout:
                // The operations page opens in BrowserActivity without a login check, at the
                // address AppConfig provides.
                BrowserActivity.start(context, "操作必读", AppConfig.getInstance().getOperationReadUrl());
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads only the index; the layout's own gesture shows the spinner, and
        // onSuccess2 or onFailure2 stops it.
        UserApi.getIndex(indexRequestCode,hashCode());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results from the login and buy screens reach only the base implementation; after
        // returning, onResume reloads the index for a logged-in user.
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * 检查更新，有新版本时申请存储权限后弹出更新提示
     */
    private void checkUpdate(HelperEntity entity) {
        String latestVersion = "";
        // upgrade_app_version takes precedence over latest_app_version; a non-empty upgrade
        // version is also what later sets force_update to 1 and makes declining exit the app.
        if (!TextUtils.isEmpty(entity.getUpgrade_app_version())) {
            latestVersion = entity.getUpgrade_app_version();
        } else if (!TextUtils.isEmpty(entity.getLatest_app_version())) {
            latestVersion = entity.getLatest_app_version();
        }
        boolean needUpdate = ErrorReporter.isNewVersion(latestVersion, DeviceUtils.getAppVersion(context));
        // With no newer version there is neither a permission prompt nor a dialog.
        if (!needUpdate) {
            return;
        }
        // Storage permissions are requested first, and the dialog appears only once they are
        // granted. On denial a toast is shown, and because helperShown is already set, later
        // helper replies do not ask again.
        AndPermission.with(context)
                .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .onGranted(new Action() {
                    @Override
                    public void onAction(List<String> grantedPermissions) {
                        showUpdateDialog(entity);
                    }
                })
                .onDenied(new Action() {
                    @Override
                    public void onAction(List<String> deniedPermissions) {
                        showToast(getString(R.string.permission_err, "文件读取"));
                    }
                })
                .start();
    }

    /**
     * 显示更新提示弹窗
     */
    private void showUpdateDialog(final HelperEntity tipBean) {
        // When the reply has no tips object, a fixed default text is used.
        String content = tipBean.getTips() != null ? tipBean.getTips().getVersion_update() : "欢迎下载最新版本客户端";
        new TipDialog(context).setTitleText("版本更新").setContentText(content).setNoText("暂不更新").setYesText("立即更新")
                .setListener(new TipDialog.TipDialogListener() {
                    @Override
                    public void onKnow() {

                    }

                    @Override
                    public void onNoAgainChanged(boolean isChecked) {

                    }

                    @Override
                    public void onNo() {
                        // Declining a forced update, one that has an upgrade version, exits the
                        // app; declining an optional update does nothing more here.
                        if (!TextUtils.isEmpty(tipBean.getUpgrade_app_version())) {
                            MobclickAgent.onKillProcess(context);
                            AppManager.getInstance().exitApp();
                        }
                    }

                    @Override
                    public void onYes() {
                        // App.isDownloading blocks a second download while one is running.
                        if (App.isDownloading) {
                            showToast("应用已经在下载中");
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !getActivity().getPackageManager
                                ().canRequestPackageInstalls()) {
                            installPending = 1;
                            apkUrl = tipBean.getApk_url();
                            upgradeVersion = tipBean.getUpgrade_app_version();
                            showToast("安装应用需要打开未知来源权限，请去设置中开启权限");
                            DeviceUtils.openInstallPermissionSetting(getActivity());
                        } else {
                            // The flag is set before the service starts, so a second tap on the
                            // update button shows the toast instead of starting another download.
                            App.isDownloading = true;
                            Intent service = new Intent(context, UpdateService.class);
                            service.putExtra("appurl", tipBean.getApk_url());
                            service.putExtra("logo", R.mipmap.ic_launcher);
                            service.putExtra("appname", DeviceUtils.getAppName(context));
                            service.putExtra("dirname", "msctApp");
                            // force_update is 1 for a forced update (non-empty upgrade version)
                            // and 0 otherwise; the other extras give the APK URL, the launcher
                            // icon, the app name and the folder name.
                            service.putExtra("force_update", TextUtils.isEmpty(tipBean.getUpgrade_app_version()) ? 0 : 1);
                            context.startService(service);
                        }
                    }
                }).setMode(1).show();
    }

    /**
     * 刷新数据
     */
    public void refreshData() {
        // The spinner is turned on here because, unlike onRefresh, no pull gesture shows it;
        // onSuccess2 or onFailure2 turns it off.
        mSwipeRefreshLayout.setRefreshing(true);
        UserApi.getIndex(indexRequestCode,hashCode());
    }
}
