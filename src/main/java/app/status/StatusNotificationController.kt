package app.status

import android.util.SparseBooleanArray
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.core.MainActivity
import connection.ConnectionState
import de.daldetra.android.meinsws.master.R
import io.reactivex.disposables.CompositeDisposable

/**
 * The status line under the toolbar of the main activity. It tells the user that the device is
 * offline, and, while a screen that needs notifications sets flag bit 1, that notifications are
 * turned off. states holds the last known value of each condition, true meaning fine.
 */
class StatusNotificationController {
    companion object {
        /** The key of the connection state, which counts as online until the monitor reports. */
        const val INITIAL_STATE = 0

        /** The key of the notification permission state. */
        const val NOTIFICATIONS_STATE = 1
    }

    val states = SparseBooleanArray()
    val disposables = CompositeDisposable()
    lateinit var mainActivity: MainActivity
    lateinit var statusText: TextView
    lateinit var statusView: View
    lateinit var statusContainer: LinearLayout

    /** Bits set by screens; bit 1 asks for the notifications warning. */
    var flags = 0

    /** False while a fragment animation hides the line. */
    var shown = true

    private var hasMessage = false

    fun onNotificationsEnabledChanged(enabled: Boolean) {
        states.put(NOTIFICATIONS_STATE, enabled)
        update()
    }

    fun onConnectionStateChanged(state: ConnectionState) {
        states.put(INITIAL_STATE, state == ConnectionState.ONLINE)
        update()
    }

    /** Offline wins over the notifications warning; without a message the line is hidden. */
    fun update() {
        val message = when {
            !states.get(INITIAL_STATE, true) -> R.string.m2go_status_notification_offline
            flags and 1 != 0 && !states.get(NOTIFICATIONS_STATE, true) -> R.string.m2go_status_notification_notifications_disabled
            else -> 0
        }
        mainActivity.runOnUiThread {
            if (message != 0) statusText.setText(message)
            hasMessage = message != 0
            applyVisibility()
        }
    }

    fun applyVisibility() {
        statusView.visibility = if (hasMessage && shown) View.VISIBLE else View.GONE
    }

    fun hide() {
        hasMessage = false
        applyVisibility()
    }

    fun cleanup() {
        disposables.clear()
    }
}
