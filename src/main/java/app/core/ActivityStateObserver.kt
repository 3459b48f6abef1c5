/*
 * Reacts once to an online-state change: it unregisters itself and posts the activity's
 * checkTutorial on the main handler, at least two seconds after startTime.
 */
package app.core

import app.prefs.mainHandler
import connection.ConnectionEvent
import java.util.Observable
import java.util.Observer
import kotlin.math.max

class ActivityStateObserver(
    private val activity: BaseActivity
) : Observer
{
    override
    fun update(
        observable: Observable,
        o1: Any?
    ) {
        if (ConnectionEvent.ONLINESTATE_CHANGED == o1) {
            observable.deleteObserver(this)

            // For example, an activity created 500 ms ago gets a 1500 ms delay and one created
            // 3000 ms ago gets 0; a clock behind startTime gives the full 2000.
            val currentTime = System.currentTimeMillis()

            // wait until at least two seconds have passed since the activity was created
            mainHandler().postDelayed(
                { activity.checkTutorial(activity) },
                max((2000 - max(0L, (currentTime - activity.startTime))), 0L)
            )
        }
    }
}
