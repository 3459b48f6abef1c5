/*
 * Builds a TLSv1.2 SSLContext at construction and exposes that context's socket factory through
 * this class. Every createSocket overload creates the socket through the delegate and then limits
 * its enabled protocols to TLSv1.2 alone. If either setup block throws, the error is printed and
 * swallowed, and the matching lateinit field stays unset. The first later read of that field then
 * throws UninitializedPropertyAccessException.
 */
package app.http

import java.io.IOException
import java.net.InetAddress
import java.net.Socket
import java.net.UnknownHostException
import java.security.KeyStore
import java.security.SecureRandom
import java.security.cert.CertificateException
import java.security.cert.X509Certificate
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

// Wraps a TLSv1.2 socket factory and restricts every created socket to TLSv1.2.
class Tls12SocketFactory : SSLSocketFactory() {

    /**
     * The socket factory of the TLSv1.2 context; every overridden method reads it.
     */
    private lateinit var delegate: SSLSocketFactory
    lateinit var trustManager: X509TrustManager

    init {
        try {
            // The default algorithm with a null KeyStore initialises the factory from the
            // platform's system trust store.
            val trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            trustManagerFactory.init(null as KeyStore?)
            // The first trust manager must be an X509TrustManager; otherwise the cast throws and
            // the catch leaves trustManager unset.
            trustManager = trustManagerFactory.trustManagers[0] as X509TrustManager
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            // Asks for a TLSv1.2 context; the enabled protocols are narrowed again on each socket
            // in applyProtocols.
            val sslContext = SSLContext.getInstance("TLSv1.2")
            // Delegates all checks to the platform's default trust manager
            sslContext.init(null, arrayOf<TrustManager>(object : X509TrustManager {

                @Throws(CertificateException::class)
                override fun checkClientTrusted(chain: Array<X509Certificate>, authType: String) {
                    // trustManager is read when the check runs, not when the wrapper is made, so a
                    // failed first block only surfaces during a handshake.
                    trustManager.checkClientTrusted(chain, authType)
                }

                @Throws(CertificateException::class)
                override fun checkServerTrusted(chain: Array<X509Certificate>, authType: String) {
                    trustManager.checkServerTrusted(chain, authType)
                }

                override fun getAcceptedIssuers(): Array<X509Certificate> {
                    return trustManager.acceptedIssuers
                }
            }), SecureRandom())

            delegate = sslContext.socketFactory
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun getDefaultCipherSuites(): Array<String> {
        return delegate.defaultCipherSuites
    }

    override fun getSupportedCipherSuites(): Array<String> {
        return delegate.supportedCipherSuites
    }

    @Throws(IOException::class)
    override fun createSocket(s: Socket, host: String, port: Int, autoClose: Boolean): Socket {
        // This overload layers TLS over the already connected socket s; autoClose decides whether
        // closing the TLS socket also closes s.
        return delegate.createSocket(s, host, port, autoClose).apply {
            applyProtocols(this)
        }
    }

    @Throws(IOException::class, UnknownHostException::class)
    override fun createSocket(host: String, port: Int): Socket {
        return delegate.createSocket(host, port).apply {
            applyProtocols(this)
        }
    }

    @Throws(IOException::class, UnknownHostException::class)
    override fun createSocket(host: String, port: Int, localHost: InetAddress, localPort: Int): Socket {
        return delegate.createSocket(host, port, localHost, localPort).apply {
            applyProtocols(this)
        }
    }

    @Throws(IOException::class)
    override fun createSocket(host: InetAddress, port: Int): Socket {
        return delegate.createSocket(host, port).apply {
            applyProtocols(this)
        }
    }

    @Throws(IOException::class)
    override fun createSocket(address: InetAddress, port: Int, localAddress: InetAddress, localPort: Int): Socket {
        return delegate.createSocket(address, port, localAddress, localPort).apply {
            applyProtocols(this)
        }
    }

    companion object {

        /**
         * The array holds exactly one entry, so these sockets can negotiate only TLSv1.2.
         */
        val TLS_PROTOCOLS = arrayOf("TLSv1.2")

        private fun applyProtocols(socket: Socket) {
            // A socket that is not an SSLSocket is returned without any protocol change.
            if (socket is SSLSocket) {
                socket.enabledProtocols = TLS_PROTOCOLS
            }
        }
    }
}
