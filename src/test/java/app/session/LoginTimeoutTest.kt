package app.session

import app.login.AppLogin
import app.login.Screens
import at.lansarix.android.app.ApplicationImpl
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import start.AppStart
import start.AppTestRunner
import java.util.concurrent.TimeUnit

/**
 * A customer logged in without saved credentials is logged out after 600 s without activity,
 * and the "Abgemeldet" dialog says why. The session's countdown runs on Rx's computation
 * scheduler, which here is a test scheduler, so that the 600 s pass at once.
 */
@RunWith(AppTestRunner::class)
class LoginTimeoutTest
{
    private val backend = AppStart.backend()
    private val clock = TestScheduler()

    @After
    fun stop()
    {
        RxJavaPlugins.setComputationSchedulerHandler(null)
        backend.stop()
    }

    @Test
    fun sessionEndsAfterSixHundredSecondsWithoutActivity()
    {
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        val activity = AppStart.launch()
        Screens.online(activity)
        val session = (kotlin.jvm.internal.x_2.p() as ApplicationImpl).getCustomerSessionManager()
        AppLogin.logIn(activity)
        assertTrue(AppLogin.await { AppLogin.loggedIn() })
        AppLogin.await(2000) { false }

        clock.advanceTimeBy(599, TimeUnit.SECONDS)
        AppStart.idle()
        assertEquals(true, session.getState()?.isLoggedIn)

        clock.advanceTimeBy(1, TimeUnit.SECONDS)
        assertTrue(AppStart.texts(activity).toString(), AppLogin.await { "Sie wurden wegen Inaktivität abgemeldet. Bitte melden Sie sich erneut an." in AppStart.texts(activity) })
        assertTrue(AppLogin.await { session.getState()?.isLoggedIn != true })
    }
}
