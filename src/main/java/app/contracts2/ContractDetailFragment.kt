/*
 * Shows a single contract, looked up by the CONTRACT_NUMBER argument, as a card in the screen's
 * card holder. The contract is loaded when the view is created and loaded again whenever
 * onContractChanged runs. Each emission from the repository goes through ContractResultHandler:
 * kind 0 shows progress, kind 1 rebuilds the card and kind 2 handles errors. The overrides add
 * price and location rows to the contract info and fill the card list with the full visible-field
 * set.
 */
package app.contracts2

import android.os.Bundle
import android.view.View
import at.lansarix.android.app.ApplicationImpl
import at.lansarix.android.m2core.uicomponents.list.M2SimpleList
import app.list.FilterStore
import app.cards.CardContainerView
import app.contract.Contract
import core.AppEntry
import de.daldetra.android.meinsws.master.R
import io.reactivex.android.schedulers.AndroidSchedulers
import app.selection.GoListItem
import kotlin.jvm.internal.x_2
import app.meter3.ConsumerAdapter
import app.invoice2.ActionRunner
import app.prefs.UiUtils

class ContractDetailFragment : ContractCardFragment() {
    override fun buildContractInfo(contract: Contract?): List<GoListItem> {
        contract ?: return emptyList()

        AppEntry.locator
        val lookup = (x_2.p() as ApplicationImpl).getContractRepository() as? FilterStore ?: return emptyList()

        // The NT basic price row is left out only when the contract is explicitly not HT/NT.
        val isHtNt = contract.isHtNt
        // For example, isHtNt true puts priceBasic under the HT gross label, while false or null
        // puts it under the plain basic-price label.
        val basicKey = if (isHtNt == true) "price_basic_ht_gross" else "price_basic_gross"
        return (listOf(
            "rate_monthly_gross" to contract.priceMonthly,
            basicKey             to contract.priceBasic,
            "price_basic_nt_gross" to contract.priceBasicNt,
            "contract_number_complete" to contract.contractNumber,
            "meter_number"        to contract.meterNumber,
            "location"            to contract.location
        )).mapNotNull { (key, value) ->
            val isNtKey = key == "price_basic_nt_gross"
            if (isHtNt == false && isNtKey) return@mapNotNull null
            // Blank or null values produce no row, so the list can be shorter than the six
            // candidate keys.
            val text = value?.takeIf { it.isNotBlank() } ?: return@mapNotNull null
            var label = lookup.lookupValue(key)
            // Location takes its label from a string resource rather than the lookup.
            if (key == "location") {
                label = UiUtils.toDisplayString(R.string.m2go_contracts_r005_location)
            }
            GoListItem(title = label, text = text)
        }
    }

    /**
     * Left empty, so toggleExpand here changes only the button label and no rows.
     */
    override fun bindFields(
        fields: List<GoListItem>,
        container: CardContainerView?
    ) { }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets the fragment add items to the options menu.
        setHasOptionsMenu(true)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        loadContract()
    }

    override fun bindListItems(m2SimpleList: M2SimpleList, contract: Contract) {
        // Uses the full set, with the additional data, instead of the base class's short list.
        val fields = getVisibleFields(contract)
        m2SimpleList.populate(fields, false, R.layout.v_m2simple_list_item_view_no_padding_value_primary, false)
    }

    override fun onContractChanged(contract: Contract) {
        // Reload the contract to refresh the entire card
        loadContract()
    }

    fun loadContract() {
        // Without saved arguments or a CONTRACT_NUMBER, nothing is loaded and the holder keeps its
        // current cards.
        val args = savedArguments ?: return
        args.getString("CONTRACT_NUMBER")?.let { contractNumber ->
            AppEntry.locator
            val observable = (x_2.p() as ApplicationImpl).getContractRepository().observeContract(contractNumber)
                .observeOn(AndroidSchedulers.mainThread())
                // Start a spinner
                .doOnNext(ConsumerAdapter(18, ContractResultHandler(this, 0)))
            // For each emitted contract, the progress handler in doOnNext runs before the
            // subscriber's handler dismisses the progress again. The subscription goes into
            // getDisposables so that it lives only as long as that collection.
            UiUtils.applySchedulers(observable)
                .subscribe(ConsumerAdapter(19, ContractResultHandler(this, 1)),
                    ConsumerAdapter(20, ContractResultHandler(this, 2)),
                    ActionRunner(this, 4))
                .run { getDisposables().add(this) }
        }
    }
}
