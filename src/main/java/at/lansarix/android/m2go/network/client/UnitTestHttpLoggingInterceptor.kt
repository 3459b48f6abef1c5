package at.lansarix.android.m2go.network.client

import okhttp3.Interceptor
import okhttp3.Response

/**
 * The network interceptor of the unit test client (switchToUnitTestClient): prints each request
 * line and the answer's status to standard out, where the test run shows it.
 */
class UnitTestHttpLoggingInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)
        println("${request.method} ${request.url} -> ${response.code}")
        return response
    }
}
