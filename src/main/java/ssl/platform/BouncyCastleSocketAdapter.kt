/*
 * Implements TlsPlatform for BouncyCastle JSSE sockets. A socket is supported only if it is a
 * BCSSLSocket. ALPN names are set by reading the socket's parameters, changing their
 * applicationProtocols and assigning them back. The negotiated protocol is read from
 * applicationProtocol. No trust manager is taken from a factory, and overall support follows
 * OkHttp's BouncyCastlePlatform.isSupported.
 */
package ssl.platform

import app.common.AppHelpers
import okhttp3.internal.platform.BouncyCastlePlatform
import javax.net.ssl.SSLSocket
import okhttp3.Protocol
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.X509TrustManager
import org.bouncycastle.jsse.BCSSLSocket

class BouncyCastleSocketAdapter : TlsPlatform {
    override fun isSupportedSocket(sslSocket: SSLSocket): Boolean {
        return sslSocket is BCSSLSocket
    }

    override fun getSelectedProtocol(sslSocket: SSLSocket): String? {
        // The cast is unchecked, so callers must pass a BCSSLSocket. An empty protocol name is
        // returned as null.
        return (sslSocket as BCSSLSocket).applicationProtocol?.takeIf { it != "" }
    }

    override fun findTrustManager(sslSocketFactory: SSLSocketFactory): X509TrustManager? = null

    override fun configureTlsExtensions(sslSocket: SSLSocket, hostname: String?, protocols: List<Protocol>) {
        if (isSupportedSocket(sslSocket)) {
            val bcSocket = sslSocket as BCSSLSocket
            val parameters = bcSocket.parameters
            parameters.applicationProtocols = AppHelpers.protocolNames(protocols).toTypedArray<String>()
            bcSocket.parameters = parameters
        }
    }

    override fun isSupported(): Boolean = BouncyCastlePlatform.isSupported

    companion object {
        val factory = BouncyCastleSocketAdapterFactory()
    }
}
