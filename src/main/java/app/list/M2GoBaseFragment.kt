/*
 * Abstract base for screens that gives them shared navigation, error dialogs, progress dialogs and
 * picker dialogs. navigateToFragment first asks the application's context binder for the target
 * fragment, falls back to the subclass's getNavigator(), and then replaces this screen with the
 * result. handleError logs the failure and chooses between a maintenance dialog and a message
 * dialog; showMessage feeds all message dialogs through ErrorDialogs. Progress dialogs are kept in
 * progressDialogs in the order they were shown, so they can be dismissed oldest first or all at
 * once. Rx subscriptions go into a lazily created CompositeDisposable that onDestroy disposes and
 * drops.
 */
package app.list

import android.os.Bundle
import app.auth.SivError
import app.core.BaseApplication
import app.dialog.AlertDialogFragment
import app.log.Logger2
import app.login.ViewActionHandler
import app.meter3.ReportLambda
import app.prefs.HtmlFormatter
import app.prefs.UiUtils
import app.ui2.ScreenActions
import app.ui3.BaseFragment
import app.ui3.FirstTimeSetupFragment
import app.ui3.FragmentResolver
import at.lansarix.android.app.ApplicationImpl
import at.lansarix.android.m2go.network.client.SIVClient
import de.daldetra.android.meinsws.master.R
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import org.xmlpull.v1.XmlPullParserException
import ui.form.DateInputView
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * M2 Go base fragment
 */
abstract class M2GoBaseFragment : FirstTimeSetupFragment() {
    /**
     * Holds every dialog opened by showProgress, oldest first; dismissFirstProgress and
     * dismissAllProgress remove entries from here.
     */
    val progressDialogs = ArrayList<CustomAlertDialogData>()

    /**
     * Saved arguments
     */
    var savedArguments: Bundle? = null

    /** Set by the fragment factory on the login and account screens it builds. */
    var keepAlive = false

    /**
     * Holds the maintenance dialog that handleError shows; it is dismissed before a new one is
     * stored, so this field never keeps two dialogs.
     */
    protected var progressDialog: AlertDialogFragment? = null

    @JvmField
    var disposables: CompositeDisposable? = null

    /**
     * Value returned as the top margin: 0 by default and 8 once useCompactMargin runs; nothing
     * else here changes it.
     */
    private var state: Int = 0;


    /**
     * Gets the fragment resolver of this screen
     *
     * @return FragmentResolver
     */
    abstract fun getNavigator(): FragmentResolver?

    override fun onCleanup() {}

    override fun onDestroy() {
        // The field is set to null after disposing so that a later getDisposables() builds a fresh
        // container. A disposed CompositeDisposable would immediately dispose anything added to
        // it.
        disposables?.dispose()
        disposables = null
        val msg = "fragment ${this::class.java.name} destroyed"
        Logger2.debug(null, msg, TAG, null)
        super.onDestroy()
    }

    override fun getTopMargin(): Int {
        return state;
    }

    override fun useCompactMargin() {
        state = 8;
    }

    /**
     * Navigate
     *
     * @param fragmentId
     * @param arguments
     * @param addToBackStack
     * @return
     */
    fun navigate(fragmentId: FragmentId, arguments: Bundle? = null, addToBackStack: Boolean = true): BaseFragment? {
        return navigateToFragment(fragmentId, arguments, addToBackStack)
    }

    fun navigateToFragment(fragmentId: FragmentId, arguments: Bundle?, addToBackStack: Boolean): BaseFragment? {
        //        try to bind application
        var mFfragment = (BaseApplication.appHolder.getAppInstance() as ApplicationImpl).createContextBinder(activityHost!!).createFragment(fragmentId, false)
        if (mFfragment == null) {
            mFfragment = getNavigator()?.createFragment(fragmentId, false)
        }
        mFfragment?.let {
            // Arguments are attached only to M2GoBaseFragment targets; any other fragment is shown
            // without them.
            if (it is M2GoBaseFragment) {
                it.savedArguments = arguments
                it.setArguments(arguments)
            }
            replaceFragment(this, it, addToBackStack)
        }
        // Null means neither resolver knew the id, and no transaction was started.
        return mFfragment
    }

    /**
     * Show message
     *
     * @param text
     */
    fun showMessage(text: String, refresh: ViewActionHandler? = null, action: (() -> Unit)? = null) {
        // An explicit action takes precedence; otherwise the refresh handler is wrapped as the
        // dialog action. When both are null, the dialog gets no action.
        ErrorDialogs.showErrorReportDialog(text, null, this, action = action ?: refresh?.let { handler -> { handler(); Unit } }, extraInfo = null)
    }

    /**
     * Gets disposables
     *
     * @return
     */
    fun getDisposables(): CompositeDisposable {
        if (disposables == null) {
            disposables = CompositeDisposable()
        }
        return disposables!!
    }

    override fun lockPortrait(): Boolean {
        val orientationLocked = super.lockPortrait()
        if (orientationLocked) {
            // After orientation is locked, this waits 100 ms and then flushes pending fragment
            // transactions. The subscription is kept in the disposables, so onDestroy cancels it
            // if the screen goes away first.
            UiUtils.applySchedulers(Single.timer(100L, TimeUnit.MILLISECONDS))
                .subscribe(Consumer<Any?> {
                    fragmentManager?.executePendingTransactions()
                }).also { getDisposables().add(it) }
        }
        return orientationLocked
    }

    /**
     * Handle error
     *
     * @param exception
     * @param errorInfo
     */
    fun showError(exception: Throwable?, errorInfo: SivError? = null) {
        handleError(exception, errorInfo, null)
    }

    /**
     * Handle error
     *
     * @param exception
     * @param errorInfo
     * @param action
     */
    fun handleError(exception: Throwable?, errorInfo: SivError? = null, action: (() -> Unit)? = null) {
        // Missing error info is logged with empty strings.
        Logger2.error(exception, errorInfo?.errorMessage ?: "", errorInfo?.errorKey ?: "", null)
        if (exception != null) {
            // A maintenance exception replaces any tracked maintenance dialog and stops here. A
            // RuntimeException stops with the service text only when its cause is an
            // XmlPullParserException. Every other exception falls through to the general text
            // below. The action parameter is used only in the errorInfo branch.
            when (exception) {
                is SIVClient.SIVMaintenanceException -> {
                    progressDialog?.let {
                        it.dismiss()
                    }
                    activityHost?.let {
                        progressDialog = ErrorDialogs.showMaintenanceDialog(it, exception)
                    }

                    return
                }

                is java.lang.RuntimeException -> {
                    if (exception.cause is XmlPullParserException) {
                        showMessage(UiUtils.toDisplayString(R.string.error_pss_service_general_text))
                        return
                    }
                }
            }
            showMessage(UiUtils.toDisplayString(R.string.error_general_text))
        } else if (errorInfo != null) {
            // In debug builds the code is prefixed to the message, so a code of 42 with the
            // message "Failed" shows as "42 - Failed".
            val isDebug = BaseApplication.appHolder.getAppInstance().isBuildType("debug")
            val errorCode = errorInfo.errorCode
            showMessage((if (errorCode != null && isDebug) "$errorCode - " else "") + errorInfo.errorMessage, action = action)
        } else {
            // Reached only when both the exception and errorInfo are null.
            showGenericError()
        }
    }

    /**
     * Show generic error
     *
     */
    fun showGenericError() {
        showMessage(UiUtils.toDisplayString(R.string.m2go_generic_error_text))
    }

    /**
     * Show progress
     *
     * @param title
     * @param message
     * @return AlertDialogFragment
     */
    fun showProgress(title: Int, message: Int): AlertDialogFragment {
        //Create the progress dialog
        requireContext()
        // The requireContext() call above throws when the fragment is not attached, so no dialog
        // is created or recorded in that case.
        val dialog = AlertDialogFragment()
        dialog.title12 = UiUtils.toDisplayString(title)
        dialog.description = HtmlFormatter.formatHtml(UiUtils.toDisplayString(message))
        // Because the dialog cannot be cancelled by the user, it only goes away on pause or
        // through dismissFirstProgress/dismissAllProgress.
        dialog.dismissOnPause = true
        dialog.cancelable = false
        dialog.showDialog(fragmentManager, "M2GoFragmentProgressDialog")
        // The resource ids are stored alongside the dialog.
        val data = CustomAlertDialogData(dialog, title, message)
        progressDialogs.add(data)
        return dialog
    }

    /**
     * Show hint dialog
     *
     * @param text
     */
    fun showHintDialog(text: Any) {
        val dialogs = (BaseApplication.instance as ApplicationImpl).getDialogs()
        // Both button callbacks are empty, so either button only closes the hint.
        dialogs.showTwoButtonDialog(requireContext(), requireFragmentManager(), "M2GoFragmentHint", text, R.string.m2go_error_handling_r004_1_dialog_cancel, { },
            R.string.m2go_error_handling_r004_1_dialog_ok, {
            })
    }

    /**
     * Show info dialog
     *
     * @param title
     * @param text
     * @param onSuccess
     */
    fun showInfoDialog(title: Any, text: Any, onSuccess: () -> Unit) {
        val dialogs = (BaseApplication.instance as ApplicationImpl).getDialogs()
        // onSuccess runs from the callback given for the R.string.m2go_ok button.
        dialogs.showDialog(requireContext(), requireFragmentManager(), "M2GoFragmentInfo", title, text, R.string.m2go_ok) { onSuccess() }
    }

    /**
     * Show birthdate picker date input view
     *
     * @param inputHandlerBirthdate
     * @param minDate
     * @param maxDate
     * @param onChange
     * @param fallbackToAge
     */
    fun showBirthdatePicker(inputHandlerBirthdate: DateInputView, minDate: Date? = null, maxDate: Date? = null, onChange: ReportLambda? = null, fallbackToAge: Boolean = true) {
        var currentValue: Date?
        try {
            // Any parse failure, including an empty field, lands in the catch below.
            currentValue =
                (BaseApplication.instance as ApplicationImpl).getDateFormats().dateFormat().parse(
                    inputHandlerBirthdate.value
                )
        } catch (ex: Throwable) {
            if (fallbackToAge) {
                // Example: the fallback keeps the current month and day and subtracts 18 years
                // from the year.
                val cal = Calendar.getInstance()
                cal.add(Calendar.YEAR, -BIRTH_DATE_MIN_AGE_18)
                currentValue = cal.time
            } else {
                currentValue = Calendar.getInstance().time
            }
        }
        //Create date picker dialog
        val callback = ScreenActions(18, inputHandlerBirthdate, onChange)
        // Default bounds run from 50 × 365 days (1,576,800,000,000 ms) before the epoch up to
        // Date(Long.MAX_VALUE), which effectively leaves no upper limit.
        DatePickerFragment(currentValue, minDate ?: Date(-BIRTH_DATE_WITHIN_DAYS), maxDate ?: Date(Long.MAX_VALUE)) { callback(it) }.show(requireActivity().supportFragmentManager, DATE_PICKER)
    }

    /**
     * Dismiss all progress
     *
     */
    fun dismissAllProgress() {
        if (progressDialogs.isNotEmpty()) {
            // Every tracked dialog is dismissed before the list is emptied.
            progressDialogs.forEach {
                it.dialog.dismiss()
            }
            progressDialogs.clear()
        }
    }

    /**
     * Dismiss first progress
     *
     */
    fun dismissFirstProgress() {
        if (progressDialogs.isNotEmpty()) {
            // Index 0 is the oldest dialog that showProgress opened.
            progressDialogs.first().dialog.dismiss()
            progressDialogs.removeAt(0)
      }
  }

    companion object {
        /**
         * Date picker
         */
        private const val DATE_PICKER = "datePicker"

        /**
         * Log tag
         */
        const val TAG = "M2GoFragment"

        /**
         * Offset of the earliest selectable birthdate before the epoch, 50 years in milliseconds
         */
        const val BIRTH_DATE_WITHIN_DAYS = 60L * 60L * 24L * 365L * 50L * 1000L

        /**
         * Age in years used for the default birthdate
         */
        const val BIRTH_DATE_MIN_AGE_18 = 18
    }
}
