/*
 * Carries a finished booking's route, people, fare breakdown, currencies and display flags, and
 * derives a few presentation values from them. Most members are plain accessors; the derived ones
 * map paidBy to a string resource, work out the commission from its type, fall back to the device
 * time zone, and join the driver name with the plate number. Some flags are stored as ints rather
 * than booleans, and the percentage commission is computed from subTotal, so setSubTotal also
 * changes getCommissionValue.
 */
package unnamed;

import android.text.TextUtils;

import com.mivitra.carresagroup.R;

import java.io.Serializable;
import java.util.List;
import java.util.TimeZone;

/**
 * Completed or canceled booking receipt; the constants below are the paidBy values that
 * getPaidByString maps to string resources.
 */
public class Receipt implements Serializable {
    /**
     * The switch in getPaidByString matches string literals equal to these values rather than the
     * constants themselves, so a value changed here has to be changed there as well.
     */
    public static final String CASH = "Cash";
    public static final String CREDIT = "Credit";
    public static final String CORPORATE_CARD = "Corporate card";
    public static final String MDISPATCHER_CARD = "mDispatcher card";
    public static final String NO_SHOW = "No show";
    public static final String CANCELED_BY_PASSENGER = "Canceled by passenger";
    public static final String CANCELED_BY_DRIVER = "Canceled by driver";
    public static final String CANCELED_BY_DISPATCH = "Canceled by dispatch";
    public static final String INCIDENT = "Incident";
    public static final String CANCELED_BY_CC = "Canceled by CC";
    public static final String CANCELED_BY_PARTNER = "Canceled by partner";
    public static final String FLEET_CARD = "Fleet card";
    public static final String EXTERNAL_CARD = "External card";
    public static final String B2B_TERMINAL = "B2BTerminal";
    public static final String CANCELED_BY_MDISPATCHER = "Canceled by mDispatcher";
    public static final String C_DIRECT_BILLING = "Direct invoicing";
    public static final String CANCELED_BY_CORPORATE_ADMIN = "Canceled by Corporate Admin";
    public static final String CORPORATE_PREPAID = "Corporate prepaid";
    public static final String PREPAID = "Prepaid";
    public static final String QR_CODE = "QR Code";
    public static final String APPLE_PAY = "Apple pay";
    public static final String CANCELED_BY_WB = "Canceled by Web Booking";
    /**
     * PERSONAL_CARD has no case in getPaidByString, so a receipt paid this way gets the default
     * status_completed text.
     */
    public static final String PERSONAL_CARD = "Personal card";

    private String bookId;
    private String bookFrom;
    /**
     * Kept as the raw string received; no parsing happens here.
     */
    private String completedTime;
    /**
     * Holds one of the constants above; getPaidByString needs it non-null, because switching on a
     * null String throws NullPointerException.
     */
    private String paidBy;
    private String pickup;
    private String destination;
    private String customerName;
    private double fare;
    private double tollFee;
    private double techFee;
    private double tip;
    private double promoAmount;
    private double otherFees;
    /**
     * total, subTotal and totalCharged are stored independently; nothing here adds up the fee
     * fields, so setting one leaves the others unchanged.
     */
    private double total;
    private double rushHour;
    private double heavyTraffic;
    private double airportSurcharge;
    private double subTotal;
    private double tax;
    /**
     * Stored as given and separate from the value getCommissionValue computes.
     */
    private double partnerCommission;
    private String receiptComment;
    private int isMinimum;
    /**
     * Paired with currencyISOCharged, while total and the fee fields use currencyISO.
     */
    private double totalCharged;

    private String currencyISO;
    private String currencyISOCharged;
    /**
     * Read through getTimeZoneDestination, which substitutes the default zone when this is null or
     * empty.
     */
    private String timeZoneDestination;
    private boolean rating;
    /**
     * Each *Active flag sits beside the amount it names, and the getters return the two
     * separately, leaving the caller to decide whether an amount is shown.
     */
    private boolean tipActive;
    private boolean meetDriverActive;
    private double meetDriverFee;
    private boolean techFeeActive;
    private boolean rushHourActive;
    private boolean taxActive;
    private boolean otherFeeActive;
    private boolean heavyTrafficActive;
    private double serviceFee;
    private boolean serviceActive;
    private boolean airportActive;
    /**
     * Stored as an int; isBookingFeeActive treats only 1 as active, so 0, 2 or -1 all read as
     * false.
     */
    private int bookingFeeActive;
    private boolean tollFeeActive;
    private boolean rideSharing;

    /**
     * Package-private, and read through getServices rather than a getter named after the field.
     */
    List<AdditionalService> additionalServices;
    private String driverName;
    private String plateNumber;

    private String commissionType;
    /**
     * Read according to commissionType, either as a percentage of subTotal or as a fixed amount;
     * see getCommissionValue.
     */
    private double commissionValue;
    /**
     * Elements are typed Object, so callers cast or inspect each entry.
     */
    private List<Object> extraDestinations;

    public List<Object> getExtraDestinations() {
        return extraDestinations;
    }

    public void setExtraDestinations(List<Object> extraDestinations) {
        this.extraDestinations = extraDestinations;
    }

    public boolean isRideSharing() {
        return rideSharing;
    }

    public boolean isServiceActive() {
        return serviceActive;
    }

    public double getServiceFee() {
        return serviceFee;
    }

    public List<AdditionalService> getServices() {
        return additionalServices;
    }

    public boolean isTollFeeActive() {
        return tollFeeActive;
    }

    public void setTollFeeActive(boolean tollFeeActive) {
        this.tollFeeActive = tollFeeActive;
    }

    public boolean isRating() {
        return rating;
    }

    public void setRating(boolean rating) {
        this.rating = rating;
    }

    public double getTollFee() {
        return tollFee;
    }

    public void setTollFee(double tollFee) {
        this.tollFee = tollFee;
    }

    public void setTipActive(boolean tipActive) {
        this.tipActive = tipActive;
    }

    public void setTechFeeActive(boolean techFeeActive) {
        this.techFeeActive = techFeeActive;
    }

    public void setTaxActive(boolean taxActive) {
        this.taxActive = taxActive;
    }

    public void setTax(double tax) {
        this.tax = tax;
    }

    public void setPartnerCommission(double partnerCommission) {
        this.partnerCommission = partnerCommission;
    }

    public void setPromoAmount(double promoAmount) {
        this.promoAmount = promoAmount;
    }

    public void setCurrencyISO(String currencyISO) {
        this.currencyISO = currencyISO;
    }

    public double getTotalCharged() {
        return totalCharged;
    }

    public void setTotalCharged(double totalCharged) {
        this.totalCharged = totalCharged;
    }

    public String getCurrencyISOCharged() {
        return currencyISOCharged;
    }

    public void setCurrencyISOCharged(String currencyISOCharged) {
        this.currencyISOCharged = currencyISOCharged;
    }

    public boolean isTipActive() {
        return tipActive;
    }
    public boolean isMeetDriverActive() {
        return meetDriverActive;
    }

    public double getMeetDriverFee() {
        return meetDriverFee;
    }

    public boolean isTechFeeActive() {
        return techFeeActive;
    }

    public int getIsMinimum() {
        return isMinimum;
    }

    public double getPartnerCommission() {
        return partnerCommission;
    }

    public boolean isRushHourActive() {
        return rushHourActive;
    }

    public boolean isOtherFeeActive() {
        return otherFeeActive;
    }

    public boolean isHeavyTrafficActive() {
        return heavyTrafficActive;
    }

    public boolean isTaxActive() {
        return taxActive;
    }

    public boolean isAirportActive() {
        return airportActive;
    }

    public boolean isBookingFeeActive() { return this.bookingFeeActive == 1; }

    public void setBookingFeeActive(int bookingFeeActive) {
        this.bookingFeeActive = bookingFeeActive;
    }

    public double getTax() {
        return tax;
    }

    public double getSubTotal() {
        return subTotal;
    }

    /**
     * With a percentage commission this also changes what getCommissionValue returns.
     */
    public void setSubTotal(double subTotal) {
        this.subTotal = subTotal;
    }

    public double getOtherFees() {
        return otherFees;
    }

    /**
     * Returns 0 for any zero or negative commissionValue. A non-null type other than exactly
     * "amount" (case-sensitive) treats the value as a percentage of subTotal, e.g. subTotal 80 and
     * value 10 give 8.0; a null type or "amount" returns the value itself, e.g. 10.
     */
    public double getCommissionValue() {
        if (commissionValue <= 0) {
            return 0;
        } else {
            if (commissionType != null && !commissionType.equals("amount")) {
                return subTotal * commissionValue/100;
            } else {
                return commissionValue;
            }
        }
    }

    public String getPaidBy() {
        return paidBy;
    }

    public void setPaidBy(String paidBy) {
        this.paidBy = paidBy;
    }

    /**
     * Maps paidBy to a string resource id. Some values share one text: fleet card, external card
     * and B2BTerminal; Prepaid and Corporate prepaid. Any unmatched value, including an empty
     * string, yields R.string.status_completed.
     */
    public int getPaidByString() {
        int paid = 0;
        // String switch uses equals, so matching is case-sensitive: "cash" falls to the default.
        switch (getPaidBy()){
            case "Credit":
                paid = R.string.completed_personal;
                break;
            case "Cash":
                paid = R.string.completed_cash;
                break;
            case "mDispatcher card":
                paid = R.string.completed_mdispatcher_card;
                break;
            case "Canceled by passenger":
                paid = R.string.canceled_by_passenger;
                break;
            case "No show":
                paid = R.string.noshow;
                break;
            case "Canceled by driver":
                paid = R.string.canceled_by_driver;
                break;
            case "Incident":
                paid = R.string.incident;
                break;
            case "Canceled by dispatch":
                paid = R.string.cancel_by_dispatch;
                break;
            case "Canceled by CC":
                paid = R.string.canceled_by_cc;
                break;
            case "Canceled by partner":
                paid = R.string.canceled_by_partner;
                break;
            case "Fleet card":
            case "External card":
            case "B2BTerminal":
                paid = R.string.complete_fleet_card;
                break;
            case "Canceled by mDispatcher":
                paid = R.string.cancel_by_mdispatch;
                break;
            case "Direct invoicing":
                paid = R.string.completed_direct;
                break;
            case "Corporate card":
                paid = R.string.completed_corporate;
                break;
            case "Canceled by Corporate Admin":
                paid = R.string.corp_cancel;
                break;
            case "Prepaid":
            case "Corporate prepaid":
                paid = R.string.complete_pre_paid;
                break;
            case "QR Code":
                paid = R.string.completed_qr_code;
                break;
            case "Apple pay":
                paid = R.string.completed_apple;
                break;
            case "Canceled by Web Booking":
                paid = R.string.cancel_by_wb;
                break;
            default:
                paid = R.string.status_completed;
                break;
        }
        return paid;
    }

    public void setBookFrom(String bookFrom) {
        this.bookFrom = bookFrom;
    }

    public String getBookFrom(){
        return bookFrom;
    }

    public String getReceiptComment() {
        return receiptComment;
    }

    public String getPickup() {
        return pickup;
    }

    public void setPickup(String pickup) {
        this.pickup = pickup;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }


    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getCompletedTime() {
        return completedTime;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public double getFare() {
        return fare;
    }

    public void setFare(double fare) {
        this.fare = fare;
    }

    public double getTip() {
        return tip;
    }

    public void setTip(double tip) {
        this.tip = tip;
    }

    public double getAirportSurcharge() {
        return airportSurcharge;
    }

    public double getRushHour() {
        return rushHour;
    }

    public double getHeavyTraffic() {
        return heavyTraffic;
    }

    public double getPromoAmount() {
        return promoAmount;
    }

    /**
     * Returns true when receiptComment is null or empty, since TextUtils.isEmpty reports both.
     */
    public boolean isIncident() {
        return TextUtils.isEmpty(getReceiptComment());
    }

    public double getTechFee() {
        return techFee;
    }

    public void setTechFee(double techFee) {
        this.techFee = techFee;
    }

    public String getCurrencyISO() {
        return currencyISO;
    }

    /**
     * A null or empty destination zone falls back to the default zone id from TimeZone.getDefault.
     */
    public String getTimeZoneDestination() {
        if(TextUtils.isEmpty(timeZoneDestination))
        {
            return TimeZone.getDefault().getID();
        }
        return timeZoneDestination;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    /**
     * With a plate, driver name "D" and plate "P1" give "D/ P1"; with a null or empty plate the
     * driver name alone is returned, which may itself be null.
     */
    public String getNameAndPlateNumber() {
        if(!TextUtils.isEmpty(plateNumber)) {
            return String.format("%s/ %s", driverName, plateNumber);
        }else{
            return driverName;
        }
    }

}
