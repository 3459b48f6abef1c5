package app.net.exchange

import java.io.Closeable
import okhttp3.internal.connection.Exchange
import okio.BufferedSink
import okio.BufferedSource

class StreamPair(source: BufferedSource, sink: BufferedSink, val connection: Exchange) : Closeable {
    val source: BufferedSource = source
    val sink: BufferedSink = sink

    /**
     * Closing hands off to the exchange's bodyComplete instead of closing source and sink one by
     * one.
     */
    override fun close() {
        connection.bodyComplete(-1L, true, true, null)
    }
}
