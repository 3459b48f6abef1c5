/*
 * Contract for TLS platform adapters. An adapter reports whether it works at all and whether a
 * socket fits it, sets the hostname and ALPN protocols on a socket, reads back the selected
 * protocol, and extracts a trust manager from a socket factory.
 */
package ssl.platform;

import java.util.List;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Protocol;

public interface TlsPlatform {
    boolean isSupportedSocket(SSLSocket sslSocket);

    String getSelectedProtocol(SSLSocket sslSocket);

    X509TrustManager findTrustManager(SSLSocketFactory sslSocketFactory) throws IllegalAccessException;

    /** Adapters that do not look at the socket factory match none. */
    default boolean matchesSocketFactory(SSLSocketFactory sslSocketFactory) {
        return false;
    }

    void configureTlsExtensions(SSLSocket sslSocket, String hostname, List<Protocol> alpnProtocols);

    boolean isSupported();
}
