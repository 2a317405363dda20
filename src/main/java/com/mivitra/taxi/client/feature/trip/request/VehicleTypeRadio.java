package com.mivitra.taxi.client.feature.trip.request;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.AppCompatRadioButton;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * One vehicle type in a radio strip: its name, with its picture above. A tap on the radio that is
 * already checked, which a RadioGroup ignores, is reported to the listener.
 */
public class VehicleTypeRadio extends AppCompatRadioButton {

    public interface OnVehicleClickListener {
        void onVehicleClick(String vehicleId);
    }

    private String vehicleId;
    private String url;
    private OnVehicleClickListener listener;

    public VehicleTypeRadio(Context context) {
        super(context);
    }

    public VehicleTypeRadio(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VehicleTypeRadio(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setListener(OnVehicleClickListener listener) {
        this.listener = listener;
    }

    public String getVehicleId() {
        return vehicleId;
    }

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }

    @Override
    public boolean performClick() {
        boolean wasChecked = isChecked();
        boolean handled = super.performClick();
        if (wasChecked && listener != null) {
            listener.onVehicleClick(vehicleId);
        }
        return handled;
    }

    /**
     * Loads the vehicle picture once per URL and shows it above the text, as wide as the item.
     */
    public void setUrl(RequestManager requestManager, String url, int width) {
        if (TextUtils.isEmpty(url) || url.equals(this.url)) {
            return;
        }
        this.url = url;
        final int size = Math.max(1, width / 2);
        requestManager.load(url).asBitmap().into(new SimpleTarget<Bitmap>(size, size) {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> animation) {
                BitmapDrawable drawable = new BitmapDrawable(getResources(), resource);
                setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
            }
        });
    }
}
