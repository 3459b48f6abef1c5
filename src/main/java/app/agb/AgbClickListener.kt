/*
 * Runs the terms screen's button actions, picked by mode. Mode 0 (decline) disables the option
 * buttons and shows a notice. The notice's OK button is a mode-2 listener, and closing it
 * re-enables the buttons through DismissListener mode 0. Mode 1 (accept) stores a flag for the URL
 * set and closes the fragment. Any other mode just re-enables the buttons.
 */
package app.agb

import android.view.View
import app.builder.DialogBuilder
import app.core.BaseApplication
import app.dialog.AlertDialogFragment
import app.prefs.UiUtils
import de.daldetra.android.meinsws.master.R

class AgbClickListener(
	private val fragment: AgbFragment,
	private val mode: Int
) : View.OnClickListener {
	override fun onClick(v: View?) {
		when (mode) {
			0 -> {
				// Show info dialog...
				fragment.setOptionsEnabled(false)

				val builder = DialogBuilder(22, false)
				val dialog = AlertDialogFragment()
				builder.dialog = dialog
				builder.setTitle(R.string.agb_declined_title)
				builder.setMessage(R.string.agb_declined_text)
				builder.addButton(1, R.string.agb_ok, AgbClickListener(fragment, 2))
				dialog.dismissListener = DismissListener(fragment, 0)
				dialog.cancelable = true
				dialog.showDialog(fragment.fragmentManager, fragment::class.java.name)
				// Kept on the fragment so that its onPause can call registerHost on this notice.
				fragment.declinedDialog = dialog
			}

			1 -> {
				// Store decision
				val key = fragment.urls
					.takeIf { !it.isNullOrEmpty() }
					?.joinToString(separator = ";")
					?: "AGBNoFile"

				// Key example: urls [a, b] gives "dont_show_agba;b", and an empty list gives
				// "dont_show_agbAGBNoFile".
				BaseApplication.getAppComponent().putBoolean("dont_show_agb$key", true)
				UiUtils.dismissSafely(fragment)
			}

			else -> {
				// Declined notice confirmed, options can be used again
				fragment.setOptionsEnabled(true)
			}
		}
	}
}
