/*
 * Adapts a switch view to a Boolean callback that sets its checked state.
 */
package app.userdata

import at.lansarix.android.m2core.uicomponents.switch_.M2UISimpleSwitchView

internal class SwitchStateLambda(private val switchView: M2UISimpleSwitchView) : (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
        switchView.setChecked(checked)
    }
}
