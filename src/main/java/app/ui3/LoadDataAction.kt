package app.ui3

import android.app.Dialog
import app.analytics.ContentLoader
import app.analytics.TrackingHost

/**
 * What FirstTimeSetupFragment.loadData hands on: the screen's optional dialog, closed before the
 * data loads, and the device id that the feature-open event carries.
 */
class LoadDataAction(private val fragment: FirstTimeSetupFragment) : ContentLoader, TrackingHost {
    override val deviceId: String
        get() = fragment.deviceId

    override fun optionalDialog(): Dialog? = (fragment as? ContentLoader)?.optionalDialog()
}
