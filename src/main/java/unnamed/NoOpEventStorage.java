/*
 * Implements EventStorage with empty method bodies, so callers can hold a storage that does
 * nothing, and rollFileOver returns false.
 */
package unnamed;

// Event storage that ignores every call.
class NoOpEventStorage implements EventStorage {
    @Override
    public void processEvent(SessionEvent.Event event) {
    }

    @Override
    public void cancelTimeBasedFileRollOver() {
    }

    @Override
    public boolean rollFileOver() {
        return false;
    }

    @Override
    public void sendEvents() {
    }

    @Override
    public void deleteAllEvents() {
    }

    @Override
    public void setAnalyticsSettingsData(AnalyticsSettingsData analyticsSettingsData, String organizationId) {
    }
}
