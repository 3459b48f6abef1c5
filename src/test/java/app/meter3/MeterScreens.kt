package app.meter3

import android.view.View
import app.cards.CardContainerView
import app.login.AppLogin
import at.lansarix.android.app.MainActivityImpl
import org.junit.Assert.assertTrue
import start.AppStart

/** The meter screens as a user reaches them: the home tile "Zählerstand", then a meter's card. */
object MeterScreens
{
    /** Starts the app, logs in and opens the meter list. */
    fun openList(): MainActivityImpl
    {
        val activity = AppLogin.openTile("Zählerstand")
        assertTrue(AppStart.texts(activity).toString(), AppLogin.await { AppLogin.clickable(activity.window.decorView, "STR-1001") != null })
        return activity
    }

    /** Opens the history of meter STR-1001 by a tap on its card. */
    fun openHistory(): MainActivityImpl
    {
        val activity = openList()
        val number = AppLogin.clickable(activity.window.decorView, "STR-1001")!!
        generateSequence(number) { it.parent as? View }.first { it is CardContainerView }.performClick()
        return activity
    }
}
