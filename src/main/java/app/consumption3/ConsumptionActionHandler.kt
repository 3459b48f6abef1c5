/*
 * Routes one entry action to a ConsumptionFragment receiver, chosen by kind. Kind 0 logs an
 * analytics event for the entry's energy type and opens the consumption detail screen with the
 * entry. Kind 1 hands the entry to the estimated-consumption service and opens the
 * actual-consumption feature if that feature is available; otherwise it shows the feature's
 * description as a toast. Kinds 2 and above only cast the receiver, and every kind returns Unit.
 */
package app.consumption3

import android.os.Bundle
import app.analytics.AnalyticsEvent
import app.consumption2.ConsumptionEntry
import app.list.FeatureKey
import app.list.FragmentId
import app.meter2.EnergyType
import app.core.BaseApplication
import app.ui3.BaseFragment
import linktext.LinkTextView
import at.lansarix.android.app.ApplicationImpl
import at.lansarix.android.m2core.uicomponents.HtmlTextView
import app.prefs.UiUtils
import app.security.UiHelper
import kotlin.jvm.internal.FunctionReference

/**
 * The receiver passed to FunctionReference is the object that invoke works on: it must be a
 * ConsumptionFragment for kinds 0 and 1, a LinkTextView for kind 2 and an HtmlTextView otherwise,
 * or the cast throws ClassCastException.
 */
class ConsumptionActionHandler(arity: Int, receiver: Any?, owner: Class<*>?, name: String, signature: String, flags: Int,
                               private val kind: Int)
    : FunctionReference(arity, receiver, owner, name, signature, flags), (Any) -> Any? {
    /**
     * The argument must be a ConsumptionEntry for kinds 0 and 1; kinds 2 and above ignore it.
     */
    override fun invoke(obj: Any): Any? {
        when (kind) {
            0 -> {
                (receiver as ConsumptionFragment).also { fragment ->
                    (obj as ConsumptionEntry).also { consumption ->
                        when(consumption.energyType) {
                            // Energy types other than these five log no event, but navigation to
                            // the detail screen still happens.
                            EnergyType.ELECTRIC -> AnalyticsEvent("consumption_electricity").log()
                            EnergyType.WATER -> AnalyticsEvent("consumption_water").log()
                            EnergyType.GAS -> AnalyticsEvent("consumption_gas").log()
                            EnergyType.HEAT -> AnalyticsEvent("consumption_heat").log()
                            EnergyType.WASTE_WATER -> AnalyticsEvent("consumption_wastewater").log()
                            else -> {}
                        }
                        // The entry goes into the Bundle through putSerializable under
                        // "CONSUMPTION_DETAIL_DATA", so ConsumptionEntry has to stay Serializable.
                        fragment.navigate(
                            FragmentId.FRAGMENT_M2GO_CONSUMPTION_DETAIL,
                            Bundle()
                                .also { bundle ->
                                    bundle.putSerializable("CONSUMPTION_DETAIL_DATA", consumption)
                                }
                        )
                    }
                }

            }
            1 -> {
                (receiver as ConsumptionFragment).also { fragment ->
                    (obj as ConsumptionEntry).also { consumption  ->
                        when {
                            // A new feature registry is created on every call and again in the
                            // else branch, so each click sees the current feature state.
                            UiHelper.hasFeature(
                                BaseApplication.appHolder.appInstance.createFeatureRegistry(),
                                FeatureKey.ACTUAL_CONSUMPTION
                            ) -> BaseApplication.appHolder.let { m2goApp ->
                                (m2goApp.appInstance as ApplicationImpl).getEstimatedConsumption()
                                    .also { ticketService ->
                                        ticketService.dataSource = consumption
                                        // The entry is stored on the service before navigation
                                        // runs. If activityHost is null, the entry is still stored
                                        // but no navigation happens; if describeFeature in the
                                        // else branch returns null, no toast is shown.
                                        BaseFragment.activityHost?.navigateToFeature(FeatureKey.ACTUAL_CONSUMPTION)
                                    }
                            }
                            else -> BaseApplication.appHolder.appInstance.createFeatureRegistry().let { userDataHost ->
                                userDataHost
                                    .describeFeature(FeatureKey.ACTUAL_CONSUMPTION)
                                    ?.also { message ->
                                        UiUtils.showToast(fragment.context, message)
                                    }
                            }
                        }
                    }
                }
            }
            // Kinds 2 and above take no action beyond the cast.
            2 -> (this.receiver as LinkTextView)
            else -> (this.receiver as HtmlTextView)
        }
        // The when result is discarded, so the caller always gets Unit.
        return Unit
    }
}
