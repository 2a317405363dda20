/*
 * Sets RequestView's fields and arrow buttons from views found under a source view, and undoes
 * this in unbind. The constructor looks up each required id, casting where the field has a
 * narrower type, and attaches click listeners that call onPreClick and onNextClick. unbind nulls
 * the target's fields and removes both listeners; because target is cleared first, a second call
 * throws.
 */
package com.mivitra.taxi.client.feature.trip.request;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivitra.carresagroup.R;

public class RequestView_ViewBinding implements Unbinder {
	private RequestView target;

	private View imbPreView;
	private View imbNextView;

	@UiThread
	public RequestView_ViewBinding(RequestView target) {
		// Uses the target itself as the root of the view lookup.
		this(target, target);
	}

	@UiThread
	public RequestView_ViewBinding(final RequestView target, View source) {
		this.target = target;

		// Each lookup throws if the id is missing or has the wrong type, and the message names the
		// field it was meant for.
		target.mContainerVehicleRadio = Utils.findRequiredViewAsType(source, R.id.containerVehicleRadio, "field 'mContainerVehicleRadio'", HorizontalScrollView.class);
		target.mDividerView = Utils.findRequiredView(source, R.id.vDivider, "field 'mDividerView'");
		target.mContainerSlider = Utils.findRequiredViewAsType(source, R.id.containerSlider, "field 'mContainerSlider'", LinearLayout.class);
		target.mContainerConfirmation = Utils.findRequiredViewAsType(source, R.id.containerConfirmation, "field 'mContainerConfirmation'", LinearLayout.class);
		target.mVehicleRadioGroup = Utils.findRequiredViewAsType(source, R.id.vehicleRadioGroup, "field 'mVehicleRadioGroup'", LinearLayout.class);
		target.mContainerVehicleHorizontalScrollView = Utils.findRequiredViewAsType(source, R.id.containerVHSV, "field 'mContainerVehicleHorizontalScrollView'", LinearLayout.class);
		target.mVehicleLabel = Utils.findRequiredViewAsType(source, R.id.vehicleLabel, "field 'mVehicleLabel'", VehicleLabel.class);
		target.mVehSeekBar = Utils.findRequiredViewAsType(source, R.id.vehSeekBar, "field 'mVehSeekBar'", VehSeekBar.class);
		target.mTextViewCreditCard = Utils.findRequiredViewAsType(source, R.id.tvCreditCard, "field 'mTextViewCreditCard'", TextView.class);
		target.mContainPromo = Utils.findRequiredView(source, R.id.containPromo, "field 'mContainPromo'");
		target.mTVETAFare = Utils.findRequiredView(source, R.id.tvETAFare, "field 'mTVETAFare'");
		target.llCorporateInfo = Utils.findRequiredView(source, R.id.llCorporateInfo, "field 'llCorporateInfo'");
		target.rbBusiness = Utils.findRequiredViewAsType(source, R.id.rbBusiness, "field 'rbBusiness'", RadioButton.class);
		target.rbPersonal = Utils.findRequiredViewAsType(source, R.id.rbPersonal, "field 'rbPersonal'", RadioButton.class);

		// The arrow views are kept so unbind can remove their listeners; the debouncing listener
		// ignores rapid repeated taps.
		imbPreView = Utils.findRequiredView(source, R.id.imbPre, "method 'onPreClick'");
		imbPreView.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onPreClick();
			}
		});

		imbNextView = Utils.findRequiredView(source, R.id.imbNext, "method 'onNextClick'");
		imbNextView.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onNextClick();
			}
		});
	}

	@Override
	@CallSuper
	public void unbind() {
		RequestView target = this.target;

		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}

		// Clearing target before anything else makes unbind work only once.
		this.target = null;

		target.mContainerVehicleRadio = null;
		target.mDividerView = null;
		target.mContainerSlider = null;
		target.mContainerConfirmation = null;
		target.mVehicleRadioGroup = null;
		target.mContainerVehicleHorizontalScrollView = null;
		target.mVehicleLabel = null;
		target.mVehSeekBar = null;
		target.mTextViewCreditCard = null;
		target.mContainPromo = null;
		target.mTVETAFare = null;
		target.llCorporateInfo=null;
		target.rbBusiness=null;
		target.rbPersonal=null;

		// Removing the listeners drops the anonymous classes' references to the target.
		imbPreView.setOnClickListener(null);
		imbPreView = null;
		imbNextView.setOnClickListener(null);
		imbNextView = null;
	}
}
