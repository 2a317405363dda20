package unnamed;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of "listPromos": the promotions, in a serializable wrapper.
 */
public class PromoListResponse implements Serializable {
    private List<Promotion> list;

    public List<Promotion> getList() {
        return list;
    }
}
