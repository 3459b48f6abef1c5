/*
 * Numeric text field using German number formatting. A DecimalInputFilter, added after the base
 * filters, limits what can be typed. Values assigned in code are parsed and reformatted to the
 * configured digit limits, and numericValue reads the text back as a Double. When onInputClick is
 * given, a click handler is attached to the click_catcher view.
 */
package ui.form

import android.content.Context
import android.text.InputFilter
import android.view.View
import app.login.ClickHandler2
import de.daldetra.android.meinsws.master.R
import feedback.FieldWatcher
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.NumberFormat
import java.text.ParseException
import java.util.Locale

/**
 * Input field for numeric input
 *
 */
class NumberInputField(
    context: Context,
    private var maxIntegerDigits: Int,
    private var maxFractionDigits: Int,
    val onInputClick: (() -> Unit)?
) : BaseInputView(context, null, 0) {

    /**
     * Nullable only in type; init assigns it unconditionally, so it is non-null after
     * construction.
     */
    private var decimalFormat: DecimalFormat? = null

    /**
     * Builds a new filter on each read. FieldSpec.applyTo reads this once, when it installs the
     * filters.
     */
    override val filters: Array<InputFilter>
        get() {
            return super.filters + arrayOf(
                DecimalInputFilter(
                    maxIntegerDigits,
                    maxFractionDigits, Locale.GERMAN
                )
            )
        }

    override val fieldLayoutRes: Int
        get() = R.layout.v_m2ui_number_input_view

    init {
        // FLOOR truncates extra fraction digits instead of rounding, and grouping is off, so no
        // thousands separators appear. Example: with 1 fraction digit, "12,37" becomes "12,3".
        decimalFormat = (NumberFormat.getInstance(Locale.GERMAN) as DecimalFormat)
            .apply {
                maximumIntegerDigits = maxIntegerDigits
                maximumFractionDigits = maxFractionDigits
                isGroupingUsed = false
                roundingMode = RoundingMode.FLOOR
            }

        // A second watcher, added alongside the one the base class installs.
        inputEdit.addTextChangedListener(FieldWatcher(this, 2))

        onInputClick?.let {
            // The handler is set directly, so the catcher keeps the visibility defined by the
            // layout.
            findViewById<View>(R.id.click_catcher)?.setOnClickListener(ClickHandler2(this, 10))
        }
    }

    override var value: String
        get() = super.value
        set(value) {
            // Blank text is stored unchanged. Text that fails to parse is also stored as given.
            try {
                var formatted = value.takeIf { !value.isBlank() }
                    ?.let {
                        decimalFormat?.format(decimalFormat?.parse(it))
                    }
                super.value = formatted ?: value
            } catch (e: NumberFormatException) {
                super.value = value
            } catch (e: ParseException) {
                super.value = value
            }
        }

    val numericValue: Double
        get() {
            return try {
                // Text that does not parse, including an empty field, yields 0.0, so here an empty
                // field cannot be told apart from a zero.
                decimalFormat?.parse(value)?.toDouble() ?: 0.0
            } catch (e: ParseException) {
                0.0
            }
        }

    companion object {
        @Suppress("unused")
        const val ID_NONE = 0
    }
}
