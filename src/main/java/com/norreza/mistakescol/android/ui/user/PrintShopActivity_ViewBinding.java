/*
 * Binds PrintShopActivity's view fields to the views found by id under a root view. It also routes
 * clicks on four of those views to onViewClicked through a DebouncingOnClickListener. unbind
 * reverses both steps and may be called only once. The one-argument constructor uses the window's
 * decor view as the root.
 */
package com.norreza.mistakescol.android.ui.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caltezo.widget.ClearEditText;
import com.norreza.mistakescol.android.R;

public class PrintShopActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind, which sets it to null; a null value marks the bindings as already cleared.
   */
  private PrintShopActivity activity;

  /**
   * The four click targets are kept so unbind can remove their listeners.
   */
  private View printKnowLayoutView;

  private View printShopLayoutView;

  private View addressLayoutView;

  private View saveTvView;

  @UiThread
  public PrintShopActivity_ViewBinding(PrintShopActivity target) {
    // Looks views up under the decor view, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PrintShopActivity_ViewBinding(final PrintShopActivity target, View source) {
    this.activity = target;

    View view;
    // The description names the field and method, and it is used in the error raised when the id
    // is absent from the layout.
    view = Utils.findRequiredView(source, R.id.print_know_layout, "field 'printKnowLayout' and method 'onViewClicked'");
    target.printKnowLayout = Utils.castView(view, R.id.print_know_layout, "field 'printKnowLayout'", LinearLayout.class);
    printKnowLayoutView = view;
    // The debouncing listener drops repeated clicks that arrive before it re-enables itself on the
    // main thread. This keeps a fast double tap from running onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views with no click handler are found and cast to their type in one call.
    target.printShopTv = Utils.findRequiredViewAsType(source, R.id.print_shop_tv, "field 'printShopTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.print_shop_layout, "field 'printShopLayout' and method 'onViewClicked'");
    target.printShopLayout = Utils.castView(view, R.id.print_shop_layout, "field 'printShopLayout'", LinearLayout.class);
    printShopLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.printShopEt = Utils.findRequiredViewAsType(source, R.id.print_shop_et, "field 'printShopEt'", ClearEditText.class);
    target.emailEt = Utils.findRequiredViewAsType(source, R.id.email_et, "field 'emailEt'", ClearEditText.class);
    target.addressTv = Utils.findRequiredViewAsType(source, R.id.address_tv, "field 'addressTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.address_layout, "field 'addressLayout' and method 'onViewClicked'");
    target.addressLayout = Utils.castView(view, R.id.address_layout, "field 'addressLayout'", LinearLayout.class);
    addressLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.addressEt = Utils.findRequiredViewAsType(source, R.id.address_et, "field 'addressEt'", ClearEditText.class);
    target.phone1Et = Utils.findRequiredViewAsType(source, R.id.phone1_et, "field 'phone1Et'", ClearEditText.class);
    target.phone2Et = Utils.findRequiredViewAsType(source, R.id.phone2_et, "field 'phone2Et'", ClearEditText.class);
    target.xitijiCb = Utils.findRequiredViewAsType(source, R.id.xitiji_cb, "field 'xitijiCb'", CheckBox.class);
    target.cuotibenCb = Utils.findRequiredViewAsType(source, R.id.cuotiben_cb, "field 'cuotibenCb'", CheckBox.class);
    target.fuhexingCb = Utils.findRequiredViewAsType(source, R.id.fuhexing_cb, "field 'fuhexingCb'", CheckBox.class);
    target.doubleRb = Utils.findRequiredViewAsType(source, R.id.double_rb, "field 'doubleRb'", RadioButton.class);
    target.singleRb = Utils.findRequiredViewAsType(source, R.id.single_rb, "field 'singleRb'", RadioButton.class);
    target.doubleSinglePrintRg = Utils.findRequiredViewAsType(source, R.id.double_single_print_rg, "field 'doubleSinglePrintRg'", RadioGroup.class);
    target.blackRb = Utils.findRequiredViewAsType(source, R.id.black_rb, "field 'blackRb'", RadioButton.class);
    target.caiseRb = Utils.findRequiredViewAsType(source, R.id.caise_rb, "field 'caiseRb'", RadioButton.class);
    target.blackCaisePrintRg = Utils.findRequiredViewAsType(source, R.id.black_caise_print_rg, "field 'blackCaisePrintRg'", RadioGroup.class);
    view = Utils.findRequiredView(source, R.id.save_tv, "field 'saveTv' and method 'onViewClicked'");
    target.saveTv = Utils.castView(view, R.id.save_tv, "field 'saveTv'", TextView.class);
    saveTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.printShopNameLayout = Utils.findRequiredViewAsType(source, R.id.print_shop_name_layout, "field 'printShopNameLayout'", LinearLayout.class);
    target.schoolTv = Utils.findRequiredViewAsType(source, R.id.school_tv, "field 'schoolTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second call finds a null activity and throws instead of clearing again.
    PrintShopActivity target = this.activity;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.activity = null;

    target.printKnowLayout = null;
    target.printShopTv = null;
    target.printShopLayout = null;
    target.printShopEt = null;
    target.emailEt = null;
    target.addressTv = null;
    target.addressLayout = null;
    target.addressEt = null;
    target.phone1Et = null;
    target.phone2Et = null;
    target.xitijiCb = null;
    target.cuotibenCb = null;
    target.fuhexingCb = null;
    target.doubleRb = null;
    target.singleRb = null;
    target.doubleSinglePrintRg = null;
    target.blackRb = null;
    target.caiseRb = null;
    target.blackCaisePrintRg = null;
    target.saveTv = null;
    target.printShopNameLayout = null;
    target.schoolTv = null;

    // Listeners are removed so these views stop calling into the activity after unbinding.
    printKnowLayoutView.setOnClickListener(null);
    printKnowLayoutView = null;
    printShopLayoutView.setOnClickListener(null);
    printShopLayoutView = null;
    addressLayoutView.setOnClickListener(null);
    addressLayoutView = null;
    saveTvView.setOnClickListener(null);
    saveTvView = null;
  }
}
