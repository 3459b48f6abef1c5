package app.login

import app.login.ResultMapper as FunctionAdapter
import app.meter3.ConsumerAdapter
import app.analytics.AnalyticsEvent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.widget.SwitchCompat
import at.lansarix.android.app.ApplicationImpl
import at.lansarix.android.m2core.uicomponents.example.ButtonExampleView
import at.lansarix.android.m2core.uicomponents.switch_.M2UISimpleSwitchView
import at.lansarix.android.m2core.uicomponents.textview.TextLinkTextView
import at.lansarix.android.m2go.network.client.SIVClient
import at.lansarix.android.m2go.network.entities.responses.ChangeContractResponseEnvelope
import app.ui3.BaseDialogFragment
import app.ui3.BaseFragment
import app.ui3.ActionRunnable as FragmentRunnable
import app.ui3.ZoomDialogFragment
import app.ui3.FirstTimeSetupFragment as ZoomableFragment
import app.ui.ActivityHelper
import app.meter4.ChartMode
import app.meter4.CounterReadingRepository
import app.meter4.MapFunction
import app.consumption.ActualConsumptionFragment4
import app.consumption.ConsumptionFragment
import app.consumption.ConsumptionInvoker
import app.contracts3.ChangeContractResultMapper
import app.contracts3.ContractOffersMapper
import app.contracts2.ActionConsumer
import app.contracts2.ContractListFragment
import app.contracts2.ContractOfferAction
import app.contracts2.ContractOfferFragment
import contracts.M2GoContractsEditFragment
import app.core.BaseApplication
import de.daldetra.android.meinsws.master.R
import app.dialog.AlertDialogFragment
import app.downpayment2.DownPaymentDetailFragment
import app.downpayment2.DownPaymentDetailFragment2
import app.downpayment2.DownPaymentResetAction
import downpayment.EditMode
import app.downpayment2.PaymentChangeRequest
import app.postbox.M2GoEditFragmentFactory
import app.auth.SivError
import grid.HomeScreenCardManager
import ui.form.DateInputView
import ui.form.NumberInputField
import listitems.ViewHolderEntry
import app.meter3.MeterHistoryFragment
import app.list.FragmentId
import app.list.M2GoBaseFragment
import downpayment.PartialUpdate
import app.downpayment.ChangeType as PartialUpdateMode
import app.clicks.ButtonClickListener as PopupClickListener
import registration.CallbackFragment
import registration.RegistrationBaseFragment
import registration.ResultMapper
import app.scan.M2GoScanFragment
import app.example.ui.MeterReportScreen
import app.example.ui.ViewHelpers
import app.settings.SettingsFragment
import app.supplier.SupplierListFragment as M2GoTorteToListFragment
import tutorial.TutorialFragment
import app.prefs.PreferenceStore
import app.prefs.UiUtils
import app.prefs.UrlOpener
import app.widget.NumberStepperView
import java.util.Date
import app.auth.GeneralState
import app.customer.Failed
import app.customer.Success
import io.reactivex.SingleSource
import io.reactivex.functions.Function

/**
 * Click listener whose action on [target] is selected by [kind].
 */
class ClickHandler2(val target: Any?, val kind: Int) : View.OnClickListener
{

    // Secondary constructor that wraps another listener. Kind 27 makes onClick pass the click and
    // its view unchanged to okClickListener, so any View.OnClickListener can be supplied wherever
    // a ClickHandler2 is expected.
    constructor(okClickListener: View.OnClickListener) : this(okClickListener, 27)

    // Branches on kind alone. Each branch casts target to the type it needs, so a target of the
    // wrong type fails with a ClassCastException when clicked, not when the handler is built.
    // Kinds with no branch of their own reach else, which expects a BaseDialogFragment.
    override fun onClick(view:View)
    {
        when (kind)
        {
            // Kind 0: target must be a ScreenComponent whose fragment is the terms screen; the
            // click accepts the terms there.
            0  -> ((target as ScreenComponent).fragment as M2GoUserLoginAgbFragment).acceptTerms()
            // Kind 1 logs out from the account screen. The subscription is added to the fragment's
            // disposables rather than being left unowned.
            1  -> {
                val fragment = target as AccountFragment
                val disposables = fragment.getDisposables()
                val sessionManager = (kotlin.jvm.internal.x_2.p() as ApplicationImpl).getCustomerSessionManager()
                // Logging out also removes the stored credentials, so no automatic login follows.
                val single = UiUtils.applySchedulers(sessionManager.logout(fragment.requireContext(), true))
                // ConsumerAdapter hands the logout result to ResultCallback, bound to the account
                // fragment with mode 0.
                disposables.add(single.subscribe(ConsumerAdapter(3, ResultCallback(fragment, 0))))
            }
            2  -> {
                // Kind 2: the safe cast makes the click a no-op on any other fragment.
                val fragment = (target as ScreenComponent).fragment as? ActualConsumptionFragment4
                if (fragment != null) {
                    if (!fragment.hasChanges()) {
                        (kotlin.jvm.internal.x_2.p() as ApplicationImpl).getEstimatedConsumption()
                    } else {
                        // The click stops here only when the sum stepper exists and its current
                        // value lies outside its range. A missing view or stepper does not block,
                        // because takeIf on a null receiver yields null.
                        val sumView = fragment.view?.findViewById<NumberStepperView>(R.id.m2go_actual_consumption_sum_view)
                        if (sumView?.takeIf { !it.isInRange(it.value) } != null) {
                            return
                        }
                        (kotlin.jvm.internal.x_2.p() as ApplicationImpl).getEstimatedConsumption().dataSource?.let {
                            AnalyticsEvent("consumption_payment_change_begin", Pair("type", it.energyType.reportId)).log()
                        }
                        // Without a due date on the original bill no dialog appears, so this click
                        // cannot start the change.
                        val dueDate = fragment.originalBill?.dueDate
                        if (dueDate != null) {
                            val consumptionInvoker = ConsumptionInvoker(fragment, 0)
                            val app = kotlin.jvm.internal.x_2.p() as ApplicationImpl
                            // The text is the confirm template filled with the due date in the
                            // app's display format. Cancel goes to PopupClickListener(5). OK runs
                            // the ConsumptionInvoker through ClickActionListener, so the payment
                            // change proceeds only after the user confirms.
                            app.getDialogs().showTwoButtonDialog(
                                fragment.requireContext(),
                                fragment.requireFragmentManager(),
                                "M2GoActualConsumptionDownPaymentDetailFragment",
                                UiUtils.getString(R.string.m2go_actual_consumption_r006_4_confirm_popup_text).format(
                                    (kotlin.jvm.internal.x_2.p() as ApplicationImpl).getDateFormats().displayFormat().format(dueDate)
                                ),
                                R.string.m2go_actual_consumption_r006_4_confirm_popup_cancel,
                                PopupClickListener(5),
                                R.string.m2go_actual_consumption_r006_4_confirm_popup_ok,
                                ClickActionListener(consumptionInvoker, 4)
                            )
                        }
                    }
                }
            }
            // Kind 3: the nullable cast accepts a null target, and the click then does nothing.
            3  -> (target as ConsumptionFragment?)?.navigate(FragmentId.FRAGMENT_M2GO_ACTUAL_CONSUMPTION_CALCULATION)
            // Leaving a flow returns to the first screen of the stack, as the registration's close
            // menu does.
            4  -> ((target as ScreenComponent).fragment as? CallbackFragment)?.findNavigator()?.popToFirstEntry()
            5  -> {
                // Kind 5: outside a RegistrationBaseFragment the click does nothing. The state's
                // flag is true only for Success. Its error is set only for Failed, through
                // SIVClient.mapGeneralError; for example, a Failed load gives false plus the
                // mapped error. The state then passes through ResultMapper.ALT_MAPPER and reaches
                // ResultCallback with mode 3.
                val fragment = (target as ScreenComponent).fragment as? RegistrationBaseFragment
                if (fragment != null) {
                    fragment.showProgress(R.string.m2go_registration_r004_1_progress_title,
                        R.string.m2go_registration_r004_1_progress_text)
                    val disposables = fragment.getDisposables()
                    // The registration options (identification fields, password rules) come with
                    // the account setup; its outcome is reduced to a GeneralState.
                    val single = (kotlin.jvm.internal.x_2.p() as ApplicationImpl).getCustomerSessionManager().loadAccountSetup()
                            .map { GeneralState(it is Success, (it as? Failed)?.let { failed -> SIVClient.mapGeneralError(failed.error) }) }
                            .flatMap(FunctionAdapter(15, ResultMapper.ALT_MAPPER) as Function<GeneralState, SingleSource<Any>>)
                    // The progress view is shown before subscribing. The result handler receives
                    // the mapped options result on the scheduler set by applySchedulers.
                    disposables.add(UiUtils.applySchedulers(single).subscribe(ConsumerAdapter(8, ResultCallback(fragment, 3))))
                }
            }
            // Kinds 6 and 7 only show a fixed toast in the view's context; also hands back the
            // same view, so nothing else changes.
            6  -> (target as ButtonExampleView).also {
                Toast.makeText(it.context, "This was pressed", Toast.LENGTH_LONG)
                        .show()
            }
            7  -> (target as TextLinkTextView).also {
                Toast.makeText(it.context, "Dokument lesen click", Toast.LENGTH_SHORT)
                        .show()
            }
            // Kinds 8 to 10 delegate to an optional callback property on the target; when the
            // callback is null the click does nothing.
            8  -> (target as ViewHolderEntry<*>).onClick?.invoke()
            9 -> (target as DateInputView).onDateClick?.invoke()
            10 -> (target as NumberInputField).onInputClick?.invoke()
            // Kind 11 is the choice listener that kind 12 creates for the chart dialog. Any id
            // other than 0 or 1 leaves the chart mode unchanged.
            11 -> (target as MeterHistoryFragment).let {
                // The choice dialog reports the selected option index as the view id
                when(view.id){
                    0 -> it.setChartMode(ChartMode.VALUES)
                    1 -> it.setChartMode(ChartMode.DIFFERENCE)
                }
            }
            12 -> {
                // Kind 12 builds the chart selection dialog. Without a MeterHistoryFragment or a
                // navigator, no dialog is shown.
                val fragment = (target as MeterReportScreen).fragment as? MeterHistoryFragment
                if (fragment != null) {
                    val navigationHost = fragment.findNavigator()
                    if (navigationHost != null) {
                        val builder = ActivityHelper(22, false)
                        val dialog = AlertDialogFragment()
                        builder.dialog = dialog
                        // The layout and item spacing are set on the dialog itself; the title,
                        // text, choices and OK label are set through the builder the dialog was
                        // assigned to.
                        dialog.layoutId = R.layout.dialog_meter_history_chart_alert
                        builder.setTitle(R.string.m2go_meter_reading_005_1_chart_selection_dialog_title)
                        builder.setText(R.string.m2go_meter_reading_005_1_chart_selection_dialog_text)
                        val items = listOf<CharSequence>(
                            UiUtils.getString(R.string.m2go_meter_reading_005_1_chart_selection_dialog_option_absolute),
                            UiUtils.getString(R.string.m2go_meter_reading_005_1_chart_selection_dialog_option_diff)
                        ).toTypedArray()
                        // The preselected index is 0 when the reading repository's mode is VALUES
                        // and 1 otherwise, matching the ids that kind 11 maps back; for example, a
                        // repository in DIFFERENCE mode preselects the second option. A selection
                        // is handled by a new ClickHandler2 of kind 11 on the same fragment.
                        builder.setChoiceItems(items,
                                       when{
                                           ((kotlin.jvm.internal.x_2.p() as ApplicationImpl).getReadingSource() as CounterReadingRepository).mode == ChartMode.VALUES -> 0
                                           else -> 1
                                       },
                                       ClickHandler2(fragment, 11))
                        dialog.itemSpacing = 0
                        builder.setOkStringId(R.string.m2go_meter_reading_005_1_chart_selection_dialog_ok)
                        navigationHost.showDialog(dialog)
                    }
                }
            }
            13 -> {
                // Kind 13: this cast is not safe, so any other fragment throws. The test canChange
                // != false lets a null contract or a null flag through; only an explicit false
                // blocks. With no current contract, the offers screen opens with an empty bundle.
                val fragment = (target as MeterReportScreen).fragment as M2GoContractsEditFragment
                if (fragment.currentContract?.canChange != false) {
                    AnalyticsEvent("m2go_contracts_change_started").log()
                    val bundle = Bundle()
                    fragment.currentContract?.let {
                        bundle.putString("CONTRACT_NUMBER", it.contractNumber)
                    }
                    fragment.navigate(FragmentId.FRAGMENT_M2GO_CONTRACTS_OFFERS, bundle)
                }
            }

            14 -> {
                // Kind 14 submits the contract change. Each check below ends the click before any
                // progress view is shown.
                val fragment = (target as MeterReportScreen).fragment as? ContractOfferFragment
                if (fragment != null) {
                    // Check if we have all mandatory fields completed
                    if (!fragment.updateOptionBar()) {
                        fragment.showError(null, SivError(null, "mandatory_fields",
                            "Please fill the mandatory fields"))
                    } else {
                        // A null customer number ends the click silently; unlike the
                        // missing-fields and missing-selection cases, no error is shown.
                        val customerNumber = fragment.contract?.customerNumber
                        if (customerNumber != null) {
                            // selectedContract is read from ContractOfferFragment's companion, so
                            // it is shared by all instances rather than held by this fragment.
                            if (ContractOfferFragment.selectedContract == null) {
                                fragment.showError(null, SivError(null, null, "One of the required contracts is NOT set"))
                            } else {
                                fragment.showProgress(R.string.m2go_contracts_r006_3_progress_title,
                                    R.string.m2go_contracts_r006_3_progress_text)
                                val repository = (kotlin.jvm.internal.x_2.p() as ApplicationImpl).getContractRepository()
                                // contract cannot be null here, because customerNumber was just
                                // read from it; the selected target was checked above.
                                val contractSource = fragment.contract!!
                                val contractTarget = ContractOfferFragment.selectedContract!!
                                // The change date sent to the server is the current time,
                                // formatted with the app's date format.
                                val date = Date()
                                val dateFormat = ViewHelpers.getDateFormat(kotlin.jvm.internal.x_2.p() as ApplicationImpl)
                                // The target id is the offer id when there is one, otherwise the
                                // target contract's id. doAfterSuccess runs ContractOffersMapper,
                                // with the repository and source contract, only after the item has
                                // been emitted downstream through the map.
                                // ChangeContractResultMapper turns the response envelope into the
                                // result.
                                val single = SIVClient.changeContract(customerNumber,
                                                                      contractSource.contractId,
                                                                      contractTarget.offerId
                                                                              ?: contractTarget.contractId,
                                                                      dateFormat.format(date))
                                        .doAfterSuccess(ActionConsumer<ChangeContractResponseEnvelope>(14, ContractOffersMapper(repository, contractSource, 0)::invoke))
                                        .map(MapFunction<ChangeContractResponseEnvelope, Any>(12, ChangeContractResultMapper))
                                // A success goes to ContractOfferAction mode 3 and an error to
                                // mode 4; the disposable is kept in the fragment's disposables.
                                val disposable = UiUtils.applySchedulers(single).subscribe(
                                    ActionConsumer<Any>(5, ContractOfferAction(fragment, 3)),
                                    ActionConsumer<Throwable>(6, ContractOfferAction(fragment, 4)))
                                fragment.getDisposables().add(disposable)
                            }
                        }
                    }
                }
            }

            // Kind 15 posts to the main handler, so the action runs on a later pass of the main
            // thread's loop rather than inside this click.
            15 -> ((target as MeterReportScreen).fragment as? ContractListFragment)?.let { fragment ->
                UiUtils.mainHandler().post(FragmentRunnable(fragment, 0))
            }
            16 -> {
                // Kind 16 resets the home screen cards. Both stored card lists are overwritten
                // with empty strings before the defaults are fetched. When no default provider
                // exists, or it returns null, the in-memory cards stay as they were even though
                // the stored lists were overwritten. The confirmation is shown only while the
                // fragment has a context.
                val fragment = target as SettingsFragment
                val cardManager = HomeScreenCardManager.instance
                PreferenceStore.putString2("home_screen_cards", "")
                PreferenceStore.putString2("home_screen_original_cards", "")
                val cards = cardManager.defaultCardsProvider?.invoke()
                if (cards != null) {
                    cardManager.cards = cards
                }
                fragment.context?.let {
                    UiUtils.showMessage(it, R.string.m2core_settings_home_screen_reset_confirmation, 0, true, 0, 0)
                }
            }
            17 -> (target as TutorialFragment).onCleanup()
            // Kind 18 forwards the click to the inner switch, so a tap anywhere on the row toggles
            // it; if that child id is absent, nothing happens.
            18 -> (target as M2UISimpleSwitchView).findViewById<SwitchCompat?>(R.id.switch_button)?.performClick()
            19 -> {
                val screen = target as M2GoEditFragmentFactory
                // The update flow needs the global main activity as its host. Without it the click
                // does nothing at all, and the screen is not left either.
                val activity = BaseFragment.mainActivity
                if (activity != null) {
                    val updateChecker = (BaseApplication.instance as ApplicationImpl).getAppUpdateChecker()
                    val updateInfo = updateChecker.appUpdateInfo
                    // The update flow starts only when update info is available. The screen
                    // is left either way, but only when there is a current activity.
                    if (updateInfo != null) {
                        updateChecker.appUpdateManager.startUpdateFlowForResult(
                                updateInfo,
                                1,
                                activity,
                                5434)
                    }
                    screen.fragment.findNavigator()?.popToFirstEntry()
                }
            }
            // Kind 20 disposes the scan fragment's pending subscriptions first, so their results
            // are not delivered after navigation. It then pops back to the meter method entry.
            20 -> (target as M2GoScanFragment).let {
                it.disposables.dispose()
                it.findNavigator()?.popBackStackTo(0, FragmentId.FRAGMENT_M2GO_METER_METHOD.toString())
            }
            21 -> target as UrlOpener
            // Kind 22 shows the detail again for the fragment's own group id.
            22 -> (target as DownPaymentDetailFragment).let {
                it.showDownPaymentDetail(it.groupId)
            }

            23 -> {
                // Kind 23 submits a changed down payment. Nothing happens without a
                // DownPaymentDetailFragment2 or a new payment.
                val fragment = (target as M2GoEditFragmentFactory).fragment as? DownPaymentDetailFragment2
                if (fragment != null) {
                    val downPayment = fragment.newPayment
                    if (downPayment != null) {
                        val mode = DownPaymentDetailFragment2.getViewMode()
                        val dueDate = downPayment.dueDate
                        // Simple mode edits one total through a single stepper. The other mode
                        // validates every partial sum field.
                        if (mode == EditMode.Simple) {
                            val sumStepper = fragment.stepper
                            // A missing stepper does not block; a value outside the stepper's
                            // range ends the click with no message.
                            if (sumStepper == null || sumStepper.isInRange(sumStepper.value)) {
                                val original = fragment.currentPayment
                                val customerNumber = fragment.customerNumber ?: ""
                                val date = dueDate ?: Date()
                                val onSuccess = DownPaymentResetAction(fragment, 0)
                                val sumId = downPayment.id
                                val location = downPayment.location
                                val amount = downPayment.total
                                // The direction compares the new total with the current one,
                                // counting a missing current payment as 0.0. For example, against
                                // 100.0 a new total of 120.0 gives INCREASE and 80.0 gives REDUCE;
                                // an equal total returns without a dialog.
                                val partialUpdateMode = when {
                                    amount > (original?.total ?: 0.0) -> PartialUpdateMode.INCREASE
                                    amount < (original?.total ?: 0.0) -> PartialUpdateMode.REDUCE
                                    else -> return
                                }
                                // The due date dialog receives the request and starts from the
                                // payment's due date, or from now when it has none.
                                // DownPaymentResetAction mode 0 runs on success.
                                fragment.showDueDateDialog(date,
                                                       PaymentChangeRequest(fragment,
                                                                            customerNumber,
                                                                            sumId,
                                                                            amount,
                                                                            location,
                                                                            partialUpdateMode,
                                                                            false,
                                                                            onSuccess))
                            }
                        } else {
                            // Counts the fields whose value is out of range. Any count above zero
                            // skips the confirmation; for example, with two of three fields valid
                            // the count is 1 and nothing is sent.
                            val outOfRangeCount = fragment.partialSumFields.sumOf { if (it.isInRange(it.value)) 0L else 1L }
                            if (outOfRangeCount.takeIf { it > 0L } == null) {
                                val customerNumber = fragment.customerNumber ?: ""
                                val original = fragment.currentPayment
                                // Only changed parts are sent, each reduced to its id, sum and
                                // energy type.
                                val dedicatedInvoicingPartList = downPayment.partialDownPayments.filter {
                                    it.wasChanged
                                }
                                        .map {
                                            PartialUpdate(it.id,
                                                          it.total,
                                                          it.energyType)
                                        }
                                // The changed parts are copied into an ArrayList<Any>.
                                // DownPaymentResetAction modes 1 and 2 are passed as the two
                                // callbacks.
                                fragment.confirmPartialSumPayment(customerNumber,
                                                             original,
                                                             downPayment.id,
                                                             ArrayList<Any>(dedicatedInvoicingPartList),
                                                             downPayment.location,
                                                             dueDate ?: Date(),
                                                             DownPaymentResetAction(fragment, 1),
                                                             DownPaymentResetAction(fragment, 2))
                            }
                        }
                    }
                }
            }
            24 -> (target as M2GoTorteToListFragment).also {
                // Kind 24 re-emits a copy of the current image item state, so subscribers receive
                // a new value, and then goes back.
                val state = (kotlin.jvm.internal.x_2.p() as ApplicationImpl).getImageItemStore().itemsSubject
                state.onNext(state.value!!.copy())
                it.handleBack()
            }

            25 -> {
                // Kind 25: the cast is not safe, so any other fragment throws. The supplier area
                // list opens in edit mode through the is_editable argument.
                val fragment = (target as M2GoEditFragmentFactory).fragment as M2GoTorteToListFragment
                val args = Bundle()
                args.putBoolean("is_editable", true)
                fragment.navigate(FragmentId.FRAGMENT_M2GO_SUPPLIER_AREA_LIST_EDIT, args)
            }

            // Kind 26 returns the target fragment's navigator to its first entry; without a
            // navigator nothing happens.
            26 -> (target as M2GoBaseFragment).findNavigator()?.popToFirstEntry()
            27 -> (target as View.OnClickListener).onClick(view)
            // Kind 28 stores the new zoom dialog on the fragment before showing it.
            // parentFragmentManager throws when the fragment is not attached; that is caught, and
            // a null manager is passed to showDialog instead.
            28 -> (target as ZoomableFragment).let { r ->
                val zoomDialog = ZoomDialogFragment()
                r.zoomDialog = zoomDialog
                zoomDialog.imageId = r.zoomImageRes
                val manager = try {
                    r.parentFragmentManager
                } catch (e: Exception) {
                    null
                }
                zoomDialog.showDialog(manager, r.zoomDialog?.tag)
            }

            else -> (target as BaseDialogFragment).onCleanup()
        }
    }
}
