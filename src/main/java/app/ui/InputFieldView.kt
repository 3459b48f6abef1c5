/*
 * Inflates a layout, builds an input field from the spec, adds it to layoutContent, and fills the
 * field's label and helper text. inputView holds the created field so the value can be read after
 * createView.
 */
package app.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import app.prefs.toDisplayString
import de.daldetra.android.meinsws.master.R
import ui.form.BaseInputView
import ui.form.FieldSpec
import ui.form.VoiceNumberFieldSpec

open class InputFieldView(private val layoutRes : Int,
                          private val value : Int?,
                          private val hint : Any?,
                          private val inputBuilder : FieldSpec) : PickerContent {

    var inputView: BaseInputView?= null

    override fun createView(inflater: LayoutInflater, parent: ViewGroup?): View {
        val view = inflater.inflate(layoutRes, parent)
        // For voice number specs, this overrides the digit limits on the spec object itself to 10
        // integer and 1 fraction digit before the field is built.
        if (inputBuilder is VoiceNumberFieldSpec) {
            inputBuilder.maxFractionDigits = 1
            inputBuilder.maxIntegerDigits = 10
        }
        val inputField = inputBuilder.createField(view.context)
        inputView = inputField
        // A null value leaves the label empty, and a null hint leaves the helper text unset.
        value?.let {
            inputField.setLabel(it.toDisplayString())
        }
        view.findViewById<LinearLayout>(R.id.layoutContent).addView(inputField)
        hint?.let {
            // The hint may be any type and is turned into a string before toDisplayString formats
            // it.
            inputView?.helperText = it.toString().toDisplayString()
        }
        return view
    }
}
