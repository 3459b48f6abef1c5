package input

import android.content.Context

import app.prefs.UiUtils

import ui.form.BaseInputView
import ui.form.DateValidator
import ui.form.EmailInputView
import ui.form.EmailValidator
import ui.form.FieldSpec
import ui.form.FormInputView
import ui.form.Severity

/**
 * A single-line text input of a built screen. Kind KIND_EMAIL gives the e-mail input; the other
 * kinds (0 plain text, 1 meter numbers) give the plain form input.
 */
class TextInputItem(fieldId: Int, private val kind: Int) : FieldSpec(fieldId) {

    /** Message shown when an e-mail input does not hold an address; null adds no address check. */
    var invalidErrorMessageRes: Int? = null

    override fun createField(context: Context): BaseInputView {
        val field = if (kind == KIND_EMAIL) EmailInputView(context, null, 0) else FormInputView(context)
        applyTo(field)
        invalidErrorMessageRes?.let { field.rules.add(DateValidator(EmailValidator, Severity.ERROR, UiUtils.toDisplayString(it))) }
        return field
    }

    companion object {
        const val KIND_EMAIL = 2
    }
}
