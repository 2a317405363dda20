/*
 * Holds the app's server-provided settings as a serializable tree of plain values: top-level
 * flags, labels and limits, plus nested groups for SOS, the about page, general switches, airport
 * services with fares, and hourly booking. Most fields have only getters, so the code shown never
 * assigns them, and each keeps its Java default (false, 0 or null) until something fills the
 * object from outside. The only logic is in AirportFare, which looks up a per-currency amount in
 * raw JSON and falls back to 0. Each nested group is a non-static inner class, so every instance
 * holds a reference to its enclosing instance.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.List;

public class AppConfig implements Serializable {
    private boolean multiGateway;
    private boolean format24Hour;
    private String name;
    private String homeHeading;
    /**
     * The upper-case name differs from the other fields; getSOS and setSOS are its accessors, and
     * setSOS is one of the few top-level setters.
     */
    private PassengerInfo SOS;
    /**
     * Null until filled; the getter returns this same list object, so every caller shares it.
     */
    private List<PaymentMethod> paymentClearanceHouses;
    private GeneralSetting generalSetting;
    /**
     * A plain int that defaults to 0; VehicleInfo reads its own maximumBookAhead separately from
     * JSON as a long.
     */
    private int maximumBookAhead;
    /**
     * VehicleInfo also carries an AirportService of this same type, so airport options can come
     * from either object.
     */
    private AirportService additionalService;
    private CurrencyInfo currency;
    private String phone;
    private AboutInfo about;
    private boolean dispatch3rd;
    private String waitingForProcessLabel;
    private boolean showEstimatedFare;
    private boolean showCompany;
    private boolean carRating;
    private int drvRating;
    private boolean showTrackLink;
    private boolean wrongPax;
    private String bookNowLabel;
    private String bookLaterLabel;
    private boolean carTypeInfo;
    private boolean partyLoc;
    private int googleAddress;
    private boolean tipActive;


    public boolean isTipActive() {
        return tipActive;
    }

    public boolean isPartyLoc() {
        return partyLoc;
    }

    public PassengerInfo getSOS() {
        return SOS;
    }

    public void setSOS(PassengerInfo sosInfo) {
        this.SOS = sosInfo;
    }

    public boolean isCarRating() {
        return carRating;
    }

    public int getDrvRating() {
        return drvRating;
    }

    /**
     * Reached through getSOS; both values are read-only here and stay at their defaults unless
     * filled from outside.
     */
    public class PassengerInfo implements Serializable {
        private boolean passenger;
        private String phoneDefault;

        public boolean isPassenger() {
            return passenger;
        }

        public String getPhoneDefault() {
            return phoneDefault;
        }
    }

    public AboutInfo getAbout() {
        return about;
    }

    /**
     * Wraps a single PaxApp. Unlike most groups, AboutInfo and PaxApp have setters, so callers can
     * replace or edit them in place.
     */
    public class AboutInfo implements Serializable {
        private PaxApp paxApp;

        public PaxApp getPaxApp() {
            return paxApp;
        }

        public void setPaxApp(PaxApp paxApp) {
            this.paxApp = paxApp;
        }

        public class PaxApp implements Serializable {
            /**
             * Because the field name starts with "is", its accessors are isDefaultContent and
             * setDefaultContent, not names built from the full field name.
             */
            private boolean isDefaultContent;
            private String url;

            public boolean isDefaultContent() {
                return isDefaultContent;
            }

            public void setDefaultContent(boolean defaultContent) {
                isDefaultContent = defaultContent;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }
    }

    public boolean isShowCompany() {
        return showCompany;
    }

    public boolean isShowEstimatedFare() {
        return showEstimatedFare;
    }

    public String getWaitingForProcessLabel() {
        return waitingForProcessLabel;
    }

    public void setWaitingForProcessLabel(String waitingForProcessLabel) {
        this.waitingForProcessLabel = waitingForProcessLabel;
    }


    public GeneralSetting getGeneralSetting() {
        return generalSetting;
    }

    /**
     * All three switches have setters, so they can be changed after loading, unlike the top-level
     * flags.
     */
    public class GeneralSetting implements Serializable {
        private boolean showPromo;
        private boolean regAsCorpTraveler;
        private boolean switchMapProvider;

        public boolean isRegAsCorpTraveler() {
            return regAsCorpTraveler;
        }

        public void setRegAsCorpTraveler(boolean regAsCorpTraveler) {
            this.regAsCorpTraveler = regAsCorpTraveler;
        }

        public boolean isShowPromo() {
            return showPromo;
        }

        public void setShowPromo(boolean showPromo) {
            this.showPromo = showPromo;
        }

        public boolean isSwitchMapProvider() {
            return switchMapProvider;
        }

        public void setSwitchMapProvider(boolean switchMapProvider) {
            this.switchMapProvider = switchMapProvider;
        }
    }

    public String getBookNowLabel() {
        return bookNowLabel;
    }

    public String getBookLaterLabel() {
        return bookLaterLabel;
    }

    public boolean isShowTrackLink() {
        return showTrackLink;
    }

    public boolean isWrongPax() {
        return wrongPax;
    }

    public boolean isCarTypeInfo() {
        return carTypeInfo;
    }


    public boolean isDispatch3rd() {
        return dispatch3rd;
    }


    public int getGoogleAddress() {
        return googleAddress;
    }


    public String getHomeHeading() {
        return homeHeading;
    }

    public boolean isFormat24Hour() {
        return format24Hour;
    }

    public boolean isMultiGateway() {
        return multiGateway;
    }

    public List<PaymentMethod> getPaymentClearanceHouses() {
        return paymentClearanceHouses;
    }

    public String getPhone() {
        return phone;
    }

    public String getName() {
        return name;
    }

    public int getMaximumBookAhead() {
        return maximumBookAhead;
    }

    public AirportService getAdditionalService() {
        return additionalService;
    }

    /**
     * Groups the from-airport, to-airport and hourly options under one active flag. Each sub-group
     * stays null when nothing filled it, so callers must check it before reading.
     */
    public class AirportService implements Serializable {
        private boolean isActive;
        private FromAirport fromAirport;
        /**
         * getToAirport reads this field, so the stored name and the accessor name differ. Anything
         * that fills this object by field name must use toAirportNew.
         */
        private ToAirport toAirportNew;
        private HourlyBooking hourly;

        public ToAirport getToAirport() {
            return toAirportNew;
        }

        public HourlyBooking getHourly() {
            return hourly;
        }

        public boolean isActive() {
            return isActive;
        }

        public FromAirport getFromAirport() {
            return fromAirport;
        }
    }

    public CurrencyInfo getCurrency() {
        return currency;
    }

    public class ToAirport implements Serializable {
        private boolean isActive;
        private boolean flightInfo;

        public boolean isFlightInfo() {
            return flightInfo;
        }

        public boolean isActive() {
            return isActive;
        }
    }

    public class FromAirport implements Serializable {
        private boolean isActive;
        private AirportFare meetDriver;
        private boolean flightInfo;

        public boolean isActive() {
            return isActive;
        }

        public boolean isFlightInfo() {
            return flightInfo;
        }

        public AirportFare getMeetDriver() {
            return meetDriver;
        }
    }

    /**
     * Holds flat fares (onCurb, meetDrv) and optional per-currency tables kept as raw JSON. The
     * no-argument getters return the flat values, and the String overloads search the tables.
     */
    public class AirportFare implements Serializable {
        private boolean isActive;
        private double onCurb;
        private double meetDrv;
        /**
         * Expected to be a JSON array of objects, each with currencyISO and value keys, e.g.
         * [{"currencyISO":"USD","value":5}].
         */
        private JsonElement onCurbByCurrencies;
        private JsonElement meetDrvByCurrencies;

        public boolean isActive() {
            return isActive;
        }

        public double getOnCurb() {
            return onCurb;
        }

        public double getMeetDrv() {
            return meetDrv;
        }

        /**
         * Returns the value of the first entry whose currencyISO equals the argument, e.g. 5.0 for
         * USD with the table above. Returns 0 when the table is null or JSON null, or no entry
         * matches. Also returns 0 when anything in the lookup throws: a non-array table, an entry
         * that is not an object, a missing value key or a null argument.
         */
        public double getOnCurb(String currencyISO) {
            double value = 0;
            try {
                if (onCurbByCurrencies != null && !onCurbByCurrencies.isJsonNull()) {
                    JsonArray jsonArray = onCurbByCurrencies.getAsJsonArray();
                    for (JsonElement item : jsonArray) {
                        JsonObject jo = item.getAsJsonObject();
                        // jo.has checks only that the key exists. A JSON-null currencyISO makes
                        // getAsString throw, and the catch turns that into 0.
                        if (jo.has("currencyISO") && currencyISO.equals(jo.get("currencyISO").getAsString())) {
                            value = jo.get("value").getAsDouble();
                            break;
                        }
                    }
                }
            } catch (Exception ignore) {
            }
            return value;
        }

        /**
         * Uses the same lookup as getOnCurb(String), run against meetDrvByCurrencies; keep the two
         * in step if the table format changes.
         */
        public double getMeetDrv(String currencyISO) {
            double value = 0;
            try {
                if (meetDrvByCurrencies != null && !meetDrvByCurrencies.isJsonNull()) {
                    JsonArray jsonArray = meetDrvByCurrencies.getAsJsonArray();
                    for (JsonElement item : jsonArray) {
                        JsonObject jo = item.getAsJsonObject();
                        if (jo.has("currencyISO") && currencyISO.equals(jo.get("currencyISO").getAsString())) {
                            value = jo.get("value").getAsDouble();
                            break;
                        }
                    }
                }
            } catch (Exception ignore) {
            }
            return value;
        }
    }

    /**
     * Hours are returned exactly as stored, and both default to 0 when absent.
     */
    public class HourlyBooking implements Serializable {
        private boolean isActive;
        private int minimumHours;
        private int maximumHours;

        public boolean isActive() {
            return isActive;
        }

        public int getMinimumHours() {
            return minimumHours;
        }

        public int getMaximumHours() {
            return maximumHours;
        }
    }
}
