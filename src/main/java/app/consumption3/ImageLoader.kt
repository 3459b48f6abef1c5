/*
 * Pairs a load result with the progress dialog shown for it, so the next step can close that
 * dialog. Kinds 0 and 1 build a LoadingData, and any other kind builds a Pair. Because it
 * implements both the Kotlin function type and the RxJava Function, it can be passed straight to
 * map.
 */
package app.consumption3

import app.auth.GeneralState
import app.list.LoadingData
import app.dialog.AlertDialogFragment
import io.reactivex.functions.Function

class ImageLoader(private val alert: AlertDialogFragment, private val kind: Int):  Function1<Any, Any>, Function<Any, Any> {
    override fun apply(t: Any): Any = invoke(t)

    override fun invoke(obj: Any): Any {
        return when (kind) {
            0, 1 -> LoadingData(obj as GeneralState, alert)
            else -> Pair(obj as GeneralState, alert)
        }
    }
}
