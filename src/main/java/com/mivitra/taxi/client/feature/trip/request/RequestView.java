/*
 * Shows the trip request panel, made of a vehicle picker plus either the request slider or the
 * confirmation block, and passes vehicle choices to a RequestListener. setVehicleNears picks one
 * of two picker modes from CountryUtils.TAXI_GROUP and useRadioGroups. One mode is a seek bar with
 * a label and a hidden VehicleHorizontalScrollView per multi type; the other is VehicleRadioGroup
 * children for multi types. Change callbacks from these pickers end in selectVehicle, which stores
 * selectedVehicle and calls onVehicleChanged; a later tap on the same id becomes onVehicleClick.
 * The bound fields exist only after onFinishInflate, so the public setters need inflation to be
 * finished.
 */
package com.mivitra.taxi.client.feature.trip.request;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.mivitra.carresagroup.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.CountryUtils;
import unnamed.DatabaseManager;
import unnamed.VehicleType;

public class RequestView extends LinearLayout
	implements VehSeekBar.VehSeekBarListener,
		VehicleHorizontalScrollView.VehicleScrollListener, VehicleRadioGroup.VehicleOptionListener {

	@BindView(R.id.containerVehicleRadio)
	HorizontalScrollView mContainerVehicleRadio;
	@BindView(R.id.vDivider)
	View mDividerView;
	@BindView(R.id.containerSlider)
	LinearLayout mContainerSlider;
	@BindView(R.id.containerConfirmation)
	LinearLayout mContainerConfirmation;
	@BindView(R.id.vehicleRadioGroup)
	LinearLayout mVehicleRadioGroup;
	@BindView(R.id.containerVHSV)
	LinearLayout mContainerVehicleHorizontalScrollView;
	@BindView(R.id.vehicleLabel)
	VehicleLabel mVehicleLabel;
	@BindView(R.id.vehSeekBar)
	VehSeekBar mVehSeekBar;
	@BindView(R.id.tvCreditCard)
	TextView mTextViewCreditCard;
	@BindView(R.id.containPromo)
	View mContainPromo;
	@BindView(R.id.tvETAFare)
	View mTVETAFare;
	@BindView(R.id.llCorporateInfo)
	View llCorporateInfo;

	@BindView(R.id.rbBusiness)
	RadioButton rbBusiness;

	@BindView(R.id.rbPersonal)
	RadioButton rbPersonal;

	/**
	 * Top-level types from the last setVehicleNears call; findVehicle searches them and one level
	 * of their children.
	 */
	private List<VehicleType> vehicles;
	/**
	 * Id of the current choice, written only by selectVehicle and cleared by removeAllView;
	 * incoming ids are compared with it to tell a new selection from a repeated tap.
	 */
	private String selectedVehicle;
	private RequestListener listener;
	/**
	 * useRadioGroups together with TAXI_GROUP picks the picker mode; confirmation records which
	 * panel was shown last.
	 */
	private boolean useRadioGroups,confirmation;
	/**
	 * Scroll view that the arrow buttons page. In seek-bar mode it is the one for the chosen type;
	 * otherwise it is the single view that setVehicleNears creates.
	 */
	private VehicleHorizontalScrollView selectedScrollView;

	public RequestView(Context context) {
		super(context);
	}

	public RequestView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RequestView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public void onVehicleNearChanged(String vehicleId, boolean showAngleBox) {
		updateVehicleNear(vehicleId, showAngleBox);
	}

	/**
	 * Forwards the tap to the listener only when the tapped type has no scroll view of its own; a
	 * type that has one just becomes the view the arrows page.
	 */
	@Override
	public void onSeekBarVehicleClick(String vehicleId) {
		VehicleType vehicleType = findVehicle(vehicleId);

		selectedScrollView = findScrollView(getVehicleHorizontalScrollView(), vehicleType);

		if (selectedScrollView == null) {
			listener.onVehicleClick(vehicleId);
		}
	}

	@Override
	public void onVehicleClick(String vehicleId) {
		if (listener == null) {
			return;
		}

		// The first tap on a vehicle only selects it (elsewhere), so a tap on an id that is not
		// yet selected is dropped here.
		if (!vehicleId.equals(selectedVehicle)) {
			return;
		}

		VehicleType vehicleType = findVehicle(vehicleId);

		if (CountryUtils.TAXI_GROUP && !useRadioGroups) {
			selectedScrollView = findScrollView(getVehicleHorizontalScrollView(), vehicleType);

			// When the type owns a scroll view whose current id differs from the tapped id, the
			// tap is ignored.
			if (selectedScrollView != null && !vehicleId.equals(selectedScrollView.getVehicleId())) {
				return;
			}

			listener.onVehicleClick(vehicleId);
			return;
		}

		// In radio mode the tap passes only when the type has no radio group of its own.
		VehicleRadioGroup vgTemp = findRadioGroup(getVehicleRadioGroups(), vehicleType);

		if (vgTemp != null) {
			return;
		}

		listener.onVehicleClick(vehicleId);

	}

	/**
	 * Both arrows page selectedScrollView and do nothing until one exists.
	 */
	@OnClick(R.id.imbPre)
	void onPreClick() {
		if (selectedScrollView != null) {
			selectedScrollView.pageScroll(View.FOCUS_LEFT);
		}
	}

	@OnClick(R.id.imbNext)
	void onNextClick() {
		if (selectedScrollView != null) {
			selectedScrollView.pageScroll(View.FOCUS_RIGHT);
		}
	}

	@Override
	public void onVehicleNearHorizontalChanged(String vehicleId, boolean showAngleBox) {
		// In seek-bar mode a new id is selected directly, and a repeated id with showAngleBox true
		// counts as a confirming tap. Otherwise the full update also reshows the matching radio
		// group.
		if (CountryUtils.TAXI_GROUP && !useRadioGroups) {
			if (!vehicleId.equals(selectedVehicle)) {
				selectVehicle(vehicleId, showAngleBox);
			} else if (showAngleBox) {
				onVehicleClick(vehicleId);
			}
		} else {
			updateVehicleNear(vehicleId, showAngleBox);
		}
	}

	@Override
	public void onHideNext(boolean hide) {
		// INVISIBLE, not GONE, keeps the arrow's space in the layout so the row does not shift.
		findViewById(R.id.imbNext).setVisibility(hide ? INVISIBLE : VISIBLE);
	}

	@Override
	public void onShowPre(boolean show) {
		findViewById(R.id.imbPre).setVisibility(show ? VISIBLE : INVISIBLE);
	}

	@Override
	public void backToHome() {
		if (null != listener) {
			listener.backToHome();
		}
	}

	@Override
	public void onVehicleViewOptionChanged(String vehicleId, boolean angleOpen) {
		// Same select-then-confirm rule as onVehicleClick, without its mode and group checks.
		if (!vehicleId.equals(selectedVehicle)) {
			selectVehicle(vehicleId, angleOpen);
		} else if (angleOpen) {
			listener.onVehicleClick(vehicleId);
		}
	}

	/**
	 * Stores the id before notifying, so listener code that reads back into this view already sees
	 * the new selection.
	 */
	private void selectVehicle(String vehicleId, boolean angleOpen) {
		this.selectedVehicle = vehicleId;

		if (listener != null) {
			listener.onVehicleChanged(vehicleId, angleOpen);
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Fills the @BindView fields and wires the arrow clicks; the seek bar listener can only be
		// set after this.
		ButterKnife.bind(this);
		mVehSeekBar.setListener(this);
	}

	public void setVehicleNears(List<VehicleType> vehicleTypes, boolean useRadioGroups) {
		this.vehicles = vehicleTypes;

		// Switching mode between calls wipes the picker children and the selection, so views built
		// for the other mode are never reused.
		if (this.useRadioGroups != useRadioGroups) {
			removeAllView();
		}

		this.useRadioGroups = useRadioGroups;

		// Seek-bar mode shows the bar and label, keeps one scroll view per multi type and restores
		// the bar's selection from selectedVehicle.
		if (CountryUtils.TAXI_GROUP && !useRadioGroups) {
			mVehSeekBar.setVisibility(VISIBLE);
			mVehicleLabel.setVisibility(VISIBLE);
			mContainerVehicleRadio.setVisibility(GONE);

			syncScrollViews(vehicleTypes);
			mVehicleLabel.setVehicleNears(vehicleTypes);
			mVehSeekBar.setVehicleNears(vehicleTypes);

			mVehSeekBar.setSelectedVehicle(selectedVehicle);
			return;
		}

		// The radio container stays GONE until updateVehicleNear finds a group for the chosen
		// type.
		mVehSeekBar.setVisibility(GONE);
		mVehicleLabel.setVisibility(GONE);
		mContainerVehicleRadio.setVisibility(GONE);

		syncRadioGroups();

		// Radio mode keeps one scroll view, created once and given the whole list. With 4 types
		// and isNextHidden false, the next arrow becomes VISIBLE; with 3 or fewer it stays
		// INVISIBLE.
		if (selectedScrollView == null) {
			selectedScrollView = new VehicleHorizontalScrollView(getContext());
			mContainerVehicleHorizontalScrollView.removeAllViews();
			mContainerVehicleHorizontalScrollView.addView(selectedScrollView);
		}

		selectedScrollView.setListener(this);
		selectedScrollView.setVehicleNears(vehicleTypes);
		findViewById(R.id.imbNext).setVisibility(vehicleTypes.size() > 3 &&
			!(selectedScrollView.isNextHidden()) ? VISIBLE : INVISIBLE);
		selectedScrollView.notifyDataSetChanged();
	}

	/**
	 * The null checks cover calls made before binding or after unbind, when the fields are null;
	 * the container is made visible again so a new mode starts with it shown.
	 */
	public void removeAllView(){
		selectedVehicle = null;
		selectedScrollView = null;
		if (mVehicleRadioGroup!=null) {
			mVehicleRadioGroup.removeAllViews();
		}
		if (mContainerVehicleHorizontalScrollView!=null) {
			mContainerVehicleHorizontalScrollView.setVisibility(VISIBLE);
			mContainerVehicleHorizontalScrollView.removeAllViews();
		}
	}

	/**
	 * Hides every group and then shows only the one matching the vehicle's type. When a group is
	 * found, the selection becomes the group's own current id rather than vehicleId. An unknown id
	 * yields a null type, which never matches, so the else branch runs.
	 */
	private void updateVehicleNear(String vehicleId, boolean showAngleBox) {
		VehicleType vehicleType = findVehicle(vehicleId);

		if (CountryUtils.TAXI_GROUP && !useRadioGroups) {
			List<VehicleHorizontalScrollView> vehicleHorizontalScrollView = getVehicleHorizontalScrollView();

			for (VehicleHorizontalScrollView hsv : vehicleHorizontalScrollView) {
				hsv.setVisibility(GONE);
			}

			selectedScrollView = findScrollView(vehicleHorizontalScrollView, vehicleType);
			if (selectedScrollView != null) {
				mContainerVehicleHorizontalScrollView.setVisibility(VISIBLE);
				mDividerView.setVisibility(VISIBLE);
				selectedScrollView.setVisibility(VISIBLE);
				selectVehicle(selectedScrollView.getVehicleId(), showAngleBox);
				// The arrows appear only when the type has more than three children. For example,
				// with 5 children next shows unless the scroll view reports it hidden, and prev
				// shows only if the scroll view reports it shown.
				findViewById(R.id.imbNext).setVisibility(vehicleType.getChild() != null &&
						(vehicleType.getChild().size() > 3) &&
					!(selectedScrollView.isNextHidden()) ? VISIBLE : INVISIBLE);
				findViewById(R.id.imbPre).setVisibility(vehicleType.getChild() != null &&
					(vehicleType.getChild().size() > 3) &&
					(selectedScrollView.isPreShown()) ? VISIBLE : INVISIBLE);
			} else {
				selectVehicle(vehicleId, showAngleBox);
				mContainerVehicleHorizontalScrollView.setVisibility(GONE);
				mDividerView.setVisibility(GONE);
				findViewById(R.id.imbNext).setVisibility(INVISIBLE);
				findViewById(R.id.imbPre).setVisibility(INVISIBLE);
			}

			return;
		}

		List<VehicleRadioGroup> vehicleRadioGroups = getVehicleRadioGroups();

		for (VehicleRadioGroup vg : vehicleRadioGroups) {
			vg.setVisibility(GONE);
		}

		VehicleRadioGroup vgTemp = findRadioGroup(vehicleRadioGroups, vehicleType);
		if (vgTemp != null) {
			mContainerVehicleRadio.setVisibility(VISIBLE);
			mDividerView.setVisibility(VISIBLE);
			vgTemp.setVisibility(VISIBLE);
			selectVehicle(vgTemp.getVehicleId(), showAngleBox);
		} else {
			mDividerView.setVisibility(GONE);
			mContainerVehicleRadio.setVisibility(GONE);
			selectVehicle(vehicleId, showAngleBox);
		}
	}

	/**
	 * Brings the scroll views in line with the list: a non-multi type loses its scroll view, and a
	 * multi type gets one, added hidden and refreshed with its data. Views for types missing from
	 * the list are left in place.
	 */
	private void syncScrollViews(List<VehicleType> vehicleTypes) {
		List<VehicleHorizontalScrollView> hsvs = getVehicleHorizontalScrollView();

		for (VehicleType vt : vehicleTypes) {
			VehicleHorizontalScrollView hsvTemp = findScrollView(hsvs, vt);

			if (!vt.isMulti()) {
				if (hsvTemp != null) {
					mContainerVehicleHorizontalScrollView.removeView(hsvTemp);
				}
			} else {
				if (hsvTemp == null) {
					hsvTemp = new VehicleHorizontalScrollView(getContext());
					hsvTemp.setVisibility(GONE);
					mContainerVehicleHorizontalScrollView.addView(hsvTemp);
				}

				hsvTemp.setListener(this);
				hsvTemp.setVehicleNear(vt);
			}
		}
	}

	/**
	 * Matches on getVehicleType equality between the view's stored vehicle and the given type. The
	 * first match wins, and the result is null when vehicleType is null or nothing matches.
	 */
	private VehicleHorizontalScrollView findScrollView(List<VehicleHorizontalScrollView> hsvs, final VehicleType vehicleType) {
		return Iterables.tryFind(hsvs, hsv ->
			vehicleType != null &&
			hsv != null &&
			hsv.getVehicleNear() != null &&
			hsv.getVehicleNear().getVehicleType().equals(vehicleType.getVehicleType())
		).orNull();
	}

	/**
	 * Same reconciliation as syncScrollViews but against vehicles, and it also detaches this
	 * view's listener from each group it removes.
	 */
	private void syncRadioGroups() {
		List<VehicleRadioGroup> vgs = getVehicleRadioGroups();

		for (VehicleType vt : vehicles) {
			VehicleRadioGroup vgTemp = findRadioGroup(vgs, vt);

			if (!vt.isMulti()) {
				if (vgTemp != null) {
					vgTemp.removeListener(this);
					mVehicleRadioGroup.removeView(vgTemp);
				}
			} else {
				if (vgTemp == null) {
					vgTemp = new VehicleRadioGroup(getContext());
					vgTemp.addListener(this);
					vgTemp.setVisibility(GONE);
					mVehicleRadioGroup.addView(vgTemp);
				}

				vgTemp.setVehicleNear(vt);
			}
		}
	}

	private VehicleRadioGroup findRadioGroup(List<VehicleRadioGroup> vehicleRadioGroups, final VehicleType vt) {
		return Iterables.tryFind(vehicleRadioGroups, vg ->
			vt != null &&
			vg != null &&
			vg.getVehicleNear() != null &&
			vg.getVehicleNear().getVehicleType().equals(vt.getVehicleType())
		).orNull();
	}

	/**
	 * Casts every child, so the container must hold only VehicleRadioGroup views.
	 */
	private List<VehicleRadioGroup> getVehicleRadioGroups() {
		List<VehicleRadioGroup> vgs = new ArrayList<>();

		for (int i = 0, rg = mVehicleRadioGroup.getChildCount(); i < rg; i++) {
			vgs.add((VehicleRadioGroup) mVehicleRadioGroup.getChildAt(i));
		}

		return vgs;
	}

	/**
	 * Casts every child, so the container must hold only VehicleHorizontalScrollView views.
	 */
	private List<VehicleHorizontalScrollView> getVehicleHorizontalScrollView() {
		List<VehicleHorizontalScrollView> vgs = new ArrayList<>();

		for (int i = 0, rg = mContainerVehicleHorizontalScrollView.getChildCount(); i < rg; i++) {
			vgs.add((VehicleHorizontalScrollView) mContainerVehicleHorizontalScrollView.getChildAt(i));
		}

		return vgs;
	}

	private Predicate<VehicleType> vehicleTypeIs(final String vehicleId) {
		return vt -> vt != null && vt.getVehicleType().equals(vehicleId);
	}

	/**
	 * Searches top-level types first, then each type's children, one level deep. For example, an
	 * id found only among the second type's children returns that child. The result is null when
	 * nothing matches.
	 */
	private VehicleType findVehicle(String vehicleId) {
		VehicleType vt = null;
		vt = Iterables.tryFind(vehicles, vehicleTypeIs(vehicleId)).orNull();

		if (vt == null) {
			for (VehicleType vehicleType : vehicles) {
				if (vehicleType.getChild() == null) {
					continue;
				}

				vt = Iterables.tryFind(vehicleType.getChild(), vehicleTypeIs(vehicleId)).orNull();

				if (vt != null) {
					break;
				}
			}
		}
		return vt;
	}

	public void setListener(RequestListener listener) {
		this.listener = listener;
	}

	/**
	 * Sets the confirmation flag, swaps the slider for the confirmation block and hides the
	 * corporate choice; isHidePromo only controls the promo row.
	 */
	public void showConfirmationView(boolean isHidePromo) {
		setConfirmationView(true);
		mContainPromo.setVisibility(isHidePromo ? GONE : VISIBLE);
		mTVETAFare.setVisibility(VISIBLE);
		mContainerSlider.setVisibility(GONE);
		mContainerConfirmation.setVisibility(VISIBLE);
		llCorporateInfo.setVisibility(GONE);
	}

	public void showRequestView() {
		setConfirmationView(false);

		//check if corporateID is active
		if (DatabaseManager.getInstance(getContext()).isCorporateActive()) {
			llCorporateInfo.setVisibility(VISIBLE);
			// Business gets checked unless Personal already is, so an earlier Personal choice
			// survives while Business is the default.
			rbBusiness.setChecked(!rbPersonal.isChecked());
		} else {
			llCorporateInfo.setVisibility(GONE);
			rbPersonal.setChecked(true);
		}

		mContainerSlider.setVisibility(VISIBLE);
		mContainerConfirmation.setVisibility(GONE);
	}

	public boolean isBusinessCheck() {
		return rbBusiness.isChecked();
	}

	public boolean isConfirmationView() {
		return confirmation;
	}

	private void setConfirmationView(boolean confirmation) {
		this.confirmation = confirmation;
	}

	/**
	 * Keeps only the last four characters, so "1234567890" shows as "***7890". Null, empty or
	 * four-character text is shown unchanged.
	 */
	public void setSelectedCard(String text) {
		if (!TextUtils.isEmpty(text)) {
			if (text.length() > 4) {
				int startIndex = text.length() - 4;
				text = "***" + text.substring(startIndex, text.length());
			}
		}
		mTextViewCreditCard.setText(text);
	}

	public void setSelectedCard(int resId) {
		mTextViewCreditCard.setText(resId);
	}

	/**
	 * onVehicleChanged reports a new selection and whether its angle view is open, onVehicleClick
	 * reports a confirming tap on the current selection, and backToHome is relayed from a picker
	 * callback.
	 */
	public interface RequestListener {
		void onVehicleClick(String vehicleId);
		void onVehicleChanged(String vehicleId, boolean selectView);
		void backToHome();

	}
}
