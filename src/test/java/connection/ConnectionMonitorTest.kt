package connection

import android.content.Intent
import android.net.ConnectivityManager
import app.login.AppLogin
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import start.AppStart
import start.AppTestRunner

/**
 * The connectivity check: at the start the app pings its ping host and goes online; when the network
 * changes and the ping host no longer answers, the app goes offline and says so under its toolbar.
 */
@RunWith(AppTestRunner::class)
class ConnectionMonitorTest
{
    @Test
    fun pingSetsOnlineAndNetworkLossShowsOffline()
    {
        val backend = AppStart.backend()
        val activity = AppStart.launch()
        assertTrue(AppLogin.await { ConnectionMonitor.getInstance().state == ConnectionState.ONLINE })
        assertFalse("Keine Internetverbindung" in AppStart.texts(activity))

        backend.stop()
        activity.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        assertTrue(AppLogin.await { ConnectionMonitor.getInstance().state == ConnectionState.LIMITED })
        assertTrue(AppStart.texts(activity).toString(), AppLogin.await { "Keine Internetverbindung" in AppStart.texts(activity) })
    }
}
