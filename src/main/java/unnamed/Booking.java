/*
 * Holds one ride booking (addresses, pickup time, payment and card data, vehicle and driver
 * details, dispatch flags and a numeric status) and converts it to and from JSON through the
 * nested BookingJsonAdapter. The adapter reads and writes the private fields directly, so setter
 * logic such as the "Now" default for an empty pickup time does not run while deserializing.
 * serialize builds a top-level object with platform, pricing and traveler data, a
 * payment-dependent "psgInfo" or "corporateInfo" block and a nested "request" object. deserialize
 * reads that "request" block as well as server fields such as "status", "drvInfo" and "drvCancel"
 * or "drvConfirm". Status strings become int codes through setStatus(String), and getStatusString
 * turns the code plus stoppedDispatch into a string resource id.
 */
package unnamed;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;
import com.mivitra.carresagroup.R;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serializable so a booking can be passed whole between components; the nested Rating is
 * Serializable too, since it sits in the rating field.
 */
public class Booking implements Serializable {
    /**
     * Status codes from PENDING through ARRIVED are stored in status by setStatus(String) and read
     * back by getStatusString. PRE_PAID is compared with paymentType, not status: it is one of the
     * serializer's payment cases.
     */
    public static final int PENDING = 0;
    public static final int CONFIRM = 1;
    public static final int IN_CAR = 2;
    public static final int DROP_OFF = 3;
    public static final int PRE = 4;
    public static final int CONFIRM_PRE = 5;
    public static final int ARRIVED = 6;
    public static final int PRE_PAID = 7;
    /**
     * Payment type codes, compared only against paymentType in the serializer's switch. CORPORATE,
     * DIRECT_BILLING and PERSONAL get their own branches there, and CASH, FLEET_CARD and any other
     * value take the default branch. Some numbers equal status codes (FLEET_CARD and ARRIVED are
     * both 6), but the two groups go into different fields.
     */
    public static final int FLEET_CARD = 6;
    public static final int DIRECT_BILLING = 5;
    public static final int CORPORATE = 4;
    public static final int PERSONAL = 2;
    public static final int CASH = 1;
    public static final int REMOVE = -1;
    public static final int REMOVE_ADD = -2;

    public static final int STATUS_NOW = 0;
    public static final int STATUS_PRE = 1;
    /**
     * Stored by setPickUpTime when it receives a null or empty time, and sent as the request's
     * "pickUpTime".
     */
    private static final String BOOK_NOW = "Now";

    private String token;
    private String bookId;
    /**
     * Defaults to true; deserialize overwrites it only when "psgInfo" is present, setting it to
     * whether that value is a JSON object.
     */
    private boolean isActive = true;
    private String state;
    private String zipCode;
    private String country;
    private String street;
    private String city;
    private String driverPhone;
    private String driverUserId;
    private String vhcPhone;
    private String plateNumber;
    private String vhcId;
    private String vehicleModelName;
    private String vehicleMakeName;
    private String driverLastName;
    private String driverFirstName;
    private double driverLon;
    private double driverLat;
    private Address pickup;
    private String pickUpTime;
    private Address destination;
    private List<Address> extraDestination;
    private int tip;
    private int pricingType;
    private String promo;
    private String promoValue;
    /**
     * serialize sends mode.ordinal() as "type", so a booking left at ONE_WAY goes out as 0.
     */
    private TripMode mode = TripMode.ONE_WAY;
    private String packageRateId;
    private String packageRateName;
    /**
     * serialize sends typeRate.ordinal() as "typeRate"; REGULAR goes out as 0.
     */
    private RateType typeRate = RateType.REGULAR;
    private boolean isDestRequired;
    private String displayName;
    private long estimateValue;
    private String distance;
    private double distanceValue;
    private String time;
    private String bookFrom;
    private String fare;
    private int travelerType;
    private int paymentType;
    private String localToken;
    private String crossToken;
    private String gateway;
    private String cardMask;
    private String cardType;
    private String cardHolder;
    /**
     * Holds JSON text rather than a plain name. deserialize stores the "vehicleType" array's
     * toString(), and serialize parses it back into a JSON element.
     */
    private String vehicleType;
    /**
     * When non-empty it wins over vehicleType in serialize, which replaces the request's
     * "vehicleType" with a one-element array holding this id.
     */
    private String typeAffiliateId;
    private String currencySymbol;
    private String currencyISO;
    private String clientId;
    private String chargeCode;
    private String corporateId;
    private String fleetId;
    private FlightResult.FlightInfo infoAir;
    /**
     * Start as "" rather than null, so serialize writes empty strings for flightNumber and iata
     * into flightInfo until they are set.
     */
    private String airline = "";
    private String flightNumber = "";
    private String iata = "";
    private int hourly;
    /**
     * Starts at -1 and goes into flightInfo as a string, so an unset booking sends "type": "-1".
     */
    private int type = -1;
    /**
     * Holds one of the status codes above; the int default 0 makes a new booking PENDING.
     */
    private int status;
    private boolean dispatchRideSharing;
    private String liked;
    private String policies;
    private String vehicleTypeRequest;
    private String note;
    private boolean stoppedDispatch;
    /**
     * These flags start true, and deserialize overwrites each one only when its key is present, so
     * a response that omits a flag leaves it true.
     */
    private boolean crossZone = true;
    private boolean sameZone = true;
    private boolean limit = true;
    private boolean dispatchImmediate = false;
    private boolean notBlackList = true;
    private boolean onDemand = true;
    private boolean rate = true;
    private boolean rideSharing;
    /**
     * deserialize sets both bounds to the string "-1" when the key is absent; a booking made by a
     * constructor keeps them null.
     */
    private String minimumBookAhead;
    private String maximumBookAhead;
    private String companyName;
    private String caseNumber;
    /**
     * Starts true. deserialize reads preAuthorizedAmount and preAuthorizedCode only when the
     * response sets this to false.
     */
    private boolean preAuthorized = true;
    private boolean credit = true;
    private int preAuthorizedCode;
    private double preAuthorizedAmount;
    private String error_message;
    private Quote bookETA;
    /**
     * Starts true; deserialize sets it from a top-level "pickUpTime" that comes without a "code"
     * key.
     */
    private boolean timePickUp = true;
    private int updateStatus;
    private List<ServiceInfo> bookAddlServices;
    private String driverAvatar;
    /**
     * Filled only from "drvInfo.rating" in deserialize.
     */
    private Rating rating;


    /**
     * equals compares bookId alone, so a booking built from just an id equals any fully loaded
     * booking with the same id.
     */
    public Booking(String id) {
        this.bookId = id;
    }

    public Booking() {
    }

    public Rating getRating() {
        return rating;
    }

    public void setRating(Rating rating) {
        this.rating = rating;
    }

    public boolean isDispatchRideSharing() {
        return dispatchRideSharing;
    }

    public void setDispatchRideSharing(boolean dispatchRideSharing) {
        this.dispatchRideSharing = dispatchRideSharing;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getCaseNumber() {
        return caseNumber;
    }

    public void setCaseNumber(String caseNumber) {
        this.caseNumber = caseNumber;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getCardHolder() {
        return cardHolder;
    }

    public void setCardHolder(String cardHolder) {
        this.cardHolder = cardHolder;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public boolean isRideSharing() {
        return rideSharing;
    }

    public void setRideSharing(boolean rideSharing) {
        this.rideSharing = rideSharing;
    }

    public String getError_message() {
        return error_message;
    }

    public boolean isRate() {
        return rate;
    }

    public boolean isOnDemand() {
        return onDemand;
    }

    public boolean isDispatchImmediate() {
        return dispatchImmediate;
    }

    public void setDispatchImmediate(boolean dispatchImmediate) {
        this.dispatchImmediate = dispatchImmediate;
    }

    public String getPromoValue() {
        return promoValue;
    }

    public void setPromoValue(String promoValue) {
        this.promoValue = promoValue;
    }

    public void setBookETA(Quote estimate) {
        this.bookETA = estimate;
    }

    public Quote getBookETA() {
        return bookETA;
    }

    public List<ServiceInfo> getBookAddlServices() {
        return bookAddlServices;
    }

    public void setBookAddlServices(List<ServiceInfo> addlServices) {
        this.bookAddlServices = addlServices;
    }

    public FlightResult.FlightInfo getInfoAir() {
        return infoAir;
    }

    public void setInfoAir(FlightResult.FlightInfo infoAir) {
        this.infoAir = infoAir;
    }

    public TripMode getMode() {
        return mode;
    }

    public void setMode(TripMode mode) {
        this.mode = mode;
    }

    public String getFlightNumber() {
        return flightNumber;
    }

    public void setFlightNumber(String flightNumber) {
        this.flightNumber = flightNumber;
    }

    public String getIata() {
        return iata;
    }

    public void setIata(String iata) {
        this.iata = iata;
    }

    public String getAirline() {
        return airline;
    }

    public void setAirline(String airline) {
        this.airline = airline;
    }

    public int getUpdateStatus() {
        return updateStatus;
    }

    public void setUpdateStatus(int updateStatus) {
        this.updateStatus = updateStatus;
    }

    public String getVehicleTypeRequest() {
        return vehicleTypeRequest;
    }

    public void setVehicleTypeRequest(String vehicleTypeRequest) {
        this.vehicleTypeRequest = vehicleTypeRequest;
    }

    public String getCardMask() {
        return cardMask;
    }

    public void setCardMask(String cardMask) {
        this.cardMask = cardMask;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setChargeCode(String chargeCode) {
        this.chargeCode = chargeCode;
    }

    public int getTip() {
        return tip;
    }

    public void setTip(int tip) {
        this.tip = tip;
    }

    public int getPricingType() {
        return pricingType;
    }

    public void setPricingType(int pricingType) {
        this.pricingType = pricingType;
    }

    public void setPaymentType(int paymentType) {
        this.paymentType = paymentType;
    }

    public String getPromo() {
        return promo;
    }

    public void setPromo(String promo) {
        this.promo = promo;
    }

    public String getLocalToken() {
        return localToken;
    }

    public void setLocalToken(String localToken) {
        this.localToken = localToken;
    }

    public String getCrossToken() {
        return crossToken;
    }

    public void setCrossToken(String crossToken) {
        this.crossToken = crossToken;
    }

    public String getGateway() {
        return gateway;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    /**
     * Returns "$" when the stored symbol is null or empty, so callers always receive a symbol.
     */
    public String getCurrencySymbol() {
        if (TextUtils.isEmpty(currencySymbol)) {
            return "$";
        }
        return currencySymbol;
    }

    public void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol;
    }

    /**
     * Returns "USD" when the stored code is null or empty.
     */
    public String getCurrencyISO() {
        if (TextUtils.isEmpty(currencyISO)) {
            return "USD";
        }
        return currencyISO;
    }

    public void setCurrencyISO(String currencyISO) {
        this.currencyISO = currencyISO;
    }

    public void setCorporateId(String corporateId) {
        this.corporateId = corporateId;
    }

    public double getDriverLat() {
        return driverLat;
    }

    public double getDriverLon() {
        return driverLon;
    }

    public Address getPickup() {
        return pickup;
    }

    public void setPickup(Address pickup) {
        this.pickup = pickup;
    }

    public Address getDestination() {
        return destination;
    }

    public void setDestination(Address destination) {
        this.destination = destination;
    }

    public String getPickUpTime() {
        return pickUpTime;
    }

    /**
     * A null or empty time is stored as "Now", e.g. setPickUpTime("") makes getPickUpTime() return
     * "Now". deserialize writes the field directly and skips this default.
     */
    public void setPickUpTime(String pickUpTime) {
        if (TextUtils.isEmpty(pickUpTime)) {
            this.pickUpTime = BOOK_NOW;
        } else {
            this.pickUpTime = pickUpTime;
        }
    }

    public String getVhcId() {
        return vhcId;
    }

    public void setVhcId(String vhcId) {
        this.vhcId = vhcId;
    }

    public void setPackageRateId(String packageRateId) {
        this.packageRateId = packageRateId;
    }

    public void setPackageRateName(String packageRateName) {
        this.packageRateName = packageRateName;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    public void setVehicleType(String vehicleType) {
        this.vehicleType = vehicleType;
    }

    /**
     * Builds a label from the requested type plus whichever ids exist. With vehicleTypeRequest
     * "Sedan", vhcId "12" and plate "AB1" the result is "Sedan/ 12 [AB1]"; without vhcId it is
     * "Sedan/ AB1"; with neither it is just "Sedan". A null vehicleTypeRequest appears as "null"
     * in the formatted cases.
     */
    public String getVehicleTypeAndPlate() {
        if (!TextUtils.isEmpty(vhcId)) {
            if (!TextUtils.isEmpty(plateNumber)) {
                return String.format("%s/ %s [%s]", vehicleTypeRequest, vhcId, plateNumber);
            }
            return String.format("%s/ %s", vehicleTypeRequest, vhcId);
        }
        if (!TextUtils.isEmpty(plateNumber)) {
            return String.format("%s/ %s", vehicleTypeRequest, plateNumber);
        }
        return vehicleTypeRequest;
    }

    public String getFleetId() {
        return fleetId;
    }

    public void setFleetId(String fleetId) {
        this.fleetId = fleetId;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getBookFrom() {
        return bookFrom;
    }

    public void setBookFrom(String bookFrom) {
        this.bookFrom = bookFrom;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int bookStatus) {
        this.status = bookStatus;
    }

    /**
     * Maps a server status name to a code: "booked" gives CONFIRM and "confirmed" gives
     * CONFIRM_PRE. Any other name, e.g. "canceled", falls to PENDING. A null argument throws
     * NullPointerException from the String switch.
     */
    public void setStatus(String bookStatus) {
        switch (bookStatus) {
            case "confirmed":
                setStatus(CONFIRM_PRE);
                break;
            case "arrived":
                setStatus(ARRIVED);
                break;
            case "booked":
                setStatus(CONFIRM);
                break;
            case "engaged":
                setStatus(IN_CAR);
                break;
            case "droppedOff":
                setStatus(DROP_OFF);
                break;
            case "pre":
                setStatus(PRE);
                break;
            default:
                setStatus(PENDING);
                break;
        }
    }

    /**
     * Returns a string resource id for the current status, or 0 for a reservation that is still
     * dispatching, so callers must treat 0 as "show nothing". stoppedDispatch turns both PRE and
     * the default case into the time-out text.
     */
    public int getStatusString() {
        switch (status) {
            case CONFIRM:
                return R.string.status_confirm;
            case IN_CAR:
                return R.string.status_pickup;
            case DROP_OFF:
                return R.string.status_drop_off;
            case PRE:
                // a reservation still dispatching has no status text
                if (stoppedDispatch) {
                    return R.string.time_out;
                } else {
                    return 0;
                }
            case CONFIRM_PRE:
                return R.string.status_confirm_reservation;
            case ARRIVED:
                return R.string.arrived_waiting;
            // The default covers PENDING and any code with no case of its own, e.g. 7, which shows
            // the pending text unless dispatch has stopped.
            default:
                if (stoppedDispatch) {
                    return R.string.time_out;
                } else {
                    return R.string.status_pending;
                }
        }
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String id) {
        this.bookId = id;
    }

    public void setTypeRate(RateType typeRate) {
        this.typeRate = typeRate;
    }

    public String getDriverFirstName() {
        return driverFirstName;
    }

    public void setDriverFirstName(String firstName) {
        this.driverFirstName = firstName;
    }

    public String getDriverLastName() {
        return driverLastName;
    }

    public void setDriverLastName(String lastName) {
        this.driverLastName = lastName;
    }

    public boolean isCrossZone() {
        return crossZone;
    }

    public void setCrossZone(boolean crossZone) {
        this.crossZone = crossZone;
    }

    public boolean isSameZone() {
        return sameZone;
    }

    public void setSameZone(boolean sameZone) {
        this.sameZone = sameZone;
    }

    public boolean isStoppedDispatch() {
        return stoppedDispatch;
    }

    public void setStoppedDispatch(boolean stoppedDispatch) {
        this.stoppedDispatch = stoppedDispatch;
    }

    public boolean isTimePickUp() {
        return timePickUp;
    }

    public void setTimePickUp(boolean time) {
        this.timePickUp = time;
    }

    public boolean isPreAuthorized() {
        return preAuthorized;
    }

    public boolean isActive() {
        return isActive;
    }

    public boolean isLimit() {
        return limit;
    }

    public String getDriverAvatar() {
        return driverAvatar;
    }

    public void setDriverAvatar(String driverAvatar) {
        this.driverAvatar = driverAvatar;
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }

    public String getLiked() {
        return liked;
    }

    public void setLiked(String liked) {
        this.liked = liked;
    }

    public String getPolicies() {
        return policies;
    }

    public void setPolicies(String policies) {
        this.policies = policies;
    }

    public String getDriverPhone() {
        return driverPhone;
    }

    public void setDriverPhone(String driverPhone) {
        this.driverPhone = driverPhone;
    }

    public String getDriverUserId() {
        return driverUserId;
    }

    public void setDriverUserId(String driverUserId) {
        this.driverUserId = driverUserId;
    }

    public void setEstimateValue(long estimateValue) {
        this.estimateValue = estimateValue;
    }

    public boolean isCredit() {
        return credit;
    }

    public String getMinimumBookAhead() {
        return minimumBookAhead;
    }

    public String getMaximumBookAhead() {
        return maximumBookAhead;
    }

    public String getFare() {
        return fare;
    }

    public void setFare(String fare) {
        this.fare = fare;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getHourly() {
        return hourly;
    }

    public void setHourly(int hourly) {
        this.hourly = hourly;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getTravelerType() {
        return travelerType;
    }

    public void setTravelerType(int travelerType) {
        this.travelerType = travelerType;
    }

    public double getPreAuthorizedAmount() {
        return preAuthorizedAmount;
    }

    /**
     * Bookings are equal by bookId alone; two bookings without an id are equal. hashCode matches.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Booking) {
            return TextUtils.equals(this.bookId, ((Booking) obj).getBookId());
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return bookId != null ? bookId.hashCode() : 0;
    }

    public void setIsDestRequired(boolean isDestRequired) {
        this.isDestRequired = isDestRequired;
    }

    public boolean isDestRequired() {
        return isDestRequired;
    }

    public void setDistanceValue(double value) {
        this.distanceValue = value;
    }

    public String getVhcPhone() {
        return vhcPhone;
    }

    public void setVhcPhone(String vhcPhone) {
        this.vhcPhone = vhcPhone;
    }

    /**
     * The vehicleAvatar field is declared just below this setter; deserialize fills it from
     * "drvInfo.vehicleAvatar".
     */
    public void setVehicleAvatar(String avatar) {
        this.vehicleAvatar = avatar;
    }

    private String vehicleAvatar;

    public String getVehicleAvatar() {
        return vehicleAvatar;
    }

    public String getVehicleMakeName() {
        return vehicleMakeName;
    }

    public void setVehicleMakeName(String vehicleMakeName) {
        this.vehicleMakeName = vehicleMakeName;
    }

    public String getVehicleModelName() {
        return vehicleModelName;
    }

    public void setVehicleModelName(String vehicleModelName) {
        this.vehicleModelName = vehicleModelName;
    }

    /**
     * Puts make before model, e.g. make "Toyota" and model "Camry" give "Toyota Camry". When the
     * model is null or empty, the make is returned alone and may be null; a null make with a model
     * set gives "null Camry".
     */
    public String getVehicleModelAndMake() {
        if (!TextUtils.isEmpty(vehicleModelName)) {
            return String.format("%s %s", vehicleMakeName, vehicleModelName);
        }
        return vehicleMakeName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public int getPreAuthorizedCode() {
        return preAuthorizedCode;
    }

    public String getTypeAffiliateId() {
        return typeAffiliateId;
    }

    public void setTypeAffiliateId(String typeAffiliateId) {
        this.typeAffiliateId = typeAffiliateId;
    }

    public boolean notBlackList() {
        return notBlackList;
    }

    public List<Address> getExtraDestination() {
        return extraDestination;
    }

    public void setExtraDestination(List<Address> extraDestination) {
        this.extraDestination = extraDestination;
    }

    public RateType getTypeRate() {
        return typeRate;
    }

    /**
     * Inner class filled by a plain Gson in deserialize, so its public field names times and stars
     * must match the keys in "drvInfo.rating". getTime and setTime read and write times.
     */
    public class Rating implements Serializable {
        public int times;
        public int stars;

        public int getTime() {
            return times;
        }

        public void setTime(int times) {
            this.times = times;
        }

        public int getStars() {
            return stars;
        }

        public void setStars(int stars) {
            this.stars = stars;
        }
    }

    /**
     * Gson adapter for Booking. serialize writes the outgoing request shape, and deserialize
     * builds a Booking from any mix of request and server fields, keeping field defaults for every
     * key that is absent.
     */
    public static class BookingJsonAdapter implements JsonDeserializer<Booking>, JsonSerializer<Booking> {


        @Override
        public JsonElement serialize(Booking src, Type typeOfSrc, JsonSerializationContext context) {
            // A plain Gson with no registered adapters, so pickup, destination, extraDestination,
            // infoAir and bookETA are written from their own fields.
            Gson gson = new Gson();
            JsonObject jsonObject = new JsonObject();
            // Every serialized booking is tagged with the platform name.
            jsonObject.addProperty("platform", "Android");
            jsonObject.addProperty("bookFrom", src.bookFrom);
            jsonObject.addProperty("pricingType", src.pricingType);
            jsonObject.addProperty("travelerType", src.travelerType);

            JsonObject additional = new JsonObject();
            // The payment type decides where card and corporate data go. PERSONAL writes
            // "psgInfo.creditInfo"; DIRECT_BILLING and PRE_PAID write "corporateInfo" with case
            // and charge codes; CORPORATE writes "corporateInfo" with the card and all three ids.
            // Every other type writes only a corporate id, and only for travelerType 1.
            switch (src.paymentType) {
                case PERSONAL:
                    Map<String, String> cardInfo = new HashMap<>();
                    // localToken, crossToken, gateway and cardMask are put as they are, null
                    // included, while the seven card holder and address entries below are replaced
                    // by "" when null.
                    cardInfo.put("localToken", src.localToken);
                    cardInfo.put("crossToken", src.crossToken);
                    cardInfo.put("gateway", src.gateway);
                    cardInfo.put("cardMask", src.cardMask);
                    cardInfo.put("cardType", (src.cardType != null) ? src.cardType : "");
                    cardInfo.put("cardHolder", (src.cardHolder != null) ? src.cardHolder : "");
                    cardInfo.put("street", (src.street != null) ? src.street : "");
                    cardInfo.put("city", (src.city != null) ? src.city : "");
                    cardInfo.put("state", (src.state != null) ? src.state : "");
                    cardInfo.put("zipCode", (src.zipCode != null) ? src.zipCode : "");
                    cardInfo.put("country", (src.country != null) ? src.country : "");
                    additional.add("creditInfo", gson.toJsonTree(cardInfo));
                    jsonObject.add("psgInfo", additional);
                    // A personal card used by a traveler of type 1 still carries the corporate id,
                    // in a separate "corporateInfo" object next to "psgInfo".
                    if (src.travelerType == 1) {
                        JsonObject corInfo = new JsonObject();
                        corInfo.addProperty("corporateId", src.corporateId);
                        jsonObject.add("corporateInfo", corInfo);
                    }
                    break;
                case DIRECT_BILLING:
                case PRE_PAID:
                    // clientId goes out under the key "clientCaseMatter".
                    additional.addProperty("clientCaseMatter", src.clientId);
                    additional.addProperty("chargeCode", src.chargeCode);
                    if (src.travelerType == 1) {
                        additional.addProperty("corporateId", src.corporateId);
                    }

                    jsonObject.add("corporateInfo", additional);
                    break;
                case CORPORATE:
                    // This is the cardInfo declared in the PERSONAL case. Switch cases share one
                    // scope, so it is assigned here rather than declared again.
                    cardInfo = new HashMap<>();
                    cardInfo.put("localToken", src.localToken);
                    cardInfo.put("crossToken", src.crossToken);
                    cardInfo.put("gateway", src.gateway);
                    cardInfo.put("cardMask", src.cardMask);
                    cardInfo.put("cardType", (src.cardType != null) ? src.cardType : "");
                    cardInfo.put("cardHolder", (src.cardHolder != null) ? src.cardHolder : "");
                    cardInfo.put("street", (src.street != null) ? src.street : "");
                    cardInfo.put("city", (src.city != null) ? src.city : "");
                    cardInfo.put("state", (src.state != null) ? src.state : "");
                    cardInfo.put("zipCode", (src.zipCode != null) ? src.zipCode : "");
                    cardInfo.put("country", (src.country != null) ? src.country : "");
                    additional.add("creditInfo", gson.toJsonTree(cardInfo));
                    additional.addProperty("clientCaseMatter", src.clientId);
                    additional.addProperty("chargeCode", src.chargeCode);
                    additional.addProperty("corporateId", src.corporateId);

                    // For corporate payment the card details are nested inside "corporateInfo",
                    // and no "psgInfo" is written.
                    jsonObject.add("corporateInfo", additional);
                    break;
                default:
                    // Cash, fleet card and any unlisted payment type send no card data at all.
                    if (src.travelerType == 1) {
                        JsonObject corInfo = new JsonObject();
                        corInfo.addProperty("corporateId", src.corporateId);
                        jsonObject.add("corporateInfo", corInfo);
                    }
                    break;
            }

            JsonObject requestObject = new JsonObject();
            // A null pickup becomes a JSON null element rather than being left out.
            requestObject.add("pickup", gson.toJsonTree(src.pickup));
            // The explicit List<Address> type lets Gson use Address's field layout for each
            // element instead of the raw list type.
            requestObject.add("extraDestination", gson.toJsonTree(src.extraDestination, new TypeToken<List<Address>>(){}.getType()));
            // "services" is sent only for a non-null, non-empty list, converted by
            // ServiceInfo.get.
            if (src.getBookAddlServices() != null && src.getBookAddlServices().size() > 0) {
                requestObject.add("services", ServiceInfo.get(src.getBookAddlServices()));
            }
            if (src.destination != null) {
                requestObject.add("destination", gson.toJsonTree(src.destination));
            }
            requestObject.addProperty("pickUpTime", src.pickUpTime);
            requestObject.addProperty("paymentType", src.paymentType);
            // promoValue is sent only together with a non-empty promo code, so a stale value with
            // no code stays local.
            if (!TextUtils.isEmpty(src.promo)) {
                requestObject.addProperty("promo", src.promo);
                requestObject.addProperty("promoValue", src.promoValue);
            }
            requestObject.addProperty("tip", src.tip);
            requestObject.addProperty("hourly", src.hourly);
            requestObject.addProperty("packageRateId", src.packageRateId);
            requestObject.addProperty("packageRateName", src.packageRateName);
            // The enums travel as their ordinal positions: TO_AIRPORT is sent as 2, ROUND_TRIP
            // mode as 4 and RateType.HOURLY as 1, so reordering either enum changes what is sent.
            requestObject.addProperty("type", src.mode.ordinal());
            requestObject.addProperty("typeRate", src.typeRate.ordinal());
            // vehicleType is expected to hold JSON text, such as the array string stored by
            // deserialize, and is parsed back into a JSON element.
            if (!TextUtils.isEmpty(src.vehicleType)) {
                JsonParser parser = new JsonParser();
                requestObject.add("vehicleType", parser.parse(src.vehicleType));
            }
            // JsonObject.add replaces an existing key, so a non-empty typeAffiliateId overwrites
            // the parsed vehicleType with ["<id>"].
            if (!TextUtils.isEmpty(src.typeAffiliateId)) {
                JsonArray vehicleType = new JsonArray();
                vehicleType.add(src.typeAffiliateId);
                requestObject.add("vehicleType", vehicleType);
            }
            requestObject.addProperty("vehicleTypeRequest", src.vehicleTypeRequest);
            requestObject.addProperty("fleetId", src.fleetId);
            requestObject.addProperty("note", src.note);
            requestObject.addProperty("rideSharing", src.rideSharing);

            // Starts from infoAir's fields when present, then adds or overwrites flightNumber,
            // iata and type. With no flight info this gives
            // {"flightNumber":"","iata":"","type":"-1"}.
            JsonObject flightInfo = new JsonObject();
            if (src.infoAir != null) {
                flightInfo = gson.toJsonTree(src.infoAir).getAsJsonObject();
            }
            flightInfo.addProperty("flightNumber", src.flightNumber);
            flightInfo.addProperty("iata", src.iata);
            flightInfo.addProperty("type", String.valueOf(src.type));
            JsonObject moreInfo = new JsonObject();
            moreInfo.add("flightInfo", flightInfo);
            requestObject.add("moreInfo", moreInfo);

            if (src.bookETA != null) {
                // The packages are left out of the estimate sent; the caller's Quote keeps them.
                JsonElement jsonElement = gson.toJsonTree(src.bookETA);
                JsonObject objEstimate = jsonElement.getAsJsonObject();
                objEstimate.remove("packages");
                // The estimate joins this booking's own distance, distanceValue, time and
                // estimateValue with the quote as "fare"; without a bookETA these four fields are
                // not sent at all.
                JsonObject objEta = new JsonObject();
                objEta.addProperty("distance", src.distance);
                objEta.addProperty("distanceValue", src.distanceValue);
                objEta.addProperty("time", src.time);
                objEta.addProperty("estimateValue", src.estimateValue);
                objEta.add("fare", objEstimate);

                requestObject.add("estimate", objEta);
            }
            // Trip data is nested under "request", while payment and traveler data stay at the top
            // level.
            jsonObject.add("request", requestObject);
            return jsonObject;
        }

        @Override
        public Booking deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            // Starting from a default Booking means every absent key keeps its field default:
            // flags true, mode ONE_WAY, type -1, status PENDING.
            Booking value = new Booking();
            JsonObject jsonObject = json.getAsJsonObject();

            if (jsonObject.has("pricingType")) {
                value.setPricingType(jsonObject.get("pricingType").getAsInt());
            }


            // Reads the same "request" layout that serialize writes, so pickup, destination, extra
            // stops, note and promo value come back. The estimate, services, mode and rate type
            // are not restored from it.
            if (jsonObject.has("request")) {
                JsonObject request = jsonObject.getAsJsonObject("request");
                // Address.get receives null when "request" has no "pickup".
                value.pickup = Address.get(request.get("pickup"));
                if (request.has("vehicleTypeRequest")) {
                    value.vehicleTypeRequest = request.get("vehicleTypeRequest").getAsString();
                }
                if (request.has("note")) {
                    value.note = request.get("note").getAsString();
                }
                if (request.has("promoValue")) {
                    value.promoValue = request.get("promoValue").getAsString();
                }
                if (request.has("destination")) {
                    value.destination = Address.get(request.get("destination"));
                }
                if (request.has("extraDestination")) {
                    value.extraDestination = Address.getList(request.get("extraDestination"));
                }
                // Only flightNumber and iata are read back from "moreInfo.flightInfo"; infoAir and
                // type keep their defaults.
                if (request.has("moreInfo")) {
                    JsonObject moreInfo = request.get("moreInfo").getAsJsonObject();
                    if (moreInfo.has("flightInfo")) {
                        JsonObject flightInfo = moreInfo.get("flightInfo").getAsJsonObject();
                        if (flightInfo.has("flightNumber")) {
                            value.flightNumber = flightInfo.get("flightNumber").getAsString();
                        }
                        if (flightInfo.has("iata")) {
                            value.iata = flightInfo.get("iata").getAsString();
                        }
                    }
                }

                // A "vehicleType" that is not an array makes getAsJsonArray throw
                // IllegalStateException, which is caught and printed, so vehicleType stays null
                // and parsing goes on.
                try {
                    if (request.has("vehicleType")) {
                        if (!request.get("vehicleType").isJsonNull()) {
                            value.vehicleType = request.get("vehicleType").getAsJsonArray().toString();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Missing means false here, unlike the flags that default to true.
            value.dispatchRideSharing = jsonObject.has("dispatchRideSharing") && jsonObject.get("dispatchRideSharing").getAsBoolean();

            // A top-level "pickup" counts only when "code" is also present, and then it replaces
            // the pickup read from "request".
            if (jsonObject.has("pickup") && jsonObject.has("code")) {
                value.pickup = Address.get(jsonObject.get("pickup"));
            }
            // A "time" object supplies pickUpTime, but a top-level "pickUpTime" with "code"
            // present is read afterwards and wins.
            if (jsonObject.has("time")) {
                value.pickUpTime = jsonObject.get("time").getAsJsonObject().get("pickUpTime").getAsString();
            }
            if (jsonObject.has("pickUpTime")) {
                if (jsonObject.has("code")) {
                    value.pickUpTime = jsonObject.get("pickUpTime").getAsString();
                } else {
                    // Without "code", "pickUpTime" is a flag: an object value sets timePickUp
                    // true, otherwise its boolean value is used.
                    value.timePickUp = jsonObject.get("pickUpTime").isJsonObject() || jsonObject.get("pickUpTime").getAsBoolean();
                }
            }
            // Status is settled before the driver blocks. An unknown name maps to PENDING, and
            // "reservation": true then turns PENDING into PRE; e.g. status "queued" with a
            // reservation becomes PRE.
            if (jsonObject.has("status")) {
                value.setStatus(jsonObject.get("status").getAsString());
                if (value.status == PENDING && jsonObject.has("reservation")) {
                    if (jsonObject.get("reservation").getAsBoolean()) {
                        value.setStatus("pre");
                    }
                }
            }
            if (jsonObject.has("dispatchImmediate")) {
                value.dispatchImmediate = jsonObject.get("dispatchImmediate").getAsBoolean();
            }
            if (jsonObject.has("bookId")) {
                value.bookId = jsonObject.get("bookId").getAsString();
            }
            if (jsonObject.has("token")) {
                value.token = jsonObject.get("token").getAsString();
            }
            if (jsonObject.has("bookFrom")) {
                value.bookFrom = jsonObject.get("bookFrom").getAsString();
            }
            if (jsonObject.has("currencySymbol")) {
                value.currencySymbol = jsonObject.get("currencySymbol").getAsString();
            }
            if (jsonObject.has("currencyISO")) {
                value.currencyISO = jsonObject.get("currencyISO").getAsString();
            }
            if (jsonObject.has("fleetId")) {
                value.fleetId = jsonObject.get("fleetId").getAsString();
            }
            // A "psgInfo" key holding anything but an object, e.g. null or a string, marks the
            // booking inactive.
            if (jsonObject.has("psgInfo")) {
                value.isActive = jsonObject.get("psgInfo").isJsonObject();
            }
            // Driver details come from "drvInfo" first; "drvCancel" or "drvConfirm" below may then
            // override the phone, plate, fleet id and user id. Some keys are checked for JSON null
            // first; the others are read as strings whenever present.
            if (jsonObject.has("drvInfo") && !jsonObject.get("drvInfo").isJsonNull()) {
                JsonObject drvInfo = jsonObject.getAsJsonObject("drvInfo");
                if (drvInfo.has("companyName") && !drvInfo.get("companyName").isJsonNull()) {
                    value.setCompanyName(drvInfo.get("companyName").getAsString());
                }
                if (drvInfo.has("caseNumber") && !drvInfo.get("caseNumber").isJsonNull()) {
                    value.setCaseNumber(drvInfo.get("caseNumber").getAsString());
                }
                if (drvInfo.has("plateNumber")) {
                    value.plateNumber = drvInfo.get("plateNumber").getAsString();
                }
                if (drvInfo.has("liked")) {
                    value.liked = drvInfo.get("liked").getAsString();
                }
                if (drvInfo.has("rating")) {
                    // A fresh plain Gson maps the rating object onto Rating's times and stars
                    // fields.
                    value.rating = new Gson().fromJson(drvInfo.get("rating").getAsJsonObject(), Rating.class);
                }
                if (drvInfo.has("firstName")) {
                    value.driverFirstName = drvInfo.get("firstName").getAsString();
                }
                if (drvInfo.has("lastName")) {
                    value.driverLastName = drvInfo.get("lastName").getAsString();
                }
                if (drvInfo.has("avatar") && !drvInfo.get("avatar").isJsonNull()) {
                    value.setDriverAvatar(drvInfo.get("avatar").getAsString());
                }
                if (drvInfo.has("phone")) {
                    value.driverPhone = drvInfo.get("phone").getAsString();
                }
                if (drvInfo.has("userId")) {
                    value.driverUserId = drvInfo.get("userId").getAsString();
                }
                if (drvInfo.has("vhcId")) {
                    value.vhcId = drvInfo.get("vhcId").getAsString();
                }
                if (drvInfo.has("vehicleAvatar")) {
                    value.setVehicleAvatar(drvInfo.get("vehicleAvatar").getAsString());
                }
                if (drvInfo.has("vhcPhone") && !drvInfo.get("vhcPhone").isJsonNull()) {
                    value.setVhcPhone(drvInfo.get("vhcPhone").getAsString());
                }
                if (drvInfo.has("vehicleMakeName")) {
                    value.setVehicleMakeName(drvInfo.get("vehicleMakeName").getAsString());
                }
                if (drvInfo.has("vehicleModelName")) {
                    value.setVehicleModelName(drvInfo.get("vehicleModelName").getAsString());
                }
            }
            // "drvCancel" takes precedence: "drvConfirm" is read only when "drvCancel" is absent
            // or null. Either one changes status only while it is still PENDING, i.e. the
            // top-level status was missing or unknown and no reservation made it PRE.
            if (jsonObject.has("drvCancel") && !jsonObject.get("drvCancel").isJsonNull()) {
                JsonObject drvCancel = jsonObject.getAsJsonObject("drvCancel");
                if (drvCancel.has("status") && value.status == PENDING) {
                    value.setStatus(drvCancel.get("status").getAsString());
                }
                if (drvCancel.has("phone")) {
                    String phone = drvCancel.get("phone").getAsString();
                    // A different phone means a different driver, so the plate read from "drvInfo"
                    // is dropped; getVehicleTypeAndPlate then shows no plate for it.
                    if (!phone.equals(value.driverPhone)) {
                        value.driverPhone = phone;
                        value.plateNumber = null;

                    }
                }
                // These fleet and user ids overwrite the top-level "fleetId" and the "drvInfo"
                // user id read earlier.
                if (drvCancel.has("fleetId")) {
                    value.fleetId = drvCancel.get("fleetId").getAsString();
                }
                if (drvCancel.has("userId")) {
                    value.driverUserId = drvCancel.get("userId").getAsString();
                }
            } else if (jsonObject.has("drvConfirm") && !jsonObject.get("drvConfirm").isJsonNull()) {
                JsonObject drvConfirm = jsonObject.getAsJsonObject("drvConfirm");
                if (drvConfirm.has("status") && value.status == PENDING) {
                    value.setStatus(drvConfirm.get("status").getAsString());
                }
                if (drvConfirm.has("phone")) {
                    String phone = drvConfirm.get("phone").getAsString();
                    // Same rule as for "drvCancel": a new phone number means a different driver,
                    // so the plate from "drvInfo" is cleared.
                    if (!phone.equals(value.driverPhone)) {
                        value.driverPhone = phone;
                        value.plateNumber = null;
                    }
                }
                if (drvConfirm.has("fleetId")) {
                    value.fleetId = drvConfirm.get("fleetId").getAsString();
                }
                if (drvConfirm.has("userId")) {
                    value.driverUserId = drvConfirm.get("userId").getAsString();
                }
            }
            if (jsonObject.has("promo")) {
                value.promo = jsonObject.get("promo").getAsString();
            }
            // crossZone can be set twice: a "zoneSupport" object, checked afterwards, forces it
            // back to true even when "crossZone" was false.
            if (jsonObject.has("crossZone")) {
                value.crossZone = jsonObject.get("crossZone").getAsBoolean();
            }
            if (jsonObject.has("zoneSupport") && jsonObject.get("zoneSupport").isJsonObject()) {
                value.crossZone = true;
            }
            if (jsonObject.has("sameZone")) {
                value.sameZone = jsonObject.get("sameZone").getAsBoolean();
            }
            if (jsonObject.has("limit")) {
                value.limit = jsonObject.get("limit").getAsBoolean();
            }
            if (jsonObject.has("rate")) {
                value.rate = jsonObject.get("rate").getAsBoolean();
            }
            if (jsonObject.has("onDemand")) {
                value.onDemand = jsonObject.get("onDemand").getAsBoolean();
            }
            if (jsonObject.has("error_message")) {
                value.error_message = jsonObject.get("error_message").getAsString();
            }
            if (jsonObject.has("stoppedDispatch")) {
                value.stoppedDispatch = jsonObject.get("stoppedDispatch").getAsBoolean();
            }
            if (jsonObject.has("notBlackList")) {
                value.notBlackList = jsonObject.get("notBlackList").getAsBoolean();
            }
            if (jsonObject.has("credit")) {
                value.credit = jsonObject.get("credit").getAsBoolean();
            }
            // Absent bounds become "-1" rather than null, so readers of getMinimumBookAhead and
            // getMaximumBookAhead receive a string after deserialization.
            value.minimumBookAhead = (jsonObject.has("minimumBookAhead")) ? jsonObject.get("minimumBookAhead").getAsString() : "-1";
            value.maximumBookAhead = (jsonObject.has("maximumBookAhead")) ? jsonObject.get("maximumBookAhead").getAsString() : "-1";
            // An object-valued "preAuthorized" is skipped and leaves the default true. The amount
            // and code are read only when the flag is false, so a pre-authorized booking keeps 0
            // for both.
            if (jsonObject.has("preAuthorized") && !jsonObject.get("preAuthorized").isJsonObject()) {
                value.preAuthorized = jsonObject.get("preAuthorized").getAsBoolean();
                if (!value.preAuthorized) {
                    if (jsonObject.has("preAuthorizedAmount")) {
                        value.preAuthorizedAmount = jsonObject.get("preAuthorizedAmount").getAsDouble();
                    }
                    if (jsonObject.has("preAuthorizedCode")) {
                        value.preAuthorizedCode = jsonObject.get("preAuthorizedCode").getAsInt();
                    }
                }
            }
            return value;
        }
    }

    /**
     * The ordinal of each constant is what serialize sends as "type", so the order here is part of
     * the JSON contract: ONE_WAY 0 up to ROUND_TRIP 4.
     */
    public enum TripMode {
        ONE_WAY,
        FROM_AIRPORT,
        TO_AIRPORT, HOURLY, ROUND_TRIP
    }

    /**
     * Sent by ordinal as "typeRate": REGULAR 0, HOURLY 1, ROUND_TRIP 2.
     */
    public enum RateType {
        REGULAR,
        HOURLY,
        ROUND_TRIP
    }
}
