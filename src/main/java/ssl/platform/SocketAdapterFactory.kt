package ssl.platform

import javax.net.ssl.SSLSocket

/**
 * Makes the [TlsPlatform] for the sockets it accepts; [DelegatingSocketAdapter] builds its delegate
 * through it once such a socket is seen.
 */
interface SocketAdapterFactory {
    fun matchesSocket(sslSocket: SSLSocket): Boolean

    fun createSocketAdapter(sslSocket: SSLSocket): TlsPlatform
}
