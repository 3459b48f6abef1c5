package consent

import android.view.View
import androidx.appcompat.widget.SwitchCompat
import app.core.BaseApplication
import app.core.MainActivity
import app.ui3.BaseFragment
import app.settings.ReportingToggleListener
import at.lansarix.android.m2core.domain.features.settings.M2CoreConsentView
import de.daldetra.android.meinsws.master.R

class ConsentDialogClickListener(private val fragment: ConsentDialogFragment, private val action: Int) : View.OnClickListener {
	override fun onClick(view: View) {
		// Actions 0 and 1 are the header links and both open the privacy policy; any other action
		// is the confirm button.
		when (action) {
			0 -> {
				val host = BaseFragment.activityHost
				if (host != null) {
					val dialog = PrivacyPolicyDialogFragment()
					host.fragmentNavigator.showDialog(dialog, true)
				}
			}
			1 -> {
				val host = BaseFragment.activityHost
				if (host != null) {
					val dialog = PrivacyPolicyDialogFragment()
					host.fragmentNavigator.showDialog(dialog, true)
				}
			}
			else -> {
				var dismiss = true
				val notifications = fragment.view?.findViewById<M2CoreConsentView>(R.id.notifications)

				if (notifications != null) {
					val notificationsEnabled = notifications.switchView.findViewById<SwitchCompat>(R.id.switch_button).isChecked
					if (notificationsEnabled) {
						val mainActivity: MainActivity? = fragment.activity as? MainActivity
						// With notifications on, the dialog stays open for the permission flow and
						// closes here only if checkNotificationPermission returns false, else once the
						// request is answered; outside
						// MainActivity it stays open.
						if (mainActivity != null && !mainActivity.checkNotificationPermission { fragment.dismiss() }) {
							fragment.dismiss()
						}
						dismiss = false
					}
					// The choice is saved even while a permission request is still pending.
					BaseApplication.instance!!.createDefaultTheme(fragment.requireContext()).saveVisibility(notificationsEnabled)


				}

				val privacy = fragment.view?.findViewById<M2CoreConsentView>(R.id.privacy)

				if (privacy != null) {
					val trackerEnabled = privacy.switchView.findViewById<SwitchCompat>(R.id.switch_button).isChecked

					// The tracker choice is stored under "reportingEnabled" and also applied at
					// once, as the settings switch does.
					ReportingToggleListener.getInstance()(trackerEnabled)
				}

				if (dismiss) {
					fragment.dismiss()
				}
			}
		}
	}


}
