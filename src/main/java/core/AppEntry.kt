package core

import android.app.Application
import kotlin.jvm.internal.x_2

/** The entry to the application's services: [locator] is the running application. */
object AppEntry {
    val locator: Application
        get() = x_2.p()
}
