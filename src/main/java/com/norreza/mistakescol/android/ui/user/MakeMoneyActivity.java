/*
 * Shows referral content fetched by UserApi.getMakeMoneyInfo, renders a QR code for its
 * registration URL, and offers copy, share and save actions. The request starts in initData and
 * again from the LoadDataLayout reload listener. onSuccess2 fills the text views, then builds the
 * QR bitmap on a plain thread and posts the result back to the UI thread through erweimaIv. The
 * parsed makeMoneyEntity is shared state: copy and the three share buttons do nothing until it is
 * set, and the bitmap is recycled in onDestroy.
 */
package com.norreza.mistakescol.android.ui.user;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.caltezo.util.ErrorReporter;
import com.caltezo.util.ImageSaver;
import com.caltezo.util.QrCodeGenerator;
import com.caltezo.entity.ResultBO;
import com.caltezo.http.ApiCallback;
import com.caltezo.http.JsonUtils;
import com.caltezo.http.ResponseUtil;
import com.caltezo.widget.loadDataLayout.LoadDataLayout;
import com.norreza.mistakescol.android.R;
import com.norreza.mistakescol.android.base.BaseRxActivity;
import com.norreza.mistakescol.android.api.UserApi;
import com.norreza.mistakescol.android.entity.MakeMoneyEntity;
import com.norreza.mistakescol.android.f.PhotoPicker;
import com.norreza.mistakescol.android.f.ShareHelper;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.ArrayList;
import java.util.List;

/**
 * 一键赚外快
 */

public class MakeMoneyActivity extends BaseRxActivity {


    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.content_tv)
    TextView contentTv;
    @BindView(R.id.important_tv)
    TextView importantTv;
    @BindView(R.id.erweima_iv)
    ImageView erweimaIv;
    @BindView(R.id.earn_pages_tv)
    TextView earnPagesTv;
    @BindView(R.id.copy_iv)
    ImageView copyIv;
    @BindView(R.id.wechat_iv)
    ImageView wechatIv;
    @BindView(R.id.wechatcircle_iv)
    ImageView wechatcircleIv;
    @BindView(R.id.qq_iv)
    ImageView qqIv;
    @BindView(R.id.loadDataView)
    LoadDataLayout loadDataView;

    @BindView(R.id.photo_layout)
    LinearLayout photo_layout;

    /**
     * Request code matched in onSuccess2 and onFailure2; it is the only request this screen sends.
     */
    private final int requestMakeMoneyCode = 1;

    /**
     * Null until a successful response parses; the copy and share actions read all their values
     * from it.
     */
    private MakeMoneyEntity makeMoneyEntity;

    /**
     * Written by the background thread in onSuccess2 and read by the runnables that thread posts
     * to the UI thread.
     */
    private Bitmap qrCodeBitmap;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_make_money;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setTitleText("一键赚外快");

        // Tapping the error state retries the same request; that error view is what both
        // non-success statuses and request failures show.
        loadDataView.setOnReloadListener(new LoadDataLayout.OnReloadListener() {
            @Override
            public void onReload(View view, int status) {
                loadMakeMoneyInfo();
            }
        });
        loadMakeMoneyInfo();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // ErrorReporter.releaseMemory() runs only when a bitmap was created.
        if (qrCodeBitmap != null) {
            qrCodeBitmap.recycle();
            qrCodeBitmap = null;
            ErrorReporter.releaseMemory();
        }
    }

    public void loadMakeMoneyInfo() {
        // The loading state is replaced by content once the QR thread finishes, or by the error
        // view when the request fails.
        loadDataView.showLoading();
        UserApi.getMakeMoneyInfo(requestMakeMoneyCode, activity.hashCode());
    }

    @Override
    public void onSuccess2(int requestCode, String response, String jsonData, ResultBO resultBO, ApiCallback.RequestCallback callback, String flag) {
        int state = ResponseUtil.getStatus(response);
        String message = ResponseUtil.getMessage(response);
        switch (requestCode) {
            case requestMakeMoneyCode:
                // Only status 1 proceeds; any other status shows the error view, from which the
                // reload listener can retry.
                if (state == 1) {
                    makeMoneyEntity = JsonUtils.fromJson(ResponseUtil.getData(response), MakeMoneyEntity.class);
                    if (makeMoneyEntity != null) {
                        titleTv.setText(makeMoneyEntity.getTip_title());
                        contentTv.setText(makeMoneyEntity.getTip_content());
                        importantTv.setText(makeMoneyEntity.getTip_important_tip());
                        earnPagesTv.setText(makeMoneyEntity.getTip_vip());

                        // QR encoding runs off the main thread, and every view change is posted
                        // through erweimaIv so that it runs on the UI thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Encodes url_register at 135 by 135 pixels. A null result is
                                    // handled below the same way as a thrown exception: a toast,
                                    // then the screen closes.
                                    qrCodeBitmap = QrCodeGenerator.createQrCode(activity, makeMoneyEntity.getUrl_register(), 135, 135);
                                    erweimaIv.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (qrCodeBitmap != null) {
                                                erweimaIv.setImageBitmap(qrCodeBitmap);
                                            } else {
                                                showToast("生成二维码失败");
                                                finishActivity(context);
                                            }
                                        }
                                    });
                                } catch (Exception e) {
                                    erweimaIv.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            showToast("生成二维码失败");
                                            finishActivity(context);
                                        }
                                    });
                                    e.printStackTrace();
                                } finally {
                                    // Runs on success and failure alike. Because posted runnables
                                    // run in order, showContent executes after the failure toast
                                    // and the finish call, not before.
                                    erweimaIv.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            loadDataView.showContent();
                                        }
                                    });
                                }
                            }
                        }).start();
                    } else {
                        // A status-1 response whose data does not parse closes the screen instead
                        // of offering a retry.
                        showToast("获取数据失败");
                        finishActivity(context);
                    }

                } else {
                    loadDataView.showError();
                }
                break;
        }
    }

    @Override
    public void onFailure2(int requestCode, ApiCallback.ErrorCallback error, ApiCallback.RequestCallback callback, String message) {
        switch (requestCode) {
            case requestMakeMoneyCode:
                // Shows the retryable error view, unlike a parse failure, which finishes the
                // activity.
                loadDataView.showError();
                showToast(message);
                break;
        }
    }

    @OnClick({R.id.copy_iv, R.id.wechat_iv, R.id.qq_iv, R.id.wechatcircle_iv, R.id.erweima_iv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.copy_iv:
                // Copies url_detail, not url_register, as plain text with a null label. An
                // exception is only printed, and no toast appears.
                if (makeMoneyEntity != null) {
                    try {
                        ClipboardManager cmb = (ClipboardManager) activity.getSystemService(activity.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText(null, makeMoneyEntity.getUrl_detail());
                        cmb.setPrimaryClip(clip);
                        showToast("复制成功");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
                break;
            case R.id.wechat_iv:
                if (makeMoneyEntity != null) {
                    // Storage read and write permissions are requested before sharing. The three
                    // share cases differ only in the SHARE_MEDIA target (WEIXIN, WEIXIN_CIRCLE,
                    // QQ); each sends title, content, url_detail and pic.
                    AndPermission.with(context)
                            .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .onGranted(new Action() {
                                @Override
                                public void onAction(List<String> permissions) {
                                    ShareHelper.getInstance().share(activity, makeMoneyEntity.getTitle(), makeMoneyEntity.getContent(), makeMoneyEntity.getUrl_detail(), makeMoneyEntity.getPic(), SHARE_MEDIA.WEIXIN);
                                }
                            }).onDenied(new Action() {
                        @Override
                        public void onAction(List<String> permissions) {
                            // A denial only shows the permission message with the file-reading
                            // label, and the share is not attempted.
                            showToast(getString(R.string.permission_err, "文件读取"));
                        }
                    }).start();
                }
                break;
            case R.id.wechatcircle_iv:
                if (makeMoneyEntity != null) {
                    AndPermission.with(context)
                            .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .onGranted(new Action() {
                                @Override
                                public void onAction(List<String> permissions) {
                                    ShareHelper.getInstance().share(activity, makeMoneyEntity.getTitle(), makeMoneyEntity.getContent(), makeMoneyEntity.getUrl_detail(), makeMoneyEntity.getPic(), SHARE_MEDIA.WEIXIN_CIRCLE);
                                }
                            }).onDenied(new Action() {
                        @Override
                        public void onAction(List<String> permissions) {
                            showToast(getString(R.string.permission_err, "文件读取"));
                        }
                    }).start();
                }
                break;
            case R.id.qq_iv:
                if (makeMoneyEntity != null) {
                    AndPermission.with(context)
                            .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .onGranted(new Action() {
                                @Override
                                public void onAction(List<String> permissions) {
                                    ShareHelper.getInstance().share(activity, makeMoneyEntity.getTitle(), makeMoneyEntity.getContent(), makeMoneyEntity.getUrl_detail(), makeMoneyEntity.getPic(), SHARE_MEDIA.QQ);
                                }
                            }).onDenied(new Action() {
                        @Override
                        public void onAction(List<String> permissions) {
                            showToast(getString(R.string.permission_err, "文件读取"));
                        }
                    }).start();
                }
                break;
            // This case needs no loaded entity: it saves photo_layout as currently drawn.
            case R.id.erweima_iv:
                AndPermission.with(context)
                        .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .onGranted(new Action() {
                            @Override
                            public void onAction(List<String> permissions) {
                                try {
                                    // The timestamp suffix gives each save a distinct file name.
                                    // The returned path becomes the single entry in the list
                                    // handed to the photo viewer.
                                    String filePath = ImageSaver.saveView(activity, photo_layout, "QRcode" + System.currentTimeMillis(), true, "QRcode");
                                    List<String> pathList = new ArrayList<>();
                                    pathList.add(filePath);
                                    PhotoPicker.openPhotoViewer(activity, pathList, 0, 1);
                                } catch (Exception e) {
                                    // Any save or viewer error is only printed, with no message
                                    // shown.
                                    e.printStackTrace();
                                }
                            }
                        }).onDenied(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        showToast(getString(R.string.permission_err, "文件读取"));
                    }
                }).start();
                break;
        }
    }
}
