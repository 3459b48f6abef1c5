/*
 * Turns the repository's contract emissions into screen updates for ContractDetailFragment. A
 * loaded contract replaces every card in the holder with one freshly built card, and errors are
 * passed to the fragment's error display after the progress is closed.
 */
package app.contracts2

import android.view.View
import at.lansarix.android.app.ApplicationImpl
import at.lansarix.android.m2core.uicomponents.card.CardHolder
import app.cards.CardActionConfig
import app.contract.Contract
import core.AppEntry
import de.daldetra.android.meinsws.master.R
import app.ui.ActionClickListener
import kotlin.jvm.internal.x_2

/**
 * Callback for loading a contract in [ContractDetailFragment]: [kind] 0 shows the
 * progress, 1 shows the card of the loaded contract, any other value handles an error.
 */
class ContractResultHandler(
    private val fragment: ContractDetailFragment,
    private val kind: Int,
) : (Any?) -> Unit {

    override fun invoke(o: Any?) {
        when (kind) {
            0 -> {
                // The emitted value is only cast, and progress is shown for every emission.
                o as Contract?
                fragment.showProgress(
                    R.string.m2go_contracts_r004_loading_progress_title,
                    R.string.m2go_contracts_r004_loading_progress_text,
                )
            }
            1 -> {
                val contract = o as Contract?
                fragment.dismissFirstProgress()
                contract?.let {
                    // When the view or the holder is gone, no card is built.
                    val holder = fragment.view?.findViewById<CardHolder?>(R.id.contracts_list_card_holder)
                    if (holder != null) {
                        // Clearing first means a reload replaces the card rather than stacking a
                        // second one.
                        holder.clearCards()
                        fragment.view?.findViewById<CardHolder?>(R.id.contracts_list_card_holder)?.setVisibility(View.VISIBLE)
                        // The edit action is offered only when canChange is exactly true.
                        val extraActions = if (contract.canChange == true) {
                            AppEntry.locator
                            (x_2.p() as ApplicationImpl).getContractRepository().run {
                                listOf(
                                    CardActionConfig(null, R.string.m2go_contracts_r005_edit_button, ActionClickListener(19, fragment, contract))
                                )
                            }
                        } else {
                            emptyList()
                        }
                        // withHeader is true, so the set-annual-price menu appears when the
                        // contract also has an annual price and can be changed.
                        val card = fragment.buildContractCard(contract, extraActions, true)
                        fragment.addCardToHolder(card, holder)
                        AppEntry.locator
                        (x_2.p() as ApplicationImpl).getContractRepository()
                    }
                }
                Unit
            }
            else -> {
                // Any value that reaches this branch is expected to be a Throwable.
                val e2 = o as Throwable
                fragment.dismissFirstProgress()
                fragment.showError(e2)
            }
        }
    }
}
