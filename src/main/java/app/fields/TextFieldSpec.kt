package app.fields

import android.content.Context
import ui.form.BaseInputView
import ui.form.FieldSpec
import ui.form.FormInputView

/**
 * A plain text field of a form: no input pattern beyond the rules that [FieldSpec] applies.
 */
class TextFieldSpec(fieldId: Int) : FieldSpec(fieldId) {
    override fun createField(context: Context): BaseInputView = FormInputView(context).apply { applyTo(this) }
}
