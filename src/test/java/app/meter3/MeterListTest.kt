package app.meter3

import app.list.FragmentId
import app.meter4.CounterReadingRepository
import at.lansarix.android.app.ApplicationImpl
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import start.AppStart
import start.AppTestRunner

/** The meter list shows one card per meter of the customer's locations, as the stub backend delivers them. */
@RunWith(AppTestRunner::class)
class MeterListTest
{
    @Test
    fun listShowsTheCustomersMeters()
    {
        val backend = AppStart.backend()
        try
        {
            val activity = AppStart.launch()
            val app = kotlin.jvm.internal.x_2.p() as ApplicationImpl
            val session = app.getCustomerSessionManager()
            session.loginWithPassword("anna.maier@example.org", "Sonne2026!").blockingGet()
            // The locations with their meters, as the login's meter load hands them to the session.
            val customer = session.createEmptyState().selected.copy(customerNumber = "100001")
            val repository = app.getReadingSource() as CounterReadingRepository
            session.locations.onNext(repository.loadCustomerMeterData(customer, true).blockingGet().location!!)

            activity.navigateTo(FragmentId.FRAGMENT_M2GO_METER_LIST)
            repeat(15) { if ("STR-1001" !in AppStart.texts(activity)) { Thread.sleep(200); AppStart.idle() } }

            val texts = AppStart.texts(activity)
            assertTrue(texts.toString(), texts.containsAll(listOf("Zählerstände", "Strom", "STR-1001", "Erdgas", "GAS-2001", "Wasser", "WAS-3001")))
            assertTrue(texts.toString(), "Fehler" !in texts)
        }
        finally
        {
            backend.stop()
        }
    }
}
