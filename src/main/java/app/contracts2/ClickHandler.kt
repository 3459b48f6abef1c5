/*
 * Handles a click in one of two ways chosen by `$r`. Value 0 validates a consumption input,
 * requests an annual estimation for a contract and dismisses the dialog. Any other value collects
 * changed partial down-payment sums and confirms them through the detail fragment. The four
 * constructor values are stored untyped and cast inside each branch, so the caller must pass the
 * types that branch expects or the cast throws.
 */
package app.contracts2

import android.view.View
import app.contract.Contract
import app.contracts3.AnnualEstimationMapper
import app.downpayment.DownPayment2
import downpayment.PartialUpdate
import app.downpayment2.AbstractDownPaymentFragment
import consumption.ActualConsumptionEntry
import app.downpayment2.DownPaymentDetailFragment
import app.customer2.CustomerAndLocationFilter
import app.input.InputContentProvider
import app.auth.GeneralState
import app.login.ActionDispatcher
import app.meter3.ConsumerAdapter
import app.meter4.MapFunction
import app.login.CallbackLambda
import app.login.MultiTaskLambda
import app.prefs.applySchedulers
import app.prefs.dismissSafely
import at.lansarix.android.app.ApplicationImpl
import ui.form.NumberInputField
import at.lansarix.android.m2go.network.client.SIVClient
import de.daldetra.android.meinsws.master.R
import io.reactivex.disposables.Disposable
import java.util.Date
import kotlin.jvm.internal.x_2

// `$r` selects which of the click actions this listener performs
class ClickHandler(
    private val `$receiver`: Any?,
    private val `$customer`: Any?,
    private val `$loc`: Any?,
    private val `$callback`: Any?,
    private val `$r`: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (`$r`) {
            0 -> {
                // For case 0, `$receiver`, `$loc`, `$customer` and `$callback` must be an
                // InputContentProvider, a ContractCardFragment, a nullable Contract and a nullable
                // callback.
                val inputContentProvider = `$receiver` as InputContentProvider
                val it = `$loc` as ContractCardFragment
                val cb = `$callback` as ((Any?) -> Unit)?

                run b@{
                    // Invalid input leaves the labeled block via return@b and falls through to
                    // refreshing both inputs. The second input is checked only when the config has
                    // one, and `input!!` throws if input is null.
                    if (!inputContentProvider.input!!.isValid || (inputContentProvider.config.hasSecondInput && !inputContentProvider.secondInput!!.isValid))
                        return@b
                    val contract = `$customer` as Contract?
                    if (contract != null) {
                        it.showProgress(
                            R.string.m2go_contracts_r004_2_progress_title,
                            R.string.m2go_contracts_r004_2_progress_text
                        )
                        // Chosen in order: the enabled second input's value, else the contract's
                        // yearly NT consumption when isHtNt is true (null counts as false), else
                        // null. For example, with no second input, isHtNt true and
                        // yearlyConsumptionNt 1200, the value is 1200f.
                        val annualConsumptionExterne: Float?
                        if (inputContentProvider.secondInputEnabled) {
                            annualConsumptionExterne = (inputContentProvider.secondInput as NumberInputField?)?.numericValue?.toFloat()
                        } else if (contract.isHtNt == true) {
                            annualConsumptionExterne = contract.yearlyConsumptionNt?.toFloat()
                        } else
                            annualConsumptionExterne = null
                        val authService = (x_2.p() as ApplicationImpl).getContractRepository()
                        val annualConsumption = (inputContentProvider.input as NumberInputField).numericValue.toFloat()
                        val disposable: Disposable = SIVClient.getContractAnnualEstimation(
                            customerNumber = contract.customerNumber,
                            contractId = contract.id,
                            annualConsumption = annualConsumption,
                            annualConsumptionNt = annualConsumptionExterne
                        ).map(
                            MapFunction<Any, GeneralState>(0, AnnualEstimationMapper(
                                owner = authService,
                                contract = contract,
                                contractId = contract.id,
                                consumption = annualConsumption,
                                consumptionNt = annualConsumptionExterne
                            ))
                        ).applySchedulers().subscribe(
                            ConsumerAdapter(0, CallbackLambda(it, contract, inputContentProvider, cb, 4)),
                            ConsumerAdapter(1, ActionDispatcher(it, 22))
                        )
                        // Keeps the subscription in the fragment's disposables collection rather
                        // than discarding it.
                        it.getDisposables().add(disposable)
                    }
                    // The dialog is dismissed once the input is valid, even with a null contract
                    // and before any response arrives. The plain return then leaves onClick and
                    // skips the refresh below.
                    dismissSafely(it.dialog)
                    return
                }
                inputContentProvider.input?.refreshState()
                inputContentProvider.secondInput?.refreshState()
            }
            else -> {
                // For any other `$r`, `$receiver` is the fragment, `$customer` the filter,
                // `$callback` the consumption map and `$loc` the down payment.
                val fragment = `$receiver` as DownPaymentDetailFragment
                val filter = `$customer` as CustomerAndLocationFilter
                @Suppress("UNCHECKED_CAST")
                val actualConsumptions = `$callback` as Map<app.meter2.EnergyType, ActualConsumptionEntry?>
                val dp = `$loc` as DownPayment2
                val updates = ArrayList<PartialUpdate>()
                // Only sums that differ exactly from the current total become updates. For
                // example, a total of 50.0 with a check value of 55 yields an update with sum
                // 55.0, while a check value of 50, or none, yields no update.
                for (p in dp.partialDownPayments)
                    DownPaymentDetailFragment.findCheckValue(actualConsumptions, p)?.let {
                        if (it.toDouble() != p.total) {
                            updates += PartialUpdate(
                                id = p.id,
                                sum = it.toDouble(),
                                energyType = p.energyType
                            )
                        }
                    }

                val onDone = MultiTaskLambda(fragment, 14)
                // A missing customer or location falls back to an empty string, and a missing due
                // date to the current time.
                fragment.confirmPartialSumPayment(
                    customerNumber = filter.customer?.customerNumber.orEmpty(),
                    balance = dp,
                    sumId = dp.id,
                    partialSums = ArrayList<Any>(updates),
                    location = filter.location?.id.orEmpty(),
                    dueDate = dp.dueDate ?: Date(),
                    editCallback = { onDone() },
                    isNewSum = true
                )
            }
        }
    }

}
