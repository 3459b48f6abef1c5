/*
 * Rejects any edit that would leave the field's text outside a decimal-number shape. It tests the
 * complete resulting text against a regular expression.
 */
package ui.form

import android.text.InputFilter
import android.text.SpannableStringBuilder
import android.text.Spanned
import java.util.Locale
import java.util.regex.Pattern

class DecimalInputFilter(
    maxIntegerDigits: Int,
    maxFractionDigits: Int,
    locale: Locale
) : InputFilter {

    /**
     * Matches either up to maxIntegerDigits digits, optionally followed by one ',' or '.' and up
     * to maxFractionDigits digits, or a lone separator. When maxFractionDigits is 0, only digits
     * pass. Example with 5 and 1: "123,4", "," and empty text match; "123,45" does not.
     */
    private val pattern = if (maxFractionDigits > 0) {
        Pattern.compile(
            "[0-9]{0,${maxIntegerDigits}}+((["
                    + ','
                    + '.'
                    + "]{1}[0-9]{0,${maxFractionDigits}})?)|(["
                    + ','
                    + '.'
                    + "]{1})?"
        )
    } else {
        Pattern.compile("[0-9]{0,${maxIntegerDigits}}")
    }

    override fun filter(
        source: CharSequence,
        sourceStart: Int,
        sourceEnd: Int,
        dest: Spanned,
        destStart: Int,
        destEnd: Int
    ): CharSequence? {

        // Builds the text as it would be after the edit, because source holds only the inserted
        // fragment.
        val txt = SpannableStringBuilder(dest).replace(
            destStart, destEnd,
            source, sourceStart, sourceEnd
        )

        val matcher = pattern.matcher(txt)

        // Returning "" drops the inserted characters; returning null accepts the edit unchanged.
        return when (matcher.matches()) {
            false -> ""
            else -> null
        }
    }
}
