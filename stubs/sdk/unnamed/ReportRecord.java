// Stand-in for the Tencent Halley network SDK's per-attempt statistics record, with the fields
// HttpRequester fills.
package unnamed;

class ReportRecord {
    String key;
    String hostName;
    String routeIdentity;
    HostAddress hostAddress;
    String sourceIp;
    String requestUrl;
    String redirectUrl;
    String contentType;
    String errorName;
    String errorMessage;
    String extra;
    boolean isAlternateRoute;
    boolean isHttps;
    boolean isTimeoutAbort;
    boolean isRedirecting;
    boolean isLast;
    int attempt;
    int retryCount;
    int elapsedMs;
    int connectMs;
    int connectTime;
    int readTime;
    int dataSize;
    int resultCode;
    int errorFlag;
    int totalTime;
    int costTime;
    long bodySize;
}
