/*
 * Drives a taxi booking from pickup to sent request, keeping every choice in one Booking object
 * that the socket payloads read from. The map's request callback or a place search sets the pickup
 * through setPickup, which asks for the zone (REST), the nearby vehicles (socket with its own
 * callback) and the route (maps web API); the zone and route replies end in requestEta, which
 * refreshes the fare shown. Other socket replies come in as bus events, and the awaiting flags and
 * pendingPromoCode keep replies this screen did not ask for from opening dialogs. A timer keeps
 * the drivers on the map current.
 */
package com.mivitra.taxi.client.feature.trip;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.bumptech.glide.Glide;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mivitra.carresagroup.R;
import com.mivitra.mapprovider.map.QUpMap;
import com.mivitra.taxi.client.feature.location.SearchLocationActivity;
import com.mivitra.taxi.client.feature.mybook.MyBookDetailActivity;
import com.mivitra.taxi.client.feature.promo.PromoDialog;
import com.mivitra.taxi.client.feature.trip.request.AddNewCardDialog;
import com.mivitra.taxi.client.feature.trip.request.AdditionalServicesDialog;
import com.mivitra.taxi.client.feature.trip.request.RequestView;
import com.squareup.otto.Subscribe;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import unnamed.ActionFailedEvent;
import unnamed.ActionHolder;
import unnamed.AdditionalServiceResponse;
import unnamed.Address;
import unnamed.ApiCallback;
import unnamed.ApiFactory;
import unnamed.ApiResponse;
import unnamed.ApiService;
import unnamed.AppConfig;
import unnamed.BannerResponse;
import unnamed.BaseActivity;
import unnamed.BaseFragment;
import unnamed.BookResponse;
import unnamed.Booking;
import unnamed.CarPriceDialog;
import unnamed.CardsResponse;
import unnamed.CreditCard;
import unnamed.CurrencyUtils;
import unnamed.DatabaseManager;
import unnamed.DateTimeConfirmListener;
import unnamed.DateTimeUtils;
import unnamed.DeviceDbHelper;
import unnamed.DialogUtils;
import unnamed.DirectionsApi;
import unnamed.DirectionsResponse;
import unnamed.EtaResponse;
import unnamed.FlightResult;
import unnamed.FlightSelectionDialog;
import unnamed.GeocodeResponse;
import unnamed.GeolocationResponse;
import unnamed.AirlinesResponse;
import unnamed.Airline;
import unnamed.JsonRequests;
import unnamed.PromoListResponse;
import unnamed.LocationHelper;
import unnamed.MarkerAnimator;
import unnamed.MarkerOptions;
import unnamed.PackageRateResponse;
import unnamed.PolylineDecoder;
import unnamed.ProductSpinnerAdapter;
import unnamed.PromoEvent;
import unnamed.Promotion;
import unnamed.Quote;
import unnamed.Request;
import unnamed.SearchLocationResult;
import unnamed.ServiceInfo;
import unnamed.ServicePackage;
import unnamed.StringSpinnerAdapter;
import unnamed.VehicleInfo;
import unnamed.VehicleType;

/**
 * The booking screen: the pickup is the place under the pin of the map, the destination and an
 * extra stop come from the place search, the vehicle from the RequestView. The first tap on the
 * request button shows the confirmation view (payment, promo, note), the second sends "rq".
 * Socket replies arrive on the bus (QUpImplement), except the vehicles near the pickup, which
 * come to this fragment's own listener.
 */
public class NewBookFragment extends BaseFragment implements RequestView.RequestListener, QUpMap.MapListener, ApiCallback {
    /**
     * Request code of the place search started by openSearch; onActivityResult ignores results
     * under any other code.
     */
    private static final int REQUEST_SEARCH = 100;
    /**
     * Shortest lead time in minutes a later pickup may have; onDateTimeSet refuses anything
     * nearer, and the time dialog opens twice this far ahead by default.
     */
    private static final int MIN_BOOK_AHEAD_MINUTES = 15;
    /**
     * Period of the timer started in onViewCreated that asks again for vehicles and drivers near
     * the pickup; the first tick comes after one full period.
     */
    private static final long VEHICLE_REFRESH_SECONDS = 15;
    /**
     * Channel value handed to DirectionsApi together with the fleet id and map token.
     */
    private static final String CHANNEL = "android_v3_example";

    @Inject
    ActionBar actionBar;

    /**
     * Vehicle chooser, card label and the switch between request and confirmation modes; many
     * guards below check it for null to tell whether the views are still bound.
     */
    RequestView mRequestView;
    LinearLayout mHeaderConfirm;
    View mContainTimePickup;
    View llDestinationAdditional;
    View llDestination;
    View viewEta;
    View mContainFlight;
    View mContainFlightToAirport;
    View containMeetGreet;
    /**
     * Progress shown while an "eta" request is out; requestEta shows it, onEta or a failed "eta"
     * hides it, and its null check in requestEta stops estimates before the views exist.
     */
    View mETAProgressView;
    View mViewHourly;
    View mViewRideSharing;
    View viewBelowAddServices;
    View cstBookType;
    ImageView imvAddress;
    TextView tvNoSupArea;
    TextView mTextViewPickUpLocation;
    TextView mTextViewDestination;
    TextView tvAddDestinationAdditional;
    TextView mTextViewPromo;
    TextView mTextViewTimePickup;
    /**
     * Text on the map pin: the nearest car's minutes, or no car available.
     */
    TextView mPinView;
    TextView mETAView;
    TextView mApplyAirline;
    TextView mApplyAirlineTo;
    TextView tvAddServices;
    EditText edtNote;
    EditText edtFlight;
    EditText edtFlightToAirport;
    Button btnPreBook;
    Button mButtonRequestCab;
    Spinner mSpinnerMeetGreet;
    Spinner mSpinnerHourly;
    Spinner spnBookType;
    ImageButton imAddDestination;
    ImageButton imvRemoveAdditionalAdd;
    ImageButton imbChangeAdd;
    ImageButton mImClearDestination;
    CheckBox mCbRoundTrip;
    CheckBox mCbRideSharing;

    private QUpMap qupMap;
    /**
     * Screen point of the pin's tip inside the map, from computeFocusPoint; null until the map has
     * loaded, in which case onRequest reads the map target instead.
     */
    private Point focusPoint;
    private DirectionsApi directionsApi;
    /**
     * The single booking being built: setters across the class fill it, requestEta reads it for
     * each estimate, and onRequestCabClick serialises it; its places stay on it after a booking is
     * sent.
     */
    private final Booking booking = new Booking();
    /**
     * The extra stop, kept alongside the booking's extra destination list, which holds this one
     * address or null.
     */
    private Address extraDestination;
    /**
     * Last vehicle reply, kept so the book-type switch can rebuild the list and findVehicle can
     * look types up without a new request.
     */
    private VehicleInfo vehicleInfo;
    /**
     * Chosen vehicle type; while null no estimate is requested and validate refuses the booking.
     */
    private VehicleType selectedVehicle;
    private String currencyISO;
    /**
     * True only after a geolocations reply with returnCode 1; the request buttons stay disabled
     * while false.
     */
    private boolean zoneSupported;
    /**
     * Chosen later pickup time, or null for now.
     */
    private Calendar pickupTime;
    private CreditCard selectedCard;
    private List<ServiceInfo> services = new ArrayList<>();
    /**
     * Services last ticked in the dialog, active or not, handed back to it when it reopens; reset
     * to null when a new zone arrives.
     */
    private List<ServiceInfo> activeServices;
    private AppConfig.AirportService airportService;
    /**
     * Airport flags of the pickup zone; fromAirport wins over toAirport in airportMode and
     * updateAirportViews.
     */
    private boolean fromAirport, toAirport;
    private String pendingPromoCode;
    private PromoDialog promoDialog;
    /**
     * Set when this screen sends getListCard, listPromos or airlineFlightSchedules and cleared
     * when the reply or a failure arrives, so bus replies asked for elsewhere open no dialog here.
     */
    private boolean awaitingCards, awaitingPromos, awaitingFlights;
    /**
     * First two letters last sent as searchAirlines, used to skip repeats and to pick the airline
     * from the reply.
     */
    private String airlinePrefix;
    /**
     * Coordinates of the geocoding request still out; onResponse and onFailure read and clear it
     * and a new onRequest replaces it, so one pickup lookup is tracked at a time.
     */
    private LatLng pendingGeocode;
    /**
     * Route length and duration of the last route reply, sent with each estimate; both zero
     * without a destination. Length is in metres, as drawRoute divides it by 1000 for kilometres.
     */
    private double routeDistance;
    private long routeDuration;
    private String packageRateId;
    /**
     * Driver markers keyed by userId; this map and driverOptions are filled and emptied together,
     * so a key in one is a key in the other.
     */
    private final Map<String, MarkerAnimator> driverMarkers = new HashMap<>();
    private final Map<String, MarkerOptions> driverOptions = new HashMap<>();

    public NewBookFragment() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_new_book;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentActivity activity = getActivity();
        DatabaseManager db = DatabaseManager.getInstance(activity);
        DeviceDbHelper settings = DeviceDbHelper.getInstance(activity);
        boolean inChina = LocationHelper.getInstance(activity).isInChina();
        // DirectionsApi is built first because onRequest, reached through the map callbacks, calls
        // it; in China it is given the tencent provider, elsewhere google.
        directionsApi = new DirectionsApi(inChina, settings.getFleetId(), settings.getTokenMap(), CHANNEL,
                inChina ? "tencent" : "google", settings.getServerLocation());

        // Fleet id and source go on the booking once; the socket payloads below read the fleet id
        // back from it.
        booking.setFleetId(settings.getFleetId());
        booking.setBookFrom("Android");
        // Cached airport and hourly settings, replaced by the zone reply or by onAdditionalService
        // after the "re" request below returns.
        airportService = db.getAdditionalService();

        mRequestView.setListener(this);
        mRequestView.showRequestView();
        // Fleet button labels: index 0 for the request button, 1 for pre-book; an empty entry
        // keeps the layout's text.
        String[] labels = db.getTextButtonBook();
        if (labels != null) {
            if (!TextUtils.isEmpty(labels[0])) mButtonRequestCab.setText(labels[0]);
            if (!TextUtils.isEmpty(labels[1])) btnPreBook.setText(labels[1]);
        }
        mETAView.setVisibility(db.isShowETAFare() ? View.VISIBLE : View.GONE);
        // The stored default card; null shows cash.
        setSelectedCard(db.getCreditCardDefault(false));
        setupBookTypes();
        setupTextWatchers();
        // Round trip replaces mode and rate; unchecking falls back to the zone's airport mode and
        // the regular rate, and either way the estimate is asked for again.
        mCbRoundTrip.setOnCheckedChangeListener((button, checked) -> {
            booking.setMode(checked ? Booking.TripMode.ROUND_TRIP : airportMode());
            booking.setTypeRate(checked ? Booking.RateType.ROUND_TRIP : Booking.RateType.REGULAR);
            requestEta();
        });
        mCbRideSharing.setOnCheckedChangeListener((button, checked) -> requestEta());
        showHomeAds();

        qupMap = view.findViewById(R.id.qupMap);
        Location last = LocationHelper.getInstance(activity).getLastKnowLocation();
        // The map starts at the last known location when there is one; onMapLoaded comes back
        // through the listener passed here.
        qupMap.initialize(getChildFragmentManager(), db.isSwitchMap(),
                last != null ? new LatLng(last.getLatitude(), last.getLongitude()) : null, this);

        // The fleet's airport and hourly settings may have changed since sign-in.
        sendRequest(new Request(json("fleetId", settings.getFleetId()), "re"));
        // Every period the vehicles near the pickup are asked for again on the main thread;
        // requestVehicles itself skips the call without a pickup or in the confirmation view.
        addSubscription(Observable.interval(VEHICLE_REFRESH_SECONDS, VEHICLE_REFRESH_SECONDS, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tick -> requestVehicles(), Throwable::printStackTrace));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The map view needs the fragment's lifecycle forwarded: resume after super, pause before
        // it.
        if (qupMap != null) qupMap.onResume();
    }

    @Override
    public void onPause() {
        if (qupMap != null) qupMap.onPause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // The directions client is cleaned and the marker maps emptied, as their markers belong to
        // the view being destroyed.
        if (directionsApi != null) directionsApi.clean();
        driverMarkers.clear();
        driverOptions.clear();
        super.onDestroyView();
    }

    /* map */

    @Override
    public void onMapLoaded() {
        // Computed here because the map and pin have their sizes only once the map has loaded.
        focusPoint = computeFocusPoint();
        qupMap.setFocus(focusPoint);
        qupMap.setOnMarkerClickListener();
        qupMap.setMyLocationEnabled(true);
        FragmentActivity activity = getActivity();
        // The location callback may run off the main thread, so the camera move is posted to it;
        // the pickup is geocoded at the device's position unless confirmation is already open.
        getLastLocation(location -> activity.runOnUiThread(() -> {
            if (location != null && mRequestView != null && !mRequestView.isConfirmationView()) {
                qupMap.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), false);
                onRequest();
            }
        }));
    }

    /**
     * The tip of the pin, in the map's coordinates; the map's centre before layout.
     */
    private Point computeFocusPoint() {
        // Before layout the sizes are zero; the fallback is half the map size with 1 as the floor,
        // so a 0 by 0 map gives (0, 0).
        if (imvAddress.getHeight() == 0 || qupMap.getWidth() == 0) {
            return new Point(Math.max(qupMap.getWidth(), 1) / 2, Math.max(qupMap.getHeight(), 1) / 2);
        }
        int[] pin = new int[2];
        int[] map = new int[2];
        imvAddress.getLocationInWindow(pin);
        qupMap.getLocationInWindow(map);
        // Bottom centre of the pin image relative to the map: a 60 by 80 pin at window (500, 800)
        // over a map at (0, 200) gives (530, 680).
        return new Point(pin[0] - map[0] + imvAddress.getWidth() / 2, pin[1] - map[1] + imvAddress.getHeight());
    }

    @Override
    public void onRequest() {
        // The pickup is fixed in the confirmation view, so map movement there changes nothing.
        if (mRequestView == null || mRequestView.isConfirmationView()) return;
        // Coordinates under the pin's tip; before onMapLoaded the map target is used instead.
        LatLng position = focusPoint != null ? qupMap.fromScreenLocation(focusPoint) : qupMap.target();
        if (position == null) return;
        pendingGeocode = position;
        mTextViewPickUpLocation.setText(R.string.getting_address);
        // Geocoding is sent as "lat,lng"; the reply arrives in onResponse or onFailure with this
        // fragment as callback.
        directionsApi.geoCoding(position.latitude + "," + position.longitude, this);
    }

    @Override
    public void onEnableClick(boolean enabled) {
        if (mButtonRequestCab == null) return;
        // Booking buttons need both the view's enabled state and a served zone; onZone calls this
        // with true to apply a new zone verdict.
        mButtonRequestCab.setEnabled(enabled && zoneSupported);
        btnPreBook.setEnabled(enabled && zoneSupported);
        mTextViewPickUpLocation.setEnabled(enabled);
    }

    /* maps web API replies: the pickup's address and the route */

    @Override
    public void onResponse(ApiResponse response) {
        // Replies for geocoding and routes both land here; none is used once the views are
        // unbound.
        if (mRequestView == null) return;
        if (response instanceof GeocodeResponse) {
            Address address = ((GeocodeResponse) response).getSearchDetail();
            // The pending position is cleared first, so a later onFailure for the same lookup
            // finds nothing to do.
            LatLng position = pendingGeocode;
            pendingGeocode = null;
            if (address == null || position == null) return;
            // The pickup is where the pin points, named by the nearest address.
            address.setGeo(new double[]{position.longitude, position.latitude});
            address.setFrom(qupMap.isInChina());
            setPickup(address);
        } else if (response instanceof DirectionsResponse) {
            drawRoute((DirectionsResponse) response);
        }
    }

    @Override
    public void onFailure(String error) {
        if (mRequestView == null) return;
        // A failed route request leaves no geocode pending and changes nothing here.
        if (pendingGeocode != null) {
            // No address found: the pickup is named by its coordinates.
            LatLng position = pendingGeocode;
            pendingGeocode = null;
            // Five decimals with a dot whatever the device language, e.g. 48.123456, 2.654321
            // becomes "48.12346, 2.65432".
            Address address = new Address(String.format(Locale.US, "%.5f, %.5f", position.latitude, position.longitude));
            address.setGeo(new double[]{position.longitude, position.latitude});
            setPickup(address);
        }
    }

    @Override
    public void onAuthError() {
        // Handled like any failure; onFailure never reads the "401" text.
        onFailure("401");
    }

    @Override
    public void onNetworkError() {
        // Null is harmless as onFailure does not read its argument.
        onFailure(null);
        DialogUtils.showToast(getActivity(), R.string.server_unavailable, false);
    }

    private void setPickup(Address address) {
        // A new pickup triggers three independent requests: zone (support, currency, services),
        // vehicles near it, then the route.
        booking.setPickup(address);
        mTextViewPickUpLocation.setText(address.getAddress());
        requestZone();
        requestVehicles();
        requestRoute();
    }

    private void requestRoute() {
        Address pickup = booking.getPickup();
        Address destination = booking.getDestination();
        // The whole map is cleared, route and drivers alike, then the known drivers are redrawn,
        // since clearMap also empties the marker maps.
        clearMap();
        updateDrivers();
        // Without both ends there is no route: distance and duration drop to zero and the estimate
        // is asked for without them.
        if (pickup == null || destination == null || pickup.getGeo() == null || destination.getGeo() == null) {
            routeDistance = 0;
            routeDuration = 0;
            requestEta();
            return;
        }
        List<String> stops = new ArrayList<>();
        // Stops in order: the destination, then the extra stop when it has coordinates.
        stops.add(destination.getLatLngString());
        if (extraDestination != null && extraDestination.getGeo() != null) {
            stops.add(extraDestination.getLatLngString());
        }
        directionsApi.direction(pickup.getLatLngString(), stops.toArray(new String[0]), false, this);
    }

    private void drawRoute(DirectionsResponse route) {
        // Distance is formatted with one decimal, e.g. 12345 becomes "12.3 km"; duration gives the
        // readable time and goes unchanged into the estimate value.
        routeDistance = route.getDistance();
        routeDuration = route.getDuration();
        booking.setDistanceValue(route.getDistance());
        booking.setDistance(String.format(Locale.US, "%.1f km", route.getDistance() / 1000));
        booking.setTime(DateTimeUtils.getMin(0, route.getDuration(), getActivity()));
        booking.setEstimateValue(route.getDuration());
        if (!TextUtils.isEmpty(route.getOverview_polyline())) {
            // The overview polyline is decoded into points; with an empty one only the markers are
            // drawn.
            List<LatLng> points = PolylineDecoder.decodePolyLineDirection(route.getOverview_polyline());
            qupMap.addPolyline(new PolylineOptions().addAll(points));
        }
        // Both stops use the destination icon; places without coordinates, such as a missing extra
        // stop, are skipped by addPlaceMarker.
        addPlaceMarker(booking.getDestination(), R.drawable.ic_marker_destination);
        addPlaceMarker(extraDestination, R.drawable.ic_marker_destination);
        addPlaceMarker(booking.getPickup(), R.drawable.ic_marker_pickup);
        if (route.getBounds() != null) {
            qupMap.newLatLngBounds(route.getBounds());
            // The pickup is not re-geocoded after the fit, because it is already set.
            if (focusPoint != null) qupMap.setFocus(focusPoint); // the fitted map is no drag: the pickup stays
        }
        requestEta();
    }

    private void addPlaceMarker(Address place, int icon) {
        // Geo arrays are [longitude, latitude], hence index 1 for lat; anchoring at the bottom
        // centre puts the marker's tip on the place.
        if (place == null || place.getGeo() == null) return;
        qupMap.addMarker(new MarkerOptions.MarkerBuilder<>()
                .lat(place.getGeo()[1]).lon(place.getGeo()[0]).resId(icon).anchorY(1f).anchorX(0.5f).build());
    }

    private void clearMap() {
        // Clearing the map removes the driver markers too, so their maps are emptied and
        // updateDrivers builds them fresh.
        qupMap.clear();
        driverMarkers.clear();
        driverOptions.clear();
    }

    /* zone, vehicles and drivers */

    /**
     * POST /api/v2/distance/geolocations: whether the fleet serves the pickup, its currency, the
     * airport flags, extra services and hourly packages.
     */
    private void requestZone() {
        Address pickup = booking.getPickup();
        FragmentActivity activity = getActivity();
        // Needs a pickup and an attached activity; the destination is sent when known, which is
        // why changing it calls this again.
        if (pickup == null || activity == null) return;
        Map<String, Object> params = new HashMap<>();
        params.put("fleetId", booking.getFleetId());
        params.put("geo", pickup.getGeo());
        params.put("zipCode", pickup.getZipCode());
        if (booking.getDestination() != null) {
            params.put("destination", booking.getDestination().getGeo());
        }
        addSubscription(ApiFactory.createApi(activity, ApiService.class).geolocations(params)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onZone, error -> onZone(null)));
    }

    private void onZone(GeolocationResponse response) {
        if (mRequestView == null) return;
        // Only returnCode 1 with a body counts; anything else, network errors included, marks the
        // zone unsupported, shows the notice and disables booking.
        GeolocationResponse.GeolocationData zone = response != null && response.getReturnCode() == 1 ? response.getResponse() : null;
        zoneSupported = zone != null;
        tvNoSupArea.setVisibility(zoneSupported ? View.GONE : View.VISIBLE);
        onEnableClick(true);
        if (zone == null) return;
        // Currency is replaced only when the reply names an ISO code; otherwise the previous one
        // stays.
        if (zone.getCurrency() != null && !TextUtils.isEmpty(zone.getCurrency().getIso())) {
            currencyISO = zone.getCurrency().getIso();
            booking.setCurrencyISO(currencyISO);
            booking.setCurrencySymbol(zone.getCurrency().getSymbol());
        }
        if (zone.getAdditionalService() != null) {
            airportService = zone.getAdditionalService();
        }
        fromAirport = zone.getFlightInfo() != null && zone.getFlightInfo().isFromAirport();
        toAirport = zone.getFlightInfo() != null && zone.getFlightInfo().isToAirport();
        // A new zone brings its own services, so earlier ticks are forgotten and the label reset.
        services = zone.getAdditionalServices() != null ? zone.getAdditionalServices() : new ArrayList<>();
        activeServices = null;
        boolean hasServices = !services.isEmpty();
        tvAddServices.setText(R.string.additional_services);
        tvAddServices.setVisibility(hasServices ? View.VISIBLE : View.GONE);
        viewBelowAddServices.setVisibility(hasServices ? View.VISIBLE : View.GONE);
        // Zone packages fill the hourly spinner at once; an estimate reply may also fill it while
        // it is empty.
        if (zone.getPackageRates() != null) {
            setPackages(zone.getPackageRates());
        }
        updateAirportViews();
        requestEta();
    }

    /**
     * Socket "getVehicleInfo" {fleetId, geo}: the vehicle types and the drivers near the pickup.
     * QUpImplement has no case for it, so the reply comes to this request's own listener.
     */
    private void requestVehicles() {
        Address pickup = booking.getPickup();
        FragmentActivity activity = getActivity();
        // Skipped without a pickup with coordinates, outside a BaseActivity, or while confirming,
        // so the vehicle list stays fixed during confirmation.
        if (pickup == null || pickup.getGeo() == null || !(activity instanceof BaseActivity)
                || mRequestView == null || mRequestView.isConfirmationView()) return;
        JSONObject payload = json("fleetId", booking.getFleetId(), "geo", geoArray(pickup));
        ((BaseActivity) activity).callSocket(new Request(payload, "getVehicleInfo", (action, result) -> {
            if (!result.isSuccess() || result.getModel() == null) return;
            VehicleInfo info = new Gson().fromJson(result.getModel().toString(), VehicleInfo.class);
            activity.runOnUiThread(() -> onVehicles(info));
        }));
    }

    private void onVehicles(VehicleInfo info) {
        if (mRequestView == null || info == null) return;
        vehicleInfo = info;
        // Hourly bookings list the hourly types; an empty list clears the chooser and forgets the
        // chosen vehicle, which stops estimates and booking.
        List<VehicleType> types = isHourly() ? info.getVehicleTypeHourly() : info.getVehicleType();
        if (types.isEmpty()) {
            selectedVehicle = null;
            mRequestView.removeAllView();
            mPinView.setText(R.string.no_car_available);
            return;
        }
        // Then the drivers of the chosen type move on the map and the pin shows their minutes.
        mRequestView.setVehicleNears(types, false);
        updateDrivers();
        updatePinEta();
    }

    private boolean isHourly() {
        return booking.getTypeRate() == Booking.RateType.HOURLY;
    }

    private VehicleType findVehicle(String id) {
        if (vehicleInfo == null) return null;
        // In hourly mode a type missing from the hourly list is looked up among the regular ones;
        // null when neither has it or no reply has come yet.
        VehicleType type = isHourly() ? vehicleInfo.getVehicleNearByTypeHourly(id) : vehicleInfo.getVehicleNearByType(id);
        return type != null ? type : vehicleInfo.getVehicleNearByType(id);
    }

    /**
     * The drivers of the chosen vehicle type: new ones get a marker, known ones move to their new
     * place, gone ones are removed. drivers is [{userId, vehicleType, geo: [lng, lat]}].
     */
    private void updateDrivers() {
        // Nothing is drawn until both a vehicle reply and a chosen type exist.
        if (vehicleInfo == null || selectedVehicle == null) return;
        JsonElement drivers = vehicleInfo.getDrivers();
        Map<String, JsonArray> seen = new HashMap<>();
        if (drivers != null && drivers.isJsonArray()) {
            for (JsonElement element : drivers.getAsJsonArray()) {
                if (!element.isJsonObject()) continue;
                JsonObject driver = element.getAsJsonObject();
                // Entries that are not objects or lack userId or geo are skipped.
                if (!driver.has("userId") || !driver.has("geo")) continue;
                String type = driver.has("vehicleType") ? driver.get("vehicleType").getAsString() : null;
                // A driver without vehicleType passes; otherwise its type must equal the chosen
                // type or one of its child types.
                if (type != null && !type.equals(selectedVehicle.getVehicleType()) && !isChildOf(type, selectedVehicle)) continue;
                seen.put(driver.get("userId").getAsString(), driver.getAsJsonArray("geo"));
            }
        }
        // Iterates over a copy of the keys because entries are removed inside the loop; a driver
        // missing from this reply loses its marker and both map entries.
        for (String userId : new ArrayList<>(driverMarkers.keySet())) {
            if (!seen.containsKey(userId)) {
                driverOptions.remove(userId).remove();
                driverMarkers.remove(userId);
            }
        }
        // Every new car marker loads the chosen type's map icon from the fleet's image base URL.
        String iconUrl = DeviceDbHelper.getInstance(getActivity()).getImageUrl() + selectedVehicle.getIcMap();
        for (Map.Entry<String, JsonArray> entry : seen.entrySet()) {
            MarkerAnimator animator = driverMarkers.get(entry.getKey());
            // A known driver slides to its new [lng, lat]; a new one gets a marker centred on its
            // position.
            if (animator != null) {
                animator.animate(entry.getValue());
            } else {
                JsonArray geo = entry.getValue();
                MarkerOptions options = new MarkerOptions.MarkerBuilder<>().resId(R.drawable.ic_car_marker)
                        .lat(geo.get(1).getAsDouble()).lon(geo.get(0).getAsDouble()).anchorY(0.5f).anchorX(0.5f).build();
                Object marker = qupMap.addMarker(options);
                // When the map returns no marker the driver is left out and tried again on the
                // next reply.
                if (marker == null) continue;
                options.setObject(marker);
                animator = new MarkerAnimator(entry.getKey(), marker);
                animator.setUrl(iconUrl, Glide.with(this));
                driverMarkers.put(entry.getKey(), animator);
                driverOptions.put(entry.getKey(), options);
            }
        }
    }

    private boolean isChildOf(String type, VehicleType parent) {
        // Only direct children are checked; a type without a child list matches nothing.
        if (parent.getChild() == null) return false;
        for (VehicleType child : parent.getChild()) {
            if (type.equals(child.getVehicleType())) return true;
        }
        return false;
    }

    /**
     * The pin shows how long the nearest car of the chosen type needs to reach the pickup.
     */
    private void updatePinEta() {
        // No driver markers of the chosen type means no car, even if the type lists minutes.
        if (selectedVehicle == null || driverMarkers.isEmpty()) {
            mPinView.setText(R.string.no_car_available);
        } else {
            mPinView.setText(DateTimeUtils.getOnlyMin(selectedVehicle.getMin(), 0, getActivity()));
        }
    }

    /* RequestView.RequestListener */

    @Override
    public void onVehicleChanged(String vehicleId, boolean selectView) {
        // Ids not found in the last vehicle reply are ignored.
        VehicleType type = findVehicle(vehicleId);
        if (type == null) return;
        // Computed before the swap, so the first selection counts as a change.
        boolean changed = selectedVehicle == null || !vehicleId.equals(selectedVehicle.getVehicleType());
        selectedVehicle = type;
        // Type-dependent booking fields and views are refreshed on every call, even when the same
        // type is picked again.
        booking.setVehicleTypeRequest(vehicleId);
        booking.setTypeAffiliateId(type.getTypeAffiliateId());
        booking.setDisplayName(type.getDisplayName());
        booking.setIsDestRequired(type.isDestRequired());
        mViewRideSharing.setVisibility(type.isRideSharing() ? View.VISIBLE : View.GONE);
        // A type without ride sharing unchecks the box, whose listener then asks for an estimate.
        if (!type.isRideSharing()) mCbRideSharing.setChecked(false);
        llDestination.setVisibility(type.isShowDestination() ? View.VISIBLE : View.GONE);
        updateDestinationViews();
        // The hourly entry of the book-type spinner depends on whether the chosen type supports
        // packages.
        setupBookTypes();
        if (changed) {
            // A new type starts its markers from scratch: the old type's cars leave the map before
            // updateDrivers adds the new type's.
            for (MarkerOptions options : driverOptions.values()) options.remove();
            driverOptions.clear();
            driverMarkers.clear();
            updateDrivers();
            updatePinEta();
            if (isHourly()) requestPackages();
            requestEta();
        }
    }

    @Override
    public void onVehicleClick(String vehicleId) {
        FragmentActivity activity = getActivity();
        VehicleType type = findVehicle(vehicleId);
        // Price details appear only when the fleet enables car type info and the id is known.
        if (activity == null || type == null || !DatabaseManager.getInstance(activity).isCarTypeInfo()) return;
        Map<String, Object> params = new HashMap<>();
        params.put("fleetId", booking.getFleetId());
        params.put("vehicleType", vehicleId);
        if (booking.getPickup() != null) params.put("geo", booking.getPickup().getGeo());
        // Unit follows the device country: mi when it is the United States, km otherwise.
        String unit = Locale.US.getCountry().equals(Locale.getDefault().getCountry()) ? "mi" : "km";
        addSubscription(ApiFactory.createApi(activity, ApiService.class).getCarPrice(params)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(price -> {
                    // The dialog shows only if the fragment is still attached when the price
                    // arrives.
                    if (getActivity() != null) new CarPriceDialog(this, price, currencyISO, type, unit).show();
                }, Throwable::printStackTrace));
    }

    @Override
    public void backToHome() {
        // Leaving confirmation restores the chooser, hides note and header, and turns map gestures
        // back on.
        if (mRequestView != null && mRequestView.isConfirmationView()) {
            showRequestView();
        }
    }

    /* addresses */

    void onSearchFromClick() {
        openSearch(SearchLocationActivity.SearchType.from);
    }

    void onSearchToClick() {
        openSearch(SearchLocationActivity.SearchType.to);
    }

    void onSearchExtraDestinationClick() {
        openSearch(SearchLocationActivity.SearchType.extra);
    }

    private SearchLocationActivity.SearchType searchType;

    private void openSearch(SearchLocationActivity.SearchType type) {
        FragmentActivity activity = getActivity();
        // No search while confirming, as the places are then fixed.
        if (activity == null || mRequestView.isConfirmationView()) return;
        // The type is kept here and also sent with the intent; onActivityResult prefers a type
        // returned in the result and falls back to this field.
        searchType = type;
        Intent intent = new Intent(activity, SearchLocationActivity.class);
        intent.putExtra("searchType", type);
        startActivityForResult(intent, REQUEST_SEARCH);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result of this screen's place search, with data and bound views, is used.
        if (requestCode != REQUEST_SEARCH || resultCode != Activity.RESULT_OK || data == null || mRequestView == null) return;
        SearchLocationResult result = (SearchLocationResult) data.getSerializableExtra("searchResult");
        if (result == null || result.getSearchDetail() == null) return;
        Address place = result.getSearchDetail();
        // When the result carries no address text, the separate searchAddress extra supplies it.
        if (TextUtils.isEmpty(place.getAddress()) && data.hasExtra("searchAddress")) {
            place.setAddress(data.getStringExtra("searchAddress"));
        }
        Object type = data.getSerializableExtra("searchType");
        if (type instanceof SearchLocationActivity.SearchType) searchType = (SearchLocationActivity.SearchType) type;
        // The zone request carries the destination, so both zone and route are asked for again.
        if (searchType == SearchLocationActivity.SearchType.to) {
            booking.setDestination(place);
            mTextViewDestination.setText(place.getAddress());
            updateDestinationViews();
            requestZone();
            requestRoute();
        } else if (searchType == SearchLocationActivity.SearchType.extra) {
            // An extra stop changes only the route; the zone request does not include it.
            extraDestination = place;
            booking.setExtraDestination(listOf(place));
            tvAddDestinationAdditional.setText(place.getAddress());
            updateDestinationViews();
            requestRoute();
        } else if (searchType == SearchLocationActivity.SearchType.from && place.getGeo() != null) {
            // The map moves to the new pickup; the pin then points at it without a new geocoding.
            qupMap.newLatLngZoom(place.getLatLng(), true);
            if (focusPoint != null) qupMap.setFocus(focusPoint);
            // setPickup then asks for zone, vehicles and route at the chosen place.
            setPickup(place);
        }
    }

    void onAddAdditionalAddressClick() {
        onSearchExtraDestinationClick();
    }

    void onRemoveAdditionalAddressClick() {
        // Field, booking list and label are cleared together, then the route is redrawn with the
        // destination alone.
        extraDestination = null;
        booking.setExtraDestination(null);
        tvAddDestinationAdditional.setText("");
        updateDestinationViews();
        requestRoute();
    }

    /**
     * Swaps the destination and the extra stop.
     */
    void onChangeExDestination() {
        // Needs both places; destination A with stop B becomes destination B with stop A, and the
        // zone is asked again because the destination changed.
        if (extraDestination == null || booking.getDestination() == null) return;
        Address destination = booking.getDestination();
        booking.setDestination(extraDestination);
        extraDestination = destination;
        booking.setExtraDestination(listOf(destination));
        mTextViewDestination.setText(booking.getDestination().getAddress());
        tvAddDestinationAdditional.setText(destination.getAddress());
        requestZone();
        requestRoute();
    }

    void onClearDestinationClick() {
        booking.setDestination(null);
        mTextViewDestination.setText("");
        // Also drops the extra stop, which redraws the route; the zone is then asked for without a
        // destination.
        onRemoveAdditionalAddressClick();
        requestZone();
    }

    private void updateDestinationViews() {
        boolean hasDestination = booking.getDestination() != null;
        mImClearDestination.setVisibility(hasDestination ? View.VISIBLE : View.GONE);
        // An extra stop can be added only with a destination and a vehicle that allows it
        // (isExDes); the add button and the stop row never show together.
        boolean extraAllowed = hasDestination && selectedVehicle != null && selectedVehicle.isExDes();
        imAddDestination.setVisibility(extraAllowed && extraDestination == null ? View.VISIBLE : View.GONE);
        llDestinationAdditional.setVisibility(extraAllowed && extraDestination != null ? View.VISIBLE : View.GONE);
        // Round trip needs a destination and is hidden in hourly mode; losing the destination
        // unchecks it, and its listener resets mode and rate.
        mCbRoundTrip.setVisibility(hasDestination && !isHourly() ? View.VISIBLE : View.GONE);
        if (!hasDestination) mCbRoundTrip.setChecked(false);
    }

    /* pickup time */

    void onTimePickupClick() {
        FragmentActivity activity = getActivity();
        if (activity == null) return;
        Calendar calendar = Calendar.getInstance();
        // Opens at the chosen time, or twice the minimum lead from now when none is chosen, e.g.
        // 14:00 opens at 14:30.
        if (pickupTime != null) {
            calendar.setTimeInMillis(pickupTime.getTimeInMillis());
        } else {
            calendar.add(Calendar.MINUTE, MIN_BOOK_AHEAD_MINUTES * 2);
        }
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_date_time, null, false);
        DatePicker datePicker = view.findViewById(R.id.datePicker);
        TimePicker timePicker = view.findViewById(R.id.timePicker);
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // 24-hour display follows the app setting.
        timePicker.setIs24HourView(DatabaseManager.getInstance(activity).is24h());
        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
        // Apply is handed to DateTimeConfirmListener with this calendar and the pickers; Now sets
        // the pickup back to now.
        new AlertDialog.Builder(activity, R.style.AppCompat_AlertDialog)
                .setView(view)
                .setPositiveButton(R.string.apply, new DateTimeConfirmListener(this, calendar, datePicker, timePicker, activity))
                .setNegativeButton(R.string.now, (dialog, which) -> setPickupTime(null))
                .show();
    }

    /**
     * OK of the date and time dialog: a time at least MIN_BOOK_AHEAD_MINUTES away and within the
     * fleet's maximum book-ahead days becomes the pickup time.
     */
    public void onDateTimeSet(Calendar calendar, DatePicker datePicker, TimePicker timePicker, Activity activity,
                              DialogInterface dialog, int which) {
        // Seconds and milliseconds are zeroed so the chosen minute is exact.
        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Whole minutes ahead, truncated: picking 14:20 at 14:05:30 gives 14 and is refused.
        long minutesAhead = (calendar.getTimeInMillis() - System.currentTimeMillis()) / 60000;
        // Upper limit in days from the vehicle reply when positive, else from stored settings;
        // zero or less means none. Seven days allows up to 10080 minutes ahead.
        long maxDays = vehicleInfo != null && vehicleInfo.getMaximumBookAhead() > 0
                ? vehicleInfo.getMaximumBookAhead() : DatabaseManager.getInstance(activity).getMaximumBookAhead();
        if (minutesAhead < MIN_BOOK_AHEAD_MINUTES) {
            DialogUtils.showMessage(activity, getString(R.string.error_book_ahead_min, MIN_BOOK_AHEAD_MINUTES));
        } else if (maxDays > 0 && minutesAhead > maxDays * 24 * 60) {
            DialogUtils.showMessage(activity, getString(R.string.error_book_ahead_max, (int) maxDays));
        } else {
            setPickupTime(calendar);
        }
    }

    private void setPickupTime(Calendar calendar) {
        pickupTime = calendar;
        // The time is kept even when the views are gone; only the label and booking string need
        // them.
        if (mTextViewTimePickup == null) return;
        if (calendar == null) {
            // An empty pickup string means now; requestEta and checkPromo send "Now" in its place.
            booking.setPickUpTime("");
            mTextViewTimePickup.setText(R.string.now);
        } else {
            booking.setPickUpTime(DateTimeUtils.formatDatePickUpTime(calendar.getTime()));
            mTextViewTimePickup.setText(DateTimeUtils.formatDatePickUpTimeN(calendar.getTime()));
        }
        requestEta();
    }

    /* book type, hourly packages, round trip */

    private void setupBookTypes() {
        FragmentActivity activity = getActivity();
        if (activity == null) return;
        // Hourly is offered when the fleet's hourly service is active and any of these holds: no
        // vehicle chosen, the chosen one has isPk, no vehicle reply yet, or the reply lists hourly
        // types.
        boolean hourlyActive = airportService != null && airportService.getHourly() != null && airportService.getHourly().isActive()
                && (selectedVehicle == null || selectedVehicle.isPk() || vehicleInfo == null || !vehicleInfo.getVehicleTypeHourly().isEmpty());
        boolean wasHourly = isHourly();
        // An adapter of the right size is kept, so the choice survives repeated calls: 2 entries
        // with hourly offered, 1 without.
        if (spnBookType.getAdapter() != null && spnBookType.getAdapter().getCount() == (hourlyActive ? 2 : 1)) return;
        StringSpinnerAdapter adapter = new StringSpinnerAdapter(activity, R.layout.item_spinner_on_cub);
        List<String> types = new ArrayList<>();
        types.add(getString(R.string.book_type_regular));
        if (hourlyActive) types.add(getString(R.string.book_type_hourly));
        adapter.addAll(types);
        spnBookType.setAdapter(adapter);
        cstBookType.setVisibility(hourlyActive ? View.VISIBLE : View.GONE);
        // The earlier hourly choice is restored when still offered; false skips the animation.
        spnBookType.setSelection(hourlyActive && wasHourly ? 1 : 0, false);
        spnBookType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 1 is hourly, 0 regular; setHourly ignores a selection that changes
                // nothing, so repeated selection events are harmless.
                setHourly(position == 1);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // When hourly is withdrawn while selected, the booking returns to regular.
        if (!hourlyActive && wasHourly) setHourly(false);
    }

    private void setHourly(boolean hourly) {
        // No-op when the mode already matches, which also stops listener loops.
        if (hourly == isHourly()) return;
        mCbRoundTrip.setChecked(false); // first: its listener sets the rate back to regular
        booking.setTypeRate(hourly ? Booking.RateType.HOURLY : Booking.RateType.REGULAR);
        // Leaving hourly returns to the zone's airport mode.
        booking.setMode(hourly ? Booking.TripMode.HOURLY : airportMode());
        mViewHourly.setVisibility(hourly ? View.VISIBLE : View.GONE);
        updateDestinationViews();
        // The list is re-read from the last reply so it shows the hourly or regular types.
        if (vehicleInfo != null) onVehicles(vehicleInfo);
        if (hourly) requestPackages();
        requestEta();
    }

    /**
     * Socket "getPackageRate" {fleetId, vehicleType, geo}: the hourly packages of the vehicle.
     */
    private void requestPackages() {
        if (selectedVehicle == null) return;
        // Without a pickup the geo pair is left out by json().
        sendRequest(new Request(json("fleetId", booking.getFleetId(), "vehicleType", selectedVehicle.getVehicleType(),
                "geo", booking.getPickup() != null ? geoArray(booking.getPickup()) : null), "getPackageRate"));
    }

    /** The fleet's banners show on the home page's own strip unless they apply to the other screens ("other view"). */
    private void showHomeAds() {
        if ("other view".equalsIgnoreCase(DatabaseManager.getInstance(getActivity()).getApplyTo())) hideAds();
        else showAds();
    }

    /** The banners the main screen asked for ("getBannerAds") have come and been stored. */
    @Subscribe
    public void onBanners(BannerResponse banners) {
        showHomeAds();
    }

    @Subscribe
    public void onPackageRates(PackageRateResponse response) {
        // A reply without packages keeps the current spinner.
        if (response.getPackages() != null) setPackages(response.getPackages());
    }

    private void setPackages(List<ServicePackage> packages) {
        FragmentActivity activity = getActivity();
        if (activity == null || mSpinnerHourly == null) return;
        // Prices are formatted in the zone currency, which may still be null before the zone
        // reply.
        ProductSpinnerAdapter adapter = new ProductSpinnerAdapter(activity, currencyISO);
        adapter.addAll(packages);
        mSpinnerHourly.setAdapter(adapter);
        mSpinnerHourly.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The chosen package's id, name and duration go on the booking; the duration is
                // cast to int, so 2.5 becomes 2.
                ServicePackage item = (ServicePackage) parent.getItemAtPosition(position);
                packageRateId = item.get_id();
                booking.setPackageRateId(packageRateId);
                booking.setPackageRateName(item.getName());
                booking.setHourly((int) item.getDuration());
                requestEta();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    void onPackageInfoClick() {
        Object item = mSpinnerHourly.getSelectedItem();
        // Without a selected package a short notice is shown instead.
        if (!(item instanceof ServicePackage)) {
            DialogUtils.showMessage(getActivity(), R.string.package_info_none);
            return;
        }
        ServicePackage pkg = (ServicePackage) item;
        // Base fee in the zone currency; "-" when there is no currency or no fee for it.
        ServicePackage.PackageFee fee = currencyISO != null ? pkg.feeByCurrencies(currencyISO) : null;
        DialogUtils.showMessage(getActivity(), getString(R.string.package_info, pkg.getName(), pkg.getDuration(),
                pkg.getCoveredDistance(), fee != null ? CurrencyUtils.roundNumber(currencyISO, fee.getBasedFee()) : "-"));
    }

    void onTypeTravelClick() {
        DialogUtils.showMessage(getActivity(), R.string.book_type_info);
    }

    /* airport */

    private Booking.TripMode airportMode() {
        // From-airport wins when a zone is both.
        if (fromAirport) return Booking.TripMode.FROM_AIRPORT;
        if (toAirport) return Booking.TripMode.TO_AIRPORT;
        return Booking.TripMode.ONE_WAY;
    }

    private void updateAirportViews() {
        FragmentActivity activity = getActivity();
        if (activity == null) return;
        AppConfig.FromAirport from = airportService != null ? airportService.getFromAirport() : null;
        AppConfig.ToAirport to = airportService != null ? airportService.getToAirport() : null;
        // A flight field shows only when the zone's airport flag and the fleet's matching setting
        // (active, with flight info) agree; to-airport yields to from-airport, so at most one
        // field is visible.
        boolean showFrom = fromAirport && from != null && from.isActive() && from.isFlightInfo();
        boolean showTo = !fromAirport && toAirport && to != null && to.isActive() && to.isFlightInfo();
        mContainFlight.setVisibility(showFrom ? View.VISIBLE : View.GONE);
        mContainFlightToAirport.setVisibility(showTo ? View.VISIBLE : View.GONE);
        // Mode follows the airport flags unless hourly or round trip has set it.
        if (!isHourly() && !mCbRoundTrip.isChecked()) booking.setMode(airportMode());
        AppConfig.AirportFare meet = from != null ? from.getMeetDriver() : null;
        // Meet-and-greet needs a from-airport zone, an active fee set and a known currency; when
        // off, type -1 goes on the booking.
        boolean showMeet = fromAirport && meet != null && meet.isActive() && currencyISO != null;
        containMeetGreet.setVisibility(showMeet ? View.VISIBLE : View.GONE);
        if (!showMeet) {
            booking.setType(-1);
            return;
        }
        StringSpinnerAdapter adapter = new StringSpinnerAdapter(activity, R.layout.item_spinner_on_cub);
        List<String> options = new ArrayList<>();
        // Entry 0 is on-curb, entry 1 meet driver, each priced in the zone currency; the selected
        // position becomes the booking type.
        options.add(getString(R.string.on_curb, CurrencyUtils.roundNumber(currencyISO, meet.getOnCurb(currencyISO))));
        options.add(getString(R.string.meet_driver, CurrencyUtils.roundNumber(currencyISO, meet.getMeetDrv(currencyISO))));
        adapter.addAll(options);
        mSpinnerMeetGreet.setAdapter(adapter);
        mSpinnerMeetGreet.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                booking.setType(position);
                requestEta();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        booking.setType(mSpinnerMeetGreet.getSelectedItemPosition());
    }

    /**
     * Both airline buttons land here: the flight field shown is the one meant. Sends socket
     * "airlineFlightSchedules" {flightNumber, date, type (0 from, 1 to the airport), geo}.
     */
    void onApplyAirlineClick() {
        // The visible container decides the direction, so both buttons can share this handler.
        boolean from = mContainFlight.getVisibility() == View.VISIBLE;
        EditText field = from ? edtFlight : edtFlightToAirport;
        // Trimmed and upper-cased, e.g. "vn123" becomes "VN123".
        String flight = field.getText().toString().trim().toUpperCase(Locale.US);
        if (flight.isEmpty()) {
            DialogUtils.showToast(getActivity(), R.string.flight_number_required, false);
            return;
        }
        booking.setFlightNumber(flight);
        Address airport = from ? booking.getPickup() : booking.getDestination();
        // Schedules are looked up for the chosen pickup date, or today.
        Calendar date = pickupTime != null ? pickupTime : Calendar.getInstance();
        // The flag lets onFlights accept the reply; the progress stays until onFlights or
        // onActionFailed closes it.
        awaitingFlights = true;
        DialogUtils.showProgress(getActivity());
        sendRequest(new Request(json("flightNumber", flight, "date", DateTimeUtils.formatDatePickUpTime(date.getTime()),
                "type", from ? 0 : 1, "geo", airport != null ? geoArray(airport) : null), "airlineFlightSchedules"));
    }

    @Subscribe
    public void onFlights(FlightResult result) {
        // Ignores results this screen did not ask for and handles one reply per request.
        if (!awaitingFlights) return;
        awaitingFlights = false;
        DialogUtils.closeMessage();
        if (result.getInfo() == null || result.getInfo().isEmpty()) {
            DialogUtils.showToast(getActivity(), R.string.no_flight_found, false);
            return;
        }
        new FlightSelectionDialog(this, result.getInfo()).show();
    }

    public void setAirportInfo(FlightResult.FlightInfo flightInfo) {
        // Writes into whichever flight field is showing.
        EditText field = mContainFlight.getVisibility() == View.VISIBLE ? edtFlight : edtFlightToAirport;
        field.setText(flightInfo.getIATAShow()); // its watcher drops the flight held: the picked one is set after
        booking.setInfoAir(flightInfo);
        booking.setIata(flightInfo.getIata());
        booking.setFlightNumber(flightInfo.getIATAShow());
        // Both Apply labels switch to applied, as only the visible one is in use.
        mApplyAirline.setText(R.string.flight_applied);
        mApplyAirlineTo.setText(R.string.flight_applied);
    }

    /**
     * Typing a flight number asks the server ("searchAirlines" {str}) for the airline of its
     * first two letters.
     */
    private void setupTextWatchers() {
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit in either field undoes an applied flight: labels go back to Apply and
                // the held flight info is dropped.
                mApplyAirline.setText(R.string.apply);
                mApplyAirlineTo.setText(R.string.apply);
                booking.setInfoAir(null);
                if (s.length() < 2) return;
                String prefix = s.subSequence(0, 2).toString().toUpperCase(Locale.US);
                // Only a new two-letter prefix is sent: typing VN123 asks once for VN. The prefix
                // is not reset when the text shrinks, so retyping the same letters sends nothing.
                if (prefix.equals(airlinePrefix)) return;
                airlinePrefix = prefix;
                sendRequest(new Request(json("str", prefix), "searchAirlines"));
            }
        };
        edtFlight.addTextChangedListener(watcher);
        edtFlightToAirport.addTextChangedListener(watcher);
    }

    @Subscribe
    public void onAirlines(AirlinesResponse response) {
        if (response.getAirlines() == null) return;
        for (Airline airline : response.getAirlines()) {
            // The first airline whose IATA or ICAO code equals the last prefix sent names the
            // airline on the booking.
            if (airlinePrefix != null && (airlinePrefix.equals(airline.getIata()) || airlinePrefix.equals(airline.getIcao()))) {
                booking.setAirline(airline.getName());
                return;
            }
        }
    }

    /* additional services */

    void addServiceClick() {
        if (services.isEmpty() || getActivity() == null) return;
        // The dialog gets all zone services, the previous ticks and the currency for prices.
        new AdditionalServicesDialog(this, services, activeServices, currencyISO).show();
    }

    public void setAdditionalServicesFee(List<ServiceInfo> chosen, double fee) {
        // The full list is kept for the next dialog; only services marked active go on the booking
        // and into the count, and with none active the plain label returns.
        activeServices = chosen;
        List<ServiceInfo> active = new ArrayList<>();
        for (ServiceInfo service : chosen) {
            if (service.isActive()) active.add(service);
        }
        booking.setBookAddlServices(active);
        tvAddServices.setText(active.isEmpty() ? getString(R.string.additional_services)
                : getString(R.string.additional_services_fee, active.size(), CurrencyUtils.roundNumber(currencyISO, fee)));
        requestEta();
    }

    @Subscribe
    public void onAdditionalService(AdditionalServiceResponse response) {
        // QUpImplement has stored the new settings already.
        FragmentActivity activity = getActivity();
        // Only a successful reply reloads the settings, then book types and airport views are
        // rebuilt from them.
        if (activity == null || response.getReturnCode() != 1) return;
        airportService = DatabaseManager.getInstance(activity).getAdditionalService();
        setupBookTypes();
        updateAirportViews();
    }

    /* fare estimate */

    /**
     * Socket "eta": {fleetId, pickup, destination, extraDestination, vehicleTypeRequest,
     * pickupTime, typeRate, packageRateId, distance, duration, promo, rideSharing, meetDriver,
     * services}; the reply is EtaResponse {returnCode, response: {etaFare, currencyISO, ...}}.
     */
    private void requestEta() {
        // No estimate until there is a pickup, a chosen vehicle and bound views.
        if (booking.getPickup() == null || selectedVehicle == null || mETAProgressView == null) return;
        try {
            Gson gson = new Gson();
            JSONObject payload = json("fleetId", booking.getFleetId(),
                    "pickup", new JSONObject(gson.toJson(booking.getPickup())),
                    "vehicleTypeRequest", selectedVehicle.getVehicleType(),
                    "pickupTime", TextUtils.isEmpty(booking.getPickUpTime()) ? "Now" : booking.getPickUpTime(),
                    "typeRate", booking.getTypeRate().ordinal(),
                    "distance", routeDistance,
                    "duration", routeDuration,
                    "rideSharing", mCbRideSharing.isChecked(),
                    "meetDriver", booking.getType(),
                    "promo", booking.getPromo());
            if (booking.getDestination() != null) payload.put("destination", new JSONObject(gson.toJson(booking.getDestination())));
            // The extra stop goes as an array of one, converted by Address.to.
            if (extraDestination != null) payload.put("extraDestination", new JSONArray(Address.to(listOf(extraDestination))));
            // Only in hourly mode; it stays null until a package is chosen.
            if (isHourly()) payload.put("packageRateId", packageRateId);
            if (booking.getBookAddlServices() != null) {
                JSONArray ids = new JSONArray();
                // Services are sent as a list of their ids.
                for (ServiceInfo service : booking.getBookAddlServices()) ids.put(service.get_id());
                payload.put("services", ids);
            }
            // Shown only after the payload is built, so a JSON error leaves no progress behind.
            mETAProgressView.setVisibility(View.VISIBLE);
            sendRequest(new Request(payload, "eta"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Subscribe
    public void onEta(EtaResponse response) {
        if (mETAProgressView == null) return;
        mETAProgressView.setVisibility(View.GONE);
        Quote quote = response.getETA();
        // A failed or empty estimate blanks the fare text; the previous quote stays on the
        // booking.
        if (response.getReturnCode() != 1 || quote == null) {
            mETAView.setText("");
            return;
        }
        booking.setBookETA(quote);
        // Currency of the quote, else the zone's.
        String iso = !TextUtils.isEmpty(quote.getCurrencyISO()) ? quote.getCurrencyISO() : currencyISO;
        mETAView.setText(getString(R.string.estimated_fare, CurrencyUtils.roundNumber(iso, quote.getEtaFare())));
        // Packages from an estimate fill the spinner only when it has none, so a choice already
        // made is not reset.
        if (isHourly() && quote.getPackages() != null && !quote.getPackages().isEmpty() && mSpinnerHourly.getAdapter() == null) {
            setPackages(quote.getPackages());
        }
    }

    void onETAFareClick() {
        FragmentActivity activity = getActivity();
        Quote quote = booking.getBookETA();
        // Details only when a quote exists and the fleet shows fares; routeDistance / 1000 gives
        // kilometres, e.g. 12345 becomes 12.345.
        if (activity == null || quote == null || !DatabaseManager.getInstance(activity).isShowETAFare()) return;
        String iso = !TextUtils.isEmpty(quote.getCurrencyISO()) ? quote.getCurrencyISO() : currencyISO;
        DialogUtils.showMessage(activity, getString(R.string.eta_fare_detail, CurrencyUtils.roundNumber(iso, quote.getEtaFare()),
                routeDistance / 1000, booking.getTime() != null ? booking.getTime() : "-"));
    }

    /* payment */

    void onCreditCardClick() {
        FragmentActivity activity = getActivity();
        if (activity == null) return;
        awaitingCards = true;
        DialogUtils.showProgress(activity);
        // The pickup's geo goes with the request when known, otherwise an empty object.
        sendRequest(new Request(booking.getPickup() != null ? json("geo", geoArray(booking.getPickup())) : new JSONObject(), "getListCard"));
    }

    @Subscribe
    public void onCards(CardsResponse response) {
        // Only a reply to this screen's own request opens the dialog.
        if (!awaitingCards) return;
        awaitingCards = false;
        DialogUtils.closeMessage();
        CardsResponse.AddCardInfo addCard = response.getAddCard();
        // Cross-zone flag from the add-card info; false when there is none.
        boolean cross = addCard != null && addCard.isCrossZone();
        new AddNewCardDialog(this, cross, addCard, true).show();
    }

    public void setSelectedCard(CreditCard card) {
        selectedCard = card;
        // The card is kept even when the view is gone.
        if (mRequestView == null) return;
        // Type 2 is shown as cash, matching fillBooking, which books it as cash.
        if (card != null && card.getType() != 2) {
            mRequestView.setSelectedCard(card.getCardMask());
        } else {
            mRequestView.setSelectedCard(R.string.cash);
        }
    }

    /**
     * Socket "setCardDefault" {cardId}, mode 7: no reply expected.
     */
    public void callSocketSetDefaultCard(String cardId) {
        Request request = new Request(json("cardId", cardId), "setCardDefault");
        request.setMode(7);
        sendRequest(request);
    }

    /* promotion */

    void onPromoCodeClick() {
        // onPromos opens the list only while this flag is set.
        awaitingPromos = true;
        sendRequest(new Request("listPromos"));
    }

    @Subscribe
    public void onPromos(PromoListResponse promoList) {
        if (!awaitingPromos || getActivity() == null) return;
        awaitingPromos = false;
        promoDialog = new PromoDialog(this, promoList, currencyISO != null ? currencyISO : "");
        // The code already on the booking is preselected.
        if (!TextUtils.isEmpty(booking.getPromo())) promoDialog.selectPromoCode(booking.getPromo());
        promoDialog.show();
    }

    public void callSocketPromo(Promotion promotion) {
        checkPromo(promotion.getPromotionCode());
    }

    /**
     * A dialog to type a promotion code, as on the promotions screen.
     */
    public void showAddPromo() {
        FragmentActivity activity = getActivity();
        if (activity == null) return;
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_promo, null, false);
        EditText edtPromo = view.findViewById(R.id.edtPromo);
        view.findViewById(R.id.imvClearCode).setOnClickListener(v -> edtPromo.setText(""));
        DialogUtils.showMessageConfirm(activity, view, R.string.cancel, R.string.apply,
                () -> checkPromo(edtPromo.getText().toString().trim()));
    }

    /**
     * Socket "checkPromotionCode" {promoCode, fleetId, pickupTime}: PromoEvent with the promotion
     * or the server's message.
     */
    private void checkPromo(String code) {
        // Blank codes are not sent.
        if (TextUtils.isEmpty(code)) return;
        // Kept so onPromoChecked knows which code the reply is about and ignores replies nobody
        // here awaits.
        pendingPromoCode = code;
        JSONObject data = JsonRequests.getJSONPromotionCode(code);
        try {
            data.put("fleetId", booking.getFleetId());
            // Checked against the pickup time, or "Now".
            data.put("pickupTime", TextUtils.isEmpty(booking.getPickUpTime()) ? "Now" : booking.getPickUpTime());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DialogUtils.showProgress(getActivity());
        sendRequest(new Request(data, "checkPromotionCode"));
    }

    @Subscribe
    public void onPromoChecked(PromoEvent event) {
        // Other PromoEvent actions, and replies with no check pending, are ignored.
        if (!"checkPromotionCode".equals(event.getAction()) || pendingPromoCode == null) return;
        DialogUtils.closeMessage();
        String code = pendingPromoCode;
        pendingPromoCode = null;
        if (event.getReturnCode() != 1) {
            // The server's message when there is one, otherwise a generic invalid-code text.
            DialogUtils.showToast(getActivity(), TextUtils.isEmpty(event.getMessageCode())
                    ? getString(R.string.promo_invalid) : event.getMessageCode(), false);
            return;
        }
        Promotion promotion = event.getResponse() != null && event.getResponse().isJsonObject()
                ? new Gson().fromJson(event.getResponse(), Promotion.class) : null;
        // Value in the zone currency; without it only the code shows, e.g. SAVE10 with value 5
        // shows "SAVE10 (5)", otherwise "SAVE10".
        String value = promotion != null && currencyISO != null ? promotion.getValue(currencyISO) : "";
        booking.setPromo(code);
        booking.setPromoValue(value);
        mTextViewPromo.setText(TextUtils.isEmpty(value) ? code : code + " (" + value + ")");
        requestEta();
    }

    /* request */

    void onPreBookClick() {
        if (pickupTime == null) {
            // A later booking needs its time first.
            onTimePickupClick();
            return;
        }
        onRequestCabClick();
    }

    /**
     * First tap: the confirmation view. Second tap: the booking goes out as socket "rq", the
     * booking JSON of Booking.BookingJsonAdapter.
     */
    void onRequestCabClick() {
        FragmentActivity activity = getActivity();
        if (activity == null) return;
        // Validation runs on both taps, so a problem shows before confirmation too.
        String error = validate();
        if (error != null) {
            DialogUtils.showMessage(activity, error);
            return;
        }
        // The first tap only switches views; nothing is sent.
        if (!mRequestView.isConfirmationView()) {
            showConfirmationView();
            return;
        }
        // Note, card and traveler fields are read from the views right before sending.
        fillBooking();
        try {
            // Booking.BookingJsonAdapter shapes the JSON; the progress stays until onBookResponse
            // or onActionFailed.
            Gson gson = new GsonBuilder().registerTypeAdapter(Booking.class, new Booking.BookingJsonAdapter()).create();
            JSONObject payload = new JSONObject(gson.toJson(booking, Booking.class));
            DialogUtils.showProgress(activity);
            sendRequest(new Request(payload, "rq"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private String validate() {
        // Checks in order, the first failure wins: zone, pickup, vehicle, destination (needed by
        // the vehicle or by round trip), then a package in hourly mode.
        if (!zoneSupported) return getString(R.string.no_support_area);
        if (booking.getPickup() == null) return getString(R.string.pick_up_required);
        if (selectedVehicle == null) return getString(R.string.no_car_available);
        if ((selectedVehicle.isDestRequired() || mCbRoundTrip.isChecked()) && booking.getDestination() == null) {
            return getString(R.string.destination_required);
        }
        if (isHourly() && mSpinnerHourly.getSelectedItem() == null) return getString(R.string.package_info_none);
        return null;
    }

    private void fillBooking() {
        FragmentActivity activity = getActivity();
        DatabaseManager db = DatabaseManager.getInstance(activity);
        booking.setNote(edtNote.getText().toString().trim());
        booking.setRideSharing(mCbRideSharing.isChecked());
        booking.setCurrencyISO(currencyISO);
        // Tells whether a later time was chosen.
        booking.setTimePickUp(pickupTime != null);
        boolean business = mRequestView.isBusinessCheck();
        // A business trip sets traveler type 1 and the stored corporate id; personal sets 0 and no
        // id.
        booking.setTravelerType(business ? 1 : 0);
        booking.setCorporateId(business ? db.getCorporateId() : null);
        // A card sends its tokens, gateway, mask, type and holder with corporate or personal
        // payment; no card or type 2 books cash.
        if (selectedCard != null && selectedCard.getType() != 2) {
            booking.setPaymentType(business ? Booking.CORPORATE : Booking.PERSONAL);
            booking.setLocalToken(selectedCard.getLocalToken());
            booking.setCrossToken(selectedCard.getCrossToken());
            booking.setGateway(selectedCard.getGateway());
            booking.setCardMask(selectedCard.getCardMask());
            booking.setCardType(selectedCard.getCardType());
            booking.setCardHolder(selectedCard.getCardHolder());
        } else {
            booking.setPaymentType(Booking.CASH);
        }
    }

    private void showConfirmationView() {
        FragmentActivity activity = getActivity();
        // The promo row is hidden when the fleet hides promotions.
        mRequestView.showConfirmationView(!DatabaseManager.getInstance(activity).isShowPromo());
        mHeaderConfirm.setVisibility(View.VISIBLE);
        edtNote.setVisibility(View.VISIBLE);
        // Gestures are off so the pickup cannot move while confirming.
        qupMap.setGestureEnable(false);
        // Action 0 goes to the other bus subscribers; onActionHolder here reacts only to 1.
        bus.post(new ActionHolder(0));
    }

    private void showRequestView() {
        mRequestView.showRequestView();
        mHeaderConfirm.setVisibility(View.GONE);
        edtNote.setVisibility(View.GONE);
        // Gestures return, so dragging the map moves the pickup again.
        qupMap.setGestureEnable(true);
    }

    /**
     * The hamburger (1) in the toolbar leaves the confirmation view.
     */
    @Subscribe
    public void onActionHolder(ActionHolder holder) {
        if (holder.getAction() == 1 && mRequestView != null && mRequestView.isConfirmationView()) {
            showRequestView();
        }
    }

    @Subscribe
    public void onBookResponse(BookResponse response) {
        FragmentActivity activity = getActivity();
        if (activity == null) return;
        DialogUtils.closeMessage();
        Booking result = response.getBook();
        // Success needs the code flag and a booking with an id; otherwise bookError picks the
        // message.
        if (!response.isCode() || result == null || TextUtils.isEmpty(result.getBookId())) {
            DialogUtils.showMessage(activity, bookError(result));
            return;
        }
        // Missing places and card mask are copied from the sent booking before storing, so the
        // stored booking and recent places are complete.
        if (result.getPickup() == null) result.setPickup(booking.getPickup());
        if (result.getDestination() == null) result.setDestination(booking.getDestination());
        if (result.getCardMask() == null) result.setCardMask(booking.getCardMask());
        DatabaseManager db = DatabaseManager.getInstance(activity);
        db.addBook(result);
        db.addRecentLocation(result);
        // Back to the chooser with the pickup time reset to now, then the detail screen opens with
        // the booking id.
        showRequestView();
        setPickupTime(null);
        Intent intent = new Intent(activity, MyBookDetailActivity.class);
        intent.putExtra("book", result.getBookId());
        startActivity(intent);
    }

    /**
     * A failed request (QUpImplement has shown the error): close what waits for its reply.
     */
    @Subscribe
    public void onActionFailed(ActionFailedEvent event) {
        String action = event.getAction();
        if ("eta".equals(action) && mETAProgressView != null) {
            mETAProgressView.setVisibility(View.GONE);
        } else if ("rq".equals(action) || "getListCard".equals(action) || "airlineFlightSchedules".equals(action)
                || "checkPromotionCode".equals(action)) {
            // Any of these failures clears all three waits, not just its own, and closes the
            // progress dialog.
            awaitingCards = awaitingFlights = false;
            pendingPromoCode = null;
            DialogUtils.closeMessage();
        } else if ("listPromos".equals(action)) {
            awaitingPromos = false;
        }
    }

    private String bookError(Booking result) {
        // The first reason found wins: the server's message, then each flag in turn; every flag
        // signals a problem when false except isStoppedDispatch, which does when true.
        if (result == null) return getString(R.string.error_book_failed);
        if (!TextUtils.isEmpty(result.getError_message())) return result.getError_message();
        if (!result.isCrossZone()) return getString(R.string.error_cross_zone);
        if (!result.isSameZone()) return getString(R.string.error_same_zone);
        if (!result.isLimit()) return getString(R.string.error_book_limit);
        if (!result.isRate()) return getString(R.string.error_no_rate);
        if (!result.isOnDemand()) return getString(R.string.error_on_demand);
        if (result.isStoppedDispatch()) return getString(R.string.error_stopped_dispatch);
        if (!result.notBlackList()) return getString(R.string.error_black_list);
        if (!result.isCredit()) return getString(R.string.error_credit);
        if (!result.isPreAuthorized()) return getString(R.string.error_pre_authorized);
        return getString(R.string.error_book_failed);
    }

    /* helpers */

    private static List<Address> listOf(Address address) {
        // A one-element list for setExtraDestination and Address.to.
        List<Address> list = new ArrayList<>();
        list.add(address);
        return list;
    }

    private static JSONArray geoArray(Address address) {
        JSONArray geo = new JSONArray();
        try {
            // [longitude, latitude], the order Address geo arrays use.
            geo.put(address.getGeo()[0]).put(address.getGeo()[1]);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return geo;
    }

    /**
     * A JSON object from name, value pairs; null values are left out.
     */
    private static JSONObject json(Object... pairs) {
        JSONObject object = new JSONObject();
        try {
            // Pairs are read two at a time; a trailing name without value is ignored and null
            // values are skipped, e.g. json("a", 1, "b", null) gives {"a":1}.
            for (int i = 0; i + 1 < pairs.length; i += 2) {
                if (pairs[i + 1] != null) object.put((String) pairs[i], pairs[i + 1]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}
