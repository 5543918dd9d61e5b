/*
 * Binds OtherActivity's five row layouts and its phone-number text view, and routes clicks on the
 * five rows to the activity's onViewClicked; unbind reverses both. Each clickable row is also kept
 * in a field of this binding so unbind can remove its listener. callUsTv gets no listener and is
 * only assigned. Construction needs every id to be present under the source view, and unbind may
 * run only once.
 */
package com.norreza.mistakescol.android.ui.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norreza.mistakescol.android.R;

public class OtherActivity_ViewBinding implements Unbinder {
  private OtherActivity target;

  private View makeMoneyView;
  private View operReadView;
  private View suggestReportView;
  private View clearRomView;
  private View callUsView;

  @UiThread
  public OtherActivity_ViewBinding(OtherActivity target) {
    // Looks views up under the decor view, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OtherActivity_ViewBinding(final OtherActivity target, View source) {
    this.target = target;

    // Holds each untyped lookup so one view serves as the activity field, the stored reference and
    // the listener host.
    View view;
    view = Utils.findRequiredView(source, R.id.make_money_layout, "field 'makeMoneyLayout' and method 'onViewClicked'");
    target.makeMoneyLayout = Utils.castView(view, R.id.make_money_layout, "field 'makeMoneyLayout'", LinearLayout.class);
    makeMoneyView = view;
    // Each listener passes the clicked view on, which lets OtherActivity's single switch on the
    // view id tell the rows apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.oper_read_layout, "field 'operReadLayout' and method 'onViewClicked'");
    target.operReadLayout = Utils.castView(view, R.id.oper_read_layout, "field 'operReadLayout'", LinearLayout.class);
    operReadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.suggest_report_layout, "field 'suggestReportLayout' and method 'onViewClicked'");
    target.suggestReportLayout = Utils.castView(view, R.id.suggest_report_layout, "field 'suggestReportLayout'", LinearLayout.class);
    suggestReportView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.clear_rom_layout, "field 'clearRomLayout' and method 'onViewClicked'");
    target.clearRomLayout = Utils.castView(view, R.id.clear_rom_layout, "field 'clearRomLayout'", LinearLayout.class);
    clearRomView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Only displayed, not clickable; the tap target for calling is the surrounding callUsLayout.
    target.callUsTv = Utils.findRequiredViewAsType(source, R.id.call_us_tv, "field 'callUsTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.call_us_layout, "field 'callUsLayout' and method 'onViewClicked'");
    target.callUsLayout = Utils.castView(view, R.id.call_us_layout, "field 'callUsLayout'", LinearLayout.class);
    callUsView = view;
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
    OtherActivity target = this.target;
    // Throws if unbind runs again, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.makeMoneyLayout = null;
    target.operReadLayout = null;
    target.suggestReportLayout = null;
    target.clearRomLayout = null;
    target.callUsTv = null;
    target.callUsLayout = null;

    // Clearing the listeners drops the activity reference captured by each anonymous listener.
    makeMoneyView.setOnClickListener(null);
    makeMoneyView = null;
    operReadView.setOnClickListener(null);
    operReadView = null;
    suggestReportView.setOnClickListener(null);
    suggestReportView = null;
    clearRomView.setOnClickListener(null);
    clearRomView = null;
    callUsView.setOnClickListener(null);
    callUsView = null;
  }
}
