/*
 * Holds the settings for one form field and pushes them onto a view. Each subclass's createField
 * constructs the concrete BaseInputView and then calls applyTo, which copies the label, icons,
 * default text, rules, keyboard options, state and finally the input filters onto it. Settings
 * must be assigned before createField is called, because applyTo runs only there.
 */
package ui.form

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import androidx.appcompat.content.res.AppCompatResources
import app.cards.LongClickHandler
import app.prefs.UiUtils.dpToPx
import app.prefs.UiUtils.toDisplayString
import com.google.android.material.textfield.TextInputLayout
import de.daldetra.android.meinsws.master.R

/**
 * Data transfer object for configuration and construction of forms.
 *
 * @param fieldId unique identifier of an input field
 *
 */
abstract class FieldSpec(
    val fieldId: Int
) {
    var labelRes: Int? = null
    var helperRes: Int? = null
    var suffix: String? = null
    var endIconRes: Int? = null
    var endIconTintRes: Int? = null
    var defaultText: String? = null
    open var maxLength: Int? = null
    var maxLengthErrorRes: Int? = null
    var mandatory: Boolean = false
    var showMandatorySuffix: Boolean = true
    /**
     * Defaults to the generic required message. Setting it to null turns off the mandatory rule
     * but keeps the label suffix.
     */
    var mandatoryErrorRes: Int? = R.string.field_required
    var imeOptions: Int? = null
    var onDone: (() -> Unit)? = null
    var disableCopyPaste: Boolean = false
    /**
     * Appended to the field's rules after the built-in length rules, so those rules are reported
     * first.
     */
    var requiredRules: MutableList<InputRule>? = null
    var warningRules: MutableList<InputRule>? = null
    open var inputType: Int? = null
    var validator: ((String) -> Boolean)? = null
    var enabled: Boolean = true
    var visible: Boolean = true
    // The field's value is read without leading and trailing blanks.
    var trimValue: Boolean = false

    abstract fun createField(context: Context): BaseInputView

    /**
     * Must run after the field's constructor, since it uses inputLayout and inputEdit, which are
     * set up there.
     */
    protected fun applyTo(field: BaseInputView) {

        field.id = fieldId

        // Example: with mandatory and showMandatorySuffix both true, the mandatory-suffix string
        // is appended to the label text; otherwise the label is used as is.
        labelRes?.let { labelRes ->
            // attach a provided mandatory suffix to the hint
            field.setLabel(
                "${toDisplayString(labelRes)}${
                    run {
                        when (mandatory && showMandatorySuffix) {
                            true -> toDisplayString(R.string.input_mandatory_suffix)
                            else -> ""
                        }
                    }
                }"
            )
        }

        // Stored on the field as well as shown, so applyState can restore it once a message
        // clears.
        helperRes?.also { resId ->
            field.helperText = "${toDisplayString(resId)}"
            field.inputLayout.helperText = "${toDisplayString(resId)}"
        }

        suffix?.also { field.inputLayout.suffixText = it }

        endIconRes?.also { endIconRes ->
            field.inputLayout.endIconMode = TextInputLayout.END_ICON_CUSTOM
            // Bitmap drawables are rescaled to 24dp square without filtering; other drawables are
            // used unchanged.
            var endIcon = AppCompatResources.getDrawable(field.context, endIconRes)
            endIcon?.let {
                if (it is BitmapDrawable) {
                    val bitmap = Bitmap.createScaledBitmap(
                        it.bitmap, dpToPx(24), dpToPx(24), false
                    )
                    endIcon = BitmapDrawable(field.resources, bitmap)
                }
                field.inputLayout.endIconDrawable = endIcon
            }
        }

        endIconTintRes?.also { endIconTintRes ->
            field.inputLayout.setEndIconTintList(
                ColorStateList.valueOf(field.resources.getColor(endIconTintRes)))
        }

        // validator
        field.validator = null
        // The spec's validator goes to valueCheck, while the field's own validator is cleared.
        field.valueCheck = validator

        // Assigned before the filters are installed at the end, so the default text does not pass
        // through them. A NumberInputField reformats it in its value setter.
        defaultText?.also { field.value = it }
        var rules = field.rules

        // Uses trimming and a minimum of 1, so empty and whitespace-only values fail this rule.
        if (mandatory && mandatoryErrorRes != null) {
            rules.add(
                LengthRule(
                    minLength = 1, trimInput = true,
                    minSizeError = toDisplayString(mandatoryErrorRes)
                )
            )
        }

        if (maxLength != null && maxLengthErrorRes != null) {
            rules.add(
                LengthRule(
                    minLength = maxLength!!, trimInput = false,
                    minSizeError = maxLengthMessage
                )
            )
        }

        imeOptions?.also { field.inputEdit.imeOptions = it }

        onDone?.also { field.onDone = it }

        // Blocks the text-selection menu and long presses on both the EditText and its layout.
        if (disableCopyPaste) {
            field.inputEdit.customSelectionActionModeCallback = ActionModeCallbackStub()
            field.inputEdit.setOnLongClickListener(LongClickHandler(1))
            field.inputEdit.isLongClickable = false

            field.inputLayout.setOnLongClickListener(LongClickHandler(1))
            field.inputLayout.isLongClickable = false
        }

        requiredRules?.forEach {
            rules.add(it)
        }

        warningRules?.forEach {
            field.warnings.add(it)
        }

        inputType?.also { field.inputEdit.inputType = it }

        field.trimValue = trimValue
        field.isEnabled = enabled
        field.setVisible(visible)

        // The EditText does not save or restore its own text, so restored instance state does not
        // overwrite the text set here.
        field.inputEdit.isSaveEnabled = false
        // Replaces the EditText's whole filter array with the field's filters, including subclass
        // additions such as the decimal filter.
        field.inputEdit.filters = field.filters
    }

    /**
     * Formats the message resource with maxLength as its argument, or 1 when maxLength is unset.
     * Returns an empty string when no message resource is set.
     */
    protected val maxLengthMessage: String
        get() {
            maxLengthErrorRes?.let {
                return toDisplayString(it)
                    .format(maxLength ?: 1)
            }

            return ""
        }
}
