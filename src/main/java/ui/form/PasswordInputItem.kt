/*
 * Field spec that builds a password input field, adding the password visibility toggle when
 * showPasswordToggle is set. With validateSpecialChars set, it also adds a pattern check carrying
 * errorMessage. That check goes into rules normally, or into warnings together with a length rule
 * when showLengthHint is set.
 */
package ui.form

import com.google.android.material.textfield.TextInputLayout
import android.content.Context

import androidx.annotation.StringRes

import de.daldetra.android.meinsws.master.R

import app.prefs.UiUtils

import registration.CustomerNumberLambda

class PasswordInputItem(
    @StringRes label: Int
) : FieldSpec(label) {

    private val useSimpleView = true
    var minLength: Int? = 1
    var validateSpecialChars = true
    var errorMessage = UiUtils.toDisplayString(R.string.password_input_not_containing_special_characters)
    /**
     * Matches any input containing at least one character outside 0-9, a-z and A-Z. For example,
     * "abc!" matches and "abc1" does not.
     */
    var passwordPattern = ".*[^0-9a-zA-Z]+.*"
    var showLengthHint = false
    // The eye icon that shows the typed password.
    var showPasswordToggle = true

    override fun createField(context: Context): BaseInputView {
        val result = if(useSimpleView) PasswordInputField(context) else NoPaddingInputFieldContainer(context)
        applyTo(result)
        if (showPasswordToggle) {
            result.inputLayout.endIconMode = TextInputLayout.END_ICON_PASSWORD_TOGGLE
        }
        if (validateSpecialChars) {
            // The check runs passwordPattern through CustomerNumberLambda and treats the result as
            // a Boolean, reported with Severity.ERROR and errorMessage.
            val rule = DateValidator({ input: String -> CustomerNumberLambda(passwordPattern, 4)(input) as Boolean }, Severity.ERROR, errorMessage)
            if(showLengthHint) {
                // The !! throws if minLength has been set to null while showLengthHint is true.
                result.warnings.add(LengthRule(minLength!!, maxLengthMessage, false))
                result.warnings.add(rule)
            }
            else {
                result.rules.add(rule)
            }
        }
        return result
    }

    override var maxLength: Int?
        get() = minLength
        set(value) {
            super.maxLength = value
        }

}
