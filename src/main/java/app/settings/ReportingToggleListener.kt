package app.settings

import app.core.BaseApplication
import app.util.AppHelper

/**
 * Stores the reporting switch state and passes it on to the flow manager.
 */
class ReportingToggleListener private constructor()
    : (Boolean) -> Unit
{
    // The preference is written first, so it already holds the new value when the flow manager is
    // called.
    override fun invoke(it: Boolean)
    {
        BaseApplication.getAppComponent()
            .putBoolean("reportingEnabled", it)
        AppHelper.getFlowManager().setReportingEnabled(it)
    }

    companion object
    {
        private val INSTANCE = ReportingToggleListener()

        fun getInstance() =
            INSTANCE
    }
}
