/*
 * SSL socket factory that wraps the platform default TLS factory and restricts every SSL socket it
 * creates to TLSv1.2. Each createSocket overload delegates and then passes the result through
 * enableTls12; cipher suite queries are forwarded unchanged.
 */
package unnamed;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class TlsSocketFactory2 extends SSLSocketFactory {

    private SSLSocketFactory delegate;

    public TlsSocketFactory2() throws SSLException {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null arguments select the default key managers, trust managers and random source.
            sslContext.init(null, null, null);
            delegate = sslContext.getSocketFactory();
        } catch (NoSuchAlgorithmException | KeyManagementException e) {
            // Only the message is kept; the original exception is not attached as the cause.
            throw new SSLException(e.getMessage());
        }
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        return enableTls12(delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return enableTls12(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return enableTls12(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return enableTls12(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return enableTls12(delegate.createSocket(address, port, localAddress, localPort));
    }

    private Socket enableTls12(Socket socket) {
        // Sockets that are not SSLSocket are returned untouched.
        if (socket instanceof SSLSocket) {
            SSLSocket sslSocket = ((SSLSocket) socket);
            String[] protocols = sslSocket.getSupportedProtocols();
            List<String> except_protocols = Collections.singletonList("TLSv1.2");
            ArrayList<String> filteredProtocols = new ArrayList<>(Arrays.asList(protocols));
            // Keeps the intersection of the supported protocols and TLSv1.2; e.g. supported TLSv1,
            // TLSv1.1, TLSv1.2 leaves only TLSv1.2, and a socket without TLSv1.2 ends up with an
            // empty enabled list.
            filteredProtocols.retainAll(except_protocols);

            sslSocket.setEnabledProtocols(filteredProtocols.toArray(new String[filteredProtocols.size()]));
        }
        return socket;
    }

}
