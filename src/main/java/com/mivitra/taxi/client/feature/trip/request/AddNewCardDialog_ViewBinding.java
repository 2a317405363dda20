/*
 * Connects the card dialog's fields to an inflated view. It looks up the card list and the
 * add-card link by id, and fails if a view is missing or has the wrong type. Clicks on the link go
 * to onAddCardClick through a debouncing listener, which ignores rapid repeat taps.
 */
package com.mivitra.taxi.client.feature.trip.request;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivitra.carresagroup.R;

public class AddNewCardDialog_ViewBinding implements Unbinder {
  private AddNewCardDialog target;

  /**
   * The link view is kept here so unbind can remove its click listener.
   */
  private View tvAddNewCardView;

  @UiThread
  public AddNewCardDialog_ViewBinding(final AddNewCardDialog target, View source) {
    this.target = target;

    View view;
    target.lvCards = Utils.findRequiredViewAsType(source, R.id.lvCards, "field 'lvCards'", ListView.class);
    view = Utils.findRequiredView(source, R.id.tvAddNewCard, "field 'tvAddNewCard' and method 'onAddCardClick'");
    target.tvAddNewCard = view;
    tvAddNewCardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddCardClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AddNewCardDialog target = this.target;
    // Only one unbind is allowed. Because target is cleared right after, a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvCards = null;
    target.tvAddNewCard = null;

    // Removing the listener stops it from keeping the dialog reachable through the view.
    tvAddNewCardView.setOnClickListener(null);
    tvAddNewCardView = null;
  }
}
