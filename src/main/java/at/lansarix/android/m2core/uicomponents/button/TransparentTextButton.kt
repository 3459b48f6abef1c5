/*
 * A TextButton that keeps all the parent styling except the background, which is swapped for a
 * transparent drawable after super.applyStyle runs.
 */
package at.lansarix.android.m2core.uicomponents.button

import android.content.Context
import android.util.AttributeSet

import de.daldetra.android.meinsws.master.R

class TransparentTextButton : TextButton {

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        this.applyStyle()
    }

    override fun applyStyle() {
        super.applyStyle()
        /*
            Making the background transparent
         */
        this.setBackgroundResource(R.drawable.transparent)

    }
}
