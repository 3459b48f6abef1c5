package start

import android.os.Looper
import app.login.AppLogin
import at.lansarix.android.app.MainActivityImpl
import connection.ConnectionMonitor
import connection.ConnectionState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The app starts from its launcher activity: the home tiles, and at the first start, once the
 * connection state is known, the consent dialog.
 */
@RunWith(AppTestRunner::class)
class AppStartTest
{
    @Test
    fun firstStartShowsHomeTilesAndConsent()
    {
        val backend = AppStart.backend()
        try
        {
            val activity = AppStart.launch()
            AppLogin.await { ConnectionMonitor.getInstance().state != ConnectionState.PENDING }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
            val texts = AppStart.texts(activity)
            assertTrue(texts.toString(), texts.containsAll(listOf("Zählerstand", "Rechnungen", "Verbrauch", "Postfach")))
            assertTrue(texts.toString(), "Bestätigen" in texts)

            // an activity that is destroyed before the connection state changes leaves no observer behind
            val observers = ConnectionMonitor.getInstance().countObservers()
            Robolectric.buildActivity(MainActivityImpl::class.java).setup().pause().stop().destroy()
            assertEquals(observers, ConnectionMonitor.getInstance().countObservers())
        }
        finally
        {
            backend.stop()
        }
    }
}
