/*
 * Changes the logged-in user's password from the save menu item. submitPasswordChange checks the
 * new and confirm fields, then picks a path by the auto-login state; changePassword sends the
 * username, stored password and new password through SIVClient and hands the outcome to a
 * PostboxResultHandler together with the new password and an optional success callback.
 */
package app.userdata

import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import app.auth.CredentialsState
import app.auth.ResponseMapper
import app.chart.ChartDispatchLambda
import app.core.BaseApplication
import app.login.MultiTaskLambda
import app.meter3.PostboxResultHandler
import app.prefs.UiUtils
import app.util.M2GoEditFragment
import at.lansarix.android.app.ApplicationImpl
import at.lansarix.android.m2go.network.client.SIVClient
import de.daldetra.android.meinsws.master.R
import kotlin.jvm.internal.x_2
import ui.form.PasswordInputField

class PasswordChangeFragment : BaseUserDataFragment() {
    /**
     * Looked up on each access, so it is null whenever the view or the field is missing.
     */
    val newPasswordField: PasswordInputField?
        get() = findInputView(R.id.m2go_user_data_004_6_new_password) as PasswordInputField?

    fun submitPasswordChange() {
        refreshInputs()

        val passwordInput = newPasswordField

        if (passwordInput?.isValid == true
            && (findInputView(
                R.id.m2go_user_data_004_6_new_password_confirm
            ) as PasswordInputField?)?.isValid == true
        ) {
            when ((x_2.p() as ApplicationImpl).getCustomerSessionManager()
                .getAutoLoginState(requireContext())) {
                CredentialsState.CredentialsAvailable -> {
                    if (newPasswordField == null) return
                    // With stored credentials the request is sent directly, and MultiTaskLambda
                    // with index 21 is passed as the success callback.
                    changePassword(MultiTaskLambda(this, 21)::invoke)
                }

                // No request is sent from this branch: the auto-login key is decrypted through
                // biometric authentication and ChartDispatchLambda with index 22 receives the
                // result; if no key is returned, nothing happens.
                CredentialsState.CredentialsAfterAuthAvailable -> {
                    if (newPasswordField == null) return

                    (x_2.p() as ApplicationImpl).getCustomerSessionManager()
                        .getAutoLoginKey(requireContext())?.let { arr ->
                            (BaseApplication.instance as ApplicationImpl).getBiometricHelper().authenticateDecrypt(
                                requireActivity() as AppCompatActivity,
                                arr,
                                ChartDispatchLambda(this, 22)::invoke,
                                null
                            )
                        }
                }

                CredentialsState.NoCredentials -> {
                    changePassword(null)
                    // postAction is called right after the request is started, not after it
                    // completes.
                    postAction()
                }

                else -> {}
            }
        } else {
            // Reached when either field is missing or invalid; only a warning is logged and no
            // request is sent.
            M2GoEditFragment.logWarning(
                "M2GoUserDataAccessDataPasswordFragment",
                "Validation of Password was not successful, unable to update!"
            )
        }
    }

    fun changePassword(onSuccess: (() -> Unit)?) {
        if (newPasswordField == null) {
            return
        }

        showProgress(R.string.m2go_user_data_r004_6_progress_title, R.string.m2go_user_data_r004_6_progress_text)
        val newPassword = newPasswordField!!.value
        // code holds the session username; it and the stored password are asserted non-null, so a
        // missing session state throws here.
        val code = (x_2.p() as ApplicationImpl).getCustomerSessionManager().getState()?.username!!
        val oldPassword = (x_2.p() as ApplicationImpl).getCustomerSessionManager()
            .getState()?.password!!

        // The BiConsumer receives the mapped response or the error, one of them null, and forwards
        // both to the handler; the subscription is tracked with the fragment's disposables.
        UiUtils.applySchedulers(
            SIVClient.changePassword(code, oldPassword, newPassword)
                .map(ResponseMapper.setPassword)
        )
            .subscribe(
                IndexedBiConsumer(
                    PostboxResultHandler(this,
                        3, newPassword, onSuccess), 0
                )
            )
            .apply { this@PasswordChangeFragment.getDisposables().add(this) }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == R.id.save) {
            submitPasswordChange()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }
}
