/*
 * Runs one of seven behaviors picked by index, casting owner and argument to the types that branch
 * expects, so a mismatch throws ClassCastException. The login and meter branches subscribe a
 * scheduled Single and add its disposable to the fragment's disposables. Index 0 returns null when
 * no LoginFragment2 is current and Unit otherwise, index 3 returns the Boolean result, and every
 * other branch returns Unit.
 */
package app.login

import android.widget.CompoundButton
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment
import app.biometric.BiometricCallback
import app.contract.ContractAgreement
import app.contracts2.ContractOfferFragment
import app.core.BaseApplication
import app.ui3.BaseFragment
import app.list.FragmentId
import app.common.AppHelpers
import app.meter3.MeterReportFragment
import app.meter3.ResultCallback as MeterResultHandler
import app.meter4.CounterReadingRepository
import app.prefs.UiUtils
import ui.form.BaseInputField
import ui.form.EmailInputView
import ui.form.NumberInputField
import ui.form.PasswordInputField
import app.userdata.PasswordChangeFragment
import app.userdata.UserNameFragment
import at.lansarix.android.app.ApplicationImpl
import at.lansarix.android.m2core.uicomponents.example.InputViewExampleView
import at.lansarix.android.m2core.uicomponents.switch_.M2UISwitchView
import de.daldetra.android.meinsws.master.R
import javax.crypto.Cipher
import kotlin.jvm.internal.Ref

/**
 * Actions selected by [index]: login with the entered credentials, the special input of the
 * input example, loading a meter, checking a contract switch, showing a contract pdf and
 * starting biometric authentication.
 */
class ViewActionHandler(
    private val index: Int,
    private val owner: Any?,
    private val argument: Any?,
) : () -> Any? {
    override fun invoke(): Any? {
        // Any index outside 0 to 5 falls into the UserNameFragment biometric branch.
        return when (index) {
            0 -> {
                var result: Unit? = null
                // Index 0 needs the login screen builder as owner. If its current fragment is not a
                // LoginFragment2, nothing happens and null is returned.
                val fragment = (owner as SettingsRowFactory).getFragment() as? LoginFragment2
                if (fragment != null) {
                    // Refresh inputs to get current values
                    fragment.refreshInputs()

                    // If either field is missing or allValid fails, no login starts, but the
                    // branch still returns Unit.
                    val emailInput: BaseInputField? =
                        fragment.findInputView(R.id.m2go_login_004_1_email) as EmailInputView?
                    val passwordInput: BaseInputField? =
                        fragment.findInputView(R.id.m2go_login_004_1_password) as PasswordInputField?

                    if (emailInput != null && passwordInput != null && fragment.allValid()) {
                        val login = emailInput.value
                        val password = passwordInput.value
                        // The argument holds a Ref.ObjectRef to the remember switch; an empty ref
                        // counts as not remembering.
                        val rememberSwitch: CompoundButton? =
                            (argument as Ref.ObjectRef<*>).element as SwitchCompat?
                        val rememberUser = rememberSwitch != null && rememberSwitch.isChecked

                        // The progress is shown before subscribing, and LoginResultHandler
                        // dismisses it first thing when the result arrives.
                        fragment.showProgress(
                            R.string.m2go_login_r004_1_progress_title,
                            R.string.m2go_login_r004_1_progress_text
                        )

                        val single = UiUtils.applySchedulers(
                            (BaseApplication.instance as ApplicationImpl).getCustomerSessionManager()
                                .loginWithPassword(login, password)
                        )

                        // LoginResultHandler gets the entered login, password and remember flag,
                        // so it can continue the login or move on to the PIN screen.
                        val d = single.subscribe(
                            ResultCallback(LoginResultHandler(fragment, login, password, rememberUser), 2)
                        )

                        // The pending login is held together with the fragment's other
                        // subscriptions.
                        fragment.getDisposables().add(d)
                    }
                    result = Unit
                }
                result
            }
            1 -> {
                Toast.makeText(
                    (owner as InputViewExampleView).context,
                    "Special input pressed",
                    Toast.LENGTH_LONG
                ).show()
                // With an empty ref only the toast appears, and onInputClick is also optional.
                val input: NumberInputField? = (argument as Ref.ObjectRef<*>).element as NumberInputField?
                input?.onInputClick?.invoke()
                Unit
            }
            2 -> {
                // The owner must be a MeterReportFragment for both paths.
                val meterFragment = owner as MeterReportFragment
                // Only the meter database fragment loads the readings of the meter whose id is the
                // argument. Other fragments get a null result directly.
                if (meterFragment.fragmentId == FragmentId.FRAGMENT_M2GO_METER_DB) {
                    // The reading source must be a CounterReadingRepository, otherwise the cast
                    // throws.
                    val repository = (BaseApplication.instance as ApplicationImpl).getReadingSource()
                    val single = UiUtils.applySchedulers(
                        (repository as CounterReadingRepository).loadMeterReadings(argument as String)
                    )
                    val d = single.subscribe(ResultCallback(MeterResultHandler(meterFragment, 1), 15))
                    meterFragment.getDisposables().add(d)
                } else {
                    MeterResultHandler(meterFragment, 1)(null, null)
                }
                Unit
            }
            3 -> {
                var checked = false
                // Non-mandatory agreements always count as checked. A mandatory one needs its
                // switch to be found and checked, so a missing switch view gives false.
                if ((owner as ContractAgreement).mandatory) {
                    val button: CompoundButton? =
                        (argument as M2UISwitchView).findViewById<SwitchCompat>(R.id.switch_button)
                    if (button?.isChecked == true) {
                        checked = true
                    }
                } else {
                    checked = true
                }
                checked
            }
            4 -> {
                val offerFragment = owner as ContractOfferFragment
                // requireContext throws if the fragment is detached.
                val context = offerFragment.requireContext()
                val agreement = argument as ContractAgreement
                Toast.makeText(context, "Show pdf for URL: " + agreement.pdfUrl, Toast.LENGTH_SHORT).show()
                // This throws if no activity hosts the screens.
                val navigator = BaseFragment.activityHost!!
                // After the toast, the pdf fragment for the agreement URL replaces the offer
                // fragment.
                BaseFragment.replaceFragment(
                    offerFragment,
                    AppHelpers.newPdfFragment(navigator, agreement.pdfUrl, null, null),
                    true
                )
                Unit
            }
            5 -> {
                // The argument must be the Cipher for encryption, and it goes to the callback
                // together with the fragment under tag 22.
                val biometricHelper = (BaseApplication.instance as ApplicationImpl).getBiometricHelper()
                val fragment: Fragment = owner as PasswordChangeFragment
                // requireActivity throws when the fragment is detached, and the host must be an
                // AppCompatActivity for the cast.
                val activity = fragment.requireActivity()
                biometricHelper.authenticateEncrypt(
                    activity as AppCompatActivity,
                    BiometricCallback(22, fragment, argument as Cipher)
                )
                Unit
            }
            else -> {
                // Same flow as index 5, but for UserNameFragment with callback tag 23.
                val biometricHelper = (BaseApplication.instance as ApplicationImpl).getBiometricHelper()
                val fragment: Fragment = owner as UserNameFragment
                val activity = fragment.requireActivity()
                biometricHelper.authenticateEncrypt(
                    activity as AppCompatActivity,
                    BiometricCallback(23, fragment, argument as Cipher)
                )
                Unit
            }
        }
    }
}
