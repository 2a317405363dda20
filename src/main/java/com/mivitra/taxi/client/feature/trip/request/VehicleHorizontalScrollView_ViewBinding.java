/*
 * Butter Knife binding that looks up the view with id vehicle in the source view and stores it as
 * the target's mRadioGroup, failing when that view is missing or is not a RadioGroup. unbind
 * clears the field, and a second call throws IllegalStateException.
 */
package com.mivitra.taxi.client.feature.trip.request;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivitra.carresagroup.R;

public class VehicleHorizontalScrollView_ViewBinding implements Unbinder {
    private VehicleHorizontalScrollView target;

    @UiThread
    public VehicleHorizontalScrollView_ViewBinding(VehicleHorizontalScrollView target) {
        // The target view is also the view that is searched.
        this(target, target);
    }

    @UiThread
    public VehicleHorizontalScrollView_ViewBinding(VehicleHorizontalScrollView target, View source) {
        this.target = target;

        target.mRadioGroup = Utils.findRequiredViewAsType(source, R.id.vehicle, "field 'mRadioGroup'", RadioGroup.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        VehicleHorizontalScrollView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRadioGroup = null;
    }
}
