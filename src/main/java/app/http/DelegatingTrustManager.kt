/*
 * Implements X509TrustManager by reading the trust manager from the given Tls12SocketFactory on
 * each call, so every check follows whatever manager the factory holds at that moment.
 */
package app.http

import java.security.cert.CertificateException
import java.security.cert.X509Certificate
import javax.net.ssl.X509TrustManager

// Forwards every check to the trust manager held by the socket factory.
class DelegatingTrustManager(val sslSocketFactory: Tls12SocketFactory) : X509TrustManager {
    @Throws(CertificateException::class)
    override fun checkClientTrusted(chain: Array<X509Certificate>, authType: String) {
        // A CertificateException from the delegate propagates unchanged and rejects the chain.
        sslSocketFactory.trustManager.checkClientTrusted(chain, authType)
    }

    @Throws(CertificateException::class)
    override fun checkServerTrusted(chain: Array<X509Certificate>, authType: String) {
        sslSocketFactory.trustManager.checkServerTrusted(chain, authType)
    }

    override fun getAcceptedIssuers(): Array<X509Certificate> {
        return sslSocketFactory.trustManager.acceptedIssuers
    }
}
