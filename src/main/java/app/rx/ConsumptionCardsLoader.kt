package app.rx

import app.consumption.ActualConsumptionFragment2
import app.core.BaseApplication
import app.prefs.UiUtils
import at.lansarix.android.app.ApplicationImpl
import at.lansarix.android.m2core.uicomponents.card.CardHolder
import consumption.ActualConsumptionEntry
import de.daldetra.android.meinsws.master.R

/**
 * Shows the estimate of one energy type in the card holder: a chart card with one bar per medium
 * (its consumption), then a card per meter of the selected entry. kind only names the call
 * site.
 */
class ConsumptionCardsLoader(
    private val kind: Int,
    private val holder: CardHolder,
    private val fragment: ActualConsumptionFragment2,
) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        val entry = p1 as ActualConsumptionEntry
        holder.clearCards()
        val names = entry.partials.map { it.mediumName ?: "" }
        holder.addSimpleCard(
            fragment.createChartView(
                entry.energyType,
                ArrayList<Any?>(entry.partials.indices.toList()),
                arrayListOf<Any?>(entry.partials.map { it.consumtion ?: 0.0 }),
                names,
                listOf(),
                entry.caption,
                UiUtils.toDisplayString(R.string.m2go_actual_consumption_r006_consumption_card_title),
            ),
        )
        (BaseApplication.instance as ApplicationImpl).getEstimatedConsumption().dataSource?.meters.orEmpty()
            .forEach { meter -> holder.addSimpleCard(fragment.createCard(meter)) }
    }
}
