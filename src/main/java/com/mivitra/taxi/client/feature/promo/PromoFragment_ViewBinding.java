/*
 * Binds a promotion screen's list view to its field and wires the add button to the fragment's
 * onAddPromoClick. unbind reverses both and may run only once.
 */
package com.mivitra.taxi.client.feature.promo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivitra.carresagroup.R;

public class PromoFragment_ViewBinding implements Unbinder {
  private PromoFragment target;

  private View addPromoView;

  @UiThread
  public PromoFragment_ViewBinding(final PromoFragment fragment, View source) {
    this.target = fragment;

    View view;
    view = Utils.findRequiredView(source, R.id.lvPromo, "field 'mPromoList'");
    // The view is cast to ListView, so a layout that puts another view type under this id fails
    // here.
    fragment.mPromoList = Utils.castView(view, R.id.lvPromo, "field 'mPromoList'", ListView.class);
    view = Utils.findRequiredView(source, R.id.btnAddPromo, "method 'onAddPromoClick'");
    addPromoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onAddPromoClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PromoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPromoList = null;

    // Removing the listener drops the button's hold on the captured fragment.
    addPromoView.setOnClickListener(null);
    addPromoView = null;
  }
}
