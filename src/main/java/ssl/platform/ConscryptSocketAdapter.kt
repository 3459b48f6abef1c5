/*
 * Implements TlsPlatform for Conscrypt sockets through the static Conscrypt API. Support means
 * Conscrypt.isConscrypt. The negotiated protocol is read only from supported sockets, and any
 * other socket yields null. Configuring a socket turns on session tickets and sets the ALPN names,
 * while sockets from other providers are left unchanged. No trust manager is returned.
 */
package ssl.platform

import app.common.AppHelpers
import okhttp3.internal.platform.ConscryptPlatform
import javax.net.ssl.SSLSocket
import okhttp3.Protocol
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.X509TrustManager
import org.conscrypt.Conscrypt

class ConscryptSocketAdapter : TlsPlatform {
    override fun isSupportedSocket(sslSocket: SSLSocket): Boolean = Conscrypt.isConscrypt(sslSocket)

    override fun getSelectedProtocol(sslSocket: SSLSocket): String? {
        return if (!isSupportedSocket(sslSocket)) {
            null
        } else Conscrypt.getApplicationProtocol(sslSocket)
    }

    override fun findTrustManager(sslSocketFactory: SSLSocketFactory): X509TrustManager? = null

    override fun configureTlsExtensions(sslSocket: SSLSocket, hostname: String?, protocols: List<Protocol>) {
        if (isSupportedSocket(sslSocket)) {
            // Session tickets let a later connection resume the TLS session without a full
            // handshake.
            Conscrypt.setUseSessionTickets(sslSocket, true)
            val names = AppHelpers.protocolNames(protocols).toTypedArray<String>()
            Conscrypt.setApplicationProtocols(sslSocket, names)
        }
    }

    /**
     * Overall availability follows OkHttp's ConscryptPlatform.isSupported rather than any single
     * socket.
     */
    override fun isSupported(): Boolean = ConscryptPlatform.isSupported

    companion object {
        val factory = ConscryptSocketAdapterFactory()
    }
}
