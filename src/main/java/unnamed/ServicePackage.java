/*
 * Describes a service package with a name, type, value, duration and covered distance, plus fees
 * per currency. feeByCurrencies picks the PackageFee for one currency, and isDaily tells day
 * packages from the rest.
 */
package unnamed;

import java.io.Serializable;
import java.util.List;

public class ServicePackage implements Serializable {
    private String _id;
    private String name;
    private String type;
    private double value;
    private double duration;
    private double coveredDistance;

    public String get_id() {
        return _id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public double getDuration() {
        return duration;
    }

    public double getCoveredDistance() {
        return coveredDistance;
    }

    private List<PackageFee> feesByCurrencies;

    public class PackageFee implements Serializable {
        private String currencyISO;
        private double basedFee;
        private double extraDuration;
        private double extraDistance;

        public double getExtraDuration() {
            return extraDuration;
        }

        public double getBasedFee() {
            return basedFee;
        }

        public double getExtraDistance() {
            return extraDistance;
        }
    }

    /**
     * Returns the first fee whose currencyISO equals the argument exactly; with no list or no
     * match it returns a new PackageFee whose amounts are all 0.0, so the result is never null. A
     * null argument throws once the list has an entry.
     */
    public PackageFee feeByCurrencies(String currencyISO) {
        //find fee by currencyISO
        if (feesByCurrencies != null) {
            for (PackageFee fee:feesByCurrencies) {
                if (currencyISO.equals(fee.currencyISO)) {
                    return fee;
                }
            }
        }
        return new PackageFee();
    }

    public double getValue() {
        return value;
    }

    public boolean isDaily() {
        return "day".equalsIgnoreCase(type);
    }
}
