/*
 * Acts as a two-argument callback whose behaviour is chosen by caseIndex, with target and extra
 * carrying the objects each branch casts to its own types. Most branches take a (GeneralState?,
 * Throwable?) result, dismiss the owner fragment's progress indicator, and then either show an
 * error or, on success, show a toast and invoke extra as a completion lambda. Other branches
 * update a down payment amount, finish a registration step by storing login data, narrow a
 * location's meters by consumption media, or add a filter chip. invoke returns Unit everywhere
 * except case 3, which returns a merged GeneralState.
 */
package app.consumption

import at.lansarix.android.app.ApplicationImpl
import at.lansarix.android.m2go.network.client.SIVClient
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import app.auth.GeneralState
import app.common.AppHelpers
import app.downpayment.PartialDownPayment2
import app.downpayment2.AbstractDownPaymentFragment
import app.downpayment2.DetailFragmentData
import app.downpayment2.DownPaymentDetailFragment2
import app.list.FragmentType
import app.meter.ActualConsumptionFragment
import app.meter3.MeterReportFragment
import app.meter4.LocationResponse
import app.postbox.PostboxListFragment
import app.prefs.UiUtils
import registration.RegistrationStep5Fragment
import registration.RegistrationType
import app.userdata.AddContactFragment
import app.userdata.BillingAddressFragment
import app.userdata.CustomerDataFragment2
import app.userdata.EditContactFragment
import app.userdata.UserDataPaymentFragment
import consumption2.EstimatedConsumptionStore
import connection.ConnectionMonitor
import consumption.PartialActualConsumptionEntry
import de.daldetra.android.meinsws.master.R

internal class ResultHandler : (Any?, Any?) -> Any? {
    /**
     * The types that target, extra and the arguments are cast to must match the chosen branch. A
     * mismatch throws ClassCastException when invoke runs, not at construction.
     */
    private val caseIndex: Int
    private val target: Any?
    private val extra: Any?

    constructor(caseIndex: Int, target: Any?, extra: Any?) {
        this.caseIndex = caseIndex
        this.target = target
        this.extra = extra
    }

    override fun invoke(first: Any?, second: Any?): Any? {
        when (caseIndex) {
            0 -> {
                // first is the new amount. After the partial is updated, the buttons are enabled
                // only while the fragment still reports changes.
                val amount = (first as Number).toDouble()
                val data = target as PartialDownPayment2
                val owner = extra as ActualConsumptionFragment4
                owner.updatePartialDownPayment(amount, data)
                if (owner.hasChanges()) {
                    owner.enableButtons()
                } else {
                    owner.disableButtons()
                }
            }
            1 -> {
                val result = first as Pair<*, *>?
                val error = second as Throwable?
                val owner = target as RegistrationStep5Fragment
                owner.dismissFirstProgress()
                // Success requires a non-null pair whose first element is a successful
                // GeneralState. In that case login data is built and the method returns early.
                if (result != null) {
                    val state = result.first as GeneralState?
                    if (state != null && state.successful) {
                        val nm = (kotlin.jvm.internal.x_2.p() as ApplicationImpl).getCustomerSessionManager()
                        val lgd = (kotlin.jvm.internal.x_2.p() as ApplicationImpl).getCustomerSessionManager().emptyLoginData
                        // Only the field matching the registration type receives the entered
                        // value, and the other two become empty strings. For example, with
                        // REGISTRATION_WITH_BILL_NUMBER only billNumber is filled. A null view
                        // yields null rather than an empty string.
                        val lgdm = if (owner.registrationType === RegistrationType.REGISTRATION_WITH_METER_NUMBER) owner.meterNumberView?.value else ""
                        val lgdb = if (owner.registrationType === RegistrationType.REGISTRATION_WITH_BILL_NUMBER) owner.billNumberView?.value else ""
                        val lgdbd = if (owner.registrationType === RegistrationType.REGISTRATION_WITH_BIRTHDATE) owner.birthdateView?.value else ""
                        // extra must be the customer number as a String in this branch.
                        val gld = lgd.copy(
                            customerNumber = extra as String,
                            meterNumber = lgdm,
                            billNumber = lgdb,
                            birthdate = lgdbd
                        )
                        // The login data is stored on the session manager before navigating to the
                        // login-data screen.
                        nm.emptyLoginData = gld
                        owner.navigate(FragmentType.FRAGMENT_M2GO_REGISTER_LOGIN_DATA)
                        return Unit
                    }
                }
                // On failure, an error carried by the GeneralState takes precedence over the
                // Throwable in second.
                val generalError = (result?.first as GeneralState?)?.error
                if (generalError != null) {
                    owner.handleError(null, generalError)
                } else {
                    owner.handleError(error)
                }
            }
            2 -> {
                // Both arguments are ignored: target is the fragment and extra is the message to
                // show as a toast.
                val fragment = target as ActualConsumptionFragment
                val message = extra as String
                fragment.showToast(message)
            }
            3 -> {
                val response = first as LocationResponse
                val state = second as GeneralState
                val store = target as EstimatedConsumptionStore
                // Collects partial entries from the current consumptions value and from every
                // non-null entry held by errorSubject, so media from both sources count.
                val partials = mutableListOf<PartialActualConsumptionEntry>()
                val value = store.consumptionsSubject.getValue()
                if (value != null) {
                    val entryPartials = value.partials
                    if (entryPartials != null) {
                        partials.addAll(entryPartials)
                    }
                }
                val value1 = store.errorSubject.getValue()
                if (value1 != null) {
                    for (entry in value1) {
                        if (entry != null) {
                            val entryPartials = entry.partials
                            if (entryPartials != null) {
                                partials.addAll(entryPartials)
                            }
                        }
                    }
                }
                // Builds the distinct non-null medium names, which are compared against counter
                // mediumId values below.
                val mediumGuids = partials.mapNotNull { it.mediumName }.distinct()
                val location = response.location
                if (location != null) {
                    // extra is the location id to match. When it is null nothing matches, and the
                    // data source is left unchanged.
                    val matchingLocations = location.filter {
                        val locationGuid = extra as String?
                        locationGuid != null && it.id == locationGuid
                    }
                    // The meters are narrowed only when exactly one location matches; zero or
                    // several matches leave them untouched.
                    if (matchingLocations.size == 1) {
                        var meterCandidates = matchingLocations[0].meters
                        // A single meter is kept even if it has no matching counter. With three
                        // meters where only one has a counter for a collected medium, only that
                        // one remains; if none has one, the list becomes empty.
                        if (meterCandidates.size > 1) {
                            // Keep only meters with a counter for one of the consumption media
                            meterCandidates = meterCandidates.filter { meter ->
                                meter.counters?.firstOrNull { counter -> mediumGuids.contains(counter.mediumId) } != null
                            }
                        }
                        // Replaces the meters on a copy of the data source; a null dataSource
                        // skips the update.
                        val cd = store.dataSource
                        if (cd != null) {
                            store.dataSource = cd.copy(meters = meterCandidates)
                        }
                    }
                }
                // Success requires both a location list in the response and a successful incoming
                // state. An error mapped from the response is preferred over the state's own
                // error.
                return GeneralState(
                    successful = response.location != null && state.successful,
                    error = SIVClient.mapGeneralError(response.error) ?: state.error
                )
            }
            4 -> {
                // Both arguments are ignored; extra is the report id passed to finishWithToast.
                val fragment = target as MeterReportFragment
                val reportId = extra as String
                fragment.finishWithToast(reportId)
            }
            5 -> {
                // first is the chip label and second is the action run when its close icon is
                // tapped.
                val text = first as String
                val onCloseClick = second as () -> Unit
                val inflater = (target as PostboxListFragment).layoutInflater
                val cg = extra as ChipGroup?
                val chip = inflater.inflate(R.layout.v_chip_filter, cg, false) as Chip
                chip.text = text
                chip.setOnCloseIconClickListener { onCloseClick() }
                chip.setCloseIconTintResource(R.color.theme_color)
                cg?.addView(chip)
            }
            6 -> {
                // The amount is applied only when second is true. The edit starts from newPayment
                // if it is set, otherwise from the edited down payment in extra; if both are null,
                // newPayment becomes null.
                val amount = (first as Number).toDouble()
                if (second as Boolean) {
                    val data = target as DownPaymentDetailFragment2
                    val payment = data.newPayment
                        ?: (extra as DetailFragmentData).editedDownPayment.value
                    data.newPayment = payment?.copy(total = amount)
                    data.updateChangeState()
                }
            }
            7 -> {
                // Checks run in this order: first an error with a message, shown as a connection
                // dialog when offline; then success, with a toast and the completion lambda in
                // extra; then failures from the Throwable; and finally an offline dialog when
                // neither a state nor a Throwable is present.
                val state = first as GeneralState?
                val error = second as Throwable?
                val owner = target as AbstractDownPaymentFragment
                owner.dismissFirstProgress()
                val ge = state?.error
                if (ge?.errorMessage != null) {
                    if (!ConnectionMonitor.getInstance().isOnline) {
                        owner.showInfoDialog(
                            R.string.m2go_down_payments_r007_connection_error_title,
                            UiUtils.toDisplayString(R.string.m2go_down_payments_r007_connection_error_text)
                        ) {}
                    } else {
                        owner.handleError(null, ge)
                    }
                } else if (state != null && state.successful) {
                    val dialogs = (kotlin.jvm.internal.x_2.p() as ApplicationImpl).getDialogs()
                    val message = UiUtils.toDisplayString(R.string.m2go_down_payments_r007_success)
                    dialogs.showToast(message)
                    (extra as () -> Unit).invoke()
                } else if (state != null && !state.successful) {
                    // A non-null unsuccessful state without an error message reports only the
                    // Throwable, which may be null.
                    owner.handleError(error)
                } else if (error != null) {
                    owner.handleError(error)
                } else if (!ConnectionMonitor.getInstance().isOnline) {
                    owner.showInfoDialog(
                        R.string.m2go_down_payments_r007_connection_error_title,
                        UiUtils.toDisplayString(R.string.m2go_down_payments_r007_connection_error_text)
                    ) {}
                } else {
                    owner.handleError(error)
                }
            }
            8 -> {
                // Any error in the state wins. Next, success shows the address toast and runs the
                // optional completion lambda, and every other outcome goes through the Throwable.
                val state = first as GeneralState?
                val error = second as Throwable?
                val owner = target as BillingAddressFragment
                owner.dismissFirstProgress()
                if (state?.error != null) {
                    owner.handleError(null, state.error)
                } else if (state != null && state.successful) {
                    val dialogs = (kotlin.jvm.internal.x_2.p() as ApplicationImpl).getDialogs()
                    val message = UiUtils.toDisplayString(R.string.m2go_user_data_r004_9_toast)
                    dialogs.showToast(message)
                    (extra as (() -> Unit)?)?.invoke()
                } else {
                    owner.handleError(error)
                }
            }
            9 -> {
                // Follows the same flow as case 8, using the payment-data toast string.
                val state = first as GeneralState?
                val error = second as Throwable?
                val owner = target as UserDataPaymentFragment
                owner.dismissFirstProgress()
                if (state?.error != null) {
                    owner.handleError(null, state.error)
                } else if (state != null && state.successful) {
                    val dialogs = (kotlin.jvm.internal.x_2.p() as ApplicationImpl).getDialogs()
                    val message = UiUtils.toDisplayString(R.string.m2go_user_data_r004_10_toast)
                    dialogs.showToast(message)
                    (extra as (() -> Unit)?)?.invoke()
                } else {
                    owner.handleError(error)
                }
            }
            10 -> {
                // Here success is checked before the state error and shows no toast. On a state
                // error, handleError also receives a lambda that calls reportCustomerAddError.
                val state = first as GeneralState?
                val error = second as Throwable?
                val owner = target as CustomerDataFragment2
                owner.dismissFirstProgress()
                if (state != null && state.successful) {
                    (extra as () -> Unit).invoke()
                } else if (state?.error != null) {
                    owner.handleError(null, state.error) { AppHelpers(18).reportCustomerAddError() }
                } else {
                    owner.handleError(error)
                }
            }
            11 -> {
                // Unlike the other branches, the Throwable is checked first. finishEditing runs
                // after every outcome, once the result has been handled.
                val state = first as GeneralState?
                val error = second as Throwable?
                val owner = target as AddContactFragment
                owner.dismissFirstProgress()
                if (error != null) {
                    owner.handleError(error)
                } else if (state?.error != null) {
                    owner.handleError(null, state.error)
                } else if (state != null && state.successful) {
                    val dialogs = (kotlin.jvm.internal.x_2.p() as ApplicationImpl).getDialogs()
                    val message = UiUtils.toDisplayString(R.string.m2go_user_data_r004_8_toast_add)
                    dialogs.showToast(message)
                    (extra as (() -> Unit)?)?.invoke()
                } else {
                    owner.handleError(error)
                }
                owner.finishEditing()
            }
            else -> {
                // Handles the result of deleting a contact in EditContactFragment. On success the
                // completion lambda runs before contact is cleared and editing finishes; on
                // failure the contact is kept.
                val state = first as GeneralState?
                val error = second as Throwable?
                val owner = target as EditContactFragment
                owner.dismissFirstProgress()
                if (state?.error != null) {
                    owner.handleError(null, state.error)
                } else if (state != null && state.successful) {
                    val dialogs = (kotlin.jvm.internal.x_2.p() as ApplicationImpl).getDialogs()
                    val message = UiUtils.toDisplayString(R.string.m2go_user_data_r004_8_progress_toast_delete)
                    dialogs.showToast(message)
                    (extra as (() -> Unit)?)?.invoke()
                    owner.contact = null
                    owner.finishEditing()
                } else {
                    owner.handleError(error)
                }
            }
        }
        // Every branch other than case 3 returns Unit.
        return Unit
    }
}
