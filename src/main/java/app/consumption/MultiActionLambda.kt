package app.consumption

import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.SwitchCompat
import app.auth.CustomerSyncMapper
import app.auth.GeneralState
import app.cards.Card
import app.cards.CardContainerView
import app.cards.CardStackLayout
import app.core.BaseApplication
import app.customer.CustomerSessionManager
import app.customer2.Customer
import app.invoice2.CheckedChangeListener
import app.invoice2.InvoiceFilterFragment
import app.meter2.EnergyType
import app.model.Message
import app.postbox.PostboxDetailFragment
import app.prefs.UiUtils
import at.lansarix.android.app.ApplicationImpl
import at.lansarix.android.m2core.uicomponents.card.CardHolder
import at.lansarix.android.m2go.network.client.SIVClient
import at.lansarix.android.m2go.network.entities.responses.GetEstimatedConsumptionsResponseEnvelope
import com.google.android.material.chip.ChipGroup
import consumption.ActualConsumptionEntry
import consumption.ActualConsumptionFilter
import consumption2.EstimatedConsumptionStore
import de.daldetra.android.meinsws.master.R
import invoices.InvoiceType
import io.reactivex.Single
import kotlin.jvm.internal.Ref
import registration.RegistrationStep5Fragment
import registration.RegistrationType

/**
 * One function shared by several call sites; kind selects the case and which captured values it
 * reads. The result type follows the place it is handed to: the Unit cases serve as consumers and
 * listeners, kind 6 returns a Single and kind 7 a list.
 */
class MultiActionLambda<R>(
    private val first: Any?,
    private val kind: Int,
    private val second: Any?,
    private val third: Any?,
) : (Any?) -> R {

    /** Kinds 1 and 3: the consumption screen, its filter chips and its card holder. */
    constructor(fragment: Any?, chips: Any?, holder: Any?, kind: Int) : this(fragment, kind, chips, holder)

    /** The postbox detail screen binding a loaded message into its card. */
    constructor(fragment: Any?, holder: Any?, card: Any?) : this(fragment, 0, holder, card)

    /** Kind 7: maps an estimated-consumptions response of a customer to its entries. */
    constructor(customerNumber: Any?, store: Any?) : this(customerNumber, 7, store, null)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): R {
        val result: Any? = when (kind) {
            0 -> {
                // A missing message leaves the card as it is.
                val message = p1 as Message?
                if (message != null) {
                    (first as PostboxDetailFragment).bindMessageCard(message, third as CardContainerView, true)
                }
                Unit
            }
            1 -> {
                val fragment = first as ActualConsumptionFragment
                val filter = p1 as ActualConsumptionFilter
                val holder = third as CardHolder
                fragment.showFilterChips(second as ChipGroup?, filter)
                holder.clearCards()
                val store = (BaseApplication.instance as ApplicationImpl).getEstimatedConsumption()
                val entry = store.dataSource
                if (entry != null) {
                    // A meter stays when one of its counters has a medium that is switched on; a
                    // medium the filter does not know counts as on.
                    entry.meters.orEmpty().filter { meter ->
                        meter.counters.orEmpty().isEmpty() ||
                            meter.counters.orEmpty().any { filter.counterMediums[it.mediumName] != false }
                    }.forEach { meter ->
                        val content = CardStackLayout(fragment.requireContext())
                        fragment.addMeterCard(meter, entry, content)
                        holder.addSimpleCard(
                            Card(
                                title = UiUtils.toDisplayString(entry.energyType.text),
                                iconRes = entry.energyType.icon,
                                anchorView = content,
                            ),
                        )
                    }
                }
                Unit
            }
            3 -> {
                val fragment = first as ActualConsumptionFragment
                val filter = p1 as ActualConsumptionFilter
                val holder = third as CardHolder
                fragment.showFilterChips(second as ChipGroup?, filter)
                holder.clearCards()
                val consumption = (BaseApplication.instance as ApplicationImpl).getEstimatedConsumption().consumptionData.value
                if (consumption != null) {
                    // One bar per medium that is switched on, showing its consumption; the medium names label the bars.
                    val partials = consumption.partials.filter { filter.counterMediums[it.mediumName] != false }
                    val names = partials.map { it.mediumName ?: "" }
                    holder.addSimpleCard(
                        fragment.createChartView(
                            consumption.energyType,
                            ArrayList<Any?>(partials.indices.toList()),
                            arrayListOf<Any?>(partials.map { it.consumtion ?: 0.0 }),
                            names,
                            listOf(),
                            consumption.caption,
                            UiUtils.toDisplayString(R.string.m2go_actual_consumption_r006_consumption_card_title),
                        ),
                    )
                }
                Unit
            }
            4 -> {
                // The spinner hands over the chosen index of the second-field labels.
                val label = (first as List<*>)[(p1 as Number).toInt()] as String
                val fragment = second as RegistrationStep5Fragment
                val type = when (label) {
                    UiUtils.toDisplayString(R.string.m2go_user_data_r005_1_meter_number) -> RegistrationType.REGISTRATION_WITH_METER_NUMBER
                    UiUtils.toDisplayString(R.string.m2go_user_data_r005_1_bill_number) -> RegistrationType.REGISTRATION_WITH_BILL_NUMBER
                    UiUtils.toDisplayString(R.string.m2go_user_data_r005_1_birthday) -> RegistrationType.REGISTRATION_WITH_BIRTHDATE
                    else -> null
                }
                // A label that matches none of the three changes nothing.
                if (type != null) {
                    fragment.meterNumberView?.visibility = if (type == RegistrationType.REGISTRATION_WITH_METER_NUMBER) View.VISIBLE else View.GONE
                    fragment.billNumberView?.visibility = if (type == RegistrationType.REGISTRATION_WITH_BILL_NUMBER) View.VISIBLE else View.GONE
                    fragment.birthdateView?.visibility = if (type == RegistrationType.REGISTRATION_WITH_BIRTHDATE) View.VISIBLE else View.GONE
                    fragment.registrationType = type
                }
                Unit
            }
            5 -> {
                // One switch per visible invoice type, on when the type is in the current filter.
                val holder = first as LinearLayout?
                val fragment = third as InvoiceFilterFragment
                val types = p1 as List<*>
                if (holder != null) {
                    holder.removeAllViews()
                    val selected = (BaseApplication.instance as ApplicationImpl).getFilterRepository().filterSubject.value?.filteredTypes.orEmpty()
                    types.map { it as InvoiceType }.filter { !it.hide }.forEach { type ->
                        val switch = SwitchCompat(fragment.requireContext())
                        switch.text = type.name
                        switch.isChecked = selected.contains(type.name)
                        switch.setOnCheckedChangeListener(CheckedChangeListener(type, 0))
                        holder.addView(switch)
                    }
                }
                Unit
            }
            6 -> {
                // After the customer data, the marketing setup is loaded and merged into the
                // customer the previous step put into the shared holder.
                val state = p1 as GeneralState
                if (!state.successful) {
                    Single.just(state)
                } else {
                    val mapper = CustomerSyncMapper(second as CustomerSessionManager, third as Ref.ObjectRef<Customer>, 1)
                    SIVClient.getMarketingSetup((first as String?) ?: "").map { mapper.invoke(it) as GeneralState }
                }
            }
            else -> {
                // The calculated entries of every energy type in the response.
                val customerNumber = first as String
                val data = (p1 as GetEstimatedConsumptionsResponseEnvelope).body?.response?.body?.data
                if (data == null) {
                    emptyList<ActualConsumptionEntry>()
                } else {
                    val types = data.consumptions.orEmpty()
                        .flatMap { it.energyTypes.orEmpty() }
                        .mapNotNull { EnergyType.fromId(it.energyType) }
                        .distinct()
                    types.flatMap { type ->
                        val withType = data.consumptions.orEmpty().filter { c -> c.energyTypes.orEmpty().any { it.energyType == type.id } }
                        val part = at.lansarix.android.m2go.network.entities.responses.EstimatedConsumptionsData()
                        part.consumptions = withType
                        part.filter = data.filter
                        EstimatedConsumptionStore.mapConsumptions(part, customerNumber, type, true).filterNotNull()
                    }
                }
            }
        }
        return result as R
    }
}
