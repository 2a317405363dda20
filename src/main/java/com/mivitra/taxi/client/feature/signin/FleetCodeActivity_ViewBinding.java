/*
 * Connects FleetCodeActivity's fields and click handlers. The one-argument constructor uses the
 * activity window's decor view as the root for all lookups. edtFleetCode and tvSelectFleet are
 * stored in the activity's fields. Taps on tvSelectFleet and on the continue button are passed,
 * through debouncing listeners that suppress rapid repeated taps, to onSelectFleetClick and
 * onContinueClick. unbind clears both fields and removes both listeners, and it throws if called a
 * second time.
 */
package com.mivitra.taxi.client.feature.signin;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivitra.carresagroup.R;

public class FleetCodeActivity_ViewBinding implements Unbinder {
  private FleetCodeActivity target;

  private View selectFleetClickView;

  private View continueClickView;

  @UiThread
  public FleetCodeActivity_ViewBinding(FleetCodeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FleetCodeActivity_ViewBinding(final FleetCodeActivity fleetCodeActivity, View source) {
    this.target = fleetCodeActivity;

    fleetCodeActivity.edtFleetCode = Utils.findRequiredViewAsType(source, R.id.edtFleetCode, "field 'edtFleetCode'", EditText.class);
    // tvSelectFleet is both a field and a click target, so one lookup feeds the cast field and the
    // listener; the description names both for the error a missing view would raise.
    View view = Utils.findRequiredView(source, R.id.tvSelectFleet, "field 'tvSelectFleet' and method 'onSelectFleetClick'");
    fleetCodeActivity.tvSelectFleet = Utils.castView(view, R.id.tvSelectFleet, "field 'tvSelectFleet'", TextView.class);
    selectFleetClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fleetCodeActivity.onSelectFleetClick();
      }
    });
    // The continue button has no field in the activity; continueClickView is the only reference
    // here, which unbind needs to remove its listener.
    view = Utils.findRequiredView(source, R.id.btnContinueFleet, "method 'onContinueClick'");
    continueClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fleetCodeActivity.onContinueClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FleetCodeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edtFleetCode = null;
    target.tvSelectFleet = null;

    selectFleetClickView.setOnClickListener(null);
    selectFleetClickView = null;
    continueClickView.setOnClickListener(null);
    continueClickView = null;
  }
}
