/*
 * Shows a list of image URLs from the launching intent as swipeable, zoomable pages, starting at
 * the "curPos" extra, with a "current/total" counter in the title bar. initData checks the list
 * and reads the extras, then initPager sets up the title bar, registers a page listener that keeps
 * currentPos and the counter in step, and attaches the adapter. The save button appears only when
 * "isSave" is 1 and saves the image at currentPos. Tapping an image or the title bar's left button
 * closes the viewer.
 */
package com.norreza.mistakescol.android.ui;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.caltezo.util.ErrorReporter;
import com.caltezo.util.DensityUtils;
import com.caltezo.entity.ResultBO;
import com.caltezo.http.ApiCallback;
import com.caltezo.widget.CustomViewPager;
import com.caltezo.widget.TitleBarLayout;
import com.norreza.mistakescol.android.R;
import com.norreza.mistakescol.android.base.BaseRxActivity;
import com.gyf.barlibrary.ImmersionBar;
import com.luck.picture.lib.photoview.PhotoView;

import java.util.List;

public class PhotoViewerActivity extends BaseRxActivity{
    @BindView(R.id.pv_titlebar)
    TitleBarLayout pvTitlebar;
    @BindView(R.id.pv_titlebar_layout)
    RelativeLayout pvTitlebarLayout;

    @BindView(R.id.photo_vp)
    CustomViewPager photoVp;
    @BindView(R.id.save_layout)
    LinearLayout saveLayout;

    /**
     * Read once in initData. The adapter, the page listener and the save handler all index into it
     * by page position.
     */
    private List<String> imageUrls;

    private int startPos = 0;
    /**
     * Index of the page now shown, kept up to date by onPageSelected; the save button saves the
     * image at this index.
     */
    private int currentPos;
    /**
     * A value of 1 shows the save button; any other value, including 0 from a missing extra, hides
     * it.
     */
    private int saveEnabled = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_photo_viewer;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setTitleBarVisible(false);
        imageUrls = getIntent().getStringArrayListExtra("imageUrls");
        // With no list or an empty one there is nothing to page through, so the viewer closes. The
        // return stops initPager from calling imageUrls.size() on null.
        if (imageUrls == null || imageUrls.size() <= 0){
            onBackPressed();
            return;
        }

        startPos = getIntent().getIntExtra("curPos", 0);
        saveEnabled = getIntent().getIntExtra("isSave", 0);

        if (saveEnabled == 1){
            saveLayout.setVisibility(View.VISIBLE);
        }else {
            saveLayout.setVisibility(View.GONE);
        }

        initPager();

    }


    /**
     * The title bar is set up first because the page listener and setCurrentItem both overwrite
     * the counter text it sets.
     */
    private void initPager() {
        setupTitleBar();
        photoVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPos = position;
                pvTitlebar.setTitleTxt((position+1) + "/" + imageUrls.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        PhotoPagerAdapter adapter = new PhotoPagerAdapter();
        photoVp.setAdapter(adapter);
        // The listener is registered before this call so that a non-zero startPos updates both
        // currentPos and the counter. For startPos 0, the "1/N" from setupTitleBar and
        // currentPos's default of 0 stand.
        photoVp.setCurrentItem(startPos);

    }

    /**
     * Starts the counter at "1/N", makes the left button close the screen, and sizes the title bar
     * to dp2px of 79 minus the status bar height. For example, 158px at a density of 2 with a 48px
     * status bar gives 158 - 48 = 110px. Below KitKat the enclosing layout gets the same height as
     * well.
     */
    private void setupTitleBar() {
        pvTitlebar.setTitleTxt((1) + "/" + imageUrls.size());
        pvTitlebar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        int otherHeight = DensityUtils.dp2px(context, 79f);
        int statusHeight = ImmersionBar.getStatusBarHeight(this);
        int titleHeight = otherHeight - statusHeight;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)pvTitlebarLayout.getLayoutParams();
            layoutParams.height = titleHeight;
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pvTitlebar.getLayoutParams();
        params.height = titleHeight;
    }

    /**
     * Builds one page per URL on demand. The page view itself serves as the key object, which is
     * why isViewFromObject compares by identity and destroyItem removes the object as a view.
     */
    private class PhotoPagerAdapter extends PagerAdapter{
        private LayoutInflater inflater;

        public PhotoPagerAdapter(){
            inflater = getLayoutInflater();
        }

        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View imageLayout = inflater.inflate(R.layout.photo_viewer_item,container,false);
            PhotoView photoView = imageLayout.findViewById(R.id.image_pv);
            photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            // Glide.with(activity) ties the load to the activity's lifecycle, and the image fills
            // in once it arrives.
            Glide.with(activity).load(imageUrls.get(position)).into(photoView);
            container.addView(imageLayout);
            return imageLayout;
        }
    }

    /**
     * These network callbacks are declared by the base class; this screen sends no requests, so
     * both bodies stay empty.
     */
    @Override
    public void onSuccess2(int method, String url, String key, ResultBO resultBO, ApiCallback.RequestCallback requestCallback, String unique) {

    }

    @Override
    public void onFailure2(int method, ApiCallback.ErrorCallback errorCallback, ApiCallback.RequestCallback requestCallback, String unique) {

    }

    @OnClick(R.id.save_layout)
    public void onViewClicked() {
        showToast("图片已保存至mistakes/文件夹");
        // The bounds check keeps get() inside the list, which holds for currentPos values from 0
        // to size minus 1.
        if (currentPos < imageUrls.size()){
            ErrorReporter.saveImage(imageUrls.get(currentPos), context);
        }

    }

}
