/*
 * Accepts a socket only when ConscryptUtil reports Conscrypt as enabled and the socket belongs to
 * Conscrypt. It then returns a new ConscryptSocketAdapter without using the socket.
 */
package ssl.platform

import app.security.ConscryptUtil
import javax.net.ssl.SSLSocket
import org.conscrypt.Conscrypt

class ConscryptSocketAdapterFactory : SocketAdapterFactory {
    override fun matchesSocket(sslSocket: SSLSocket): Boolean = ConscryptUtil.isEnabled() && Conscrypt.isConscrypt(sslSocket)
    override fun createSocketAdapter(sslSocket: SSLSocket): TlsPlatform = ConscryptSocketAdapter()
}
