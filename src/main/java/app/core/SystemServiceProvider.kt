/*
 * Builds, on each invoke, the object its kind selects: 0 the ConnectivityManager, 1 a
 * CompositeFeatureProvider over the application's modules, and any other kind the WifiManager. A
 * missing system service throws Error instead of returning null.
 */
package app.core

import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import androidx.core.content.ContextCompat
import at.lansarix.android.app.ApplicationImpl

class SystemServiceProvider(private val application: ApplicationImpl, private val kind: Int) :   () -> Any {
    override fun invoke() = when (kind) {
        0 -> ContextCompat.getSystemService(application.applicationContext, ConnectivityManager::class.java) ?: throw Error("can't get SystemService ConnectivityManager")
        1 -> CompositeFeatureProvider(application.modules)
        else -> ContextCompat.getSystemService(application.applicationContext, WifiManager::class.java) ?: throw Error("can't get SystemService WifiManager")
    }
}
