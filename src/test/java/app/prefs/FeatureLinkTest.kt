package app.prefs

import app.login.AppLogin
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import start.AppStart
import start.AppTestRunner

/** A feature://NAME link (here a supplier tile's link) opens that feature's screen inside the app. */
@RunWith(AppTestRunner::class)
class FeatureLinkTest
{
    // JUnit makes a new instance per test, so each test gets its own stub backend, which stop
    // shuts down afterwards.
    private val backend = AppStart.backend()

    @After
    fun stop() = backend.stop()

    @Test
    fun featureLinkOpensTheContracts()
    {
        SupplierTileLink.publish("Meine Verträge", "Alles zu Ihren Verträgen", "feature://CONTRACTS")
        val activity = AppLogin.logInHome("Verträge")

        SupplierTileLink.tap(activity, "Meine Verträge")

        assertTrue(AppStart.texts(activity).toString(), AppLogin.await { "Strom Basis" in AppStart.texts(activity) })
    }
}
