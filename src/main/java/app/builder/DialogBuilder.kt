package app.builder

import android.view.View
import androidx.fragment.app.FragmentManager
import app.dialog.AlertDialogFragment
import app.dialog.ButtonConfig
import app.prefs.UiUtils

/**
 * Fills an [AlertDialogFragment]: its title, message and buttons by slot (0 left, 1 to 3 right).
 * A button that closes runs its listener first and then dismisses the dialog. Every caller passes
 * (22, false); the two values change nothing that is built.
 */
class DialogBuilder(flags: Int, withProgress: Boolean) {
    var dialog: AlertDialogFragment? = null

    // A builder without a dialog makes its own on first use
    private fun target(): AlertDialogFragment = dialog ?: AlertDialogFragment().also { dialog = it }

    fun setTitle(title: Any?) {
        target().title12 = UiUtils.toDisplayString(title)
    }

    fun setMessage(message: Any?) = setDescription(message)

    fun setDescription(text: Any?) {
        target().description = UiUtils.toDisplayString(text)
    }

    fun addButton(slot: Int, text: Any?, listener: View.OnClickListener?, closes: Boolean = true) {
        target().buttonConfigs[slot] = ButtonConfig(slot, UiUtils.toDisplayString(text), listener, closes)
    }

    fun setButton(slot: Int, text: Any?, listener: View.OnClickListener?) = addButton(slot, text, listener)

    /** An OK button on the right that only closes the dialog. */
    fun setPositiveButton(text: Any?) = addButton(1, text, null)

    fun show(fragmentManager: FragmentManager?, tag: String?) {
        target().showDialog(fragmentManager, tag)
    }
}
