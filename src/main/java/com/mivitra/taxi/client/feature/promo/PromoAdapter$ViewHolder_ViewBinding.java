/*
 * Binds the four text views of a promotion list row's holder to their fields, and clears them
 * again on unbind. Each view must exist in the row layout with the expected type, or the lookup
 * throws with the named field in the message.
 */
package com.mivitra.taxi.client.feature.promo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivitra.carresagroup.R;

public class PromoAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PromoAdapter.ViewHolder target;

  @UiThread
  public PromoAdapter$ViewHolder_ViewBinding(PromoAdapter.ViewHolder target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'");
    target.tvTitle = Utils.castView(view, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tvNote, "field 'tvNote'");
    target.tvNote = Utils.castView(view, R.id.tvNote, "field 'tvNote'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tvValidFrom, "field 'tvValidFrom'");
    target.tvValidFrom = Utils.castView(view, R.id.tvValidFrom, "field 'tvValidFrom'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tvValidTo, "field 'tvValidTo'");
    target.tvValidTo = Utils.castView(view, R.id.tvValidTo, "field 'tvValidTo'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PromoAdapter.ViewHolder target = this.target;
    // A second unbind finds the target already null and throws. Since this holder has no click
    // listeners, clearing it only means nulling its fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvNote = null;
    target.tvValidFrom = null;
    target.tvValidTo = null;
  }
}
