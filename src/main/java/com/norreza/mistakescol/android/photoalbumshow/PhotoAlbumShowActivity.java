/*
 * Shows the device's photos one album at a time in a four-column grid and lets the user pick up to
 * PhotoCounter.maxCount of them for the camera and preview screens. initData builds state in a
 * fixed order. initWindow reads the shared selection from PhotoCounter and scans the albums into
 * photoItems, and the title bar and grid are then built on that list. The selection is kept in
 * three places that must agree: selectedPhotos holds the paths in pick order, each Photo has a
 * selected flag, and PhotoCounter.selectedCount holds the count. The done button, and leaving with
 * stay 1, copy selectedPhotos back into PhotoCounter.selectedPaths. The next button first fetches
 * user info, and onSuccess2 then runs the page checks in goToPreview.
 */
package com.norreza.mistakescol.android.photoalbumshow;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltezo.entity.ResultBO;
import com.caltezo.http.ApiCallback;
import com.caltezo.http.JsonUtils;
import com.caltezo.http.ResponseUtil;
import com.caltezo.utils.Constants;
import com.caltezo.util.DensityUtils;
import com.caltezo.util.ErrorReporter;
import com.caltezo.util.FileUtils;
import com.caltezo.widget.TitleBarLayout;
import com.norreza.mistakescol.android.R;
import com.norreza.mistakescol.android.api.UserApi;
import com.norreza.mistakescol.android.base.BaseRxActivity;
import com.norreza.mistakescol.android.entity.HelperEntity;
import com.norreza.mistakescol.android.entity.UserEntity;
import com.norreza.mistakescol.android.profile.UserProfileFiller;
import com.norreza.mistakescol.android.ui.takeapicture.CameraActivity;
import com.norreza.mistakescol.android.ui.takeapicture.PicturePreviewActivity;
import com.norreza.mistakescol.android.utils.CameraFileUtils;
import com.norreza.mistakescol.android.f.GlideUtils;
import com.norreza.mistakescol.android.f.MediaUtils;
import com.norreza.mistakescol.android.f.ToastUtils;
import com.norreza.mistakescol.android.widget.GridDividerDecoration;
import com.gyf.barlibrary.ImmersionBar;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PhotoAlbumShowActivity extends BaseRxActivity implements View.OnClickListener {

    // 定义外部可以使用intent传递进来的参数
    private boolean isCamera = false;// 是否点击的是相机按钮 false.不是 true是
    /**
     * Compared only with 1. At 1, onBackPressed, the back icon and a camera capture write the
     * selection into PhotoCounter.selectedPaths. Otherwise onBackPressed clears that list and a
     * capture is not added to the selection.
     */
    private int stay;// 为1时返回时保存已选图片
    /**
     * Only the value 1 makes loadPhotosInAlbum put the camera tile in the first cell of the grid.
     */
    private int photoInGridView; // 相机按钮是否需要在主页面
    private int type;// 错题类型
    private String subject;// 当前传入的科目
    private String grade;// 当前传入的年级
    private int isUrgent;

    // 代码中定义的默认参数
    private final int defaultStay = 1;// stay 的默认值

    // 主页面控件
    private RelativeLayout titleBarLayout; // 通用标题栏布局
    private TitleBarLayout titleBar;// 通用标题栏
    private RelativeLayout titleBarContainer;// TitleBarLayout的父控件 在显示相册选择pop时需要

    private ImageView leftTitleIcon;// 左标题图片按钮 返回按钮
    private RelativeLayout centerTitleLayout;// 中间标题容器
    private TextView centerTitleText;// 中间标题按钮
    private ImageView arrowIcon;// 中间标题箭头 相册popwindow的向上向下箭头
    private TextView rightTitleText;// 右标题文本按钮 完成

    private ImageView cameraButton;// 点开相机的按钮
    private TextView nextButton;// 下一步按钮

    private RecyclerView photoRecyclerView;// 显示所有图片的rv
    private CommonAdapter<Photo> photoAdapter;// 图片展示adapter
    private List<Photo> photoItems = new ArrayList<>();
    /**
     * The camera tile: mediaType 1 makes bindPhoto draw the camera icon instead of a thumbnail.
     * The same instance is reused on every album reload.
     */
    private Photo cameraItem;

    // 相册选择的Pop 主页面的相册中间标题对应的弹出列表
    private AlbumPopupWindow albumPopup;
    private ListView albumListView;
    private AlbumListAdapter albumAdapter;
    private List<Album> albumList;

    private AlbumScanner albumLoader;

    /**
     * Starts at 0, so album 0 is treated as selected until switchAlbum changes it.
     */
    private int selectedAlbumIndex;// 当前被选中相册的索引

    /**
     * Used only in single-pick mode (maxCount 1) to clear the previous pick, whose flag and
     * recycled badge view are not reached by the current click.
     */
    private Photo lastSelectedItem;
    private TextView lastSelectedView;

    /**
     * Set by the MediaUtils.capturePhoto callback and read when the REQUEST_CAPTURE result
     * arrives.
     */
    private String pendingPhotoPath;
    /**
     * Set just before MediaUtils.openCamera. It stays true only if that call returns true, and
     * then the next onResume restarts this screen.
     */
    private boolean returnFromCamera;

    /**
     * Remains null when the stored helper info is empty, and goToPreview then skips both page
     * checks.
     */
    private HelperEntity uploadConfig;

    /**
     * 已选中的照片列表
     */
    private ArrayList<String> selectedPhotos = new ArrayList<>();


    @Override
    protected int getLayoutId() {
        return R.layout.activity_photo_album_show;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setTitleBarVisible(false);
        // 接收外部传入的参数
        isCamera = this.getIntent().getBooleanExtra("isCamera", false);
        // Without the extra, stay is 1, so the selection is kept by default.
        stay = this.getIntent().getIntExtra("stay", defaultStay);
        photoInGridView = this.getIntent().getIntExtra("photoInGridView", 0);
        grade = this.getIntent().getStringExtra("grade");
        subject = this.getIntent().getStringExtra("subject");
        isUrgent = this.getIntent().getIntExtra("is_urgent", 99);
        type = this.getIntent().getIntExtra("type", 1);
        // 初始化相册数据
        initWindow();
        // 初始化tilebar
        initTitleBar();
        // 初始化图片展示区
        initRecyclerView();
        // 检查是否需要弹出相机
        if (isCamera) {
            // With isCamera set, capture starts at once. takePhoto checks the pick limit and
            // then launches capture.
            takePhoto();
        }

        // Parsed after the optional takePhoto call. That call depends only on the counters, not on
        // this config.
        String config = userManager.getHelperInfo();
        if (!TextUtils.isEmpty(config)) {
            uploadConfig = JsonUtils.fromJson(config, HelperEntity.class);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared first so that the restart below runs only once per camera trip.
        if (returnFromCamera) {
            returnFromCamera = false;
            try {
                if (selectedPhotos != null) {
                    // Moves the selection into the shared list, because the new instance's
                    // initWindow rebuilds selectedPhotos from PhotoCounter.selectedPaths.
                    PhotoCounter.selectedPaths.clear();
                    PhotoCounter.selectedPaths.addAll(selectedPhotos);
                }
                // The limit is set to 30 here regardless of its earlier value. The restart passes
                // no stay, isCamera or photoInGridView, so the new screen uses 1, false and 0.
                PhotoCounter.maxCount = 30;
                Intent intent = new Intent(context, PhotoAlbumShowActivity.class);
                intent.putExtra("grade", grade);
                intent.putExtra("subject", subject);
                intent.putExtra("is_urgent", isUrgent);
                intent.putExtra("type", type);
                goToIntent(intent);
                finishActivity(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ErrorReporter.releaseMemory();
    }

    /**
     * 初始化窗口 获取相册数据 展示最近图片
     */
    private void initWindow() {
        // 初始化参数
        PhotoCounter.selectedCount = PhotoCounter.selectedPaths.size();
        // selectedCount and selectedPhotos are both derived from the shared list, so the counter
        // and the path list start equal.
        selectedPhotos.clear();
        selectedPhotos.addAll(PhotoCounter.selectedPaths);
        // 初始化 相机选择按钮
        cameraItem = new Photo();
        cameraItem.mediaType = 1;
        // With the largest date, PhotoSortComparator would sort this tile first among newest-first
        // photos.
        cameraItem.dateModified = Integer.MAX_VALUE;

        // 初始化 相册加载器
        albumLoader = new AlbumScanner();
        albumLoader.init(getApplicationContext());
        // 初始化所有的相册
        loadAlbums();
        // 加载 最近图片
        loadPhotosInAlbum(AlbumScanner.LATEST_BUCKET_ID);
    }

    /**
     * 加载所有的相册
     */
    private void loadAlbums() {
        // 初始化 相册列表
        albumList = albumLoader.getAlbums();
        // A null or empty result becomes an empty list, so AlbumListAdapter and switchAlbum never
        // receive null.
        if (albumList != null && albumList.size() > 0) {
            try {
                // Two sorts: first newest album first, then by AlbumPriorityComparator.
                // Collections.sort is stable, so albums that tie on priority keep the date order
                // from the first pass.
                Collections.sort(albumList, new PhotoSortComparator());

                Collections.sort(albumList, new AlbumPriorityComparator());
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
                ErrorReporter.releaseMemory();
            }
        } else {
            albumList = new ArrayList<>();
        }
    }

    /**
     * 加载相册中的图片
     */
    private void loadPhotosInAlbum(String bucketId) {
        // 初始化 展示的图片列表
        // The grid's adapter keeps this list, so it is refilled, not replaced.
        List<Photo> albumPhotos = albumLoader.getAlbumImages(bucketId);
        photoItems.clear();
        if (albumPhotos != null && albumPhotos.size() > 0) {
            photoItems.addAll(albumPhotos);
            try {
                // Newest first by dateModified, with the same Exception/Error handling as
                // loadAlbums.
                Collections.sort(photoItems, new PhotoSortComparator());
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
                ErrorReporter.releaseMemory();
            }
        }
        // 判断是否需要显示拍照按钮
        if (photoInGridView == 1 && !photoItems.contains(cameraItem)) {
            // Index 0 puts the camera tile in the first cell, ahead of the newest photo.
            photoItems.add(0, cameraItem);
        }
    }

    /**
     * 初始化 最上方tilebar
     */
    private void initTitleBar() {
        titleBarLayout = (RelativeLayout) findViewById(R.id.pas_titlebar_layout);
        titleBar = (TitleBarLayout) findViewById(R.id.pas_titlebar);
        titleBar.setTitleTxt("相机胶卷");
        titleBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Bar height is 79dp minus the status bar. For example, 79dp at density 3 gives 237px, and
        // a 72px status bar leaves 165px.
        int height = DensityUtils.dp2px(context, 79.0F) - ImmersionBar.getStatusBarHeight(this);
        // Before KITKAT the outer layout is also resized. From KITKAT on, only the inner
        // TitleBarLayout height changes.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) titleBarLayout.getLayoutParams();
            lp.height = height;
        }
        RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) titleBar.getLayoutParams();
        lp2.height = height;

        // Looked up inside this screen's bar: BaseActivity's hidden bar has the same id.
        titleBarContainer = (RelativeLayout) titleBarLayout.findViewById(R.id.titlebar_layout);
        leftTitleIcon = (ImageView) findViewById(R.id.left_titlebar_iv);
        leftTitleIcon.setOnClickListener(this);
        centerTitleLayout = (RelativeLayout) findViewById(R.id.center_titlebar_layout);
        centerTitleLayout.setOnClickListener(this);
        centerTitleText = (TextView) findViewById(R.id.center_titlebar_tv);
        arrowIcon = (ImageView) findViewById(R.id.arrow_iv);
        rightTitleText = (TextView) findViewById(R.id.right_titlebar_tv);
        rightTitleText.setOnClickListener(this);
        // The label shows "完成 selected/limit", for example "完成 3/30". toggleSelection and
        // onActivityResult rewrite it the same way after every change.
        rightTitleText.setText("完成 "+PhotoCounter.selectedCount+"/"+PhotoCounter.maxCount+"");
    }

    /**
     * 初始化 底部图片展示区
     */
    private void initRecyclerView() {
        photoRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        photoRecyclerView.setLayoutManager(new GridLayoutManager(activity, 4));
        photoRecyclerView.addItemDecoration(new GridDividerDecoration(activity, R.drawable.shape_recylerview_000000_2dp_divider));
        // The adapter wraps photoItems itself, so any change to that list must be followed by a
        // notifyDataSetChanged call.
        photoAdapter = new CommonAdapter<Photo>(activity, R.layout.photo_album_show_recyclerview_item, photoItems) {
            @Override
            protected void convert(ViewHolder holder, Photo photo, int position) {
                bindPhoto(holder, photo, position);
            }

            protected void bindPhoto(final ViewHolder holder, final Photo photo, final int position) {
                // The camera tile hides both the thumbnail and the badge. Its click goes straight
                // to takePhoto.
                if (photo.mediaType == 1) {
                    holder.getView(R.id.photo_iv).setVisibility(View.GONE);
                    holder.getView(R.id.select_tv).setVisibility(View.GONE);
                    holder.getView(R.id.photograph_iv).setVisibility(View.VISIBLE);
                    holder.getView(R.id.photograph_iv).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            takePhoto();
                        }
                    });
                } else {

                    holder.getView(R.id.photograph_iv).setVisibility(View.GONE);
                    holder.getView(R.id.photo_iv).setVisibility(View.VISIBLE);
                    GlideUtils.loadImage(mContext, photo.path, holder.<ImageView>getView(R.id.photo_iv));

                    if (photo.selected) {
                        holder.getView(R.id.select_tv).setVisibility(View.VISIBLE);
                        try {
                            // The badge shows the photo's 1-based place in pick order. For
                            // example, a path stored at index 2 of selectedPhotos shows "3".
                            for (int i = 0; i < selectedPhotos.size(); i++) {
                                if (selectedPhotos.get(i).equals(photo.path)) {
                                    holder.setText(R.id.select_tv, (i + 1) + "");
                                    break;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        holder.getView(R.id.select_tv).setVisibility(View.GONE);
                    }

                    holder.getView(R.id.photo_iv).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Two checks run before toggling: the file must exist, and a
                            // bounds-only decode must report a size. An outWidth or outHeight of
                            // -1 means BitmapFactory could not read the header.
                            if (!FileUtils.isFileExist(photo.path)) {
                                ToastUtils.showToast("The image is corrupted！");
                            } else {
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inJustDecodeBounds = true;
                                BitmapFactory.decodeFile(photo.path, options);
                                if (options.mCancel || options.outWidth == -1 || options.outHeight == -1) {
                                    ToastUtils.showToast("The image is corrupted！");
                                } else {
                                    // position is the adapter position captured when the cell was
                                    // bound. It indexes photoItems directly, including the camera
                                    // tile at 0 when that tile is shown.
                                    toggleSelection(position, holder.getView(R.id.select_tv));
                                }
                            }
                        }
                    });
                }
            }

            @Override
            public long getItemId(int position) {
                // Ids are the positions themselves, so an item's id changes whenever photos are
                // inserted at the top.
                return position;
            }
        };
        photoAdapter.setHasStableIds(true);
        photoRecyclerView.setAdapter(photoAdapter);
        cameraButton = (ImageView) findViewById(R.id.camera_iv);
        cameraButton.setOnClickListener(this);
        nextButton = (TextView) findViewById(R.id.next_tv);
        nextButton.setOnClickListener(this);
    }

    public void toggleSelection(int position, TextView selectedView) {
        Photo photo = photoItems.get(position);
        if (photo != null) {
            // 有多选和单选之分
            if (PhotoCounter.maxCount > 1) {
                if (photo.selected) {
                    PhotoCounter.selectedCount--;
                    photo.selected = false;
                    selectedView.setVisibility(View.GONE);
                    // Removes only the first matching path. The break ends the loop straight after
                    // the remove.
                    for (String path : selectedPhotos) {
                        if (path.equals(photo.path)) {
                            selectedPhotos.remove(path);
                            break;
                        }
                    }
                } else {
                    // New picks are refused once the count reaches the limit. For example, with
                    // maxCount 30 and 30 picks, the 31st click only shows the toast.
                    if (PhotoCounter.selectedCount < PhotoCounter.maxCount) {
                        PhotoCounter.selectedCount++;
                        photo.selected = true;
                        selectedView.setVisibility(View.VISIBLE);
                        selectedPhotos.add(photo.path);
                    } else {
                        showToast("图片已达到上限");
                    }
                }
            } else if (PhotoCounter.maxCount == 1) {
                // 由于单选的选项需要取消上次的选择，所以需要对上次的对象保存
                if (lastSelectedItem != null && lastSelectedView != null && lastSelectedItem != photo) {
                    lastSelectedItem.selected = false;
                    // 前面对这个对象保存
                    lastSelectedView.setVisibility(View.GONE);
                }
                if (photo.selected) {
                    PhotoCounter.selectedCount--;
                    photo.selected = false;
                    selectedView.setVisibility(View.GONE);
                    selectedPhotos.clear();
                } else {
                    // Set to 1 rather than incremented, because the list is cleared and refilled
                    // with this single path.
                    PhotoCounter.selectedCount = 1;
                    photo.selected = true;
                    selectedView.setVisibility(View.VISIBLE);
                    selectedPhotos.clear();
                    selectedPhotos.add(photo.path);
                }
                lastSelectedItem = photo;
                // 单选框，因为是不断重用的view，所以直接跟新update列表也没用，需要对这个上次选中的view进行调整
                lastSelectedView = selectedView;
            }
            // 刷新列表和已选数量
            photoAdapter.notifyDataSetChanged();
            rightTitleText.setText("完成 "+PhotoCounter.selectedCount+"/"+PhotoCounter.maxCount+"");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_titlebar_iv:
                // Only with stay 1 is the selection written back. Otherwise the shared list is
                // left as it was, unlike onBackPressed, which clears it.
                if (stay == 1) {
                    PhotoCounter.selectedPaths.clear();
                    PhotoCounter.selectedPaths.addAll(selectedPhotos);
                }
                finish();
                break;
            case R.id.right_titlebar_tv:
                PhotoCounter.selectedPaths.clear();
                PhotoCounter.selectedPaths.addAll(selectedPhotos);
                // The done button always writes the selection back and finishes with result code
                // 8888.
                setResult(8888);
                finish();
                break;
            case R.id.center_titlebar_layout:
                // 点击选择相册的按钮 弹出相册界面
                arrowIcon.setBackgroundResource(R.mipmap.arrow_up_24x14_icon);
                showAlbumPopup();
                break;
            case R.id.next_tv:
                if (PhotoCounter.selectedCount <= 0) {
                    showToast("请选择图片");
                } else {
                    showLoading();
                    // Request code 1 is answered in onSuccess2 or onFailure2, which close the
                    // loading dialog. On success, goToPreview is then called.
                    UserApi.getUserInfo(1, activity.hashCode());
                }
                break;
            case R.id.camera_iv:
                returnFromCamera = true;
                // If openCamera returns true, returnFromCamera stays set and onResume restarts
                // this screen. If it returns false, CameraActivity is started instead, with
                // request 11 and the current selection.
                if (!MediaUtils.openCamera(activity)) {
                    returnFromCamera = false;
                    if (PhotoCounter.selectedCount >= PhotoCounter.maxCount) {
                        showToast("图片已达到上限");
                    } else {
                        // Camera storage is prepared and cleared on a worker thread. posting to
                        // cameraButton returns to the UI thread, where the activity is started.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                CameraFileUtils.prepareStorage(PhotoAlbumShowActivity.this);
                                CameraFileUtils.clearStorage(PhotoAlbumShowActivity.this);
                                cameraButton.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Intent intent = new Intent(context, CameraActivity.class);
                                        intent.putExtra("grade", grade);
                                        intent.putExtra("subject", subject);
                                        intent.putExtra("is_urgent", isUrgent);
                                        intent.putExtra("type", type);
                                        intent.putStringArrayListExtra("drr_list", selectedPhotos);
                                        goToIntentForResult(intent, 11);
                                    }
                                });
                            }
                        }).start();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 跳转预览界面
     */
    private void goToPreview() {
        if (uploadConfig!=null){
            int pages = userManager.getRemainingPages();
            // The upload size is a hard floor and blocks the preview. The buy size only triggers a
            // warning. For example, with an upload size of 5 and a buy size of 20: 3 pages blocks,
            // 10 pages warns and continues, and 25 continues silently.
            if (pages < uploadConfig.getPhoto_upload_size()){
                showToast("您的剩余页数已不足"+ ErrorReporter.formatNumber(uploadConfig.getPhoto_upload_size())+"页，无法进行错题上传，请及时购买页数");
                return;
            } else if (pages < uploadConfig.getPage_buy_size()){
                showToast("您的剩余页数已不足"+ ErrorReporter.formatNumber(uploadConfig.getPage_buy_size())+"页，请及时购买页数");
            }
        }
        Intent intent = new Intent(context, PicturePreviewActivity.class);
        intent.putExtra("grade", grade);
        intent.putExtra("subject", subject);
        intent.putExtra("is_urgent", isUrgent);
        intent.putExtra("type", type);
        intent.putStringArrayListExtra("drr_list", selectedPhotos);
        goToIntentForResult(intent, 11);
    }

    /**
     * 展示选择相册页面
     */
    private void showAlbumPopup() {
        // The popup, list and adapter are created once and reused. The adapter is given albumList
        // itself, so it reflects that list as it stands.
        if (albumPopup == null) {
            // 获取 弹出列表的layout
            View convertView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.photo_album_show_popup_window, null);

            // 获取 popupwindow 的底部关闭按钮
            ImageView pop_iv = (ImageView) convertView.findViewById(R.id.popup_bottom_iv);
            pop_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (albumPopup != null) {
                        albumPopup.dismiss();
                    }
                }
            });

            // 获取 显示所有相册的listview
            albumListView = (ListView) convertView.findViewById(R.id.album_lv);
            albumAdapter = new AlbumListAdapter(this, albumList);
            albumListView.setAdapter(albumAdapter);

            // 实例化PopupWindow
            albumPopup = new AlbumPopupWindow(this, convertView);
            // Restores the down arrow however the popup closes: by the bottom button, an outside
            // tap or switchAlbum.
            albumPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    arrowIcon.setBackgroundResource(R.mipmap.arrow_down_24x14_icon);
                }
            });
        }
        // Before Android N the popup drops down from line_v with its WRAP_CONTENT height. From N
        // on, its height is set to fill the screen below the title bar.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            albumPopup.showAsDropDown(findViewById(R.id.line_v));
        } else {
            Rect visibleFrame = new Rect();
            // 显示区域的位置和尺寸信息
            titleBarContainer.getGlobalVisibleRect(visibleFrame);
            // The remaining screen height below the bar. For example, a 1920px display with the
            // bar's visible bottom at 240 gives 1680.
            int popupWindowHeight = titleBarContainer.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
            albumPopup.setHeight(popupWindowHeight);
            albumPopup.showAsDropDown(titleBarContainer);
        }
    }

    /**
     * 切换相册
     */
    public void switchAlbum(int position) {
        // Choosing the album that is already selected reloads nothing and only closes the popup.
        if (selectedAlbumIndex != position) {
            Album newAlbum = albumList.get(position);
            if (newAlbum != null) {
                // Refills photoItems in place, dropping the selected flags of the previous album's
                // items. Selections still appear in selectedPhotos, and new Photo objects get
                // their flags from albumLoader.
                loadPhotosInAlbum(newAlbum.bucketId);
                photoAdapter.notifyDataSetChanged();
                newAlbum.selected = true;
                centerTitleText.setText(newAlbum.name);
            }
            Album oldAlbum = albumList.get(selectedAlbumIndex);
            if (oldAlbum != null) {
                oldAlbum.selected = false;
            }
            albumAdapter.notifyDataSetChanged();
            selectedAlbumIndex = position;
        }
        if (albumPopup != null) {
            albumPopup.dismiss();
        }
    }

    public void takePhoto() {
        // The same limit check as the grid click. When selectedCount is at or above maxCount,
        // capture does not start.
        if (PhotoCounter.selectedCount >= PhotoCounter.maxCount) {
            showToast("图片已达到上限");
        } else {
            MediaUtils.capturePhoto(this, new MediaUtils.PathCallback() {
                @Override
                public void onPathReady(String path) {
                    pendingPhotoPath = path;
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case MediaUtils.REQUEST_CAPTURE:
                try {
                    if (resultCode == RESULT_OK) {
                        if (!TextUtils.isEmpty(pendingPhotoPath)) {
                            ErrorReporter.notifyMediaScan(pendingPhotoPath, this);
                            // With stay 1 the new photo joins the selection. With any other stay,
                            // the photo is only handed to the media scanner.
                            if (stay == 1) {
                                if (PhotoCounter.selectedCount >= PhotoCounter.maxCount) {
                                    // At the limit, the oldest pick is dropped so the size stays
                                    // at the limit. For example, with 30 of 30 picked, the first
                                    // path is removed and the new one appended, leaving 30.
                                    selectedPhotos.remove(0);
                                    selectedPhotos.add(pendingPhotoPath);
                                } else {
                                    selectedPhotos.add(pendingPhotoPath);
                                }
                                PhotoCounter.selectedPaths.clear();
                                PhotoCounter.selectedPaths.addAll(selectedPhotos);
                                PhotoCounter.selectedCount = selectedPhotos.size();
                                Photo pendingItem = new Photo();
                                pendingItem.path = pendingPhotoPath;
                                pendingItem.selected = true;
                                // The captured photo is inserted at the top of the grid as a
                                // selected item. It appears before the camera tile if that tile is
                                // shown.
                                photoItems.add(0, pendingItem);
                                photoAdapter.notifyDataSetChanged();
                                rightTitleText.setText("完成 " + PhotoCounter.selectedCount + "/" + PhotoCounter.maxCount + "");
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 11:
                try {
                    // Results 101 and 1111 carry a new selection. For 101 the extra bTakeMdyPhoto
                    // must also equal 1. For 1111 only a non-null data Intent is needed.
                    if (resultCode == 101 || resultCode == 1111) {
                        if (data != null && (resultCode != 101 || data.getIntExtra("bTakeMdyPhoto", 0) == 1)) {
                            ArrayList<String> reSelectedPhotos = data.getStringArrayListExtra("drr_list");
                            if (reSelectedPhotos != null && reSelectedPhotos.size() > 0) {
                                List<String> newPaths = new ArrayList<String>();
                                List<String> keptPaths = new ArrayList<String>();
                                // Returned paths are split in two. Those already in selectedPhotos
                                // are kept, and grid items matching them stay selected. The rest
                                // are new and get fresh grid items.
                                for (String path : reSelectedPhotos) {
                                    boolean isCameraPath = true;
                                    for (String selectedPhoto : selectedPhotos) {
                                        if (path.equals(selectedPhoto)) {
                                            isCameraPath = false;
                                            break;
                                        }
                                    }
                                    if (isCameraPath) {
                                        newPaths.add(path);
                                    } else {
                                        keptPaths.add(path);
                                    }
                                }
                                // The returned list replaces the selection wholesale, including
                                // its order, and the shared list and count are updated to match.
                                selectedPhotos.clear();
                                selectedPhotos.addAll(reSelectedPhotos);
                                PhotoCounter.selectedPaths.clear();
                                PhotoCounter.selectedPaths.addAll(selectedPhotos);
                                PhotoCounter.selectedCount = selectedPhotos.size();
                                for (Photo photoItem : photoItems) {
                                    photoItem.selected = false;
                                    if (keptPaths.size() > 0) {
                                        for (String selectedPath : keptPaths) {
                                            if (selectedPath.equals(photoItem.path)) {
                                                photoItem.selected = true;
                                                break;
                                            }
                                        }
                                    }
                                }
                                if (newPaths.size() > 0) {
                                    // Each new path is inserted at index 0, so they appear in
                                    // reverse of their returned order. For example, new paths a
                                    // then b show as b, a.
                                    for (String path : newPaths) {
                                        Photo pendingItem = new Photo();
                                        pendingItem.path = path;
                                        pendingItem.selected = true;
                                        photoItems.add(0, pendingItem);
                                    }
                                } else {
                                    Photo photoItem = new Photo();
                                    photoItems.add(0, photoItem);
                                    photoItems.remove(0);
                                }
                                photoAdapter.notifyDataSetChanged();
                                rightTitleText.setText("完成 " + PhotoCounter.selectedCount + "/" + PhotoCounter.maxCount + "");
                            } else {
                                // An empty or missing returned list clears the selection, the
                                // shared list and every grid flag.
                                selectedPhotos.clear();
                                PhotoCounter.selectedPaths.clear();
                                PhotoCounter.selectedPaths.addAll(selectedPhotos);
                                PhotoCounter.selectedCount = 0;
                                for (Photo photoItem : photoItems) {
                                    photoItem.selected = false;
                                }
                                photoAdapter.notifyDataSetChanged();
                                rightTitleText.setText("完成 " + PhotoCounter.selectedCount + "/" + PhotoCounter.maxCount + "");
                            }
                        }
                    } else if (resultCode == 102) {
                        onBackPressed();
                    } else if (resultCode == 103) {
                        showToast("操作失败");
                        onBackPressed();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * 重写返回键
     */
    @Override
    public void onBackPressed() {
        // Keeps the selection for the next screen only when stay is 1. Otherwise the shared
        // selection is emptied.
        if (stay == 1) {
            PhotoCounter.selectedPaths.clear();
            PhotoCounter.selectedPaths.addAll(selectedPhotos);
        } else {
            PhotoCounter.selectedPaths.clear();
        }
        try {
            // Removes the files starting with rotatepicture_ or camerapicture_ in
            // Constants.PICTURE_DIR. Failures are printed and ignored, so the screen still
            // finishes.
            FileUtils.deleteFilesByPrefix(context, new File(Constants.PICTURE_DIR), "rotatepicture_");
            FileUtils.deleteFilesByPrefix(context, new File(Constants.PICTURE_DIR), "camerapicture_");

        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }

    @Override
    public void onSuccess2(int reqCode, String rst, String jsonBody, ResultBO bo, ApiCallback.RequestCallback callback, String key) {
        int result = ResponseUtil.getStatus(rst);
        String msg = ResponseUtil.getMessage(rst);
        switch (reqCode) {
            // Case 1 answers the getUserInfo call from the next button. Only status 1 with a
            // parsable UserEntity leads on to goToPreview, after the profile has been written into
            // userManager.
            case 1:
                dismissLoadingDialog();
                if (result == 1) {
                    UserEntity entity = JsonUtils.fromJson(ResponseUtil.getData(rst), UserEntity.class);
                    if (entity != null) {
                        UserProfileFiller.fillUserInfo(userManager, entity);
                        goToPreview();
                    } else {
                        showToast("获取数据失败");
                    }
                } else {
                    showToast(msg);
                }
                break;
        }
    }

    @Override
    public void onFailure2(int reqCode, ApiCallback.ErrorCallback error, ApiCallback.RequestCallback callback, String errorMessage) {
        switch (reqCode) {
            case 1:
                // On failure the loading dialog shown by the next button is closed and the error
                // text is shown. The preview does not open.
                dismissLoadingDialog();
                showToast(errorMessage);
                break;
        }
    }
}
