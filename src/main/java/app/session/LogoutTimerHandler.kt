/*
 * Single-argument callback whose kind selects one step of the owner's session and logout-timer
 * flow. Kinds 0 and 5 pass a customer record to handleLoginState. Kind 1 filters the owner's state
 * subject by that record. Kind 2 records the time of the latest navigation and returns a timer of
 * expirationDelayLazy seconds. Kind 3 takes a timer callback count and either shows a biometric
 * prompt or expires the login, based on the auto-login credentials state. Kind 4 and all remaining
 * kinds only log errors.
 */
package app.session

import androidx.activity.result.a_2
import androidx.appcompat.app.AppCompatActivity
import app.auth.CredentialsState
import biometric.AuthErrorHandler
import biometric.BiometricHelper
import biometric.SuccessRunnableHandler
import app.core.BaseApplication
import app.customer2.CustomerRecord
import app.log.Logger2
import app.login.ActionWrapper
import app.login.MultiTaskLambda
import app.prefs.PreferenceStore
import app.security.UiHelpers
import app.settings2.SettingsMapper
import app.ui3.NavigationEvent
import at.lansarix.android.app.ApplicationImpl
import de.daldetra.android.meinsws.master.R
import io.reactivex.Observable
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.x_2

class LogoutTimerHandler(
        private val owner: SessionController,
        private val kind: Int) :
    Lambda<Any?>(1), (Any?) -> Any? {

    override fun invoke(state: Any?): Any? {
        when(kind) {
            0 -> {
                val customerRecord = state as CustomerRecord
                owner.handleLoginState(customerRecord)
                // Kind 0 returns the same record it received, while kind 5 does the same work but
                // returns Unit.
                return customerRecord
            }
            5 -> {
                owner.handleLoginState(state as CustomerRecord)
                return Unit
            }
            3 -> {
                val callbackCount = state as Long?
                val timeout = (owner.expirationDelayLazy.value as Number).toLong()
                UiHelpers.logDebug(owner.javaClass.simpleName,
                        "Logout timer callback = " + callbackCount + ", timeout: " + timeout)
                val tag = SessionController::class.java.simpleName
                UiHelpers.logDebug(tag, "Logout timer INSIDE IF")

                val context = owner.currentActivity
                // Without a current activity, only the error is logged, because both the
                // credentials lookup and the prompt need an activity.
                if (context == null) {
                    Logger2.error(null, "loginExpired - Missing context", "M2GoLibraryExtensions", null)
                } else {
                    val navigationService = (x_2.p() as ApplicationImpl).getCustomerSessionManager()

                    val currentActivity = owner.currentActivity!!
                    val autoLoginCredentialsState = navigationService.getAutoLoginState(currentActivity)

                    // Only CredentialsAfterAuthAvailable leads to a prompt and only NoCredentials
                    // expires the login; any other state leaves the session as it is.
                    if (autoLoginCredentialsState == CredentialsState.CredentialsAfterAuthAvailable) {
                        val prompt = MultiTaskLambda(owner, 16)

                        // The prompt path needs the owner itself to be an AppCompatActivity;
                        // otherwise no prompt is shown and the login is not expired.
                        val activity = owner as? AppCompatActivity
                        if (activity != null) {
                            val client = (BaseApplication.appHolder.getAppInstance() as ApplicationImpl)
                                    .getBiometricHelper()

                            // On success the prompt runs MultiTaskLambda kind 16 through
                            // ActionWrapper kind 9; errors go to CredentialsErrorHandler kind 1,
                            // which expires the login.
                            val bioSuccessRunnable = ActionWrapper(prompt, 9)
                            val bioErrorCallback = CredentialsErrorHandler(owner, 1)

                            val successCallback = SuccessRunnableHandler(bioSuccessRunnable)
                            val errorCallback = AuthErrorHandler(bioErrorCallback, 2)

                            // Allowed authenticators: 15 for strong biometrics, 255 for weak ones
                            val bioStatus = if (BiometricHelper.isStrongBiometricAvailable(activity)) {
                                15
                            } else if (BiometricHelper.isWeakBiometricAvailable(activity)) {
                                255
                            } else {
                                -1
                            }

                            // When neither biometric class is available, bioStatus stays -1 and no
                            // prompt is built, so the login is neither renewed nor expired on this
                            // callback.
                            if (bioStatus != -1) {
                                val bioPrompt = client.createPrompt(
                                        activity, successCallback, errorCallback)

                                val promptInfo = BiometricHelper.buildPromptInfo(
                                        R.string.m2core_biometric_prompt_info_title_encryption,
                                        R.string.m2core_biometric_prompt_info_subtitle_encryption,
                                        R.string.m2core_biometric_prompt_info_description_encryption,
                                        R.string.m2core_biometric_prompt_info_use_app_password_encryption,
                                        bioStatus)

                                bioPrompt.authenticate(promptInfo)
                            }
                        }
                    } else if (autoLoginCredentialsState == CredentialsState.NoCredentials) {
                        owner.handleLoginExpired()
                    }
                }
                return Unit
            }
            1 -> {
                val customerRecord = state as CustomerRecord
                val observable = owner.stateSubject
                val predicate = SettingsMapper(customerRecord, 2)
                // Kind 1 returns a stream instead of a plain value: stateSubject filtered by a
                // predicate built from a SettingsMapper that holds the record.
                return observable.filter(a_2(6, predicate))
            }
            2 -> {
                val navigationEvent = state as NavigationEvent

                val appInstance = x_2.p() as ApplicationImpl
                val preferenceManager = appInstance.getPreferenceManager()

                val date = Date()
                // Each navigation event stores the current epoch milliseconds in
                // M2GO_LAST_ACTION_DATE before the timer is created. For example, an expiration
                // delay of 300 returns an Observable that emits once, after 300 seconds.
                PreferenceStore.putLong2("M2GO_LAST_ACTION_DATE", date.time)

                return Observable.timer((owner.expirationDelayLazy.value as Number).toLong(),
                                    TimeUnit.SECONDS)
            }
            4 -> {
                val throwable = state as Throwable?
                Logger2.error(throwable, "Error in logout timer", owner.javaClass.simpleName, null)
                return Unit
            }
            else -> {
                val throwable = state as Throwable?
                Logger2.error(throwable, "Error in user observable", owner.javaClass.simpleName, null)
                return Unit
            }
        }
    }
}
