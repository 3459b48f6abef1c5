/*
 * Builds the launch consent dialog: it hides the toolbar, fills the notifications and privacy
 * consent views with texts, checks both switches, and wires their listeners. Switch changes go
 * through ConsentSwitchListener back onto each switch view. The header texts open the privacy
 * policy dialog through ConsentDialogClickListener actions 0 and 1. The option button uses action
 * 2, which reads both switches, stores the choices and closes the dialog. The views are looked up
 * after super.onViewCreated, and any view not found in the layout is skipped.
 */
package consent

import android.os.Bundle
import android.view.View
import app.prefs.UiUtils
import app.ui3.BaseDialogFragment
import at.lansarix.android.m2core.domain.components.OptionBar
import at.lansarix.android.m2core.domain.features.settings.M2CoreConsentView
import de.daldetra.android.meinsws.master.R

class ConsentDialogFragment : BaseDialogFragment() {
	override val layoutResId: Int
		get() = R.layout.dialog_consents

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		toolbarVisible = false
		// The safe call skips hiding when no toolbar view exists.
		toolbar?.visibility = View.GONE
		val notifications: M2CoreConsentView? = this.view?.findViewById(R.id.notifications)

		if (notifications != null) {
			// Both switches start checked, so confirming without touching them turns on
			// notifications, starting the permission flow, and turns on reporting.
			notifications.switchView.setChecked(true)
			notifications.descriptionView.value.text=(UiUtils.toDisplayString(R.string.m2core_app_launch_consents_r007_notifications_header))
			notifications.linkView.value.text=(UiUtils.toDisplayString(R.string.m2core_app_launch_consents_r007_notifications_description))
			notifications.switchView.setTitle(R.string.m2core_app_launch_consents_r007_notifications_switch_text)
			// ConsentSwitchListener ignores the index and writes the new state back to this
			// switch, where action 2 reads isChecked.
			notifications.switchView.setOnCheckedChange(ConsentSwitchListener(notifications, 0))
			// The header view carries the link text and the click listener, so tapping it opens
			// the privacy policy dialog when an activity host exists.
			notifications.headerView.value.text=(UiUtils.toDisplayString(R.string.m2core_app_launch_consents_r007_privacy_link_text))
			notifications.headerView.value.setOnClickListener(ConsentDialogClickListener(this, 0))
		}

		val privacy = this.view?.findViewById<M2CoreConsentView?>(R.id.privacy)

		if (privacy != null) {
			privacy.switchView.setChecked(true)
			privacy.descriptionView.value.text=(UiUtils.toDisplayString(R.string.m2core_app_launch_consents_r007_privacy_header))
			privacy.linkView.value.text=(UiUtils.toDisplayString(R.string.m2core_app_launch_consents_r007_privacy_description))
			privacy.switchView.setTitle(R.string.m2core_app_launch_consents_r007_privacy_switch_text)
			privacy.switchView.setOnCheckedChange(ConsentSwitchListener(privacy, 1))
			privacy.headerView.value.text=(UiUtils.toDisplayString(R.string.m2core_app_launch_consents_r007_privacy_link_text))
			// Actions 0 and 1 take the same path, so both headers open the same policy dialog.
			privacy.headerView.value.setOnClickListener(ConsentDialogClickListener(this, 1))
		}

		val optionBar = this.view?.findViewById<OptionBar?>(R.id.optionBar)

		if (optionBar != null) {
			// Action 2 is the confirm path; it dismisses the dialog unless notifications are on,
			// in which case the permission flow closes it.
			OptionBar.addPrimaryButton(optionBar, R.string.m2core_app_launch_consents_r007_option, ConsentDialogClickListener(this, 2))
		}
	}
}
