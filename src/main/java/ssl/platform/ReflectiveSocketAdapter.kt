/*
 * Extends ReflectiveSocketAdapterBase for one socket class. A socket factory is recognized by an
 * instance check against sslSocketFactoryClass. The factory's trust manager is read by reflection
 * from its parameters object, which is of type paramClass.
 */
package ssl.platform

import app.reflect.ReflectionUtil
import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.X509TrustManager

class ReflectiveSocketAdapter(
    sslSocketClass: Class<in SSLSocket>,
    private val sslSocketFactoryClass: Class<in SSLSocketFactory>,
    private val paramClass: Class<*>
) : ReflectiveSocketAdapterBase(sslSocketClass) {
    companion object {
        const val DEFAULT_INDEX = 0
    }

    /**
     * If the parameters read yields null, the !! throws a NullPointerException instead of
     * returning null. The method returns null only when neither trust-manager field gives a value.
     */
    @Throws(IllegalAccessException::class)
    override fun findTrustManager(sslSocketFactory: SSLSocketFactory): X509TrustManager? {
        // Read the SSL parameters from the factory, then their trust manager under either field name.
        val context = ReflectionUtil.readFieldOrNull(paramClass, sslSocketFactory, "sslParameters")!!
        return ReflectionUtil.readFieldOrNull(X509TrustManager::class.java, context, "x509TrustManager")
                 ?: ReflectionUtil.readFieldOrNull(X509TrustManager::class.java, context, "trustManager")
    }

    /**
     * The check uses isInstance, so subclasses of sslSocketFactoryClass match too.
     */
    override fun matchesSocketFactory(sslSocketFactory: SSLSocketFactory): Boolean = sslSocketFactoryClass.isInstance(sslSocketFactory)
}
