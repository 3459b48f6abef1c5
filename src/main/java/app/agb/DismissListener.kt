package app.agb

import android.content.DialogInterface
import app.core.BaseActivity
import app.core.BaseApplication
import app.scan.M2GoScanFragment

/**
 * fragment must match mode: AgbFragment for 0, M2GoScanFragment for 1, otherwise BaseActivity. A
 * mismatch throws ClassCastException.
 */
class DismissListener(
	private val fragment: Any,
	private val mode: Int
) : DialogInterface.OnDismissListener {
	override fun onDismiss(dialog: DialogInterface?) {
		when (mode) {
			0 -> (fragment as AgbFragment).setOptionsEnabled(true)

			1 -> {
				(fragment as M2GoScanFragment).viewBinding = null
			}

			else -> {
				val activity = fragment as BaseActivity
				val preferences = BaseApplication.getAppComponent()
				// The reporting permission is not asked again once this dialog closes.
				if (preferences.needToAskForReportingPermission) {
					preferences.needToAskForReportingPermission = false
				}

				// Check whether tutorial can be shown now
				activity.checkTutorial(activity)
			}
		}
	}
}
