/*
 * Shows the privacy policy in a dialog titled with the privacy statement text. Creating an
 * instance overwrites the shared WebContentFragment.contentUrl with the policy URL.
 */
package consent

import app.prefs.UiUtils
import app.ui3.BaseDialogFragment
import at.lansarix.android.m2core.uicomponents.webcontent.WebContentFragment
import de.daldetra.android.meinsws.master.R

class PrivacyPolicyDialogFragment : BaseDialogFragment() {
	override val title: String
		get() = privacyStatement
	override val layoutResId: Int
		get() = R.layout.dialog_privacy_policy

	init {
		WebContentFragment.contentUrl = UiUtils.toDisplayString(R.string.url_about_privacy_policy)
	}

	private val privacyStatement = UiUtils.toDisplayString(R.string.about_privacy_statement)
}
