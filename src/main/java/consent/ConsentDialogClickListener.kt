package consent

import android.view.View
import app.core.BaseApplication
import app.main.MainActivity
import app.prefs.PreferenceStore
import app.auth.ConfirmationHandler
import app.ui3.BackStackNavigator
import app.ui3.BaseFragment
import app.util.AppHelper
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
					// Without a navigation root the tap does nothing.
					if (host.navigationRoot != null) {
						BackStackNavigator.showDialog(host.fragmentNavigator, dialog, true, 2)
					}
				}
			}
			1 -> {
				val host = BaseFragment.activityHost
				if (host != null) {
					val dialog = PrivacyPolicyDialogFragment()
					if (host.navigationRoot != null) {
						BackStackNavigator.showDialog(host.fragmentNavigator, dialog, true, 2)
					}
				}
			}
			else -> {
				var dismiss = true
				val notifications = fragment.view?.findViewById<M2CoreConsentView>(R.id.notifications)

				if (notifications != null) {
					val notificationsEnabled = notifications.switchView.isChecked
					if (notificationsEnabled) {
						val mainActivity: MainActivity? = fragment.activity as? MainActivity
						// With notifications on, the dialog stays open for the permission flow and
						// closes here only if checkNotificationPermission returns false; outside
						// MainActivity it stays open.
						if (mainActivity != null && !mainActivity.checkNotificationPermission(ConfirmationHandler(1, fragment, notificationsEnabled))) {
							fragment.dismiss()
						}
						dismiss = false
					}
					// The choice is saved even while a permission request is still pending.
					BaseApplication.getInstance().createDefaultTheme(fragment.requireContext()).setNotificationEnabled(notificationsEnabled)


				}

				val privacy = fragment.view?.findViewById<M2CoreConsentView>(R.id.privacy)

				if (privacy != null) {
					val trackerEnabled = privacy.switchView.isChecked

					// The tracker choice is stored under "reportingEnabled" and also applied at
					// once.
					PreferenceStore.putBoolean("reportingEnabled", trackerEnabled)
					AppHelper.getInstance().setTrackerEnabled(trackerEnabled)
				}

				if (dismiss) {
					fragment.dismiss()
				}
			}
		}
	}


}
