package ssl.platform

import okhttp3.internal.platform.BouncyCastlePlatform
import javax.net.ssl.SSLSocket
import org.bouncycastle.jsse.BCSSLSocket

class BouncyCastleSocketAdapterFactory : SocketAdapterFactory {
    // Only BouncyCastle's own sockets, and only while its JSSE provider can be used.
    override fun matchesSocket(sslSocket: SSLSocket): Boolean = BouncyCastlePlatform.isSupported && sslSocket is BCSSLSocket
    override fun createSocketAdapter(sslSocket: SSLSocket): TlsPlatform = BouncyCastleSocketAdapter()
}
