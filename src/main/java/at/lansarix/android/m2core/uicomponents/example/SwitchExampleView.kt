/*
 * A sample view that inflates the switch example layout and configures two M2UISwitchView
 * instances, each skipped through ?. if its id is absent. Both get a title, a hint, a
 * checked-change toast function and a button toast action. The second also sets a hint colour and
 * hides its divider.
 */
package at.lansarix.android.m2core.uicomponents.example

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import app.example.ui.SwitchToastFunction
import app.example.ui.ToastClickAction

import at.lansarix.android.m2core.uicomponents.switch_.M2UISwitchView

import de.daldetra.android.meinsws.master.R

class SwitchExampleView : FrameLayout {

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0) {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.v_switch_example, this, true)

        // Sample 1
        val switchFull: M2UISwitchView? = view.findViewById(R.id.switch_full)
        switchFull?.setTitle("This is the testing text that i want to see")
        switchFull?.setHint("This is hint")
        switchFull?.setOnCheckedChange(SwitchToastFunction(context, 2))
        // refresh runs once after the text and checked-change setup, and again after onButtonClick
        // and showDivider change, so each group of settings is followed by a refresh.
        switchFull?.refresh()
        switchFull?.onButtonClick = ToastClickAction(context, 5)
        switchFull?.showDivider = true
        switchFull?.refresh()

        // Sample 2
        val switchColored: M2UISwitchView? = view.findViewById(R.id.switch_colored)
        switchColored?.setTitle("This is the second switch")
        switchColored?.setHint("This is hint")
        switchColored?.setHintColor(R.color.status_the_bad)
        switchColored?.setOnCheckedChange(SwitchToastFunction(context, 3))
        switchColored?.refresh()
        switchColored?.onButtonClick = ToastClickAction(context, 6)
        switchColored?.showDivider = false
        switchColored?.refresh()
    }

}
