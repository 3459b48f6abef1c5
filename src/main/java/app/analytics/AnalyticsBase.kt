package app.analytics

import app.core.BaseApplication
import app.logging.AppLogger
import app.reporting.ErrorReporter
import app.ui3.FragmentId

/**
 * Base wrapper for Firebase Analytics collection
 */
@Suppress("PropertyName")
abstract class AnalyticsBase : BuildInfo {

    val tagMap by lazy { app.login.MultiTaskLambda(this, 15).invoke() as FlowTagMap }

    /**
     * These lazy properties must stay declared above init, which reads firebaseAnalytics; property
     * initializers and init blocks run in declaration order.
     */
    val firebaseAnalytics by lazy(AppInfoProvider.ANALYTICS_PROVIDER)

    init {
        // Collection follows the stored setting as soon as an instance is built, which also
        // creates firebaseAnalytics.
        i(TAG, LogCategory.M2LogCategoryAnalytics) {
            setCollectionEnabled(enabled = BaseApplication.getAppComponent().isReportingEnabled)
        }
    }

    /**
     * Sets a user property, reporting an exception message if the key is longer than 24
     * or the value longer than 36 characters
     */
    fun setUserProperty2(propertyKey: String, propertyValue: String) {
        // The property is sent even when too long; the length check only reports it.
        firebaseAnalytics.setUserProperty(propertyKey, propertyValue)
        AppLogger.logDebug("CustomLogBase", "Analytics - Adding user property [$propertyKey=$propertyValue]")
        if (propertyKey.length > 24 || propertyValue.length > 36) {
            "Analytics - User property key or value has incorrect length $propertyKey-${propertyKey.length}(max 24), $propertyValue-${propertyValue.length}(max 36)".apply {
                ErrorReporter.instance.logException(null, this, "CustomLogBase", null)
            }
        }
    }

    /**
     * Get the devId for the Flow, failing that fallback to using the tag string from
     * the fragment id that represents the current flow
     */
    fun resolveDevId(flowId: FragmentId): String =
        tagMap[flowId]?.devId ?: flowId.tag ?: throw RuntimeException("Analytics - Missing devId for flowId $flowId")

    fun setCollectionEnabled(enabled: Boolean) {
        i(LogCategory.M2LogCategoryAnalytics) {
            firebaseAnalytics.apply {
                // Enable or disable Analytics collection
                setAnalyticsCollectionEnabled(enabled)

                // Build number is set whenever collection is enabled; machine_id only outside
                // release builds.
                if (enabled) {
                    setUserProperty("app_build_number", buildNumber.toString())
                    when {
                        !BaseApplication.appHolder.appInstance.isBuildType("release") -> {
                            setUserProperty(
                                "machine_id",
                                BaseApplication.getAppComponent().appMachineId
                            )
                        }
                    }
                }

            }
        }
    }

    // The same work under the names the flow code (app.flow.FlowManager) uses
    fun setEnabled(enabled: Boolean) = setCollectionEnabled(enabled)

    fun setReportingEnabled(enabled: Boolean) = setCollectionEnabled(enabled)

    fun setUserProperty(propertyKey: String, propertyValue: String) = setUserProperty2(propertyKey, propertyValue)

    fun resolveDeviceId(flowId: FragmentId): String = resolveDevId(flowId)

    val debugFlow: FlowTagMap get() = tagMap

    fun trackEvent(eventName: String, value: String) = AnalyticsEvent(eventName, Pair("value", value)).log()

    companion object {
        private val TAG = AnalyticsBase::class.java.simpleName

        fun getInstance(): AnalyticsBase = Analytics

        const val DEFAULT_FLAGS = 0
    }
}
