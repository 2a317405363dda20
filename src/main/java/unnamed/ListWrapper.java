package unnamed;

import java.io.Serializable;
import java.util.List;

/**
 * A serializable wrapper around a list of promotions.
 */
public class ListWrapper implements Serializable {
    private List<Promotion> list;

    public List<Promotion> getList() {
        return list;
    }
}
