package unnamed;

/**
 * Callback without arguments
 */
public interface Callback {
    /**
     * Runs on whatever thread the caller chooses.
     */
    void call();
}
