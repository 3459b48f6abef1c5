package app.login

import android.net.DhcpInfo
import android.net.wifi.WifiManager
import android.text.Spanned
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.prefs.LinkSpan
import at.lansarix.android.app.MainActivityImpl
import connection.ConnectionMonitor
import de.daldetra.android.meinsws.master.R
import org.robolectric.Shadows.shadowOf
import start.AppStart

/** What the login and registration tests do on the started app's screens as a user. */
object Screens
{
    /** Online, on a device that reports its Wi-Fi DHCP state (Robolectric reports none until given one). */
    fun online(activity: MainActivityImpl)
    {
        shadowOf(activity.applicationContext.getSystemService(WifiManager::class.java)).setDhcpInfo(DhcpInfo())
        // the app's ping result handler: the ping URLs the app names are not this machine's backend
        ConnectionMonitor.getInstance().onPingResult("success")
        AppStart.idle()
    }

    /** The view of the screen shown in the activity's fragment container. */
    fun screen(activity: MainActivityImpl): View = activity.supportFragmentManager.findFragmentById(R.id.fragmentcontainer)!!.requireView()

    /** Taps the link to [url] in the screen's link row. */
    fun clickLink(activity: MainActivityImpl, url: String)
    {
        val link = screen(activity).findViewById<TextView>(R.id.login_link)!!
        (link.text as Spanned).getSpans(0, link.text.length, LinkSpan::class.java).first { it.urlSpan.url == url }.onClick(link)
        AppStart.idle()
    }

    /** Taps [text] in the last dialog shown. */
    fun clickInDialog(activity: MainActivityImpl, text: String): Boolean =
        click(activity.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().last().dialog!!.window!!.decorView, text)

    /**
     * Clicks the clickable view that holds the visible text [text], half a second after the last
     * tap (the app drops taps that follow each other closer, as a user's never do here).
     */
    fun click(root: View, text: String): Boolean
    {
        if (root is TextView && root.text.toString() == text && root.isShown)
        {
            var v: View? = root
            while (v != null && !v.isClickable) v = v.parent as? View
            Thread.sleep(500)
            return (v ?: root).performClick()
        }
        if (root is ViewGroup) for (i in 0 until root.childCount) if (click(root.getChildAt(i), text)) return true
        return false
    }
}
