/*
 * Single-argument callback whose kind selects what it handles. Kind 0 passes a Cipher to the
 * owner's biometric login prompt. Any other kind reacts to a connection state: when the state is
 * ONLINE, it signs into Firebase Auth with the decrypted kiosk credentials and subscribes to
 * readings with a navigation callback. It then reports every state to the owner.
 */
package app.session

import app.core.MainActivityBase
import app.meter4.CounterReadingRepository
import at.lansarix.android.app.ApplicationImpl
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import androidx.work.impl.model.a_2
import connection.ConnectionState
import javax.crypto.Cipher
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.x_2

class ConnectionStateListener(
        private val owner: SessionController,
        private val activity: MainActivityBase,
        private val kind: Int) :
    Lambda<Unit>(1), (Any?) -> Unit {

    override fun invoke(target: Any?) {
        when(kind) {
            0 -> owner.promptBiometricLogin(activity, target as Cipher)
            else -> {
                val connState = target as ConnectionState
                if (connState == ConnectionState.ONLINE) {
                    // Kiosk credentials are taken from remote config
                    val email = SessionController.decryptCredential(Firebase.remoteConfig.getString("kiosk_email"))
                    val pw = SessionController.decryptCredential(Firebase.remoteConfig.getString("kiosk_password"))

                    // Passing the activity ties the completion listener to that activity's
                    // lifecycle, as Task.addOnCompleteListener does with an Activity argument.
                    FirebaseAuth.getInstance()
                            .signInWithEmailAndPassword(email, pw)
                            .addOnCompleteListener(activity, a_2(26) as OnCompleteListener<AuthResult>)
                }

                val applicationImpl = x_2.p() as ApplicationImpl
                val locationProvider = applicationImpl.getReadingSource()
                val fm = activity.supportFragmentManager

                val callback = NavigationHandler(activity, 1)
                val provider = locationProvider as CounterReadingRepository

                // The sign-in call returns before authentication finishes, so this subscription
                // starts without waiting for the Firebase result.
                if (connState == ConnectionState.ONLINE) {
                    provider.subscribeToReadings(true, callback)
                }

                // This call runs last and for every state, including non-ONLINE ones, so the owner
                // sees each change after any ONLINE work has been started.
                owner.onNetworkStateChanged(activity, connState)
            }
        }
    }
}
