/*
 * Wires the add-promo view in a promotion dialog's layout so that a click calls the dialog's
 * onAddPromoClick, and detaches that listener on unbind. The view must exist in the layout, or the
 * lookup throws.
 */
package com.mivitra.taxi.client.feature.promo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivitra.carresagroup.R;

public class PromoDialog_ViewBinding implements Unbinder {
  private PromoDialog target;

  private View addPromoView;

  @UiThread
  public PromoDialog_ViewBinding(final PromoDialog dialog, View source) {
    this.target = dialog;

    View view;
    view = Utils.findRequiredView(source, R.id.tvAddPromo, "method 'onAddPromoClick'");
    addPromoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        dialog.onAddPromoClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PromoDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // By this point the target has been nulled, so a second call throws. Removing the listener
    // releases the captured dialog from the view.
    addPromoView.setOnClickListener(null);
    addPromoView = null;
  }
}
