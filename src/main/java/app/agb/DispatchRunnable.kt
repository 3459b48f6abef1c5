package app.agb

import android.view.View

/**
 * Every mode reveals the option bar. AgbFragment posts this 200 ms after creating its view.
 */
class DispatchRunnable(
	private val mode: Int,
	private val input1: View,
	private val input2: AgbFragment
) : Runnable {
	override fun run() {
		when (mode) {
			else -> {
				// Reveal the option bar and enable its buttons
				input1.isFocusableInTouchMode = true
				input1.requestFocus()
				input1.visibility = View.VISIBLE

				input2.setOptionsEnabled(true)
			}
		}
	}
}
