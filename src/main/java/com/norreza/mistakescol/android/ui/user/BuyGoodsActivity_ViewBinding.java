/*
 * Connects a BuyGoodsActivity to its layout. The constructor finds ten views by id, assigns them
 * to the activity's fields, and gives the six tappable ones debounced listeners that all call
 * onViewClicked, which switches on the view id. Those six views are kept here so unbind can detach
 * their listeners. unbind clears the activity fields, may run only once, and throws on a second
 * call.
 */
package com.norreza.mistakescol.android.ui.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norreza.mistakescol.android.R;

public class BuyGoodsActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks the binding as already released.
   */
  private BuyGoodsActivity target;

  /**
   * Held only for unbind, which removes this view's listener after the activity field is cleared.
   */
  private View buyKnowLayoutView;

  private View pageDetailTvView;

  private View jianLayoutView;

  private View jiaLayoutView;

  private View buyRuleTvView;

  private View buyTvView;

  @UiThread
  public BuyGoodsActivity_ViewBinding(BuyGoodsActivity target) {
    // Searches the whole decor view, so the ids must be in the content the activity has set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BuyGoodsActivity_ViewBinding(final BuyGoodsActivity target, View source) {
    this.target = target;

    View view;
    // The description names the field and handler and appears in the exception raised when the id
    // is missing from the layout.
    view = Utils.findRequiredView(source, R.id.buy_know_layout, "field 'buyKnowLayout' and method 'onViewClicked'");
    target.buyKnowLayout = Utils.castView(view, R.id.buy_know_layout, "field 'buyKnowLayout'", LinearLayout.class);
    buyKnowLayoutView = view;
    // All tappable views share onViewClicked; the debouncing wrapper keeps a fast double tap on
    // the buy button from sending two profile requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.allpageTv = Utils.findRequiredViewAsType(source, R.id.allpage_tv, "field 'allpageTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.page_detail_tv, "field 'pageDetailTv' and method 'onViewClicked'");
    target.pageDetailTv = Utils.castView(view, R.id.page_detail_tv, "field 'pageDetailTv'", TextView.class);
    pageDetailTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.jian_layout, "field 'jianLayout' and method 'onViewClicked'");
    target.jianLayout = Utils.castView(view, R.id.jian_layout, "field 'jianLayout'", LinearLayout.class);
    jianLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The page count box gets no click handler; the activity adds its own text watcher to it.
    target.buyPageEt = Utils.findRequiredViewAsType(source, R.id.buy_page_et, "field 'buyPageEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.jia_layout, "field 'jiaLayout' and method 'onViewClicked'");
    // Cast to TextView to match the field's type; a layout with an incompatible view class under
    // this id fails at bind time.
    target.jiaLayout = Utils.castView(view, R.id.jia_layout, "field 'jiaLayout'", TextView.class);
    jiaLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.moneyTv = Utils.findRequiredViewAsType(source, R.id.money_tv, "field 'moneyTv'", TextView.class);
    target.pageMoneyTv = Utils.findRequiredViewAsType(source, R.id.page_money_tv, "field 'pageMoneyTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.buy_rule_tv, "field 'buyRuleTv' and method 'onViewClicked'");
    target.buyRuleTv = Utils.castView(view, R.id.buy_rule_tv, "field 'buyRuleTv'", TextView.class);
    buyRuleTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.buy_tv, "field 'buyTv' and method 'onViewClicked'");
    target.buyTv = Utils.castView(view, R.id.buy_tv, "field 'buyTv'", TextView.class);
    buyTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BuyGoodsActivity target = this.target;
    // Without this guard a second call would fail on the view fields already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.buyKnowLayout = null;
    target.allpageTv = null;
    target.pageDetailTv = null;
    target.jianLayout = null;
    target.buyPageEt = null;
    target.jiaLayout = null;
    target.moneyTv = null;
    target.pageMoneyTv = null;
    target.buyRuleTv = null;
    target.buyTv = null;

    // Detaching each listener drops the view's reference to the activity through the anonymous
    // listener.
    buyKnowLayoutView.setOnClickListener(null);
    buyKnowLayoutView = null;
    pageDetailTvView.setOnClickListener(null);
    pageDetailTvView = null;
    jianLayoutView.setOnClickListener(null);
    jianLayoutView = null;
    jiaLayoutView.setOnClickListener(null);
    jiaLayoutView = null;
    buyRuleTvView.setOnClickListener(null);
    buyRuleTvView = null;
    buyTvView.setOnClickListener(null);
    buyTvView = null;
  }
}
