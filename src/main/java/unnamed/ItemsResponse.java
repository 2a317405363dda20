package unnamed;

import java.util.ArrayList;

/**
 * Holds airport items in the given list.
 */
public class ItemsResponse extends BaseResponse {
    private final ArrayList<Airport> items;

    public ItemsResponse(ArrayList<Airport> items) {
        this.items = items;
    }

    public ArrayList<Airport> getItems() {
        return items;
    }
}
