/*
 * A sample view whose only work is inflating the text view example layout into itself, with no
 * setup in code.
 */
package at.lansarix.android.m2core.uicomponents.example

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import de.daldetra.android.meinsws.master.R

class TextViewExampleView : FrameLayout {

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0) {
        LayoutInflater.from(context).inflate(R.layout.v_text_view_example, this, true)
    }

}
