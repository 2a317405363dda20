// Stand-in for the answers SDK's session analytics strategy interface (Answers'
// SessionAnalyticsManagerStrategy), as NoOpEventStorage implements it.
package unnamed;

interface EventStorage {
    void processEvent(SessionEvent.Event event);

    void cancelTimeBasedFileRollOver();

    boolean rollFileOver();

    void sendEvents();

    void deleteAllEvents();

    void setAnalyticsSettingsData(AnalyticsSettingsData analyticsSettingsData, String organizationId);
}
