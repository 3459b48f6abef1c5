/*
 * Hosts the meter camera screen. It builds a LeserView inside the layout and lets ScanViewListener
 * handle camera events and recognized readings. It also shows a list of expected readings when a
 * digital meter has several counter types. The fragment holds the state that the listener reads
 * and writes: meterType and counterTypes choose the single- or multi-reading path, scanResults
 * gathers readings across frames, resultsAdapter shows progress, torchImageView is wired once the
 * camera is ready, and disposables holds the timer that the listener disposes when a scan ends.
 * Video starts in onResume and stops in onPause.
 */
package app.scan

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.MainThread
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig

import de.daldetra.android.meinsws.master.R

import app.dialog.AlertDialogFragment
import app.list.FragmentId
import app.meter2.MeterType
import app.scanner.ScanItem
import app.scanner.ScanSheetAdapter
import app.ui3.BaseFragment
import app.ui3.FragmentId as ScreenId
import app.util.applySchedulers

import io.belvofen.sdk.LeserView
import io.belvofen.sdk.meterleser.MeterLeserConfig
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable

import java.util.concurrent.TimeUnit

open class M2GoScanFragment : BaseFragment() {
    /**
     * Must be set before onViewCreated, because the result list is built there, and the listener
     * checks it again on every result.
     */
    var meterType: MeterType? = null
    var viewBinding: AlertDialogFragment? = null
    var leserView: LeserView? = null
    val disposables = CompositeDisposable()
    /**
     * Each id is compared with reading obis codes, and the order of the list sets the order of the
     * saved readings.
     */
    var counterTypes: List<CounterType> = emptyList()
    var torchImageView: ImageView? = null
    var resultsAdapter: ScanSheetAdapter? = null
    /**
     * ScanViewListener adds at most one reading per counter type, and the list keeps growing
     * across frames until every type is present.
     */
    val scanResults = ArrayList<ScanResult>()

    /**
     * Only the single-reading path in ScanViewListener uses this. The multi-reading path always
     * requests FRAGMENT_M2GO_METER_SCAN_RESULT.
     */
    open fun getResultFragmentType(): FragmentId {
        return FragmentId.FRAGMENT_M2GO_METER_SCAN_RESULT
    }

    override val fragmentId: ScreenId
        get() = FragmentId.FRAGMENT_M2GO_METER_SCAN

    @MainThread
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setHasOptionsMenu(true)

        // Calls trackCondition("") every 30 seconds. Keeping the subscription in disposables lets
        // both onDestroy and a finished scan stop it.
        disposables.add(Observable.interval(30, TimeUnit.SECONDS)
            .applySchedulers().subscribe {
                trackCondition("")
            })
    }

    @get:MainThread
    override val titleRes: Int
        get() = R.string.m2go_meter_report_r007_3_fragment_title

    // The camera permission is asked for before this screen opens, so no answer arrives here.
    override fun onPermissionResult(granted: Boolean) {
    }

    @MainThread
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_belvofen_scan, container, false)
    }

    @MainThread
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        super.onViewCreated(view, savedInstanceState)

        // Uses the same condition as the multi-reading path in ScanViewListener, so the list
        // appears only when readings are gathered per counter type.
        if (meterType == MeterType.DIGITAL && counterTypes.size > 1) {
            // Add RecyclerView
            resultsAdapter = ScanSheetAdapter().apply {
                items = counterTypes.map {
                    // Shows the counter text, or the id when the text is blank, with no value
                    // until a reading for it arrives.
                    ScanItem(if (it.text.isNotBlank()) it.text else it.id, null)
                }
            }
            // The lookup is nullable, so a layout without scanItems skips the list and the adapter
            // stays unattached.
            with(view.findViewById<RecyclerView?>(R.id.scanItems)) {
                if (this != null) {
                    layoutManager =
                        LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                    adapter = resultsAdapter

                    visibility = View.VISIBLE
                }
            }
        }

        torchImageView = view.findViewById(R.id.torchImageView)

        // Reads the recognition license string from Firebase Remote Config under the key
        // belvofen_license.
        val pixLicense = Firebase.remoteConfig.getString("belvofen_license")
        view.findViewById<FrameLayout?>(R.id.meterReadingView)?.let {
            leserView = LeserView(requireContext(), pixLicense).apply {
                // Camera events and reading results go to two separate listener instances, which
                // share state only through this fragment.
                setCameraViewListener(ScanViewListener(this@M2GoScanFragment))
                setLeserViewListener(ScanViewListener(this@M2GoScanFragment))
                addLeserConfig(MeterLeserConfig())
                it.addView(this)
            }
        }

        view.findViewById<TextView?>(R.id.hint)?.visibility = View.GONE
    }

    @MainThread
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        with(inflater) {
            inflate(R.menu.close_only_menu, menu)
        }
    }

    @MainThread
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The exit action calls trackCondition("") and consumes the event. Other items go to the
        // base class.
        return if (item.itemId == R.id.action_exit) {
            trackCondition("")
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    @MainThread
    override fun onResume() {
        super.onResume()

        leserView?.startVideo()
    }

    @MainThread
    override fun onPause() {
        // Video is stopped before super.onPause, so no frames are processed once the screen has
        // left the foreground.
        leserView?.stopVideo()

        super.onPause()
    }

    @MainThread
    override fun onDestroy() {
        disposables.dispose()

        super.onDestroy()
    }
}
