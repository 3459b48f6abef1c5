/*
 * A single settings row whose layout is chosen by kind in init: kind 1 inflates the screen
 * protection switch, and any other kind inflates the home page link. bindFragment then wires the
 * row, with kind 0 getting a click handler and other kinds getting the switch binding. onShow does
 * nothing, so the row is not refreshed on resume.
 */
package app.settings

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.chart.ChartDispatchLambda
import app.login.ClickHandler2
import at.lansarix.android.app.ApplicationImpl
import at.lansarix.android.m2core.uicomponents.switch_.M2UISimpleSwitchView
import de.daldetra.android.meinsws.master.R
import kotlin.jvm.internal.x_2

/**
 * Settings row showing the home page link (kind 0) or the screen protection switch (any other kind).
 */
class ScreenProtectionRow(context: Context, private val kind: Int)
    : FrameLayout(context), DocumentLinkListener
{
    override val isVisible = true

    // Either the titled switch or the link TextView, or null if the id is missing from the
    // inflated layout.
    private val row: View?

    override fun bindFragment(activityHost: SettingsFragment)
    {
        when (kind)
        {
            0 ->
            {
                row?.apply {
                    this.setOnClickListener(ClickHandler2(activityHost, 16))
                }
            }

            else ->
            {
                row?.apply {
                    // The switch binding only runs when the row really is a switch, so a link row
                    // that reaches this branch is left unbound.
                    if (this is M2UISimpleSwitchView)
                    {
                        // Checked means the stored screenProtection flag is false. The flag
                        // defaults to true, so the switch starts unchecked when nothing is stored.
                        this.setChecked(!(x_2.p() as ApplicationImpl).getPreferenceStore().getBoolean("screenProtection", true))
                        // Each toggle builds a new ChartDispatchLambda for the host and passes it
                        // the checked value.
                        this.setOnCheckedChange { ChartDispatchLambda(activityHost, 4)(it) }
                    }
                }
            }
        }
    }

    init
    {
        when(kind)
        {
            1 ->
            {
                (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.v_settings_screen_protection, this, true)
                row = findViewById<M2UISimpleSwitchView>(R.id.screen_protection_switch)?.apply {
                    this.setTitle(R.string.settings_screen_protection_switch)
                }
            }

            else ->
            {
                (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.v_settings_home_page, this, true)
                row = findViewById<TextView>(R.id.settings_home_page_link)
            }
        }
    }

    override fun onShow(source: SettingsFragment)
    {
    }
}
