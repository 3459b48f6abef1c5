/*
 * Changes the account's user name. The save item runs saveUserName, which checks the new name and
 * its confirmation and then picks a path by the auto-login credentials state. changeUserName shows
 * progress and sends the change through SIVClient with the session's current username and
 * password, mapping the response with ResponseMapper.setUserName. The result goes to a
 * PostboxResultHandler, and the subscription is kept in the fragment's disposables.
 */
package app.userdata

import app.core.BaseApplication

import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import at.lansarix.android.app.ApplicationImpl
import at.lansarix.android.m2go.network.client.SIVClient
import de.daldetra.android.meinsws.master.R
import app.auth.CredentialsState
import app.auth.ResponseMapper
import app.meter3.PostboxResultHandler
import app.security.UiHelpers
import ui.form.EmailInputView
import app.util.applySchedulers

class UserNameFragment : BaseUserDataFragment() {

    /**
     * A missing view yields null rather than an exception, so callers check for null before using
     * the field.
     */
    fun getUserNameField() = findCachedViewById(R.id.m2go_user_data_004_5_new_username) as EmailInputView?

    fun saveUserName() {
        refreshInputs()
        // The change goes ahead only when both the new name and the confirmation fields report
        // valid; otherwise control falls through to the warning below.
        getUserNameField()?.takeIf { it.isValid }?.let { userName ->
            (findCachedViewById(R.id.m2go_user_data_004_5_new_username_confirm) as EmailInputView?)?.takeIf { it.isValid }?.let { userNameConfirm ->
                //We need to change the username, but before that we have to get the autologin credentials ready
                when ((BaseApplication.instance as ApplicationImpl).getCustomerSessionManager().getAutoLoginState(requireContext())) {
                    //We have no credentials, we can define a new username without hassle
                    CredentialsState.NoCredentials -> {
                        // Here postAction runs as soon as the request has started, while the other
                        // credential states pass it as the callback.
                        changeUserName(null)
                        postAction()
                    }
                    //We have credentials without auth
                    CredentialsState.CredentialsAvailable -> {
                        getUserNameField() ?: return
                        changeUserName { postAction() }
                    }
                    //We have credentials with auth, we need to get the credentials first
                    CredentialsState.CredentialsAfterAuthAvailable -> {
                        getUserNameField() ?: return
                        //Get the credentials and update the system
                        val userProfile = (BaseApplication.instance as ApplicationImpl).getCustomerSessionManager()
                        val keyData = userProfile.loadAutoLoginCredentials(requireContext())
                        // Without stored credentials or an initialization vector nothing is sent;
                        // otherwise the change runs only after biometric decryption succeeds.
                        keyData?.initializationVector?.let {
                            (BaseApplication.instance as ApplicationImpl).getBiometricHelper().authenticateDecrypt(requireActivity() as AppCompatActivity, it, { _ -> changeUserName { postAction() } }, null)
                        }
                    }
                    else -> {}
                }

                // Returning here skips the warning, so it is logged only when a field is missing
                // or invalid.
                return
            }
        }
        UiHelpers.logWarning("M2GoUserDataAccessDataUserNameFragment", "Validation of Username (email) was not successful, unable to update!")
    }

    /**
     *  This changes the user name in the backend.
     */
    fun changeUserName(callback: (() -> Unit)?) {
        getUserNameField() ?: return
        showProgress(R.string.m2go_user_data_r004_5_progress_title, R.string.m2go_user_data_r004_5_progress_text)

        val newUserName = getUserNameField()!!.value

        // Both username and password must be present in the session state, or the assertions throw
        // before the request is sent.
        SIVClient.changeUserName((BaseApplication.instance as ApplicationImpl).getCustomerSessionManager().getState()?.username!!,
                                 (BaseApplication.instance as ApplicationImpl).getCustomerSessionManager().getState()?.password!!,
                                 newUserName).map(ResponseMapper.setUserName)
            .applySchedulers().subscribe(IndexedBiConsumer(PostboxResultHandler(this@UserNameFragment, 4, newUserName, callback), 0)).also { getDisposables().add(it) }

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.save -> {
                //Save the currently visible data

                saveUserName()

                // The item counts as handled even when validation fails and nothing is saved.
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        menuItem = menu.getItem(0)
        menuItem?.isEnabled = true
    }
}
