package connection

import app.analytics.LogCategory
import app.analytics.Logger2
import app.http.HttpClients
import io.reactivex.disposables.Disposable
import java.net.MalformedURLException
import java.net.URL
import okhttp3.Request

/**
 * ping the given server URL
 *
 * @param mServer the server ping URL to be used
 */
class ServerPinger(val mServer: String) {

    /**
     * Set by CheckOnline to the subscription running this ping.
     */
    var subscription: Disposable? = null

    companion object {
        val LOG_TAG = ServerPinger::class.java.simpleName

        private val DEFAULT_TIMEOUT = 0

        /**
         * synchronously ping the given server url; when sending the ping fails, the method simply throws the appropriate exception
         *
         * @param server the server address to ping
         * @return `true` when the ping results in 'OK'
         * @throws MalformedURLException when the server address is no valid URL
         */
        @Throws(MalformedURLException::class)
        fun ping(server: String?): Boolean {
            Logger2.debug(LOG_TAG,
                    LogCategory.M2LogCategoryAnalytics, "starting the ping")

            // check the server
            val url = URL(server)

            // create stream
            val clients = HttpClients.clientLazy.value
            val con = clients.getClient(clients.defaultTimeout).newCall(Request.Builder().url(url).build()).execute()

            // read server answer from stream
            val result = StringBuilder(1000)
            // A missing body leaves the answer empty, which then does not match "OK".
            val body = con.body
            if (body != null) {
                result.append(body.string())
            }


            result.length
            Logger2.debug(LOG_TAG,
                    LogCategory.M2LogCategoryAnalytics, "answer length: ${result.length}")
            val answer: String = result.toString()

            // Only answers of up to 50 characters are written to the log. Longer ones show just
            // their length.
            if (result.length > 50) {
                Logger2.debug(LOG_TAG,
                        LogCategory.M2LogCategoryAnalytics, "answer too long")
            } else {
                Logger2.debug(LOG_TAG,
                        LogCategory.M2LogCategoryAnalytics, "answer: $answer")
            }

            // Only the exact body "OK" means reachable. Surrounding whitespace or a trailing
            // newline gives false, and the HTTP status code is not checked.
            return if ("OK" == answer) {
                Logger2.debug(LOG_TAG,
                        LogCategory.M2LogCategoryAnalytics, "server is reachable")
                true
            } else {
                Logger2.debug(LOG_TAG,
                        LogCategory.M2LogCategoryAnalytics, "server did not answer 'OK'")
                false
            }
        }
    }
}
