/*
 * Connects the services list view to the dialog's lvServices field by id. It fails if that view is
 * missing or is not a ListView. unbind() clears the field and the target, so the binding can be
 * released only once.
 */
package com.mivitra.taxi.client.feature.trip.request;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivitra.carresagroup.R;

public class AdditionalServicesDialog_ViewBinding implements Unbinder {
  private AdditionalServicesDialog target;

  @UiThread
  public AdditionalServicesDialog_ViewBinding(AdditionalServicesDialog target, View source) {
    this.target = target;

    target.lvServices = Utils.findRequiredViewAsType(source, R.id.lvServices, "field 'lvServices'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AdditionalServicesDialog target = this.target;
    // Clearing target first makes any second call fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvServices = null;
  }
}
