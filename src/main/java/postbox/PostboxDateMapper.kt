package postbox

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Reads a date typed into the postbox filter as dd.MM.yyyy. Text that is not yet a whole date
 * gives null.
 */
object PostboxDateMapper : (String) -> Date? {
    override fun invoke(text: String): Date? =
        try {
            if (!text.trim().matches(Regex(".*\\.\\d{4}"))) null
            else SimpleDateFormat("dd.MM.yyyy", Locale.GERMANY).apply { isLenient = false }.parse(text.trim())
        } catch (e: ParseException) {
            null
        }
}
