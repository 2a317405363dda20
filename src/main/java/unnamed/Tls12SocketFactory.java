/*
 * Wraps the platform's default TLS socket factory so that every socket it hands out is limited to
 * TLS 1.2. The constructor builds a fresh SSLContext and keeps that context's factory as the
 * delegate. Each createSocket overload asks the delegate for a socket and passes it through
 * enableTls12 before returning it. Cipher suite queries go straight to the delegate, so only the
 * enabled protocol list differs from the default.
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

/**
 * Socket factory that enables only TLS v1.2 on the sockets it creates.
 */
public class Tls12SocketFactory extends SSLSocketFactory {
    /**
     * Set once by the constructor and used by every other method, so it is non-null whenever
     * construction succeeded.
     */
    private SSLSocketFactory delegate;

    public Tls12SocketFactory() throws SSLException {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null arguments make JSSE use the installed default key managers, trust managers and
            // random source.
            sslContext.init(null, null, null);

            delegate = sslContext.getSocketFactory();
        } catch (NoSuchAlgorithmException | KeyManagementException e) {
            // Both checked setup failures become one SSLException carrying only the message.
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
        // Layers TLS over an already connected socket; autoClose decides whether closing the TLS
        // socket also closes s.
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
        // A result that is not an SSLSocket is returned untouched.
        if (socket instanceof SSLSocket) {
            SSLSocket sslSocket = ((SSLSocket) socket);

            List<String> supportedProtocols = new ArrayList<>(Arrays.asList(sslSocket.getSupportedProtocols()));
            // Keeps only the TLSv1.2 entry: supported [TLSv1, TLSv1.1, TLSv1.2] becomes [TLSv1.2];
            // where TLSv1.2 is not supported the list ends up empty and the socket gets no enabled
            // protocols.
            supportedProtocols.retainAll(Collections.singletonList("TLSv1.2"));
            sslSocket.setEnabledProtocols(supportedProtocols.toArray(new String[supportedProtocols.size()]));
        }

        return socket;
    }
}
