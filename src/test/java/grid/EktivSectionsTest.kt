package grid

import android.net.DhcpInfo
import android.net.wifi.WifiManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.faq2.FaqListFragment
import app.home.HomeFragment
import app.login.AppLogin
import at.lansarix.android.app.MainActivityImpl
import connection.ConnectionMonitor
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import start.AppStart
import start.AppTestRunner

/** The home tile "Mobilität": its e-bikes section and its e-mobility section. */
@RunWith(AppTestRunner::class)
class EktivSectionsTest
{
    private val backend = AppStart.backend()

    @After
    fun stop() = backend.stop()

    /** Starts online and opens the "Mobilität" tile's sections. */
    private fun openMobility(): MainActivityImpl
    {
        val activity = AppStart.launch()
        shadowOf(activity.getSystemService(WifiManager::class.java)).setDhcpInfo(DhcpInfo())
        ConnectionMonitor.getInstance().onPingResult("success")
        AppStart.idle()
        val recycler = activity.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()
            .childFragmentManager.fragments.filterIsInstance<HomeScreenTilesFragment>().single().recycler
        recycler.scrollToPosition(recycler.adapter!!.itemCount - 1)
        AppStart.idle()
        AppLogin.clickable(activity.window.decorView, "Mobilität")!!.performClick()
        AppStart.idle()
        return activity
    }

    /** The e-bikes section links the booking calendar, its FAQ and the e-bike page; a link checks its address first. */
    @Test
    fun eBikesSectionLinksTheBookingCalendar()
    {
        val activity = openMobility()
        assertTrue(AppStart.texts(activity).toString(), AppStart.texts(activity).containsAll(listOf("Buchungskalender", "E-Bike")))
        AppLogin.clickable(activity.window.decorView, "Buchungskalender")!!.performClick()
        assertTrue(AppStart.texts(activity).toString(),
            AppLogin.await { "Die Adresse ist zurzeit nicht erreichbar." in AppStart.texts(activity) })
    }

    /** The e-mobility section's "Häufige Fragen" opens the e-mobility FAQ. */
    @Test
    fun eMobilitySectionOpensTheMobilityFaq()
    {
        val activity = openMobility()
        assertTrue(AppStart.texts(activity).toString(), AppStart.texts(activity).containsAll(listOf("Ladestationen", "Ladestrom")))
        faqs(activity.window.decorView).last().performClick()
        AppStart.idle()
        assertTrue(activity.supportFragmentManager.fragments.any { it is FaqListFragment && it.isResumed })
        assertTrue(AppStart.texts(activity).toString(), "Welche Anschlüsse gibt es?" in AppStart.texts(activity))
    }

    /** The clickable views of the shown "Häufige Fragen" cards, in screen order. */
    private fun faqs(view: View): List<View> = when
    {
        view is TextView && view.text.toString() == "Häufige Fragen" && view.isShown ->
            listOfNotNull(generateSequence(view as View) { it.parent as? View }.firstOrNull { it.hasOnClickListeners() })
        view is ViewGroup -> (0 until view.childCount).flatMap { faqs(view.getChildAt(it)) }
        else -> emptyList()
    }
}
