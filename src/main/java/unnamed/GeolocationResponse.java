/*
 * Holds a payload of fare flags, currency, airport details, extra services and package rates.
 * PackageRates only wraps the package list, and getPackageRates unwraps it.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;

public class GeolocationResponse extends BaseResponse {
    private GeolocationData response;

    public GeolocationData getResponse() {
        return response;
    }

    public class GeolocationData implements Serializable {

        private boolean regular;
        private CurrencyInfo currency;
        private boolean flatRate;
        /**
         * Airport flags arrive as a raw boolean array whose positions get no names here;
         * AirportFlags, read from flightInfo, names the from-airport and to-airport flags.
         */
        private boolean[] airport;

        private FlightResult airportInfo;
        private AirportFlags flightInfo;
        /**
         * A list of services sits beside the single airport service in additionalService, and each
         * has its own getter.
         */
        private ArrayList<ServiceInfo> additionalServices;
        private AppConfig.AirportService additionalService;
        private PackageRates rates;


        public boolean isFlatRate() {
            return flatRate;
        }

        public boolean isRegular() {
            return regular;
        }

        public boolean[] getAirport() {
            return airport;
        }

        public ArrayList<ServicePackage> getPackageRates() {
            // Null when the rates object is missing; a rates object without packages also gives
            // null.
            return rates != null ? rates.packages : null;
        }

        public FlightResult getAirportInfo() {
            return airportInfo;
        }

        public AppConfig.AirportService getAdditionalService() {
            return additionalService;
        }

        public CurrencyInfo getCurrency() {
            return currency;
        }

        public AirportFlags getFlightInfo() {
            return flightInfo;
        }

        public ArrayList<ServiceInfo> getAdditionalServices() {
            return additionalServices;
        }
    }

    public class AirportFlags implements Serializable {
        private boolean fromAirport;
        private boolean toAirport;

        public boolean isFromAirport() {
            return fromAirport;
        }

        public boolean isToAirport() {
            return toAirport;
        }
    }

    class PackageRates implements Serializable {
        private ArrayList<ServicePackage> packages;

        /**
         * Only Gson builds it, through this private constructor.
         */
        private PackageRates() {
        }
    }
}
