/*
 * Connects a PicturePreviewActivity to the views of its layout and routes their clicks. The
 * constructor looks up thirteen views by id, stores them in the activity's fields, and attaches
 * debounced click listeners to the seven that act as buttons. Every listener calls the activity's
 * single onViewClicked, which has to tell the views apart by the one it receives. The button views
 * are also kept here so that unbind, which may run only once, can detach their listeners and null
 * every field it set.
 */
package com.norreza.mistakescol.android.ui.takeapicture;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caltezo.widget.CustomViewPager;
import com.norreza.mistakescol.android.R;

public class PicturePreviewActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled here; unbind sets it to null, and that null is how a second
   * unbind call is detected.
   */
  private PicturePreviewActivity target;

  /**
   * Each of these View fields keeps a clickable view only so unbind can remove its listener after
   * the activity's own field has been cleared.
   */
  private View backIvView;

  private View recameraTvView;

  private View leftRotateIvView;

  private View rightRotateIvView;

  private View rotateIvView;

  private View deleteIvView;

  private View sendTvView;

  @UiThread
  public PicturePreviewActivity_ViewBinding(PicturePreviewActivity target) {
    // Uses the window's decor view as the search root, so every id must exist somewhere in the
    // activity's current content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PicturePreviewActivity_ViewBinding(final PicturePreviewActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the given description if the id is absent, and castView fails if
    // the view is not an ImageView, so a layout change breaks binding at once instead of leaving a
    // null field.
    view = Utils.findRequiredView(source, R.id.back_iv, "field 'backIv' and method 'onViewClicked'");
    target.backIv = Utils.castView(view, R.id.back_iv, "field 'backIv'", ImageView.class);
    backIvView = view;
    // The debouncing listener drops a repeated click that arrives before the previous one has been
    // released on the main thread, so a quick double tap runs onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views without a click handler are looked up and cast in one call and need no View field
    // here.
    target.pageNumberTv = Utils.findRequiredViewAsType(source, R.id.page_number_tv, "field 'pageNumberTv'", TextView.class);
    target.ppTitlebar = Utils.findRequiredViewAsType(source, R.id.pp_titlebar, "field 'ppTitlebar'", RelativeLayout.class);
    target.ppTitlebarLayout = Utils.findRequiredViewAsType(source, R.id.pp_titlebar_layout, "field 'ppTitlebarLayout'", RelativeLayout.class);
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", CustomViewPager.class);
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.recamera_tv, "field 'recameraTv' and method 'onViewClicked'");
    target.recameraTv = Utils.castView(view, R.id.recamera_tv, "field 'recameraTv'", TextView.class);
    recameraTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.left_rotate_iv, "field 'leftRotateIv' and method 'onViewClicked'");
    target.leftRotateIv = Utils.castView(view, R.id.left_rotate_iv, "field 'leftRotateIv'", ImageView.class);
    leftRotateIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.right_rotate_iv, "field 'rightRotateIv' and method 'onViewClicked'");
    target.rightRotateIv = Utils.castView(view, R.id.right_rotate_iv, "field 'rightRotateIv'", ImageView.class);
    rightRotateIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rotate_iv, "field 'rotateIv' and method 'onViewClicked'");
    target.rotateIv = Utils.castView(view, R.id.rotate_iv, "field 'rotateIv'", ImageView.class);
    rotateIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.delete_iv, "field 'deleteIv' and method 'onViewClicked'");
    target.deleteIv = Utils.castView(view, R.id.delete_iv, "field 'deleteIv'", ImageView.class);
    deleteIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.send_tv, "field 'sendTv' and method 'onViewClicked'");
    target.sendTv = Utils.castView(view, R.id.send_tv, "field 'sendTv'", TextView.class);
    sendTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottom_layout, "field 'bottomLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PicturePreviewActivity target = this.target;
    // Without this check a second call would reach setOnClickListener on view fields that are
    // already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the activity's fields drops its references to the layout's views.
    target.backIv = null;
    target.pageNumberTv = null;
    target.ppTitlebar = null;
    target.ppTitlebarLayout = null;
    target.viewpager = null;
    target.recyclerview = null;
    target.recameraTv = null;
    target.leftRotateIv = null;
    target.rightRotateIv = null;
    target.rotateIv = null;
    target.deleteIv = null;
    target.sendTv = null;
    target.bottomLayout = null;

    // Removing each listener drops the view's reference to the activity held by the anonymous
    // listener.
    backIvView.setOnClickListener(null);
    backIvView = null;
    recameraTvView.setOnClickListener(null);
    recameraTvView = null;
    leftRotateIvView.setOnClickListener(null);
    leftRotateIvView = null;
    rightRotateIvView.setOnClickListener(null);
    rightRotateIvView = null;
    rotateIvView.setOnClickListener(null);
    rotateIvView = null;
    deleteIvView.setOnClickListener(null);
    deleteIvView = null;
    sendTvView.setOnClickListener(null);
    sendTvView = null;
  }
}
