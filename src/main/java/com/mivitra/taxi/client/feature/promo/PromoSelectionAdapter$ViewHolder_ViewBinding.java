/*
 * Binds the title, value and radio button of a promotion selection row to its holder, and clears
 * those fields on unbind. Each id must be present in the row layout with a matching type, or the
 * lookup throws with the field named in the message.
 */
package com.mivitra.taxi.client.feature.promo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivitra.carresagroup.R;

public class PromoSelectionAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PromoSelectionAdapter.ViewHolder target;

  @UiThread
  public PromoSelectionAdapter$ViewHolder_ViewBinding(PromoSelectionAdapter.ViewHolder target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'");
    target.tvTitle = Utils.castView(view, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tvValue, "field 'tvValue'");
    target.tvValue = Utils.castView(view, R.id.tvValue, "field 'tvValue'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cbDefault, "field 'cbDefault'");
    // The default marker is cast to RadioButton, so the row layout must use that type for this id.
    target.cbDefault = Utils.castView(view, R.id.cbDefault, "field 'cbDefault'", RadioButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PromoSelectionAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the target first makes any later unbind throw.
    this.target = null;

    target.tvTitle = null;
    target.tvValue = null;
    target.cbDefault = null;
  }
}
