package app.login

import android.hardware.biometrics.BiometricPrompt
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import app.auth.CredentialsState
import app.ui3.FragmentType
import at.lansarix.android.app.ApplicationImpl
import connection.ConnectionMonitor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.shadows.ShadowBiometricPrompt
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import org.robolectric.shadows.ShadowToast
import app.list.FragmentId
import at.lansarix.android.app.MainActivityImpl
import de.daldetra.android.meinsws.master.R
import start.AppStart
import ui.form.BaseInputView
import java.util.concurrent.Executor
import javax.crypto.Cipher

/**
 * Logs in from the started app as a user does it: the drawer's login item, the two fields and the
 * login button, against the stub backend (customer 100001 of stubs/backend/data.json by default).
 */
object AppLogin
{
    const val USER = "anna.maier@example.org"
    const val PASSWORD = "Sonne2026!"

    fun logIn(activity: MainActivityImpl, user: String = USER, password: String = PASSWORD)
    {
        activity.onDrawerItemSelected(FragmentId.FRAGMENT_M2GO_LOGIN.id.toLong())
        AppStart.idle()
        activity.findViewById<BaseInputView>(R.id.m2go_login_004_1_email)!!.value = user
        activity.findViewById<BaseInputView>(R.id.m2go_login_004_1_password)!!.value = password
        activity.findViewById<Button>(R.id.centerButton)!!.performClick()
    }

    /** Whether the login's end was reached: the app showed its message "Sie sind angemeldet." (a toast). */
    fun loggedIn(): Boolean = ShadowToast.showedToast("Sie sind angemeldet.")

    /** The clickable view (or clickable parent) of the shown text [text] under [view]. */
    fun clickable(view: View, text: String): View? = when
    {
        view is TextView && view.text.toString() == text && view.isShown ->
            generateSequence(view as View) { it.parent as? View }.firstOrNull { it.hasOnClickListeners() }
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { clickable(view.getChildAt(it), text) }
        else -> null
    }

    /** Starts the app online, logs in through the drawer as [user] and waits until the home tile [tile] shows. */
    fun logInHome(tile: String, user: String = USER, password: String = PASSWORD): MainActivityImpl
    {
        val activity = AppStart.launch()
        ConnectionMonitor.getInstance().onPingResult("success")
        val session = (kotlin.jvm.internal.x_2.p() as ApplicationImpl).getCustomerSessionManager()
        logIn(activity, user, password)
        assertTrue(await { session.getState()?.isLoggedIn == true })
        assertTrue(await { AppLogin.loggedIn() && clickable(activity.window.decorView, tile) != null })
        return activity
    }

    /** Starts the app online, logs in through the drawer and taps the home tile [tile]. */
    fun openTile(tile: String, user: String = USER, password: String = PASSWORD): MainActivityImpl =
        logInHome(tile, user, password).also { clickable(it.window.decorView, tile)!!.performClick() }

    /**
     * Stands in for the fingerprint sensor: Robolectric's shown prompt confirms without a crypto
     * object, so its callback gets the success with [cipher], a cipher of the app's biometric key.
     */
    fun confirmFingerprint(cipher: Cipher)
    {
        val session = ReflectionHelpers.getStaticField<Any>(ShadowBiometricPrompt::class.java, "currentAuthenticateSession")
        val callback = ReflectionHelpers.getField<BiometricPrompt.AuthenticationCallback>(session, "callback")
        val result = ReflectionHelpers.callConstructor(BiometricPrompt.AuthenticationResult::class.java,
            ClassParameter.from(BiometricPrompt.CryptoObject::class.java, BiometricPrompt.CryptoObject(cipher)),
            ClassParameter.from(Int::class.javaPrimitiveType, BiometricPrompt.AUTHENTICATION_RESULT_TYPE_BIOMETRIC))
        ReflectionHelpers.getField<Executor>(session, "executor").execute { callback.onAuthenticationSucceeded(result) }
    }

    /** Opens the settings, where "Automatisch anmelden" shows switched on, and switches it off: the stored login is deleted. */
    fun switchOffAutoLogin(activity: MainActivityImpl)
    {
        activity.drawer!!.setSelection(FragmentType.FRAGMENT_SETTINGS.id.toLong(), true)
        AppStart.idle()
        val row = activity.findViewById<View>(R.id.settings_autologin_switch)!!
        assertTrue(AppStart.texts(activity).toString(), row.isShown && "Automatisch anmelden" in AppStart.texts(activity))
        val switch = row.findViewById<SwitchCompat>(R.id.switch_button)!!
        assertTrue(switch.isChecked)

        switch.performClick()
        AppStart.idle()
        val sessions = (kotlin.jvm.internal.x_2.p() as ApplicationImpl).getCustomerSessionManager()
        assertEquals(CredentialsState.NoCredentials, sessions.getAutoLoginState(activity))
        assertTrue("Automatisch anmelden" !in AppStart.texts(activity))
    }

    /**
     * What the consumption list rests on, for a failed wait's message: the screens and dialogs
     * shown, the connection state, the selected customer and location and the cached entries.
     */
    private fun shown(activity: MainActivityImpl): String
    {
        val app = kotlin.jvm.internal.x_2.p() as ApplicationImpl
        val filter = app.getContactFilterStore().filterSubject.value
        return "fragments=" + activity.supportFragmentManager.fragments.map { it.javaClass.simpleName } +
            " connection=" + ConnectionMonitor.getInstance().state + " filter=" + filter?.customer?.customerNumber + "/" + filter?.location?.id +
            " cache=" + app.getConsumptionRepository().cache.value?.mapValues { it.value.mapValues { e -> e.value.size } } +
            " texts=" + AppStart.texts(activity).take(60)
    }

    /** Waits until [done] holds; a failure names what [activity] showed at the wait's end ([shown]). */
    fun awaitShown(activity: MainActivityImpl, done: () -> Boolean)
    {
        val ok = await(done = done)
        assertTrue(shown(activity), ok)
    }

    /** Idles the main looper until [done] holds (the backend answers on Rx's io threads), at most [ms] (CI's loaded machines take longer than a desk). */
    fun await(ms: Long = 30000, done: () -> Boolean): Boolean
    {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end)
        {
            AppStart.idle()
            if (done()) return true
            Thread.sleep(50)
            SystemClock.sleep(50)
        }
        AppStart.idle()
        return done()
    }
}
