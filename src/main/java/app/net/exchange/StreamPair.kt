package app.net.exchange

import java.io.Closeable
import l9.j_2
import l9.k_2
import l9.u_2
import l9.v_2

class StreamPair(source: v_2, sink: u_2, val connection: App) : Closeable {
    val source: k_2 = source
    val sink: j_2 = sink

    /**
     * Closing hands off to the connection's shutdown instead of closing source and sink one by
     * one.
     */
    override fun close() {
        connection.shutdown(-1, true, true, null)
    }
}
