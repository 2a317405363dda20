package unnamed;

/**
 * Immutable pair of an API key string and a CrashReport.
 */
class ReportMessage {
    public final String apiKey;
    public final CrashReport report;

    public ReportMessage(String apiKey, CrashReport report) {
        this.apiKey = apiKey;
        this.report = report;
    }
}
