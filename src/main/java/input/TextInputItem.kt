package input

import android.content.Context

import ui.form.BaseInputView
import ui.form.EmailInputView
import ui.form.FieldSpec
import ui.form.FormInputView

/**
 * A single-line text input of a built screen. Kind KIND_EMAIL gives the e-mail input; the other
 * kinds (0 plain text, 1 meter numbers) give the plain form input.
 */
class TextInputItem(fieldId: Int, private val kind: Int) : FieldSpec(fieldId) {

    override fun createField(context: Context): BaseInputView {
        val field = if (kind == KIND_EMAIL) EmailInputView(context, null, 0) else FormInputView(context)
        applyTo(field)
        return field
    }

    companion object {
        const val KIND_EMAIL = 2
    }
}
