package app.http

import javax.net.ssl.HostnameVerifier
import javax.net.ssl.SSLSession

/**
 * HttpClients.HOSTNAME_VERIFIER: accepts a host when the session's peer host is that host.
 */
class App : HostnameVerifier {
    override fun verify(hostname: String?, session: SSLSession?): Boolean =
        hostname != null && hostname.equals(session?.peerHost, ignoreCase = true)
}
