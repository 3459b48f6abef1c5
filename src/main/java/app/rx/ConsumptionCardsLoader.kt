package app.rx

import app.cards.Card
import app.cards.CardAction
import app.consumption.ActualConsumptionClickListener
import app.consumption.ActualConsumptionFragment2
import app.core.BaseApplication
import app.prefs.UiUtils
import at.lansarix.android.app.ApplicationImpl
import at.lansarix.android.m2core.uicomponents.card.CardHolder
import consumption.ActualConsumptionEntry
import de.daldetra.android.meinsws.master.R

/**
 * Shows the estimate of one energy type in the card holder: a chart card with one bar per medium
 * (its consumption), the cards that open its consumption, cost and down payment details, then a
 * card per meter of the selected entry. kind only names the call site.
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
        // The estimate's detail screens: its consumption, its costs and the monthly down payments
        listOf(
            R.string.m2go_actual_consumption_r006_consumption_detail_card_title to 1,
            R.string.m2go_actual_consumption_r006_cost_detail_card_title to 2,
            R.string.m2go_actual_consumption_r006_down_payment_card_title to 0,
        ).forEach { (title, type) ->
            holder.addSimpleCard(
                Card(
                    title = UiUtils.toDisplayString(title),
                    iconRes = entry.energyType.icon,
                    footer = CardAction(clickListener = ActualConsumptionClickListener(fragment, type)),
                ),
            )
        }
        (BaseApplication.instance as ApplicationImpl).getEstimatedConsumption().dataSource?.meters.orEmpty()
            .forEach { meter -> holder.addSimpleCard(fragment.createCard(meter)) }
    }
}
