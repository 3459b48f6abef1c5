/*
 * Buffers outgoing bytes for one HTTP/2 stream and writes them to the connection as DATA frames
 * limited by the stream's send window. write, flush and close all drain through emitFrame.
 * emitFrame reserves window space while holding the stream lock and does the actual write after
 * releasing it. close sends the last frame with the END_STREAM flag.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "INVISIBLE_SETTER")

package app.http2

import java.io.IOException
import okhttp3.internal.http2.Http2Stream
import okio.Buffer
import okio.Sink
import okio.Timeout

class FramingSink(
    val stream: Http2Stream,
    val finished: Boolean
) : Sink {

    val sendBuffer = Buffer()
    var closed: Boolean = false

    @Throws(IOException::class)
    fun emitFrame(outFinishedOnLastFrame: Boolean) {
        val toWrite: Long
        var outFinished: Boolean

        synchronized(stream) {
            stream.writeTimeout.enter()
            try {
                // Waiting also stops once this sink is closed or finished or the stream has an
                // error; checkOutNotClosed then decides whether to throw.
                while (stream.writeBytesTotal >= stream.writeBytesMaximum && !finished && !closed && stream.errorCode == null) {
                    stream.waitForIo() // Wait until the stream's write window has room again.
                }
            } finally {
                stream.writeTimeout.exit()
            }

            stream.checkOutNotClosed()

            // Example: with a maximum of 65535, a total of 60000 and 16384 bytes buffered, 5535
            // bytes go now and outFinished stays false because bytes remain.
            val bytesToWrite = minOf(stream.writeBytesMaximum - stream.writeBytesTotal, sendBuffer.size)
            toWrite = bytesToWrite
            stream.writeBytesTotal += bytesToWrite
            outFinished = outFinishedOnLastFrame && toWrite == sendBuffer.size
        }

        stream.writeTimeout.enter()
        try {
            // The write runs outside the lock, so other threads can use the stream while it
            // blocks.
            stream.connection.writeData(stream.id, outFinished, sendBuffer, toWrite)
        } finally {
            stream.writeTimeout.exit()
        }
    }

    @Throws(IOException::class)
    override fun close() {
        val outFinished: Boolean
        synchronized(stream) {
            if (closed) return
            outFinished = stream.errorCode == null
        }
        if (!stream.sink.finished) {
            if (sendBuffer.size > 0L) {
                // Only the emitFrame call that empties the buffer marks its frame as finished.
                while (sendBuffer.size > 0L) {
                    emitFrame(true)
                }
            } else if (outFinished) {
                // Send an empty DATA frame to close the stream.
                stream.connection.writeData(stream.id, true, null, 0L)
            }
        }
        synchronized(stream) {
            closed = true
        }
        stream.connection.flush()
        stream.cancelStreamIfNecessary()
    }

    @Throws(IOException::class)
    override fun flush() {
        synchronized(stream) {
            stream.checkOutNotClosed()
        }
        while (sendBuffer.size > 0) {
            emitFrame(false)
            stream.connection.flush()
        }
    }

    override fun timeout(): Timeout = stream.writeTimeout

    override fun write(source: Buffer, byteCount: Long) {
        sendBuffer.write(source, byteCount)
        // 16384 is the default HTTP/2 maximum frame size, so each full frame goes out as soon as
        // it fills.
        while (sendBuffer.size >= 16384L) {
            emitFrame(false)
        }
    }
}
