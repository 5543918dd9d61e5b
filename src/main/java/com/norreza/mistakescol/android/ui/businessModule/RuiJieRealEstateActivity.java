/*
 * Builds a screen with an image carousel above a sliding tab strip and a pager of category pages.
 * In initData it fills the carousel from the default image list, adds one empty CategoryFragment
 * per title to the pager adapter, then gives the adapter to the pager and links the tab strip to
 * that pager with the same titles. Every step there uses the bound views, so they must be bound
 * before initData runs.
 */
package com.norreza.mistakescol.android.ui.businessModule;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import butterknife.BindView;

import com.caltezo.adapter.TabPagerAdapter;
import com.caltezo.http.ApiCallback;
import com.caltezo.entity.ResultBO;
import com.caltezo.widget.glideimageview.utils.DisplayUtil;
import com.norreza.mistakescol.android.R;
import com.norreza.mistakescol.android.base.BaseRxActivity;
import com.norreza.mistakescol.android.util.BannerData;
import com.norreza.mistakescol.android.f.BannerImageLoader;
import com.flyco.tablayout.SlidingTabLayout;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

public class RuiJieRealEstateActivity extends BaseRxActivity {
    @BindView(R.id.banner)
    Banner mBannerView;
    @BindView(R.id.slidingTab)
    SlidingTabLayout mSlidingTabLayout;
    @BindView(R.id.viewpager)
    ViewPager mViewPager;
    /**
     * This array fixes both the tab labels and the page count: seven titles give seven fragments
     * and seven tabs.
     */
    private final String[] categoryTitles = {"分类一","分类二","分类三","分类四","分类五","分类六","分类七"};
    private ArrayList<Fragment> fragments = new ArrayList<>();
    @Override
    protected int getLayoutId() {
        return R.layout.activity_rui_jie_real_estate;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setTitleText("示例置业");
        loadBanners(BannerData.getDefaultImageUrls(false));
        TabPagerAdapter pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), categoryTitles);
        for (int i = 0; i < categoryTitles.length; i++) {
            pagerAdapter.addFragment(new CategoryFragment());
        }
        DisplayUtil.init(this);
        mViewPager.setAdapter(pagerAdapter);
        // The strip is linked only after the pager has its adapter, because the tab layout reads
        // its pages from the pager and needs the adapter to be in place.
        mSlidingTabLayout.setViewPager(mViewPager, categoryTitles);
    }
    /**
     * 加载轮播图
     */
    public void loadBanners(List<String> bannerList) {
        // Images and loader are set before start, which begins showing the list; the click
        // listener is registered afterwards and does nothing.
        mBannerView.setImages(bannerList)
                .setImageLoader(new BannerImageLoader())
                .start();
        mBannerView.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {

            }
        });
    }
    @Override
    public void onSuccess2(int requestCode, String responseBody, String msg, ResultBO resultBo, ApiCallback.RequestCallback jsonCallback, String requestSign) {

    }

    @Override
    public void onFailure2(int requestCode, ApiCallback.ErrorCallback errorCallback, ApiCallback.RequestCallback jsonCallback, String errorMsg) {

    }
}
