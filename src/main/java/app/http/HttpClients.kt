/*
 * Builds OkHttpClient instances and caches them in a process-wide singleton. getClient makes one
 * client per distinct combination of timeout, flags and interceptor identities. Each such client
 * gets equal connect, read and write timeouts, TLS 1.2/1.3 plus cleartext connection specs,
 * optional interceptors and optional DNS-over-HTTPS; later calls with the same key reuse it.
 * getUnsafeClient keeps its own entry, with a 5-second timeout and an SSL context built on
 * TrustAllManager. Both methods lock clientCache, so concurrent callers share one client per key.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.http

import okhttp3.dnsoverhttps.BootstrapDns
import okhttp3.dnsoverhttps.DnsOverHttps
import java.net.InetAddress
import java.security.SecureRandom
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager
import javax.net.ssl.X509TrustManager
import okhttp3.ConnectionSpec
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.OkHttpClient.Builder
import okhttp3.TlsVersion

class HttpClients {
    val clientCache: HashMap<String, OkHttpClient> =
        HashMap<String, OkHttpClient>()
    val defaultTimeout: Int = 10

    fun getClient(
        secondCount: Int, validateCert: Boolean = true,
        logging: Boolean = false, interceptor: Interceptor? = null, authInterceptor: Interceptor? = null,
        doh: Boolean = false,
    ): OkHttpClient {
        // Clients are cached by timeout, validateCert, logging, DNS setting and interceptor identity.
        val cacheKey: String =
            "" + secondCount + "," + validateCert + "," + logging + "," + doh + "," +
                System.identityHashCode(interceptor) + "," + System.identityHashCode(authInterceptor)
        // With only secondCount 10 passed, the key is "10,true,false,false,0,0", since
        // System.identityHashCode(null) is 0. The lock makes the check, build and insert one step,
        // so two threads cannot build clients for the same key.
        synchronized(clientCache) {
            if (!clientCache.containsKey(cacheKey)) {
                // Declared var because configureDoh returns a different builder, and that one must
                // be used from then on.
                var builder: Builder = Builder()
                builder.connectTimeout(secondCount.toLong(), TimeUnit.SECONDS)
                    .readTimeout(secondCount.toLong(), TimeUnit.SECONDS)
                    .writeTimeout(secondCount.toLong(), TimeUnit.SECONDS)
                configureTls(builder)
                if (authInterceptor != null) {
                    // As an application interceptor it runs once per call, before OkHttp's retries
                    // and redirects.
                    builder.addInterceptor(authInterceptor)
                }
                if (interceptor != null) {
                    // Network interceptors run for each network request, in the order they are
                    // added.
                    builder.addNetworkInterceptor(interceptor)
                }
                if (logging) {
                    val loggingInterceptor: LoggingInterceptor = LoggingInterceptor()
                    loggingInterceptor.level = LogLevel.BODY
                    // Added after the custom network interceptor, so the logged request includes
                    // any changes that interceptor made.
                    builder.addNetworkInterceptor(loggingInterceptor)
                }
                if (doh) {
                    // Applied last because configureDoh builds a client from the builder as it
                    // stands, so every earlier setting carries into the returned builder.
                    builder = configureDoh(builder)
                }
                clientCache[cacheKey] = builder.build()
            }
            // Not null here, because the entry was inserted above under the same lock.
            return clientCache[cacheKey]!!
        }
    }

    fun getUnsafeClient(): OkHttpClient {
        // Every getClient key starts with a number, so it can never collide with this one.
        val cacheKey: String = "unsafe,5,false"
        synchronized(clientCache) {
            if (!clientCache.containsKey(cacheKey)) {
                try {
                    val trustAllCerts: Array<TrustManager> =
                        arrayOf(TrustAllManager())
                    val sslContext: SSLContext = SSLContext.getInstance("TLSv1.2")
                    sslContext.init(null, trustAllCerts, SecureRandom())
                    val sslSocketFactory: SSLSocketFactory = sslContext.socketFactory
                    val specs: MutableList<ConnectionSpec> =
                        ArrayList<ConnectionSpec>()
                    specs.add(ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS).build())
                    specs.add(ConnectionSpec.Builder(ConnectionSpec.CLEARTEXT).build())
                    val builder: Builder = Builder()
                    // The same TrustAllManager instance is used for the SSL context and for
                    // OkHttp's trust manager.
                    builder.sslSocketFactory(sslSocketFactory, trustAllCerts.get(0) as X509TrustManager)
                    builder.connectionSpecs(specs)
                    builder.connectTimeout(5, TimeUnit.SECONDS)
                        .readTimeout(5, TimeUnit.SECONDS)
                        .writeTimeout(5, TimeUnit.SECONDS)
                    clientCache[cacheKey] = builder.build()
                } catch (e: Exception) {
                    // Nothing is cached when setup fails, so the next call tries again.
                    throw RuntimeException(e)
                }
            }
            return clientCache[cacheKey]!!
        }
    }

    companion object {
        /**
         * Kotlin's lazy is synchronized by default, so only one HttpClients and one cache exist.
         */
        val clientLazy: Lazy<HttpClients> = lazy { HttpClients() }
        val instance: HttpClients get() = clientLazy.value
        const val DOH_URL = "https://dns.google/dns-query"
        const val SECONDARY_DNS_HOST = "8.8.4.4"
        const val PRIMARY_DNS_HOST = "8.8.8.8"
        val HOSTNAME_VERIFIER: App = App()

        // Resolves host names over DNS-over-HTTPS, bootstrapped through fixed resolver addresses.
        fun configureDoh(builder: Builder): Builder {
            // An interim client holds the builder's settings, so both clients derived from it
            // share them. The bootstrap client resolves the DoH host through the two fixed
            // addresses, so DoH lookups do not depend on system DNS. The returned builder resolves
            // names through DnsOverHttps, which sends its queries via that bootstrap client.
            val client: OkHttpClient = builder.build()
            val url: HttpUrl = DOH_URL.toHttpUrl()
            val bootstrapHosts = listOf(
                InetAddress.getByName(
                    SECONDARY_DNS_HOST
                ),
                InetAddress.getByName(
                    PRIMARY_DNS_HOST
                )
            )
            val bootstrapClient: OkHttpClient = client.newBuilder()
                .dns(BootstrapDns(url.host, bootstrapHosts))
                .build()
            // A new builder is returned; callers must keep using the returned one rather than the
            // builder they passed in.
            return client.newBuilder().dns(DnsOverHttps.Builder().client(bootstrapClient).url(url).build())
        }

        fun configureTls(builder: Builder) {
            try {
                val factory = Tls12SocketFactory()
                // The factory's own trust manager is passed along with it, so OkHttp validates
                // chains with the manager that the factory uses.
                builder.sslSocketFactory(factory, factory.trustManager)
                // MODERN_TLS is narrowed to TLS 1.2 and 1.3; the extra CLEARTEXT spec keeps plain
                // http URLs allowed.
                val cs: ConnectionSpec = ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                    .tlsVersions(TlsVersion.TLS_1_2, TlsVersion.TLS_1_3)
                    .build()
                val specs: MutableList<ConnectionSpec> =
                    ArrayList<ConnectionSpec>()
                specs.add(cs)
                specs.add(ConnectionSpec.Builder(ConnectionSpec.CLEARTEXT).build())
                builder.connectionSpecs(specs)
            } catch (exc: Exception) {
                // On failure the builder keeps OkHttp's default TLS settings, and the error is
                // only printed.
                exc.printStackTrace()
            }
        }
    }
}
