/*
 * Serves as a one-argument error callback: it re-enables the optional button, then hands the
 * throwable to the fragment's showError.
 */
package app.jaltanex

import at.lansarix.android.m2core.uicomponents.button.TextButton
import kotlin.jvm.internal.Lambda

class ErrorButtonHandler(
	val button: TextButton?,
	val fragment: JaltaNexFragment,
	val caseIndex: Int
) : Lambda<Unit>(1), (Throwable) -> Unit
{
	/**
	 * Re-enables the button and shows the error.
	 */
	override fun invoke(
		p1: Throwable
	)
	{
		button?.isEnabled = true

		fragment.showError(p1)
	}
}
