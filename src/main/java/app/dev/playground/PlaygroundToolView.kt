/*
 * Builds one of three dev-playground tool panels inside a FrameLayout, chosen by mode: init
 * inflates the layout and caches a single child view, and bindFragment then wires a click handler
 * or writes a label into it. bindFragment casts that view according to the same mode, so both when
 * blocks have to agree on which layout each mode uses.
 */
package app.dev.playground

import app.login.ActionDispatcher
import android.content.Context
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import app.clicks.ButtonClickListener
import app.prefs.UiUtils
import dev.playground.DevPlaygroundFragment
import de.daldetra.android.meinsws.master.R
import android.view.LayoutInflater

/**
 * Dev playground section selected by [mode]: Crashlytics test crash (default),
 * UI check (1) or device info (2).
 */
class PlaygroundToolView
    constructor(
        context: Context,
        private val mode: Int
    ) : FrameLayout(context), FragmentAwareView {
        // Always true whatever the mode.
        override fun isVisible() = when (mode) {
            0 ->
                visible
            1 ->
                visible
            else ->
                visible
        }

        private val visible = true

        // Holds a Button in the Crashlytics and UI-check layouts and the density TextView in the
        // device-info layout.
        private val primaryView: TextView

        init {
            // Every mode other than 1 and 2 inflates the Crashlytics layout.
            when (mode) {
                1 -> {
                    (context.getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE
                    ) as LayoutInflater)
                        .inflate(R.layout.v_dev_playground_ui_check, this, true)

                    primaryView = findViewById(R.id.btnShowUICheck)
                }
                2 -> {
                    (context.getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE
                    ) as LayoutInflater)
                        .inflate(R.layout.v_dev_playground_device_info, this, true)

                    primaryView = findViewById(R.id.txtScreenDensity)
                }
                else -> {
                    (context.getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE
                    ) as LayoutInflater)
                        .inflate(R.layout.v_dev_playground_firebase_crashlytics, this, true)

                    primaryView = findViewById(R.id.btnCrash)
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
            // For any mode other than 0 and 1 the label shows the density in dpi plus a bucket
            // name: 420 falls in 320..479, giving "420 dpi (xhdpi)"; values below 160 map to ldpi
            // and 640 or more to xxxhdpi.
            when (mode) {
                0 -> (primaryView as Button).setOnClickListener(ButtonClickListener(7))
                // Only this mode hands the fragment itself to its click handler; mode 0 passes
                // just a number.
                1 -> {
                    UiUtils.setClickAction(
                        primaryView as Button,
                        ActionDispatcher(
                            fragment,
                            14
                        )
                    )
                }
                else -> primaryView.text = "${resources.displayMetrics.densityDpi} dpi (${
                when (resources.displayMetrics.densityDpi) {
                    in Int.MIN_VALUE..159 ->
                        "ldpi"
                    in 160..239 ->
                        "mdpi"
                    in 240..319 ->
                        "hdpi"
                    in 320..479 ->
                        "xhdpi"
                    in 480..639 ->
                        "xxhdpi"
                    else ->
                        "xxxhdpi"
                }
                })"
            }
        }
    }
