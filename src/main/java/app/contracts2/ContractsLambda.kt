/*
 * Handles the values and errors of the contract streams in ContractsFragment, with kind choosing
 * the step: 0 stores and draws a contract list, 1 closes progress after a list error, 2 shows
 * loading progress for a new filter, 3 reports a load result, and any other kind closes progress
 * and shows a stream error.
 */
package app.contracts2

import app.core.BaseApplication
import app.log.Logger2
import at.lansarix.android.app.ApplicationImpl
import de.daldetra.android.meinsws.master.R
import app.contract.Contract
import app.contract.ContractFilter
import app.auth.GeneralState
import app.customer2.CustomerAndLocationFilter
import io.reactivex.functions.Consumer
import kotlin.jvm.internal.x_2

class ContractsLambda(private val fragment: ContractsFragment, private val kind: Int):
    (Any?) -> Unit, Consumer<Any> {

    /**
     * Rx calls arrive through accept and Kotlin calls through invoke, so both paths run the same
     * branch.
     */
    override fun accept(value: Any) = invoke(value)

    override operator fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                val contracts = value as List<Contract>
                this.fragment.contracts = contracts
                BaseApplication.appHolder
                ((x_2.p() as ApplicationImpl).getContractRepository().filterState.value as ContractFilter?)?.let {
                    Logger2.t("Contract", "Contracts change ${contracts.size}")
                    ContractsFragment.updateContractList(fragment, contracts, it)
                }
            }
            1 -> {
                value as Throwable
                this.fragment.dismissAllProgress()
            }
            2 -> {
                value as CustomerAndLocationFilter
                this.fragment.showProgress(R.string.m2go_contracts_r004_loading_progress_title, R.string.m2go_contracts_r004_loading_progress_text)
            }
            3 -> {
                val genState = value as GeneralState
                this.fragment.dismissAllProgress()
                // An error with a message is shown with that error, a failure without one shows a
                // generic error, and success shows nothing.
                when {
                    genState.error?.errorMessage != null -> {
                        this.fragment.showError(null, genState.error)
                    }
                    !genState.successful -> {
                        this.fragment.showError(null)
                    }
                }
            }
            else -> {
                value as Throwable
                this.fragment.dismissAllProgress()
                this.fragment.showError(value)
            }
        }
    }

}
