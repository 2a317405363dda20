package unnamed;

import java.io.Serializable;

/**
 * An airline by its IATA and ICAO codes, with its name (found by "searchAirlines").
 */
public class Airline implements Serializable {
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
