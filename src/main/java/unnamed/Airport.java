package unnamed;

import java.io.Serializable;

/**
 * Airport identity by IATA and ICAO codes plus a display name.
 */
public class Airport implements Serializable {
    private String iata;
    private String icao;
    private String name;

    public String getIcao() {
        return icao;
    }

    public String getName() {
        return name;
    }

    public String getIata() {
        return iata;
    }
}
