/*
 * Maps a URL pattern to a feature and opens that feature in the app when possible. By default,
 * matches tests whether the pattern appears as a substring. navigate resolves the feature through
 * the app's feature registry. It then either asks the activity host to show the feature's fragment
 * or, when the fragment cannot be shown, stores a pending feature prompt.
 */
package app.prefs

import app.builder.DialogBuilder
import app.clicks.ButtonClickListener
import app.core.BaseApplication
import app.core.MainActivityBase
import app.features.FeaturePrompt
import app.dialog.AlertDialogFragment
import app.ui3.BaseFragment
import app.ui3.FeatureKey
import app.ui3.FragmentId
import app.ui3.FragmentType
import de.daldetra.android.meinsws.master.R

abstract class UrlRule(val pattern: String, val feature: FeatureKey? = null, val isSticky: Boolean = false, val isModal: Boolean = false) {
	val displayMode: FragmentId? = null
	val onMatched: ((UrlRule) -> Unit)? = null

	open fun notifyMatched() {
		onMatched?.invoke(this)
	}

	open val isEnabled: Boolean
		get() = false

	open fun matches(uri: String): Boolean {
		return uri.contains(pattern)
	}

	fun navigate() {
		// The target is null when no feature is set; otherwise it comes from a feature registry
		// created on each call.
		val theFeature = if (feature == null) null else BaseApplication.appHolder.getAppInstance().createFeatureRegistry().getNavigationTarget(feature)
		var featureIsAvailable = true
		if (theFeature != null) {
			// Without an activity host, the feature counts as available, so availability is only
			// checked while an activity exists.
			if (BaseFragment.activityHost == null) {
				featureIsAvailable = true
			} else {
				featureIsAvailable = theFeature.isAvailable
			}
		}
		var displayMode: FragmentId? = this.displayMode
		// When displayMode is null, the feature's featureKey becomes the fragment to show.
		if (displayMode == null && theFeature != null) {
			displayMode = theFeature.featureKey
		}
		if (displayMode == null || displayMode == FragmentType.NOTHING || !featureIsAvailable) {
			// The feature cannot be displayed within the app
			if (feature != null) {
				val mainActivity = BaseFragment.activityHost
				mainActivity?.let {
					val pendingFeature = FeaturePrompt(feature)
					// Only one pending feature is kept; the old one's dialog is dismissed before it
					// is replaced.
					it.pendingFeature?.dialog?.dismiss()
					it.pendingFeature = pendingFeature
				}
				// The prompt is handled right away only for enabled rules; otherwise it stays
				// pending on the host.
				if (isEnabled) {
					BaseFragment.activityHost?.handleFeaturePrompt()
				}
			} else {
				val activity = BaseFragment.activityHost
				if (activity != null) {
					val message = theFeature?.getValue()
					if (message != null) {
						DialogBuilder(22, false).apply {
							dialog = AlertDialogFragment()
							setTitle(R.string.about_toast_title)
							setMessage(message)
							dialog!!.cancelable = false
							addButton(1, R.string.alert_ok, ButtonClickListener(5), true)
							dialog!!.showDialog(activity.supportFragmentManager, message.javaClass.simpleName)
						}
					}
				}
			}
			return
		}

		// Notify the MainActivity to change the given fragment if possible
		val mainActivity1 = BaseFragment.activityHost
		// Navigation passes along the rule's sticky and modal flags; with no activity host,
		// nothing happens.
		if (mainActivity1 != null) {
			mainActivity1.navigateTo(displayMode, isSticky, true, isModal, feature = feature)
		}
	}
}
