/*
 * Configures either a date field or a customer-number field, chosen by kind. The constructor picks
 * a validation pattern and an error text for that kind. createField builds the matching view,
 * applies the shared settings, and only then adds a DateValidator with that pattern, so the length
 * rules are checked before it. payload carries data specific to the kind: the number input type
 * for customer numbers, or a date-click callback that a caller may set.
 */
package ui.form

import android.content.Context
import android.text.InputType
import android.view.View
import app.login.ClickHandler2
import app.prefs.UiUtils.toDisplayString
import de.daldetra.android.meinsws.master.R

/**
 * Configurable field supporting several patterns and options.
 *
 */
class PatternFieldSpec(fieldId: Int, private val kind: Int) : FieldSpec(fieldId) {

    private val pattern: String
    private val errorText: String?

    var payload: Any? = null

    init {
        // Any kind other than KIND_CUSTOMER_NUMBER gets the date pattern: day, month and a
        // four-digit year starting with 19 or 20, separated by dots, with surrounding blanks
        // allowed. Example: "1.2.2020" matches; "1.13.2020" does not.
        when (kind) {
            KIND_CUSTOMER_NUMBER -> {
                pattern = "^[0-9]*$"
                errorText = toDisplayString(R.string.customer_number_input_invalid_character)
                payload = InputType.TYPE_CLASS_NUMBER
            }

            else -> {
                pattern = "^\\s*(3[01]|[12][0-9]|0?[1-9])\\.(1[012]|0?[1-9])\\.((?:19|20)\\d{2})\\s*$"
                errorText = toDisplayString(R.string.date_input_invalid_character)
            }
        }
    }

    @Suppress("unchecked_cast")
    override fun createField(context: Context): BaseInputView {

        val field = when (kind) {
            KIND_DATE -> {
                val input = DateInputView(context, null, 0)
                input.findViewById<View>(R.id.click_catcher)
                    ?.setOnClickListener(ClickHandler2(input, 9))
                applyTo(input)
                // After the pattern rule is added, a payload set by the caller is cast to an
                // optional callback and installed as the view's onDateClick.
                input.rules.add(DateValidator(pattern, errorText!!))
                (payload as (() -> Unit)?)?.let { input.onDateClick = it }
                input
            }

            else -> {
                // Every kind other than KIND_DATE, including customer numbers, gets a plain
                // FormInputView. Its rule reuses DateValidator with this spec's own pattern.
                val input = FormInputView(context).apply { applyTo(this) }
                errorText?.let {
                    input.rules.add(DateValidator(pattern, errorText))
                }
                input
            }
        }

        return field
    }

    override var inputType: Int?
        get() {
            return when (kind) {
                // For customer numbers the getter returns payload, which init sets to the number
                // input class. applyTo therefore configures numeric input unless payload is
                // reassigned.
                KIND_CUSTOMER_NUMBER -> payload as Int?
                else -> super.inputType
            }
        }
        set(value) {
            super.inputType = value
        }

    companion object {
        const val KIND_DATE = 0
        const val KIND_CUSTOMER_NUMBER = 1
    }
}
