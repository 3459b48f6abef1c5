package androidx.fragment.app

import android.net.Uri
import at.lansarix.android.m2go.network.client.SIVClient
import io.reactivex.Single
import kotlin.jvm.internal.x_2

/**
 * Small shared helpers: the error of a failed SIV call, and a query parameter of a link.
 */
object j_2
{
    /** The error a failed SIV call of [function] ends with. */
    @JvmStatic
    fun <T> g(function: String, message: String): Single<T> =
        Single.error(SIVClient.SIVClientException(function))

    /** The query parameter [name] of [url], or the string [defaultRes] when the link has none. */
    @JvmStatic
    fun q(url: String, name: String, defaultRes: Int): String =
        runCatching { Uri.parse(url).getQueryParameter(name) }.getOrNull()
            ?: x_2.p().getString(defaultRes)
}
