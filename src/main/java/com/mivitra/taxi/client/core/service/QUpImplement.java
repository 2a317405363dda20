/*
 * Turns socket replies into typed events on the Otto bus. Each reply is routed by its action name
 * to a handler that parses the payload (a JSONObject, a JSONArray or a Boolean) with Gson and
 * posts the result. Some handlers first write to local storage through DatabaseManager or
 * DeviceDbHelper, so subscribers reacting to the event can read the stored data. Every reply
 * enters through onSocketResponse, which drops everything while the stored state is 5 and turns
 * failed results into an ActionFailedEvent and a toast before any dispatch. The bus and activity
 * are fixed at construction; state is the only mutable field.
 */
package com.mivitra.taxi.client.core.service;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.mivitra.carresagroup.R;
import com.squareup.otto.Bus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.Airline;
import unnamed.ActionFailedEvent;
import unnamed.BannerResponse;
import unnamed.EditNoteResponse;
import unnamed.Booking;
import unnamed.BookingUpdatedEvent;
import unnamed.BooksResponse;
import unnamed.BookResponse;
import unnamed.SendMailResponse;
import unnamed.CardsResponse;
import unnamed.ChargeResponse;
import unnamed.DatabaseManager;
import unnamed.DataSettingResponse;
import unnamed.DestinationResponse;
import unnamed.DeviceDbHelper;
import unnamed.DialogUtils;
import unnamed.DriverInfoResponse;
import unnamed.EtaResponse;
import unnamed.ExtraDestinationResponse;
import unnamed.InboxListResponse;
import unnamed.FlightResult;
import unnamed.GeoState;
import unnamed.EditProfileAddressResponse;
import unnamed.InboxChangedEvent;
import unnamed.CreditTokenResponse;
import unnamed.AirlinesResponse;
import unnamed.PromoListResponse;
import unnamed.LocationItem;
import unnamed.ThirdPartyLocationsResponse;
import unnamed.LogoutEvent;
import unnamed.PackageRateResponse;
import unnamed.DeleteInboxResponse;
import unnamed.PromoEvent;
import unnamed.Receipt;
import unnamed.Result;
import unnamed.EditProfileResponse;
import unnamed.ServicePackage;
import unnamed.DeleteCardResponse;
import unnamed.SosPhoneNumberResponse;
import unnamed.TicketsResponse;
import unnamed.TipTaxUpdatedEvent;
import unnamed.AdditionalServiceResponse;
import unnamed.VehicleDetailResponse;
import unnamed.ZipCodeEvent;

/**
 * Implements the listener by fanning each reply out to the bus. Every handler runs on the thread
 * that called onSocketResponse; only the error toast is moved to the UI thread.
 */
@SuppressWarnings("all")
public class QUpImplement implements QUpListener {

    private final Bus bus;
    /**
     * Starts at 0, so replies are processed until a caller sets it to 5 through setState.
     */
    private int state;

    private final Activity activity;

    /**
     * Both arguments are kept for the object's lifetime. The activity is used for database access,
     * dialogs and the UI thread.
     */
    public QUpImplement(Bus bus, Activity activity) {
        this.bus = bus;
        this.activity = activity;
    }

    /**
     * Any int is accepted without checks, but in this class only the value 5 changes behaviour.
     */
    public void setState(int state) {
        this.state = state;
    }



    @Override
    public void onSocketResponse(String action, final Result result) {
        // responses are ignored while in state 5
        if (state == 5) {
            return;
        }
        // Because this check comes first, no handler ever sees the model of a failed result.
        if (!result.isSuccess()) {
            handleError(action);
            return;
        }
        // The model's runtime type depends on the action. Handlers cast it to JSONObject,
        // JSONArray or Boolean, so a payload of another type throws ClassCastException out of this
        // method.
        Object model = result.getModel();
        // An unknown action falls through silently, with no event and no error. Both credit token
        // actions share one handler, and so do both promotion checks; handlePromoCheck passes the
        // action name on so subscribers can tell the two promotion checks apart.
        switch (action) {
            case "gListBooking":
                handleBookingList(model);
                break;
            case "editNoteBooking":
                handleEditNote(model);
                break;
            case "drvInfo":
                handleDriverInfo(model);
                break;
            case "updateDestinationPsg":
                handleDestination(model);
                break;
            case "getFleetInfo":
                handleFleetInfo(model);
                break;
            case "getCancelAmount":
                // The message is closed before parsing, so it still closes even if the charge
                // payload then fails to parse.
                DialogUtils.closeMessage();
                handleCancelAmount(model);
                break;
            case "isShowZipCode":
                handleIsShowZipCode(model);
                break;
            case "createCreditToken":
            case "updateCreditToken":
                handleCreditToken(model);
                break;
            case "getListCard":
                handleCreditCards(model);
                break;
            case "deleteListCreditToken":
                handleDeleteCreditToken(model);
                break;
            case "editProfile":
                handleEditProfile(model);
                break;
            case "sendMailApp":
                handleSendMail(model);
                break;
            case "listTicketsByUserAndStatus":
                handleTickets(model);
                break;
            case "getListForceRating":
                handleTipAndTax(model);
                break;
            case "getPackageRate":
                handlePackageRate(model);
                break;
            case "re":
                handleAdditionalService(model);
                break;
            case "rq":
                handleBookingInfo(model);
                break;
            case "eta":
                handleEtaEvent(model);
                break;
            case "checkPromotion":
            case "checkPromotionCode":
                handlePromoCheck(model, action);
                break;
            case "listPromos":
                handlePromos(model);
                break;
            case "getBannerAds":
                handleBanners(model);
                break;
            case "searchAirlines":
                handleAirlineSearch(model);
                break;
            case "airlineFlightSchedules":
                handleFlightSchedules(model);
                break;
            case "search3rdLocation":
                handleLocationSearch(model);
                break;
            case "updateExtraDestinationPsg":
                handleExtraDestination(model);
                break;
            case "getSOSPhoneNumber":
                handleSosNumber(model);
                break;
            case "sos":
                handleNoop(model);
                break;
            case "getListInbox":
                handleInboxList(model);
                break;
            case "readInbox":
                // The counter is updated before InboxChangedEvent is posted, so the database call
                // has already returned when subscribers receive the event; the reply's model is
                // not read.
                DatabaseManager.getInstance(activity).updateInboxNumber(false);
                bus.post(new InboxChangedEvent());
                break;
            case "deleteListInbox":
                // The model is ignored, and subscribers receive an empty DeleteInboxResponse.
                bus.post(new DeleteInboxResponse());
                break;
            case "editProfileAddressPax":
                handleEditProfileAddress(model);
                break;
            case "getTrackingDrv":
                // The model must be a JSONObject here; the same holds for notMe below.
                handleCurrentLocation((JSONObject) model);
                break;
            case "notMe":
                handleBookingUpdate((JSONObject) model);
                break;
            case "logout":
                handleLogout();
                break;
        }
    }

    /**
     * The number is only stored, and no event is posted for this action.
     */
    private void handleSosNumber(Object model) {
        SosPhoneNumberResponse response = new Gson().fromJson(model.toString(), SosPhoneNumberResponse.class);
        // The model must be a JSONArray. An empty array posts nothing, so a search with zero hits
        // produces no event at all.
        DeviceDbHelper.getInstance(activity).addSOSNumber(response.getSOSPhoneNumber());
    }

    private void handleExtraDestination(Object model) {
        ExtraDestinationResponse response = new Gson().fromJson(model.toString(), ExtraDestinationResponse.class);
        bus.post(response);
    }

    private void handleLocationSearch(Object model) {
        if (((JSONArray) model).length() > 0) {
            // The anonymous TypeToken keeps the generic element type, so Gson builds LocationItem
            // objects rather than maps.
            ArrayList<LocationItem> locationsArr = new Gson().fromJson(model.toString(), new TypeToken<List<LocationItem>>() {}.getType());
            ThirdPartyLocationsResponse result = new ThirdPartyLocationsResponse(locationsArr);
            bus.post(result);
        }
    }

    private void handleFlightSchedules(Object model) {
        FlightResult result = new Gson().fromJson(model.toString(), FlightResult.class);
        bus.post(result);
    }

    private void handleAirlineSearch(Object model) {
        // As with location search, an empty JSONArray means no AirlinesResponse is posted.
        if (((JSONArray)model).length() > 0) {
            ArrayList<Airline> airlineList = new Gson().fromJson(model.toString(), new TypeToken<List<Airline>>() {}.getType());
            AirlinesResponse result = new AirlinesResponse(airlineList);
            bus.post(result);
        }
    }

    private void handleBanners(Object model) {
        try {
            JSONObject response = (JSONObject) model;
            // Banners are stored and posted only when the object is non-empty and has a non-empty
            // "banners" array. For example, {"banners":[]} does neither. If "banners" is not an
            // array, getJSONArray throws a JSONException that is caught below.
            if (response.length() > 0 && response.has("banners") && response.getJSONArray("banners").length() > 0) {
                BannerResponse list = new Gson().fromJson(model.toString(), BannerResponse.class);
                DatabaseManager.getInstance(activity).addBanners(list);
                bus.post(list);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void handlePromos(Object model) {
        PromoListResponse promos = new Gson().fromJson(model.toString(), PromoListResponse.class);
        bus.post(promos);
    }

    private void handlePromoCheck(Object model, String action) {
        PromoEvent event = new Gson().fromJson(model.toString(), PromoEvent.class);
        event.setAction(action);
        bus.post(event);
    }

    private void handleEtaEvent(Object model) {
        EtaResponse etaResponse = new Gson().fromJson(model.toString(), EtaResponse.class);
        bus.post(etaResponse);
    }

    /**
     * The raw model must be a JSONObject, and a custom Booking adapter is registered for the
     * parse.
     */
    private void handleBookingInfo(Object model) {
        JSONObject result = (JSONObject) model;
        BookResponse response = new BookResponse();
        try {
            // A missing "code" counts as false. For example, {"info":"{...}"} parses the string
            // under "info", while {"code":true, ...} parses the whole object as the booking.
            boolean code = result.has("code") && result.getBoolean("code");
            response.setCode(code);
            Gson gSon = new GsonBuilder()
                    .registerTypeAdapter(Booking.class, new Booking.BookingJsonAdapter())
                    .create();
            if (!response.isCode()){
                // If "info" is absent, getString throws a JSONException, and no BookResponse is
                // posted.
                Booking book = gSon.fromJson(result.getString("info"), Booking.class);
                response.setBook(book);
            } else {
                Booking book = gSon.fromJson(result.toString(), Booking.class);
                response.setBook(book);
            }
            bus.post(response);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void handleAdditionalService(Object model){
        AdditionalServiceResponse response = new Gson().fromJson(model.toString(), AdditionalServiceResponse.class);
        // The additional services are saved only when the return code is 1, but the response is
        // posted in every case so subscribers can inspect the code.
        if (response.getReturnCode() == 1) {
            DatabaseManager.getInstance(activity).updateAdditionService(response.getResult().getAdditionalService());
        }
        bus.post(response);
    }

    private void handlePackageRate(Object model){
        // The model is expected to be a JSON array of packages, wrapped into a single response
        // object.
        ArrayList<ServicePackage> packageArr = new Gson().fromJson(model.toString(), new TypeToken<List<ServicePackage>>() {}.getType());
        PackageRateResponse response = new PackageRateResponse(packageArr);
        bus.post(response);
    }

    private void handleTipAndTax(Object model){
        DataSettingResponse response = new Gson().fromJson(model.toString(), DataSettingResponse.class);
        // Settings are saved and the event posted only when the return code is 1 and the receipt
        // list is non-null and non-empty. Otherwise nothing is posted.
        if (response.getReturnCode() == 1) {
            List<Receipt> listData = response.getData();
            if (listData != null && !listData.isEmpty()) {
                // The setting object must contain tipActive, taxActive and techFeeActive.
                // JsonObject.get returns null for an absent key, and getAsBoolean on that throws.
                JsonObject setting = response.getSetting();
                DatabaseManager.getInstance(activity).updateTipAndTax(listData,
                        setting.get("tipActive").getAsBoolean(),
                        setting.get("taxActive").getAsBoolean(),
                        setting.get("techFeeActive").getAsBoolean());
                bus.post(new TipTaxUpdatedEvent());
            }
        }
    }


    private void handleTickets(Object model){
        TicketsResponse response = new Gson().fromJson(model.toString(), TicketsResponse.class);
        bus.post(response);
    }

    private void handleSendMail(Object model){
        SendMailResponse response = new Gson().fromJson(model.toString(), SendMailResponse.class);
        bus.post(response);
    }

    private void handleEditProfile(Object model){
        EditProfileResponse response = new Gson().fromJson(model.toString(), EditProfileResponse.class);
        bus.post(response);
    }

    private void handleDeleteCreditToken(Object model){
        DeleteCardResponse response = new Gson().fromJson(model.toString(), DeleteCardResponse.class);
        bus.post(response);
    }

    private void handleCreditCards(Object model){
        // Parsing is delegated to CardsResponse.get. The cards and clearing houses are written to
        // the database before the response is posted.
        CardsResponse cardsResponse = CardsResponse.get(model);
        DatabaseManager.getInstance(activity).addCreditCards(cardsResponse.getCards(), cardsResponse.getPaymentClearanceHouses());
        bus.post(cardsResponse);
    }

    private void handleCreditToken(Object model){
        CreditTokenResponse response = new Gson().fromJson(model.toString(), CreditTokenResponse.class);
        bus.post(response);
    }

    private void handleIsShowZipCode(Object model){
        // The model must be a Boolean for the cast to succeed.
        bus.post(new ZipCodeEvent((Boolean) model));
    }

    private void handleCancelAmount(Object model){
        ChargeResponse response = new Gson().fromJson(model.toString(), ChargeResponse.class);
        bus.post(response);
    }

    private void handleFleetInfo(Object model){
        VehicleDetailResponse response = new Gson().fromJson(model.toString(), VehicleDetailResponse.class);
        bus.post(response);
    }

    private void handleDestination(Object model){
        DestinationResponse response = new Gson().fromJson(model.toString(), DestinationResponse.class);
        bus.post(response);
    }

    private void handleDriverInfo(Object model){
        DriverInfoResponse driverInfoResponse = new Gson().fromJson(model.toString(), DriverInfoResponse.class);
        bus.post(driverInfoResponse);
    }

    private void handleEditNote(Object response){
        EditNoteResponse result = new Gson().fromJson(response.toString(), EditNoteResponse.class);
        bus.post(result);
    }

    /**
     * Uses the same Booking adapter as the single-booking handlers so list entries deserialize the
     * same way.
     */
    private void handleBookingList(Object model){
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(Booking.class, new Booking.BookingJsonAdapter());
        Gson gSon = builder.create();
        List<Booking> listBooks = gSon.fromJson(model.toString(), new TypeToken<List<Booking>>(){}.getType());
        // The list is stored before BooksResponse is posted, so subscribers can read the bookings
        // from the database.
        DatabaseManager.getInstance(activity).addListBooking(listBooks);
        bus.post(new BooksResponse(listBooks));
    }

    private void handleCurrentLocation(JSONObject response) {
        try {
            // A location is posted only when code is 1. "cur" holds latitude at index 0 and
            // longitude at index 1. For example, [10.5, 106.7] gives lat 10.5 and lon 106.7. A
            // missing key or a short array throws a caught JSONException.
            if (response.getInt("code") == 1) {

                JSONArray location = response.getJSONArray("cur");
                GeoState driverLocation = new GeoState();
                driverLocation.setLat(location.getDouble(0));
                driverLocation.setLon(location.getDouble(1));
                driverLocation.setFocusDirection(true);
                bus.post(driverLocation);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void handleBookingUpdate(JSONObject res){
        try {
            // On code 1 the stored booking is replaced: the row named by "bookId" is deleted, then
            // the booking parsed from "bookInfo" is added. The event carries the parsed booking's
            // id. Any other code shows the connection error message instead.
            if (res.getInt("code") == 1) {
                final Booking bookNew = new GsonBuilder()
                        .registerTypeAdapter(Booking.class, new Booking.BookingJsonAdapter())
                        .create()
                        .fromJson(res.getString("bookInfo"), Booking.class);

                // Deleting before adding keeps one stored copy when the reply's bookId matches the
                // parsed booking's id.
                DatabaseManager.getInstance(activity).deleteBooking(res.getString("bookId"));
                DatabaseManager.getInstance(activity).addBook(bookNew);

                bus.post(new BookingUpdatedEvent(bookNew.getBookId()));
            } else {
                DialogUtils.showMessage(activity, R.string.error_connection);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void handleEditProfileAddress(Object model) {
        EditProfileAddressResponse response = new Gson().fromJson(model.toString(), EditProfileAddressResponse.class);
        bus.post(response);
    }

    /**
     * Inbox results are parsed as an InboxListResponse. The model must be a JSONObject.
     */
    private void handleInboxList(Object model) {
        // The cast only checks the type, since Gson parses from the string form.
        JSONObject response = (JSONObject) model;
        InboxListResponse inboxList = new Gson().fromJson(response.toString(), InboxListResponse.class);
        bus.post(inboxList);
    }
    /**
     * The reply's model is not read; only a LogoutEvent is posted.
     */
    private void handleLogout(){
        bus.post(new LogoutEvent());
    }

    /**
     * A successful sos reply is consumed here so no event is posted for it.
     */
    private void handleNoop(Object model) {
        // noop
    }

    /**
     * The failure event is posted on the calling thread, while the toast is moved to the UI thread
     * and skipped if the activity is already finishing.
     */
    private void handleError(String action){
        bus.post(new ActionFailedEvent(action));
        activity.runOnUiThread(() -> {
            if (!activity.isFinishing()) {
                DialogUtils.showToast(activity, R.string.error_connection, false);
            }
        });
    }
}
