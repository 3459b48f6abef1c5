/*
 * Reports a value as too short. It returns true when minLength is positive and the value, trimmed
 * if requested, has fewer characters than minLength. Example: with minLength 1 and trimming, "  "
 * gives true; a minLength of 0 never reports.
 */
package ui.form

internal class LengthPredicate(private val trimInput: Boolean, private val minLength: Int) :
    (String) -> Boolean {

    override fun invoke(text: String): Boolean {
        val checkedInput: String = if (trimInput)
            text.trim()
        else
            text

        return minLength > 0 && checkedInput.length < minLength
    }
}
