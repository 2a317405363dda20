/*
 * Builds a horizontal row of centred, single-line text labels, one per vehicle type, each taking
 * an equal share of the width. Both constructors force horizontal orientation, and each call to
 * setVehicleNears rebuilds the row.
 */
package com.mivitra.taxi.client.feature.trip.request;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivitra.carresagroup.R;

import java.util.List;

import unnamed.VehicleType;

/**
 * The names of the vehicle types in one row, one equal column per type, under the stops of the
 * vehicle seek bar.
 */
public class VehicleLabel extends LinearLayout {

    public VehicleLabel(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public VehicleLabel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setVehicleNears(List<VehicleType> vehicleTypes) {
        // Clears the old labels first, so repeated calls replace the row rather than append to it.
        // An empty list leaves the row empty.
        removeAllViews();
        for (VehicleType type : vehicleTypes) {
            TextView label = new TextView(getContext());
            label.setGravity(Gravity.CENTER);
            label.setSingleLine(true);
            // The dimension is already in pixels, so the PX unit stops the size from being scaled
            // a second time.
            label.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.size_12));
            label.setTextColor(ContextCompat.getColor(getContext(), R.color.text));
            label.setText(type.getDisplayName());
            // Width 0 with weight 1 splits the width evenly, so with three types each label gets
            // one third.
            addView(label, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
