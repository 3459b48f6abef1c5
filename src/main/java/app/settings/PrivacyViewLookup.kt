/*
 * Maps an integer kind to one of the privacy views inside an M2CoreConsentView, so the lookup can
 * be passed around as a plain function.
 */
package app.settings

import android.view.View
import at.lansarix.android.m2core.domain.features.settings.M2CoreConsentView
import at.lansarix.android.m2core.uicomponents.switch_.M2UISimpleSwitchView
import at.lansarix.android.m2core.uicomponents.textview.HeadlineTextView
import at.lansarix.android.m2core.uicomponents.textview.SubheadlineLinkTextView
import at.lansarix.android.m2core.uicomponents.textview.SubheadlineSecondaryTextView
import de.daldetra.android.meinsws.master.R

/**
 * Looks up one of the privacy views of a [M2CoreConsentView], selected by [kind].
 */
class PrivacyViewLookup(
    private val view: M2CoreConsentView,
    private val kind: Int
) : () -> View?
{
    /**
     * Each call runs a fresh findViewById. Kinds 0, 1 and 2 select the description, title and
     * link, and any other value, negatives included, selects the switch. The result is null when
     * the id is not in the view's hierarchy.
     */
    override fun invoke(): View? =
        when (kind)
        {
            0 ->
            {
                view.findViewById<SubheadlineSecondaryTextView>(R.id.tv_settings_privacy_description)
            }

            1 ->
            {
                view.findViewById<HeadlineTextView>(R.id.tv_settings_privacy_title)
            }

            2 ->
            {
                view.findViewById<SubheadlineLinkTextView>(R.id.settings_privacy_link)
            }

            else ->
            {
                view.findViewById<M2UISimpleSwitchView>(R.id.settings_privacy_switch)
            }
        }
}
