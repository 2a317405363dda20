package unnamed;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Currency;
import java.util.Locale;

/**
 * Money and version helpers shared by the receipt, booking and start screens.
 */
public class CurrencyUtils {

    /**
     * The amount rounded half-up to the currency's minor unit (2 digits when unknown), after the
     * currency's symbol: roundNumber("USD", 12.345) gives "$12.35", roundNumber("JPY", 1200.4)
     * "¥1200". An unknown or empty ISO code gives the bare number.
     */
    public static String roundNumber(String currencyISO, double value) {
        String symbol = "";
        int digits = 2;
        if (!TextUtils.isEmpty(currencyISO)) {
            try {
                Currency currency = Currency.getInstance(currencyISO.trim().toUpperCase(Locale.US));
                symbol = currency.getSymbol(Locale.US);
                if (currency.getDefaultFractionDigits() >= 0) {
                    digits = currency.getDefaultFractionDigits();
                }
            } catch (IllegalArgumentException e) {
                symbol = currencyISO;
            }
        }
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            value = 0;
        }
        String amount = BigDecimal.valueOf(value).setScale(digits, RoundingMode.HALF_UP).toPlainString();
        return symbol + amount;
    }

    /**
     * True when version is older than latestVersion, comparing the dot-separated parts as numbers
     * ("4.6.2201" is older than "4.10.1" and than "4.6.2201.1"). A missing version on either side
     * counts as not older.
     */
    public static boolean isOlderVersion(String latestVersion, String version) {
        if (TextUtils.isEmpty(latestVersion) || TextUtils.isEmpty(version)) {
            return false;
        }
        String[] latest = latestVersion.trim().split("\\.");
        String[] current = version.trim().split("\\.");
        for (int i = 0; i < Math.max(latest.length, current.length); i++) {
            long l = i < latest.length ? toNumber(latest[i]) : 0;
            long c = i < current.length ? toNumber(current[i]) : 0;
            if (l != c) {
                return c < l;
            }
        }
        return false;
    }

    private static long toNumber(String part) {
        String digits = part.replaceAll("[^0-9]", "");
        if (digits.isEmpty()) {
            return 0;
        }
        try {
            return Long.parseLong(digits);
        } catch (NumberFormatException e) {
            return Long.MAX_VALUE;
        }
    }
}
