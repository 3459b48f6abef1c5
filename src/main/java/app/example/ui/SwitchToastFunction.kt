/*
 * Shows a short toast describing a switch's new on or off state, with the wording chosen by kind.
 */
package app.example.ui

import android.content.Context
import android.widget.Toast

class SwitchToastFunction(
    val context: Context,
    val kind: Int
) : Function1<Any?, Unit> {
    override fun invoke(value: Any?) {
        // The value must be a Boolean, so any other type or null makes this cast throw.
        val isChecked = value as Boolean
        val text = when (kind) {
            0 -> "Switch changed to: $isChecked"
            1 -> "Switch changed to $isChecked"
            2 -> "Switch changed to $isChecked"
            3 -> "Switch changed to $isChecked"
            4 -> "Switch changed to $isChecked"
            // Kinds 1 to 4 give identical text, and any other kind falls to the second-switch
            // wording. For example, kind 7 with true shows "Second switch is on".
            5 -> if (isChecked) "Switch is on" else "Switch is off"
            else -> if (isChecked) "Second switch is on" else "Second switch is off"
        }
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
    }
}
