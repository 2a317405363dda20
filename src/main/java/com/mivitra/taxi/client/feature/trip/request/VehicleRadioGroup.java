/*
 * Shows the children of one multi vehicle type as a horizontal row of VehicleTypeRadio items and
 * reports the passenger's choice to listeners. A choice reaches notifyListeners by two paths: the
 * group's own check-change callback for a newly checked radio, and each radio's click listener for
 * a tap on the radio already checked. setVehicleNear rebuilds the row and sets suppressCallback
 * while it does, so the rebuild and its default check reach no listener.
 */
package com.mivitra.taxi.client.feature.trip.request;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.bumptech.glide.Glide;
import com.mivitra.carresagroup.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.DeviceDbHelper;
import unnamed.VehicleType;

/**
 * The radios for the children of one multi vehicle type. Checking a child, or tapping the one
 * already checked, is reported to the listeners with angleOpen true.
 */
public class VehicleRadioGroup extends RadioGroup implements RadioGroup.OnCheckedChangeListener {

    public interface VehicleOptionListener {
        void onVehicleViewOptionChanged(String vehicleId, boolean angleOpen);
    }

    /**
     * addListener keeps this free of duplicates, so a listener is told once per choice.
     */
    private final List<VehicleOptionListener> listeners = new ArrayList<>();
    private VehicleType vehicleNear;
    /**
     * True only inside setVehicleNear, so its clearCheck and check calls do not reach listeners.
     */
    private boolean suppressCallback;

    public VehicleRadioGroup(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        // The group listens to itself; onCheckedChanged turns a check into a listener call.
        setOnCheckedChangeListener(this);
    }

    public void addListener(VehicleOptionListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(VehicleOptionListener listener) {
        listeners.remove(listener);
    }

    public VehicleType getVehicleNear() {
        return vehicleNear;
    }

    /**
     * Rebuilds the radios from the type's children and checks the one checked before, or the
     * first, without telling the listeners.
     */
    public void setVehicleNear(VehicleType vehicleNear) {
        // Read before removeAllViews, because once the old radios are gone their checked id can no
        // longer be found.
        String checkedId = getCheckedVehicleId();
        this.vehicleNear = vehicleNear;
        suppressCallback = true;
        clearCheck();
        removeAllViews();
        // With no children the loop adds nothing, toCheck stays null and no radio is checked.
        List<VehicleType> children = vehicleNear.getChild() != null ? vehicleNear.getChild() : new ArrayList<>();
        String url = DeviceDbHelper.getInstance(getContext()).getImageUrl();
        // Screen width split by the child count clamped to 3..4, e.g. 1080 px with 2 children
        // gives 360, with 6 gives 270; with 0 children the divisor is 3, never zero.
        int width = getResources().getDisplayMetrics().widthPixels / Math.max(3, Math.min(children.size(), 4));
        VehicleTypeRadio toCheck = null;
        for (VehicleType child : children) {
            VehicleTypeRadio radio = (VehicleTypeRadio) View.inflate(getContext(), R.layout.vehicle_type_radio, null);
            addView(radio, new LinearLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT));
            radio.setVehicleId(child.getVehicleType());
            radio.setText(child.getDisplayName());
            // Image address is the stored image URL prefix joined with the child's getIs value;
            // the width lets the radio size the picture.
            radio.setUrl(Glide.with(getContext()), url + child.getIs(), width);
            // Second path: a tap on the radio already checked, which the group itself does not
            // report.
            radio.setListener(this::notifyListeners);
            // The first radio is the default, replaced by the radio whose id matches the one
            // checked before the rebuild.
            if (toCheck == null || child.getVehicleType().equals(checkedId)) {
                toCheck = radio;
            }
        }
        if (toCheck != null) {
            // RadioGroup gives each added radio without an id a generated one, so getId is usable
            // here.
            check(toCheck.getId());
        }
        // Cleared after check so later user checks are reported again.
        suppressCallback = false;
    }

    /**
     * The checked child's id, or the first child's when none is checked; null with no children.
     */
    public String getVehicleId() {
        String id = getCheckedVehicleId();
        if (id == null && getChildCount() > 0) {
            id = ((VehicleTypeRadio) getChildAt(0)).getVehicleId();
        }
        return id;
    }

    private String getCheckedVehicleId() {
        // With nothing checked getCheckedRadioButtonId is -1, findViewById returns null and the
        // result is null.
        View checked = findViewById(getCheckedRadioButtonId());
        return checked instanceof VehicleTypeRadio ? ((VehicleTypeRadio) checked).getVehicleId() : null;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (suppressCallback) {
            return;
        }
        View checked = findViewById(checkedId);
        if (checked instanceof VehicleTypeRadio) {
            // Listeners always get angleOpen true, on either path.
            notifyListeners(((VehicleTypeRadio) checked).getVehicleId());
        }
    }

    private void notifyListeners(String vehicleId) {
        // Iterates a copy so a listener may add or remove listeners from inside its callback.
        for (VehicleOptionListener listener : new ArrayList<>(listeners)) {
            listener.onVehicleViewOptionChanged(vehicleId, true);
        }
    }
}
