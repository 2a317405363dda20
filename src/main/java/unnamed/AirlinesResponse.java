/*
 * Holds the airline list given at construction; getAirlines returns that same list object.
 */
package unnamed;

import java.util.ArrayList;

/**
 * The airlines found by "searchAirlines".
 */
public class AirlinesResponse extends BaseResponse {
    private final ArrayList<Airline> airlines;

    public AirlinesResponse(ArrayList<Airline> airlines) {
        this.airlines = airlines;
    }

    public ArrayList<Airline> getAirlines() {
        return airlines;
    }
}
