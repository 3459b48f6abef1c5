package app.dev.playground

import android.content.Context
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import app.core.BaseApplication
import de.daldetra.android.meinsws.master.R
import dev.playground.DevPlaygroundFragment

/**
 * Dev playground section for the auto update priority setting.
 */
class AutoUpdateSettingsView
    constructor(
        context: Context
    ) : FrameLayout(context), FragmentAwareView {
        override fun isVisible() = visible
        private val visible = true

        init {
            (context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE
            ) as LayoutInflater)
                .inflate(R.layout.v_dev_playground_autoupdate_settings, this, true)

            val updatePriority: TextView =
                findViewById(R.id.updatePriority)
        }

        /**
         * Binds this view with the current fragment
         *
         * @param fragment
         *   The current fragment. Needed for handling interactions
         *   with the fragments context which is needed by some views
         */
        override fun bindFragment(fragment: DevPlaygroundFragment) {
            val editPriority: EditText =
                findViewById(R.id.updatePriority)

            // This falls back to 5 when no priority is stored yet, so the field never starts
            // empty.
            editPriority.setText(
                BaseApplication.appHolder.app.getPreferenceManager()
                    .preferences.getInt(
                        "M2CORE_UPDATE_PRIORITY",
                        5
                    ).toString()
            )

            // The watcher is attached after setText, so filling in the stored value does not
            // trigger a write through the watcher.
            editPriority.addTextChangedListener(DevSettingsWatcher(0))
        }
    }
