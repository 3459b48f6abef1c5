/*
 * Wraps the first X509TrustManager from a default-algorithm TrustManagerFactory and passes every
 * trust check and the issuer list to it.
 */
package app.http

import java.security.KeyStore
import java.security.cert.CertificateException
import java.security.cert.X509Certificate
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

// Checks certificate chains against the platform's default trust store.
class TrustAllManager : X509TrustManager {
    private val platformTrustManager: X509TrustManager = defaultTrustManager()

    override fun getAcceptedIssuers(): Array<X509Certificate> {
        return platformTrustManager.acceptedIssuers
    }

    @Throws(CertificateException::class)
    override fun checkClientTrusted(chain: Array<X509Certificate>, authType: String) {
        platformTrustManager.checkClientTrusted(chain, authType)
    }

    @Throws(CertificateException::class)
    override fun checkServerTrusted(chain: Array<X509Certificate>, authType: String) {
        platformTrustManager.checkServerTrusted(chain, authType)
    }

    private fun defaultTrustManager(): X509TrustManager {
        val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        // A null KeyStore makes the factory use the platform's default trust store.
        factory.init(null as KeyStore?)
        // first() throws NoSuchElementException when the factory gives no X509TrustManager, so
        // constructing this class fails in that case.
        return factory.trustManagers.filterIsInstance<X509TrustManager>().first()
    }
}
