package app.autologin

import android.hardware.biometrics.BiometricManager
import android.hardware.biometrics.BiometricPrompt
import app.auth.CredentialsState
import app.auth.LoginCredentials
import app.login.AppLogin
import app.login.Screens
import at.lansarix.android.app.ApplicationImpl
import at.lansarix.android.app.MainActivityImpl
import biometric.KEY_NAME_BIOMETRIC
import io.reactivex.plugins.RxJavaPlugins
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowBiometricPrompt
import org.robolectric.util.ReflectionHelpers
import start.AppStart
import start.AppTestRunner
import java.util.concurrent.Executor

/**
 * Automatic login, biometric branch: a login stored behind the biometric key (the accepted biometric offer) makes
 * the next start ask for the fingerprint; confirmed, the app logs in with it. The settings then show
 * "Automatisch anmelden" switched on, and switching it off deletes the stored login. A failed
 * fingerprint leaves the app logged out.
 */
@RunWith(AppTestRunner::class)
class BiometricAutoLoginTest
{
    companion object
    {
        // One stub backend for the class: the app keeps its backend address for the whole run.
        val backend by lazy { AppStart.backend() }
    }

    /** Rx errors nobody handled (e.g. a screen touched from a worker thread). */
    private val rxErrors = mutableListOf<Throwable>()

    @After
    fun stop()
    {
        RxJavaPlugins.setErrorHandler(null)
    }

    private val app get() = kotlin.jvm.internal.x_2.p() as ApplicationImpl
    private val sessions get() = app.getCustomerSessionManager()

    /** The next start with the login an earlier start stored behind the fingerprint, up to the prompt. */
    private fun startAtTheFingerprintPrompt(): MainActivityImpl
    {
        backend
        // a device with an enrolled finger, and the login an earlier start stored behind it
        Shadow.extract<ShadowBiometricManager>(app.getSystemService(BiometricManager::class.java)).setCanAuthenticate(true)
        app.getPreferenceManager().putBoolean("M2CORE_CREDENTIALS_REQUIRE_AUTH", true)
        sessions.saveAutoLogin(app, LoginCredentials(AppLogin.USER, AppLogin.PASSWORD),
            app.getCryptographyManager().getEncryptCipher(KEY_NAME_BIOMETRIC, true))
        assertEquals(CredentialsState.CredentialsAfterAuthAvailable, sessions.getAutoLoginState(app))

        RxJavaPlugins.setErrorHandler { synchronized(rxErrors) { rxErrors.add(it) } }
        val activity = AppStart.launch()
        Screens.online(activity)
        assertTrue(AppLogin.await { ShadowBiometricPrompt.getCurrentPrompt() != null })
        assertTrue(sessions.getState()?.loggedIn != true)
        return activity
    }

    @Test
    fun nextStartAsksForTheFingerprintAndTheSettingsSwitchDeletesTheLogin()
    {
        val activity = startAtTheFingerprintPrompt()

        // the sensor releases the key's cipher for the stored login
        val cipher = app.getCryptographyManager().getDecryptCipher(KEY_NAME_BIOMETRIC, sessions.getAutoLoginKey(app)!!, true)!!
        AppLogin.confirmFingerprint(cipher)
        // logged in, and the app's progress dialog of the automatic login closed
        assertTrue(AppLogin.await { sessions.getState()?.loggedIn == true && "Sie werden angemeldet …" !in AppStart.texts(activity) })
        assertEquals(emptyList<Throwable>(), synchronized(rxErrors) { rxErrors.toList() })

        AppLogin.switchOffAutoLogin(activity)
    }

    /** A failed fingerprint, the last session long run out: the app stays logged out and says the session ended. */
    @Test
    fun failedFingerprintLeavesTheAppLoggedOut()
    {
        app.getPreferenceManager().putLong("M2GO_LAST_ACTION_DATE", System.currentTimeMillis() - 86400000L)
        val activity = startAtTheFingerprintPrompt()

        failFingerprint()
        assertTrue(AppStart.texts(activity).toString(), AppLogin.await { "Abgemeldet" in AppStart.texts(activity) })
        assertTrue(sessions.getState()?.loggedIn != true)
        assertEquals(emptyList<Throwable>(), synchronized(rxErrors) { rxErrors.toList() })
    }

    /** A failed fingerprint a minute after the last action: the session's 600 seconds have not run out, so no session ends. */
    @Test
    fun failedFingerprintWithinTheTimeoutEndsNoSession()
    {
        app.getPreferenceManager().putLong("M2GO_LAST_ACTION_DATE", System.currentTimeMillis() - 60000L)
        val activity = startAtTheFingerprintPrompt()

        failFingerprint()
        assertFalse(AppStart.texts(activity).toString(), AppLogin.await(3000) { "Abgemeldet" in AppStart.texts(activity) })
    }

    private fun failFingerprint()
    {
        val session = ReflectionHelpers.getStaticField<Any>(ShadowBiometricPrompt::class.java, "currentAuthenticateSession")
        val callback = ReflectionHelpers.getField<BiometricPrompt.AuthenticationCallback>(session, "callback")
        ReflectionHelpers.getField<Executor>(session, "executor").execute {
            callback.onAuthenticationError(BiometricPrompt.BIOMETRIC_ERROR_LOCKOUT, "Zu viele Versuche")
        }
    }
}
