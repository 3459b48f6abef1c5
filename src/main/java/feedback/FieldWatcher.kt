/*
 * Text watcher shared by several owners, where kind selects the owner type and behaviour. Kind 0
 * keeps a feedback screen's send action in step with its text. Kind 1 runs a form field's
 * validation and warnings. Any other kind rewrites decimal separators in a number field after each
 * edit. The untyped owner is cast to match the kind.
 */
package feedback

import android.text.Editable
import android.text.TextWatcher
import com.google.android.material.textfield.TextInputEditText
import java.text.DecimalFormatSymbols
import java.util.Locale
import ui.form.BaseInputField
import ui.form.NumberInputField

class FieldWatcher(
    private val owner: Any,
    private val kind: Int
) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        when (kind) {
            0 -> {
                // ignore
            }
            1 -> {
                // ignore
            }
        }
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        when (kind) {
            0 -> {
                val widget = owner as FeedbackFragment
                val hasText = widget.hasText()
                val item = widget.sendItem
                // Reads the field through the fragment rather than s. The icon is reloaded only
                // when the menu item is missing or its enabled state differs, not on every
                // keystroke.
                if (item == null || item.isEnabled != hasText) {
                    widget.setSendEnabled(hasText)
                }
            }
            1 -> {
                val widget = owner as BaseInputField
                // The validator sees the new text first. Then, if any warnings exist, the shown
                // warning is refreshed (text and type are null if none matches). valueCheck runs
                // last.
                val validator = widget.validator
                validator?.invoke(s.toString())

                if (widget.warnings.isNotEmpty()) {
                    val warning = widget.findWarning()
                    widget.applyState(warning?.text, warning?.type)
                }

                val valueCheck = widget.valueCheck
                valueCheck?.invoke(s.toString())
            }
        }
    }

    override fun afterTextChanged(s: Editable?) {
        when (kind) {
            0, 1 -> {
                // ignore
            }
            else -> {
                val widget = owner as NumberInputField
                // The separator comes from the German locale's symbols. For ',' every '.' typed
                // becomes ',', so "3.5" becomes "3,5"; a '.' separator does the reverse.
                val locale = Locale.GERMAN
                val decimalFormat = DecimalFormatSymbols(locale)
                val separator = decimalFormat.decimalSeparator

                when (separator) {
                    '.' -> {
                        if (s != null) {
                            val converted = Regex("[,]")
                                .replace(s, ".")
                            if (converted != null) {
                                setTextPreserveCursor(converted, s)
                            }
                        }
                    }
                    ',' -> {
                        if (s != null) {
                            val converted = Regex("[.]")
                                .replace(s, ",")
                            if (converted != null) {
                                setTextPreserveCursor(converted, s)
                            }
                        }
                    }
                }
            }
        }
    }

    fun setTextPreserveCursor(text: String, s: Editable?) {
        // Needed because setText triggers this watcher again; the second pass produces the same
        // text and returns here, which ends the loop.
        if (text == s.toString()) return

        val widget = owner as NumberInputField
        // Each replacement swaps one character for one, so the length is unchanged and the old
        // cursor end stays a valid position. It is restored only when the field is a
        // TextInputEditText.
        val selectionEnd = widget.inputEdit.selectionEnd
        widget.inputEdit.setText(text)

        val edit = widget.inputEdit as? TextInputEditText
        edit?.setSelection(selectionEnd)
    }
}
