package unnamed;

import android.content.res.Resources;

import com.mivitra.carresagroup.R;

import java.util.Locale;

/**
 * One country of the countries.dat asset. Each line of that file is
 * "ISO;name;calling code;priority", e.g. "US;United States;1;0": priority 0 marks the main country
 * of a calling code that several countries share (+1: United States 0, Canada 1). Kept as JSON by
 * DeviceDbHelper (the phone number's country), so the fields stay plain.
 */
public class Country {
    private String countryISO;
    private String name;
    private int countryCode;
    private int priority;
    /**
     * Line index in countries.dat, used as a list position.
     */
    private int num;

    public Country(String line, int num) {
        String[] parts = line.split(";");
        this.countryISO = parts[0].trim();
        this.name = parts[1].trim();
        this.countryCode = Integer.parseInt(parts[2].trim());
        this.priority = parts.length > 3 ? Integer.parseInt(parts[3].trim()) : 0;
        this.num = num;
    }

    public String getCountryISO() {
        return countryISO;
    }

    public String getName() {
        return name;
    }

    public int getCountryCode() {
        return countryCode;
    }

    /**
     * The calling code as shown and dialled, e.g. "+44".
     */
    public String getCountryCodeStr() {
        return "+" + countryCode;
    }

    public int getPriority() {
        return priority;
    }

    public int getNum() {
        return num;
    }

    /**
     * The flag drawable "flag_xx" (ISO code in lower case) when the app has one, otherwise the
     * plain flag placeholder.
     */
    public int getResId(Resources resources) {
        int id = resources.getIdentifier("flag_" + countryISO.toLowerCase(Locale.US), "drawable",
                R.class.getPackage().getName());
        return id != 0 ? id : R.drawable.flag_placeholder;
    }
}
