/*
 * Lets the user search for a place and either hands the chosen address back to the caller through
 * the activity result, or saves it as a home or frequent address over the socket. Typing is
 * debounced by scheduleSearch, and then performSearch queries Google Places autocomplete, the
 * server's autocomplete endpoint or a third-party search over the socket, pushing the results into
 * the pager's fragment. Event-bus handlers marked @Subscribe receive item clicks, place details,
 * third-party results and save responses. These handlers share state through fields such as
 * searchKeyword, searchDetail and placeId, and through the fragment's isRemove and currentView
 * flags.
 */
package com.mivitra.taxi.client.feature.location;

import unnamed.Address;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.AutocompletePredictionBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.mivitra.carresagroup.R;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BaseActivity;
import unnamed.DatabaseManager;
import unnamed.DeviceDbHelper;
import unnamed.Analytics;
import unnamed.ApiFactory;
import unnamed.DialogUtils;
import unnamed.GeocodeResponse;
import unnamed.EditProfileAddressResponse;
import unnamed.JsonRequests;
import unnamed.LocationHelper;
import unnamed.LocationItem;
import unnamed.ThirdPartyLocationsResponse;
import unnamed.MapApi;
import unnamed.PlacePrediction;
import unnamed.Request;
import unnamed.Result;
import unnamed.RxSchedulers;
import unnamed.SearchLocationResult;
import unnamed.RequestErrorEvent;

public class SearchLocationActivity extends BaseActivity implements
	GoogleApiClient.ConnectionCallbacks,
	GoogleApiClient.OnConnectionFailedListener {

	@Inject ActionBar actionBar;

	@BindView(R.id.edtSearch) EditText edtSearch;
	@BindView(R.id.pagerTabStrip) TabLayout mPagerTabStrip;
	@BindView(R.id.pager) ViewPager mViewPager;
	@BindView(R.id.search_clear) ImageView mIClearSearch;

	/**
	 * Kept from the clicked prediction so that onPlaceDetail can trim it into the address when the
	 * stored address format is 1.
	 */
	private CharSequence placeDescription;

	private GoogleApiClient googleApiClient;
	/**
	 * Holds the pending debounced search, and is disposed whenever a newer keystroke or a source
	 * switch replaces it.
	 */
	private Disposable searchSubscription;
	/**
	 * The last searched keyword, lowercased and trimmed, which performSearch compares against the
	 * fragment's keySearch to skip repeat searches.
	 */
	String searchKeyword;
	private boolean isGoogleSearch;
	private MenuItem switchLocationItem;
	/**
	 * Set from LocationHelper in onCreate and set to true again when a Places search fails while
	 * the device is in China; when true, searches go to searchServer instead of Places.
	 */
	private boolean inChina;
	/**
	 * Guards against more than one follow-up geocode request per clicked place; it is reset on
	 * each new click.
	 */
	private boolean detailRequested;
	private String placeId;
	/**
	 * Written by onPlaceDetail and read later by onEditProfileAddress, which adds it as home or
	 * frequent once the save succeeds.
	 */
	private Address searchDetail;

	@Override
	protected int getLayoutId() {
		return R.layout.search_pager_view;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The search source starts as Google unless the stored setting selects third-party
		// locations; the same setting controls whether the switch menu item is shown.
		isGoogleSearch = !DatabaseManager.getInstance(this).is3rdLocation();
		setupTitle();
		setupViewPager();

		// The client is built here but connected only in onStart, so fetchPredictions returns null
		// until the connection is up.
		googleApiClient = new GoogleApiClient.Builder(this)
			.addApi(Places.GEO_DATA_API)
			.addApi(Places.PLACE_DETECTION_API).addConnectionCallbacks(this)
			.addOnConnectionFailedListener(this)
			.build();

		inChina = LocationHelper.getInstance(this).isInChina();
	}

	private void setupTitle() {
		SearchType searchType = (SearchType) getIntent()
			.getSerializableExtra("searchType");
		// The title comes from the "searchType" extra, and the same extra is passed on to the
		// fragment by SearchPagerAdapter.getItem.
		switch (searchType) {
			case from: {
				actionBar.setTitle(R.string.pick_up_location);
				break;
			}
			case to: {
				actionBar.setTitle(R.string.destination);
				break;
			}
			case extra: {
				actionBar.setTitle(R.string.extra_destination);
				break;
			}
			case home: {
				actionBar.setTitle(R.string.home);
				break;
			}
			case frequent: {
				actionBar.setTitle(R.string.frequent);
				break;
			}
		}
	}

	private void setupViewPager() {
		SearchPagerAdapter mSearchPagerAdapter = new SearchPagerAdapter(
			getSupportFragmentManager());
		mViewPager.setAdapter(mSearchPagerAdapter);
		mPagerTabStrip.setupWithViewPager(mViewPager);
		mPagerTabStrip.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				// The tab position picks the source: position 0 is Google and any other position
				// is third-party.
				isGoogleSearch = isGoogleTab(tab.getPosition());
				SearchLocationFragment fragment = getCurrentFragment(
					mViewPager.getCurrentItem());
				// The search is run again only when the fragment's current keyword differs from
				// searchKeyword, so selecting a tab does not repeat an identical search.
				if (fragment != null && (searchKeyword == null
					|| TextUtils.isEmpty(fragment.keySearch)
					|| !fragment.keySearch.equals(searchKeyword))) {
					onSearchChange(searchKeyword);
				}
				mViewPager.setCurrentItem(tab.getPosition());
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {
			}
		});
		// Keeps the tab strip's selection in step when the pager is swiped.
		mViewPager.addOnPageChangeListener(
			new TabLayout.TabLayoutOnPageChangeListener(mPagerTabStrip));
		mViewPager.setCurrentItem(0);
	}

	private SearchLocationFragment getCurrentFragment(int position) {
		SearchPagerAdapter adapter = (SearchPagerAdapter) mViewPager
			.getAdapter();
		assert adapter != null;
		// Returns null until the adapter has instantiated the page at this position, because
		// getFragmentAt looks the fragment up by its recorded tag.
		return ((SearchLocationFragment) adapter.getFragmentAt(position));
	}

	@Subscribe
	public void onItemClick(PlacePrediction placePrediction) {
		if (!TextUtils.isEmpty(placePrediction.placeId)) {
			placeId = String.valueOf(placePrediction.placeId);
			placeDescription = placePrediction.description;
			// Reset so that this place may trigger one follow-up geocode request in onPlaceDetail.
			detailRequested = false;
			DialogUtils.showProgress(this);
			addSubscription(ApiFactory
				.createApi(this, MapApi.class, false)
				.detailGG(placeId, Locale.getDefault().getLanguage(),
					getString(R.string.aipKey_detail))
				.compose(RxSchedulers.apply())
				.subscribe(this::onPlaceDetail,
					throwable -> {
						Result.error(throwable);
						// Failures are sent through onPlaceDetail with an empty response, so a
						// single method handles both success and error.
						onPlaceDetail(new GeocodeResponse());
					}));
		} else if (placePrediction.getSearchDetail() != null) {
			// The launching intent is reused as the result, so its extras, including "searchType",
			// go back to the caller together with the result.
			Intent i = getIntent();
			i.putExtra("searchResult",
				new SearchLocationResult(placePrediction.getSearchDetail()));
			i.putExtra("searchAddress",
				placePrediction.getSearchDetail()
					.getAddress());
			setResult(RESULT_OK, i);
			finish();
		}
	}

	@Subscribe
	public void onPlaceDetail(GeocodeResponse geocodeResponse) {
		try {
			searchDetail = geocodeResponse.getSearchDetail();
			if (searchDetail != null) {
				// When the address equals only the vicinity, the detail is taken as incomplete and
				// is fetched once more through geocodeDetailGG, whose result comes back into this
				// same method. Because detailRequested is set first, the second pass goes straight
				// to the else branch and cannot loop.
				if (searchDetail.getAddress()
					.equals(searchDetail.getVicinity())
					&& !detailRequested) { // request detail again
					detailRequested = true;
					addSubscription(ApiFactory
						.createApi(this, MapApi.class, false)
						.geocodeDetailGG(placeId,
							Locale.getDefault().getLanguage(),
							getString(R.string.aipKey_detail))
						.compose(RxSchedulers.apply())
						.subscribe(this::onPlaceDetail,
							throwable -> {
								Result.error(throwable);
								onPlaceDetail(new GeocodeResponse());
							}));
				} else {
					int addressFormat = DatabaseManager.getInstance(this).getGoogleAddressFormat();
					if (addressFormat == 1) {
						try {
							// The last comma-separated part is dropped: "12 Main St, Springfield,
							// Country" becomes "12 Main St, Springfield". With no comma, pos is -1
							// and substring throws; the catch then leaves the address unchanged.
							int pos = placeDescription.toString().lastIndexOf(",");
							placeDescription = placeDescription.toString().substring(0, pos);
							searchDetail.setAddress(placeDescription.toString());
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
					SearchLocationFragment fragment = getCurrentFragment(
						mViewPager.getCurrentItem());
					// A pick/drop or extra search on the default view (currentView 0) returns the
					// place directly. Any other case saves it to the profile, and the reply
					// arrives in onEditProfileAddress.
					if (fragment.currentView == 0 && (
						fragment.searchType == SearchType.from
							|| fragment.searchType == SearchType.to
							|| fragment.searchType == SearchType.extra
					)) {
						DialogUtils.closeMessage();
						Intent intent = getIntent();
						intent.putExtra("searchResult",
							new SearchLocationResult(searchDetail));
						setResult(RESULT_OK, intent);
						finish();
					} else {
						if (fragment.searchType == SearchType.home
							|| fragment.isHomeClick) {
							saveHomeAddress(searchDetail);
						} else { // frequent
							saveFrequentAddress(searchDetail);
						}
					}
				}
			} else {
				// Reached when the detail response has no search detail, which includes the empty
				// response built by the error handlers.
				DialogUtils.showToast(this,
					R.string.google_location_error, false);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Subscribe
	public void onItemRecentLocationClick(Address searchDetail) {
		if (searchDetail != null) {
			Intent i = getIntent();
			i.putExtra("searchResult",
				new SearchLocationResult(searchDetail));
			i.putExtra("searchAddress", searchDetail.getAddress());
			setResult(RESULT_OK, i);
			finish();
		}
	}

	@Subscribe
	public void onErrorNetwork(RequestErrorEvent event) {
		SearchLocationFragment fragment = getCurrentFragment(
			mViewPager.getCurrentItem());
		// isRemove is what onEditProfileAddress reads to decide between the remove and add
		// branches of its next response.
		fragment.isRemove = false;
	}

	// save home/frequent address
	@Subscribe
	public void onEditProfileAddress(EditProfileAddressResponse response) {
		DialogUtils.closeMessage();
		if (edtSearch != null) {
			edtSearch.setText("");
			edtSearch.clearFocus();
		}
		if (response.getReturnCode() != 1) { // failed
			SearchLocationFragment fragment = getCurrentFragment(mViewPager.getCurrentItem());
			DialogUtils.showToast(this, fragment.isRemove ? R.string.remove_failed : R.string.update_profile_fail, false);
			// As after a network error, the next response is taken as an add.
			fragment.isRemove = false;
		} else {
			SearchLocationFragment fragment = getCurrentFragment(
				mViewPager.getCurrentItem());
			if (fragment.isRemove) {
				fragment.isRemove = false;
				// For home and frequent searches the activity finishes with a fresh intent that
				// carries only the search type, telling the caller that the stored address was
				// deleted.
				switch (fragment.searchType) {
					case home: {
						DatabaseManager.getInstance(this).deleteHome();
						Intent data = new Intent();
						data.putExtra("searchType", fragment.searchType);
						setResult(RESULT_OK, data);
						finish();
						break;
					}
					case frequent: {
						DatabaseManager.getInstance(this).deleteFrequent();
						Intent data = new Intent();
						data.putExtra("searchType", fragment.searchType);
						setResult(RESULT_OK, data);
						finish();
						break;
					}
					default: {
						showDefaultView();
						// isHomeClick tells which of the two profile slots the user acted on in a
						// pick/drop search.
						if (fragment.isHomeClick) { // clear home
							DatabaseManager.getInstance(this).deleteHome();
							fragment.updateHomeAddressView(null);
						} else { // clear frequent
							DatabaseManager.getInstance(this).deleteFrequent();
							fragment.updateFrequentAddressView(null);
						}
						break;
					}
				}
			} else { // add
				switch (fragment.searchType) {
					case home: {
						// The address to add is the one saved by onPlaceDetail; when it is null,
						// nothing is stored and the activity stays open.
						if (searchDetail != null) {
							DatabaseManager.getInstance(this).addHome(searchDetail);
							Intent data = new Intent();
							data.putExtra("searchAddress", searchDetail.getAddress());
							data.putExtra("searchType", fragment.searchType);
							setResult(RESULT_OK, data);
							finish();
						}
						break;
					}
					case frequent: {
						if (searchDetail != null) {
							DatabaseManager.getInstance(this).addFrequent(searchDetail);
							Intent data = new Intent();
							data.putExtra("searchAddress", searchDetail.getAddress());
							data.putExtra("searchType", fragment.searchType);
							setResult(RESULT_OK, data);
							finish();
						}
						break;
					}
					default: {
						showDefaultView();
						if (searchDetail != null) {
							if (fragment.isHomeClick) {
								DatabaseManager.getInstance(this).addHome(
									searchDetail);
								fragment.updateHomeAddressView(
									searchDetail.getAddress());
							} else {
								DatabaseManager.getInstance(this).addFrequent(
									searchDetail);
								fragment.updateFrequentAddressView(
									searchDetail.getAddress());
							}
						}
						break;
					}
				}
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		try {
			getMenuInflater().inflate( R.menu.action_search_location ,menu);
			switchLocationItem = menu.findItem(R.id.action_switch_location);
			// Visible only when the stored setting enables third-party locations, matching how
			// isGoogleSearch is set up in onCreate.
			switchLocationItem
				.setVisible(DatabaseManager.getInstance(this).is3rdLocation());
			updateSearchHint();
			// Posted so that it runs after the field is laid out; showing the keyboard earlier may
			// have no effect.
			edtSearch.post(new KeyboardRunnable(edtSearch, true));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return super.onCreateOptionsMenu(menu);
	}

	private void updateSearchHint() {
		if (isGoogleSearch) { // show google hint
			edtSearch.setHint(R.string.search_from_gg);
		} else {
			edtSearch.setHint(R.string.search_from_3rd);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				SearchLocationFragment fragment = getCurrentFragment(
						mViewPager.getCurrentItem());
				// Back from view 1 or 2 returns to the default view; only from the default view is
				// the search cancelled.
				if (fragment.currentView == 2
						|| fragment.currentView == 1)
					showDefaultView();
				else {
					setResult(RESULT_CANCELED);
					finish();
				}
				return true;
			case R.id.action_switch_location:
				// The old flag is passed as isGG, so isGG differs from the new isGoogleSearch and
				// performSearch re-runs the same keyword against the newly chosen source. The icon
				// shows the other source, the one a further tap would switch to.
				boolean oldValue = isGoogleSearch;
				isGoogleSearch = !isGoogleSearch;
				switchLocationItem.setIcon(isGoogleSearch ? R.drawable.ic_scroll : R.drawable.ic_google);

				// cancel schedule timer and add new one
				if (searchSubscription != null
						&& ! searchSubscription.isDisposed())
					searchSubscription.dispose();
				searchSubscription = scheduleSearch(searchKeyword, oldValue);
				updateSearchHint();
				break;
			default:
				break;
		}
		// Returns false even after handling the switch item.
		return false;
	}

	@Override
	public void onBackPressed() {
		SearchLocationFragment fragment = getCurrentFragment(
			mViewPager.getCurrentItem());
		if (fragment.currentView == 2
			|| fragment.currentView == 1)
			showDefaultView();
		else {
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	/**
	 * Restores the fragment's default layout (home address row, history list, no remove button)
	 * and clears the search text, which also reschedules a search for the empty keyword;
	 * performSearch ignores that keyword. The keyboard is then hidden.
	 */
	private void showDefaultView() {
		SearchLocationFragment fragment = getCurrentFragment(
			mViewPager.getCurrentItem());
		fragment.llHomeAddress.setVisibility(View.VISIBLE);
		fragment.tvHistory.setVisibility(View.VISIBLE);
		fragment.setAdapterHistory();
		fragment.btnRemoveAddress.setVisibility(View.GONE);
		fragment.currentView = 0;
		updateSearchHint();
		edtSearch.setText("");
		edtSearch.post(new KeyboardRunnable(edtSearch, false));
	}

	@OnTextChanged(R.id.edtSearch)
	void onSearchChange(CharSequence text) {
		mIClearSearch.setVisibility(
			TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);

		// cancel schedule timer and add new one
		if (searchSubscription != null
				&& !searchSubscription.isDisposed())
			searchSubscription.dispose();
		searchSubscription = scheduleSearch(text.toString(), isGoogleSearch);
	}

	@OnClick(R.id.search_clear)
	void onClearSearch() {
		edtSearch.getText().clear();
	}

	/**
	 * This blocks for up to 60 s. It must run off the main thread, as it does inside Observable.create. It
	 * returns null when the client is not connected or the request fails.
	 */
	private ArrayList<PlacePrediction> fetchPredictions(CharSequence searchTerm,
	                                                    LatLngBounds bounds) {
		if (googleApiClient.isConnected()) {
			AutocompletePredictionBuffer autocompletePredictions = Places.GeoDataApi
				.getAutocompletePredictions(googleApiClient,
					searchTerm.toString(), bounds, null)
				.await(60, TimeUnit.SECONDS);
			// The buffer is released on both the failure and the success paths, after its
			// predictions are copied into PlacePrediction objects.
			Status status = autocompletePredictions.getStatus();
			if (!status.isSuccess()) {
				autocompletePredictions.release();
				return null;
			}
			Iterator<AutocompletePrediction> iterator = autocompletePredictions
				.iterator();
			ArrayList<PlacePrediction> results = new ArrayList<>(
				autocompletePredictions.getCount());
			while (iterator.hasNext()) {
				AutocompletePrediction prediction = iterator.next();
				results.add(
					new PlacePrediction(prediction.getPlaceId(),
						prediction.getFullText(null)));
			}
			autocompletePredictions.release();
			return results;
		}
		return null;
	}

	@Override
	public void onConnectionFailed(@NonNull ConnectionResult result) {
		try { // report connection failed
			JSONObject additional = new JSONObject();
			additional.put("stacktrace", result.toString());
			Analytics.report("error", null, additional);
		} catch (Throwable ignored) {
		}
		try { // try resolve error
			result.startResolutionForResult(this, 1190);
		} catch (Throwable ex) {
			GoogleApiAvailability.getInstance()
				.getErrorDialog(this, result.getErrorCode(), 1190).show();
		}
	}

	@Override
	public void onConnected(Bundle bundle) {

	}

	@Override
	public void onConnectionSuspended(int i) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
	                                Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful resolution reconnects, unless a connection is already in progress or
		// established.
		if (requestCode == 1190) {
			if (resultCode == RESULT_OK) {
				if (!googleApiClient.isConnecting()
					&& !googleApiClient.isConnected()) {
					googleApiClient.connect();
				}
			}
		}
	}

	@Override
	protected void onStart() {
		// Paired with the disconnect in onStop, so Places predictions are only available while the
		// activity is started.
		super.onStart();
		// Connect to the Google Places API
		googleApiClient.connect();
	}

	@Override
	protected void onStop() {
		// Disconnect from the Google Places API
		googleApiClient.disconnect();
		super.onStop();
	}

	private void saveHomeAddress(Address location) {
		DialogUtils.showProgress(this);
		JSONObject jsonMessage = JsonRequests.
			getJSONUpdateHomeAddress(0, location.getAddress(),
				location.getZipCode(), "",
				location.getCity(), false,
				location.getGeo()[1], location.getGeo()[0]);
		callSocket(new Request(jsonMessage, "editProfileAddressPax"));
	}

	private void saveFrequentAddress(Address location) {
		DialogUtils.showProgress(this);
		JSONObject jsonMessage = JsonRequests.
			getJSONUpdateHomeAddress(1, location.getAddress(),
				location.getZipCode(), "",
				location.getCity(), false,
				location.getGeo()[1], location.getGeo()[0]);
		callSocket(new Request(jsonMessage, "editProfileAddressPax"));
	}

	/**
	 * Server-side autocomplete, used when the device is in China or a Places search fails there.
	 * It authenticates with the fleet id and map token stored on the device.
	 */
	private void searchServer(CharSequence searchTerm) {
		addSubscription(ApiFactory
			.createApi(this, MapApi.class, true)
			.autocomplete(DeviceDbHelper.getInstance(this).getFleetId(),
				DeviceDbHelper.getInstance(this).getTokenMap(),
				searchTerm.toString(),
				"android_v3_example",
				"tencent")
			.compose(RxSchedulers.apply())
			.subscribe(
				response -> {
					if (response != null) {
						SearchLocationFragment fragment =
							getCurrentFragment(mViewPager.getCurrentItem());
						fragment.updateViewPlace(
							response.getAutocompleteList(),
							searchKeyword
						);
					} else {
						DialogUtils.showToast(this,
							R.string.server_unavailable, false);
					}
				},
				throwable -> {
					Result.error(throwable);
					DialogUtils.showToast(this,
						R.string.server_unavailable, false);
				}));
	}

	/**
	 * Sends the query over the socket; the reply arrives separately in onPlace3rdResponse.
	 */
	private void searchThirdParty(String searchTerm) {
		JSONObject json = new JSONObject();
		try {
			json.put("str", searchTerm);
			callSocket(new Request(json, "search3rdLocation"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Subscribe
	public void onPlace3rdResponse(ThirdPartyLocationsResponse response) {
		List<LocationItem> items = response.getLocations();
		// A null or empty list is reported as the server being unavailable.
		if (items != null && !items.isEmpty()) {
			SearchLocationFragment fragment = getCurrentFragment(
				mViewPager.getCurrentItem());
			fragment.updateViewPlace3rd(items, searchKeyword);
		} else {
			DialogUtils.showToast(this, R.string.server_unavailable, false);
		}
	}

	/**
	 * Fires performSearch once after a 1.5 s delay, using RxSchedulers to pick the threads. isGG
	 * records which source was active when the search was scheduled, and errors from the timer are
	 * swallowed.
	 */
	Disposable scheduleSearch(final String key, final boolean isGG) {
		return Observable.timer(1500, TimeUnit.MILLISECONDS)
			.compose(RxSchedulers.apply())
			.subscribe(tick -> performSearch(key, isGG), throwable -> {
			});
	}

	private void performSearch(final String key, boolean isGG) {
		SearchLocationFragment fragment = getCurrentFragment(
			mViewPager.getCurrentItem());
		// Skips empty keys and keys the fragment already shows. Example: key "Airport " with
		// fragment.keySearch "airport" and an unchanged source is skipped, but the same key after
		// a source switch still runs.
		if (fragment != null
			&& !TextUtils.isEmpty(key) && (
			fragment.keySearch == null
				|| !fragment.keySearch.equalsIgnoreCase(key.trim())
				|| isGG != isGoogleSearch)) // not in current view
		{
			searchKeyword = key.toLowerCase().trim();
			Location location = LocationHelper.getInstance(this)
				.getLastKnowLocation();
			// Without a known location, the bounds are built around latitude 0, longitude 0.
			if (location == null) {
				location = new Location("");
				location.setLatitude(0.0);
				location.setLongitude(0.0);
			}
			if (isGoogleSearch) {
				if (!inChina) {
					// The bounds hold a single point, the current location.
					LatLngBounds.Builder builder =
						new LatLngBounds.Builder();
					builder.include(
						new LatLng(location.getLatitude(),
							location.getLongitude()));
					addSubscription(
						Observable.create(source -> {
							ArrayList<PlacePrediction> searchItems
								= fetchPredictions(key, builder.build());
							if (searchItems == null
								|| searchItems.isEmpty()) {
								source.onError(new Throwable(
									"Autocomplete place error"));
							} else {
								source.onNext(searchItems);
								source.onComplete();
							}
						})
						.compose(RxSchedulers.apply())
						.subscribe(
							result -> fragment.updateViewPlace(
								((List<PlacePrediction>) result),
								searchKeyword),
							throwable -> {
								// The region is checked again on failure; inside China the search
								// falls back to the server and sets inChina, so later searches
								// skip Places.
								if (LocationHelper.getInstance(
									this).isInChina()) {
									inChina = true;
									searchServer(key);
								} else {
									DialogUtils.showToast(this,
										R.string.google_location_error,
										false);
								}
							}));
				} else {
					searchServer(key);
				}
			} else {
				searchThirdParty(key);
			}
		}
	}

	// first view is google
	private boolean isGoogleTab(int position) {
		return position == 0;
	}

	/**
	 * Tracks each instantiated fragment's tag by position so that the activity can find the live
	 * fragment through the FragmentManager.
	 */
	class SearchPagerAdapter extends FragmentPagerAdapter {
		private FragmentManager fragmentManager;
		private SparseArray<String> fragmentTags;

		SearchPagerAdapter(FragmentManager fm) {
			super(fm);
			this.fragmentManager = fm;
			this.fragmentTags = new SparseArray<>();
		}

		@Override
		public Fragment getItem(int position) {
			// Each page gets a new fragment that carries the same "searchType" extra the activity
			// was started with.
			SearchLocationFragment fragment = new SearchLocationFragment();
			Bundle bundle = new Bundle();
			bundle.putSerializable("searchType",
				getIntent().getSerializableExtra("searchType"));
			fragment.setArguments(bundle);
			return fragment;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The tag is taken from the fragment the superclass returns, which may be one the
			// FragmentManager restored rather than a new one from getItem.
			Object object = super.instantiateItem(container, position);
			if (object instanceof Fragment) {
				Fragment fragment = (Fragment) object;
				String tag = fragment.getTag();
				fragmentTags.put(position, tag);
			}
			return object;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			switch (position) {
				case 0:
					return getString(R.string.google);
				case 1:
					return getString(R.string.foursquare);
				default:
					return getString(R.string.google);
			}
		}

		Fragment getFragmentAt(int position) {
			String tag = fragmentTags.get(position);
			if (TextUtils.isEmpty(tag))
				return null;
			return fragmentManager.findFragmentByTag(tag);
		}

		@Override
		public int getCount() {
			// Only one page exists, so the pager and getCurrentFragment only ever use position 0.
			return 1;
		}
	}

	/**
	 * Sent and read as a Serializable "searchType" extra; it sets the title and whether a chosen
	 * place is returned directly or saved to the profile.
	 */
	public enum SearchType {
		from,
		to,
		home,
		frequent,
		extra
	}

	/**
	 * Run through View.post so that the keyboard change happens after pending layout work on that
	 * view.
	 */
	class KeyboardRunnable implements Runnable {
		private final View targetView;
		private final boolean showKeyboard;

		private KeyboardRunnable(final View targetView,
		                         final boolean showKeyboard) {
			this.targetView = targetView;
			this.showKeyboard = showKeyboard;
		}

		@Override
		public void run() {
			final InputMethodManager inputMethodManager = (InputMethodManager)
				getSystemService(Context.INPUT_METHOD_SERVICE);
			// Does nothing if the input method service is unavailable.
			if (inputMethodManager == null) {
				return;
			}

			if (showKeyboard) {
				inputMethodManager.showSoftInput(targetView, 0);
			} else {
				inputMethodManager.hideSoftInputFromWindow(
					targetView.getWindowToken(), 0);
				// Focus is cleared after hiding so that the field does not keep its cursor.
				targetView.clearFocus();
			}
		}
	}
}
