/*
 * Delivers one HTTP/2 stream's incoming bytes from receiveBuffer to readers, blocking until data,
 * end of stream or an error is present. Changes to the buffer and the byte counters happen while
 * the stream's lock is held. Both read and close return consumed or discarded bytes to the
 * connection's flow-control window, and they do so after releasing that lock.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "INVISIBLE_SETTER")

package app.http2

import java.io.IOException
import okhttp3.internal.http2.Http2Stream
import okhttp3.Headers
import okhttp3.internal.http2.StreamResetException
import okio.Buffer
import okio.Source
import okio.Timeout

class FramingSource(
    val stream: Http2Stream,
    val maxByteCount: Long,
    var finished: Boolean
) : Source {

    val readBuffer = Buffer()

    /** Buffer with readable data. Guarded by the stream.  */
    val receiveBuffer = Buffer()
    var responseHeaders: Headers? = null
    var closed: Boolean = false

    fun sendWindowUpdate(byteCount: Long) {
        stream.connection.updateConnectionFlowControl(byteCount)
    }

    @Throws(IOException::class)
    override fun close() {
        val bytesDiscarded: Long
        synchronized(stream) {
            // notifyAll wakes readers blocked in waitForIo, so they see closed and throw.
            closed = true
            bytesDiscarded = receiveBuffer.size
            receiveBuffer.clear()
            (stream as java.lang.Object).notifyAll()
        }
        if (bytesDiscarded > 0L) {
            // The discarded bytes were never read, so their share of the connection window is
            // returned here.
            sendWindowUpdate(bytesDiscarded)
        }
        stream.cancelStreamIfNecessary()
    }

    @Throws(IOException::class)
    override fun read(sink: Buffer, byteCount: Long): Long {
        require(byteCount >= 0) { "byteCount < 0: $byteCount" }

        while (true) {
            var readBytes: Long = -1L
            var errorException: IOException? = null
            var waitAndRetry = false

            synchronized(stream) {
                stream.readTimeout.enter()
                try {
                    val errorCode = stream.errorCode
                    // The error is only recorded here: buffered data is still returned first, and
                    // the error is thrown once the buffer is empty. A finished stream ignores the
                    // error.
                    if (errorCode != null && !finished) {
                        errorException = stream.errorException ?: StreamResetException(errorCode)
                    }

                    if (closed) {
                        throw IOException("stream closed")
                    }

                    if (receiveBuffer.size > 0L) {
                        val bytesToRead = receiveBuffer.size
                        readBytes = receiveBuffer.read(sink, minOf(byteCount, bytesToRead))
                        stream.readBytesTotal += readBytes

                        val unacknowledgedBytes = stream.readBytesTotal - stream.readBytesAcknowledged
                        // Example: with an initial window of 65535, a stream-level window update
                        // goes out once 32767 read bytes are unacknowledged.
                        if (errorException == null &&
                            unacknowledgedBytes >= stream.connection.okHttpSettings.initialWindowSize / 2
                        ) {
                            stream.connection.writeWindowUpdateLater(stream.id, unacknowledgedBytes)
                            stream.readBytesAcknowledged = stream.readBytesTotal
                        }
                    } else {
                        if (!finished && errorException == null) {
                            stream.waitForIo()
                            waitAndRetry = true // Nothing to read yet; check again after waiting.
                        }
                    }
                } finally {
                    stream.readTimeout.exit()
                }
            }

            if (waitAndRetry) {
                continue
            }

            if (readBytes != -1L) {
                // The connection-level window is updated on every successful read, unlike the
                // stream-level update above.
                sendWindowUpdate(readBytes)
                return readBytes
            }

            errorException?.let { throw it }
            // This is reached only when the stream is finished, the buffer is empty and there is
            // no error, which means end of stream.
            return -1L
        }
    }

    override fun timeout(): Timeout {
        return stream.readTimeout
    }
}
