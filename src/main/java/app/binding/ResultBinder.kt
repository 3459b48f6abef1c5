package app.binding

import android.view.View
import android.view.ViewGroup
import app.cards.Card
import app.cards.CardAction
import app.cards.CardActionConfig
import app.cards.CardStackLayout
import app.cards.CardContainerView
import app.meter2.Meter2
import app.meter3.MeterClickListener
import app.meter3.MeterRemindCard
import app.prefs.UiUtils
import app.security.UiHelper
import at.lansarix.android.m2core.uicomponents.card.CardHolder
import at.lansarix.android.m2core.uicomponents.list.M2SimpleList
import at.lansarix.android.m2go.domain.features.filter.FilterView
import de.daldetra.android.meinsws.master.R

/**
 * Binds a loaded result into a screen's view. Kind 11 is the meter list (MeterRemindCard): one
 * card per meter below the filter view, titled with the energy type, listing its info lines and
 * keyed by the complete meter number in the screen's cardItemMap; the card's footer and its "new
 * report" item start a new reading and a tap on the card opens the meter's detail. The meter-reading
 * reminder card closes the list.
 */
class ResultBinder(
    val view: View,
    val kind: Int,
    val owner: Any?,
    val filter: FilterView?
) : (Any?) -> Any? {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? {
        val meters = p1 as List<Meter2>
        val screen = owner as MeterRemindCard
        val container = view as ViewGroup
        screen.dismissFirstProgress()
        // The cards of the previous result go; the filter view stays.
        screen.cardItemMap.values.forEach { container.removeView(it) }
        screen.cardItemMap.clear()
        for (meter in meters) {
            // The info lines (next report date) show as a list in the card's content.
            val infoList = M2SimpleList(view.context)
            infoList.populate(screen.getCardInfoItems(meter), false, R.layout.v_m2simple_list_item_view_no_padding, false)
            val content = CardStackLayout(view.context, null, 0)
            content.addView(infoList)
            val newReport = MeterClickListener(meter, screen, 0)
            val card = Card(
                title = UiUtils.getString(meter.energyType.text),
                statusText = meter.meterNumber,
                tagName = meter.meterNumberComplete,
                anchorView = content,
                items = listOf(CardActionConfig(R.id.meter_new_report, R.string.m2go_meter_reading_r004_1_card_footer, newReport)),
                footer = CardAction(newReport),
                clickable = true,
                animated = true
            )
            val cardView = CardContainerView(view.context)
            cardView.bindCard(card)
            cardView.setOnClickListener(MeterClickListener(meter, screen, 1))
            container.addView(cardView)
            meter.meterNumberComplete?.let { screen.cardItemMap[it] = cardView }
        }
        // The reminder card follows the meters, as on the down-payment list; the previous result's card goes.
        generateSequence(screen.cardContainer as View?) { it.parent as? View }.firstOrNull { it is CardHolder }?.let { container.removeView(it) }
        val holder = CardHolder(view.context)
        container.addView(holder)
        UiHelper.setupRemindCard(screen, view.context, screen.requireActivity(), holder, meters.isNotEmpty())
        filter?.updateVisibility()
        return Unit
    }
}
