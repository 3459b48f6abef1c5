/*
 * A vertical sample form built in code. Three FormInputItem specs share the same label and helper
 * strings and differ in one extra setting: a default text, a suffix or an end icon. Each
 * createField result is added to this layout in that order.
 */
package at.lansarix.android.m2core.uicomponents.example

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

import app.prefs.UiUtils

import de.daldetra.android.meinsws.master.R

import ui.form.FormInputItem

class InputExampleView : LinearLayout {

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0) {
        orientation = VERTICAL

        val field1 = FormInputItem(R.id.example_input_1).apply {
            labelRes = R.string.example_input_title
            // The default text and the suffix are passed as strings through
            // UiUtils.toDisplayString, while label, helper and icon are passed as resource ids.
            defaultText = UiUtils.toDisplayString(R.string.example_input_value)
            helperRes = R.string.example_input_hint
        }
        addView(field1.createField(context))

        val field2 = FormInputItem(R.id.example_input_2).apply {
            labelRes = R.string.example_input_title
            helperRes = R.string.example_input_hint
            suffix = UiUtils.toDisplayString(R.string.example_input_suffix)
        }
        addView(field2.createField(context))

        val field3 = FormInputItem(R.id.example_input_3).apply {
            labelRes = R.string.example_input_title
            helperRes = R.string.example_input_hint
            endIconRes = R.drawable.ic_status_bad_24dp
        }
        addView(field3.createField(context))
    }

}
