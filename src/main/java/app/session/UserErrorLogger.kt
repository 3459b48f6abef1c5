/*
 * Logs a throwable as an error under the tag M2GoLibraryExtensions, using the throwable's message,
 * or an empty text when it has none.
 */
package app.session

import app.log.Logger2
import kotlin.jvm.internal.Lambda

class UserErrorLogger(arity: Int) :
        Lambda<Unit>(arity), (Any?) -> Unit {

    override fun invoke(target: Any?) {
        // Any argument that is not a Throwable, including null, fails this cast with an exception.
        val throwable = target as Throwable
        val message = throwable.message ?: ""
        Logger2.error(throwable, message, "M2GoLibraryExtensions", null)
    }

    companion object {

        @JvmField
        val instance = UserErrorLogger(1)
    }
}
