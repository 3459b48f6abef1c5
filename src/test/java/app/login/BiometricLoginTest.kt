package app.login

import android.hardware.biometrics.BiometricManager
import androidx.appcompat.widget.SwitchCompat
import app.auth.CredentialsState
import app.list.FragmentId
import at.lansarix.android.app.ApplicationImpl
import biometric.KEY_NAME_BIOMETRIC
import de.daldetra.android.meinsws.master.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowBiometricPrompt
import start.AppStart
import start.AppTestRunner

/**
 * The biometric login offered after "Angemeldet bleiben" and accepted: once the fingerprint is
 * confirmed, the login is stored encrypted with the biometric key's cipher. Robolectric's prompt
 * confirms without a crypto object, so the test stands in for the sensor and hands the prompt's
 * callback a cipher of that key.
 */
@RunWith(AppTestRunner::class)
class BiometricLoginTest
{
    private val backend = AppStart.backend()

    @After
    fun stop() = backend.stop()

    @Test
    fun acceptedBiometricOfferStoresTheLoginBehindTheKey()
    {
        val activity = AppStart.launch()
        Shadow.extract<ShadowBiometricManager>(activity.getSystemService(BiometricManager::class.java)).setCanAuthenticate(true)
        activity.onDrawerItemSelected(FragmentId.FRAGMENT_M2GO_LOGIN.id.toLong())
        AppStart.idle()
        Screens.screen(activity).findViewById<SwitchCompat>(R.id.switch_button)!!.performClick()
        AppLogin.logIn(activity)
        assertTrue(AppStart.texts(activity).toString(), AppLogin.await { "Ja" in AppStart.texts(activity) })
        assertTrue(Screens.clickInDialog(activity, "Ja"))
        assertTrue(AppLogin.await { ShadowBiometricPrompt.getCurrentPrompt() != null })

        val app = kotlin.jvm.internal.x_2.p() as ApplicationImpl
        val cipher = app.getCryptographyManager().getEncryptCipher(KEY_NAME_BIOMETRIC, true)!!
        AppLogin.confirmFingerprint(cipher)

        assertTrue(AppStart.texts(activity).toString(), AppLogin.await { AppLogin.loggedIn() })
        val sessions = app.getCustomerSessionManager()
        assertEquals(CredentialsState.CredentialsAfterAuthAvailable, sessions.getAutoLoginState(activity))
        val stored = activity.getSharedPreferences("m2_autologin_storage", 0).getString("m2_autologin_credentials", null)!!
        assertFalse(stored, stored.contains(AppLogin.PASSWORD))
    }
}
