package unnamed;

/**
 * Whether the card form asks for a postal code; null reads as false.
 */
public class ZipCodeEvent {
    private final Boolean show;

    public ZipCodeEvent(Boolean show) {
        this.show = show;
    }

    public boolean isShowZipCode() {
        return show != null && show;
    }
}
