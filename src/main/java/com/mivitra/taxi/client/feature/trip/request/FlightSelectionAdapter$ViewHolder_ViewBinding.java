/*
 * Fills a flight row holder's time text, flight text and radio button by id from the row view. It
 * fails at once if any of them is missing or has the wrong type. unbind() clears all three fields
 * and the target, so it works only once; a repeat call throws.
 */
package com.mivitra.taxi.client.feature.trip.request;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivitra.carresagroup.R;

public class FlightSelectionAdapter$ViewHolder_ViewBinding implements Unbinder {
  private FlightSelectionAdapter.ViewHolder target;

  @UiThread
  public FlightSelectionAdapter$ViewHolder_ViewBinding(FlightSelectionAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'tvTime'", TextView.class);
    target.tvFlight = Utils.findRequiredViewAsType(source, R.id.tvFlight, "field 'tvFlight'", TextView.class);
    // The radio button shows whether this row is the adapter's selected position.
    target.cbDefault = Utils.findRequiredViewAsType(source, R.id.cbDefault, "field 'cbDefault'", RadioButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FlightSelectionAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTime = null;
    target.tvFlight = null;
    target.cbDefault = null;
  }
}
