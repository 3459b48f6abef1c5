package app.net.exchange

import java.io.Closeable
import okhttp3.internal.connection.Exchange as App
import okio.BufferedSink as j_2
import okio.BufferedSource as k_2
import okio.BufferedSink as u_2
import okio.BufferedSource as v_2

class StreamPair(source: v_2, sink: u_2, val connection: App) : Closeable {
    val source: k_2 = source
    val sink: j_2 = sink

    /**
     * Closing hands off to the exchange's bodyComplete instead of closing source and sink one by
     * one.
     */
    override fun close() {
        connection.bodyComplete(-1L, true, true, null)
    }
}
