/*
 * Full-screen portrait camera screen that captures photos through JCameraView and either returns
 * them to its caller or passes them on to PicturePreviewActivity. onCreate reads the capture
 * options and any incoming path list from intent extras. Each picture is decoded, transformed and
 * saved on a worker thread; then, on the UI thread, the screen either finishes at once with that
 * photo's path or appends it to photoPaths and raises the shared PhotoCounter.selectedCount. The
 * next button checks that count and the page quota before opening the preview under request code
 * 11, whose result can replace photoPaths or close this screen as well.
 */
package com.norreza.mistakescol.android.ui.takeapicture;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.caltezo.http.JsonUtils;
import com.caltezo.util.DensityUtils;
import com.caltezo.util.ErrorReporter;
import com.caltezo.util.LogUtil;
import com.caltezo.util.PathConfig;
import com.caltezo.util.SessionManager;
import com.norreza.mistakescol.android.R;
import com.norreza.mistakescol.android.camera.JCameraView;
import com.norreza.mistakescol.android.camera.image.BitmapUtils;
import com.norreza.mistakescol.android.camera.listener.CameraClickListener;
import com.norreza.mistakescol.android.camera.listener.CameraErrorListener;
import com.norreza.mistakescol.android.camera.listener.CameraListener;
import com.norreza.mistakescol.android.entity.HelperEntity;
import com.norreza.mistakescol.android.photoalbumshow.PhotoCounter;
import com.norreza.mistakescol.android.f.ToastUtils;
import com.gyf.barlibrary.ImmersionBar;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class CameraActivity extends AppCompatActivity {
	@BindView(R.id.ca_titlebar_layout)
	RelativeLayout caTitlebarLayout;
	@BindView(R.id.back_iv)
	ImageView backIv;
	@BindView(R.id.next_iv)
	ImageView nextIv;
	@BindView(R.id.ca_titlebar)
	RelativeLayout caTitlebar;
	@BindView(R.id.jcameraview)
	JCameraView jCameraView;
	/**
	 * Helper settings parsed from the session JSON. This stays null when the session holds none,
	 * and the quota check in onViewClicked is then skipped.
	 */
	private HelperEntity entity;
	/**
	 * Starts as the "drr_list" extra, which may be null, and is created on first capture if
	 * needed.
	 */
	private ArrayList<String> photoPaths;
	private String grade;
	private String subject;
	private int isUrgent;
	private int type;
	/**
	 * When this is 1, the first capture finishes the screen with that single path. Any other
	 * value, the default 0 included, collects photos into photoPaths.
	 */
	private int bOnePhoto;
	/**
	 * Set to 1 after a capture or after the preview returns a list. onBackPressed sends it back as
	 * "bTakeMdyPhoto".
	 */
	private int takeMdyPhotoFlag = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//设置全屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		//设置竖屏
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_camera);
		ButterKnife.bind(this);

		grade = getIntent().getStringExtra("grade");
		subject = getIntent().getStringExtra("subject");
		// Defaults apply when an extra is absent (99, 1 and 0). These values are only passed on to
		// the preview.
		isUrgent = getIntent().getIntExtra("is_urgent", 99);
		type = getIntent().getIntExtra("type", 1);
		bOnePhoto = getIntent().getIntExtra("bOnePhoto", 0);
		photoPaths = getIntent().getStringArrayListExtra("drr_list");

		String sessionJson = SessionManager.getInstance(this).getHelperInfo();
		if (!TextUtils.isEmpty(sessionJson)) {
			entity = JsonUtils.fromJson(sessionJson, HelperEntity.class);
		}
		// The height is 79dp minus the status bar. For example, at density 2.0 with a 50px status
		// bar, 158 - 50 = 108px. The params are changed in place before the first layout pass, so
		// that pass uses them.
		int titleBarHeight = DensityUtils.dp2px(this, 79.0F) - ImmersionBar.getStatusBarHeight(this);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			// This cast requires caTitlebarLayout's parent to be a LinearLayout and throws
			// otherwise.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) caTitlebarLayout.getLayoutParams();
			params.height = titleBarHeight;
		}
		RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) caTitlebar.getLayoutParams();
		params1.height = titleBarHeight;
		jCameraView.setbOnePhoto(bOnePhoto);
		//设置视频保存路径
		jCameraView.setSaveVideoPath(PathConfig.videoPath);

		jCameraView.setFeatures(JCameraView.BUTTON_STATE_ONLY_CAPTURE);
		jCameraView.setTip("");
		jCameraView.setMediaQuality(1600000);
		// On a camera error the screen finishes with result 103 and an intent without extras, so
		// the caller receives no path.
		jCameraView.setErrorLisenter(new CameraErrorListener() {
			@Override
			public void onCameraError() {
				//错误监听
				Intent intent = new Intent();
				setResult(103, intent);
				finish();
			}

			@Override
			public void onAudioPermissionDenied() {
				ToastUtils.showToast("给点录音权限可以?");
			}
		});
		//JCameraView监听
		jCameraView.setJCameraLisenter(new CameraListener() {
			@Override
			public void onPictureTaken(final byte[] data, final Matrix matrix) {
				// Decoding and saving a full-size photo is slow, so it runs on a new thread. The
				// results are handed back through jCameraView.post.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							LogUtil.log("ssphun11111", System.currentTimeMillis() + "");
							Bitmap bitmap = BitmapUtils.transformBitmap(BitmapFactory.decodeByteArray(data, 0, data.length), matrix);
							final String path = BitmapUtils.saveBitmap("mistakes", bitmap);
							// Posting keeps every change to takeMdyPhotoFlag, photoPaths and
							// PhotoCounter on the UI thread, which is where onViewClicked and
							// onBackPressed read them.
							jCameraView.post(new Runnable() {
								@Override
								public void run() {
									ErrorReporter.notifyMediaScan(path, CameraActivity.this);
									takeMdyPhotoFlag = 1;
									if (bOnePhoto == 1) {
										Intent intent = new Intent();
										intent.putExtra("path", path);
										setResult(101, intent);
										finish();
									} else {
										// selectedCount is static and outlives this activity. This
										// class only increments it and never resets it.
										PhotoCounter.selectedCount++;
										if (photoPaths == null) {
											photoPaths = new ArrayList<>();
										}
										photoPaths.add(path);
									}
									LogUtil.log("ssphun22222", System.currentTimeMillis() + "");
								}
							});
						} catch (Exception e) {
							e.printStackTrace();
						} catch (Error error) {
							error.printStackTrace();
							ErrorReporter.releaseMemory();
						}
					}
				}).start();
			}

			@Override
			public void onVideoRecorded(String url, Bitmap firstFrame) {

				// The saved first frame, not the video url, is returned under "path" with result
				// 101.
				String path = BitmapUtils.saveBitmap("mistakes_media_recorder", firstFrame);
				Intent intent = new Intent();
				intent.putExtra("path", path);
				setResult(101, intent);
				finish();
			}
		});
		jCameraView.setLeftClickListener(new CameraClickListener() {
			@Override
			public void onClick() {
				onBackPressed();
			}
		});
		jCameraView.setRightClickListener(new CameraClickListener() {
			@Override
			public void onClick() {
			}
		});
	}


	@OnClick({R.id.back_iv, R.id.next_iv})
	public void onViewClicked(View view) {
		switch (view.getId()) {
			case R.id.back_iv:
				onBackPressed();
				break;
			case R.id.next_iv:
				// The check uses the static PhotoCounter.selectedCount, not the size of photoPaths.
				if (PhotoCounter.selectedCount <= 0) {
					ToastUtils.showToast("请拍摄图片");
					return;
				}
				// Quota example with photo_upload_size 1 and page_buy_size 10: 20 remaining pages
				// pass silently, 5 pass with a low-balance toast, and 0 shows a toast and stops
				// here.
				if (null != entity) {
					if (SessionManager.getInstance(this).getRemainingPages() >= entity.getPhoto_upload_size()) {
						if (SessionManager.getInstance(this).getRemainingPages() < entity.getPage_buy_size()) {
							ToastUtils.showToast("您的剩余页数已不足" + ErrorReporter.formatNumber(entity.getPage_buy_size()
									) + "页，" + "请及时购买页数");
						}
					} else {
						ToastUtils.showToast("您的剩余页数已不足" + ErrorReporter.formatNumber(entity.getPhoto_upload_size()
								) + "页，无法进行错题上传，请及时购买页数");
						return;
					}
				}
				// The preview gets the same grade, subject, urgency and type extras plus the
				// current list. Request code 11 routes its result to onActivityResult.
				Intent intent = new Intent(CameraActivity.this, PicturePreviewActivity.class);
				intent.putExtra("grade", grade);
				intent.putExtra("subject", subject);
				intent.putExtra("is_urgent", isUrgent);
				intent.putExtra("type", type);
				intent.putStringArrayListExtra("drr_list", photoPaths);
				startActivityForResult(intent, 11);
				break;
			default:
				break;
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// The flags are applied in onStart so the immersive full-screen state is set again each
		// time the screen becomes visible. Sticky immersive mode lets a swipe show the bars for a
		// short while only.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			View decorView = getWindow().getDecorView();
			decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
					View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
					View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN);
		} else {
			View decorView = getWindow().getDecorView();
			decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Camera and analytics calls are paired with the matching onPause calls, so the view
		// follows the activity's resume and pause.
		jCameraView.onResume();
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		jCameraView.onPause();
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}

	@Override
	public void onBackPressed() {
		// Every back exit returns result 101 with the flag and the current list, which may be null
		// if nothing was captured or passed in.
		Intent intent = new Intent();
		intent.putExtra("bTakeMdyPhoto", takeMdyPhotoFlag);
		intent.putStringArrayListExtra("drr_list", photoPaths);
		setResult(101, intent);
		super.onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 11:
				// 1111 replaces photoPaths with the list the preview returned. A missing or empty
				// list leaves photoPaths empty, and the flag is set either way.
				if (resultCode == 1111) {
					if (data != null) {
						try {
							takeMdyPhotoFlag = 1;
							ArrayList<String> returnedPaths = data.getStringArrayListExtra("drr_list");
							photoPaths.clear();
							if (returnedPaths != null && returnedPaths.size() > 0) {
								photoPaths.addAll(returnedPaths);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else if (resultCode == 102) {
					try {
						setResult(102);
						finish();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
		}
	}

}
