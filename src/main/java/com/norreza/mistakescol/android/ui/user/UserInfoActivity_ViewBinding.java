/*
 * Connects the views of a user-info screen to fields of UserInfoActivity and sends clicks on eight
 * of those views to its single onViewClicked method, then undoes both in unbind. The one-argument
 * constructor passes the window's decor view as the root to search. The two-argument constructor
 * looks up each id under that root, casts the view to the field's type and assigns it on the
 * target. The eight clickable views are also kept here so that unbind can detach their listeners.
 * unbind may run only once; after it, every bound field on the activity is null.
 */
package com.norreza.mistakescol.android.ui.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caltezo.widget.ClearEditText;
import com.norreza.mistakescol.android.R;

public class UserInfoActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so it also marks whether the bindings have already been cleared.
   */
  private UserInfoActivity target;

  /**
   * This field and the seven like it hold the clickable views only so that unbind can remove their
   * listeners. The activity fields themselves are nulled first.
   */
  private View viewPhotoIv;

  private View viewPhotoLayout;

  private View viewIdentifiedLayout;

  private View viewSchoolLayout;

  private View viewClassLayout;

  private View viewGradesLayout;

  private View viewReceiveLayout;

  private View viewSaveTv;

  @UiThread
  public UserInfoActivity_ViewBinding(UserInfoActivity target) {
    // The decor view is the root of the whole window, so lookups cover the full content. The
    // layout must already be set, or the required lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserInfoActivity_ViewBinding(final UserInfoActivity target, View source) {
    this.target = target;

    View view;
    // When the id is absent, findRequiredView throws, and its error message includes this
    // description. That surfaces a layout mismatch when binding happens rather than later as a
    // null field.
    view = Utils.findRequiredView(source, R.id.photo_iv, "field 'photoIv' and method 'onViewClicked'");
    // castView throws if the found view is not an ImageView, so the layout type must match the
    // field type.
    target.photoIv = Utils.castView(view, R.id.photo_iv, "field 'photoIv'", ImageView.class);
    viewPhotoIv = view;
    // Debounced listeners share one enabled flag. A rapid second tap, on this view or on any other
    // debounced view, is dropped until the first click has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // All eight listeners call the same method with the clicked view, so onViewClicked must
        // tell them apart, for example by the view's id.
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.photo_layout, "field 'photoLayout' and method 'onViewClicked'");
    target.photoLayout = Utils.castView(view, R.id.photo_layout, "field 'photoLayout'", LinearLayout.class);
    viewPhotoLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // Views with no click handler use findRequiredViewAsType, which does the lookup and the cast
    // in one step. No reference to them is kept here.
    target.vipnameTv = Utils.findRequiredViewAsType(source, R.id.vipname_tv, "field 'vipnameTv'", TextView.class);
    target.usernameEt = Utils.findRequiredViewAsType(source, R.id.username_et, "field 'usernameEt'", ClearEditText.class);
    target.phoneEt = Utils.findRequiredViewAsType(source, R.id.phone_et, "field 'phoneEt'", ClearEditText.class);
    target.identifiedTv = Utils.findRequiredViewAsType(source, R.id.identified_tv, "field 'identifiedTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.identified_layout, "field 'identifiedLayout' and method 'onViewClicked'");
    target.identifiedLayout = Utils.castView(view, R.id.identified_layout, "field 'identifiedLayout'", LinearLayout.class);
    viewIdentifiedLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.schoolTv = Utils.findRequiredViewAsType(source, R.id.school_tv, "field 'schoolTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.school_layout, "field 'schoolLayout' and method 'onViewClicked'");
    target.schoolLayout = Utils.castView(view, R.id.school_layout, "field 'schoolLayout'", LinearLayout.class);
    viewSchoolLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.classTv = Utils.findRequiredViewAsType(source, R.id.class_tv, "field 'classTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.class_layout, "field 'classLayout' and method 'onViewClicked'");
    target.classLayout = Utils.castView(view, R.id.class_layout, "field 'classLayout'", LinearLayout.class);
    viewClassLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.gradesTv = Utils.findRequiredViewAsType(source, R.id.grades_tv, "field 'gradesTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.grades_layout, "field 'gradesLayout' and method 'onViewClicked'");
    target.gradesLayout = Utils.castView(view, R.id.grades_layout, "field 'gradesLayout'", LinearLayout.class);
    viewGradesLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.emailEt = Utils.findRequiredViewAsType(source, R.id.email_et, "field 'emailEt'", ClearEditText.class);
    target.beiyongEmailEt = Utils.findRequiredViewAsType(source, R.id.beiyong_email_et, "field 'beiyongEmailEt'", ClearEditText.class);
    target.QQEt = Utils.findRequiredViewAsType(source, R.id.QQ_et, "field 'QQEt'", ClearEditText.class);
    target.receiveTv = Utils.findRequiredViewAsType(source, R.id.receive_tv, "field 'receiveTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.receive_layout, "field 'receiveLayout' and method 'onViewClicked'");
    target.receiveLayout = Utils.castView(view, R.id.receive_layout, "field 'receiveLayout'", LinearLayout.class);
    viewReceiveLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.zhifubaoEt = Utils.findRequiredViewAsType(source, R.id.zhifubao_et, "field 'zhifubaoEt'", ClearEditText.class);
    target.wechatEt = Utils.findRequiredViewAsType(source, R.id.wechat_et, "field 'wechatEt'", ClearEditText.class);
    view = Utils.findRequiredView(source, R.id.save_tv, "field 'saveTv' and method 'onViewClicked'");
    target.saveTv = Utils.castView(view, R.id.save_tv, "field 'saveTv'", TextView.class);
    viewSaveTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // These three are bound as TextView, so the layout must declare TextViews at these ids or the
    // cast fails.
    target.schoolIv = Utils.findRequiredViewAsType(source, R.id.school_iv, "field 'schoolIv'", TextView.class);
    target.gradesIv = Utils.findRequiredViewAsType(source, R.id.grades_iv, "field 'gradesIv'", TextView.class);
    target.classIv = Utils.findRequiredViewAsType(source, R.id.class_iv, "field 'classIv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserInfoActivity target = this.target;
    // A second unbind throws, because target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any later unbind fail fast, through the check above.
    this.target = null;

    // After this, the activity's view fields are null, so activity code that runs after unbind
    // must not dereference them.
    target.photoIv = null;
    target.photoLayout = null;
    target.vipnameTv = null;
    target.usernameEt = null;
    target.phoneEt = null;
    target.identifiedTv = null;
    target.identifiedLayout = null;
    target.schoolTv = null;
    target.schoolLayout = null;
    target.classTv = null;
    target.classLayout = null;
    target.gradesTv = null;
    target.gradesLayout = null;
    target.emailEt = null;
    target.beiyongEmailEt = null;
    target.QQEt = null;
    target.receiveTv = null;
    target.receiveLayout = null;
    target.zhifubaoEt = null;
    target.wechatEt = null;
    target.saveTv = null;
    target.schoolIv = null;
    target.gradesIv = null;
    target.classIv = null;

    // Removing each listener drops the anonymous listener that captured the activity. The views
    // then no longer keep the activity reachable through it.
    viewPhotoIv.setOnClickListener(null);
    viewPhotoIv = null;
    viewPhotoLayout.setOnClickListener(null);
    viewPhotoLayout = null;
    viewIdentifiedLayout.setOnClickListener(null);
    viewIdentifiedLayout = null;
    viewSchoolLayout.setOnClickListener(null);
    viewSchoolLayout = null;
    viewClassLayout.setOnClickListener(null);
    viewClassLayout = null;
    viewGradesLayout.setOnClickListener(null);
    viewGradesLayout = null;
    viewReceiveLayout.setOnClickListener(null);
    viewReceiveLayout = null;
    viewSaveTv.setOnClickListener(null);
    viewSaveTv = null;
  }
}
