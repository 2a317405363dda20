package unnamed;

import java.io.Serializable;

/**
 * An extra service charged on a receipt; type "Compulsory" marks one the passenger cannot decline.
 */
public class AdditionalService implements Serializable {
    private String name;
    private double fee;
    private String type;

    public String getName() {
        return name;
    }

    public double getFee() {
        return fee;
    }

    public String getType() {
        return type;
    }
}
