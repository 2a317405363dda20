/*
 * Describes one promotion code and turns its discount into display text. A discount is either the
 * single value field or a per-currency list of PromoValue, and when the list is present it takes
 * precedence. A type of "Percent" in any case yields text ending in "%", while amounts go through
 * CurrencyUtils.roundNumber with the relevant currency. Equality depends only on the promotion
 * code.
 */
package unnamed;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Promotion implements Serializable {
    private String _id;
    private String fleetId;
    private String promotionCode;
    private String promoCodeId;
    private String type;
    private String validFrom;
    private String validTo;
    private String createdDate;
    private String value;
    private List<PromoValue> valueByCurrencies;
    private String userId;
    private String notes;
    
    class PromoValue implements Serializable {
        private String currencyISO;
        private String value;
    }

    public String get_id() {
        return _id;
    }

    public String getFleetId() {
        return fleetId;
    }

    public String getPromotionCode() {
        return promotionCode;
    }

    public String getPromoCodeId() {
        return promoCodeId;
    }

    public String getType() {
        return type;
    }

    /**
     * For a percent promotion with a non-empty list, the first entry's value is used whatever the
     * currency. Otherwise the entry whose currencyISO exactly matches currency is used, an empty
     * value counting as 0, and no match formats 0.0 for currency; e.g. entries USD "5" and EUR ""
     * with currency "EUR" format 0.0. A non-numeric value makes Double.parseDouble throw
     * NumberFormatException.
     */
    public String getValue(String currency) {
        if (valueByCurrencies != null) {
            if ("Percent".equalsIgnoreCase(type) && !valueByCurrencies.isEmpty()) {
                return valueByCurrencies.get(0).value +"%";
            } else {
                for (PromoValue item: valueByCurrencies) {
                    if (currency.equals(item.currencyISO)) {
                        String value = TextUtils.isEmpty(item.value)?"0":item.value;
                        return CurrencyUtils.roundNumber(item.currencyISO,  Double.parseDouble(value));
                    }
                }
                return CurrencyUtils.roundNumber(currency, 0.0);
            }
        } else {
            if ("Percent".equalsIgnoreCase(type)) {
                return value + "%";
            } else {
                String valueStr = TextUtils.isEmpty(value)?"0":value;
                return CurrencyUtils.roundNumber(currency, Double.parseDouble(valueStr));
            }
        }
    }

    /**
     * A percent list gives e.g. "(10%)"; an "Amount" list with USD 5 and EUR 4 gives both
     * formatted amounts joined by ", "; any other type, an empty list or a null list gives "()".
     */
    public String getAllValue() {
        List<String> allValue = new ArrayList<>();
        if (valueByCurrencies != null) {
            if ("Percent".equalsIgnoreCase(type) && !valueByCurrencies.isEmpty()) {
                return "("+ valueByCurrencies.get(0).value +"%)";
            } else {
                for (PromoValue item: valueByCurrencies) {
                    if ("Amount".equalsIgnoreCase(type)) {
                        String value = TextUtils.isEmpty(item.value)?"0":item.value;
                        allValue.add(CurrencyUtils.roundNumber(item.currencyISO,  Double.parseDouble(value)));
                    }
                }
            }
        }
        return "("+ TextUtils.join(", ", allValue) + ")";
    }

    public String getValidFrom() {
        return validFrom;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public String getValidTo() {
        return validTo;
    }

    public String getNotes() {
        return notes;
    }

    public String getUserId() {
        return userId;
    }

    @Override
    public boolean equals(Object object) {
        // Two promotions are equal when their codes match exactly; this object's promotionCode
        // must be non-null for the comparison to run.
        boolean sameCode = false;

        if (object != null && object instanceof Promotion) {
            sameCode = this.promotionCode.equals(((Promotion) object).getPromotionCode());
        }
        return sameCode;
    }

    public void setPromoCode(String code)
    {
        this.promotionCode = code;
    }

}
