/*
 * Builds the screen where a user sets grade, subject, urgency and capture mode before taking
 * pictures or scanning a code. onResume loads the urgency options from a string array. It loads
 * the grade and subject lists from helper info cached in userManager, and requests that info
 * through UserApi when the cache is empty or parses to null; onSuccess2 caches and shows the
 * reply. Every choice is written to userManager as soon as it is made, so showHelperInfo can
 * restore it on the next resume. The next button checks the choices, may show a tip dialog, then
 * calls startCapture, which asks for camera and storage permissions and opens the album or scanner
 * activity.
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

import com.caltezo.entity.ResultBO;
import com.caltezo.http.ApiCallback;
import com.caltezo.http.JsonUtils;
import com.caltezo.http.ResponseUtil;
import com.caltezo.util.DensityUtils;
import com.caltezo.util.event.EventBusUtils;
import com.caltezo.util.event.MessageEvent;
import com.caltezo.widget.TitleBarLayout;
import com.caltezo.widget.loadDataLayout.LoadDataLayout;
import com.norreza.mistakescol.android.R;
import com.norreza.mistakescol.android.api.AppConfig;
import com.norreza.mistakescol.android.api.UserApi;
import com.norreza.mistakescol.android.base.BaseRxFragment;
import com.norreza.mistakescol.android.dialog.TipDialog;
import com.norreza.mistakescol.android.dialog.TypeSelectDialog;
import com.norreza.mistakescol.android.entity.CommonTypeEntity;
import com.norreza.mistakescol.android.entity.HelperEntity;
import com.norreza.mistakescol.android.photoalbumshow.PhotoAlbumShowActivity;
import com.norreza.mistakescol.android.photoalbumshow.PhotoCounter;
import com.norreza.mistakescol.android.qrcode_new.CaptureActivity;
import com.norreza.mistakescol.android.ui.BrowserActivity;
import com.norreza.mistakescol.android.zxing.config.ZxingConfig;
import com.gyf.barlibrary.ImmersionBar;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the grade, subject, urgency and capture type, saving each choice in userManager. It
 * then opens the photo album for page capture or the QR scanner for scan mode.
 */
public class TakeAPictureFragment extends BaseRxFragment {

    @BindView(R.id.titlebar)
    TitleBarLayout titlebar;
    @BindView(R.id.titlebar_layout)
    RelativeLayout titlebarLayout;
    @BindView(R.id.grades_tip)
    LinearLayout gradesTip;
    @BindView(R.id.grades_layout)
    RelativeLayout gradesLayout;
    @BindView(R.id.subject_tip)
    LinearLayout subjectTip;
    @BindView(R.id.subject_layout)
    RelativeLayout subjectLayout;
    @BindView(R.id.fast_tip)
    TextView fastTip;
    @BindView(R.id.fast_know_layout)
    LinearLayout fastKnowLayout;
    @BindView(R.id.fast_layout)
    RelativeLayout fastLayout;
    @BindView(R.id.remaid_layout)
    LinearLayout remaidLayout;
    @BindView(R.id.siglepage_layout)
    LinearLayout siglepageLayout;
    @BindView(R.id.allpage_layout)
    LinearLayout allpageLayout;
    @BindView(R.id.next_tv)
    TextView nextTv;
    @BindView(R.id.loadDataView)
    LoadDataLayout loadDataView;
    @BindView(R.id.arrow_grades_iv)
    ImageView arrowGradesIv;
    @BindView(R.id.grades_tv)
    TextView gradesTv;
    @BindView(R.id.arrow_subject_iv)
    ImageView arrowSubjectIv;
    @BindView(R.id.subject_tv)
    TextView subjectTv;
    @BindView(R.id.arrow_fast_iv)
    ImageView arrowFastIv;
    @BindView(R.id.fast_tv)
    TextView fastTv;
    @BindView(R.id.siglepage_select_iv)
    ImageView siglepageSelectIv;
    @BindView(R.id.allpage_select_iv)
    ImageView allpageSelectIv;

    /**
     * Grade options rebuilt by showHelperInfo. The grade picker is constructed over this same list
     * object, so the list is cleared and refilled rather than replaced.
     */
    private List<CommonTypeEntity> gradeList;
    private List<CommonTypeEntity> subjectList;
    /**
     * Urgency options rebuilt by loadFastTypes on every resume; the first array entry gets id 1
     * and every later entry gets id 99.
     */
    private List<CommonTypeEntity> fastList;
    /**
     * Created on the first tap of the grade row and reused after that; showHelperInfo calls
     * refresh() on it once its list has been refilled.
     */
    private TypeSelectDialog gradesPicker;
    private TypeSelectDialog subjectPicker;
    /**
     * Unlike the grade and subject pickers, this one is built anew on each tap of the urgency row,
     * so it always wraps the current fastList.
     */
    private TypeSelectDialog fastPicker;
    /**
     * Passed to UserApi.getHelperInfo, and also used as the isSelect value that marks the chosen
     * entry in each option list.
     */
    private final int initialType = 1;
    /**
     * Grade code sent to the album activity. It is empty only when neither a stored nor a default
     * code exists, and then the next button stops at the grade check.
     */
    private String gradeCode;
    /**
     * This value is saved in userManager on every toggle and read back in showHelperInfo().
     */
    private int pictureType = 0;//0:未选择 1:整页 2:单页 3:扫码
    /**
     * Urgency id, which is 1 or 99 once loadFastTypes has run; it is sent to the album activity as
     * the is_urgent extra.
     */
    private int isUrgent = 99;
    /**
     * No default is applied to this field, so the next button stops at the subject check until a
     * subject has been picked and stored.
     */
    private String subjectCode;
    private HelperEntity helperEntity;//信息汇总 包含年级 科目 提示文案
    @BindView(R.id.scan_select_iv)
    ImageView scanSelectIv;
    @BindView(R.id.scan_layout)
    LinearLayout scanLayout;


    @Override
    public int getLayoutId() {
        return R.layout.fragment_take_apicture;
    }

    @Override
    protected void initView(View view) {
        // Tapping reload in the error or empty state sends the helper info request again.
        loadDataView.setOnReloadListener(new LoadDataLayout.OnReloadListener() {
            @Override
            public void onReload(View view, int position) {
                requestHelperInfo();
            }
        });
        // The title bar height is 79 dp minus the status bar height; for example, 237 px at 3x
        // density minus a 72 px status bar gives 165 px.
        int height = (DensityUtils.dp2px(context, 79f) - ImmersionBar.getStatusBarHeight(getActivity()));
        // Below KitKat the outer title layout also gets this height. The casts rely on the parents
        // in the layout file being a LinearLayout and a RelativeLayout.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            ((LinearLayout.LayoutParams) titlebarLayout.getLayoutParams()).height = height;
        }
        ((RelativeLayout.LayoutParams) titlebar.getLayoutParams()).height = height;
        initImmersionBar();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the urgency list and its label follow whatever userManager
        // holds at that moment.
        loadFastTypes();
        // The cached JSON avoids a network call; only an empty cache, or one that parses to null,
        // triggers requestHelperInfo.
        String helperJson = userManager.getHelperInfo();
        if (!TextUtils.isEmpty(helperJson)) {
            helperEntity = JsonUtils.fromJson(helperJson, HelperEntity.class);
            if (helperEntity != null) {
                showHelperInfo();
            } else {
                requestHelperInfo();
            }
        } else {
            requestHelperInfo();
        }
    }

    private void loadFastTypes() {
        // A stored urgency of 0 counts as unset and falls back to the default. The result is
        // written back, so later reads see the resolved value.
        isUrgent = userManager.getUrgentType() == 0 ?
                userManager.getDefaultUrgentType() : userManager.getUrgentType();
        userManager.setUrgentType(isUrgent);
        fastList = new ArrayList<>();
        String[] strings = getResources().getStringArray(R.array.fast_arr);
        for (int i = 0; i < strings.length; i++) {
            CommonTypeEntity entity = new CommonTypeEntity();
            // Ids come from the position, not from the array text. With two entries the first gets
            // 1 and the second 99, and a stored urgency of 99 marks the second entry and puts its
            // text in fastTv. With more entries every later one shares 99, so all of them match
            // and fastTv ends with the last one's text.
            entity.setId(i == 0 ? 1 : 99);
            entity.setName(strings[i]);
            if (isUrgent == entity.getId()) {
                entity.setIsSelect(initialType);
                fastTv.setText(strings[i]);
            }
            fastList.add(entity);
        }
    }

    private void requestHelperInfo() {
        // Shows the loading state first; onSuccess2 and onFailure2 handle request code 1 and move
        // the view out of loading.
        loadDataView.showLoading();
        UserApi.getHelperInfo(initialType, hashCode());
    }

    @Override
    public void onSuccess2(int requestCode, String response, String url, ResultBO bodyBO, ApiCallback.RequestCallback callback, String cls) {
        int status = ResponseUtil.getStatus(response);
        String msg = ResponseUtil.getMessage(response);
        switch (requestCode) {
            case 1://老师助手
                // Status 1 is the success path; any other status takes the empty branch below.
                if (status == 1) {
                    // The raw data is cached before it is parsed. If it fails to parse, the next
                    // onResume also gets null from the cache and requests again.
                    userManager.saveHelperInfo(ResponseUtil.getData(response));
                    helperEntity = JsonUtils.fromJson(ResponseUtil.getData(response), HelperEntity.class);
                    if (helperEntity != null) {
                        loadDataView.showContent();
                        showHelperInfo();
                    } else {
                        // A null parse result shows the error state, from which reload can retry
                        // the request.
                        loadDataView.showError();
                        showToast("获取数据失败");
                    }
                } else {
                    // Any other status shows the empty state with the server message. Request
                    // codes other than 1 fall through the switch untouched.
                    loadDataView.showEmpty();
                    showToast(msg);
                }
                break;
        }
    }

    @Override
    public void onFailure2(int requestCode, ApiCallback.ErrorCallback error, ApiCallback.RequestCallback callback, String msg) {
        switch (requestCode) {
            case 1://老师助手
                // A failed request shows the error state, whose reload listener calls
                // requestHelperInfo again.
                loadDataView.showError();
                showToast(msg);
                break;
        }
    }

    /**
     * Rebuilds the grade and subject lists from helperEntity and restores the saved choices.
     * helperEntity must be non-null here, and both callers check that first.
     */
    private void showHelperInfo() {
        // The placeholder is set before the loop, so it stays when no grade code matches the saved
        // one.
        gradesTv.setText("请选择您的年级");
        if (gradeList == null) {
            gradeList = new ArrayList<>();
        } else {
            gradeList.clear();
        }
        // An empty stored grade falls back to the default grade code. A default that matches no
        // server grade leaves the label on the placeholder, yet still passes the next-button check
        // because gradeCode is not empty.
        gradeCode = TextUtils.isEmpty(userManager.getGradeCode()) ? userManager.getDefaultGradeCode() : userManager.getGradeCode();
        if (helperEntity.getGrade() != null && helperEntity.getGrade().size() > 0) {
            for (HelperEntity.GradeBean bean : helperEntity.getGrade()) {
                CommonTypeEntity entity = new CommonTypeEntity();
                entity.setIdStr(bean.getCode());
                // The entry whose code equals gradeCode gets the selected flag, and its name
                // replaces the placeholder.
                if (bean.getCode().equals(gradeCode)) {
                    entity.setIsSelect(initialType);
                    gradesTv.setText(bean.getName());
                }
                entity.setName(bean.getName());
                gradeList.add(entity);
            }
        }
        // A picker that was already built still holds gradeList, so refresh() lets it show the
        // refilled entries.
        if (gradesPicker != null) {
            gradesPicker.refresh();
        }

        subjectTv.setText("请选择您的科目");
        if (subjectList == null) {
            subjectList = new ArrayList<>();
        } else {
            subjectList.clear();
        }
        // Unlike the grade, the subject has no default code; an empty stored value leaves every
        // entry unselected.
        subjectCode = userManager.getSubjectCode();
        if (helperEntity.getSubject() != null && helperEntity.getSubject().size() > 0) {
            for (HelperEntity.SubjectBean bean : helperEntity.getSubject()) {
                CommonTypeEntity entity = new CommonTypeEntity();
                entity.setIdStr(bean.getCode());
                if (bean.getCode().equals(subjectCode)) {
                    entity.setIsSelect(initialType);
                    subjectTv.setText(bean.getName());
                }
                entity.setName(bean.getName());
                subjectList.add(entity);
            }
        }
        if (subjectPicker != null) {
            subjectPicker.refresh();
        }

        // Restores the capture type saved by the toggles below. Any value other than 1, 2 or 3
        // leaves all three markers unselected.
        pictureType = userManager.getPictureType();
        if (pictureType == 1) {
            allpageSelectIv.setImageResource(R.mipmap.select_oval_64x64_icon);
            siglepageSelectIv.setImageResource(R.mipmap.unselect_oval_64x64_icon);
            scanSelectIv.setImageResource(R.mipmap.unselect_oval_64x64_icon);
        } else if (pictureType == 2) {
            allpageSelectIv.setImageResource(R.mipmap.unselect_oval_64x64_icon);
            siglepageSelectIv.setImageResource(R.mipmap.select_oval_64x64_icon);
            scanSelectIv.setImageResource(R.mipmap.unselect_oval_64x64_icon);
        } else if (pictureType == 3) {
            allpageSelectIv.setImageResource(R.mipmap.unselect_oval_64x64_icon);
            siglepageSelectIv.setImageResource(R.mipmap.unselect_oval_64x64_icon);
            scanSelectIv.setImageResource(R.mipmap.select_oval_64x64_icon);
        } else {
            allpageSelectIv.setImageResource(R.mipmap.unselect_oval_64x64_icon);
            siglepageSelectIv.setImageResource(R.mipmap.unselect_oval_64x64_icon);
            scanSelectIv.setImageResource(R.mipmap.unselect_oval_64x64_icon);
        }
    }

    @OnClick({R.id.fast_know_layout, R.id.remaid_layout, R.id.fast_layout, R.id.siglepage_layout, R.id.grades_layout,
            R.id.subject_layout, R.id.allpage_layout, R.id.next_tv, R.id.scan_layout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.fast_know_layout:
                // Opens the page from getFastKnowUrl in BrowserActivity.
                BrowserActivity.start(context, "加急须知", AppConfig.getInstance().getFastKnowUrl());
                break;
            case R.id.fast_layout:
                // The selected position indexes fastList; its id becomes isUrgent and is stored at
                // once. The try/catch only logs, so a position that throws leaves both the label
                // and the value unchanged.
                fastPicker = new TypeSelectDialog(context, fastList)
                        .setOnTypeSelectListener(new TypeSelectDialog.OnTypeSelectListener() {
                            @Override
                            public void onItemSelected(int position) {
                                try {
                                    fastTv.setText(fastList.get(position).getName());
                                    isUrgent = fastList.get(position).getId();
                                    userManager.setUrgentType(isUrgent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                fastPicker.show();
                break;
            case R.id.grades_layout:
                if (gradesPicker == null) {
                    // Built once and then reused; later runs of showHelperInfo refill its list and
                    // refresh it.
                    gradesPicker = new TypeSelectDialog(context, gradeList)
                            .setOnTypeSelectListener(new TypeSelectDialog.OnTypeSelectListener() {
                                @Override
                                public void onItemSelected(int position) {
                                    try {
                                        gradesTv.setText(gradeList.get(position).getName());
                                        // The chosen grade code is stored right away, so it
                                        // survives to the next resume and to the next-button
                                        // check.
                                        gradeCode = gradeList.get(position).getIdStr();
                                        userManager.setGradeCode(gradeCode);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                }
                gradesPicker.show();
                break;
            case R.id.next_tv:
                // Scan mode goes straight to startCapture and skips the grade, subject and tip
                // steps.
                if (pictureType == 3) {
                    startCapture();
                    break;
                }
                // The checks run in the order grade, subject, type, and only the first missing
                // choice is reported.
                if (TextUtils.isEmpty(gradeCode)) {
                    showToast("请选择您的年级");
                } else if (TextUtils.isEmpty(subjectCode)) {
                    showToast("请选择您的科目");
                } else if (pictureType == 0) {
                    showToast("请选择类型");
                } else {
                    // A value of 1 means "don't show again" was ticked. Each press still posts
                    // MessageEvent(1) until the play count reaches 3. Ticking sets the count to 1,
                    // so the next two presses raise it to 2 and then 3 and post. After that,
                    // capture starts with no event.
                    if (userManager.getPhotoTipDismissed() == 1) {
                        if (userManager.getPlayCount() < 3) {//计数加一，满3次后不再累加
                            userManager.setPlayCount(userManager.getPlayCount() + 1);
                            EventBusUtils.post(new MessageEvent(1));
                        }
                        startCapture();
                    } else {
                        // While the tip has not been dismissed, every press posts MessageEvent(1)
                        // and shows the tip dialog; capture starts only from onKnow.
                        EventBusUtils.post(new MessageEvent(1));
                        // An empty string is used when the helper info carries no tips.
                        String photo_have_to_know = "";
                        if (helperEntity != null && helperEntity.getTips() != null) {
                            photo_have_to_know = helperEntity.getTips().getPhoto_have_to_know();
                        }
                        new TipDialog(context)
                                .setTitleText("拍照须知")
                                .setContentText(photo_have_to_know)
                                .setListener(new TipDialog.TipDialogListener() {
                                    @Override
                                    public void onKnow() {
                                        startCapture();
                                    }

                                    // Only onKnow starts capture; onYes and onNo leave the user on
                                    // this screen.
                                    @Override
                                    public void onYes() {

                                    }

                                    @Override
                                    public void onNo() {

                                    }

                                    @Override
                                    public void onNoAgainChanged(boolean isChecked) {
                                        // Ticking the box sets the dismissed flag and resets the
                                        // count to 1. Unticking clears the flag but keeps the
                                        // count, so ticking again later restarts it at 1.
                                        if (isChecked) {
                                            userManager.setPhotoTipDismissed(1);
                                            userManager.setPlayCount(1);
                                        } else {
                                            userManager.setPhotoTipDismissed(0);
                                        }
                                    }
                                })
                                .setShowNoAgain(true)
                                .setNoAgainText("播放三次后不再提示")
                                .show();
                    }
                }
                break;
            case R.id.remaid_layout:
                // Opens the page from getPhotoKnowUrl in BrowserActivity.
                BrowserActivity.start(context, "拍照须知", AppConfig.getInstance().getPhotoKnowUrl());
                break;
            case R.id.scan_layout:
                // Tapping scan while it is selected clears the type to 0 and all markers.
                // Otherwise scan becomes the only selected option. The new type is stored right
                // away, so showHelperInfo restores it.
                if (pictureType == 3) {
                    pictureType = 0;
                    allpageSelectIv.setImageResource(R.mipmap.unselect_oval_64x64_icon);
                    siglepageSelectIv.setImageResource(R.mipmap.unselect_oval_64x64_icon);
                    scanSelectIv.setImageResource(R.mipmap.unselect_oval_64x64_icon);
                } else {
                    pictureType = 3;
                    allpageSelectIv.setImageResource(R.mipmap.unselect_oval_64x64_icon);
                    siglepageSelectIv.setImageResource(R.mipmap.unselect_oval_64x64_icon);
                    scanSelectIv.setImageResource(R.mipmap.select_oval_64x64_icon);
                }
                userManager.setPictureType(pictureType);
                break;
            case R.id.siglepage_layout:
                // Same toggle for single page, type 2: a second tap clears the type to 0, and any
                // other tap selects it alone.
                if (pictureType == 2) {
                    pictureType = 0;
                    allpageSelectIv.setImageResource(R.mipmap.unselect_oval_64x64_icon);
                    siglepageSelectIv.setImageResource(R.mipmap.unselect_oval_64x64_icon);
                    scanSelectIv.setImageResource(R.mipmap.unselect_oval_64x64_icon);
                } else {
                    pictureType = 2;
                    allpageSelectIv.setImageResource(R.mipmap.unselect_oval_64x64_icon);
                    siglepageSelectIv.setImageResource(R.mipmap.select_oval_64x64_icon);
                    scanSelectIv.setImageResource(R.mipmap.unselect_oval_64x64_icon);
                }
                userManager.setPictureType(pictureType);
                break;
            case R.id.subject_layout:
                // Built once over subjectList and reused, like the grade picker.
                if (subjectPicker == null) {
                    subjectPicker = new TypeSelectDialog(context, subjectList)
                            .setOnTypeSelectListener(new TypeSelectDialog.OnTypeSelectListener() {
                                @Override
                                public void onItemSelected(int position) {
                                    try {
                                        subjectTv.setText(subjectList.get(position).getName());
                                        // The subject code is stored immediately, which lets the
                                        // next-button check pass on later visits.
                                        subjectCode = subjectList.get(position).getIdStr();
                                        userManager.setSubjectCode(subjectCode);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                }
                subjectPicker.show();
                break;
            case R.id.allpage_layout:
                // Same toggle for whole page, type 1, and the result is stored in userManager.
                if (pictureType == 1) {
                    pictureType = 0;
                    allpageSelectIv.setImageResource(R.mipmap.unselect_oval_64x64_icon);
                    siglepageSelectIv.setImageResource(R.mipmap.unselect_oval_64x64_icon);
                    scanSelectIv.setImageResource(R.mipmap.unselect_oval_64x64_icon);
                } else {
                    pictureType = 1;
                    allpageSelectIv.setImageResource(R.mipmap.select_oval_64x64_icon);
                    siglepageSelectIv.setImageResource(R.mipmap.unselect_oval_64x64_icon);
                    scanSelectIv.setImageResource(R.mipmap.unselect_oval_64x64_icon);
                }
                userManager.setPictureType(pictureType);
                break;
        }
    }

    private void startCapture() {
        // Each of the three branches asks for camera and read and write storage permissions
        // through AndPermission. A denial shows permission_err formatted with a fixed label, and a
        // pictureType of 0 starts nothing.
        if (pictureType == 1) {
            AndPermission.with(context)
                    .permission(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .onGranted(new Action() {
                        @Override
                        public void onAction(List<String> permissions) {
                            // The static PhotoCounter.maxCount is set to 30 before the album
                            // activity starts.
                            PhotoCounter.maxCount = 30;
                            Intent intentPhotoAlbum = new Intent(context, PhotoAlbumShowActivity.class);
                            // The extras read the fields when permission is granted, not when
                            // startCapture is called; type carries 1 in this branch.
                            intentPhotoAlbum.putExtra("grade", gradeCode);
                            intentPhotoAlbum.putExtra("subject", subjectCode);
                            intentPhotoAlbum.putExtra("is_urgent", isUrgent);
                            intentPhotoAlbum.putExtra("type", pictureType);
                            goToIntent(intentPhotoAlbum);
                        }
                    }).onDenied(new Action() {
                @Override
                public void onAction(List<String> permissions) {
                    showToast(getString(R.string.permission_err, "文件读取和相机"));
                }
            }).start();
        } else if (pictureType == 2) {
            AndPermission.with(context)
                    .permission(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .onGranted(new Action() {
                        @Override
                        public void onAction(List<String> permissions) {
                            // Same as the whole-page branch, except that the type extra carries 2.
                            PhotoCounter.maxCount = 30;
                            Intent intentPhotoAlbum = new Intent(context, PhotoAlbumShowActivity.class);
                            intentPhotoAlbum.putExtra("grade", gradeCode);
                            intentPhotoAlbum.putExtra("subject", subjectCode);
                            intentPhotoAlbum.putExtra("is_urgent", isUrgent);
                            intentPhotoAlbum.putExtra("type", pictureType);
                            goToIntent(intentPhotoAlbum);
                        }
                    }).onDenied(new Action() {
                @Override
                public void onAction(List<String> permissions) {
                    showToast(getString(R.string.permission_err, "文件读取和相机"));
                }
            }).start();
        } else if (pictureType == 3) {
            AndPermission.with(context)
                    .permission(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .onGranted(new Action() {
                        @Override
                        public void onAction(List<String> permissions) {
                            // Enables beep and shake, turns off the flashlight and album options
                            // and scans full screen. vibrate false is passed as a separate extra.
                            ZxingConfig config = new ZxingConfig();
                            config.setPlayBeep(true);
                            config.setShake(true);
                            config.setShowFlashLight(false);
                            config.setShowAlbum(false);
                            config.setFullScreenScan(true);
                            Intent intent = new Intent(context, CaptureActivity.class);
                            intent.putExtra("zxingConfig", config);
                            intent.putExtra("vibrate", false);
                            goToIntent(intent);
                        }
                    }).onDenied(new Action() {
                @Override
                public void onAction(List<String> permissions) {
                    // The same denial message as the photo branches, since the same permissions
                    // were requested.
                    showToast(getString(R.string.permission_err, "文件读取和相机"));
                }
            }).start();
        }
    }
}
