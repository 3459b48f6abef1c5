/*
 * Logs in through the login screen with its switch turned on, on a device whose biometric shadow
 * reports no authentication. It then checks the auto-login state in the session manager and hands
 * the activity to AppLogin.switchOffAutoLogin. The biometric shadow is set before the login screen
 * opens.
 */
package app.autologin

import android.hardware.biometrics.BiometricManager
import androidx.appcompat.widget.SwitchCompat
import app.auth.CredentialsState
import app.list.FragmentId
import app.login.AppLogin
import app.login.Screens
import at.lansarix.android.app.ApplicationImpl
import de.daldetra.android.meinsws.master.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import start.AppStart
import start.AppTestRunner

/**
 * A login with "Angemeldet bleiben" on a device without biometrics stores the login; the
 * settings then show "Automatisch anmelden" switched on, and switching it off deletes the login.
 */
@RunWith(AppTestRunner::class)
class AutoLoginSettingTest
{
    private val backend = AppStart.backend()

    @After
    fun stop() = backend.stop()

    @Test
    fun settingsSwitchDeletesTheLoginStoredAtLogin()
    {
        val activity = AppStart.launch()
        Screens.online(activity)
        // a device without biometrics
        Shadow.extract<ShadowBiometricManager>(activity.getSystemService(BiometricManager::class.java)).setCanAuthenticate(false)
        val sessions = (kotlin.jvm.internal.x_2.p() as ApplicationImpl).getCustomerSessionManager()
        activity.onDrawerItemSelected(FragmentId.FRAGMENT_M2GO_LOGIN.id.toLong())
        AppStart.idle()
        // The first switch_button in the current screen is the one the class comment calls
        // "Angemeldet bleiben". It must be switched on before logIn.
        Screens.screen(activity).findViewById<SwitchCompat>(R.id.switch_button)!!.performClick()
        AppLogin.logIn(activity)
        // The screen's texts are the assertion's message and are shown only on failure.
        assertTrue(AppStart.texts(activity).toString(), AppLogin.await { AppLogin.loggedIn() })
        // Without biometrics the stored login is CredentialsAvailable, not the
        // CredentialsAfterAuthAvailable state that a login behind the biometric key gives.
        assertEquals(CredentialsState.CredentialsAvailable, sessions.getAutoLoginState(activity))

        AppLogin.switchOffAutoLogin(activity)
    }
}
