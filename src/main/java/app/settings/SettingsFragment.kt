/*
 * Settings screen that builds its sections in code inside a holder LinearLayout. onViewCreated
 * adds them in a fixed order, with dividers between them, and calls bindFragment on each. onResume
 * calls onShow on every child of the holder that is a DocumentLinkListener. Because the first
 * resume follows onViewCreated, every section gets bindFragment and then onShow.
 */
package app.settings

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import at.lansarix.android.app.ApplicationImpl
import app.analytics.ContentLoader
import app.analytics.TitledScreen
import app.autologin.AutoLoginRow
import app.core.BaseApplication
import app.ui3.BaseFragment
import app.ui3.FragmentId
import app.ui3.FragmentType
import de.daldetra.android.meinsws.master.R

/**
 * Settings screen listing the settings sections, separated by dividers.
 */
open class SettingsFragment : BaseFragment(), TitledScreen, ContentLoader
{
    override val fragmentId: FragmentId
        get() = category

    override val titleRes: Int
        get() = R.string.navigation_category_settings_title

    val category =
        FragmentType.FRAGMENT_SETTINGS

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) =
        inflater.inflate(R.layout.fragment_settings, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)
        // If the layout has no holder, the screen stays empty.
        val holder = view.findViewById<LinearLayout>(R.id.settings_views_holder) ?: return
        // Evaluated only for its cast; if the application is not an ApplicationImpl, a
        // ClassCastException ends view creation.
        BaseApplication.instance as ApplicationImpl
        // add sections
        val sections = mutableListOf<DocumentLinkListener>()
        val context = requireContext()

        // The order in which sections are added here is the order in which they appear on screen.
        sections.add(NotificationsSection(context))
        sections.add(AutoLoginRow(context).apply {
            (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.v_settings_autologin, this, true)
        })
        sections.add(PrivacyConsentSection(context))
        sections.add( ScreenProtectionRow(context, 0))
        sections.add( ScreenProtectionRow(context, 1))
        sections.forEachIndexed { i, section ->
            val sectionView = section as? View ?: return@forEachIndexed
            // A divider goes before each section except the first, but only for visible sections.
            // A section that is not visible is still added, just without a divider before it.
            if (i != 0 && section.isVisible)
            {
                // The divider is inflated without a parent, so its root layout parameters are not
                // applied.
                holder.addView(layoutInflater.inflate(R.layout.v_settings_inflater, null))
            }
            holder.addView(sectionView)
            // Called after the view is attached, so sections can rely on being in the holder when
            // they bind.
            section.bindFragment(this)
        }
    }

    override fun onResume()
    {
        super.onResume()
        // Dividers fail the safe cast and are skipped; only section views receive onShow.
        view?.findViewById<LinearLayout>(R.id.settings_views_holder)?.also {
            for (i in 0 until it.childCount)
            {
                val child = it.getChildAt(i)
                (child as? DocumentLinkListener)?.onShow(this)
            }
        }
    }
}
