/*
 * Asks for a fleet code and checks it with the server before going on to sign-in. The code is
 * either typed into a text field or chosen from a fixed list in a dialog, which writes the chosen
 * fleet ID into the same field. onContinueClick checks the field, posts it to checkFleetCode, and
 * for an active fleet stores the code with DeviceDbHelper and opens SignInActivity while closing
 * this screen. A failed request also stores the code and moves on; only a refused or invalid reply
 * keeps the user here.
 */
package com.mivitra.taxi.client.feature.signin;

import unnamed.FleetSelection;
import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.mivitra.carresagroup.R;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

import unnamed.RxTransformers;
import unnamed.TextSpinnerAdapter;
import unnamed.ApiFactory;
import unnamed.BaseActivity;
import unnamed.DeviceDbHelper;
import unnamed.ApiService;
import unnamed.Result;
import unnamed.DialogUtils;

public class FleetCodeActivity extends BaseActivity {
	@BindView(R.id.edtFleetCode)
	EditText edtFleetCode;
	@BindView(R.id.tvSelectFleet)
	TextView tvSelectFleet;
	@Inject
	ActionBar actionBar;

	String selectedFleetId = "";
	String selectedFleetName = "";
	/**
	 * True only when the fleet picker replaces the text field; onContinueClick uses it to pick the
	 * matching error text.
	 */
	boolean fleetSelectionEnabled = false;

	@Override
	protected int getLayoutId() {
		return R.layout.fleet_code_activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		actionBar.setDisplayHomeAsUpEnabled(false);
		// The field starts with the value at index 1 of the device's testing info, and the cursor
		// is placed after it.
		edtFleetCode.setText(DeviceDbHelper.getInstance(this).getTestingInfo()[1]);
		edtFleetCode.setSelection(edtFleetCode.length());
		focusAndShowKeyboard(edtFleetCode);

		// Two fixed strings are compared, so the same branch runs on every launch; the first
		// branch shows the picker and hides the text field, and the second does the opposite.
		if ("carresa".equals("avispaxmultifleet")) {
			tvSelectFleet.setVisibility(View.VISIBLE);
			edtFleetCode.setVisibility(View.GONE);
			actionBar.setTitle(getString(R.string.app_name));
			fleetSelectionEnabled = true;
		} else {
			tvSelectFleet.setVisibility(View.GONE);
			edtFleetCode.setVisibility(View.VISIBLE);
			actionBar.setTitle(getString(R.string.fleet_code));
			fleetSelectionEnabled = false;
		}
	}

	@OnClick(R.id.tvSelectFleet)
	void onSelectFleetClick(){
		// A new dialog is built on every tap. The selection is held in selectedFleetId and
		// selectedFleetName, and only the Select button copies it into the views. If no row was
		// tapped, empty strings are copied, and onContinueClick then shows the select-fleet error.
		AlertDialog.Builder builder = DialogUtils.getBuilder(this);
		View view = getLayoutInflater().inflate(R.layout.fleet_code_dialog, null, false);
		builder.setView(view);
		ListView fleetListView = view.findViewById(R.id.lvFleetCode);

		final List<FleetSelection> items = new ArrayList<FleetSelection>();
		final FleetSelection item0 = new FleetSelection("Example Rental CN", "avisbudget");
		final FleetSelection item1 = new FleetSelection("Example Rental IN", "avisindia");
		final FleetSelection item2 = new FleetSelection("Example Rental SG", "avissingapore");
		final FleetSelection item3 = new FleetSelection("Example Rental ZA", "avissa");
		final FleetSelection item4 = new FleetSelection("Example Rental JO", "avisjordan");
		final FleetSelection item5 = new FleetSelection("Example Rental CI", "avisivorycoast");
		final FleetSelection item6 = new FleetSelection("Example Rental TW", "avistaiwan");
		final FleetSelection item7 = new FleetSelection("Example Rental GH", "demo-avisghana");
		final FleetSelection item8 = new FleetSelection("Example Rental KE", "demo-aviskenya");
		final FleetSelection item9 = new FleetSelection("Example Rental NG", "demo-nigeria");
		final FleetSelection item10 = new FleetSelection("Example Rental VN", "demo-avisvn");
		items.add(item0);
		items.add(item1);
		items.add(item2);
		items.add(item3);
		items.add(item4);
		items.add(item5);
		items.add(item6);
		items.add(item7);
		items.add(item8);
		items.add(item9);
		items.add(item10);
		final TextSpinnerAdapter spinnerAdapter = new TextSpinnerAdapter(this, R.layout.item_spinner_cab, items);
		fleetListView.setAdapter(spinnerAdapter);
		fleetListView.setOnItemClickListener((parent, view1, position, id) -> {
			// Marks the tapped row with a check icon and clears the icon from every other row,
			// using the list's child views by position.
			for (int i = 0; i < items.size(); i++) {
				if (i == position) {
					((TextView) fleetListView.getChildAt(i)).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.message_sent, 0);
				} else {
					((TextView) fleetListView.getChildAt(i)).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				}
			}
			FleetSelection fleetItem = spinnerAdapter.getItem(position);
			if (fleetItem != null) {
				selectedFleetId = fleetItem.getFleetId();
				selectedFleetName = fleetItem.getShowName();
			}
		});
		builder.setNegativeButton(getString(R.string.close), (d, id) -> d.dismiss());
		builder.setPositiveButton(getString(R.string.select), (d, i) -> {
			tvSelectFleet.setText(selectedFleetName);
			// The trimmed fleet ID goes into edtFleetCode, because that field is what
			// onContinueClick checks and sends, even while it is hidden.
			edtFleetCode.setText(selectedFleetId.trim());
		});
		// The dialog can be closed only with its two buttons, not by tapping outside it or
		// pressing Back.
		builder.setCancelable(false);
		builder.show();
	}

	@OnClick(R.id.btnContinueFleet)
	void onContinueClick() {
		// An empty field gives the select-fleet message when picker mode is on and the input
		// message otherwise; the first check must come first, or the input message would cover
		// both cases.
		if(TextUtils.isEmpty(edtFleetCode.getText().toString()) && fleetSelectionEnabled) {
			DialogUtils.showToast(this, R.string.select_fleet_code_error, false);
		} else if(TextUtils.isEmpty(edtFleetCode.getText().toString())) {
			DialogUtils.showToast(this, R.string.input_fleet_code_error, false);
		} else {
			DialogUtils.showProgress(this);
			hideKeyboard(edtFleetCode);

			HashMap<String, Object> params = new HashMap<>();
			params.put("fleetId", edtFleetCode.getText().toString());
			addSubscription(ApiFactory.createApi(this, ApiService.class)
					.checkFleetCode(params).compose(RxTransformers.apply())
					.subscribe(result -> {
						DialogUtils.closeMessage();
						// A null result or a code other than 200 means the fleet code is invalid;
						// a 200 reply for an inactive fleet shows a toast and keeps the user on
						// this screen.
						if ((result != null) && (HttpURLConnection.HTTP_OK == result.getReturnCode())) {
							if(!result.isActive()) {
								DialogUtils.showToast(this, R.string.fleet_inactive, true);
							}else{
								DeviceDbHelper.getInstance(this).addFleetCode(edtFleetCode.getText().toString());
								// Sign-in is started with the back stack cleared above it, and
								// this activity is closed as well.
								startActivityClearTop(SignInActivity.class);
								finish();
							}
						} else {
							DialogUtils.showToast(this, R.string.error_input_fleet_code_invalid, false);
						}
					}, e -> {
						Result.error(e);
						DialogUtils.closeMessage();
						DeviceDbHelper.getInstance(this).addFleetCode(edtFleetCode.getText().toString());
						startActivityClearTop(SignInActivity.class);
						finish();
					}));
		}
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	protected void hideKeyboard(View view) {
		InputMethodManager in = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		if (in != null)
			in.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	protected void focusAndShowKeyboard(final View view) {
		view.requestFocus();
		// Showing the keyboard is posted to the view's queue so that it runs after the focus
		// request has been handled.
		view.post(showKeyboardRunnable);
	}

	/**
	 * Always shows the keyboard for edtFleetCode, whatever view was passed to
	 * focusAndShowKeyboard.
	 */
	private Runnable showKeyboardRunnable = new Runnable() {
		@Override
		public void run() {
			InputMethodManager in = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
			if (in != null)
				in.showSoftInput(edtFleetCode, 0);
		}
	};
}
