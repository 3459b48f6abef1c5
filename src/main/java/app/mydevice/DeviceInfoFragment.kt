/*
 * Screen that lists the device's model, phone or tablet type, Android release, battery percentage,
 * Wi-Fi IP address and wlan0 MAC address. onViewCreated creates the adapter from a first
 * collectDeviceInfo call. onResume collects again and replaces the adapter's list contents in
 * place, so the rows are current whenever the screen returns. Pull-to-refresh is handed to a
 * CallbackDispatcher built with this fragment.
 */
package app.mydevice

import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.net.wifi.WifiManager
import android.os.BatteryManager
import android.os.Build
import android.os.Bundle
import android.text.format.Formatter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.analytics.CardAnimator
import app.analytics.ContentLoader
import app.analytics.ScreenEvent
import app.analytics.TitledScreen
import app.core.BaseApplication
import app.login.CallbackDispatcher
import app.security.UiHelper
import app.ui3.BaseFragment
import app.ui3.FragmentId
import app.ui3.FragmentType
import app.util.AppHelper
import de.daldetra.android.meinsws.master.R
import java.net.NetworkInterface
import java.util.Collections
import kotlin.math.roundToInt

open class DeviceInfoFragment : BaseFragment(), TitledScreen, ContentLoader {
    lateinit var recyclerView: RecyclerView
    /**
     * Nullable, so the refresh listener is attached only if the layout contains a swipeRefresh
     * view.
     */
    var swipeRefresh: SwipeRefreshLayout?= null
    /**
     * Null until onViewCreated assigns it; onResume reaches it through a safe call.
     */
    var adapter: DeviceInfoAdapter? = null

    val screenId: FragmentType = FragmentType.FRAGMENT_MY_DEVICE

    override val titleRes: Int
        get() = R.string.navigation_category_my_device_title

    override val fragmentId: FragmentId
        get() = screenId

    internal fun getScreenEvent(): ScreenEvent? {
        return UiHelper.createTrackingInfo(this)
    }

    fun getFlowTitle(): String? {
        return AppHelper.resolveFlowTitle(fragmentId)
    }

    fun getCardAnimator(): CardAnimator {
        return AppHelper.buildFeatureOpenEvent(this)
    }

    fun getOptionalDialog() = UiHelper.dismissOptionalDialog(this)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view returned by super is discarded; fragment_my_device is inflated and returned
        // instead.
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_my_device, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView = view.findViewById(R.id.recycler_view)
        swipeRefresh = view.findViewById(R.id.swipeRefresh)

        // The adapter owns this ArrayList from here on, and onResume later refills this same list.
        adapter = DeviceInfoAdapter(collectDeviceInfo())

        val layoutManager = LinearLayoutManager(context)
        recyclerView.layoutManager = layoutManager

        recyclerView.itemAnimator = DefaultItemAnimator()

        recyclerView.adapter = adapter

        recyclerView.itemAnimator = DefaultItemAnimator()

        swipeRefresh?.setOnRefreshListener(CallbackDispatcher(this, 23));
    }

    override fun onResume() {
        super.onResume()
        adapter?.apply {
            val collected = collectDeviceInfo()
            // Refilling the list the adapter already holds keeps recyclerView bound to the same
            // adapter, and notifyDataSetChanged then rebinds every row.
            items.clear()
            items.addAll(collected)
            notifyDataSetChanged()

        }
    }

    // Funktion zum Sammeln aller Infos
    fun collectDeviceInfo() : ArrayList<DeviceInfo>
    {
        val list = ArrayList<DeviceInfo>()

        // 1. Handy-Bezeichnung
        list.add(DeviceInfo(getString(R.string.my_device_name), Build.MODEL))

        // 2. Art des Handys
        val configuration = this.requireContext().resources.configuration
        // Only the size bits are kept. Because the size constants rise with screen size (SMALL 1,
        // NORMAL 2, LARGE 3, XLARGE 4), both LARGE and XLARGE count as a tablet.
        val screenLayout = configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK
        val isTablet = screenLayout >= Configuration.SCREENLAYOUT_SIZE_LARGE

        list.add(DeviceInfo(getString(R.string.my_device_type), getString(if (isTablet) R.string.my_device_tablet else R.string.my_device_phone)))


        // 3. Android-Version
        list.add(DeviceInfo(getString(R.string.my_device_android_version), Build.VERSION.RELEASE))

        // 4. Akkustand
        BaseApplication.appHolder.let {
            val intentFilter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
            // Registering a null receiver for the sticky battery broadcast returns the last
            // battery intent without subscribing to updates.
            val batteryStatus = it.getAppContext().registerReceiver(null, intentFilter)
            val level = batteryStatus?.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) ?: -1
            val scale = batteryStatus?.getIntExtra(BatteryManager.EXTRA_SCALE, -1) ?: -1
            // The level is divided as a float and scaled to a percentage, so level 45 with scale
            // 100 gives 45.
            val batteryPct = (level / scale.toFloat() * 100).roundToInt()
            list.add(DeviceInfo(getString(R.string.my_device_battery), "${batteryPct}%"))
        }

        // 5. IP-Adresse im lokalen Netzwerk
        BaseApplication.appHolder.let {
            val wifi = it.getAppInstance().wifiManager
            val ip = (wifi as WifiManager).connectionInfo.ipAddress
            val ipString = Formatter.formatIpAddress(ip)
            list.add(DeviceInfo(getString(R.string.my_device_ip_address), ipString))
        }


        // 6. MAC-Adresse
        var mac : String = ""
        try {
            for (intrface in Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (intrface.name.equals("wlan0", ignoreCase = true)) {
                    // A null hardware address ends the search and leaves mac empty.
                    val macBytes = intrface.hardwareAddress ?: break
                    val sb = StringBuilder()
                    // Each byte becomes two lowercase hex digits and a colon. For example, bytes
                    // 0x02 and 0x1A give "02:1a:", and the next line removes the trailing colon.
                    for (b in macBytes) sb.append(String.format("%02x:", b))
                    if (sb.isNotEmpty()) sb.deleteCharAt(sb.length - 1)
                    mac = sb.toString()
                    break
                }
            }
        } catch (ex: Exception) {

        }
        list.add(DeviceInfo(getString(R.string.my_device_mac_address), mac))

        return list
    }
}
