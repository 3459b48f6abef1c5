/*
 * Builds one of three dev-playground panels inside a FrameLayout, chosen by mode: init inflates
 * the layout and caches two of its child views, and bindFragment later fills and wires them from
 * stored preferences, Firebase state or the fragment. bindFragment casts the cached views to the
 * widget types of the layout that init inflated for the same mode, so the two when blocks must
 * stay in step when a mode or layout changes.
 */
package app.dev.playground

import app.login.ActionDispatcher
import android.content.Context
import android.view.LayoutInflater
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.Switch
import android.widget.TextView
import at.lansarix.android.app.ApplicationImpl
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.FirebaseMessaging
import app.core.BaseApplication
import de.daldetra.android.meinsws.master.R
import dev.playground.DevPlaygroundFragment
import app.prefs.UiUtils
import app.invoice2.SwitchToggleListener

/**
 * Dev playground section selected by [mode]: FCM notifications (default),
 * Firebase analytics ids (1) or notification settings (2).
 */
class PlaygroundSettingsView
    constructor(
        context: Context,
        private val mode: Int
    ) : FrameLayout(context), FragmentAwareView {
        // Returns true for every mode, because each branch reads the same field.
        override fun isVisible() = when (mode) {
            0 ->
                visible
            1 ->
                visible
            else ->
                visible
        }

        private val visible = true

        // Both views are non-null vals assigned in every branch of init, so Kotlin accepts them
        // without initializers; their actual widget type depends on the layout inflated for the
        // mode.
        private val firstView: TextView
        private val secondView: TextView

        init {
            // Mode 1 inflates the analytics layout, mode 2 the notifications layout, and every
            // other value, including 0, the FCM layout.
            when (mode) {
                1 -> {
                    (context.getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE
                    ) as LayoutInflater)
                        .inflate(R.layout.v_dev_playground_firebase_analytics, this, true)

                    secondView = findViewById(R.id.txtPackageName)
                    firstView = findViewById(R.id.txtMachineId)
                }
                2 -> {
                    (context.getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE
                    ) as LayoutInflater)
                        .inflate(R.layout.v_dev_playground_notifications, this, true)

                    secondView = findViewById(R.id.remindNotificationsInSeconds)
                    firstView = findViewById(R.id.featureNotificationTimeoutMinimum)
                }
                else -> {
                    (context.getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE
                    ) as LayoutInflater)
                        .inflate(R.layout.v_dev_playground_fcm_notifications, this, true)

                    secondView = findViewById(R.id.btnFCM)
                    firstView = findViewById(R.id.fcm_id)
                }
            }
        }

        /**
         * Binds this view with the current fragment
         *
         * @param fragment
         *   The current fragment. Needed for handling interactions
         *   with the fragments context which is needed by some views
         */
        override fun bindFragment(fragment: DevPlaygroundFragment) {
            // In the last branch each switch is primed from a preference before its listener is
            // added, so the listener added there does not see that initial isChecked change; the
            // timeout switch shows checked only when the stored value is 0, and an unset value
            // defaults to 24, leaving it unchecked.
            when (mode) {
                // Relies on init's else branch having cached a Button and an EditText; the token
                // is shown only while FCM auto-init is enabled, otherwise the field shows a fixed
                // notice.
                0 -> {
                    (secondView as Button).setOnClickListener(
                        PlaygroundClickListener(
                            fragment,
                            0
                        )
                    )
                    (firstView as EditText).setText(
                        if (FirebaseMessaging.getInstance().isAutoInitEnabled()) FirebaseInstanceId.getInstance().token else "Notification turned off"
                    )
                }
                // Shows the stored machine id and the app's package name, and registers an extra
                // click action on the id field through UiUtils.
                1 -> {
                    (firstView as TextView)
                        .setText(
                            BaseApplication.appHolder.app.getPreferenceManager().appMachineId
                        )

                    UiUtils.setEasterEggClick(
                        firstView,
                        ActionDispatcher(firstView, 12)
                    )

                    (secondView as TextView).text = context?.packageName
                }
                else -> {
                    (firstView as Switch).isChecked =
                        (BaseApplication.appHolder.application as ApplicationImpl).getPreferenceManager()
                            .getLong(
                                "m2go_reading_notifiaction_timeout",
                                24L
                            ) == 0L

                    (firstView as Switch).setOnCheckedChangeListener(SwitchToggleListener(6))

                    (secondView as Switch).isChecked =
                        (BaseApplication.appHolder.application as ApplicationImpl).getPreferenceManager()
                            .getBoolean("M2GO_REMIND_NOTIFICATIONS_IN_SECONDS", false)

                    (secondView as Switch).setOnCheckedChangeListener(SwitchToggleListener(7))
                }
            }
        }
    }
