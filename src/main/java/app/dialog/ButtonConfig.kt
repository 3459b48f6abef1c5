package app.dialog

import android.view.View

/**
 * One button of an [AlertDialogFragment]: kind picks the button view (0 left, 1 to 3 right),
 * useHandler closes the dialog after the listener ran.
 */
class ButtonConfig(
    val kind: Int,
    val text: String?,
    val listener: View.OnClickListener?,
    val useHandler: Boolean
) {
    val onClickListener: View.OnClickListener? get() = listener
}
