/*
 * Binds the views of a MakeMoneyActivity layout into the activity's fields and sends taps on five
 * icons to a single click handler. The constructor looks up each view by id, and the click views
 * are also kept in this object's own fields. unbind() uses those saved references to detach the
 * listeners after the activity's fields have been cleared. Each instance can be unbound once,
 * because a second call finds target already null.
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

import com.caltezo.widget.loadDataLayout.LoadDataLayout;
import com.norreza.mistakescol.android.R;

public class MakeMoneyActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared first in unbind(), so a null value means the bindings are
   * already released.
   */
  private MakeMoneyActivity target;

  /**
   * Holds the same view as target.erweimaIv. unbind() nulls the target's fields before it detaches
   * listeners, so it needs its own reference here. The fields below do the same for the other
   * click views.
   */
  private View viewErweimaIv;

  private View viewWechatIv;

  private View viewQqIv;

  private View viewWechatcircleIv;

  private View viewCopyIv;

  @UiThread
  public MakeMoneyActivity_ViewBinding(MakeMoneyActivity target) {
    // Uses the window's decor view as the search root, so every id below must exist somewhere in
    // the activity's content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MakeMoneyActivity_ViewBinding(final MakeMoneyActivity target, View source) {
    this.target = target;

    View view;
    // Butter Knife's findRequiredViewAsType throws if the id is missing or the view is not the
    // given type, so a layout change surfaces here at bind time.
    target.loadDataView = Utils.findRequiredViewAsType(source, R.id.loadDataView, "field 'loadDataView'", LoadDataLayout.class);
    target.contentTv = Utils.findRequiredViewAsType(source, R.id.content_tv, "field 'contentTv'", TextView.class);
    target.photo_layout = Utils.findRequiredViewAsType(source, R.id.photo_layout, "field 'photo_layout'", LinearLayout.class);
    // Found and cast in two steps so that the uncast View can be stored and given a listener.
    view = Utils.findRequiredView(source, R.id.erweima_iv, "field 'erweimaIv' and method 'onViewClicked'");
    target.erweimaIv = Utils.castView(view, R.id.erweima_iv, "field 'erweimaIv'", ImageView.class);
    viewErweimaIv = view;
    // All five icon listeners call the same onViewClicked(View), so the activity must tell the
    // taps apart by v.getId(). The debouncing listener drops extra taps that arrive before the
    // current one has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.earnPagesTv = Utils.findRequiredViewAsType(source, R.id.earn_pages_tv, "field 'earnPagesTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.wechat_iv, "field 'wechatIv' and method 'onViewClicked'");
    target.wechatIv = Utils.castView(view, R.id.wechat_iv, "field 'wechatIv'", ImageView.class);
    viewWechatIv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.qq_iv, "field 'qqIv' and method 'onViewClicked'");
    target.qqIv = Utils.castView(view, R.id.qq_iv, "field 'qqIv'", ImageView.class);
    viewQqIv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.wechatcircle_iv, "field 'wechatcircleIv' and method 'onViewClicked'");
    target.wechatcircleIv = Utils.castView(view, R.id.wechatcircle_iv, "field 'wechatcircleIv'", ImageView.class);
    viewWechatcircleIv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.copy_iv, "field 'copyIv' and method 'onViewClicked'");
    target.copyIv = Utils.castView(view, R.id.copy_iv, "field 'copyIv'", ImageView.class);
    viewCopyIv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.importantTv = Utils.findRequiredViewAsType(source, R.id.important_tv, "field 'importantTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MakeMoneyActivity target = this.target;
    // A second unbind() lands here and throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loadDataView = null;
    target.contentTv = null;
    target.photo_layout = null;
    target.erweimaIv = null;
    target.earnPagesTv = null;
    target.wechatIv = null;
    target.qqIv = null;
    target.wechatcircleIv = null;
    target.copyIv = null;
    target.titleTv = null;
    target.importantTv = null;

    // Uses the saved view references, since the matching target fields were set to null just
    // above.
    viewErweimaIv.setOnClickListener(null);
    viewErweimaIv = null;
    viewWechatIv.setOnClickListener(null);
    viewWechatIv = null;
    viewQqIv.setOnClickListener(null);
    viewQqIv = null;
    viewWechatcircleIv.setOnClickListener(null);
    viewWechatcircleIv = null;
    viewCopyIv.setOnClickListener(null);
    viewCopyIv = null;
  }
}
