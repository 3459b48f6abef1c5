/*
 * Switch-change callback that toasts the new ON or OFF state for Item 1 when kind is 0 and for
 * Item 2 with any other kind. It then recolours the switch hint, using m2ui_switch_hint_color when
 * checked and status_the_bad when unchecked.
 */
package app.example.ui

import android.content.Context
import android.widget.Toast
import at.lansarix.android.m2core.uicomponents.switch_.M2UISwitchView
import de.daldetra.android.meinsws.master.R

class SwitchChangeHandler(private val context: Context, private val switchView: M2UISwitchView, private val kind: Int) : (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
        when (kind) {
            0 -> {
                val state = if (checked) "ON" else "OFF"
                Toast.makeText(context, "Item 1 switch change to $state", Toast.LENGTH_SHORT).show()
                // setHintColor receives the resource id itself, not a resolved colour value.
                val colorRes = if (checked) R.color.m2ui_switch_hint_color else R.color.status_the_bad
                switchView.setHintColor(colorRes)
            }
            else -> {
                // Same steps as kind 0; only the item number in the message differs.
                val state = if (checked) "ON" else "OFF"
                Toast.makeText(context, "Item 2 switch change to $state", Toast.LENGTH_SHORT).show()
                val colorRes = if (checked) R.color.m2ui_switch_hint_color else R.color.status_the_bad
                switchView.setHintColor(colorRes)
            }
        }
    }
}
