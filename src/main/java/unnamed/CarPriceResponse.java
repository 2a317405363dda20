/*
 * Holds a price quote for a car type: passenger and luggage limits plus fare data. The fare data
 * lists one set of rates per currency, and each set names its currency through getCurrencyISO.
 */
package unnamed;

import java.io.Serializable;
import java.util.List;

public class CarPriceResponse extends BaseResponse {
    /**
     * Boxed Integer, so a missing limit reads as null rather than 0.
     */
    private Integer maxLuggages;
    private Integer maxPassengers;
    private FareInfo fare;

    public Integer getMaxPassengers() {
        return maxPassengers;
    }

    public Integer getMaxLuggages() {
        return maxLuggages;
    }

    public FareInfo getFare() {
        return fare;
    }

    public class FareInfo implements Serializable {
        private List<FeeRates> feesByCurrencies;

        public List<FeeRates> getFeesByCurrencies() {
            return feesByCurrencies;
        }
    }

    /**
     * Every rate is a boxed Double left null when absent from the JSON, so unboxing one without a
     * null check throws NullPointerException.
     */
    public class FeeRates implements Serializable {
        Double minReservation;
        Double minNow;
        Double feePerMinute;
        Double feeAfterSecondDistance;
        Double feeSecondDistance;
        Double feeFirstDistance;
        Double startingReservation;
        Double startingNow;
        String currencyISO;

        public Double getMinReservation() {
            return minReservation;
        }

        public Double getMinNow() {
            return minNow;
        }

        public Double getFeePerMinute() {
            return feePerMinute;
        }

        public Double getFeeAfterSecondDistance() {
            return feeAfterSecondDistance;
        }

        public Double getFeeSecondDistance() {
            return feeSecondDistance;
        }

        public Double getFeeFirstDistance() {
            return feeFirstDistance;
        }

        public Double getStartingReservation() {
            return startingReservation;
        }

        public Double getStartingNow() {
            return startingNow;
        }

        public String getCurrencyISO() {
            return currencyISO;
        }
    }
}
