/*
 * Shows the signed-in user's profile in an editable form, checks the input, and sends it to the
 * server through UserApi. It also replaces the avatar by uploading a picked image to OSS storage.
 * initData reads the intent extras and the stored helper lists, and showUserInfo fills the form
 * and asks for an STS token to download the current avatar. Every server reply comes back through
 * onSuccess2 or onFailure2, keyed by the task id passed with each request. Picking a photo starts
 * a chain of steps: a token request, then initOssClient, then uploadAvatar, then saveAvatarInfo.
 * The fields roleId, gradeCode and classId hold the current choices, and submitUserInfo sends
 * them.
 */
package com.norreza.mistakescol.android.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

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
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.caltezo.util.LogUtil;
import com.caltezo.util.ParseUtil;
import com.caltezo.util.StringUtils;
import com.caltezo.entity.ResultBO;
import com.caltezo.http.ApiCallback;
import com.caltezo.http.JsonUtils;
import com.caltezo.http.ResponseUtil;
import com.caltezo.widget.ClearEditText;
import com.norreza.mistakescol.android.R;
import com.norreza.mistakescol.android.dialog.TypeSelectDialog;
import com.norreza.mistakescol.android.base.BaseRxActivity;
import com.norreza.mistakescol.android.camera.image.BitmapUtils;
import com.norreza.mistakescol.android.api.UserApi;
import com.norreza.mistakescol.android.entity.CommonTypeEntity;
import com.norreza.mistakescol.android.entity.HelperEntity;
import com.norreza.mistakescol.android.entity.STSEntity;
import com.norreza.mistakescol.android.entity.UserEntity;
import com.norreza.mistakescol.android.f.AppConfig;
import com.norreza.mistakescol.android.f.GlideUtils;
import com.norreza.mistakescol.android.f.PhotoPicker;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.PictureFileUtils;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.ArrayList;
import java.util.List;

/**
 * The layout ids bound below feed showUserInfo and submitUserInfo, and the click ids listed on
 * onViewClicked open the pickers and the sub-screens.
 */
public class UserInfoActivity extends BaseRxActivity {
    @BindView(R.id.photo_iv)
    ImageView photoIv;
    @BindView(R.id.username_et)
    ClearEditText usernameEt;
    @BindView(R.id.vipname_tv)
    TextView vipnameTv;
    @BindView(R.id.phone_et)
    ClearEditText phoneEt;
    @BindView(R.id.identified_tv)
    TextView identifiedTv;

    @BindView(R.id.school_tv)
    TextView schoolTv;
    @BindView(R.id.grades_tv)
    TextView gradesTv;
    @BindView(R.id.class_tv)
    TextView classTv;
    @BindView(R.id.email_et)
    ClearEditText emailEt;
    @BindView(R.id.beiyong_email_et)
    ClearEditText beiyongEmailEt;
    @BindView(R.id.QQ_et)
    ClearEditText QQEt;
    @BindView(R.id.receive_tv)
    TextView receiveTv;
    @BindView(R.id.zhifubao_et)
    ClearEditText zhifubaoEt;
    @BindView(R.id.wechat_et)
    ClearEditText wechatEt;
    @BindView(R.id.save_tv)
    TextView saveTv;
    @BindView(R.id.school_iv)
    TextView schoolIv;
    @BindView(R.id.grades_iv)
    TextView gradesIv;
    @BindView(R.id.class_iv)
    TextView classIv;
    @BindView(R.id.identified_layout)
    LinearLayout identifiedLayout;
    @BindView(R.id.photo_layout)
    LinearLayout photoLayout;
    @BindView(R.id.school_layout)
    LinearLayout schoolLayout;
    @BindView(R.id.grades_layout)
    LinearLayout gradesLayout;
    @BindView(R.id.class_layout)
    LinearLayout classLayout;
    @BindView(R.id.receive_layout)
    LinearLayout receiveLayout;
    /**
     * Each dialog is built the first time its row is tapped and then reused, so its option list
     * and listener are fixed from that first tap.
     */
    private TypeSelectDialog identifiedDialog;
    private TypeSelectDialog gradesDialog;
    private TypeSelectDialog classDialog;
    /**
     * Each option list is filled once, from helperEntity. The selected mark is set only at build
     * time, so a later change to roleId, gradeCode or classId does not move the mark in a list
     * that already exists.
     */
    private List<CommonTypeEntity> identifiedList;
    private List<CommonTypeEntity> gradesList;
    private List<CommonTypeEntity> classList;
    private UserEntity userEntity;
    /**
     * Parsed from the helper JSON kept by userManager. It stays null when that string is empty,
     * and then the role, grade and class dialogs open with no options.
     */
    private HelperEntity helperEntity;
    /**
     * Replaced with a new client each time a token reply arrives. uploadAvatar and downloadAvatar
     * are only called right after initOssClient has set it.
     */
    private OSS ossClient;
    /**
     * Each UserApi call takes one of these ids together with activity.hashCode(). The same id
     * comes back in onSuccess2 and onFailure2, and their switch statements use it to tell the
     * replies apart.
     */
    private final int taskSaveInfo = 1;
    private final int taskGetSts = 2;
    private final int taskUploadAvatar = 3;
    private final int taskDownloadAvatar = 4;
    private int roleId = 0;
    /**
     * Stays null until showUserInfo or the grade dialog sets it. When school info is shown, a null
     * or empty value blocks the save.
     */
    private String gradeCode;
    /**
     * A value of 0 counts as no class chosen in the save check, the same way roleId does.
     */
    private int classId = 0;
    /**
     * Set from the intent extra, false by default. It controls whether the school, grade and class
     * markers are visible and whether those three fields must be filled before saving.
     */
    private boolean showSchoolInfo;
    /**
     * Both paths start empty; localPhotoPath is set by the picker result and remotePhotoPath by
     * uploadAvatar.
     */
    private String localPhotoPath = "";
    private String remotePhotoPath = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_info;
    }

    @Override
    public void initData(Bundle bundle) {
        // Without this extra userEntity is null. The form then stays empty, no avatar download
        // starts, and the school and delivery results are ignored.
        userEntity = getIntent().getParcelableExtra("userEntity");
        showSchoolInfo = getIntent().getBooleanExtra("bShowSchoolGradeClass", false);
        setTitleText("个人信息");
        String helperStr = userManager.getHelperInfo();
        if (!TextUtils.isEmpty(helperStr)) {
            helperEntity = JsonUtils.fromJson(helperStr, HelperEntity.class);
        }
        if (userEntity != null) {
            showUserInfo();
        }
        // INVISIBLE hides the markers but keeps their space in the layout, so the rows stay
        // aligned in both modes.
        if (showSchoolInfo) {
            schoolIv.setVisibility(View.VISIBLE);
            gradesIv.setVisibility(View.VISIBLE);
            classIv.setVisibility(View.VISIBLE);
        } else {
            schoolIv.setVisibility(View.INVISIBLE);
            gradesIv.setVisibility(View.INVISIBLE);
            classIv.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the picture picker's cache directory when the screen closes.
        PictureFileUtils.deleteCacheDirFile(this);
    }

    private void showUserInfo() {
        // The avatar URL is shown at once. If the token request succeeds, downloadAvatar later
        // swaps in the downloaded copy.
        GlideUtils.loadCenterCropImageWithPlaceholder(context, userEntity.getAvatar(), photoIv, R.mipmap.user_header_icon);
        vipnameTv.setText(userEntity.getMember_no());
        usernameEt.setText(userEntity.getUsername());
        // Puts the cursor after the last character of the prefilled name.
        usernameEt.setSelection(usernameEt.length());
        phoneEt.setText(userEntity.getMobile());
        identifiedTv.setText(userEntity.getRole_name());
        // The role, grade and class are copied from the entity so that an unchanged form submits
        // the current values and the dialogs mark them as selected.
        roleId = userEntity.getRole();
        if (userEntity.getSchool() != null && !TextUtils.isEmpty(userEntity.getSchool().getSchool())) {
            schoolTv.setText(userEntity.getSchool().getSchool());
        }
        gradesTv.setText(userEntity.getGrade_name());
        gradeCode = userEntity.getGrade();
        classTv.setText(userEntity.getClassX());
        // The class is stored twice: the raw string is what the row shows, and the parsed int is
        // what gets submitted and compared in the class dialog.
        classId = ParseUtil.parseInt(userEntity.getClassX());
        emailEt.setText(userEntity.getEmail());
        beiyongEmailEt.setText(userEntity.getEmail_backup());
        QQEt.setText(userEntity.getQq());
        if (userEntity.getDelivery_info() != null && !TextUtils.isEmpty(userEntity.getDelivery_info().getAddress())) {
            receiveTv.setText(userEntity.getDelivery_info().getAddress());
        }
        zhifubaoEt.setText(userEntity.getAlipay());
        wechatEt.setText(userEntity.getWxpay());
        //下载头像
        UserApi.getStsToken(taskDownloadAvatar, activity.hashCode());
    }

    @Override
    public void onSuccess2(int taskId, String json, String infoStr, ResultBO resultBO, ApiCallback.RequestCallback callback, String other) {
        // In every branch below, a status of 1 is treated as success, and the server message is
        // what the toast shows.
        int status = ResponseUtil.getStatus(json);
        String message = ResponseUtil.getMessage(json);
        switch (taskId) {
            case taskSaveInfo:
                dismissLoadingDialog();
                // On success the grade and class are saved to userManager and result 2222 is set
                // before the screen finishes. The toast with the message is shown in both cases.
                if (status == 1) {
                    userManager.setGrade(gradeCode);
                    // Joining with an empty string turns the int into text, so classId 3 is stored
                    // as "3".
                    userManager.setClassName("" + classId);
                    setResult(2222);
                    finishActivity(context);
                }
                showToast(message);
                break;
            case taskGetSts:
                // First step of the upload chain. The loading dialog opened in onActivityResult
                // stays up until the taskUploadAvatar reply or the upload failure callback closes
                // it.
                if (status == 1) {
                    STSEntity stsEntity = JsonUtils.fromJson(ResponseUtil.getData(json), STSEntity.class);
                    if (stsEntity != null) {
                        initOssClient(stsEntity.getAccessKeyId(), stsEntity.getAccessKeySecret(),
                                stsEntity.getSecurityToken(), stsEntity.getEndpoint());
                        //上传头像
                        uploadAvatar();
                    }
                } else {
                    dismissLoadingDialog();
                    showToast(message);
                }
                break;
            case taskUploadAvatar:
                // Last step of the upload chain: the server has answered the saveAvatar call made
                // by saveAvatarInfo.
                dismissLoadingDialog();
                showToast(message);
                break;
            // A failed token request for the download has no case in onFailure2, so the avatar
            // that showUserInfo loaded from getAvatar() stays in place.
            case taskDownloadAvatar:
                if (status == 1) {
                    STSEntity stsEntity = JsonUtils.fromJson(ResponseUtil.getData(json), STSEntity.class);
                    if (stsEntity != null) {
                        initOssClient(stsEntity.getAccessKeyId(), stsEntity.getAccessKeySecret(),
                                stsEntity.getSecurityToken(), stsEntity.getEndpoint());
                        //下载头像
                        downloadAvatar(userEntity.getAvatar());
                    }
                }
                break;
        }
    }

    @Override
    public void onFailure2(int taskId, ApiCallback.ErrorCallback errorCode, ApiCallback.RequestCallback callback, String other) {
        // Each failure branch closes the loading dialog and shows the error text passed in as
        // other.
        switch (taskId) {
            case taskSaveInfo:
                dismissLoadingDialog();
                showToast(other);
                break;
            case taskGetSts:
                dismissLoadingDialog();
                showToast(other);
                break;
            case taskUploadAvatar:
                dismissLoadingDialog();
                showToast(other);
                break;
        }
    }

    /**
     * Builds a client that signs requests with the temporary key pair and security token from the
     * STS reply.
     */
    private void initOssClient(String ak, String as, String st, String endPoint) {
        //初始化通过STSToken访问OSS服务方式
        OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(ak, as, st);
        ClientConfiguration conf = new ClientConfiguration();
        // Both timeouts are 15 * 1000 milliseconds, which is 15 seconds.
        conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
        conf.setSocketTimeout(15 * 1000); // socket超时15秒
        conf.setMaxConcurrentRequest(5); // 最大并发请求数5个
        conf.setMaxErrorRetry(2); // 失败后最大重试次数2次
        ossClient = new OSSClient(getApplicationContext(), "https://" + endPoint, credentialProvider, conf);
    }


    private void uploadAvatar() {
        // The key is the head photo folder plus the member number plus ".jpg". For example, member
        // number A100 gives the folder followed by "A100.jpg", so each upload by the same member
        // uses the same key. Without a userEntity, the current time in milliseconds takes the
        // place of the member number.
        String objectKey;
        if (userEntity != null) {
            objectKey = AppConfig.getHeadPhotoDir() + userEntity.getMember_no() + ".jpg";
        } else {
            objectKey = AppConfig.getHeadPhotoDir() + System.currentTimeMillis() + ".jpg";
        }
        try {
            // The key is saved before the upload starts, so saveAvatarInfo can send it to the
            // server once the upload has succeeded.
            remotePhotoPath = objectKey;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Uploads the local file at localPhotoPath into the configured bucket under the chosen
        // key.
        PutObjectRequest put = new PutObjectRequest(AppConfig.getBucketName(), objectKey, localPhotoPath);
        // 设置progress回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                LogUtil.log("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
            }
        });

        // The upload runs asynchronously, and its outcome arrives only through one of the two
        // callbacks below.
        ossClient.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                LogUtil.log("PutObject", "UploadSuccess");
                LogUtil.log("ETag", result.getETag());
                LogUtil.log("RequestId", result.getRequestId());
                // After the file is stored, its key is sent to the server, and that reply
                // (taskUploadAvatar) closes the loading dialog.
                saveAvatarInfo();
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // 请求异常
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常
                    LogUtil.log("ErrorCode", serviceException.getErrorCode());
                    LogUtil.log("RequestId", serviceException.getRequestId());
                    LogUtil.log("HostId", serviceException.getHostId());
                    LogUtil.log("RawMessage", serviceException.getRawMessage());
                }
                // Dismissing the dialog and showing the toast are wrapped in a try block so that
                // an error there is logged and does not leave the SDK callback.
                try {
                    dismissLoadingDialog();
                    showToast("上传头像失败");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /*
     * 下载头像
     * */
    private void downloadAvatar(String photoPath) {
        // photoPath is the avatar value of the user entity, used here as the object key in the
        // bucket.
        GetObjectRequest getObj = new GetObjectRequest(AppConfig.getBucketName(), photoPath);
        getObj.setProgressListener(new OSSProgressCallback<GetObjectRequest>() {
            @Override
            public void onProgress(GetObjectRequest request, long currentSize, long totalSize) {
                LogUtil.print("getobj_progress: " + currentSize + "  total_size: " + totalSize);
            }
        });

        // On failure only logs are written, and the image loaded in showUserInfo stays on screen.
        ossClient.asyncGetObject(getObj, new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {
            @Override
            public void onSuccess(GetObjectRequest request, GetObjectResult result) {
                // 请求成功
                final String savePath = BitmapUtils.saveStream("mistakes", result.getObjectContent());
                // Posting to photoIv moves the Glide load onto the main thread, because this
                // callback comes from the SDK's asynchronous call.
                photoIv.post(new Runnable() {
                    @Override
                    public void run() {
                        GlideUtils.loadCenterCropImageWithPlaceholder(context, savePath, photoIv, R.mipmap.user_header_icon);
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

    /*
     * 保存头像
     * */
    private void saveAvatarInfo() {
        // Sends the key recorded in uploadAvatar. The reply is routed to the taskUploadAvatar
        // case.
        UserApi.saveAvatar(remotePhotoPath, taskUploadAvatar, activity.hashCode());
    }

    @OnClick({R.id.save_tv, R.id.photo_iv, R.id.photo_layout, R.id.identified_layout, R.id.school_layout, R.id.grades_layout,
            R.id.class_layout, R.id.receive_layout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.photo_iv:
            case R.id.photo_layout:
                // Both the image and its row open the same picker.
                pickAvatar();
                break;
            case R.id.school_layout:
                Intent intent = new Intent(activity, SchoolActivity.class);
                if (userEntity != null) {
                    intent.putExtra("userEntity", userEntity);
                }
                // Request code 11 is handled in onActivityResult, which expects result code 1111
                // and a schoolBean extra.
                goToIntentForResult(intent, 11);
                break;
            case R.id.receive_layout:
                Intent intent1 = new Intent(activity, ReceiveInfoActivity.class);
                if (userEntity != null) {
                    intent1.putExtra("userEntity", userEntity);
                }
                // Request code 22 is handled in onActivityResult, which expects result code 2222
                // and a deliveryInfoBean extra.
                goToIntentForResult(intent1, 22);
                break;
            case R.id.identified_layout:
                // Builds the role list from helperEntity's roles, with one entry per role, and
                // marks the entry whose id equals roleId.
                if (identifiedList == null) {
                    identifiedList = new ArrayList<>();
                    if (helperEntity != null && helperEntity.getRole() != null && helperEntity.getRole().size() > 0) {
                        for (HelperEntity.RoleBean roleBean : helperEntity.getRole()) {
                            CommonTypeEntity entity = new CommonTypeEntity();
                            entity.setId(roleBean.getId());
                            // For example, if roleId is 3 and the helper roles have ids 1, 2 and
                            // 3, only the third entry is marked.
                            if (roleId == roleBean.getId()) {
                                entity.setIsSelect(1);
                            }
                            entity.setName(roleBean.getName());
                            identifiedList.add(entity);
                        }
                    }
                }
                if (identifiedDialog == null) {
                    identifiedDialog = new TypeSelectDialog(context, identifiedList).setOnTypeSelectListener(new TypeSelectDialog.OnTypeSelectListener() {
                        @Override
                        public void onItemSelected(int position) {
                            // Reading the chosen position is wrapped in a try block. On an
                            // exception it is logged, and the row text and roleId keep their
                            // earlier values.
                            try {
                                identifiedTv.setText(identifiedList.get(position).getName());
                                roleId = identifiedList.get(position).getId();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                identifiedDialog.show();
                break;
            case R.id.grades_layout:
                if (gradesList == null) {
                    gradesList = new ArrayList<>();
                    if (helperEntity != null && helperEntity.getGrade() != null && helperEntity.getGrade().size() > 0) {
                        for (HelperEntity.GradeBean gradeBean : helperEntity.getGrade()) {
                            CommonTypeEntity entity = new CommonTypeEntity();
                            entity.setIdStr(gradeBean.getCode());
                            // Grades are matched by code string, not by number. While gradeCode is
                            // null, no entry is marked.
                            if (gradeBean.getCode().equals(gradeCode)) {
                                entity.setIsSelect(1);
                            }
                            entity.setName(gradeBean.getName());
                            gradesList.add(entity);
                        }
                    }
                }
                if (gradesDialog == null) {
                    // Selecting a grade updates both the row text and gradeCode, which
                    // submitUserInfo sends.
                    gradesDialog = new TypeSelectDialog(context, gradesList).setOnTypeSelectListener(new TypeSelectDialog.OnTypeSelectListener() {
                        @Override
                        public void onItemSelected(int position) {
                            try {
                                gradesTv.setText(gradesList.get(position).getName());
                                gradeCode = gradesList.get(position).getIdStr();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                gradesDialog.show();
                break;
            case R.id.class_layout:
                if (classList == null) {
                    classList = new ArrayList<>();
                    if (helperEntity != null && helperEntity.getClassX() != null && helperEntity.getClassX().size() > 0) {
                        // The helper class list holds plain integers, and each one becomes both
                        // the id and, as decimal text, the name of its entry.
                        for (Integer integer : helperEntity.getClassX()) {
                            CommonTypeEntity entity = new CommonTypeEntity();
                            entity.setId(integer);
                            if (classId == integer) {
                                entity.setIsSelect(1);
                            }
                            entity.setName(integer.toString());
                            classList.add(entity);
                        }
                    }
                }
                if (classDialog == null) {
                    classDialog = new TypeSelectDialog(context, classList).setOnTypeSelectListener(new TypeSelectDialog.OnTypeSelectListener() {
                        @Override
                        public void onItemSelected(int position) {
                            try {
                                classTv.setText(classList.get(position).getName());
                                // classId takes the integer id, not the text, so the save check
                                // compares it with 0.
                                classId = classList.get(position).getId();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                classDialog.show();
                break;
            case R.id.save_tv:
                // The checks run in order, and the first one that fails shows its toast and
                // returns without sending anything.
                String phone = phoneEt.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    showToast("请填写您的手机号码");
                    return;
                }
                // Only the length is checked here, after trimming: exactly 11 characters are
                // needed, and the digits themselves are not checked.
                if (phone.length() != 11) {
                    showToast("您输入的手机号码格式不正确，请重新输入");
                    return;
                }
                // roleId 0 is the "nothing chosen" value, set before showUserInfo runs or when the
                // entity has no role.
                if (roleId == 0) {
                    showToast("请选择您的身份");
                    return;
                }
                // School, grade and class are required only when the extra asked for them.
                if (showSchoolInfo) {
                    if (TextUtils.isEmpty(schoolTv.getText().toString())) {
                        showToast("请填写学校名称");
                        return;
                    }
                    if (TextUtils.isEmpty(gradeCode)) {
                        showToast("请选择您的年级");
                        return;
                    }
                    if (classId == 0) {
                        showToast("请选择您的班级");
                        return;
                    }
                }
                String email = emailEt.getText().toString().trim();
                if (TextUtils.isEmpty(email)) {
                    showToast("请输入您的邮箱");
                    return;
                }
                if (!StringUtils.isEmail(email)) {
                    showToast("请输入正确的邮箱格式");
                    return;
                }
                String emailEb = beiyongEmailEt.getText().toString().trim();
                // The backup email is optional and is checked for format only when something has
                // been typed.
                if (!TextUtils.isEmpty(emailEb) && !StringUtils.isEmail(emailEb)) {
                    showToast("备用邮箱格式不正确");
                    return;
                }
                // Reaching this call means every check above has passed, and the request reply
                // comes back under taskSaveInfo.
                submitUserInfo(true);
                break;
        }
    }

    /**
     * The only call in this code passes true, so the loading dialog is always shown before the
     * request.
     */
    private void submitUserInfo(boolean showLoad) {
        if (showLoad) {
            showLoading();
        }
        // All text fields are trimmed, and role and class are sent as decimal strings. The
        // next-to-last argument is always an empty string, and the reply comes back under
        // taskSaveInfo.
        UserApi.updateUserInfo(usernameEt.getText().toString().trim(), phoneEt.getText().toString().trim(),
                "" + roleId, gradeCode, "" + classId, emailEt.getText().toString().trim(),
                beiyongEmailEt.getText().toString().trim(), QQEt.getText().toString().trim(),
                zhifubaoEt.getText().toString().trim(), wechatEt.getText().toString().trim(),
                "", taskSaveInfo, activity.hashCode());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 11:
                // The school is written into userEntity as well as into the row, so it can be
                // passed on to later screens. If userEntity is null, the result is dropped.
                if (resultCode == 1111 && data != null) {
                    UserEntity.SchoolBean schoolBean = data.getParcelableExtra("schoolBean");
                    if (schoolBean != null && userEntity != null) {
                        userEntity.setSchool(schoolBean);
                        schoolTv.setText(userEntity.getSchool().getSchool());
                    }
                }
                break;
            case 22:
                // Same pattern for the delivery address: the entity is updated first, then the row
                // shows its address.
                if (resultCode == 2222 && data != null) {
                    UserEntity.DeliveryInfoBean deliveryInfoBean = data.getParcelableExtra("deliveryInfoBean");
                    if (deliveryInfoBean != null && userEntity != null) {
                        userEntity.setDelivery_info(deliveryInfoBean);
                        receiveTv.setText(userEntity.getDelivery_info().getAddress());
                    }
                }
                break;
            case PictureConfig.CHOOSE_REQUEST:
                if (resultCode == RESULT_OK) {
                    // Only the first picked item is used.
                    List<LocalMedia> cameraList = PictureSelector.obtainMultipleResult(data);
                    if (cameraList != null && cameraList.size() > 0) {
                        LocalMedia media = cameraList.get(0);
                        if (media != null) {
                            // The compressed path is preferred, then the cropped path, then the
                            // original path. An item that is both cropped and compressed uses its
                            // compressed path.
                            if (media.isCompressed()) {
                                GlideUtils.loadCenterCropImageWithPlaceholder(context, media.getCompressPath(), photoIv, R.mipmap.user_header_icon);
                                localPhotoPath = media.getCompressPath();
                            } else if (media.isCut()) {
                                GlideUtils.loadCenterCropImageWithPlaceholder(context, media.getCutPath(), photoIv, R.mipmap.user_header_icon);
                                localPhotoPath = media.getCutPath();
                            } else {
                                GlideUtils.loadCenterCropImageWithPlaceholder(context, media.getPath(), photoIv, R.mipmap.user_header_icon);
                                localPhotoPath = media.getPath();
                            }
                            //开始上传头像
                            if (!TextUtils.isEmpty(localPhotoPath)) {
                                showLoading();
                                UserApi.getStsToken(taskGetSts, activity.hashCode());
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * 选择头像
     */
    private void pickAvatar() {
        // Asks for the camera permission and both storage permissions together. If they are
        // granted the avatar picker opens, and its result is handled in the
        // PictureConfig.CHOOSE_REQUEST branch of onActivityResult. If they are denied, a toast is
        // shown.
        AndPermission.with(context)
                .permission("android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE",
                        "android.permission.WRITE_EXTERNAL_STORAGE")
                .onGranted(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        //有权限
                        PhotoPicker.openAvatarPicker(UserInfoActivity.this, true, true);
                    }
                })
                .onDenied(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        //没有权限
                        showToast(getString(R.string.permission_err, "文件读取"));
                    }
                })
                .start();
    }
}
