/*
 * Drives the TLS options of one socket class through reflection: the constructor looks up four
 * methods once, and each call checks the socket against sslSocketClass before invoking them.
 * Sockets of any other class are left alone: configureTlsExtensions does nothing and
 * getSelectedProtocol returns null.
 */
package ssl.platform

import okhttp3.Protocol
import okhttp3.internal.platform.Platform
import java.lang.reflect.Method
import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.X509TrustManager

/**
 * Configures session tickets, SNI and ALPN on sockets of [sslSocketClass] through the socket
 * class's own setters, found by reflection.
 */
open class ReflectiveSocketAdapterBase(private val sslSocketClass: Class<in SSLSocket>) : TlsPlatform {
    /**
     * getDeclaredMethod finds only a method declared on sslSocketClass itself, while the other
     * lookups use getMethod, which also finds inherited public methods; any missing method makes
     * the constructor throw NoSuchMethodException.
     */
    private val setUseSessionTickets: Method =
        sslSocketClass.getDeclaredMethod("setUseSessionTickets", Boolean::class.javaPrimitiveType)
    private val setHostname: Method = sslSocketClass.getMethod("setHostname", String::class.java)
    private val getAlpnSelectedProtocol: Method = sslSocketClass.getMethod("getAlpnSelectedProtocol")
    private val setAlpnProtocols: Method = sslSocketClass.getMethod("setAlpnProtocols", ByteArray::class.java)

    override fun isSupportedSocket(sslSocket: SSLSocket): Boolean = sslSocketClass.isInstance(sslSocket)

    override fun getSelectedProtocol(sslSocket: SSLSocket): String? {
        if (!isSupportedSocket(sslSocket)) return null
        // A null byte array, when no protocol was chosen, stays null; otherwise the bytes are read
        // as UTF-8.
        val alpnResult = getAlpnSelectedProtocol.invoke(sslSocket) as ByteArray?
        return alpnResult?.toString(Charsets.UTF_8)
    }

    @Throws(IllegalAccessException::class)
    override fun findTrustManager(sslSocketFactory: SSLSocketFactory): X509TrustManager? = null

    override fun configureTlsExtensions(sslSocket: SSLSocket, hostname: String?, alpnProtocols: List<Protocol>) {
        if (isSupportedSocket(sslSocket)) {
            setUseSessionTickets.invoke(sslSocket, true)
            if (hostname != null) {
                setHostname.invoke(sslSocket, hostname)
            }
            // The protocol list goes over as one byte array in which each name follows its
            // one-byte length.
            setAlpnProtocols.invoke(sslSocket, Platform.concatLengthPrefixed(alpnProtocols))
        }
    }

    override fun isSupported(): Boolean = true
}
