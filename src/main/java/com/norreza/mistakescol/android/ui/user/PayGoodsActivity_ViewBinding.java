/*
 * Connects PayGoodsActivity's seven view fields to views found by ID. Clicks on the two method
 * rows, the agreement text and the pay button are routed to the activity's onViewClicked. The four
 * clickable views are also kept here so unbind can remove their listeners after nulling the
 * activity's fields.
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

import com.norreza.mistakescol.android.R;

public class PayGoodsActivity_ViewBinding implements Unbinder {
  private PayGoodsActivity target;

  /**
   * Kept only so unbind can detach the listener, since the activity's own field is nulled
   * separately.
   */
  private View wechatLayoutView;

  private View zhifubaoLayoutView;

  private View buyRuleTvView;

  private View payTvView;

  @UiThread
  public PayGoodsActivity_ViewBinding(PayGoodsActivity target) {
    // Without a source view, lookups start from the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PayGoodsActivity_ViewBinding(final PayGoodsActivity target, View source) {
    this.target = target;

    View view;
    target.moneyTv = Utils.findRequiredViewAsType(source, R.id.money_tv, "field 'moneyTv'", TextView.class);
    target.wechatIv = Utils.findRequiredViewAsType(source, R.id.wechat_iv, "field 'wechatIv'", ImageView.class);
    // findRequiredView fails with this description if the ID is absent. The view is then cast to
    // the field type, so one lookup serves both the field and the listener.
    view = Utils.findRequiredView(source, R.id.wechat_layout, "field 'wechatLayout' and method 'onViewClicked'");
    target.wechatLayout = Utils.castView(view, R.id.wechat_layout, "field 'wechatLayout'", LinearLayout.class);
    wechatLayoutView = view;
    // Butter Knife's debouncing listener drops repeat clicks that arrive before the previous one
    // is dispatched, which limits double taps on these views.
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
    view = Utils.findRequiredView(source, R.id.buy_rule_tv, "field 'buyRuleTv' and method 'onViewClicked'");
    target.buyRuleTv = Utils.castView(view, R.id.buy_rule_tv, "field 'buyRuleTv'", TextView.class);
    buyRuleTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.pay_tv, "field 'payTv' and method 'onViewClicked'");
    target.payTv = Utils.castView(view, R.id.pay_tv, "field 'payTv'", TextView.class);
    payTvView = view;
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
    PayGoodsActivity target = this.target;
    // Guards against a second unbind, which would otherwise reach the already-nulled listener
    // views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.moneyTv = null;
    target.wechatIv = null;
    target.wechatLayout = null;
    target.zhifubaoIv = null;
    target.zhifubaoLayout = null;
    target.buyRuleTv = null;
    target.payTv = null;

    // Each listener is removed before its reference is dropped, so the views no longer call into
    // the activity.
    wechatLayoutView.setOnClickListener(null);
    wechatLayoutView = null;
    zhifubaoLayoutView.setOnClickListener(null);
    zhifubaoLayoutView = null;
    buyRuleTvView.setOnClickListener(null);
    buyRuleTvView = null;
    payTvView.setOnClickListener(null);
    payTvView = null;
  }
}
