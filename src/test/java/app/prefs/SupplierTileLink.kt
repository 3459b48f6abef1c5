package app.prefs

import android.content.Context
import android.net.DhcpInfo
import android.net.wifi.WifiManager
import app.login.AppLogin
import at.lansarix.android.app.MainActivityImpl
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.firestore.FirebaseFirestore
import de.daldetra.android.meinsws.master.R
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.AppStart

/** A supplier tile whose link the link tests follow. */
object SupplierTileLink
{
    /** Publishes one supplier tile [title] linking to [url], on a Wi-Fi whose router has [gateway] (none: off Wi-Fi). */
    fun publish(title: String, description: String, url: String, gateway: Int = 0)
    {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.getSystemService(Context.WIFI_SERVICE) as WifiManager).setDhcpInfo(DhcpInfo().also { it.gateway = gateway })
        FirebaseFirestore.getInstance().collection("sbk").document("current").set(hashMapOf("cards" to listOf(
            hashMapOf("id" to 1, "title" to title, "description" to description, "isSmall" to true, "openUrl" to url, "order" to 0))))
    }

    /** Opens the home screen's supplier area and taps the tile [title]. */
    fun tap(activity: MainActivityImpl, title: String)
    {
        activity.findViewById<BottomNavigationView>(R.id.home_navigation)!!.selectedItemId = R.id.home_supplier_area
        assertTrue(AppLogin.await { AppLogin.clickable(activity.window.decorView, title) != null })
        AppStart.idle()
        AppLogin.clickable(activity.window.decorView, title)!!.performClick()
    }
}
