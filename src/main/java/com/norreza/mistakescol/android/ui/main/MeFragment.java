/*
 * Drives the signed-in user's profile screen: name, phone, remaining pages, avatar, update status
 * and a service phone number, plus taps that open related screens, start an app update, dial
 * service or log out. Requests go out through UserApi tagged with one of the request-code fields,
 * and their results come back through onSuccess2 and onFailure2, which switch on that code. Fields
 * carry state between these steps: pendingAction says what a helper-info fetch should finish on
 * arrival, showSchoolGrade carries a flag to the user-info screen, and userEntity caches the
 * profile. pendingInstallFlag, apkUrl and upgradeVersion hold an accepted update across a trip to
 * the install-permission settings, which onResume completes. The avatar can load only after an STS
 * token response has created the OSS client.
 */
package com.norreza.mistakescol.android.ui.main;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.caltezo.entity.ResultBO;
import com.caltezo.http.ApiCallback;
import com.caltezo.http.JsonUtils;
import com.caltezo.http.ResponseUtil;
import com.caltezo.util.AppManager;
import com.caltezo.util.AppUtils;
import com.caltezo.util.DeviceUtils;
import com.caltezo.util.ErrorReporter;
import com.caltezo.util.LogUtil;
import com.norreza.mistakescol.android.R;
import com.norreza.mistakescol.android.api.UserApi;
import com.norreza.mistakescol.android.base.App;
import com.norreza.mistakescol.android.base.BaseRxFragment;
import com.norreza.mistakescol.android.camera.image.BitmapUtils;
import com.norreza.mistakescol.android.dialog.TipDialog;
import com.norreza.mistakescol.android.entity.HelperEntity;
import com.norreza.mistakescol.android.entity.STSEntity;
import com.norreza.mistakescol.android.entity.UserEntity;
import com.norreza.mistakescol.android.profile.UserProfileFiller;
import com.norreza.mistakescol.android.service.UpdateService;
import com.norreza.mistakescol.android.ui.MainActivity;
import com.norreza.mistakescol.android.ui.user.FastTypeActivity;
import com.norreza.mistakescol.android.ui.user.LoginActivity;
import com.norreza.mistakescol.android.ui.user.ModifyPwdActivity;
import com.norreza.mistakescol.android.ui.user.MyPagesActivity;
import com.norreza.mistakescol.android.ui.user.MyRecommendActivity;
import com.norreza.mistakescol.android.ui.user.OtherActivity;
import com.norreza.mistakescol.android.ui.user.PrintShopActivity;
import com.norreza.mistakescol.android.ui.user.UserInfoActivity;
import com.norreza.mistakescol.android.f.AppConfig;
import com.norreza.mistakescol.android.f.GlideUtils;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.List;

public class MeFragment extends BaseRxFragment {

    @BindView(R.id.photo_iv)
    ImageView photoIv;
    @BindView(R.id.username_tv)
    TextView usernameTv;
    @BindView(R.id.phone_tv)
    TextView phoneTv;
    @BindView(R.id.userinfo_layout)
    LinearLayout userinfoLayout;
    @BindView(R.id.leave_page_layout)
    RelativeLayout leavePageLayout;
    @BindView(R.id.other_layout)
    RelativeLayout otherLayout;
    @BindView(R.id.version_update_layout)
    RelativeLayout versionUpdateLayout;
    @BindView(R.id.modify_pwd_layout)
    RelativeLayout modifyPwdLayout;
    @BindView(R.id.call_us_layout)
    RelativeLayout callUsLayout;
    @BindView(R.id.login_out_tv)
    TextView loginOutTv;
    @BindView(R.id.leave_page_tv)
    TextView leavePageTv;
    @BindView(R.id.call_us_tv)
    TextView callUsTv;
    @BindView(R.id.version_update_tv)
    TextView versionUpdateTv;
    @BindView(R.id.add_type_layout)
    RelativeLayout addTypeLayout;
    @BindView(R.id.copy_layout)
    RelativeLayout copyLayout;
    @BindView(R.id.my_recommend_layout)
    RelativeLayout myRecommendLayout;

    /**
     * Last profile parsed from a successful user response, and null until one arrives. When it is
     * null, the click paths that need it fetch it first.
     */
    private UserEntity userEntity;

    /**
     * These request codes are switch labels in onSuccess2 and onFailure2, so they must stay
     * compile-time constants with distinct values.
     */
    private final int helperRequestCode = 1;
    private final int userRequestCode = 2;
    private final int userInfoRequestCode = 3;
    private final int printShopRequestCode = 4;
    private final int fastTypeRequestCode = 5;
    private final int stsRequestCode = 6;
    /**
     * Beyond the inline note, 3 opens user info, 4 the other screen and 5 the pages screen once
     * helper info arrives. 0 keeps the fetch silent, with no loading dialog and no error toast.
     */
    private int pendingAction = 0;//0默认打开  1打开更新  2呼叫客服
    /**
     * Set by openUserInfo. A value of 1 adds bShowSchoolGradeClass to the user-info intent, and
     * the field is read again when the asynchronous paths complete.
     */
    private int showSchoolGrade = 0;
    /**
     * Becomes 1 when an update was accepted on Android O+ without install permission. onResume
     * consumes it and resets it to 0.
     */
    private int pendingInstallFlag = 0;
    /**
     * Filled by showVersionInfo from the helper's service block. While it is empty, the call row
     * must load helper info before it can dial.
     */
    private String servicePhone;
    /**
     * Created only by initOss after an STS token response, so it is null before the first one.
     */
    private OSS ossClient;
    /**
     * Copied from the helper entity while the user is in the install settings, so that onResume
     * can restart the download or exit for a required upgrade.
     */
    private String apkUrl, upgradeVersion;

    public MeFragment() {
        // Required empty public constructor
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_me;
    }


    /**
     * Cached helper JSON fills the version and phone rows at once. An empty or unparsable cache
     * falls back to a silent fetch of type 0, whose response fills the rows later.
     */
    @Override
    protected void initView(View view) {
        initImmersionBar();
        String helperStr = userManager.getHelperInfo();
        if (!TextUtils.isEmpty(helperStr)) {
            HelperEntity helperEntity = JsonUtils.fromJson(helperStr, HelperEntity.class);
            if (helperEntity != null) {
                showVersionInfo(helperEntity);
            } else {
                loadHelper(0);
            }
        } else {
            loadHelper(0);
        }
    }

    /**
     * Each time the screen returns while logged in, the profile and helper info are refreshed
     * silently. The profile response also starts the permission, STS token and avatar chain.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isLoggedIn()) {
            sendRequest(userRequestCode);
            loadHelper(0);
        }

        // On return from the install-permission settings: if the grant is now present, the
        // download restarts with the saved URL; if not, a non-empty upgradeVersion exits the app.
        // Below Android O neither branch runs.
        if (pendingInstallFlag > 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (getActivity().getPackageManager().canRequestPackageInstalls()) {
                    if (!TextUtils.isEmpty(apkUrl)) {
                        App.isDownloading = true;
                        Intent intent = new Intent(context, UpdateService.class);
                        intent.putExtra("appurl", apkUrl);
                        intent.putExtra("logo", R.mipmap.ic_launcher);
                        intent.putExtra("appname", DeviceUtils.getAppName(context));
                        intent.putExtra("dirname", "msctApp");
                        // 1 when an upgrade version was set, 0 when only a latest version drove
                        // the update.
                        intent.putExtra("force_update", TextUtils.isEmpty(upgradeVersion) ? 0 : 1);
                        context.startService(intent);//重起下载服务
                    }
                } else {
                    if (!TextUtils.isEmpty(upgradeVersion)) {
                        MobclickAgent.onKillProcess(context);
                        AppManager.getInstance().exitApp();
                    }
                }
            }
            // Reset whatever the outcome, so this block runs once per return from settings.
            pendingInstallFlag = 0;
        }
    }

    /**
     * Every profile request uses the same API call. Only the request code differs, and it decides
     * what onSuccess2 does with the returned profile.
     */
    private void sendRequest(int requestCode) {
        UserApi.getUserInfo(requestCode, hashCode());
    }

    /**
     * Routes each response by the code it was sent with. A status of 1 counts as success in every
     * case, and any other status shows the server message only where a user action started the
     * request.
     */
    @Override
    public void onSuccess2(int invokeType, String responseJson, String apiActionName, ResultBO resultBO, ApiCallback.RequestCallback requestCallback, String method) {
        int code = ResponseUtil.getStatus(responseJson);
        String msg = ResponseUtil.getMessage(responseJson);
        switch (invokeType) {
            case helperRequestCode:
                if (code == 1) {
                    userManager.saveHelperInfo(ResponseUtil.getData(responseJson));
                    HelperEntity helperEntity = JsonUtils.fromJson(ResponseUtil.getData(responseJson), HelperEntity.class);
                    if (helperEntity != null) {
                        // The helper JSON is cached before parsing, so later clicks can skip the
                        // fetch. pendingAction 1 only runs the update check with its dialog. The
                        // other values refresh the rows first and then finish the action that
                        // started the fetch.
                        if (pendingAction == 1) {
                            checkUpdate(helperEntity, true);
                        } else {
                            showVersionInfo(helperEntity);
                            if (pendingAction == 2) {
                                callService();
                            } else if (pendingAction == 3) {
                                if (userEntity == null) {
                                    // 加载框保持显示，等待用户信息请求返回
                                    sendRequest(userInfoRequestCode);
                                    // Leaving the switch here skips the dismissLoadingDialog
                                    // below. The userInfoRequestCode case dismisses the dialog
                                    // when the profile returns.
                                    break;
                                } else {
                                    Intent intent = new Intent(context, UserInfoActivity.class);
                                    intent.putExtra("userEntity", userEntity);
                                    if (showSchoolGrade == 1) {
                                        intent.putExtra("bShowSchoolGradeClass", true);
                                    }
                                    goToIntent(intent);
                                }
                            } else if (pendingAction == 4) {
                                goTo(OtherActivity.class);
                            } else if (pendingAction == 5) {
                                goTo(MyPagesActivity.class);
                            }
                        }
                    } else {
                        // Errors are toasted only when a tap started the fetch. Silent type-0
                        // refreshes stay quiet.
                        if (pendingAction != 0) {
                            showToast("获取数据失败");
                        }
                    }
                } else {
                    if (pendingAction != 0) {
                        showToast(msg);
                    }
                }
                // Reached for every helper outcome except the deferred user-info path, so the
                // dialog that loadHelper opened for a non-zero type closes here.
                dismissLoadingDialog();
                break;
            // Background refresh from onResume: it stores the profile and updates the header. No
            // dialog was shown, and a failed status is ignored.
            case userRequestCode:
                if (code == 1) {
                    userEntity = JsonUtils.fromJson(ResponseUtil.getData(responseJson), UserEntity.class);
                    if (userEntity != null) {
                        UserProfileFiller.fillUserInfo(userManager, userEntity);
                        updateUserViews();
                    }
                }
                break;
            // Answers openUserInfo, or the deferred pendingAction 3 path. It opens user info with
            // the school/grade flag when showSchoolGrade is 1.
            case userInfoRequestCode:
                dismissLoadingDialog();
                if (code == 1) {
                    userEntity = JsonUtils.fromJson(ResponseUtil.getData(responseJson), UserEntity.class);
                    if (userEntity != null) {
                        UserProfileFiller.fillUserInfo(userManager, userEntity);
                        Intent intent = new Intent(context, UserInfoActivity.class);
                        intent.putExtra("userEntity", userEntity);
                        if (showSchoolGrade == 1) {
                            intent.putExtra("bShowSchoolGradeClass", true);
                        }
                        goToIntent(intent);
                    } else {
                        showToast("获取数据失败");
                    }
                } else {
                    showToast(msg);
                }
                break;
            // Applies the same school check as the copy row. A profile with a non-empty school
            // name opens the print shop; otherwise user info opens with showSchoolGrade 1 and a
            // prompt to complete it.
            case printShopRequestCode:
                dismissLoadingDialog();
                if (code == 1) {
                    userEntity = JsonUtils.fromJson(ResponseUtil.getData(responseJson), UserEntity.class);
                    if (userEntity != null) {
                        UserProfileFiller.fillUserInfo(userManager, userEntity);
                        if (userEntity.getSchool() != null && !TextUtils.isEmpty(userEntity.getSchool().getSchool())) {
                            Intent intent = new Intent(context, PrintShopActivity.class);
                            intent.putExtra("userEntity", userEntity);
                            goToIntent(intent);
                        } else {
                            openUserInfo(1);
                            showToast("请补充完整您的个人信息");
                        }
                    } else {
                        showToast("获取数据失败");
                    }
                } else {
                    showToast(msg);
                }
                break;
            case fastTypeRequestCode:
                dismissLoadingDialog();
                if (code == 1) {
                    userEntity = JsonUtils.fromJson(ResponseUtil.getData(responseJson), UserEntity.class);
                    if (userEntity != null) {
                        UserProfileFiller.fillUserInfo(userManager, userEntity);
                        Intent intent = new Intent(context, FastTypeActivity.class);
                        intent.putExtra("userEntity", userEntity);
                        goToIntent(intent);
                    } else {
                        showToast("获取数据失败");
                    }
                } else {
                    showToast(msg);
                }
                break;
            // The temporary credentials build a fresh OSS client, and then the avatar key of
            // userEntity is downloaded. This request is sent only from updateUserViews, which runs
            // after a successful profile parse.
            case stsRequestCode:
                if (code == 1) {
                    STSEntity stsEntity = JsonUtils.fromJson(ResponseUtil.getData(responseJson), STSEntity.class);
                    if (stsEntity != null) {
                        initOss(stsEntity.getAccessKeyId(), stsEntity.getAccessKeySecret(), stsEntity.getSecurityToken(), stsEntity.getEndpoint());
                        loadAvatar(userEntity.getAvatar());
                    }
                }
                break;
        }
    }

    /**
     * userRequestCode and stsRequestCode have no case, so their failures pass without a message. A
     * helper failure is toasted only for user-started fetches, as in onSuccess2.
     */
    @Override
    public void onFailure2(int invokeType, ApiCallback.ErrorCallback errorCallback, ApiCallback.RequestCallback requestCallback, String errorMsg) {
        switch (invokeType) {
            case helperRequestCode:
                dismissLoadingDialog();
                if (pendingAction != 0) {
                    showToast(errorMsg);
                }
                break;
            case userInfoRequestCode:
                dismissLoadingDialog();
                showToast(errorMsg);
                break;
            case printShopRequestCode:
                dismissLoadingDialog();
                showToast(errorMsg);
                break;
            case fastTypeRequestCode:
                dismissLoadingDialog();
                showToast(errorMsg);
                break;
        }
    }

    /**
     * Callers call this only after userEntity is set. After filling the rows, it asks for storage
     * permission, and only a grant requests an STS token, which leads to initOss and loadAvatar. A
     * denial does nothing, so the avatar image is not changed.
     */
    private void updateUserViews() {
        usernameTv.setText(userEntity.getUsername());
        phoneTv.setText(userEntity.getMobile());
        leavePageTv.setText(ErrorReporter.formatNumber(userEntity.getPages()) + "页");
        AndPermission.with(context).permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).onGranted(new Action() {
            @Override
            public void onAction(List<String> permissions) {
                UserApi.getStsToken(stsRequestCode, MeFragment.this.hashCode());
            }
        }).onDenied(new Action() {
            @Override
            public void onAction(List<String> permissions) {
            }
        }).start();
    }

    /**
     * Stores type in pendingAction before sending, because every helper response shares one code
     * and reads this field to learn what to finish. A second call before the first response
     * overwrites the earlier type.
     */
    private void loadHelper(int type) {//0:默认打开 1:版本更新  2:客服

        pendingAction = type;
        if (pendingAction != 0) {
            showLoading();
        }
        UserApi.getHelperInfo(helperRequestCode, hashCode());
    }

    private void showVersionInfo(HelperEntity helperEntity) {
        // false for showDialog only reports whether a newer version exists and never opens the
        // update dialog.
        if (checkUpdate(helperEntity, false)) {
            versionUpdateTv.setText("有新版本可用");
        } else {
            versionUpdateTv.setText("当前已是最新版本");
        }

        // Without a service block, servicePhone and the phone row keep their previous values.
        if (helperEntity.getService() != null) {
            servicePhone = helperEntity.getService().getService_tel();
            callUsTv.setText(servicePhone);
        }
    }

    private void initOss(String AccessKeyId, String AccessKeySecret, String SecurityToken, String endpoint) {
        OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(AccessKeyId, AccessKeySecret, SecurityToken);
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
        conf.setSocketTimeout(15 * 1000); // socket超时15秒
        conf.setMaxConcurrentRequest(5); // 最大并发请求数5个
        conf.setMaxErrorRetry(2); // 失败后最大重试次数2次
        ossClient = new OSSClient(App.getAppContext(), "https://" + endpoint, credentialProvider, conf);
    }

    /**
     * Downloads the object named by the avatar key from the configured bucket and saves the stream
     * to a local file. It then shows that file as a circular image with the default header icon as
     * placeholder.
     */
    private void loadAvatar(String url) {
        // 构造对象
        GetObjectRequest get = new GetObjectRequest(AppConfig.getBucketName(), url);
        // 设置下载进度回调
        get.setProgressListener(new OSSProgressCallback<GetObjectRequest>() {
            @Override
            public void onProgress(GetObjectRequest request, long currentSize, long totalSize) {
                LogUtil.print("getobj_progress: " + currentSize + "  total_size: " + totalSize);
            }
        });
        // 异步获取
        ossClient.asyncGetObject(get, new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {
            @Override
            public void onSuccess(GetObjectRequest request, GetObjectResult result) {
                // 请求成功
                final String path = BitmapUtils.saveStream("mistakes", result.getObjectContent());
                // View.post runs the Glide load on the main thread, whichever thread delivers the
                // completion.
                photoIv.post(new Runnable() {
                    @Override
                    public void run() {
                        GlideUtils.loadCircleImage(context, path, photoIv, R.mipmap.user_header_icon);
                    }
                });
            }

            @Override
            public void onFailure(GetObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // 请求异常
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                }
                // Failures are only logged, so photoIv keeps whatever image it already had.
                if (serviceException != null) {
                    // 服务异常
                    LogUtil.log("ErrorCode", serviceException.getErrorCode());
                    LogUtil.log("RequestId", serviceException.getRequestId());
                    LogUtil.log("HostId", serviceException.getHostId());
                    LogUtil.log("RawMessage", serviceException.getRawMessage());
                }
            }
        });
    }

    /**
     * Most rows first need cached helper info that parses. When it is absent, loadHelper with that
     * row's type fetches it, and onSuccess2 finishes the navigation from pendingAction.
     */
    @OnClick({R.id.photo_iv, R.id.userinfo_layout, R.id.leave_page_layout, R.id.copy_layout, R.id.other_layout,
            R.id.version_update_layout, R.id.modify_pwd_layout, R.id.call_us_layout, R.id.login_out_tv,
            R.id.add_type_layout, R.id.my_recommend_layout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.photo_iv:
            case R.id.userinfo_layout:
                openUserInfo(0);
                break;
            case R.id.leave_page_layout:
                String helperStr5 = userManager.getHelperInfo();
                if (!TextUtils.isEmpty(helperStr5)) { //优先使用本地的助手信息，没有就去更新
                    HelperEntity helperEntity = JsonUtils.fromJson(helperStr5, HelperEntity.class);
                    if (helperEntity != null) {
                        goTo(MyPagesActivity.class);
                    } else {
                        loadHelper(5);
                    }
                } else {
                    loadHelper(5);
                }
                break;
            // The print shop needs a school name on the profile. With no profile yet,
            // printShopRequestCode fetches one, and the response applies the same check.
            case R.id.copy_layout:
                if (userEntity != null) {
                    if (userEntity.getSchool() != null && !TextUtils.isEmpty(userEntity.getSchool().getSchool())) {
                        Intent intent = new Intent(context, PrintShopActivity.class);
                        intent.putExtra("userEntity", userEntity);
                        goToIntent(intent);
                    } else {
                        openUserInfo(1);
                        showToast("请补充完整您的个人信息");
                    }
                } else {
                    showLoading();
                    sendRequest(printShopRequestCode);
                }
                break;
            case R.id.other_layout:
                String helperStr4 = userManager.getHelperInfo();
                if (!TextUtils.isEmpty(helperStr4)) { //优先使用本地的助手信息，没有就去更新
                    HelperEntity helperEntity = JsonUtils.fromJson(helperStr4, HelperEntity.class);
                    if (helperEntity != null) {
                        goTo(OtherActivity.class);
                    } else {
                        loadHelper(4);
                    }
                } else {
                    loadHelper(4);
                }
                break;
            case R.id.version_update_layout:
                // isDownloading is set before each UpdateService start, so a second download is
                // refused here.
                if (App.isDownloading) {
                    showToast("应用已经在下载中");
                } else {
                    String helperStr = userManager.getHelperInfo();
                    if (!TextUtils.isEmpty(helperStr)) { //优先使用本地的助手信息，没有就去更新
                        HelperEntity helperEntity = JsonUtils.fromJson(helperStr, HelperEntity.class);
                        if (helperEntity != null) {
                            checkUpdate(helperEntity, true);
                        } else {
                            loadHelper(1);
                        }
                    } else {
                        loadHelper(1);
                    }
                }
                break;
            case R.id.modify_pwd_layout:
                // Request code 11 is matched in onActivityResult, where result 1111 logs out.
                goToForResult(ModifyPwdActivity.class, 11);
                break;
            // A known number dials at once. Otherwise cached helper info supplies it through
            // showVersionInfo, or loadHelper(2) fetches it and dials when the response arrives.
            case R.id.call_us_layout:
                if (!TextUtils.isEmpty(servicePhone)) {
                    callService();
                } else {
                    String helperStr2 = userManager.getHelperInfo();
                    if (!TextUtils.isEmpty(helperStr2)) { //优先使用本地的助手信息，没有就去更新
                        HelperEntity helperEntity = JsonUtils.fromJson(helperStr2, HelperEntity.class);
                        if (helperEntity != null) {
                            showVersionInfo(helperEntity);
                            callService();
                        } else {
                            loadHelper(2);
                        }
                    } else {
                        loadHelper(2);
                    }
                }

                break;
            case R.id.login_out_tv:
                // Only the confirm button logs out. The other dialog callbacks do nothing.
                new TipDialog(context).setTitleText("温馨提示").setContentText("确认退出登录？").setNoText("取消").setYesText("确定").setListener(new TipDialog.TipDialogListener() {
                    @Override
                    public void onKnow() {

                    }

                    @Override
                    public void onNoAgainChanged(boolean noAgain) {

                    }

                    @Override
                    public void onNo() {

                    }

                    @Override
                    public void onYes() {
                        logout();
                    }
                }).setMode(1).show();
                break;
            // Unlike the print shop, the quick-type screen needs only a loaded profile, with no
            // school check.
            case R.id.add_type_layout:
                if (userEntity != null) {
                    Intent intent = new Intent(context, FastTypeActivity.class);
                    intent.putExtra("userEntity", userEntity);
                    goToIntent(intent);
                } else {
                    showLoading();
                    sendRequest(fastTypeRequestCode);
                }
                break;
            case R.id.my_recommend_layout:
                goTo(MyRecommendActivity.class);
                break;
        }
    }

    /**
     * Stores type first, because the asynchronous paths (loadHelper(3) and userInfoRequestCode)
     * read showSchoolGrade only when their responses arrive. Both helper info and userEntity are
     * needed. For example, type 1 with both cached opens user info with bShowSchoolGradeClass set
     * at once. With no cached helper, the screen opens only after the helper response and, if
     * needed, the profile response return.
     */
    private void openUserInfo(int type) {
        showSchoolGrade = type;
        String helperStr = userManager.getHelperInfo();
        if (!TextUtils.isEmpty(helperStr)) { //优先使用本地的助手信息，没有就去更新
            HelperEntity helperEntity = JsonUtils.fromJson(helperStr, HelperEntity.class);
            if (helperEntity != null) {
                if (userEntity != null) {
                    Intent intent = new Intent(context, UserInfoActivity.class);
                    intent.putExtra("userEntity", userEntity);
                    if (showSchoolGrade == 1) {
                        intent.putExtra("bShowSchoolGradeClass", true);
                    }
                    goToIntent(intent);
                } else {
                    showLoading();
                    sendRequest(userInfoRequestCode);
                }
            } else {
                loadHelper(3);
            }
        } else {
            loadHelper(3);
        }
    }

    private void logout() {
        // The alias is removed before clear() because its sequence is read from the session
        // being cleared.
        JPushInterface.deleteAlias(App.getAppContext(), userManager.getAliasSequence());
        userManager.clear();

        // Only a MainActivity host is reset to the first tab and its index tab is reloaded.
        if (context instanceof MainActivity) {
            ((MainActivity) context).selectNavTab(0);
            ((MainActivity) context).refreshIndex();
        }
    }

    /**
     * Asks for the call and phone-state permissions on every call and dials servicePhone on grant.
     * A denial shows the permission error toast.
     */
    private void callService() {
        AndPermission.with(context).permission(Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE).onGranted(new Action() {
            @Override
            public void onAction(List<String> permissions) {
                AppUtils.callPhone(context, null, servicePhone);
            }
        }).onDenied(new Action() {
            @Override
            public void onAction(List<String> permissions) {
                showToast(getString(R.string.permission_err, "手机状态"));
            }
        }).start();
    }

    /**
     * The upgrade version takes priority over the latest version. For example, upgrade 2.1.0 with
     * latest 2.3.0 compares 2.1.0 against the installed version. The return value reflects only
     * that comparison: when showDialog is true, the dialog appears later, and only after storage
     * permission is granted.
     */
    private boolean checkUpdate(final HelperEntity helperEntity, boolean showDialog) {
        boolean is_update = false;
        String versionStr = "";
        if (!TextUtils.isEmpty(helperEntity.getUpgrade_app_version())) {
            versionStr = helperEntity.getUpgrade_app_version();
        } else if (!TextUtils.isEmpty(helperEntity.getLatest_app_version())) {
            versionStr = helperEntity.getLatest_app_version();
        }
        if (ErrorReporter.isNewVersion(versionStr, DeviceUtils.getAppVersion(context))) {
            is_update = true;
            if (showDialog) {
                AndPermission.with(context).permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).onGranted(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        showUpdateDialog(helperEntity);
                    }
                }).onDenied(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        showToast(getString(R.string.permission_err, "文件读取"));
                    }
                }).start();
            }
        }
        return is_update;
    }

    /**
     * The tips text replaces the default message when present. Declining exits the app when an
     * upgrade version is set. Accepting starts UpdateService, except on Android O+ without install
     * permission, where the update is stored in fields for onResume and the install settings open.
     */
    private void showUpdateDialog(final HelperEntity helperEntity) {
        String content = "欢迎下载最新版本客户端";
        if (helperEntity.getTips() != null) {
            content = helperEntity.getTips().getVersion_update();
        }
        new TipDialog(context).setTitleText("版本更新").setContentText(content).setNoText("暂不更新").setYesText("立即更新").setListener(new TipDialog.TipDialogListener() {
            @Override
            public void onKnow() {

            }

            @Override
            public void onNoAgainChanged(boolean noAgain) {

            }

            @Override
            public void onNo() {
                if (!TextUtils.isEmpty(helperEntity.getUpgrade_app_version())) {
                    MobclickAgent.onKillProcess(context);
                    AppManager.getInstance().exitApp();
                }
            }

            @Override
            public void onYes() {
                // On Android O+ a download starts only if the app may already request package
                // installs. Otherwise the else branch stores the update for onResume.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (getActivity().getPackageManager().canRequestPackageInstalls()) {
                        App.isDownloading = true;
                        Intent intent = new Intent(context, UpdateService.class);
                        intent.putExtra("appurl", helperEntity.getApk_url());
                        intent.putExtra("logo", R.mipmap.ic_launcher);
                        intent.putExtra("appname", DeviceUtils.getAppName(context));
                        intent.putExtra("dirname", "msctApp");
                        intent.putExtra("force_update", TextUtils.isEmpty(helperEntity.getUpgrade_app_version()) ? 0 : 1);
                        context.startService(intent);//重起下载服务
                    } else {
                        pendingInstallFlag = 1;
                        apkUrl = helperEntity.getApk_url();
                        upgradeVersion = helperEntity.getUpgrade_app_version();
                        showToast("安装应用需要打开未知来源权限，请去设置中开启权限");
                        DeviceUtils.openInstallPermissionSetting(getActivity());
                    }
                } else {
                    // Below Android O no install grant is checked, so the download starts at once
                    // and App.isDownloading blocks a second start from the version row.
                    App.isDownloading = true;
                    Intent intent = new Intent(context, UpdateService.class);
                    intent.putExtra("appurl", helperEntity.getApk_url());
                    intent.putExtra("logo", R.mipmap.ic_launcher);
                    intent.putExtra("appname", DeviceUtils.getAppName(context));
                    intent.putExtra("dirname", "msctApp");
                    intent.putExtra("force_update", TextUtils.isEmpty(helperEntity.getUpgrade_app_version()) ? 0 : 1);
                    context.startService(intent);//重起下载服务
                }
            }
        }).setMode(1).show();
    }

    /**
     * Only request 11 from the password screen is handled here. Result 1111 logs the user out and
     * opens the login screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 11:
                if (resultCode == 1111) {
                    logout();
                    goTo(LoginActivity.class);
                }
                break;

        }
    }
}
