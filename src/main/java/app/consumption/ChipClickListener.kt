package app.consumption

import android.view.View

import app.core.BaseApplication

import at.lansarix.android.app.ApplicationImpl

/**
 * Closing a filter chip drops its filter: action 0 switches the consumption medium off, 1 drops an
 * invoice type, 2 an invoice payment type, any other value a consumption chart filter.
 */
class ChipClickListener(
    val argument: String,
    val action: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        val application: ApplicationImpl = BaseApplication.instance as ApplicationImpl

        when (action) {
            0 -> application.getEstimatedConsumption().setMediumEnabled(argument, false)

            1 -> application.getFilterRepository().removeExcludedFilter(argument)

            2 -> application.getFilterRepository().removeSelectedFilter(argument)

            else -> application.getConsumptionRepository().removeFilter(argument)
        }
    }
}
