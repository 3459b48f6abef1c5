package app.autologin

import android.hardware.biometrics.BiometricManager
import android.view.View
import androidx.appcompat.widget.SwitchCompat
import app.auth.CredentialsState
import app.list.FragmentId
import app.login.AppLogin
import app.login.Screens
import app.ui3.FragmentType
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
 * ST2: a login with "Angemeldet bleiben" on a device without biometrics stores the login; the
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
        Screens.screen(activity).findViewById<SwitchCompat>(R.id.switch_button)!!.performClick()
        AppLogin.logIn(activity)
        assertTrue(AppStart.texts(activity).toString(), AppLogin.await { "Sie sind angemeldet." in AppStart.texts(activity) })
        assertEquals(CredentialsState.CredentialsAvailable, sessions.getAutoLoginState(activity))

        activity.drawer!!.setSelection(FragmentType.FRAGMENT_SETTINGS.id.toLong(), true)
        AppStart.idle()
        val row = activity.findViewById<View>(R.id.settings_autologin_switch)!!
        assertTrue(AppStart.texts(activity).toString(), row.isShown && "Automatisch anmelden" in AppStart.texts(activity))
        val switch = row.findViewById<SwitchCompat>(R.id.switch_button)!!
        assertTrue(switch.isChecked)

        switch.performClick()
        AppStart.idle()
        assertEquals(CredentialsState.NoCredentials, sessions.getAutoLoginState(activity))
        assertTrue("Automatisch anmelden" !in AppStart.texts(activity))
    }
}
