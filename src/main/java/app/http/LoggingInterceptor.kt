/*
 * Logs HTTP traffic through ReleaseAwareLogger at a verbosity set by level. NONE passes the call
 * straight through, HEADERS adds headers, and BODY also adds printable bodies. Request lines and
 * headers are logged before proceeding; the status line, elapsed time, headers and body are logged
 * after. Bodies are logged from copies, so the request sent and the response body returned to the
 * caller stay readable. Gzip bodies are inflated for logging, and other encodings are omitted.
 * level is volatile, so another thread can change it while calls are running.
 */
package app.http

import kotlin.jvm.internal.isPrintableText
import okio.Buffer
import okio.BufferedSource
import okio.GzipSource
import java.nio.charset.Charset
import java.util.concurrent.TimeUnit
import okhttp3.Connection
import okhttp3.Interceptor
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.ResponseBody

class LoggingInterceptor : Interceptor {
    val logger: ReleaseAwareLogger = LoggerHolder.logger

    @Volatile
    var level: LogLevel = LogLevel.NONE

    override fun intercept(chain: Interceptor.Chain): Response {
        // Copied into a local, so one call uses a single level even if the field changes midway.
        val level = this.level
        val request = chain.request()
        if (level == LogLevel.NONE) {
            return chain.proceed(request)
        }
        // BODY implies headers as well.
        val logBody = level === LogLevel.BODY
        val logHeaders = logBody || level === LogLevel.HEADERS

        val requestBody: RequestBody? = request.body
        val connection: Connection? = chain.connection()
        var requestStartMessage =
            ("--> " + request.method) + ' ' + request.url + (connection?.protocol()?.let { " $it" }
                ?: "")
        if (!logHeaders && requestBody != null) {
            // Without header logging the size goes inline, e.g. " (42-byte body)", or -1 when the
            // length is unknown.
            requestStartMessage += " (" + requestBody.contentLength() + "-byte body)"
        }
        logger.log(requestStartMessage)
        if (logHeaders) {
            if (requestBody != null) {
                if (requestBody.contentType() != null) {
                    logger.log("Content-Type: " + requestBody.contentType())
                }
                // An unknown length, which is -1, is not logged.
                if (requestBody == null || requestBody.contentLength() != -1L) {
                    logger.log("Content-Length: " + requestBody?.contentLength())
                }
            }
            val headers = request.headers
            run {
                var i = 0
                val count = headers.size
                while (i < count) {
                    val name = headers.name(i)
                    // Skip headers from the request body as they are explicitly logged above.
                    if (!"Content-Type".equals(name, ignoreCase = true)
                        && !"Content-Length".equals(
                            name,
                            ignoreCase = true
                        )
                    ) {
                        logger.log(name + ": " + headers.value(i))
                    }
                    i++
                }
            }
            if (logBody && requestBody != null) {
                val requestEncoding = request.headers["Content-Encoding"]
                // Only identity and gzip bodies can be shown, so any other encoding is skipped.
                if (requestEncoding != null
                    && !requestEncoding.equals("identity", ignoreCase = true)
                    && !requestEncoding.equals("gzip", ignoreCase = true)
                ) {
                    logger.log("--> END " + request.method + " (encoded body omitted)")
                } else {
                    var buffer = Buffer()
                    // Writing into a separate Buffer gives the logger its own copy of the body.
                    requestBody.writeTo(buffer)
                    // Inflates a clone into a fresh buffer, so the raw bytes stay as written.
                    if (headers.get("Content-Encoding").equals("gzip", ignoreCase = true)) {
                        GzipSource(buffer.clone())
                            .use { gzippedRequestBody ->
                                buffer =
                                    Buffer()
                                buffer.writeAll(gzippedRequestBody)
                            }
                    }
                    // UTF-8 is used unless the content type declares another charset.
                    var charset: Charset? =
                        UTF8
                    val contentType = requestBody.contentType()
                    if (contentType != null) {
                        charset = contentType.charset(UTF8)
                    }
                    logger.log("")
                    // Bodies that isPrintableText rejects are summarized by size only.
                    if (isPrintableText(buffer)) {
                        if (charset != null) {
                            logger.log(buffer.readString(charset))
                        }
                        logger.log(
                            "--> END " + request.method
                                    + " (" + requestBody.contentLength().toString() + "-byte body)"
                        )
                    } else {
                        logger.log(
                            "--> END " + request.method + " (binary "
                                    + requestBody.contentLength().toString() + "-byte body omitted)"
                        )
                    }
                }
            } else {
                logger.log("--> END " + request.method)
            }
        }
        // The timing covers only chain.proceed, not the request logging above.
        val startNs = System.nanoTime()
        val response: Response
        response = try {
            chain.proceed(request)
        } catch (e: Exception) {
            logger.log("<-- HTTP FAILED: $e")
            throw e
        }
        val tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs)
        val responseBody: ResponseBody? = response.body
        // A missing body counts as zero length; -1 produces "unknown-length" below.
        val contentLength =
            if (responseBody != null) responseBody.contentLength() else 0L
        val bodySize =
            if (contentLength != -1L) "$contentLength-byte" else "unknown-length"
        logger.log(
            "<-- " + response.code
                    + (if (response.message.isEmpty()) "" else ' '.toString() + response.message) + ' '.toString() + response.request.url
                    + " (" + tookMs + "ms" + (if (!logHeaders) ", $bodySize body" else "") + ')'.toString()
        )
        if (logHeaders) {
            val headers = response.headers
            var i = 0
            val count = headers.size
            while (i < count) {
                logger.log(headers.name(i) + ": " + headers.value(i))
                i++
            }
            val responseEncoding = response.headers["Content-Encoding"]
            if (!logBody) {
                logger.log("<-- END HTTP")
            } else if (responseEncoding != null
                && !responseEncoding.equals("identity", ignoreCase = true)
                && !responseEncoding.equals("gzip", ignoreCase = true)
            ) {
                logger.log("<-- END HTTP (encoded body omitted)")
            } else {
                val source: BufferedSource? = responseBody?.source()
                // Loads the whole body into the source's buffer without consuming it, so the
                // caller can still read the response.
                source?.request(Long.MAX_VALUE) // Buffer the entire body.
                var buffer: Buffer? = source?.buffer
                val encoding = headers.get("Content-Encoding")
                if (encoding.equals("gzip", ignoreCase = true) && buffer != null) {
                    // A clone is inflated so the source's buffer, which the caller will read, is
                    // left untouched.
                    val gzippedResponseBody = GzipSource(buffer.clone())
                    val unzipped = Buffer()
                    gzippedResponseBody.use { unzipped.writeAll(it) }
                    buffer = unzipped
                }
                var charset: Charset? =
                    UTF8
                val contentType = responseBody?.contentType()
                if (contentType != null) {
                    charset = contentType.charset(
                        UTF8
                    )
                }
                if (buffer != null) {
                    if (!isPrintableText(buffer)) {
                        logger.log("")
                        logger.log("<-- END HTTP (binary " + buffer.size + "-byte body omitted)")
                        // Returns early so binary content is never printed.
                        return response
                    }

                    // A body declared as zero length is not printed, but its buffered size is
                    // still reported.
                    if (contentLength != 0L) {
                        logger.log("")
                        if (charset != null) {
                            // Reads from a clone, because reading the buffer directly would drain
                            // the bytes the caller needs.
                            logger.log(buffer.clone().readString(charset))
                        }
                    }
                    logger.log("<-- END HTTP (" + buffer.size + "-byte body)")
                }
            }
        }
        return response
    }

    companion object {
        val UTF8: Charset = Charset.forName("UTF-8")
    }
}
