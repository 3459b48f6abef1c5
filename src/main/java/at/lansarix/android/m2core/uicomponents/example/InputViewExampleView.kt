/*
 * A sample view that inflates its layout and adds one voice-enabled number field to the
 * input_view_holder container. The voice handler must exist before the field is created, so it
 * receives a Ref.ObjectRef that is filled in right after createField returns.
 */
package at.lansarix.android.m2core.uicomponents.example

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.LinearLayout

import app.login.ViewActionHandler

import de.daldetra.android.meinsws.master.R

import kotlin.jvm.internal.Ref

import ui.form.NumberInputField
import ui.form.VoiceNumberFieldSpec

class InputViewExampleView : FrameLayout {

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0) {
        val parent = LayoutInflater.from(context)
            .inflate(R.layout.v_input_view_example, this, true)
        val container = parent.findViewById<LinearLayout>(R.id.input_view_holder)
        // Receives the created field, so the voice input handler can reach it
        val numberFieldRef = Ref.ObjectRef<NumberInputField>()

        val numberField = VoiceNumberFieldSpec(0).apply {
            labelRes = R.string.m2core_example_input_field_title
            helperRes = R.string.m2core_example_input_field_helper_text
            maxLength = 1
            maxLengthErrorRes = R.string.m2core_example_input_field_min_size
            maxIntegerDigits = 5
            maxFractionDigits = 2
            onVoiceInput = ViewActionHandler(1, this@InputViewExampleView, numberFieldRef)
        }.createField(this.context)
        // Until this assignment the ref's element is null, so the handler can reach the field only
        // if it runs after this line.
        numberFieldRef.element = numberField

        container.addView(numberField)
    }

}
