/*
 * Handles the PIN reset link and the results of PIN resend and login requests for a LoginActivity,
 * and id picks the behaviour. Id 0 starts a resend request and subscribes ids 3 and 4, wrapped in
 * LambdaConsumer, as its success and error handlers. Each result branch first dismisses the
 * progress shown earlier. It then shows a dialog, a message or an error, or it goes on with the
 * login using the activity's stored credentials.
 */
package app.login

import app.auth.GeneralState
import app.auth.LoginState
import app.auth.PasswordFlow
import app.auth.ResponseMapper
import app.auth.SwitchFunction
import app.functions.Callback2
import app.prefs.applySchedulers
import at.lansarix.android.app.ApplicationImpl
import at.lansarix.android.m2go.network.client.SIVClient
import de.daldetra.android.meinsws.master.R
import kotlin.jvm.internal.Lambda

class PinResetHandler(
    private val callback: LoginActivity,
    private val id: Int,
) : Lambda<Any?>(1), Callback2 {

    /**
     * Id 0 returns a Boolean that tells whether the URL was handled. Every other id returns Unit.
     */
    override fun invoke(input: Any?): Any {
        when (this.id) {
            0 -> {
                val url = input as String
                // Only this exact URL is handled. Any other string returns false so the caller can
                // deal with it in another way.
                if (url == "feature://reset-pin") {
                    val repository = (kotlin.jvm.internal.x_2.p() as ApplicationImpl).getCustomerSessionManager()
                    // The progress is shown before the request so that the dismissFirstProgress
                    // call in handlers 3 and 4 has something to close.
                    callback.showProgress(R.string.m2go_login_r004_1_progress_title, R.string.m2go_login_r004_1_progress_text)
                    val loginName = callback.loginName ?: ""
                    val pssValue = PasswordFlow.REGISTRATION.getPssValue()
                    val value = SIVClient.resendPin(loginName, pssValue).map(SwitchFunction(6, ResponseMapper.pinResend)).applySchedulers()
                    val action = PinResetHandler(callback, 3)
                    val consumer = LambdaConsumer(0, action)
                    val action2 = PinResetHandler(callback, 4)
                    val value2 = LambdaConsumer(1, action2)
                    val subscribe = value.subscribe(consumer, value2)
                    // The subscription is added to the activity's shared disposables rather than
                    // being left without a reference.
                    callback.getDisposables().add(subscribe)
                    return true
                }
                return false
            }
            1 -> {
                // For example, loginSuccessful true with reconfirmAgb false goes on to login with
                // reconfirmAgb false, and both false shows the wrong-PIN dialog. A non-null state
                // always returns before the generic message below.
                val loginState = input as LoginState?
                if (loginState != null && loginState.reconfirmAgb || loginState != null && loginState.loginSuccessful) {
                    // A state with only reconfirmAgb set also goes on with the credentials, so the
                    // terms open for reconfirmation, as after the password login.
                    val flag = callback.storeCredentials ?: false
                    val email = callback.loginName ?: ""
                    val password = callback.password ?: ""
                    val reconfirmAgb = loginState.reconfirmAgb
                    callback.loginWithCredentials(loginState.agbUrl, email, password, flag, reconfirmAgb)
                    callback.dismissFirstProgress()
                    return Unit
                }
                if (loginState != null && !loginState.loginSuccessful) {
                    callback.dismissFirstProgress()
                    callback.showInfoDialog(R.string.m2go_login_r008_2_wrong_pin_title, R.string.m2go_login_r008_2_wrong_pin_text, UnitProvider.OK)
                    return Unit
                }
                callback.dismissFirstProgress()
                val errorMessage = loginState!!.error
                var msg = if (errorMessage != null) errorMessage.errorMessage else null
                if (msg === null) {
                    msg = "Unknown error"
                }
                callback.showMessage(msg)
                return Unit
            }
            2 -> {
                val t1 = input as Throwable
                callback.dismissFirstProgress()
                callback.showError(t1)
                return Unit
            }
            3 -> {
                // A null state counts as a failure, so it shows "Unknown error".
                val generalState = input as GeneralState?
                callback.dismissFirstProgress()
                if (generalState?.successful != true) {
                    val errorMessage2 = generalState?.error
                    var msg2 = if (errorMessage2 != null) errorMessage2.errorMessage else null
                    if (msg2 === null) {
                        msg2 = "Unknown error"
                    }
                    callback.showMessage(msg2)
                    return Unit
                }
                // On success, the resend is only confirmed through an info dialog whose button
                // uses the CANCEL provider.
                callback.showInfoDialog(R.string.m2go_login_r008_3_reset_pin_title, R.string.m2go_login_r008_3_reset_pin_text, UnitProvider.CANCEL)
                return Unit
            }
            else -> {
                // Ids above 3, such as the 4 subscribed as the error handler, treat the input as a
                // Throwable, just as id 2 does.
                val t2 = input as Throwable
                callback.dismissFirstProgress()
                callback.showError(t2)
                return Unit
            }
        }
    }
}
