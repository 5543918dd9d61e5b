/*
 * Shows the photos passed in through the intent, lets the user delete, rotate or replace each one,
 * and then uploads the set. A ViewPager of full pages and a horizontal thumbnail strip both read
 * the photoPaths list and follow the same currentIndex. pathRotations runs parallel to photoPaths,
 * and deletion and replacement change both lists at the same index. Sending runs a fixed chain:
 * submit the photo count, receive object names, fetch an STS token, build the OSS client, compress
 * the files on a worker thread, upload them one after another, then report the last name. Server
 * replies return through onSuccess2 and onFailure2, keyed by the step ids.
 */
package com.norreza.mistakescol.android.ui.takeapicture;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.caltezo.util.DensityUtils;
import com.caltezo.util.ErrorReporter;
import com.caltezo.util.LogUtil;
import com.caltezo.entity.ResultBO;
import com.caltezo.http.ApiCallback;
import com.caltezo.http.JsonUtils;
import com.caltezo.http.ResponseUtil;
import com.caltezo.widget.CustomViewPager;
import com.norreza.mistakescol.android.R;
import com.norreza.mistakescol.android.base.BaseRxActivity;
import com.norreza.mistakescol.android.dialog.TipDialog;
import com.norreza.mistakescol.android.camera.image.BitmapUtils;
import com.norreza.mistakescol.android.api.UserApi;
import com.norreza.mistakescol.android.entity.HelperEntity;
import com.norreza.mistakescol.android.entity.STSEntity;
import com.norreza.mistakescol.android.entity.TakePhotoEntity;
import com.norreza.mistakescol.android.f.AppConfig;
import com.norreza.mistakescol.android.f.GlideUtils;
import com.norreza.mistakescol.android.f.MediaUtils;
import com.norreza.mistakescol.android.photoalbumshow.PhotoCounter;
import com.gyf.barlibrary.ImmersionBar;
import com.luck.picture.lib.photoview.PhotoView;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PicturePreviewActivity  extends BaseRxActivity {

  @BindView(R.id.back_iv) ImageView backIv;
  @BindView(R.id.recyclerview) RecyclerView recyclerview;
  @BindView(R.id.viewpager) CustomViewPager viewpager;
  @BindView(R.id.page_number_tv) TextView pageNumberTv;
  @BindView(R.id.bottom_layout) LinearLayout bottomLayout;
  @BindView(R.id.rotate_iv) ImageView rotateIv;
  @BindView(R.id.left_rotate_iv) ImageView leftRotateIv;
  @BindView(R.id.right_rotate_iv) ImageView rightRotateIv;
  @BindView(R.id.recamera_tv) TextView recameraTv;
  @BindView(R.id.send_tv) TextView sendTv;
  @BindView(R.id.pp_titlebar_layout) RelativeLayout ppTitlebarLayout;
  @BindView(R.id.delete_iv) ImageView deleteIv;
  @BindView(R.id.pp_titlebar) RelativeLayout ppTitlebar;

  //选中的照片路径与旋转角度的集合
  private ArrayList<Map<String, Integer>> pathRotations;

  /**
   * Read from the intent extras in initData and sent unchanged with the submit request.
   */
  private String grade, subject;
  private int type;
  private int isUrgent;
  /**
   * Object names from the submit reply; entry i names the upload of photoPaths entry i, and the
   * last entry is sent to finish the upload.
   */
  private List<String> uploadNames;

  private CommonAdapter<String> thumbAdapter;//小图预览适配器
  private PicturePagerAdapter pagerAdapter;
  //图片路径集合
  private ArrayList<String> photoPaths;
  /**
   * Parsed from the stored helper JSON; it may stay null, and then the upload notice shows empty
   * text.
   */
  private HelperEntity helperEntity;
  /**
   * Built only after a token reply arrives, so uploadNext must not run before initOssClient.
   */
  private OSS ossClient;
  /**
   * Shared index into photoPaths and uploadNames. It advances on a successful upload and starts
   * again at 0 with each new set of names.
   */
  private int uploadIndex = 0;
  /**
   * Request ids passed to UserApi and switched on in onSuccess2 and onFailure2 to tell the three
   * steps apart.
   */
  private final int stepStsToken = 1;//获取stsToken
  private final int stepTakePhoto = 2;//提交信息
  private final int stepUpload = 3;

  /**
   * Page shown by the pager and highlighted in the thumbnail strip; delete, rotate and replace all
   * act on this index.
   */
  private int currentIndex = 0;
  /**
   * Set by rotatePicture so the page selection after the pager rebuild skips the strip nudge once;
   * onPageSelected clears it again.
   */
  private boolean suppressScroll;
  /**
   * Output path handed back by MediaUtils.capturePhoto, read when the capture result arrives.
   */
  private String recameraPath;


  @Override protected int getLayoutId() {
    return R.layout.activity_picture_preview;
  }

  @Override public void initData(Bundle savedInstanceState) {
    setTitleBarVisible(false);
    grade = getIntent().getStringExtra("grade");
    subject = getIntent().getStringExtra("subject");
    // Defaults apply when an extra is absent: isUrgent becomes 99 and type becomes 1.
    isUrgent = getIntent().getIntExtra("is_urgent", 99);
    type = getIntent().getIntExtra("type", 1);
    photoPaths = getIntent().getStringArrayListExtra("drr_list");
    // Each photo starts at rotation 0, keyed by its original path; with no photos pathRotations
    // stays null, and the edit guards then do nothing.
    if (photoPaths != null && photoPaths.size() > 0) {
      pathRotations = new ArrayList<>();
      for (String path : photoPaths) {
        Map<String, Integer> map = new HashMap<>();
        map.put(path, 0);
        pathRotations.add(map);
      }
    }
    String heJson = userManager.getHelperInfo();
    if (!TextUtils.isEmpty(heJson)) {
      helperEntity = JsonUtils.fromJson(heJson, HelperEntity.class);
    }
    initTitleBar();
    initWindow();
    initRecyclerView();
  }

  private void initTitleBar() {
    // Bar height is 79dp minus the status bar height; for example, at density 2 with a 48px status
    // bar, 158 - 48 gives 110px.
    int h = DensityUtils.dp2px(context, 79.0F) - ImmersionBar.getStatusBarHeight(this);
    // Below KitKat the outer title bar layout gets the same height; the inner bar is resized on
    // every version.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
      LinearLayout.LayoutParams s = (LinearLayout.LayoutParams) ppTitlebarLayout.getLayoutParams();
      s.height = h;
    }
    RelativeLayout.LayoutParams s2 = (RelativeLayout.LayoutParams) ppTitlebar.getLayoutParams();
    s2.height = h;
  }

  private void initWindow() {
    //给预览viewpager添加监听
    viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

      }

      // Keeps the counter, the highlight and the strip position in step with the page the pager
      // lands on; the label is one-based, so position 2 reads 3.
      @Override public void onPageSelected(int position) {
        pageNumberTv.setText("" + (position + 1));
        int lastIndex = currentIndex;
        currentIndex = position;
        thumbAdapter.notifyDataSetChanged();
        // scrollToPosition brings the thumbnail into view, then scrollBy shifts the strip 120px
        // left when moving back or 110px right when moving forward.
        recyclerview.scrollToPosition(position);
        if (!suppressScroll) {
          if (lastIndex > position) {
            recyclerview.scrollBy(-120, 0);
          } else {
            recyclerview.scrollBy(110, 0);
          }
        } else {
          suppressScroll = false;
        }
      }

      @Override public void onPageScrollStateChanged(int state) {

      }
    });
    pagerAdapter = new PicturePagerAdapter();
    viewpager.setAdapter(pagerAdapter);
  }

  private void initRecyclerView() {
    recyclerview.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
    // The strip reads the same photoPaths list as the pager, so list edits show in it after
    // notifyDataSetChanged.
    thumbAdapter = new CommonAdapter<String>(activity, R.layout.picture_preview_recyclerview_item, photoPaths) {
      @Override protected void convert(ViewHolder holder, String data, final int position) {
        // Only the first item shows left_v.
        if (position == 0) {
          holder.getView(R.id.left_v).setVisibility(View.VISIBLE);
        } else {
          holder.getView(R.id.left_v).setVisibility(View.GONE);
        }
        GlideUtils.loadImage(mContext, data, holder.getView(R.id.photo_iv));
        // The select marker follows currentIndex, which is why onPageSelected calls
        // notifyDataSetChanged after changing it.
        if (currentIndex == position) {
          holder.getView(R.id.select_iv).setVisibility(View.VISIBLE);
        } else {
          holder.getView(R.id.select_iv).setVisibility(View.GONE);
        }
        // Tapping a thumbnail moves the pager, and the onPageSelected that follows updates the
        // index and highlight.
        holder.getView(R.id.photo_iv).setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            viewpager.setCurrentItem(position);
          }
        });
      }
    };
    recyclerview.setAdapter(thumbAdapter);
  }

  @Override
  public void onSuccess2(int id, String json, String jsonBody, ResultBO resultBO, ApiCallback.RequestCallback requestCallback, String key) {
    // A status of 1 marks success for every step; any other status closes the loading dialog and
    // shows the server message.
    int status = ResponseUtil.getStatus(json);
    String msg = ResponseUtil.getMessage(json);
    switch (id) {
      case stepStsToken:
        if (status == 1) {
          STSEntity s = JsonUtils.fromJson(ResponseUtil.getData(json), STSEntity.class);
          if (s != null) {
            // The token's credentials and endpoint build ossClient before uploadPictures runs, so
            // every upload in this batch uses this token.
            initOssClient(s.getAccessKeyId(), s.getAccessKeySecret(), s.getSecurityToken(), s.getEndpoint());
            uploadPictures();
          } else {
            dismissLoadingDialog();
            showToast("操作失败");
          }
        } else {
          dismissLoadingDialog();
          showToast(msg);
        }
        break;
      case stepTakePhoto:
        if (status == 1) {
          TakePhotoEntity t = JsonUtils.fromJson(ResponseUtil.getData(json), TakePhotoEntity.class);
          // A missing or empty name list ends the chain here.
          if (t != null && t.getName() != null && t.getName().size() > 0) {
            uploadNames = t.getName();
            // Restarts the upload walk for this batch of names, then asks for an STS token under
            // the stepStsToken id.
            uploadIndex = 0;
            UserApi.getStsToken(stepStsToken, activity.hashCode());
          } else {
            dismissLoadingDialog();
            showToast("操作失败");
          }
        } else {
          dismissLoadingDialog();
          showToast(msg);
        }
        break;
      case stepUpload:
        // The finish step ends the chain, so the loading dialog closes whatever the status.
        dismissLoadingDialog();
        if (status == 1) {
          // Request code 22 is matched in onActivityResult, where a 1111 result closes this screen
          // as well.
          goToForResult(PicturePostSuccessActivity.class, 22);
        } else {
          showToast(msg);
        }
        break;
    }
  }

  @Override
  public void onFailure2(int id, ApiCallback.ErrorCallback errorCallback, ApiCallback.RequestCallback requestCallback, String message) {
    // On a request failure every step ends the same way: the loading dialog closes, the message
    // shows, and the chain stops.
    switch (id) {
      case stepStsToken:
        dismissLoadingDialog();
        showToast(message);
        break;
      case stepTakePhoto:
        dismissLoadingDialog();
        showToast(message);
        break;
      case stepUpload:
        dismissLoadingDialog();
        showToast(message);
        break;
    }
  }

  private void uploadPictures() {
    if (photoPaths != null && photoPaths.size() > 0) {
      // Decoding and re-encoding each file runs on a new thread, and the first upload is posted
      // back through sendTv so uploadNext starts on the main thread.
      new Thread(new Runnable() {
        @Override public void run() {
          for (int i = 0; i < photoPaths.size(); i++) {
            try {
              String raw = photoPaths.get(i);

              // Each path is replaced in place by its compressed copy, so photoPaths then names
              // the files that get uploaded; a file that throws keeps its original path.
              final String save = BitmapUtils.saveCompressedBitmap(raw, "mistakes", BitmapUtils.loadBitmap(raw));
              photoPaths.remove(i);
              photoPaths.add(i, save);
            } catch (Exception e) {
              e.printStackTrace();
            } catch (Error e) {
              // On an Error such as running out of memory, memory is released and the loop moves
              // on to the next photo.
              e.printStackTrace();
              ErrorReporter.releaseMemory();
            }
          }
          // Runs after the loop whatever happened to each file, so uploading starts even if some
          // compressions failed.
          sendTv.post(new Runnable() {
            @Override public void run() {
              uploadNext();
            }
          });
        }
      }).start();
    }
  }

  @OnClick({ R.id.back_iv, R.id.delete_iv, R.id.left_rotate_iv, R.id.right_rotate_iv, R.id.rotate_iv, R.id.recamera_tv, R.id.send_tv })
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.back_iv:
        onBackPressed();
        break;
      case R.id.delete_iv:
        try {
          // The same guard precedes every edit: an index in range and pathRotations as long as
          // photoPaths, so both lists can change at one index.
          if (photoPaths != null && photoPaths.size() > 0 && currentIndex >= 0 && currentIndex < photoPaths.size() && pathRotations != null && pathRotations.size() == photoPaths.size()) {
            // The shared selection count drops by one for each deleted photo.
            PhotoCounter.selectedCount--;
            pathRotations.remove(currentIndex);
            photoPaths.remove(currentIndex);
            // The view moves to the previous photo or stays at 0; deleting index 2 of 4 leaves 3
            // photos with index 1 shown.
            currentIndex = currentIndex - 1 < 0 ? 0 : currentIndex - 1;
            thumbAdapter.notifyDataSetChanged();
            // Setting the adapter again rebuilds every page, since PicturePagerAdapter keeps the
            // default item positions; setCurrentItem then restores the index.
            viewpager.setAdapter(pagerAdapter);
            viewpager.setCurrentItem(currentIndex);
            // At index 0 the label is set to 1 directly.
            if (currentIndex == 0) {
              pageNumberTv.setText("1");
            }
            // When the last photo is deleted, the counter, the strip and the bottom bar are
            // hidden.
            if (photoPaths.size() == 0) {
              pageNumberTv.setText("0");
              pageNumberTv.setVisibility(View.GONE);
              recyclerview.setVisibility(View.GONE);
              bottomLayout.setVisibility(View.GONE);
            }
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
        break;
      case R.id.left_rotate_iv:
        rotatePicture(1);
        break;
      case R.id.right_rotate_iv:
        rotatePicture(2);
        break;
      case R.id.rotate_iv:
        rotatePicture(3);
        break;
      case R.id.recamera_tv:
        // The capture path arrives through the callback and is stored for the REQUEST_CAPTURE
        // result.
        MediaUtils.capturePhoto(activity, new MediaUtils.PathCallback() {
          @Override public void onPathReady(String path) {
            recameraPath = path;
          }
        });
        break;
      case R.id.send_tv:
        // The notice shows unless the user chose not to see it again (stored value 1); in that
        // case submission only happens from onKnow.
        if (userManager.getUploadTipNoAgain() != 1) {
          String askText = (helperEntity != null && helperEntity.getTips() != null) ?
              helperEntity.getTips().getUpload_have_to_know() : "";
          new TipDialog(context).setTitleText("上传须知")
              .setContentText(askText)
              .setListener(new TipDialog.TipDialogListener() {
                @Override public void onNo() {

                }

                @Override public void onYes() {

                }

                @Override public void onKnow() {
                  submitPictures();
                }

                // Saves the checkbox at once as 1 or 0, so the choice holds for later sends.
                @Override public void onNoAgainChanged(boolean isNoAgainSelected) {
                  if (isNoAgainSelected) {
                    userManager.setUploadTipNoAgain(1);
                  } else {
                    userManager.setUploadTipNoAgain(0);
                  }
                }
              })
              .setShowNoAgain(true)
              .show();
        } else {
          submitPictures();
        }
        break;
    }
  }

  /**
   * Builds one zoomable page per photoPaths entry and loads the file at that position.
   */
  private class PicturePagerAdapter extends PagerAdapter {
    private LayoutInflater inflater;

    public PicturePagerAdapter() {
      inflater = getLayoutInflater();
    }

    @Override public int getCount() {
      // Reads photoPaths on each call, so the page count follows deletions once the adapter is set
      // again.
      return photoPaths.size();
    }

    @Override public boolean isViewFromObject(View view, Object object) {
      return view == object;
    }

    @Override public void destroyItem(ViewGroup container, int position, Object object) {
      container.removeView((View) object);
    }

    @Override public Object instantiateItem(ViewGroup container, int position) {
      View view = inflater.inflate(R.layout.picture_viewer_item, container, false);
      final PhotoView image = (PhotoView) view.findViewById(R.id.image_pv);
      Glide.with(activity).load(photoPaths.get(position)).into(image);
      container.addView(view);
      return view;
    }
  }

  /**
   * Sends the photo count, grade, subject, urgency and type as strings; the reply under
   * stepTakePhoto continues the chain in onSuccess2.
   */
  private void submitPictures() {
    if (photoPaths != null && photoPaths.size() > 0) {
      showLoading("正在上传中，请稍等...");
      UserApi.submitPhotos(grade, subject, photoPaths.size() + "", isUrgent + "", type + "", stepTakePhoto, activity.hashCode());
    }
  }

  /**
   * Direction 1 turns left by 90 degrees, 2 turns right by 90 and 3 turns by 180. The angle is
   * stored per original path and always applied to the original file, so turns never stack on a
   * rotated copy.
   */
  private void rotatePicture(int direction) {
    try {
      if (photoPaths != null && photoPaths.size() > 0 && currentIndex >= 0 && currentIndex < photoPaths.size() && pathRotations != null && pathRotations.size() == photoPaths.size()) {
        Map<String, Integer> map = pathRotations.get(currentIndex);
        // Each map holds a single entry, so its first entry gives the original path and its
        // current angle.
        int r = 0;
        String oriPath = "";
        Iterator<Map.Entry<String, Integer>> iterator = map.entrySet().iterator();
        if (iterator.hasNext()) {
          Map.Entry<String, Integer> entry = iterator.next();
          oriPath = entry.getKey();
          r = entry.getValue();
        }
        //根据方向更新旋转角度
        if (direction == 1) {
          // Angles add up without wrapping: two right turns give 180, and a left turn from 90
          // gives 0.
          r = r - 90;
        } else if (direction == 2) {
          r = r + 90;
        } else if (direction == 3) {
          r = r + 180;
        }
        String save = oriPath;
        // A multiple of 360 such as 0 or -360 means no turn, so the original path is shown again
        // and its angle resets to 0.
        if (Math.abs(r) % 360 != 0) {
          map.put(oriPath, r);
          ErrorReporter.releaseMemory();
          // inSample starts at 1 and grows by one after each Error, so each retry loads a smaller
          // bitmap until loading, turning and saving succeed.
          int inSample = 1;
          // 内存不足时增大采样率重试
          while (true) {
            try {
              save = BitmapUtils.saveRotatedBitmap("mistakes",
                  BitmapUtils.rotateBitmap(BitmapUtils.loadSampledBitmap(oriPath, inSample), r));
            } catch (Exception e) {
              // Any other exception gives up and leaves save as the original path.
              e.printStackTrace();
              break;
            } catch (Error e) {
              e.printStackTrace();
              ErrorReporter.releaseMemory();
              inSample++;
              continue;
            }
            // Only a saved file reaches this point; it goes to the media scan before the loop
            // ends.
            ErrorReporter.notifyMediaScan(save, context);
            break;
          }
        } else {
          map.put(oriPath, 0);
        }
        // Marks the next page selection as coming from this rebuild, so the strip is not nudged.
        suppressScroll = true;
        // The shown path becomes the rotated copy, while pathRotations keeps the original as its
        // key.
        photoPaths.remove(currentIndex);
        photoPaths.add(currentIndex, save);
        thumbAdapter.notifyDataSetChanged();
        viewpager.setAdapter(pagerAdapter);
        viewpager.setCurrentItem(currentIndex);
      }
    } catch (Exception e) {
      e.printStackTrace();
    } catch (Error e) {
      e.printStackTrace();
      ErrorReporter.releaseMemory();
    }
  }

  private void initOssClient(String id, String key, String token, String end) {
    // The STS credentials from the token reply go into a credential provider, and the endpoint is
    // turned into an https URL.
    OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(id, key, token);
    ClientConfiguration conf = new ClientConfiguration();
    conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
    conf.setSocketTimeout(15 * 1000); // socket超时15秒
    conf.setMaxConcurrentRequest(5); // 最大并发请求数
    conf.setMaxErrorRetry(2); // 失败后最大重试次数
    ossClient = new OSSClient(getApplicationContext(), "https://" + end, credentialProvider, conf);
  }

  /**
   * Uploads the photo at uploadIndex and, on success, calls itself with the next index, so uploads
   * run one at a time in list order; once the index reaches the list size, the finish call goes
   * out.
   */
  private void uploadNext() {
    if (photoPaths != null && uploadNames != null) {
      if (uploadIndex < photoPaths.size()) {
        String p = photoPaths.get(uploadIndex);
        String cp = "";
        // With fewer names than photos, the name stays empty and the key is just the prefix.
        if (uploadNames != null && uploadNames.size() > 0 && uploadIndex < uploadNames.size()) {
          cp = uploadNames.get(uploadIndex);
        }
        // The object key is the prefix plus the name, and the bucket also comes from AppConfig.
        cp = AppConfig.getObjectKeyPrefix() + cp;
        // 构造上传请求
        PutObjectRequest put = new PutObjectRequest(AppConfig.getBucketName(), cp, p);
        // 设置上传进度回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
          @Override public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
            LogUtil.log("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
          }
        });
        // 异步上传
        ossClient.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
          @Override public void onSuccess(PutObjectRequest request, PutObjectResult result) {
            LogUtil.log("PutObject", "UploadSuccess");
            LogUtil.log("ETag", result.getETag());
            LogUtil.log("RequestId", result.getRequestId());
            uploadIndex++;
            uploadNext();
          }

          @Override public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
            // A failed upload stops the chain at this index, so the remaining photos and the
            // finish call are never sent.
            dismissLoadingDialog();
            showToast("操作失败");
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
      } else {
        // For example, with two names and two photos both uploads succeed, uploadIndex reaches 2,
        // and the second name is sent under stepUpload.
        UserApi.finishUpload(uploadNames.get(uploadNames.size() - 1), stepUpload, activity.hashCode());
      }
    }
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    try {
      switch (requestCode) {
        // Result 101 from request 11 carries a replacement path in the path extra.
        case 11:
          if (resultCode == 101) {
            if (data != null) {
              String path = data.getStringExtra("path");
              if (!TextUtils.isEmpty(path)) {
                // The photo at currentIndex is swapped for the new path in both parallel lists,
                // and its rotation resets to 0.
                if (photoPaths != null && photoPaths.size() > 0 && currentIndex >= 0 && currentIndex < photoPaths.size() && pathRotations != null && pathRotations.size() == photoPaths.size()) {
                  pathRotations.remove(currentIndex);
                  Map<String, Integer> map = new HashMap<>();
                  map.put(path, 0);
                  pathRotations.add(currentIndex, map);
                  photoPaths.remove(currentIndex);
                  photoPaths.add(currentIndex, path);
                  thumbAdapter.notifyDataSetChanged();
                  viewpager.setAdapter(pagerAdapter);
                  viewpager.setCurrentItem(currentIndex);
                }
              }
            }
          }
          break;
        case MediaUtils.REQUEST_CAPTURE:
          if (resultCode == Activity.RESULT_OK) {
            // The new file goes to the media scan, then replaces the current photo the same way
            // request 11 does.
            if (!TextUtils.isEmpty(recameraPath)) {
              ErrorReporter.notifyMediaScan(recameraPath, this);
              if (photoPaths != null && photoPaths.size() > 0 && currentIndex >= 0 && currentIndex < photoPaths.size() && pathRotations != null && pathRotations.size() == photoPaths.size()) {
                pathRotations.remove(currentIndex);
                Map<String, Integer> map = new HashMap<>();
                map.put(recameraPath, 0);
                pathRotations.add(currentIndex, map);
                photoPaths.remove(currentIndex);
                photoPaths.add(currentIndex, recameraPath);
                thumbAdapter.notifyDataSetChanged();
                viewpager.setAdapter(pagerAdapter);
                viewpager.setCurrentItem(currentIndex);
              }
            }
          }
          break;
        case 22:
          // 1111 from the success screen closes this one with result 102.
          if (resultCode == 1111) {
            setResult(102);
            finish();
          }
          break;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override public void onBackPressed() {
    // The current list goes back under drr_list with result 1111, including any rotated, replaced
    // or compressed paths.
    Intent i = new Intent();
    i.putStringArrayListExtra("drr_list", photoPaths);
    setResult(1111, i);
    super.onBackPressed();
  }
}
