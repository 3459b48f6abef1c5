package app.meter3

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.list.FragmentId
import android.app.NotificationManager
import android.os.Looper
import java.time.Duration
import app.meter4.CounterReadingRepository
import app.worker.WorkStart
import at.lansarix.android.m2go.domain.features.meter.StoredCounterReadingsWorker
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import at.lansarix.android.app.ApplicationImpl
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import start.AppStart
import start.AppTestRunner

/**
 * The meter list shows one card per meter of the customer's locations, as the stub backend delivers them.
 * Without a connection a manual reading is stored in the Room database: the report flow from its
 * intro (start, manual method, meter check, value) stores it for the meter the list handed on, and
 * the offline screen's periodic StoredCounterReadingsWorker posts the "stored readings" notification.
 */
@RunWith(AppTestRunner::class)
// WorkManager reads the wall clock through System.currentTimeMillis; instrumented, it follows the idled looper's clock.
@Config(instrumentedPackages = ["androidx.work"])
class MeterReadingTest
{
    private fun click(root: View, text: String)
    {
        var view = find(root, text)
        while (view != null && !view.hasOnClickListeners()) view = view.parent as? View
        view!!.performClick()
        AppStart.idle()
    }

    private fun find(view: View, text: String): View? = when
    {
        view is TextView && view.isShown && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), text) }
        else -> null
    }

    companion object
    {
        // One stub backend for the class: the app keeps its backend address for the whole run.
        val backend by lazy { AppStart.backend() }
    }

    @Test
    fun listShowsTheCustomersMeters()
    {
        backend
        run {
            val activity = AppStart.launch()
            WorkStart.start() // the list's reminder card reaches WorkManager
            val app = kotlin.jvm.internal.x_2.p() as ApplicationImpl
            app.getCustomerSessionManager().loginWithPassword("anna.maier@example.org", "Sonne2026!").blockingGet()

            activity.navigateTo(FragmentId.FRAGMENT_M2GO_METER_LIST)
            repeat(15) { if ("STR-1001" !in AppStart.texts(activity)) { Thread.sleep(200); AppStart.idle() } }

            val texts = AppStart.texts(activity)
            assertTrue(texts.toString(), texts.containsAll(listOf("Zählerstände", "Strom", "STR-1001", "Erdgas", "GAS-2001", "Wasser", "WAS-3001")))
            assertTrue(texts.toString(), "Fehler" !in texts)
        }
    }

    @Test
    fun manualReadingOfflineIsStoredAndScheduled()
    {
        backend
        run {
            val activity = AppStart.launch()
            WorkStart.start()
            val app = kotlin.jvm.internal.x_2.p() as ApplicationImpl
            app.getCustomerSessionManager().loginWithPassword("anna.maier@example.org", "Sonne2026!").blockingGet()
            // The meter list's tap puts the chosen meter of the customer's meter data into the repository.
            val repository = app.getReadingSource() as CounterReadingRepository
            val customer = app.getCustomerSessionManager().createEmptyState().selected.copy(customerNumber = "100001")
            val meter = repository.loadCustomerMeterData(customer, true).blockingGet().location!![0].meters[0]
            repository.state.onNext(meter)
            connection.ConnectionMonitor.getInstance().onPingResult("failed") // the connection drops: the ping fails

            activity.navigateTo(FragmentId.FRAGMENT_M2GO_METER_INTRO)
            AppStart.idle()
            val root = activity.window.decorView
            click(root, "Los geht's")
            click(root, "Manuell eingeben")
            click(root, "Weiter")
            val report = activity.supportFragmentManager.fragments.filterIsInstance<MeterReportFragment>().last()
            report.primaryInput!!.value = "18200"
            click(root, "Übernehmen")
            val stored = { repository.loadStoredReadings(true).subscribeOn(Schedulers.io()).blockingGet() }
            repeat(25) { if (stored().isEmpty()) { Thread.sleep(200); AppStart.idle() } }

            val readings = stored()
            assertEquals(listOf("M1"), readings.map { it.first?.meterId })
            val reading = readings[0].second.single()
            assertEquals(18200.0, reading.readingPrimary, 0.0)
            assertEquals("100001", reading.customerNumber)
            val notifications = shadowOf(activity.getSystemService(NotificationManager::class.java))
            // The periodic request's first run falls in the flex minute at the end of its 24-hour period.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(24))
            repeat(25) { if (notifications.getNotification(StoredCounterReadingsWorker.NOTIFICATION_ID) == null) { Thread.sleep(200); AppStart.idle() } }
            val notification = notifications.getNotification(StoredCounterReadingsWorker.NOTIFICATION_ID)
            assertEquals("Es liegen noch nicht übermittelte Zählerstände vor.", shadowOf(notification)?.contentText)
        }
    }
}
