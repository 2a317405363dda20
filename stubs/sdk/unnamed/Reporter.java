// Stand-in for the Tencent Halley network SDK's statistics reporter; it sends nothing.
package unnamed;

final class Reporter {
    private static final Reporter INSTANCE = new Reporter();

    private Reporter() {
    }

    static Reporter getInstance() {
        return INSTANCE;
    }

    void report(ReportWrapper report) {
    }
}
