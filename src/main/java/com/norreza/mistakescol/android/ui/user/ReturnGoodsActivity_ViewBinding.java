/*
 * Connects ReturnGoodsActivity's annotated fields to the views in its layout and routes clicks on
 * four of those views to onViewClicked. The constructor looks up each view by id and fails if it
 * is missing or has the wrong type. It keeps the four clickable views in its own fields so unbind
 * can detach their listeners. unbind then clears every view field on the activity and may run only
 * once.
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

public class ReturnGoodsActivity_ViewBinding implements Unbinder {
  private ReturnGoodsActivity target;

  private View returnKnowLayoutView;

  private View wechatLayoutView;

  private View zhifubaoLayoutView;

  private View returnTvView;

  @UiThread
  public ReturnGoodsActivity_ViewBinding(ReturnGoodsActivity target) {
    // Uses the window's decor view as the root for the id lookups, so the activity's layout must
    // be set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReturnGoodsActivity_ViewBinding(final ReturnGoodsActivity target, View source) {
    this.target = target;

    View view;
    // The description string goes into the error that is thrown when the id is missing or the view
    // has another type.
    view = Utils.findRequiredView(source, R.id.return_know_layout, "field 'returnKnowLayout' and method 'onViewClicked'");
    target.returnKnowLayout = Utils.castView(view, R.id.return_know_layout, "field 'returnKnowLayout'", LinearLayout.class);
    returnKnowLayoutView = view;
    // Forwards the click to onViewClicked, which tells the rows apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.returnPageEt = Utils.findRequiredViewAsType(source, R.id.return_page_et, "field 'returnPageEt'", ClearEditText.class);
    target.wechatEt = Utils.findRequiredViewAsType(source, R.id.wechat_et, "field 'wechatEt'", ClearEditText.class);
    target.zhifubaoEt = Utils.findRequiredViewAsType(source, R.id.zhifubao_et, "field 'zhifubaoEt'", ClearEditText.class);
    target.wechatIv = Utils.findRequiredViewAsType(source, R.id.wechat_iv, "field 'wechatIv'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.wechat_layout, "field 'wechatLayout' and method 'onViewClicked'");
    target.wechatLayout = Utils.castView(view, R.id.wechat_layout, "field 'wechatLayout'", LinearLayout.class);
    wechatLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.zhifubaoIv = Utils.findRequiredViewAsType(source, R.id.zhifubao_iv, "field 'zhifubaoIv'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.zhifubao_layout, "field 'zhifubaoLayout' and method 'onViewClicked'");
    target.zhifubaoLayout = Utils.castView(view, R.id.zhifubao_layout, "field 'zhifubaoLayout'", LinearLayout.class);
    zhifubaoLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.return_tv, "field 'returnTv' and method 'onViewClicked'");
    target.returnTv = Utils.castView(view, R.id.return_tv, "field 'returnTv'", TextView.class);
    returnTvView = view;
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
    ReturnGoodsActivity target = this.target;
    // target is cleared before the fields, so a second call finds it null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.returnKnowLayout = null;
    target.returnPageEt = null;
    target.wechatEt = null;
    target.zhifubaoEt = null;
    target.wechatIv = null;
    target.wechatLayout = null;
    target.zhifubaoIv = null;
    target.zhifubaoLayout = null;
    target.returnTv = null;

    // Listeners are removed through the references saved here, because the activity's own fields
    // are already null.
    returnKnowLayoutView.setOnClickListener(null);
    returnKnowLayoutView = null;
    wechatLayoutView.setOnClickListener(null);
    wechatLayoutView = null;
    zhifubaoLayoutView.setOnClickListener(null);
    zhifubaoLayoutView = null;
    returnTvView.setOnClickListener(null);
    returnTvView = null;
  }
}
