/*
 * Holds a fare quote in one currency: a breakdown of fees, tax, tip and promo amounts, two flags
 * and a route, plus the service packages offered. Only the estimated fare, the currency and the
 * package list have accessors here, and the package list can be replaced through setPackages.
 */
package unnamed;

import java.io.Serializable;
import java.util.List;

public class Quote implements Serializable {
    private String currencyISO;
    private double basicFare;
    private double minFare;
    private double etaFare;
    private double rushHourFee;
    private double serviceFee;
    private double techFee;
    private double airportFee;
    private double tollFee;
    private double meetDriverFee;
    private double bookingFee;
    private double otherFees;
    private double promoAmount;
    private double tax;
    private double tip;
    private boolean normalFare;
    private boolean min;
    private List<ServicePackage> packages;
    private String route;

    public List<ServicePackage> getPackages() {
        return packages;
    }

    public void setPackages(List<ServicePackage> packages) {
        this.packages = packages;
    }

    public double getEtaFare(){
        return etaFare;
    }

    public String getCurrencyISO() {
        return currencyISO;
    }
}
