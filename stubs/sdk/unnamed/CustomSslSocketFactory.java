// Stand-in for the Tencent Halley network SDK's SSL socket factory: the Apache one over the
// given trust store; the host is not used.
package unnamed;

import java.security.GeneralSecurityException;
import java.security.KeyStore;

import org.apache.http.conn.ssl.SSLSocketFactory;

class CustomSslSocketFactory extends SSLSocketFactory {
    CustomSslSocketFactory(KeyStore trustStore, String host) throws GeneralSecurityException {
        super(trustStore);
    }
}
