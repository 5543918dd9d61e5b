/*
 * Connects the three view fields of RuiJieRealEstateActivity to the views with matching ids, and
 * sets them back to null on unbind. The one-argument constructor searches the activity's whole
 * window decor view. A view that is missing or has the wrong type makes findRequiredViewAsType
 * throw during construction instead of leaving a field null.
 */
package com.norreza.mistakescol.android.ui.businessModule;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norreza.mistakescol.android.R;
import com.flyco.tablayout.SlidingTabLayout;
import com.youth.banner.Banner;

public class RuiJieRealEstateActivity_ViewBinding implements Unbinder {
  private RuiJieRealEstateActivity target;

  @UiThread
  public RuiJieRealEstateActivity_ViewBinding(RuiJieRealEstateActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RuiJieRealEstateActivity_ViewBinding(RuiJieRealEstateActivity target, View source) {
    this.target = target;

    target.mBannerView = Utils.findRequiredViewAsType(source, R.id.banner, "field 'mBannerView'", Banner.class);
    target.mSlidingTabLayout = Utils.findRequiredViewAsType(source, R.id.slidingTab, "field 'mSlidingTabLayout'", SlidingTabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RuiJieRealEstateActivity target = this.target;
    // A second unbind throws, because the first one has already cleared the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBannerView = null;
    target.mSlidingTabLayout = null;
    target.mViewPager = null;
  }
}
