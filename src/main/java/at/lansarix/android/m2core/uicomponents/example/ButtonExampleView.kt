/*
 * A sample view that inflates the button example layout into itself and wires the primary_simple
 * button to a ClickHandler2 built from this view and 6.
 */
package at.lansarix.android.m2core.uicomponents.example

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import app.login.ClickHandler2

import at.lansarix.android.m2core.uicomponents.button.PrimaryButton

import de.daldetra.android.meinsws.master.R

class ButtonExampleView : FrameLayout {

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0) {
        // This listener replaces the ButtonClickListener that PrimaryButton.applyStyle set while
        // the layout was inflated.
        LayoutInflater.from(context)
            .inflate(R.layout.v_button_example, this, true)
            .findViewById<PrimaryButton>(R.id.primary_simple)?.setOnClickListener(ClickHandler2(this, 6))
    }

}
