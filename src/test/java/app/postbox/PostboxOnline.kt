package app.postbox

import app.login.AppLogin
import at.lansarix.android.app.MainActivityImpl
import connection.ConnectionMonitor
import org.junit.Assert.assertTrue
import start.AppStart
import stubs.backend.StubBackend

/** Starts the app with the first customer online in [backend], logs in and opens the "Postfach" page. */
fun openOnlinePostbox(backend: StubBackend): MainActivityImpl
{
    backend.state.getAsJsonArray("customers")[0].asJsonObject.addProperty("is_online", "true")
    val activity = AppStart.launch()
    AppLogin.logIn(activity)
    assertTrue(AppLogin.await { AppLogin.loggedIn() })
    ConnectionMonitor.getInstance().onPingResult("success")
    AppStart.idle()
    AppLogin.clickable(activity.window.decorView, "Postfach")!!.performClick()
    return activity
}
