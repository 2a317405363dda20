/*
 * Sends a POST request, built from a URL and an optional body, to one of several routes, and keeps
 * retrying and following redirects until it succeeds or a stop condition is met. Each attempt is
 * reported. createRequest turns the URL into a RequestConfig. doRequest stamps the start time and
 * hands the config to performRequest, which loops over attempts. Each attempt picks a route from
 * the retry count, builds the target URL from that route's ip, port and the config path, and sends
 * the request through the client from createClient. createClient builds the client once, keeps it
 * in the instance field and resets its timeouts on every attempt from the current network state.
 * Within one request, every attempt reads and writes the same RequestConfig, so headers added by
 * an early attempt carry over to later ones.
 */
package unnamed;

import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;

public final class HttpRequester {

    /**
     * Built on the first createClient call that finds it null and reused by every later request,
     * so the scheme setup chosen from that first request's secure flag also applies to later
     * requests.
     */
    private DefaultHttpClient httpClient = null;

    /**
     * Casts the request to RequestConfig, so any other HalleyRequest type throws here and falls
     * into the catch. The startTime set here is the base that performRequest measures elapsedMs,
     * the maxCostTime budget and totalTime against. Any Throwable, from the cast or from
     * performRequest, yields a fresh result with code -19 and no response.
     */
    public final BaseResult doRequest(HalleyRequest request) {
        RequestResult obtainRequestResult = null;
        try {
            RequestConfig requestConfig = (RequestConfig) request;
            requestConfig.startTime = System.currentTimeMillis();
            new StringBuilder("doRequest... key:").append(request.getKey());
            Logger.debug();
            obtainRequestResult = performRequest(requestConfig);
            long costTime = System.currentTimeMillis() - requestConfig.startTime;
            new StringBuilder("endRequest... key:").append(request.getKey()).append("costTime: ").append(costTime);
            Logger.debug();
            return obtainRequestResult;
        } catch (Throwable th) {
            RequestResult requestResult = new RequestResult();
            requestResult.code = -19;
            return requestResult;
        }
    }

    public static HalleyRequest createRequest(String url, byte[] body) throws RequestException {
        try {
            URL httpUrl = new URL(UrlUtils.normalize(url));
            RequestConfig requestConfig = new RequestConfig(httpUrl.getHost(), new int[]{httpUrl.getPort()});
            if (!(TextUtils.isEmpty(url) || !url.toLowerCase().startsWith("https://"))) {
                requestConfig.secure = true;
            }
            requestConfig.path = httpUrl.getFile();
            requestConfig.body = body;
            return requestConfig;
        } catch (MalformedURLException e) {
            ThrowableExtension.printStackTrace(e);
            throw new RequestException("url format error:" + url);
        }
    }

    /**
     * Returns the shared client after applying the timeouts for the current network; it is called
     * once per attempt, so a network change between attempts changes the next attempt's timeouts.
     */
    private DefaultHttpClient createClient(RequestConfig requestConfig) {
        if (this.httpClient == null) {
            BasicHttpParams httpParameters = new BasicHttpParams();
            // Automatic redirects are off, so 3xx responses reach performRequest, which follows
            // them itself and counts the hops.
            HttpClientParams.setRedirecting(httpParameters, false);
            this.httpClient = new DefaultHttpClient(httpParameters);
            // The secure branch registers https on 443, with the custom factory and strict
            // hostname checks, and plain http on 80, both behind a thread-safe connection manager.
            // Any exception during setup leaves the field null.
            if (requestConfig.secure) {
                try {
                    KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
                    // A KeyStore must be loaded before use; loading with a null stream and
                    // password creates an empty store.
                    trustStore.load(null, null);
                    SSLSocketFactory socketFactory = new CustomSslSocketFactory(trustStore, requestConfig.host);
                    socketFactory.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
                    SchemeRegistry schemeRegistry = new SchemeRegistry();
                    schemeRegistry.register(new Scheme("https", socketFactory, 443));
                    schemeRegistry.register(
                            new Scheme("http",
                                    PlainSocketFactory.getSocketFactory(),
                                    80)
                    );
                    ThreadSafeClientConnManager ccm =
                            new ThreadSafeClientConnManager(httpParameters, schemeRegistry);
                    this.httpClient = new DefaultHttpClient(ccm, httpParameters);
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                    this.httpClient = null;
                }
            } else {
                this.httpClient = new DefaultHttpClient(httpParameters);
            }
        }
        // The client is published to Environment on every call, not only when it is first built.
        Environment.setHttpClient(this.httpClient);
        HttpClient client = this.httpClient;
        // Times are in seconds and converted to milliseconds below. Weak network gives 5 socket /
        // 5 connect, special network 15/15, mobile 10/15, and any other network 20/10. Weak is
        // tested first, so it wins when several checks are true.
        int socketTimeout = 20;
        int connectTimeout = 15;
        if (Environment.isWeakNetwork()) {
            socketTimeout = 5;
            connectTimeout = 5;
        } else if (Environment.isSpecialNetwork()) {
            socketTimeout = 15;
        } else if (Environment.isMobileNetwork()) {
            socketTimeout = 10;
        } else {
            connectTimeout = 10;
        }
        // These keys are HttpClient's connection-timeout and socket-timeout parameters. They are
        // set on the shared client's params, so they stay in force for later requests until the
        // next call changes them.
        client.getParams().setParameter("http.connection.timeout", connectTimeout * 1000);
        client.getParams().setParameter("http.socket.timeout", socketTimeout * 1000);
        // Zero retries with request-sent retry disabled means the client never resends on its own;
        // all retrying happens in performRequest's loop.
        this.httpClient.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(0, false));
        try {
            // A failure to set the keep-alive strategy is swallowed, so the client is still
            // returned with the default strategy.
            this.httpClient.setKeepAliveStrategy(new KeepAliveStrategy());
        } catch (Throwable e2) {
        }
        return this.httpClient;
    }

    /**
     * The loop makes at most maxRetry + 1 counted attempts, and redirect hops can add more. It
     * ends early on a 200, on a refused redirect (-7), on a buffer OutOfMemoryError (-8), or when
     * the finally block sees code -4 or -17 or finds that the attempt ran past isTimedOut. Returns
     * inside the try still run the finally block, so those attempts are counted and reported too.
     */
    private RequestResult performRequest(RequestConfig requestConfig) {
        RequestResult requestResult = new RequestResult();
        RequestRoutes requestRoutes = new RequestRoutes(requestConfig);
        List addressList = requestRoutes.routes;
        String hostName = requestRoutes.routeId;
        int retryCount = 0;
        boolean isRedirecting = false;
        String redirectUrl = "";
        String contentType = "";
        boolean forceStop = false;
        int jumpCount = 0;
        // An empty route list makes the modulo below throw ArithmeticException, which the catch
        // block maps to -3 or -4 like any other exception.
        int maxIndex = addressList.size() - 1;
        int routeCount = addressList.size();
        // Measured once before the loop, so every attempt reports the same setup delay as
        // elapsedMs.
        int timeCount = (int) (System.currentTimeMillis() - requestConfig.startTime);
        while (retryCount <= requestConfig.maxRetry && !forceStop) {
            long attemptStartTime = System.currentTimeMillis();
            if (requestConfig.traceEnabled) {
            }
            requestResult = new RequestResult();
            ReportRecord reportInfo = new ReportRecord();
            reportInfo.hostName = hostName;
            reportInfo.elapsedMs = timeCount;
            reportInfo.routeIdentity = requestRoutes.routeIdentity;
            // True on the last planned attempt; a 200 also sets it. The finally block uses it to
            // mark failed final attempts with errorFlag 1.
            boolean isLast = retryCount == requestConfig.maxRetry;
            // step records how far the attempt got and prefixes the error message; an exception
            // thrown by execute leaves step 5, so the message starts with "5 ".
            int step = 2;
            DefaultHttpClient client = null;
            try {
                // Routes rotate by attempt: with 3 routes and maxRetry 4, attempts 0 to 4 use
                // indices 0, 1, 2, 0, 1, and only index 2 is the last route.
                int index = retryCount % routeCount;
                // every route except the last one is told the original host through headers
                if (index < maxIndex) {
                    reportInfo.isAlternateRoute = true;
                    // These headers go into the shared config, so every later attempt copies them
                    // into their request, including attempts on the last route.
                    requestConfig.addHeader("Host", requestConfig.host);
                    requestConfig.addHeader("x-tx-host", requestConfig.host);
                }
                HostAddress routeAddress = (HostAddress) addressList.get(index);
                reportInfo.hostAddress = routeAddress;
                reportInfo.sourceIp = requestConfig.sourceIp;
                reportInfo.isHttps = requestConfig.secure;
                // The report's retryCount holds the configured maximum; the attempt number itself
                // is stored as attempt in the finally block.
                reportInfo.retryCount = requestConfig.maxRetry;
                long retryStartTime = System.currentTimeMillis();
                // once the time budget is spent, make a final attempt on the last route
                if (retryStartTime - requestConfig.startTime > requestConfig.maxCostTime) {
                    routeAddress = (HostAddress) addressList.get(addressList.size() - 1);
                    // forceStop ends the loop after this attempt even when retries remain.
                    forceStop = true;
                    reportInfo.isTimeoutAbort = true;
                }
                String requestUrl = "";
                // A pending redirect replaces the route-based URL and is used as given. It is
                // cleared to null so the next attempt goes back to a route unless a new redirect
                // sets it again. Redirect attempts do not set requestUrl in the report.
                if (!TextUtils.isEmpty(redirectUrl)) {
                    requestUrl = redirectUrl;
                    reportInfo.redirectUrl = redirectUrl;
                    redirectUrl = null;
                } else {
                    if (requestConfig.secure) {
                        if (routeAddress.port == -1) {
                            requestUrl = "https://" + routeAddress.ip;
                        } else {
                            StringBuilder stringBuilder = new StringBuilder("https://");
                            stringBuilder.append(routeAddress.ip);
                            stringBuilder.append(":");
                            stringBuilder.append(routeAddress.port);
                            requestUrl = stringBuilder.toString();
                        }
                    } else if (routeAddress.port == -1) {
                        requestUrl = "http://" + routeAddress.ip;
                    } else {
                        StringBuilder stringBuilder2 = new StringBuilder("http://");
                        stringBuilder2.append(routeAddress.ip);
                        stringBuilder2.append(":");
                        stringBuilder2.append(routeAddress.port);
                        requestUrl = stringBuilder2.toString();
                    }
                    String path = requestConfig.path;
                    if (!TextUtils.isEmpty(path)) {
                        if (path.startsWith("/")) {
                            requestUrl = requestUrl + path;
                        } else {
                            requestUrl = requestUrl + "/" + path;
                        }
                    }
                    reportInfo.requestUrl = requestUrl;
                }
                step = 3;
                new StringBuilder("retry:").append(retryCount).append(",url:").append(requestUrl).append(",isJump:").append(isRedirecting).append(",accessIP:").append(routeAddress);
                Logger.info();
                HttpUriRequest httpPost = new HttpPost(requestUrl);
                // Works on a copy of the config headers, which by now may include the Host headers
                // added above.
                Map customHeaders = new HashMap();
                customHeaders.putAll(requestConfig.headers);
                // Before any redirect, the config headers are applied here. Once isRedirecting is
                // set it is never reset in this method, so every later attempt, route retries
                // included, applies the headers in the block below. There, X-Online-Host carries
                // the host of the URL actually requested rather than the configured host.
                if (!(customHeaders.size() <= 0 || isRedirecting)) {
                    for (String key : (Set<String>) customHeaders.keySet()) {
                        httpPost.setHeader(key, (String) customHeaders.get(key));
                    }
                    if (Environment.useOnlineHost) {
                        httpPost.setHeader("X-Online-Host", requestConfig.host);
                    }
                }
                // The key and retry count here match the report key built in the finally block.
                httpPost.setHeader("Halley-sdk", "sdk:" + SdkInfo.getVersion() + " key:" + requestConfig.key + "-" + retryCount);
                if (isRedirecting) {
                    for (String key2 : (Set<String>) customHeaders.keySet()) {
                        httpPost.setHeader(key2, (String) customHeaders.get(key2));
                    }
                    if (Environment.useOnlineHost) {
                        httpPost.setHeader("X-Online-Host", UrlUtils.getHost(requestUrl));
                    }
                }
                byte[] body = requestConfig.body;
                // A null or empty body sends the POST with no entity.
                if (body != null && body.length > 0) {
                    ((HttpPost) httpPost).setEntity(new ByteArrayEntity(body));
                }
                step = 4;
                client = createClient(requestConfig);
                step = 5;
                // This spans URL, header and client setup for the attempt; it does not include the
                // network connect, which happens inside execute.
                int connectTime = (int) (System.currentTimeMillis() - attemptStartTime);
                reportInfo.connectMs = connectTime;
                long executeStartTime = System.currentTimeMillis();
                // Network failures thrown here reach the catch block with step 5.
                HttpResponse httpResponse = client.execute(httpPost);
                requestResult.connectTime = (int) (System.currentTimeMillis() - executeStartTime);
                step = 6;
                new StringBuilder("connectTime:").append(requestResult.connectTime);
                Logger.info();
                int statusCode = httpResponse.getStatusLine().getStatusCode();
                requestResult.response = httpResponse;
                if (httpResponse != null) {
                    // contentType is declared outside the loop, so the last value seen is carried
                    // into the reports of later attempts whose responses lack the header.
                    Header contentTypeHeader = httpResponse.getFirstHeader("Content-Type");
                    if (contentTypeHeader != null) {
                        contentType = contentTypeHeader.getValue();
                    }
                }
                reportInfo.connectTime = requestResult.connectTime;
                step = 7;
                switch (statusCode) {
                    case 200:
                        InputStream is = httpResponse.getEntity().getContent();
                        step = 8;
                        isLast = true;
                        // In fixed-buffer mode the body is read into at most bufferSize bytes.
                        // Otherwise the stream is left unread on requestResult.response for the
                        // caller, and the code is 0.
                        if (requestConfig.useFixedBuffer) {
                            int bufferSize = requestConfig.bufferSize;
                            byte[] buff;
                            try {
                                // On OutOfMemoryError the stream is closed and -8 is returned at
                                // once; the finally block still reports the attempt. A negative
                                // bufferSize throws NegativeArraySizeException instead, which the
                                // outer catch maps like any other exception.
                                buff = new byte[bufferSize];
                            } catch (OutOfMemoryError e) {
                                ThrowableExtension.printStackTrace(e);
                                try {
                                    is.close();
                                } catch (Exception e2) {
                                    ThrowableExtension.printStackTrace(e2);
                                }
                                requestResult.code = -8;
                                reportInfo.errorMessage = "OutOfMemory buffSize:" + bufferSize;
                                reportInfo.dataSize = bufferSize;
                                return requestResult;
                            }
                            long readStartTime = System.currentTimeMillis();
                            int bytesRead = 0;
                            // Reads until end of stream or until the buffer is full. With
                            // bufferSize 1024, a 700-byte response gives bytesRead 700, which is
                            // copied into a 700-byte body with code 0. A response of exactly 1024
                            // bytes also fills the buffer and takes the too-long branch, since no
                            // read after that checks for end of stream. A bufferSize of 0 always
                            // takes that branch.
                            while (bytesRead < bufferSize) {
                                int read = is.read(buff, bytesRead, bufferSize - bytesRead);
                                if (read == -1) {
                                    break;
                                }
                                bytesRead += read;
                            }
                            step = 9;
                            requestResult.readTime = (int) (System.currentTimeMillis() - readStartTime);
                            reportInfo.readTime = requestResult.readTime;
                            reportInfo.dataSize = bytesRead;
                            if (bytesRead < bufferSize) {
                                try {
                                    requestResult.body = new byte[bytesRead];
                                } catch (OutOfMemoryError e) {
                                    ThrowableExtension.printStackTrace(e);
                                    try {
                                        is.close();
                                    } catch (Exception e2) {
                                        ThrowableExtension.printStackTrace(e2);
                                    }
                                    requestResult.code = -8;
                                    reportInfo.errorMessage = "OutOfMemory buffSize:" + bufferSize;
                                    return requestResult;
                                }
                                System.arraycopy(buff, 0, requestResult.body, 0, bytesRead);
                                requestResult.code = 0;
                            } else {
                                // the response filled the whole buffer, so it is treated as too long
                                reportInfo.errorMessage = "Response data too long,size:" + bytesRead;
                                requestResult.code = -1;
                            }
                            try {
                                is.close();
                            } catch (Exception e) {
                                ThrowableExtension.printStackTrace(e);
                            }
                        } else {
                            Logger.debug();
                            requestResult.code = 0;
                        }
                        // A too-long read (-1) falls out of the switch, so its entity is consumed
                        // and the next attempt runs.
                        if (requestResult.code != 0) {
                            break;
                        }
                        if (requestConfig.traceEnabled) {
                        }
                        reportInfo.errorFlag = 0;
                        return requestResult;
                    case 301:
                    case 302:
                    case 303:
                    case 307:
                        // -21 marks a redirect in progress; the finally block skips reporting for
                        // this code, so only hops that end with another code are reported.
                        requestResult.code = -21;
                        step = 10;
                        Header redirectHeader = httpResponse.getFirstHeader("location");
                        if (redirectHeader != null) {
                            redirectUrl = redirectHeader.getValue();
                            Logger.debug();
                        }
                        isRedirecting = true;
                        reportInfo.isRedirecting = true;
                        // A redirect without a usable location gives -6 and a null redirectUrl, so
                        // the finally block counts it as a normal failed attempt.
                        if (TextUtils.isEmpty(redirectUrl)) {
                            redirectUrl = null;
                            requestResult.code = -6;
                        } else if (!requestConfig.traceEnabledForRedirect) {
                            Logger.debug();
                            requestResult.code = -7;
                            if (requestConfig.traceEnabled) {
                            }
                            return requestResult;
                        }
                        break;
                    // Any other status becomes the result code as is, so a 404 yields code 404,
                    // and the next attempt moves on to another route.
                    default:
                        requestResult.code = statusCode;
                        break;
                }
                // A response left unread here (a redirect, another status, a 200 read too long)
                // gives its connection back before the next attempt.
                if (httpResponse.getEntity() != null) {
                    httpResponse.getEntity().consumeContent();
                }
            } catch (Exception e) {
                Logger.error();
                reportInfo.errorName = e.getClass().getSimpleName();
                reportInfo.errorMessage = step + " " + UrlUtils.getErrorDetail(e);
                int errorCode;
                if (Environment.isErrorClassifiable()) {
                    if (e instanceof ConnectTimeoutException) {
                        errorCode = -10;
                    } else if (e instanceof SocketTimeoutException) {
                        errorCode = -11;
                    } else if (e instanceof NoHttpResponseException) {
                        errorCode = -13;
                    } else if (e instanceof UnknownHostException) {
                        errorCode = -14;
                    } else if (e instanceof HttpHostConnectException) {
                        errorCode = -15;
                    } else if (e instanceof IllegalArgumentException) {
                        errorCode = -16;
                    } else if (e instanceof IllegalStateException) {
                        errorCode = -22;
                    } else if (e instanceof SocketException) {
                        errorCode = -12;
                    } else if (e instanceof SSLHandshakeException) {
                        errorCode = -24;
                    } else {
                        errorCode = -3;
                    }
                } else {
                    // When errors may not be classified, every exception becomes -4, which
                    // then stops all retries.
                    errorCode = -4;
                }
                requestResult.code = errorCode;
                // A message containing "Permission" overrides whatever code was mapped above.
                if (reportInfo.errorMessage.contains("Permission")) {
                    requestResult.code = -18;
                }
            } catch (Throwable t) {
                // other errors are ignored; the attempt is still recorded below
            } finally {
                // Runs after every attempt, including ones that returned or threw from the try
                // block.
                reportInfo.key = requestConfig.key + "-" + retryCount;
                reportInfo.attempt = retryCount;
                // a pending redirect stays on the same retry unless it jumped too often
                if (TextUtils.isEmpty(redirectUrl)) {
                    retryCount++;
                    jumpCount = 0;
                } else {
                    jumpCount++;
                    if (jumpCount > 6) {
                        retryCount++;
                        requestResult.code = -5;
                        jumpCount = 0;
                    }
                }
                // Reporting needs a non-empty SDK key. Because -5 replaces -21, the hop that
                // exceeds the jump limit is reported.
                if (!(TextUtils.isEmpty(SdkInfo.getSdkKey()) || requestResult.code == -21)) {
                    requestResult.totalTime = (int) (System.currentTimeMillis() - requestConfig.startTime);
                    reportInfo.resultCode = requestResult.code;
                    reportInfo.contentType = contentType;
                    reportInfo.totalTime = requestResult.totalTime;
                    reportInfo.costTime = (int) (System.currentTimeMillis() - attemptStartTime);
                    reportInfo.redirectUrl = redirectUrl;
                    reportInfo.bodySize = requestConfig.body != null ? requestConfig.body.length : 0;
                    reportInfo.isLast = isLast;
                    // errorFlag 1 marks only a failed final attempt; a success sets it to 0 before
                    // returning.
                    if (isLast && reportInfo.resultCode != 0) {
                        reportInfo.errorFlag = 1;
                    }
                    reportInfo.extra = requestConfig.extra;
                    try {
                        Reporter.getInstance().report(new ReportWrapper(reportInfo));
                        requestConfig.report(reportInfo);
                        reportInfo.toString();
                        reportInfo.toString();
                        Logger.debug();
                    } catch (Throwable th) {
                        ThrowableExtension.printStackTrace(th);
                    }
                }
                if (client != null && requestConfig.traceEnabled) {
                }
                // Measures only this attempt's own duration, not the total request time; any of
                // these three conditions ends the loop with the current result.
                boolean overrideTimeOut = isTimedOut(attemptStartTime);
                if (requestResult.code == -4 || requestResult.code == -17 || overrideTimeOut) {
                    return requestResult;
                }
            }
        }
        if (forceStop && requestConfig.traceEnabled) {
        }
        // Once retries run out or forceStop is set, the last attempt's result is returned, such as
        // its HTTP status or error code.
        return requestResult;
    }

    /**
     * The limit is 6000 ms on a weak network and 10000 ms otherwise; on a weak network, an attempt
     * that started at t and finishes at t + 6500 counts as timed out.
     */
    private static boolean isTimedOut(long retryStartTime) {
        if (Environment.isWeakNetwork()) {
            return System.currentTimeMillis() - retryStartTime > 6000;
        } else if (Environment.isSpecialNetwork()) {
            return System.currentTimeMillis() - retryStartTime > 10000;
        } else {
            return System.currentTimeMillis() - retryStartTime > 10000;
        }
    }
}
