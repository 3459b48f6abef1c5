/*
 * Sets up a Firebase Remote Config settings builder so that fetched values are kept for at least
 * 3600 seconds before a new fetch; instance is the shared one-argument callback.
 */
package app.session

import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import kotlin.jvm.internal.Lambda

class RemoteConfigSettings(arity: Int) :
    Lambda<Unit>(arity), (Any?) -> Unit {

    override fun invoke(target: Any?) {
        val builder = target as FirebaseRemoteConfigSettings.Builder
        builder.setMinimumFetchIntervalInSeconds(3600L)
    }
    companion object {

        @JvmField
        val instance = RemoteConfigSettings(1)
    }
}
