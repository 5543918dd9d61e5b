/*
 * Binds the views of MeFragment's profile screen to the fragment's fields and routes their clicks,
 * then undoes all of it in unbind. The constructor looks up each required view in source by id,
 * checks its type, and stores it in a MeFragment field. Eleven of those views get a debouncing
 * click listener that calls target.onViewClicked(v), so one fragment method handles every row and
 * must tell them apart by the view it receives. This class also keeps its own reference to each
 * clickable view so that unbind can detach the listeners after the fragment's fields are cleared.
 * unbind may run once; a second call throws.
 */
package com.norreza.mistakescol.android.ui.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norreza.mistakescol.android.R;

/**
 * 个人中心
 */

public class MeFragment_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind sets it to null first, and that null is what marks the bindings
   * as cleared.
   */
  private MeFragment target;

  /**
   * Held here rather than read back from the fragment, because unbind nulls the fragment fields
   * before it removes these listeners.
   */
  private View photoView;
  private View leavePageView;
  private View myRecommendView;
  private View addTypeView;
  private View copyView;
  private View modifyPwdView;
  private View versionUpdateView;
  private View otherView;
  private View callUsView;
  private View loginOutView;
  private View userinfoView;

  /**
   * Must run on the UI thread, and any of the ids below missing from source makes the lookup fail,
   * so source has to be the fragment's inflated layout.
   */
  @UiThread
  public MeFragment_ViewBinding(final MeFragment target, View source) {
    this.target = target;

    View view;
    // The description string names the field and the click method, so a missing or wrongly typed
    // view produces an error message that points at the right binding.
    view = Utils.findRequiredView(source, R.id.photo_iv, "field 'photoIv' and method 'onViewClicked'");
    target.photoIv = Utils.castView(view, R.id.photo_iv, "field 'photoIv'", ImageView.class);
    photoView = view;
    // The anonymous listener captures target, so the view keeps the fragment reachable until
    // unbind removes this listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // These three text views are display-only and get no listener, so they need no reference kept
    // here.
    target.usernameTv = Utils.findRequiredViewAsType(source, R.id.username_tv, "field 'usernameTv'", TextView.class);
    target.phoneTv = Utils.findRequiredViewAsType(source, R.id.phone_tv, "field 'phoneTv'", TextView.class);
    target.leavePageTv = Utils.findRequiredViewAsType(source, R.id.leave_page_tv, "field 'leavePageTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.leave_page_layout, "field 'leavePageLayout' and method 'onViewClicked'");
    target.leavePageLayout = Utils.castView(view, R.id.leave_page_layout, "field 'leavePageLayout'", RelativeLayout.class);
    leavePageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.my_recommend_layout, "field 'myRecommendLayout' and method 'onViewClicked'");
    target.myRecommendLayout = Utils.castView(view, R.id.my_recommend_layout, "field 'myRecommendLayout'", RelativeLayout.class);
    myRecommendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.add_type_layout, "field 'addTypeLayout' and method 'onViewClicked'");
    target.addTypeLayout = Utils.castView(view, R.id.add_type_layout, "field 'addTypeLayout'", RelativeLayout.class);
    addTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.copy_layout, "field 'copyLayout' and method 'onViewClicked'");
    target.copyLayout = Utils.castView(view, R.id.copy_layout, "field 'copyLayout'", RelativeLayout.class);
    copyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.modify_pwd_layout, "field 'modifyPwdLayout' and method 'onViewClicked'");
    target.modifyPwdLayout = Utils.castView(view, R.id.modify_pwd_layout, "field 'modifyPwdLayout'", RelativeLayout.class);
    modifyPwdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.version_update_layout, "field 'versionUpdateLayout' and method 'onViewClicked'");
    target.versionUpdateLayout = Utils.castView(view, R.id.version_update_layout, "field 'versionUpdateLayout'", RelativeLayout.class);
    versionUpdateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Bound for display only; clicks on the version row are taken by versionUpdateLayout above.
    target.versionUpdateTv = Utils.findRequiredViewAsType(source, R.id.version_update_tv, "field 'versionUpdateTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.other_layout, "field 'otherLayout' and method 'onViewClicked'");
    target.otherLayout = Utils.castView(view, R.id.other_layout, "field 'otherLayout'", RelativeLayout.class);
    otherView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Display-only like versionUpdateTv; the call-us row's clicks go through callUsLayout.
    target.callUsTv = Utils.findRequiredViewAsType(source, R.id.call_us_tv, "field 'callUsTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.call_us_layout, "field 'callUsLayout' and method 'onViewClicked'");
    target.callUsLayout = Utils.castView(view, R.id.call_us_layout, "field 'callUsLayout'", RelativeLayout.class);
    callUsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The logout control is the text view itself, not a row layout, so the field type is TextView.
    view = Utils.findRequiredView(source, R.id.login_out_tv, "field 'loginOutTv' and method 'onViewClicked'");
    target.loginOutTv = Utils.castView(view, R.id.login_out_tv, "field 'loginOutTv'", TextView.class);
    loginOutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.userinfo_layout, "field 'userinfoLayout' and method 'onViewClicked'");
    // Unlike the RelativeLayout rows above, the user info block is cast to LinearLayout, so the
    // layout must declare it as one.
    target.userinfoLayout = Utils.castView(view, R.id.userinfo_layout, "field 'userinfoLayout'", LinearLayout.class);
    userinfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MeFragment target = this.target;
    // Guards against a second unbind, which would otherwise run into the views nulled by the
    // first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields below, so even if a later step throws, the binding already counts
    // as released.
    this.target = null;

    // Clears all sixteen bound fields, so the fragment must not touch them after unbinding.
    target.photoIv = null;
    target.usernameTv = null;
    target.phoneTv = null;
    target.leavePageTv = null;
    target.leavePageLayout = null;
    target.myRecommendLayout = null;
    target.addTypeLayout = null;
    target.copyLayout = null;
    target.modifyPwdLayout = null;
    target.versionUpdateLayout = null;
    target.versionUpdateTv = null;
    target.otherLayout = null;
    target.callUsTv = null;
    target.callUsLayout = null;
    target.loginOutTv = null;
    target.userinfoLayout = null;

    // Removing each listener drops the view's reference to the fragment before this class forgets
    // the view.
    photoView.setOnClickListener(null);
    photoView = null;
    leavePageView.setOnClickListener(null);
    leavePageView = null;
    myRecommendView.setOnClickListener(null);
    myRecommendView = null;
    addTypeView.setOnClickListener(null);
    addTypeView = null;
    copyView.setOnClickListener(null);
    copyView = null;
    modifyPwdView.setOnClickListener(null);
    modifyPwdView = null;
    versionUpdateView.setOnClickListener(null);
    versionUpdateView = null;
    otherView.setOnClickListener(null);
    otherView = null;
    callUsView.setOnClickListener(null);
    callUsView = null;
    loginOutView.setOnClickListener(null);
    loginOutView = null;
    userinfoView.setOnClickListener(null);
    userinfoView = null;
  }
}
