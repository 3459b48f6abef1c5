/*
 * Forwards a click only when at least the delay has passed since the last forwarded click; because
 * the timestamp is static, one listener's click also holds back every other listener.
 */
package app.prefs

import android.view.View

class ThrottledClickListener(
	private val thottlingDelayMillis: Int,
	private val orgListener: View.OnClickListener
) : View.OnClickListener {
	override fun onClick(view: View?) {
		val now = System.currentTimeMillis()
		if (now - lastClickTime >= thottlingDelayMillis) {
			lastClickTime = now
			orgListener.onClick(view)
		}
	}

	companion object {
		// Shared by all instances
		private var lastClickTime: Long = 0
	}
}
