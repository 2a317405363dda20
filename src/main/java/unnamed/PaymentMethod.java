/*
 * Describes one payment option: its type and gateway strings, required customer fields, corporate
 * name, balance and zip-code flag. Also defines string constants for gateway names and payment
 * types. The zip-code flag lives in a small inner object that setZipCode creates.
 */
package unnamed;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class PaymentMethod implements Serializable {
    /**
     * Gateway name constants. String.equals against them is case-sensitive, so spelling must match
     * exactly.
     */
    public static final String BRAIN_TREE = "Braintree";
    public static final String STRIPE = "Stripe";
    public static final String PAY_FORT = "Payfort";
    public static final String PAYCORP = "PayCorp";
    public static final String EXPRESSPAY = "Expresspay";
    public static final String ADYEN = "Adyen";
    public static final String FLUTTER_WAVE = "Flutterwave";
    private String type;
    private String gateway;
    private boolean requireEmail = false;
    private boolean requireName = false;
    private boolean isActive;
    private String corporateName;
    private double balance;
    private ZipCodeSetting zipCode;
    private boolean bankVerification = false;

    /**
     * Payment type constants, separate from the gateway names above; the card type's string is
     * credit, not card.
     */
    public static final String CASH = "cash";
    public static final String CARD = "credit";
    public static final String PRE_PAID = "prepaid";
    public static final String DIRECT_BILLING = "directBilling";
    public static final String FLEET_CARD = "fleetCard";
    public static final String MERCURY = "mercury";
    public static final String B2B_TERMINAL = "B2BTerminal";

    /**
     * Arrays.asList gives a fixed-size list: set works, but add or remove throws
     * UnsupportedOperationException. Every caller shares this static list.
     */
    public static final List<String> FLEET_BINCHECK = Arrays.asList("avisbudget", "avisyepay", "avispayment");

    public boolean isBankVerification() {
        return bankVerification;
    }

    public void setBankVerification(boolean bankVerification) {
        this.bankVerification = bankVerification;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getGateway() {
        return gateway;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public String getCorporateName() {
        return corporateName;
    }

    public void setCorporateName(String corporateName) {
        this.corporateName = corporateName;
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public boolean isRequireEmail() {
        return requireEmail;
    }

    public void setRequireEmail(boolean requireEmail) {
        this.requireEmail = requireEmail;
    }

    public boolean isRequireName() {
        return requireName;
    }

    public void setRequireName(boolean requireName) {
        this.requireName = requireName;
    }

    /**
     * Each call replaces any earlier setting with a fresh ZipCodeSetting.
     */
    public void setZipCode(boolean enable) {
        this.zipCode = new ZipCodeSetting(enable);
    }

    /**
     * Returns false both when setZipCode was never called and when it was called with false.
     */
    public boolean isZipCodeShow() {
        return zipCode != null && zipCode.isEnable();
    }

    /**
     * As a non-static inner class, each instance keeps a reference to its PaymentMethod. isEnable
     * is package-private and is read through isZipCodeShow.
     */
    public class ZipCodeSetting implements Serializable {
        private boolean enable;

        public ZipCodeSetting(boolean enable) {
            this.enable = enable;
        }

        boolean isEnable() {
            return enable;
        }

    }
}
