/*
 * Builds Handlers whose messages are asynchronous, and creates a coroutine dispatcher on the main
 * looper from one of them.
 */
package app.looper

import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import kotlinx.coroutines.android.HandlerDispatcher
import kotlinx.coroutines.android.asCoroutineDispatcher

object HandlerFactory {

    /**
     * runCatching turns any failure in creating the handler into null instead of failing the
     * object's initialization.
     */
    private val mainHandlerContext: HandlerDispatcher?= runCatching {
        createHandler(
            looper = Looper.getMainLooper()
        ).asCoroutineDispatcher()
    }.getOrNull()


    // Creates an asynchronous Handler through reflection, falling back to a plain Handler.
    @JvmStatic
    fun createHandler(looper: Looper): Handler {
        return if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java).invoke(null, looper) as Handler
        } else {
             try {
                val constructor = Handler::class.java.getDeclaredConstructor(
                    Looper::class.java,
                    Handler.Callback::class.java,
                    Boolean::class.javaPrimitiveType
                )
                 // The last argument, true, marks this handler's messages as asynchronous.
                 constructor.newInstance(
                    looper,
                    null,
                    true
                )
            } catch (ignored: NoSuchMethodException) {
                // Only a missing constructor falls back to a plain synchronous Handler; other
                // reflection errors propagate.
                Handler(looper)
            }
        }
    }

    @Volatile
    private var choreographer: Choreographer? = null


}
