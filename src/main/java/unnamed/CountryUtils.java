/*
 * Picks a display locale the app supports and builds an alphabetized list of country names. The
 * locale methods compare only the language of the device default against a fixed table. On a match
 * they return the full default locale, otherwise Locale.US. getCountries turns the JDK's ISO
 * country codes into Country records, drops incomplete ones, sorts them with a collator and keeps
 * only the names.
 */
package unnamed;

import android.content.Context;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class CountryUtils {

    private static final Locale[] SUPPORTED_LOCALES = {
            Locale.US, new Locale("es", "ES"), new Locale("en", "GR"), new Locale("pt", "BR"),
            Locale.FRANCE, new Locale("in", "ID"), Locale.GERMANY, new Locale("vi", "VN"),
            new Locale("el", "GR"), new Locale("ar", ""), new Locale("ru", ""), new Locale("zh", "CN"), new Locale("zh", "TW"),
            new Locale("ka", ""), new Locale("ms", ""), new Locale("it", "")
    };

    public static final boolean TAXI_GROUP = ("client-alpha".equals("client-bravo"))
            || ("client-alpha".equals("client-charlie"))
            || ("client-alpha".equals("client-delta"))
            || ("client-alpha".equals("client-echo"))
            || ("client-alpha".equals("client-foxtrot"));

    public static Locale getSupportLocale() {
        for (Locale locale : SUPPORTED_LOCALES) {
            // Only the language counts. A default of fr_CA matches FRANCE and returns fr_CA
            // itself, while ja_JP matches nothing and falls back to Locale.US.
            if (locale.getLanguage().equals(Locale.getDefault().getLanguage())) {
                return Locale.getDefault();
            }
        }
        return Locale.US;
    }

    public static Locale getSupportLocale(Context context) {
        for (Locale locale : SUPPORTED_LOCALES) {
            // This check runs on the first loop pass, before any table match. So English with a
            // device country of GR yields en_GR even when the default is en_US.
            if (Locale.getDefault().getLanguage().equals("en") && "GR".equals(DeviceInfoUtils.getCountry(context))) {
                return new Locale("en", "GR");
            }

            if (locale.getLanguage().equals(Locale.getDefault().getLanguage())) {
                return Locale.getDefault();
            }
        }
        return Locale.US;
    }

    /**
     * Country model
     */
    static class Country {
        private String isoCode3;
        private String countryCode;
        private String displayName;

        Country(String isoCode3, String countryCode, String displayName) {
            this.isoCode3 = isoCode3;
            this.countryCode = countryCode;
            this.displayName = displayName;
        }

        @Override
        public String toString() {
            return isoCode3 + " - " + countryCode + " - " + displayName;
        }
    }

    /**
     * get a list of all possible countries
     */
    public static List<String> getCountries() {
        List<String> countryList = new ArrayList<>();
        List<Country> countries = new ArrayList<>();

        // fetch only SDK included countries
        String[] isoCountries = Locale.getISOCountries();
        for (String countryCode : isoCountries) {
            Locale locale = new Locale("", countryCode);
            String iso3Code = locale.getISO3Country();
            String iso2Code = locale.getCountry();
            String name = locale.getDisplayCountry(Locale.US);
            // Locales with no ISO3 code or English name are skipped, so each kept entry has all
            // three fields.
            if (!"".equals(iso3Code) && !"".equals(iso2Code) && !"".equals(name)) {
                countries.add(new Country(iso3Code, iso2Code, name));
            }
        }
        // sort by name
        Collections.sort(countries, new CountryComparator());
        // get country name only
        for (Country country : countries) {
            countryList.add(country.displayName);
        }
        return countryList;
    }

    /**
     * Country comparator
     */
    static class CountryComparator implements Comparator<Country> {
        private Comparator collator;

        CountryComparator() {
            // The collator follows the default locale's ordering while the names come from
            // Locale.US, so English names are sorted by the device's collation rules.
            this.collator = Collator.getInstance();
        }

        @Override
        public int compare(Country lhs, Country rhs) {
            return this.collator.compare(lhs.displayName, rhs.displayName);
        }
    }
}
