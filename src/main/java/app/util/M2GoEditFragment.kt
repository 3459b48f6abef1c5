package app.util

import android.content.Context
import app.customer.CustomerSessionManager
import io.reactivex.Single

/**
 * Helpers of the user data edit screens in the form they call them (M2GoEditFragment.x(...)).
 */
object M2GoEditFragment {

    @JvmStatic
    fun logWarning(tag: String, message: String) = app.security.logWarning(tag, message)

    /**
     * Logs the user out and forgets the stored login; emits true once the server has confirmed,
     * an error otherwise.
     */
    @JvmStatic
    fun asSingle(sessionManager: CustomerSessionManager, context: Context): Single<Boolean> =
        sessionManager.logout(context, true)
}
