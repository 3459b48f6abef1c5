package androidx.fragment.app

import android.net.Uri
import at.lansarix.android.m2go.network.client.SIVClient
import io.reactivex.Single

/**
 * The error source of the SIVClient calls: a Single that fails with SIVClientException naming the
 * called function (the second argument is the text the call sites pass along, kept for logging).
 */
object j_2 {
    @JvmStatic
    fun <T> g(function: String, message: String): Single<T> = Single.error(SIVClient.SIVClientException(function))

    /**
     * The title source of a link: its query parameter [name] as text, or the string resource
     * [defaultRes] when the link has none.
     */
    @JvmStatic
    fun q(url: String, name: String, defaultRes: Int): Any =
        runCatching { Uri.parse(url).getQueryParameter(name) }.getOrNull() ?: defaultRes
}
