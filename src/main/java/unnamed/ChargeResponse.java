/*
 * Holds a charge flag, a currency code and an amount that arrives as a string.
 */
package unnamed;

import android.text.TextUtils;

public class ChargeResponse extends BaseResponse {
    private boolean charge;
    private String currencyISO;
    private String value;

    public boolean isCharge() {
        return charge;
    }

    public String getCurrencyISO() {
        return currencyISO;
    }

    public double getValue() {
        // Null or empty text gives 0.
        return TextUtils.isEmpty(value) ? 0 : Double.parseDouble(value);
    }
}
