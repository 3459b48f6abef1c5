/*
 * Runs one of 26 unrelated callbacks from a single function object, picked by caseIndex. Indices 0
 * to 24 each have their own branch, and every other value falls to the last branch. Each branch
 * casts capturedValue and the argument o to the types it expects, so pairing an index with the
 * wrong captured object fails with a ClassCastException. Some branches return Unit for side
 * effects only. Others return a new value, such as a copied data object, a Pair, an Rx stream or a
 * Boolean, for the caller to use.
 */
package app.chart

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentManager
import at.lansarix.android.app.ApplicationImpl
import at.lansarix.android.m2go.network.entities.responses.GetBookedDownPaymentsResponseEnvelope
import at.lansarix.android.m2go.network.entities.responses.GetTemporaryDownPaymentsResponseEnvelope
import app.about.AboutFragment
import app.agb.DismissListener
import app.analytics.AnalyticsEvent
import app.clicks.ButtonClickListener
import app.core.BaseApplication
import app.core.ModuleDefinition
import app.dashboard.DashboardSettings
import app.dialog.AlertDialogFragment
import app.downpayment2.DetailFragmentData
import app.downpayment2.DownPaymentRemindFragment
import app.home.HomeFragment
import app.home.HomeTileFragment
import app.home.State
import app.list.FragmentId
import app.list.ItemUpdateCompletable
import app.list.PreconditionType as PreconditionSource
import app.faq.preconditionNotifier
import app.login.ClickHandler2
import app.login.ViewActionHandler
import app.postbox.M2GoEditFragmentFactory
import app.prefs.PreferenceStore
import app.scan.M2GoScanFragment
import app.common.AppHelpers
import app.settings.SettingsFragment
import app.settings2.SettingsObservableData
import app.supplier.DispatchFunction
import app.torteto.TorteToItem
import app.ui.ActivityHelper
import app.ui3.EventTracker
import app.list.M2GoBaseFragment
import app.userdata.PasswordChangeFragment
import app.userdata.UserDataPaymentFragment
import app.userdata.UserNameFragment
import connection.ConnectionState
import coroutines.sync.SyncLock
import de.daldetra.android.meinsws.master.R
import downpayment.NullableDownPayment
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.subjects.BehaviorSubject
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import javax.crypto.Cipher
import kotlin.coroutines.Continuation
import kotlin.jvm.internal.x_2
import y8.PendingRequest
import okhttp3.internal.EMPTY_BYTE_ARRAY
import reminder.StateMapper
import ui.form.EmailInputView
import ui.form.PasswordInputField

class ChartDispatchLambda(val capturedValue: Any?, val caseIndex: Int) : (Any?) -> Any? {
    override fun invoke(o: Any?): Any? {
        return when (caseIndex) {
            0 -> {
                val list = o as List<*>
                // Null entries are dropped before the list is stored on the chart view.
                val list1 = list.filterNotNull()
                (capturedValue as ConsumptionChartView2).filteredItems = list1
                Unit
            }

            1 -> {
                var e = o as Throwable
                (capturedValue as Continuation<Unit>).resumeWith(Result.success(Unit))
                Unit
            }

            2 -> {
                val observableData = o as DashboardSettings
                val settings = capturedValue as SettingsObservableData
                // Builds a new SettingsObservableData that keeps user and locations and swaps in
                // the incoming DashboardSettings.
                SettingsObservableData(
                    settings.user,
                    settings.locations,
                    observableData,
                )
            }

            3 -> {
                val fragment = capturedValue as M2GoScanFragment
                val params = arrayOf<Pair<String, String>>()
                AnalyticsEvent("newcountervalue_ocr_end_failure", *params).log()
                // The dialog is created only while viewBinding is null, and it is stored there
                // afterwards. A second failure while it is set shows no new dialog.
                if (fragment.viewBinding == null) {
                    fragment.context
                    val helper = ActivityHelper(22, false)
                    val dialog = AlertDialogFragment()
                    helper.dialog = dialog
                    helper.setTitle(R.string.m2go_meter_report_r007_3_scan_failed_dialog_title)
                    helper.setMessage(R.string.m2go_meter_report_r007_3_scan_failed_dialog_text)
                    helper.addButton(
                        0,
                        R.string.m2go_meter_report_r007_3_scan_failed_dialog_cancel,
                        ClickHandler2(fragment, 20),
                    )
                    // Dismissing the dialog also runs DismissListener for the fragment, next to
                    // the explicit cancel button.
                    dialog.dismissListener2 = DismissListener(fragment, 1)
                    helper.addButton(
                        1,
                        R.string.m2go_meter_report_r007_3_scan_failed_dialog_continue,
                        ButtonClickListener(14),
                    )
                    dialog.cancelable = true
                    helper.show(fragment.fragmentManager, fragment.javaClass.name)
                    fragment.viewBinding = dialog
                }
                Unit
            }

            4 -> {
                val preference = o as Boolean
                BaseApplication.appHolder
                (x_2.p() as ApplicationImpl).getPreferenceManager()
                // The stored value is the inverse of the argument. For example, false stores true
                // under "screenProtection" and adds the window flag below.
                PreferenceStore.putBoolean2("screenProtection", !preference)
                val fragment = capturedValue as SettingsFragment
                // 8192 = WindowManager.LayoutParams.FLAG_SECURE
                if (!preference) {
                    fragment.activity?.window?.addFlags(8192)
                } else {
                    fragment.activity?.window?.clearFlags(8192)
                }
                Unit
            }

            5 -> {
                val o = o as String
                (capturedValue as java.lang.StringBuilder).append(o).append("\n")
                Unit
            }

            6 -> {
                val payment = o as NullableDownPayment
                val data = capturedValue as DetailFragmentData
                // Returns a copy in which only the second field becomes the given payment. The
                // captured data object is left as it was.
                DetailFragmentData(
                    data.editedDownPayment,
                    payment,
                    data.customerNumber,
                )
            }

            7 -> {
                var e = o as Throwable
                (capturedValue as DownPaymentRemindFragment).showError(e)
                Unit
            }

            8 -> {
                val o = o as List<*>
                val n = o.size
                val item = capturedValue as TorteToItem
                // An empty list leaves the existing imageIds in place. Only a non-empty one
                // replaces them.
                if (n > 0) {
                    @Suppress("UNCHECKED_CAST")
                    item.imageIds = o as List<String>
                }
                val appHelpers: AppHelpers = BaseApplication.appHolder
                val imageItemStore = (x_2.p() as ApplicationImpl).getImageItemStore()
                val completable = Completable.create(ItemUpdateCompletable(imageItemStore, item, 1))
                // The result is a Single that emits true once the item update completes, and it
                // propagates the completable's error if that fails.
                completable.andThen(Single.just(true))
            }

            9 -> {
                var e = o as Throwable
                (capturedValue as SyncLock).release()
                Unit
            }

            10 -> {
                val connectionState = o as ConnectionState
                val stateMapper = StateMapper(connectionState, 1)
                val dispatchFunction = DispatchFunction(5, stateMapper)
                (capturedValue as BehaviorSubject<ConnectionState>).map(dispatchFunction)
            }

            11 -> {
                val envelope = o as GetTemporaryDownPaymentsResponseEnvelope
                val envelope2 = capturedValue as GetBookedDownPaymentsResponseEnvelope
                // The booked envelope comes first in the pair and the temporary one second.
                Pair(envelope2, envelope)
            }

            12 -> {
                val appModule = capturedValue as ModuleDefinition
                appModule.handler.observePreconditions()
            }

            13 -> {
                (capturedValue as PreconditionSource).preconditionNotifier
            }

            14 -> {
                capturedValue as Boolean
            }

            15 -> {
                (capturedValue as EventTracker).preconditionNotifier
            }

            16 -> {
                var e = o as Throwable
                (capturedValue as M2GoBaseFragment).showError(e)
                Unit
            }

            17 -> {
                val view = o as View
                val appHelpers = BaseApplication.appHolder
                val context = appHelpers.appContext
                val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
                // The last update time is formatted as day.month.year hours:minutes:seconds in the
                // default locale.
                val simpleDateFormat = SimpleDateFormat("dd.MM.yyyy HH:mm:ss")
                val lastUpdateTime = packageInfo.lastUpdateTime
                val str = simpleDateFormat.format(Date(lastUpdateTime))
                // The lines are joined with <br>, so the message is meant for HTML-style
                // rendering.
                val sb = StringBuilder("BuildType: release<br>")
                val sb2 = sb.append("Version: ${packageInfo.versionName}<br>")
                    .append("Build: ${packageInfo.versionCode}<br>")
                    .append("Date: $str")
                val fragment = capturedValue as AboutFragment
                // The dialog is only shown while the fragment is attached to a manager
                val manager: FragmentManager? = try {
                    fragment.parentFragmentManager
                } catch (e: Exception) {
                    null
                }
                if (manager != null) {
                    fragment.activity
                    val helper = ActivityHelper(22, false)
                    val dialog = AlertDialogFragment()
                    helper.dialog = dialog
                    helper.setTitle("Detail Info")
                    val str2 = sb2.toString()
                    helper.setMessage(str2)
                    // The dialog can be closed only through its buttons, not by touching outside
                    // or pressing back.
                    dialog.closeOnTouchOutside = false
                    dialog.cancelable = false
                    helper.setPositiveButton(R.string.alert_ok)
                    // The developer playground button appears only when the app's build type is
                    // not "release".
                    if (!appHelpers.getAppInstance().isBuildType("release")) {
                        helper.addButton(0, R.string.enable_developer_playground, ButtonClickListener(16))
                    }
                    dialog.show(manager, fragment.javaClass.name)
                }
                Unit
            }

            18 -> {
                val bundle = o as Bundle
                val activity = app.ui3.BaseFragment.activityHost
                // If there is no host activity, or the fragment factory returns null, the bundle
                // is dropped and nothing is shown.
                if (activity != null) {
                    val displayCodeFragment = (BaseApplication.appHolder.appContext as ApplicationImpl)
                        .createContextBinder(activity)
                        .createFragment(FragmentId.FRAGMENT_M2GO_DISPLAY_CODE, false)
                    if (displayCodeFragment != null) {
                        displayCodeFragment.arguments = bundle
                        (capturedValue as HomeFragment).replaceFragment(displayCodeFragment, true)
                    }
                }
                Unit
            }

            19 -> {
                val state = o as State
                val fragment = capturedValue as HomeTileFragment
                // The refresh state is reset whatever the State value holds, and then the host
                // activity is notified.
                fragment.refreshing = false
                fragment.swipeRefreshLayout?.let {
                    it.isRefreshing = false
                }
                fragment.notifyHostActivity()
                Unit
            }

            20 -> {
                var e = o as IOException
                val emptyBytes = EMPTY_BYTE_ARRAY
                (capturedValue as PendingRequest).release()
                Unit
            }

            21 -> {
                val content = (capturedValue as M2GoEditFragmentFactory).getFragment()

                (content as? PasswordChangeFragment)?.let {
                    // Yields true when the new password and its confirmation differ. It also
                    // yields true when the current content is not a PasswordChangeFragment.
                    it.newPasswordField?.value != (it.findInputView(R.id.m2go_user_data_004_6_new_password_confirm) as PasswordInputField?)?.value
                } ?: true
            }

            22 -> {
                val cipher = o as Cipher
                val passwordFragment = capturedValue as PasswordChangeFragment
                // The cipher is passed on inside ViewActionHandler, which runs when changePassword
                // invokes the lambda.
                passwordFragment.changePassword { ViewActionHandler(5, passwordFragment, cipher)() }
                Unit
            }

            23 -> {
                val content = (capturedValue as M2GoEditFragmentFactory).getFragment()

                (content as? UserNameFragment)?.let {
                    // Yields true when the new user name and its confirmation field differ. It
                    // also yields true when the content is not a UserNameFragment.
                    it.getUserNameField()?.value != (it.findInputView(R.id.m2go_user_data_004_5_new_username_confirm) as EmailInputView?)?.value
                } ?: true
            }

            24 -> {
                val cipher = o as Cipher
                val userNameFragment = capturedValue as UserNameFragment
                // Same pattern as the password branch, with handler variant 6 and the user name
                // fragment.
                userNameFragment.changeUserName { ViewActionHandler(6, userNameFragment, cipher)() }
                Unit
            }

            else -> {
                // Every index outside 0 to 24, including negative ones, reaches this branch.
                val paymentFragment = capturedValue as UserDataPaymentFragment
                val customer = paymentFragment.loadCustomer()
                // The loaded customer is stored even when it is null. The fields are filled only
                // for a non-null customer.
                paymentFragment.customer = customer
                if (customer != null) {
                    // A missing IBAN becomes an empty field rather than keeping the old text.
                    paymentFragment.ibanField?.value = customer.paymentInfo.iban ?: ""
                    paymentFragment.paymentSpinner?.setSelectedIndex(paymentFragment.findPaymentTypeIndex())
                }
                Unit
            }
        }
    }
}
