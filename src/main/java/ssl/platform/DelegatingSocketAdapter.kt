/*
 * Presents a SocketAdapterFactory as a TlsPlatform whose real adapter is created on first use.
 * Support checks go straight to the factory. Protocol reads and TLS configuration go through
 * getDelegate, which returns null until a matching socket arrives, so those earlier calls do
 * nothing. No trust manager is returned, and isSupported is always true.
 */
package ssl.platform

import javax.net.ssl.SSLSocket
import okhttp3.Protocol
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.X509TrustManager

class DelegatingSocketAdapter(
    private val socketAdapterFactory: SocketAdapterFactory
) : TlsPlatform {

    /**
     * Stays null until the first socket the factory matches, then is set once.
     */
    private var delegate: TlsPlatform? = null

    override fun isSupportedSocket(sslSocket: SSLSocket): Boolean =
        socketAdapterFactory.matchesSocket(sslSocket)

    override fun getSelectedProtocol(sslSocket: SSLSocket): String? =
        getDelegate(sslSocket)?.getSelectedProtocol(sslSocket)

    override fun findTrustManager(sslSocketFactory: SSLSocketFactory): X509TrustManager? = null

    override fun configureTlsExtensions(sslSocket: SSLSocket, hostname: String?, protocols: List<Protocol>) {
        getDelegate(sslSocket)?.configureTlsExtensions(sslSocket, hostname, protocols)
    }

    // Creates the delegate lazily, once a socket the factory accepts is seen.
    @Synchronized
    fun getDelegate(sslSocket: SSLSocket): TlsPlatform? {
        // Once set, the same delegate serves every later socket, including sockets the factory
        // would reject. @Synchronized stops two threads from creating two delegates.
        if (delegate == null && socketAdapterFactory.matchesSocket(sslSocket)) {
            delegate = socketAdapterFactory.createSocketAdapter(sslSocket)
        }
        return delegate
    }

    override fun isSupported(): Boolean = true
}
