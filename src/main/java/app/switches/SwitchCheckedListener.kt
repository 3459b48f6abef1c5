/*
 * Adapts a Boolean callback to a CompoundButton checked-change listener; both kind branches
 * forward isChecked the same way, and the button argument is ignored.
 */
package app.switches

import android.widget.CompoundButton

class SwitchCheckedListener(val kind: Int, val listener: (Boolean) -> Any?) : CompoundButton.OnCheckedChangeListener
{
    override fun onCheckedChanged(button: CompoundButton?, isChecked: Boolean)
    {
        when (this.kind)
        {
            0 ->
            {
                (this.listener)(isChecked)
            }
            else ->
            {
                (this.listener)(isChecked)
            }
        }
    }
}
