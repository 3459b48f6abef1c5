/*
 * Provides shared function objects that turn an OkHttp ResponseBody into its InputStream, so a
 * downloaded file can be handed on as a stream.
 */
package broadcast

import callbacks.Callback2
import kotlin.jvm.internal.Lambda
import okhttp3.ResponseBody

class BodyStreamMapper(
    arity: Int,
    val variant: Int
) : Lambda<Any?>(arity), Callback2 {
    // Both variants map a response body to its byte stream
    override fun invoke(p1: Any?): Any? = when (this.variant) {
        0 -> (p1 as ResponseBody).byteStream()
        else -> (p1 as ResponseBody).byteStream()
    }

    companion object {
        val BODY_STREAM = BodyStreamMapper(1, 0)
        val BODY_STREAM_ALT = BodyStreamMapper(1, 1)
    }
}
