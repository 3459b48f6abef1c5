/*
 * Opens "Mein Konto" > "Verbundene Kundennummern" and waits for the first row of the users list.
 * It triggers a left swipe by calling the list's ItemTouchHelper callback directly instead of
 * simulating touch events. The swipe brings up a confirmation dialog. The test checks that the
 * server still holds the connection before confirming, then polls until both the server list and
 * the screen lose the entry.
 */
package app.userdata

import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.login.AppLogin
import de.daldetra.android.meinsws.master.R
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import start.AppStart
import start.AppTestRunner

/** "Mein Konto", connected customer numbers: a swiped row, once confirmed, is removed on the server. */
@RunWith(AppTestRunner::class)
class ConnectedUsersTest
{
    private val backend = AppStart.backend()
    // Live view of the first account's connected array in the backend state.
    private val connected get() = backend.state.getAsJsonArray("customers")[0].asJsonObject.getAsJsonArray("accounts")[0].asJsonObject.getAsJsonArray("connected")

    @After
    fun stop() = backend.stop()

    @Test
    fun swipedUserIsRemovedAfterConfirmation()
    {
        val activity = UserDataScreens.openAccount("Verbundene Kundennummern")
        val users = activity.findViewById<RecyclerView>(R.id.users)!!
        // Row 0 must be bound before its view holder can be handed to onSwiped.
        assertTrue(AppLogin.await { users.findViewHolderForAdapterPosition(0) != null })
        assertTrue(AppStart.texts(activity).toString(), "Kundennummer 100002" in AppStart.texts(activity))
        // the swipe as the list's ItemTouchHelper reports it
        val helper = users.getItemDecorationAt(0) as ItemTouchHelper
        // mCallback is a private field of ItemTouchHelper, read by reflection. The cast above
        // requires the list's first item decoration to be the helper.
        val callback = ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }.get(helper) as ItemTouchHelper.Callback
        callback.onSwiped(users.findViewHolderForAdapterPosition(0)!!, ItemTouchHelper.LEFT)
        AppStart.idle()
        val confirm = activity.supportFragmentManager.findFragmentByTag("M2GoFragmentProgressDialog") as DialogFragment
        // Before confirming, the entry is still on the server, so the swipe alone removes nothing.
        assertTrue(connected.toString(), connected.size() == 1)
        assertTrue(UserDataScreens.click(confirm.dialog!!.window!!.decorView, "Entfernen"))
        // After "Entfernen", both the server list and the shown texts must drop the customer
        // number.
        assertTrue(connected.toString(), AppLogin.await { connected.size() == 0 })
        assertTrue(AppStart.texts(activity).toString(), AppLogin.await { "Kundennummer 100002" !in AppStart.texts(activity) })
    }
}
