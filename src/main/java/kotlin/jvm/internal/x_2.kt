/*
 * Collects app-wide access points in one object: p and o return the running application and the
 * location monitor, and every other function passes its arguments straight to another function and
 * returns that result. Every member is @JvmStatic, so Java code calls them as static methods of
 * x_2 without going through INSTANCE. Nothing is stored here; the application instance and the
 * monitor's lazy state live in BaseApplication and LocationMonitor.
 */
package kotlin.jvm.internal

import android.app.Application
import android.content.Context
import app.analytics.CardAnimator
import app.cards.Card
import app.core.BaseApplication
import app.core.MainActivityBase
import app.location.LocationMonitor
import app.ui3.TutorialHost
import at.lansarix.android.m2core.uicomponents.example.M2HoganExample13Fragment
import at.lansarix.android.m2core.uicomponents.example.M2HoganExample4Fragment
import app.userdata.CustomerDataFragment2 as M2GoUserDataConnectedAddUserFragment
import app.userdata.EditContactFragment as M2GoUserDataContactEditFragment
import java.io.File
import java.io.InputStream

/**
 * The app's shared entry points under one short name: the running application, the location
 * monitor, and the helpers of ScreenFactoriesKt that screens, formatters and URL openers call
 * through it.
 */
object x_2
{
    /** The running application; callers cast it to ApplicationImpl. */
    @JvmStatic
    fun p(): Application = BaseApplication.instance!!

    /** The one LocationMonitor, created on first use. */
    @JvmStatic
    fun o(): LocationMonitor = LocationMonitor.lazyState.value as LocationMonitor

    // From here on each function passes its arguments through in the same order and adds no
    // checks, so null handling and failures are those of the function it calls.
    @JvmStatic
    fun B(first: CardAnimator, second: CardAnimator): CardAnimator = merge(first, second)

    @JvmStatic
    fun c(context: Context, status: String, count: Int): Card = buildStatusCard(context, status, count)

    @JvmStatic
    fun d(host: TutorialHost): Boolean = shouldStartTutorial(host)

    @JvmStatic
    fun e(host: TutorialHost, actionId: Int): Boolean = handleTutorialAction(host, actionId)

    @JvmStatic
    fun E(host: TutorialHost, enabled: Boolean) = setTutorialEnabled(host, enabled)

    @JvmStatic
    fun x(host: TutorialHost, fromStart: Boolean) = showTutorialStep(host, fromStart)

    @JvmStatic
    fun f(fromStream: InputStream, toFile: File) = copyStreamToFile(fromStream, toFile)

    // Either digit bound may be null and reaches formatGermanNumber as null.
    @JvmStatic
    fun F(value: Double, minDigits: Int?, maxDigits: Int?): String = formatGermanNumber(value, minDigits, maxDigits)

    @JvmStatic
    fun j(value: Double, digits: Int?): String = formatPrice(value, digits)

    @JvmStatic
    fun v(url: String): Array<String> = buildUrlCandidates(url)

    // y keeps a nullable result while z returns a plain Double; both hand the string over
    // untouched.
    @JvmStatic
    fun y(s: String): Double? = parseGermanDouble(s)

    @JvmStatic
    fun z(s: String): Double = parseGermanDoubleOrZero(s)

    @JvmStatic
    fun g(context: MainActivityBase): M2HoganExample13Fragment = buildLineChartExample(context)

    @JvmStatic
    fun i(context: MainActivityBase): M2HoganExample4Fragment = buildHoganExample4(context)

    // The return type is app.userdata.CustomerDataFragment2, seen here under its import alias.
    @JvmStatic
    fun k(context: MainActivityBase): M2GoUserDataConnectedAddUserFragment = buildUserDataConnectedForm(context)

    // Likewise app.userdata.EditContactFragment under its alias.
    @JvmStatic
    fun s(context: MainActivityBase): M2GoUserDataContactEditFragment = buildUserContactEditForm(context)
}
