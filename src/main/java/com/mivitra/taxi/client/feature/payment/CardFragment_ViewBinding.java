/*
 * Binds CardFragment's list view and add-card button with ButterKnife and routes button clicks to
 * onAddCardClick. The button view is both stored in the fragment's field and kept here, so unbind
 * can detach its listener after clearing the field.
 */
package com.mivitra.taxi.client.feature.payment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivitra.carresagroup.R;

/**
 * Provide views to avoid using findViewById.
 */
public class CardFragment_ViewBinding implements Unbinder {
  private CardFragment target;

  private View btnAddPersonalCardView;

  @UiThread
  public CardFragment_ViewBinding(final CardFragment target, View source) {
    this.target = target;

    View view;
    target.mListViewCard = Utils.findRequiredViewAsType(source, R.id.lvCard, "field 'mListViewCard'", ListView.class);
    // One lookup serves both the field and the click method, so it is cast separately.
    view = Utils.findRequiredView(source, R.id.btn_add_personal_card, "field 'btnAddPersonalCard' and method 'onAddCardClick'");
    target.btnAddPersonalCard = Utils.castView(view, R.id.btn_add_personal_card, "field 'btnAddPersonalCard'", Button.class);
    btnAddPersonalCardView = view;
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
    CardFragment target = this.target;
    // Calling unbind twice throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListViewCard = null;
    target.btnAddPersonalCard = null;

    // Clearing the listener drops the anonymous class's reference to the fragment.
    btnAddPersonalCardView.setOnClickListener(null);
    btnAddPersonalCardView = null;
  }
}
