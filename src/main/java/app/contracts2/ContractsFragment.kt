/*
 * Shows the user's contracts as cards and keeps them in step with the contract filter. onCreate
 * subscribes to the filter stream to show progress and load contracts. onViewCreated subscribes
 * again, to receive the filtered list and to drive the chips for the active filters. Each list
 * received goes through ContractsLambda kind 0 into updateContractList, which rebuilds the cards,
 * while buildContractInfo adds a terminated contract's status and date to its rows.
 */
package app.contracts2

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.cardview.widget.CardView
import at.lansarix.android.app.ApplicationImpl
import at.lansarix.android.m2core.uicomponents.card.CardHolder
import app.cards.CardActionConfig
import app.cards.CardContainerView
import app.consumption.ConsumptionComparator
import app.contract.Contract
import app.contract.ContractFilter
import app.core.BaseApplication
import app.invoice2.ActionRunner
import app.list.FilterStore
import app.list.FragmentId
import app.login.UiActionLambda
import app.prefs.UiUtils
import app.selection.GoListItem
import com.google.android.material.chip.ChipGroup
import de.daldetra.android.meinsws.master.R
import io.reactivex.android.schedulers.AndroidSchedulers
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.jvm.internal.x_2

class ContractsFragment : ContractCardFragment() {

    /**
     * Last list received from the filtered stream; ContractsLambda kind 0 writes it before the
     * cards are rebuilt.
     */
    internal var contracts: List<Contract> = emptyList()

    /**
     * A null contract gives no rows and an ongoing one gets the base rows unchanged; a terminated
     * one gets the base rows followed by a status row and a termination-date row.
     */
    override fun buildContractInfo(contract: Contract?): List<GoListItem> {

        if (contract == null) {
            return emptyList()
        }

        if (contract.terminationDate == null)
            return super.buildContractInfo(contract)

        val result = mutableListOf<GoListItem>()
        result.addAll(super.buildContractInfo(contract))

        BaseApplication.appHolder
        val filterStore = (x_2.p() as ApplicationImpl).getContractRepository() as? FilterStore
        // Status and termination date are only added when the service is a filter store
        if (filterStore != null) {
            // The status row's label is the key the store returns for contract_status, and its
            // value is the cancelled text.
            val filterKey = filterStore.getKey("contract_status")

            val statusLabel = UiUtils.toDisplayString(R.string.m2go_contracts_r004_status_cancelled)
            result.add(GoListItem(filterKey, statusLabel))

            val labelDate = UiUtils.toDisplayString(R.string.m2go_contracts_r004_termination_date)
            // Two-digit day and month and a four-digit year, separated by dots; the non-null
            // assertion relies on the check at the top.
            val valueDate = SimpleDateFormat("dd.MM.yyyy", Locale.GERMANY).format(contract.terminationDate!!)
            result.add(GoListItem(labelDate, valueDate))
        }

        return result
    }


    /** Lifecycle Override **/

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Needed so that onCreateOptionsMenu runs and the filter item appears.
        setHasOptionsMenu(true)

        // Each filter emitted shows the loading dialog through kind 2 on the main thread;
        // switchMap then starts a load for it and drops any load still running for an earlier
        // filter.
        val contracts =
            BaseApplication.appHolder
                .let {
                    (x_2.p() as ApplicationImpl).getContactFilterStore().contracts
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext(ContractsLambda(this, 2))
                        .switchMap(ContractFilterFunction.loadContracts)
                }
        // Load results go to kind 3, which closes the dialog and reports errors; a stream error
        // goes to kind 4 and completion to the ActionRunner.
        val subscription =
            UiUtils.applySchedulers(contracts)
                .subscribe(ContractsLambda(this, 3),ContractsLambda(this, 4), ActionRunner(this, 6))

        getDisposables().add(subscription)
    }


    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        BaseApplication.appHolder
        (x_2.p() as ApplicationImpl).getContractRepository()
        // the filter item that onOptionsItemSelected answers
        inflater.inflate(R.menu.invoice_list_menu, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Returning true marks the filter item as handled; every other item is left to the base
        // class.
        return when (item.itemId) {
            R.id.action_filter -> {
                navigate(FragmentId.FRAGMENT_M2GO_CONTRACTS_LIST_FILTER)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Second subscription to the same filter stream: filterContracts turns each filter into a
        // contract list, which kind 0 stores and draws, and an error only closes progress through
        // kind 1.
        BaseApplication.appHolder
        (x_2.p() as ApplicationImpl).getContactFilterStore().contracts
            .switchMap(ContractFilterFunction.filterContracts)
            .let { UiUtils.applySchedulers(it) }
            .subscribe(ContractsLambda(this, 0), ContractsLambda(this, 1))
            .let { getDisposables().add(it) }

        // The active-filter chips follow the repository's filterState; errors there are only
        // logged.
        view.findViewById<ChipGroup>(R.id.activeFilters)
            .let { chips ->
                BaseApplication.appHolder
                (x_2.p() as ApplicationImpl).getContractRepository().filterState
                    .let { UiUtils.applySchedulers(it) }
                    .subscribe(UiActionLambda(27, this, chips), ContractFilterFunction.logContractError)
                    .let { getDisposables().add(it) }
            }
    }

    // Contract cards get no extra fields here
    override fun bindFields(fields: List<GoListItem>, container: CardContainerView?) {
    }

    internal companion object {
        /**
         * Rebuilds the card list from scratch. Nothing happens when the fragment has no view or
         * the view lacks the card holder.
         */
        fun updateContractList(
            fragment: ContractsFragment,
            contracts: List<Contract>,
            filter: ContractFilter
        ) {
            fragment.view
                ?.let {
                    it.findViewById<CardHolder>(R.id.contracts_list_card_holder)
                }
                ?.let { cardHolder ->
                    cardHolder.clearCards()

                    // With onlyOngoing set, only contracts whose isActive is exactly true stay, so
                    // null counts as inactive. Three contracts with two active give two cards;
                    // none active gives the no-data card.
                    val onlyActive = filter.onlyOngoing
                    val filteredContracts = if (onlyActive) contracts.filter { contract -> contract.isActive == true } else contracts

                    if (filteredContracts.isNotEmpty())  {
                        fragment.view?.findViewById<CardHolder>(R.id.contracts_list_card_holder)?.visibility = View.VISIBLE
                        fragment.view?.findViewById<CardView>(R.id.contracts_no_data)?.visibility = View.GONE

                        filteredContracts
                            .sortedWith(ConsumptionComparator(20))
                            .forEach { contract ->
                                val actions: MutableList<CardActionConfig> = mutableListOf()

                                // The details button, click kind 0, appears only when cards are
                                // expanded by default; the edit button, kind 1, only when
                                // canChange is true. A card with neither is still added.
                                if (fragment.defaultExpanded) {
                                    actions.add(CardActionConfig(null, text = R.string.m2go_contracts_r004_1_details_button, onClickHandler = ContractClickListener(fragment, contract, 0)))
                                }

                                if (contract.canChange == true) {
                                    BaseApplication.appHolder
                                    (x_2.p() as ApplicationImpl).getContractRepository()
                                    actions.add(CardActionConfig(null, text = R.string.m2go_contracts_r004_1_edit_button, onClickHandler = ContractClickListener(fragment, contract, 1)))
                                }
                                fragment.addCardToHolder(
                                    holder = cardHolder,
                                     card = fragment.buildContractCard(contract, actions.toList(), true)
                                )
                            }
                        BaseApplication.appHolder
                        (x_2.p() as ApplicationImpl).getContractRepository()
                    }
                    else {
                        // An empty list, from the source or after filtering, hides the holder and
                        // shows the no-data card.
                        fragment.view?.findViewById<CardHolder>(R.id.contracts_list_card_holder)?.visibility = View.GONE
                        fragment.view?.findViewById<CardView>(R.id.contracts_no_data)?.visibility = View.VISIBLE
                    }

                }

        }

    }


}
