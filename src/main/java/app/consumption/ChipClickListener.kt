package app.consumption

import android.view.View

import app.core.BaseApplication

import at.lansarix.android.app.ApplicationImpl

/**
 * action chooses which store receives the chip argument. Any value other than 0 to 2 goes to
 * databaseHolder.
 */
class ChipClickListener(
    val argument: String,
    val action: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        val application: ApplicationImpl = BaseApplication.base as ApplicationImpl

        when (action) {
            0 -> application.getEstimatedConsumption().setMediumEnabled(argument, false)

            1 -> application.getFilterRepository().selectCurrentChip(argument)

            2 -> application.getFilterRepository().selectHistoryChip(argument)

            else -> application.getConsumptionRepository().selectChip(argument)
        }
    }
}
