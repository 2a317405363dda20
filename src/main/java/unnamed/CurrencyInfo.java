package unnamed;

import java.io.Serializable;

/**
 * A currency as the server names it, e.g. iso "USD", symbol "$".
 */
public class CurrencyInfo implements Serializable {
    private String iso;
    private String symbol;

    public String getIso() {
        return iso;
    }

    public String getSymbol() {
        return symbol;
    }
}
