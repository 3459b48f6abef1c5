/*
 * Builds a settings section with one switch row per visible notification config, and sums up how
 * many of their channels are enabled. The rows and the status are rebuilt from scratch by
 * updateNotificationState on both bindFragment and onShow. Each row is checked from the
 * system-wide notification setting and the item's stored preference, and is disabled when the
 * item's channel is off. Two flags are folded over the rows to pick an all-enabled, all-disabled
 * or partial status. The views it uses are looked up in init, so they exist before any bind call.
 */
package app.settings

import android.app.NotificationManager
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.core.BaseApplication
import app.prefs.AppPreferences
import app.prefs.NotificationHelper
import app.prefs.PreferenceStore
import app.prefs.UiUtils
import app.ui3.BaseFragment
import at.lansarix.android.m2core.uicomponents.switch_.M2UISimpleSwitchView
import de.daldetra.android.meinsws.master.R
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Settings section with one switch per visible notification type and an overall status.
 */
class NotificationsSection(context: Context)
    : FrameLayout(context), DocumentLinkListener
{
    // Whole section root; it is hidden when the app theme has no notification configs at all.
    private lateinit var container: View

    // Holds the generated switch rows; it is emptied before each rebuild.
    private lateinit var individualNotifications: LinearLayout

    // Hint shown, with its text linkified, whenever at least one shown channel is disabled.
    private var hintView: TextView? = null

    private var statusView: TextView? = null

    // Counts every config, including those with isVisible false; a null config list counts as 0,
    // so the section is not visible.
    override val isVisible: Boolean
        get() =
            BaseApplication.appHolder.getAppInstance().createDefaultTheme(context).notificationConfigs?.count { true } ?: 0 > 0

    override fun bindFragment(activityHost: SettingsFragment)
    {
        updateNotificationState()
    }

    override fun onShow(source: SettingsFragment)
    {
        updateNotificationState()
    }

    @Suppress("NestedBlockDepth")
    private fun updateNotificationState()
    {
        // Without a host activity nothing is rebuilt, and the previous rows and status stay as
        // they were.
        val activityHost = BaseFragment.activityHost ?: return
        // Clearing first keeps repeated calls from bind and onShow from stacking duplicate rows.
        individualNotifications.removeAllViews()
        // true while every shown notification channel is enabled
        val onGivenInfo = AtomicBoolean(true)
        // true while every shown notification channel is disabled
        val onNoGivenInfo = AtomicBoolean(true)
        // Uses the same total count as isVisible, so a list of only hidden configs still shows the
        // container but adds no rows.
        container.visibility = if (BaseApplication.appHolder.getAppInstance().createDefaultTheme(activityHost).notificationConfigs?.count() ?: 0 > 0) VISIBLE else GONE
        BaseApplication.appHolder.getAppInstance().createDefaultTheme(activityHost).notificationConfigs?.forEach { item ->
            if (item.isVisible)
            {
                individualNotifications.addView(M2UISimpleSwitchView(activityHost).apply row@{
                    this.setTitle(item.name)
                    BaseApplication.appHolder.getAppInstance().createDefaultTheme(activityHost).apply {
                        (activityHost.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).apply {
                            // If the app's notifications are off at system level, every row shows
                            // unchecked whatever is stored for the item.
                            val areNotificationsEnabled = this.areNotificationsEnabled()
                            if (areNotificationsEnabled.not())
                            {
                                this@row.setChecked(false)
                            }
                            else
                            {
                                this@row.setChecked(AppPreferences.isNotificationEnabled(item.id))
                            }
                        }
                    }
                    // the switch stores the item's choice under the key isNotificationEnabled reads
                    this.setOnCheckedChange { checked -> PreferenceStore.putBoolean2("${AppPreferences.NOTIFICATION_KEY_PREFIX}${item.id}", checked) }

                    // A disabled channel greys out the row, and its state also feeds both summary
                    // flags below.
                    val channelEnabled = NotificationHelper.isChannelEnabled(activityHost, item.channel)
                    this.isEnabled = channelEnabled
                    // Each flag stays true only while every row so far agrees. For example,
                    // channels enabled, disabled, enabled clear onNoGivenInfo at the first row and
                    // onGivenInfo at the second, which gives the partial status.
                    if (onGivenInfo.get() && channelEnabled)
                    {
                        onGivenInfo.set(true)
                    }
                    else
                    {
                        onGivenInfo.set(false)
                    }
                    if (onNoGivenInfo.get() && channelEnabled.not())
                    {
                        onNoGivenInfo.set(true)
                    }
                    else
                    {
                        onNoGivenInfo.set(false)
                    }
                })
            }
        }
        // With no visible rows both flags are still true, so this all-enabled branch wins.
        if (onGivenInfo.get())
        {
            hintView?.visibility = GONE
            // In the all-enabled case the status text is empty and only the colour changes.
            statusView?.text = ""
            statusView?.setTextColor(ContextCompat.getColor(activityHost, R.color.settings_notification_enabled))
        }
        else if (onNoGivenInfo.get())
        {
            hintView?.visibility = VISIBLE
            hintView?.also {
                UiUtils.linkifyText(it)
            }
            statusView?.setText(R.string.settings_notification_disabled)
            statusView?.setTextColor(ContextCompat.getColor(activityHost, R.color.settings_notification_disabled))
        }
        else
        {
            hintView?.visibility = VISIBLE
            hintView?.also {
                UiUtils.linkifyText(it)
            }
            statusView?.setText(R.string.settings_notification_partialy_disabled)
            statusView?.setTextColor(ContextCompat.getColor(activityHost, R.color.settings_notification_partial))
        }
    }

    // Inflates the section layout into this view and binds the lateinit fields that
    // updateNotificationState needs.
    init
    {
        (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.v_settings_notifications, this, true)
        container = findViewById(R.id.container_notifications)
        individualNotifications = findViewById(R.id.individual_notifications)
        hintView = findViewById(R.id.notifications_hint)
        // shows whether notifications are enabled, disabled or partially disabled
        statusView = findViewById(R.id.notifications_status)
    }
}
