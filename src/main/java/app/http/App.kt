package app.http

import javax.net.ssl.HostnameVerifier
import javax.net.ssl.SSLSession
import okhttp3.internal.tls.OkHostnameVerifier

/**
 * HttpClients.HOSTNAME_VERIFIER: accepts a host when the server's certificate names that host.
 */
class App : HostnameVerifier {
    override fun verify(hostname: String?, session: SSLSession?): Boolean =
        hostname != null && session != null && OkHostnameVerifier.verify(hostname, session)
}
