/*
 * Holds two mapping steps for the consumption screens, chosen by kind and shared through the
 * companion instances. Kind 0 sets the activity title to the filter title with the number of
 * selected types and refreshes the activity. Kind 1 maps a customer and location filter to a
 * stream of entries from the repository cache. An absent customer number gives a single empty
 * list.
 */
package app.consumption3

import app.consumption2.ConsumptionEntry
import app.consumption2.ConsumptionFilter
import app.core.BaseApplication
import app.customer2.CustomerAndLocationFilter
import app.login.DatabaseHolderLambda
import app.prefs.UiUtils
import app.ui3.BaseFragment
import at.lansarix.android.app.ApplicationImpl
import chart.ConsumptionLambda
import de.daldetra.android.meinsws.master.R
import io.reactivex.Observable

class FilterFunction(
    private val kind: Int,
): (Any) -> Any {
    companion object {
        /**
         * These instances keep no state besides kind, so one shared instance per kind serves every
         * subscriber.
         */
        val titleUpdater = FilterFunction(0)
        val entriesLoader = FilterFunction(1)
    }

    override fun invoke(obj: Any): Any =
        when (kind) {
            // The count comes from the repository filterState's current value, not from the
            // emitted filter; if there is no value or no selected types, it is 0. For example, two
            // selected types format the title resource with 2 as its only argument.
            0 -> {
                (obj as ConsumptionFilter).let { consumptionFilter ->
                    BaseFragment.activityHost
                        ?.also { mainActivityBase ->
                            UiUtils.toDisplayString(R.string.m2go_consumption_r005_filter_title)
                                .let { titleString ->
                                    titleString.format(
                                        BaseApplication.appHolder.app.getConsumptionRepository().filterState.getValue()
                                            ?.selectedTypes
                                            ?.size
                                            ?: 0
                                    ).let { title ->
                                        mainActivityBase.title = title
                                        // Called after the title is set, so the refresh sees the
                                        // new title. If activityHost is null, neither step
                                        // happens.
                                        mainActivityBase.updateState()
                                    }
                                }
                        }
                }
                // Kind 1 needs a customer number but not a location id; a null location id is
                // passed on to ConsumptionLambda as is.
                Unit
            }
            else -> {
                (obj as CustomerAndLocationFilter).let { customerAndLocation  ->
                    customerAndLocation.customer?.customerNumber
                        ?.let { customerId ->
                            BaseApplication.appHolder.app.getConsumptionRepository()
                                .let { dbHolder ->
                                    ConsumptionLambda(
                                        customerId,
                                        customerAndLocation.location?.id,
                                        dbHolder,
                                    )
                                        .let { consumptionLambda ->
                                            dbHolder.cache
                                                .map {  consumptionLambda(it) }
                                                .flatMap(DatabaseHolderLambda(dbHolder, 16))

                                        }
                                }
                        }
                        ?: Observable.just(emptyList<ConsumptionEntry>())
                }
            }
        }
}
