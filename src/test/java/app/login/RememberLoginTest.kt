package app.login

import android.hardware.biometrics.BiometricManager
import androidx.appcompat.widget.SwitchCompat
import app.auth.CredentialsState
import app.list.FragmentId
import at.lansarix.android.app.ApplicationImpl
import de.daldetra.android.meinsws.master.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import start.AppStart
import start.AppTestRunner

/**
 * A login with "Angemeldet bleiben" on a device with biometrics offers the biometric login;
 * declined, the credentials are stored encrypted without authentication and read back as the
 * login for the next start.
 */
@RunWith(AppTestRunner::class)
class RememberLoginTest
{
    private val backend = AppStart.backend()

    @After
    fun stop() = backend.stop()

    @Test
    fun declinedBiometricOfferStoresTheLoginWithoutAuthentication()
    {
        val activity = AppStart.launch()
        // the device has a biometric sensor with an enrolled finger
        Shadow.extract<ShadowBiometricManager>(activity.getSystemService(BiometricManager::class.java)).setCanAuthenticate(true)
        activity.onDrawerItemSelected(FragmentId.FRAGMENT_M2GO_LOGIN.id.toLong())
        AppStart.idle()
        Screens.screen(activity).findViewById<SwitchCompat>(R.id.switch_button)!!.performClick()
        AppLogin.logIn(activity)
        assertTrue(AppStart.texts(activity).toString(), AppLogin.await { "Nein" in AppStart.texts(activity) })

        assertTrue(Screens.clickInDialog(activity, "Nein"))
        assertTrue(AppStart.texts(activity).toString(), AppLogin.await { AppLogin.loggedIn() })
        val sessions = (kotlin.jvm.internal.x_2.p() as ApplicationImpl).getCustomerSessionManager()
        assertEquals(CredentialsState.CredentialsAvailable, sessions.getAutoLoginState(activity))
        val stored = activity.getSharedPreferences("m2_autologin_storage", 0).getString("m2_autologin_credentials", null)!!
        assertFalse(stored, stored.contains(AppLogin.PASSWORD))
        assertEquals(AppLogin.PASSWORD, sessions.decryptAutoLogin(activity, null)!!.password)
    }
}
