/*
 * Handles a (result, error) pair for one of several screens, picking the branch by kind. owner is
 * the receiving fragment in every branch except the PDF branch, where it is an error callback.
 * argument and extra carry values whose meaning depends on the branch. Kind 0 handles meter
 * submission: it logs analytics, saves on success, sorts failures into three paths and can offer
 * retry and skip. Kind 1 writes a downloaded PDF to the cache and opens it. Kind 2 reports a
 * boolean form result. Kinds 3, 4 and the default branch handle password, login name and contact
 * changes. Every branch returns Unit.
 */
package app.meter3

import android.content.Context
import android.view.View

import at.lansarix.android.app.ApplicationImpl
import at.lansarix.android.m2core.domain.components.OptionBar

import app.dialog.AlertDialogFragment
import app.analytics.AnalyticsEvent
import app.ui3.BaseFragment
import app.auth.SivError
import app.list.FragmentId as FragmentType
import app.list.Dialogs as Toaster
import app.ui.ActivityHelper as DialogBuilder
import app.list.M2GoBaseFragment as FormFragment
import app.auth.GeneralState as SivResponse
import ui.PdfOpener
import app.customer2.Contact
import app.userdata.EditContactFragment as ContactEditFragment
import app.userdata.UserNameFragment as LoginChangeFragment
import app.userdata.PasswordChangeFragment
import app.prefs.UiUtils as Utils

import de.daldetra.android.meinsws.master.R

import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.x_2

import java.io.File
import java.io.InputStream
import java.text.SimpleDateFormat
import java.util.Date

/**
 * The constructor takes owner first and kind second, while the fields keep kind first.
 */
class PostboxResultHandler(owner: Any?, kind: Int, argument: Any?, extra: Any?) : Lambda<Any?>(2), (Any?, Any?) -> Any? {
    val kind: Int = kind
    val owner: Any? = owner
    val argument: Any? = argument
    val extra: Any? = extra

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val extra = this.extra
        val argument = this.argument
        val owner = this.owner
        when (kind) {
            // result of submitting meter readings
            0 -> {
                // Success and failure events are logged separately for each screen type. A screen
                // not listed, or a null result, logs nothing.
                val result = p1 as SubmitResult?
                val error = p2 as Throwable?
                val fragment = owner as MeterReportFragment
                if (result != null && result.submitSuccesfull == true) {
                    val screenType = fragment.fragmentId
                    if (screenType == FragmentType.FRAGMENT_M2GO_METER_MANUAL) {
                        AnalyticsEvent("newcountervalue_manual_success").log()
                    } else if (screenType == FragmentType.FRAGMENT_M2GO_METER_VOICE) {
                        AnalyticsEvent("newcountervalue_voice_success").log()
                    } else if (screenType == FragmentType.FRAGMENT_M2GO_METER_SCAN_RESULT) {
                        AnalyticsEvent("newcountervalue_ocr_success").log()
                    } else if (screenType == FragmentType.FRAGMENT_M2GO_METER_DB) {
                        AnalyticsEvent("newcountervalue_offline_success").log()
                    }
                } else if (result != null && result.submitSuccesfull == false) {
                    val screenType = fragment.fragmentId
                    if (screenType == FragmentType.FRAGMENT_M2GO_METER_MANUAL) {
                        AnalyticsEvent("newcountervalue_manual_error").log()
                    } else if (screenType == FragmentType.FRAGMENT_M2GO_METER_VOICE) {
                        AnalyticsEvent("newcountervalue_voice_error").log()
                    } else if (screenType == FragmentType.FRAGMENT_M2GO_METER_SCAN_RESULT) {
                        AnalyticsEvent("newcountervalue_ocr_error").log()
                    } else if (screenType == FragmentType.FRAGMENT_M2GO_METER_DB) {
                        AnalyticsEvent("newcountervalue_offline_error").log()
                    }
                }
                if (result != null && result.submitSuccesfull == true) {
                    // A success resets the failure counter that drives the retry and skip offer
                    // below.
                    fragment.failureCount = 0
                    fragment.saveReadings(Utils.getString(R.string.m2go_meter_report_r009_1_success), false)
                    val warning = result.warning
                    // The warning dialog appears only when the warning differs from extra. If
                    // extra is "X" and the warning is "X", no dialog is shown.
                    if (warning != null && warning != extra as String?) {
                        fragment.context
                        val builder = DialogBuilder(22, false)
                        val dialog = AlertDialogFragment()
                        builder.dialog = dialog
                        builder.setTitle(R.string.m2go_meter_report_r009_1_warning_title)
                        builder.setMessage(warning)
                        builder.setPositiveButton(R.string.m2go_meter_report_r009_1_warning_dialog_ok)
                        dialog.cancelable = true
                        builder.show(fragment.fragmentManager, fragment.javaClass.name)
                    }
                } else {
                    // A server error message counts as a failure. A failed validation that carries
                    // a warning does not count, and instead shows the warning dialog with argument
                    // as the retry value. Anything else counts as a failure and is passed to
                    // handleError as the raw Throwable.
                    val errorMessage = result?.error?.errorMessage
                    val retryValue = argument as String?
                    if (errorMessage != null) {
                        fragment.failureCount++
                        fragment.dismissFirstProgress()
                        fragment.handleError(null, SivError(null, null, errorMessage))
                    } else if (result != null && !result.validationSuccessful && result.warning != null) {
                        fragment.dismissFirstProgress()
                        fragment.showWarningDialog(result.warning!!, retryValue, true)
                    } else {
                        fragment.failureCount++
                        fragment.dismissFirstProgress()
                        fragment.handleError(error)
                    }
                }
                // offline readings: after too many failures offer retry and skip
                if (fragment.fragmentId == FragmentType.FRAGMENT_M2GO_METER_DB && fragment.failureCount >= fragment.maxFailures && !fragment.retryShown) {
                    fragment.retryShown = true
                    val retryText = Utils.getString(R.string.m2go_meter_report_r006_2_retry_button)
                    fragment.optionBar?.getButton(0)?.text = retryText
                    val bar = fragment.optionBar
                    if (bar != null) {
                        bar.addButton(ReportClickListener(fragment, 0), R.string.m2go_meter_report_r006_2_skip, true, false, true)
                    }
                }
                return Unit
            }
            // stores a downloaded pdf in the cache and opens it
            1 -> {
                // In this branch owner is the error callback and extra is the PdfOpener.
                val stream = p1 as InputStream?
                val error = p2 as Throwable?
                if (error != null) {
                    (owner as Function1<Any?, Any?>).invoke(error)
                } else {
                    val context = argument as Context?
                    val directory = File(context?.cacheDir, "pdfs")
                    // The folder is wiped on every call, so only the newest PDF stays in the
                    // cache. If mkdirs returns false, nothing is written or opened, and no error
                    // is reported.
                    directory.deleteRecursively()
                    if (directory.mkdirs()) {
                        val timestamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
                        val path = "$directory/pdf_$timestamp.pdf"
                        val file = File(path)
                        // If the copy throws, the exception goes to the error callback and the
                        // early return skips openPdf. The finally block closes the stream on both
                        // paths.
                        try {
                            x_2.f(stream!!, file)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            (owner as Function1<Any?, Any?>).invoke(e)
                            return Unit
                        } finally {
                            stream?.close()
                        }
                        (extra as PdfOpener).openPdf(path)
                    }
                }
                return Unit
            }
            2 -> {
                // Kind 2 reports a boolean result, and extra is an optional callback that receives
                // the final value.
                var success = p1 as Boolean?
                val error = p2 as Throwable?
                val fragment = owner as FormFragment
                fragment.dismissFirstProgress()
                if (error != null) {
                    fragment.handleError(error)
                    // An error forces the value to false, so the callback gets false. If there is
                    // no error, the result must be non-null because of the assertion.
                    success = false
                } else if (!success!!) {
                    fragment.handleError(null)
                }
                val callback = extra as Function1<Any?, Any?>?
                if (callback != null) {
                    callback.invoke(success!!)
                }
                return Unit
            }
            // password change
            3 -> {
                // In the password branch, a server error message wins over the successful flag,
                // and argument is the new password.
                val response = p1 as SivResponse?
                val error = p2 as Throwable?
                val fragment = owner as PasswordChangeFragment
                fragment.dismissFirstProgress()
                if (response != null && response.error?.errorMessage != null) {
                    fragment.handleError(null, response.error)
                } else if (response != null && response.successful) {
                    AnalyticsEvent("user_data_password_change").log()
                    // If there is no session user, the password is not stored, but the toast and
                    // the callback still run.
                    val user = (x_2.p() as ApplicationImpl).getCustomerSessionManager().getState()
                    if (user != null) {
                        user.password = argument as String?
                    }
                    (x_2.p() as ApplicationImpl).getDialogs()
                    val text = Utils.getString(R.string.m2go_user_data_r004_6_toast)
                    Toaster.showToast(text)
                    (extra as Function0<Any?>?)?.invoke()
                } else {
                    fragment.handleError(error)
                }
                return Unit
            }
            // login name change
            4 -> {
                val response = p1 as SivResponse?
                val error = p2 as Throwable?
                val fragment = owner as LoginChangeFragment
                fragment.dismissFirstProgress()
                if (response != null && response.error?.errorMessage != null) {
                    fragment.handleError(null, response.error)
                } else if (response != null && response.successful) {
                    AnalyticsEvent("user_data_login_change").log()
                    // The session is not changed in place. A copy with the new login name from
                    // argument is pushed through stateSubject.
                    val user = (x_2.p() as ApplicationImpl).getCustomerSessionManager().getState()
                    if (user != null) {
                        (x_2.p() as ApplicationImpl).getCustomerSessionManager().stateSubject.onNext(user.copy(username = argument as String))
                    }
                    (x_2.p() as ApplicationImpl).getDialogs()
                    val text = Utils.getString(R.string.m2go_user_data_r004_5_toast)
                    Toaster.showToast(text)
                    (extra as Function0<Any?>?)?.invoke()
                } else {
                    fragment.handleError(error)
                }
                return Unit
            }
            // contact edit
            else -> {
                // Any kind other than 0 through 4 lands here. Unlike kinds 3 and 4, this branch
                // checks the Throwable before the response.
                val response = p1 as SivResponse?
                val error = p2 as Throwable?
                val fragment = owner as ContactEditFragment
                fragment.dismissFirstProgress()
                if (error != null) {
                    fragment.handleError(error)
                } else if (response != null && response.error?.errorMessage != null) {
                    fragment.handleError(null, response.error)
                } else if (response != null && response.successful) {
                    (x_2.p() as ApplicationImpl).getDialogs()
                    val text = Utils.getString(R.string.m2go_user_data_r004_8_toast_edit)
                    Toaster.showToast(text)
                    // Asserts that the fragment already has a contact. The contact is rebuilt with
                    // the new value from argument, keeping its type and contactID.
                    val contact = fragment.contact!!
                    fragment.contact = Contact(contact.type, argument as String, contact.contactID)
                    (extra as Function0<Any?>?)?.invoke()
                } else {
                    fragment.handleError(error)
                }
                return Unit
            }
        }
    }
}
