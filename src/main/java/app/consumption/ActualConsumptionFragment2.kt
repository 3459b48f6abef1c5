/*
 * Shows estimated actual consumption as cards in a CardHolder, reading all state from the shared
 * estimated-consumption store on the application object. When the view is created it first logs
 * one analytics event for the data source's energy type. Then, if a customer is selected and the
 * data source has an energy type, it either subscribes to the stored consumption data and hands
 * each emission to ConsumptionCardsLoader, or, when no consumption value is present yet, builds
 * one card per meter plus a "no data" card. While resumed, the fragment also registers createCard
 * as the navigation host's card factory.
 */
package app.consumption

import app.cards.Card
import app.cards.CardStackLayout
import app.meter2.Meter2
import app.prefs.UiUtils
import app.analytics.AnalyticsEvent
import app.core.BaseApplication
import app.meter2.EnergyType
import app.rx.ConsumptionCardsLoader
import app.ui3.FragmentType
import app.ui.Navigation
import at.lansarix.android.app.ApplicationImpl
import at.lansarix.android.m2core.uicomponents.card.CardHolder
import at.lansarix.android.m2core.uicomponents.hero.M2UIHeroView
import android.os.Bundle
import android.view.View
import de.daldetra.android.meinsws.master.R

/**
 * Fragment to display the actual consumption data.
 */
class ActualConsumptionFragment2 : ActualConsumptionFragment()
{
    override fun onResume()
    {
        super.onResume()
        // Registered only between onResume and onPause, so the host never builds cards through a
        // fragment that is not in the foreground.
        Navigation.fragmentHost?.cardFactory = { createCard(it) }
    }

    override fun onPause()
    {
        super.onPause()
        // Cleared on pause so the host holds no reference to this fragment's createCard once the
        // fragment leaves the foreground.
        Navigation.fragmentHost?.cardFactory = null
    }

    override fun onViewCreated(view: View,
                               savedInstanceState: Bundle?
    )
    {
        super.onViewCreated(view, savedInstanceState)

        (BaseApplication.instance as ApplicationImpl).getEstimatedConsumption().dataSource?.let {
            // Energy types other than the four listed log nothing, and a null data source skips
            // logging entirely.
            when (it.energyType)
            {
                EnergyType.ELECTRIC -> AnalyticsEvent("actual_consumption_electricity").log()
                EnergyType.GAS -> AnalyticsEvent("actual_consumption_gas").log()
                EnergyType.WATER -> AnalyticsEvent("actual_consumption_water").log()
                EnergyType.HEAT -> AnalyticsEvent("actual_consumption_heat").log()
                else -> {}
            }
        }

        val customer = (BaseApplication.instance as ApplicationImpl).getContactFilterStore().filterSubject.value?.customer
        val cardHolder = view.findViewById<CardHolder>(R.id.card_holder_item)

        // Without a selected customer, or without a data source that has an energy type, no cards
        // are added at all.
        if (customer != null) {
            val entry = (BaseApplication.instance as ApplicationImpl).getEstimatedConsumption().dataSource
            if (entry != null && entry.energyType != null) {

                // The value is read once here; if it is null at this moment, the fallback cards
                // are built and no subscription is made, so later emissions are not shown by this
                // view.
                if ((BaseApplication.instance as ApplicationImpl).getEstimatedConsumption().consumptionData.value != null) {

                    val observable = UiUtils.applySchedulers((BaseApplication.instance as ApplicationImpl).getEstimatedConsumption().consumptionData)
                    val cardsLoader = ConsumptionCardsLoader(2, cardHolder, this)
                    val errorHandler = InvoiceResultHandler(this, 0)
                    // Errors from the stream go to InvoiceResultHandler kind 0, which only calls
                    // showError.
                    val disposable = observable.subscribe({ cardsLoader.invoke(it) }, { errorHandler.invoke(it) })
                    // Kept in the fragment's disposables so the subscription can be released
                    // together with the fragment.
                    getDisposables().add(disposable)

                }
                else {
                    (BaseApplication.instance as ApplicationImpl).getEstimatedConsumption().dataSource?.meters?.let { meters ->

                        meters.forEach { meter2Item ->

                            val card = createCard(meter2Item)

                            cardHolder.addSimpleCard(card)
                        }

                    }

                    val title = BaseApplication.appHolder.getResourceString(R.string.m2go_actual_consumption_r006_consumption_card_title)
                    val fragmentType = FragmentType.NOTHING
                    val callButtonText = UiUtils.toDisplayString(R.string._menu_tooltip)
                    val context = requireContext()
                    val cardLayout = CardStackLayout(context)
                    val heroView = M2UIHeroView(context)
                    heroView.subtitle = R.string.m2go_actual_consumption_r006_consumption_card_no_data
                    cardLayout.addView(heroView)
                    // Built with the same arguments as in createCard, but with a fixed title and
                    // icon, and with a hero view saying there is no data in place of meter
                    // details.
                    val card = Card(fragmentType, fragmentType, true, R.drawable.ic_consumption_enabled, 0, title, null, 0, null, 1, 0,
                        false, null, null, 0, false, true, 0, 0, 0, 0, 0, null, null, null, null, false, null, 0,
                        false, null, true, false, null, null, true, null, null, cardLayout, null, true, true, false, false,
                        false, null, null, true, 0, 0, 0, false, null, false, callButtonText, false)

                    card.propagateFlow()
                    cardHolder.addSimpleCard(card)
                }
            }
        }

    }

    fun createCard(meter: Meter2?): Card
    {

        val ticket = (BaseApplication.instance as ApplicationImpl).getEstimatedConsumption().dataSource
        // Typed Any so that either the energy type's text or the literal "Unknown" can be passed
        // to toDisplayString; the fallback applies when there is no data source or no energy type.
        val title: Any = ticket?.energyType?.text ?: "Unknown"

        val disabledTitle = UiUtils.toDisplayString(title)
        val fragmentType = FragmentType.NOTHING
        val callButtonText = UiUtils.toDisplayString(R.string._menu_tooltip)
        val iconResourceId = ticket?.energyType?.icon ?: R.drawable.ic_empty
        val cardLayout = CardStackLayout(requireContext())
        // Meter details are added only when both the meter and the data source exist; otherwise
        // the card keeps an empty layout but still gets its title and icon.
        if (meter != null && ticket != null)
            addMeterCard(meter, ticket, cardLayout)

        val card = Card(fragmentType, fragmentType, true, iconResourceId, 0, disabledTitle, null, 0, null, 1, 0, false, null, null, 0, false, true, 0, 0, 0,
            0, 0, null, null, null, null, false, null, 0, false, null, true, false, null, null, true, null, null,
            cardLayout, null, true, true, false, false, false, null, null, true, 0, 0, 0, false, null, false, callButtonText, false)
        card.propagateFlow()

        return card
    }

}
